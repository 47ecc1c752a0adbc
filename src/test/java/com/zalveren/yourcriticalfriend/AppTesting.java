package com.zalveren.yourcriticalfriend;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.zalveren.yourcriticalfriend.helper.DataHelper;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the tests share: waiting for the app's background work, its content folders, and a mail app. */
class AppTesting {

    /**
     * Runs the main looper (and its clock, so views are laid out) while loaders and workers run in
     * the background, until done holds; fails after about 20 s.
     */
    static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        if (!poll(done, 400)) fail("timed out");
        return true;
    }

    /** For what must not happen: true when done stays false for about a second. */
    static boolean stillNot(BooleanSupplier done) throws InterruptedException {
        return !poll(done, 20);
    }

    private static boolean poll(BooleanSupplier done, int tries) throws InterruptedException {
        for (int i = 0; i < tries && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return done.getAsBoolean();
    }

    /**
     * DataHelper makes its content folders once per process (a static flag), but Robolectric gives
     * each test a new data folder in the same process: they are made again, as on a first start.
     */
    static void makeContentFolders() {
        Context context = RuntimeEnvironment.getApplication();
        DataHelper.htmlContentFile(context, "0").getParentFile().mkdirs();
        DataHelper.listContentFile(context, "0").getParentFile().mkdirs();
        DataHelper.theoryContentFile(context, "0").getParentFile().mkdirs();
        DataHelper.bookThumbnailFile(context, "0").getParentFile().mkdirs();
    }

    /** A mail app, for the e-mails to find. */
    static void addMailApp(Context context) {
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addDataScheme("mailto");
        mailto.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName mailApp = new ComponentName("org.example.mail", "org.example.mail.Compose");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(mailApp);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(mailApp, mailto);
    }
}
