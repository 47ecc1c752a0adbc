package com.zalveren.yourcriticalfriend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static com.zalveren.yourcriticalfriend.AppTesting.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalveren.yourcriticalfriend.activity.HelpActivity;
import com.zalveren.yourcriticalfriend.activity.HomeActivity;
import com.zalveren.yourcriticalfriend.activity.MakingTheoryFunActivity;
import com.zalveren.yourcriticalfriend.activity.SocialWorkTheoryActivity;
import com.zalveren.yourcriticalfriend.activity.TheoryOrModelActivity;
import com.zalveren.yourcriticalfriend.helper.DataHelper;
import com.zalveren.yourcriticalfriend.helper.HomeMenuHelper;
import com.zalveren.yourcriticalfriend.provider.SWTContract;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The page sections (Theory or model?, Making theory fun, What? Why? How?, Help) against the
 * content server stand-in: fetched, stored, shown, refreshed, and the error dialog when the server
 * is down.
 */
@RunWith(RobolectricTestRunner.class)
public class PageSectionsTest {

    @Before
    public void startServer() throws Exception {
        ContentServerProcess.start();
        AppTesting.makeContentFolders();
    }

    /** Home's row or footer button at that position, tapped; the activity it starts. */
    private static Activity openFromHome(int position, int buttonId) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        RecyclerView menu = home.findViewById(R.id.home_menu);
        menu.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        View row = menu.findViewHolderForAdapterPosition(position).itemView;
        (buttonId == 0 ? row : row.findViewById(buttonId)).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        return start(started);
    }

    private static Activity start(Intent intent) {
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().visible().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The HTML the web view was last given, or null. */
    private static String shownPage(Activity activity) {
        WebView webView = activity.findViewById(R.id.content_webview);
        return shadowOf(webView).getLastLoadDataWithBaseURL() == null ? null
                : shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }

    /** The stored row of the section as {title, intro, lastupdated}, or null. */
    private static String[] storedRow(Activity activity, int section) {
        try (Cursor cursor = activity.getContentResolver().query(SWTContract.buildUriForEntities("HTMLCONTENTPAGES"),
                null, "HTMLCONTENTPAGE_SECTION = ?", new String[]{String.valueOf(section)}, null)) {
            if (!cursor.moveToFirst()) return null;
            assertEquals(1, cursor.getCount());
            return new String[]{cursor.getString(cursor.getColumnIndex("HTMLCONTENTPAGE_TITLE")),
                    cursor.getString(cursor.getColumnIndex("HTMLCONTENTPAGE_INTRODUCTION")),
                    cursor.getString(cursor.getColumnIndex("HTMLCONTENTPAGE_LASTUPDATED"))};
        }
    }

    /**
     * Pulls the page down by hand, further than the refresh distance, and lets go. The spinner
     * then animates into place and the layout calls its refresh listener when the view reports
     * the animation's end; Robolectric draws no frames, so report it as the last frame would.
     */
    private static void pullDown(SwipeRefreshLayout layout) throws Exception {
        long now = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 40; y <= 1000; y += 40) {
            layout.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, x, 1000, 0));
        assertTrue(layout.isRefreshing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        // The spinner is the layout's image view child.
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof ImageView) animationEnd.invoke(layout.getChildAt(i));
        }
    }

    private static AlertDialog showingDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    @Test
    public void theoryOrModelIsFetchedStoredAndShownAndPullToRefreshFetchesItAgain() throws Exception {
        final Activity page = openFromHome(3, 0);
        assertTrue(page instanceof TheoryOrModelActivity);
        waitFor(() -> shownPage(page) != null);

        assertEquals("Theory or model?", page.getTitle().toString());
        String[] row = storedRow(page, 3);
        assertEquals("Theory or model?", row[0]);
        assertEquals("A theory explains; a model guides what you do.", row[1]);
        assertEquals("1700000300", row[2]);
        // The server fills the page in for the width the app asks for (integer container_width).
        String content = DataHelper.getHTMLContent(page, "3");
        assertTrue(content, content.contains("width=\"600\"") && content.contains("A <b>theory</b> offers"));
        // The web view shows the stored content in the raw/htmlcontent template; the avatar
        // says the page's intro.
        assertTrue(shownPage(page).contains(content));
        assertTrue(shownPage(page).contains("<body>"));
        assertEquals(row[1], ((TextView) page.findViewById(R.id.avatar_speech_bubble_text)).getText().toString());

        // Pulled down: the page is fetched and stored again, and the spinner stops.
        page.getContentResolver().delete(SWTContract.buildUriForEntities("HTMLCONTENTPAGES"), null, null);
        DataHelper.removeHTMLContent(page, "3");
        final SwipeRefreshLayout swipe = page.findViewById(R.id.swipe_refresh_layout);
        pullDown(swipe);
        waitFor(() -> storedRow(page, 3) != null && !swipe.isRefreshing());
        assertEquals(content, DataHelper.getHTMLContent(page, "3"));
        assertNull(showingDialog());
    }

    @Test
    public void helpFromHomesFooterShowsTheHelpPageWithTheAvatarSpeechHidden() throws Exception {
        final Activity help = openFromHome(10, R.id.home_menu_footer_help);
        assertTrue(help instanceof HelpActivity);
        waitFor(() -> shownPage(help) != null);

        assertEquals("Help", help.getTitle().toString());
        assertTrue(shownPage(help).contains("Choose a section from the home screen."));
        assertEquals("Help", storedRow(help, 11)[0]);
        assertEquals(View.GONE, help.findViewById(R.id.avatar_speech_container).getVisibility());
    }

    @Test
    @Config(qualifiers = "sw600dp-w960dp-h1400dp")
    public void helpFromTheLargeScreensHelpAndFeedbackMenuOpensHelpWithTheAvatarSpeechHidden() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        home.findViewById(R.id.home_wheel_footer_help_feedback).performClick();
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(home.getString(R.string.menu_help), menu.getAdapter().getItem(0).toString());
        shadowOf(menu).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(HomeMenuHelper.SECTION_IDENTIFIER_HELP, started.getIntExtra(SocialWorkTheoryActivity.EXTRA_SECTION_IDENTIFIER, -1));
        assertTrue(started.getBooleanExtra(SocialWorkTheoryActivity.EXTRA_HIDE_AVATAR_SPEECH, false));
    }

    @Test
    public void withTheServerDownTheErrorDialogOffersRetryAndCachedPagesStillShow() throws Exception {
        Intent intent = SocialWorkTheoryActivity.getLaunchActivityIntent(
                RuntimeEnvironment.getApplication(), MakingTheoryFunActivity.class, HomeMenuHelper.SECTION_IDENTIFIER_MAKINGTHEORYFUN);
        try {
            ContentServerProcess.stop();

            // Nothing stored: the error dialog; Cancel closes the page, as there is nothing to show.
            final Activity first = start(intent);
            waitFor(() -> showingDialog() != null);
            assertEquals(first.getString(R.string.error_message_generic),
                    ((TextView) showingDialog().findViewById(android.R.id.message)).getText().toString());
            showingDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(first.isFinishing());
            assertNull(storedRow(first, 5));

            // Again; the server comes back, and Retry shows the page.
            final Activity second = start(intent);
            waitFor(() -> showingDialog() != null);
            ContentServerProcess.start();
            showingDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            waitFor(() -> shownPage(second) != null);
            assertTrue(shownPage(second).contains("Explain a theory to a friend in one minute."));
            assertNull(showingDialog());
            assertFalse(second.isFinishing());

            // Server down again: the stored page shows at once and the failed background fetch
            // stays silent.
            ContentServerProcess.stop();
            final Activity third = start(intent);
            waitFor(() -> shownPage(third) != null);
            assertTrue(shownPage(third).contains("Explain a theory to a friend in one minute."));
            waitFor(() -> !((SwipeRefreshLayout) third.findViewById(R.id.swipe_refresh_layout)).isRefreshing());
            assertNull(showingDialog());
            assertNotNull(storedRow(third, 5));

            // The server answers, with a failure: the stored page stays, and the pull shows it.
            ContentServerProcess.startFailing();
            String[] stored = storedRow(third, 5);
            String storedContent = DataHelper.getHTMLContent(third, "5");
            pullDown(third.findViewById(R.id.swipe_refresh_layout));
            waitFor(() -> showingDialog() != null);
            assertArrayEquals(stored, storedRow(third, 5));
            assertEquals(storedContent, DataHelper.getHTMLContent(third, "5"));
        } finally {
            ContentServerProcess.start();
        }
    }
}
