#!/bin/bash
# Run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied, puts their
# classes where javac and surefire see them, and runs Debian's aapt over the app's and the AARs'
# resources to make the R classes and the resource apk that Robolectric reads.
# Usage: android-build.sh <target dir> <framework-res.apk>
set -e
target=$1
framework=$2
rm -rf "$target/aar" "$target/test-aar-classes"
mkdir -p "$target/aar" "$target/classes" "$target/test-aar-classes" "$target/generated-sources/r"
S=""
P=""
for f in "$target"/aar-files/*.aar "$target"/test-aar-files/*.aar; do
    [ -e "$f" ] || continue
    d="$target/aar/$(basename "$f" .aar)"
    python3 -m zipfile -e "$f" "$d"
    case "$f" in
        */test-aar-files/*) dest="$target/test-aar-classes" ;;
        *) dest="$target/classes" ;;
    esac
    [ -f "$d/classes.jar" ] && python3 -m zipfile -e "$d/classes.jar" "$dest"
    [ "$dest" = "$target/classes" ] || continue
    [ -d "$d/res" ] || continue
    # AndroidX (brought by Firebase) repeats the support library's resources: its R is made
    # from theirs
    case "$d" in */aar/androidx.*) ;; *) S="$S -S $d/res" ;; esac
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    # com.android.databinding.library keeps the R class the first commit ships
    if [ -n "$p" ] && [ "$p" != com.android.databinding.library ]; then
        P="$P:$p"
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
    -S src/main/res $S -J "$target/generated-sources/r" -F "$target/resources.ap_" \
    --extra-packages "${P#:}"
