package com.zalveren.yourcriticalfriend;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.FileOutputStream;

/**
 * The app's start in its host, Robolectric; not a test (the test command does not run it by name).
 * Starts the content server stand-in, launches the launcher activity as a launcher would, follows
 * the activities it starts, prints what each screen shows and writes a screenshot of it. Optional:
 * -Dtaps="text1;text2" taps the views showing those texts in turn (a number taps that list row),
 * "touch:view_id:0.5,0.25" touches that view (its picture, for an image) at those fractions of its size, "long:text" long-presses,
 * "back" closes the dialog or pop-up menu on top, else goes back, "type:text" types into the dialog's, the focused
 * or the first empty field that shows on screen, "server:stop" and
 * "server:start" stop and start the content server; -Dqualifiers=sw600dp-w960dp-h1400dp runs it as
 * a large screen.
 * Run: mvn -B test -Plauncher [-Dtaps=...] [-Dqualifiers=...]
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    private int screen = 0;
    private String lastToast;

    @Test
    public void launch() throws Exception {
        ContentServerProcess.start();
        // A tall phone by default, so that whole lists show.
        RuntimeEnvironment.setQualifiers("+" + System.getProperty("qualifiers", "w360dp-h1400dp"));

        // As Android does when the app's process starts, every provider of the manifest is created
        // (Robolectric makes one only when it is first asked for; Firebase's init provider makes
        // the default FirebaseApp).
        android.app.Application app = RuntimeEnvironment.getApplication();
        for (android.content.pm.ProviderInfo provider : app.getPackageManager().getPackageInfo(
                app.getPackageName(), android.content.pm.PackageManager.GET_PROVIDERS).providers) {
            app.getContentResolver().acquireContentProviderClient(provider.authority).close();
        }
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        java.util.ArrayDeque<Activity> back = new java.util.ArrayDeque<>();
        Activity current = follow(start(launch), back);
        show(current);
        for (String tap : System.getProperty("taps", "").split(";")) {
            tap = tap.trim();
            if (tap.isEmpty()) continue;
            System.out.println(">>> " + tap);
            if (tap.equals("back")) {
                // As on Android, the window on top (a dialog or pop-up menu) takes back first.
                View top = topWindow(current);
                if (top != null) {
                    top.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
                    top.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
                } else {
                    current.onBackPressed();
                }
                settle();
                // Screens that closed themselves are not gone back to.
                while ((current.isFinishing() || current.isDestroyed()) && !back.isEmpty()) current = back.pop();
            } else if (tap.equals("server:stop")) {
                ContentServerProcess.stop();
                continue;
            } else if (tap.equals("server:start")) {
                ContentServerProcess.start();
                continue;
            } else if (tap.startsWith("touch:")) {
                // touch:<view id name>:<x fraction>,<y fraction>, e.g. the home wheel or a map.
                String[] parts = tap.split(":");
                int id = current.getResources().getIdentifier(parts[1], "id", current.getPackageName());
                View view = id == 0 ? null : current.findViewById(id);
                if (view == null || !view.isShown()) {
                    System.out.println("    no view " + parts[1] + " shows");
                    continue;
                }
                // Fractions of the picture where the view shows one (the wheel, a map), else of the view.
                android.graphics.RectF area = new android.graphics.RectF(0, 0, view.getWidth(), view.getHeight());
                if (view instanceof android.widget.ImageView && ((android.widget.ImageView) view).getDrawable() != null) {
                    android.widget.ImageView image = (android.widget.ImageView) view;
                    area.set(image.getDrawable().getBounds());
                    image.getImageMatrix().mapRect(area);
                    area.offset(image.getPaddingLeft(), image.getPaddingTop());
                }
                float x = area.left + area.width() * Float.parseFloat(parts[2].split(",")[0]);
                float y = area.top + area.height() * Float.parseFloat(parts[2].split(",")[1]);
                long now = android.os.SystemClock.uptimeMillis();
                view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
                view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
                settle();
            } else if (tap.startsWith("type:")) {
                // Into the showing dialog's empty field, else the focused empty field, else the first
                // empty field on screen (not one in a pager's page beside it); the field is focused
                // first, as a finger's tap would.
                View field = firstEmptyField(topWindow(current));
                if (field == null && current.getCurrentFocus() instanceof android.widget.EditText) field = firstEmptyField(current.getCurrentFocus());
                if (field == null) field = firstEmptyField(current.getWindow().getDecorView());
                if (field == null) {
                    System.out.println("    no field to type into");
                    continue;
                }
                field.requestFocus();
                ((android.widget.EditText) field).append(tap.substring(5));
                settle();
            } else {
                boolean longPress = tap.startsWith("long:");
                String text = longPress ? tap.substring(5) : tap;
                View target = text.matches("\\d+") ? row(current.getWindow().getDecorView(), Integer.parseInt(text))
                        : find(current.getWindow().getDecorView(), text);
                View dialogTarget = find(topWindow(current), text);
                if (dialogTarget != null) target = dialogTarget;
                if (target == null) {
                    System.out.println("    nothing shows \"" + text + "\"");
                    continue;
                }
                if (!target.isEnabled()) {
                    System.out.println("    \"" + text + "\" is disabled");
                    continue;
                }
                if (longPress) {
                    target.performLongClick();
                } else if (target.getParent() instanceof android.widget.AdapterView) {
                    // A row of a list (a pop-up menu's item): the list takes the click.
                    android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) target.getParent();
                    int position = list.getPositionForView(target);
                    list.performItemClick(target, position, list.getItemIdAtPosition(position));
                } else {
                    target.performClick();
                }
                settle();
            }
            current = follow(current, back);
            show(current);
        }
        ContentServerProcess.stop();
    }

    private Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().visible().get();
        settle();
        return activity;
    }

    /** Follows every activity started since the last look, as the system would; the screens left open go on the back stack. */
    private Activity follow(Activity current, java.util.Deque<Activity> back) throws Exception {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) {
                System.out.println("    started outside the app: " + next + " data=" + next.getData()
                        + " extras=" + (next.getExtras() == null ? "{}" : next.getExtras().toString()));
                continue;
            }
            if (!current.isFinishing()) back.push(current);
            current = start(next);
        }
        return current;
    }

    /** Lets the main looper run while the background work (server requests) completes. */
    private void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Robolectric's legacy graphics draw no frames; the windows are drawn here, as a frame
            // would, so that scrolls run to their end (a pager turning to the tapped tab's page).
            if (!"NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
                for (View window : android.view.WindowManagerGlobal.getInstance().getWindowViews()) {
                    if (window.isShown()) window.draw(new android.graphics.Canvas());
                }
            }
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("=== screen " + screen + ": " + activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\"");
        print(root, "    ");
        for (View window : windowsOver(activity)) {
            System.out.println("    --- " + (window.getClass().getName().contains("Popup") ? "pop-up:" : "dialog:"));
            print(window, "        ");
        }
        String toast = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) System.out.println("    toast: " + toast);
        lastToast = toast;
        // Only Robolectric's native graphics draw (the launcher profile turns them on where they exist).
        if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode")) && root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new android.graphics.Canvas(bitmap));
            String file = "target/screen-" + screen + ".png";
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("    screenshot: " + file);
        }
        screen++;
    }

    private void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText()
                    + (view instanceof android.widget.CompoundButton ? (((android.widget.CompoundButton) view).isChecked() ? " [on]" : " [off]") : "")
                    + (view.isEnabled() ? "" : " [disabled]"));
        }
        if (view instanceof WebView) {
            // Robolectric's WebView draws nothing: its loaded page is printed as text.
            ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) view).getLastLoadDataWithBaseURL();
            String data = page != null ? page.data : shadowOf((WebView) view).getLastLoadedUrl();
            if (data != null) {
                System.out.println(indent + "WebView: " + data.replaceAll("(?s)<style.*?</style>", "")
                        .replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    /** The view showing the text, or the nearest ancestor that takes taps (a row, a tab). */
    private View find(View view, String text) {
        if (view == null || view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            View target = view;
            while (!target.isClickable() && target.getParent() instanceof View
                    && !(target.getParent() instanceof android.widget.AdapterView)) {
                target = (View) target.getParent();
            }
            return target.isClickable() || target.getParent() instanceof android.widget.AdapterView ? target : view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The first empty field in the view that shows on screen. */
    private View firstEmptyField(View view) {
        if (view == null || view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof android.widget.EditText && ((android.widget.EditText) view).getText().length() == 0
                && view.isShown() && view.getGlobalVisibleRect(new android.graphics.Rect())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = firstEmptyField(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The windows showing over the screen (its dialogs and pop-up menus), the one on top last. */
    private java.util.List<View> windowsOver(Activity activity) {
        java.util.List<View> windows = new java.util.ArrayList<>();
        for (View window : android.view.WindowManagerGlobal.getInstance().getWindowViews()) {
            android.content.Context context = window.getContext();
            while (!(context instanceof Activity) && context instanceof android.content.ContextWrapper) {
                context = ((android.content.ContextWrapper) context).getBaseContext();
            }
            if (context == activity && window != activity.getWindow().getDecorView() && window.isShown()) windows.add(window);
        }
        return windows;
    }

    private View topWindow(Activity activity) {
        java.util.List<View> windows = windowsOver(activity);
        return windows.isEmpty() ? null : windows.get(windows.size() - 1);
    }

    private View row(View view, int position) {
        if (view instanceof android.support.v7.widget.RecyclerView && view.getVisibility() == View.VISIBLE) {
            android.support.v7.widget.RecyclerView.ViewHolder holder =
                    ((android.support.v7.widget.RecyclerView) view).findViewHolderForAdapterPosition(position);
            return holder == null ? null : holder.itemView;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = row(((ViewGroup) view).getChildAt(i), position);
                if (found != null) return found;
            }
        }
        return null;
    }
}
