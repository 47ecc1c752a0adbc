/*
 * Tests the three list sections against a locally started content server: the cards listed, a
 * card's detail screen, in-card read more on a large screen, and the error dialog's cancel and
 * retry. @Before starts the server and makes the content folders for every test. openFromHome
 * reaches a section the way a user does, by tapping its row on Home, and cards polls until the
 * grid shows the expected number of cards. The server-down test stops and restarts the server
 * several times and ends in a finally block that starts it again.
 */
package com.zalveren.yourcriticalfriend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static com.zalveren.yourcriticalfriend.AppTesting.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.zalveren.yourcriticalfriend.activity.CriticalReflectionActivity;
import com.zalveren.yourcriticalfriend.activity.CriticalReflectionDetailActivity;
import com.zalveren.yourcriticalfriend.activity.HTMLContentActivity;
import com.zalveren.yourcriticalfriend.activity.HomeActivity;
import com.zalveren.yourcriticalfriend.activity.LightbulbMomentsActivity;
import com.zalveren.yourcriticalfriend.activity.LightbulbMomentsDetailActivity;
import com.zalveren.yourcriticalfriend.activity.QuestionsAnswersActivity;
import com.zalveren.yourcriticalfriend.activity.QuestionsAnswersDetailActivity;
import com.zalveren.yourcriticalfriend.activity.SocialWorkTheoryActivity;
import com.zalveren.yourcriticalfriend.activity.SocialWorkTheoryWorkerActivity;
import com.zalveren.yourcriticalfriend.fragment.StandardListContentWorkerFragment;
import com.zalveren.yourcriticalfriend.helper.DataHelper;
import com.zalveren.yourcriticalfriend.helper.HomeMenuHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The list sections (Critical reflection, Questions & answers, Lightbulb moments) against the
 * content server stand-in (data/lists.json): cards listed, read more / show less, a card's detail
 * screen, and the error dialog when the server is down.
 */
@RunWith(RobolectricTestRunner.class)
public class ListSectionsTest {

    /**
     * Runs before each test, so each one starts with a running server and the content folders in
     * place.
     */
    @Before
    public void startServer() throws Exception {
        ContentServerProcess.start();
        AppTesting.makeContentFolders();
    }

    /** Taps Home's row of the section; the list activity that starts. */
    private static Activity openFromHome(int section) throws Exception {
        // Section identifiers serve as Home's adapter positions here: the row at position section
        // is scrolled to, laid out by idling, and tapped.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        RecyclerView menu = home.findViewById(R.id.home_menu);
        menu.scrollToPosition(section);
        shadowOf(Looper.getMainLooper()).idle();
        menu.findViewHolderForAdapterPosition(section).itemView.performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        // The started class is resolved by name and narrowed with asSubclass, so one helper can
        // build whichever list activity the row opened.
        return Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class),
                started).setup().visible().get();
    }

    /** The list's grid once it shows this many cards. */
    private static RecyclerView cards(Activity list, int count) throws Exception {
        final RecyclerView grid = list.findViewById(R.id.content_grid);
        // Waiting for the last holder as well as the count means every card is laid out before the
        // test reads it. count must be at least 1, since position count - 1 is looked up.
        waitFor(() -> grid.getAdapter().getItemCount() == count && grid.findViewHolderForAdapterPosition(count - 1) != null);
        return grid;
    }

    private static View card(RecyclerView grid, int position) {
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The card's button text, or "" while the grid has not laid out its cards again. */
    private static String button(RecyclerView grid, int position) {
        // A missing holder gives "" instead of a null failure, so waitFor keeps polling while the
        // grid relays its cards after a change.
        RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(position);
        return holder == null ? "" : text(holder.itemView, R.id.grid_card_read_more);
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    @Test
    public void criticalReflectionListsTheServersCardsAndACardOpensItsWholeItem() throws Exception {
        Activity list = openFromHome(HomeMenuHelper.SECTION_IDENTIFIER_CRITICALREFLECTION);
        assertTrue(list instanceof CriticalReflectionActivity);
        RecyclerView grid = cards(list, 2);
        // Title and preview, in the server's order.
        assertTrue(text(card(grid, 0), R.id.grid_card_extract).startsWith("What did I expect?"));
        String second = text(card(grid, 1), R.id.grid_card_extract);
        assertTrue(second.startsWith("Whose voice was heard?"));
        assertTrue(second.contains("Think about who spoke and who did not."));

        // The second card must open its own item, whose title and page text are checked below.
        card(grid, 1).performClick();
        Intent detailIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(CriticalReflectionDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(CriticalReflectionDetailActivity.class, detailIntent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Whose voice was heard?", detail.getTitle().toString());
        // The page is read from the WebView shadow's last loadDataWithBaseURL call, as Robolectric
        // does not render the HTML.
        String page = shadowOf((WebView) detail.findViewById(R.id.content_webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("What could you do next time so that everyone involved has a say?"));
        assertEquals(View.GONE, detail.findViewById(R.id.avatar_speech_container).getVisibility());
    }

    @Test
    public void questionsAnswersAndLightbulbMomentsListTheirOwnItemsAndOpenTheirOwnDetail() throws Exception {
        // Each section's list arrives under its own JSON key.
        Object[][] sections = {
                {HomeMenuHelper.SECTION_IDENTIFIER_QUESTIONSANSWERS, QuestionsAnswersActivity.class,
                        QuestionsAnswersDetailActivity.class, "Do I need to learn every theory?"},
                {HomeMenuHelper.SECTION_IDENTIFIER_LIGHTBULBMOMENTS, LightbulbMomentsActivity.class,
                        LightbulbMomentsDetailActivity.class, "Theory is already in your practice"},
        };
        // Each row holds the section id, the list and detail classes expected, and the first
        // card's title, so the loop runs the same checks for both sections.
        for (Object[] section : sections) {
            Activity list = openFromHome((Integer) section[0]);
            assertEquals(section[1], list.getClass());
            RecyclerView grid = cards(list, 2);
            assertTrue(text(card(grid, 0), R.id.grid_card_extract).startsWith((String) section[3]));

            card(grid, 0).performClick();
            Intent detailIntent = shadowOf(list).getNextStartedActivity();
            assertEquals(((Class<?>) section[2]).getName(), detailIntent.getComponent().getClassName());
            // The title reaches the detail screen through the override-title extra, so it is
            // checked without building that screen.
            assertEquals(section[3], detailIntent.getStringExtra(HTMLContentActivity.EXTRA_OVERRIDE_TITLE));
        }
    }

    @Test
    @Config(qualifiers = "sw600dp-w960dp-h1400dp")
    public void readMoreShowsTheWholeItemInItsCardOneCardAtATime() throws Exception {
        // Built directly from the launch intent, as Home would start it, instead of through Home's
        // menu.
        Intent intent = SocialWorkTheoryActivity.getLaunchActivityIntent(RuntimeEnvironment.getApplication(),
                LightbulbMomentsActivity.class, HomeMenuHelper.SECTION_IDENTIFIER_LIGHTBULBMOMENTS);
        Activity list = Robolectric.buildActivity(LightbulbMomentsActivity.class, intent).setup().visible().get();
        final RecyclerView grid = cards(list, 2);
        // Large screens show the cards in two columns.
        assertEquals(2, ((StaggeredGridLayoutManager) grid.getLayoutManager()).getSpanCount());

        card(grid, 0).findViewById(R.id.grid_card_read_more).performClick();
        // The expansion shows only after the card is rebound, so the button text is polled until
        // it changes.
        waitFor(() -> button(grid, 0).equals("Show less"));
        assertEquals(View.GONE, card(grid, 0).findViewById(R.id.grid_card_extract).getVisibility());
        WebView whole = card(grid, 0).findViewById(R.id.grid_card_webview);
        assertEquals(View.VISIBLE, whole.getVisibility());
        assertTrue(shadowOf(whole).getLastLoadDataWithBaseURL().data.contains("Naming it lets you check it and share it."));
        // Only one card is expanded at a time: the other keeps Read more.
        assertEquals("Read more", button(grid, 1));

        // Another card's read more moves the expansion there; its show less closes it.
        card(grid, 1).findViewById(R.id.grid_card_read_more).performClick();
        waitFor(() -> button(grid, 1).equals("Show less"));
        // Expanding card 1 collapses card 0 and brings its extract back.
        assertEquals("Read more", button(grid, 0));
        assertEquals(View.VISIBLE, card(grid, 0).findViewById(R.id.grid_card_extract).getVisibility());
        card(grid, 1).findViewById(R.id.grid_card_read_more).performClick();
        waitFor(() -> button(grid, 1).equals("Read more"));
        assertEquals(View.GONE, card(grid, 1).findViewById(R.id.grid_card_webview).getVisibility());
        // Read more stays in the list.
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    /**
     * Runs four phases in order, each depending on what the one before stored: no data with the
     * server down, retry once it is back, a silent failure once cards are stored, and a server
     * that answers with a failure.
     */
    @Test
    public void serverDownShowsTheErrorDialogOnlyWhileNothingIsStored() throws Exception {
        ContentServerProcess.stop();
        try {
            Activity list = openFromHome(HomeMenuHelper.SECTION_IDENTIFIER_QUESTIONSANSWERS);
            waitFor(() -> ShadowDialog.getLatestDialog() != null);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(list.getString(R.string.error_message_generic),
                    ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

            // Cancel on an empty list closes the screen.
            dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(list.isFinishing());

            // Retry with the server back fetches the list.
            list = openFromHome(HomeMenuHelper.SECTION_IDENTIFIER_QUESTIONSANSWERS);
            // A one-element array lets the lambda keep the dialog it saw, since a lambda can
            // capture only effectively final locals.
            final Dialog[] shown = {null};
            waitFor(() -> (shown[0] = ShadowDialog.getLatestDialog()) != null && shown[0].isShowing());
            // The server is started before Retry is pressed, so the retried fetch finds it
            // running.
            ContentServerProcess.start();
            ((AlertDialog) shown[0]).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            cards(list, 2);

            // With the cards stored, an automatic refresh that fails stays silent.
            ContentServerProcess.stop();
            // Clearing Robolectric's latest dialog makes the null check below refer only to
            // dialogs the new screen shows.
            ShadowDialog.reset();
            final SocialWorkTheoryWorkerActivity again =
                    (SocialWorkTheoryWorkerActivity) openFromHome(HomeMenuHelper.SECTION_IDENTIFIER_QUESTIONSANSWERS);
            // With the server down, these two cards can only come from what the retry stored.
            cards(again, 2);
            // Waiting for the FAILED status first ensures the refresh has ended before the test
            // asserts that no dialog appeared and the screen stays open.
            waitFor(() -> again.getTaskStatus(StandardListContentWorkerFragment.FRAGMENT_ID)
                    .equals(SocialWorkTheoryWorkerActivity.TASK_STATUS_FAILED));
            assertNull(ShadowDialog.getLatestDialog());
            assertFalse(again.isFinishing());

            // The server answers, with a failure: the stored cards stay.
            ContentServerProcess.startFailing();
            final SocialWorkTheoryWorkerActivity failing =
                    (SocialWorkTheoryWorkerActivity) openFromHome(HomeMenuHelper.SECTION_IDENTIFIER_QUESTIONSANSWERS);
            waitFor(() -> failing.getTaskStatus(StandardListContentWorkerFragment.FRAGMENT_ID)
                    .equals(SocialWorkTheoryWorkerActivity.TASK_STATUS_FAILED));
            // Checked after the failed status, so the cards must have outlived the failed answer,
            // not merely shown before it.
            cards(failing, 2);
        } finally {
            // Restarted in finally, so a failure in any phase still leaves the server running for
            // the next test.
            ContentServerProcess.start();
        }
    }
}
