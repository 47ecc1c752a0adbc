/*
 * Robolectric tests of the theory library section and its subscription screens against
 * ContentServerProcess, which is started along with the content folders before each test. Static
 * helpers start activities, idle the main looper before reading the next started intent, and read
 * list rows, text views and the web view's last HTML. openLibrary waits until the list has three
 * rows, the subscription state is 1 and the master worker reports success, so every library test
 * begins from a loaded, not-subscribed library. Tests then call the fragments'
 * onEnvelopeSubscriptionChanged directly to check each state, and use startFailing to check that
 * stored content survives a failing server, restarting it in a finally block.
 */
package com.zalveren.yourcriticalfriend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.zalveren.yourcriticalfriend.AppTesting.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.zalveren.yourcriticalfriend.activity.HomeActivity;
import com.zalveren.yourcriticalfriend.activity.SocialWorkTheoryActivity;
import com.zalveren.yourcriticalfriend.activity.SocialWorkTheoryWorkerActivity;
import com.zalveren.yourcriticalfriend.activity.TheoryLibraryBaseActivity;
import com.zalveren.yourcriticalfriend.activity.TheoryLibrarySubscribeActivity;
import com.zalveren.yourcriticalfriend.activity.TheoryLibraryTheoryActivity;
import com.zalveren.yourcriticalfriend.activity.TheoryLibraryTheoryOfTheWeekActivity;
import com.zalveren.yourcriticalfriend.fragment.TheoryLibraryMasterFragment;
import com.zalveren.yourcriticalfriend.fragment.TheoryLibraryMasterWorkerFragment;
import com.zalveren.yourcriticalfriend.fragment.TheoryOfTheWeekWorkerFragment;
import com.zalveren.yourcriticalfriend.fragment.TheoryLibrarySubscribeFragment;
import com.zalveren.yourcriticalfriend.fragment.TheoryLibraryTheoryFragment;
import com.zalveren.yourcriticalfriend.helper.DataHelper;
import com.zalveren.yourcriticalfriend.helper.HomeMenuHelper;
import com.zalveren.yourcriticalfriend.util.IabHelper;
import com.zalveren.yourcriticalfriend.util.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The theory library (section 2) and its subscription, with the billing stand-in answering unpaid. */
@RunWith(RobolectricTestRunner.class)
public class TheoryLibraryTest {

    /**
     * Runs before each test; tests that make the server fail restart it themselves in finally, so
     * the next test starts from a running server.
     */
    @Before
    public void startServer() throws Exception {
        ContentServerProcess.start();
        AppTesting.makeContentFolders();
    }

    /**
     * setup() takes the activity through create, start and resume; visible() attaches its window
     * so views are laid out and can be clicked.
     */
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    /**
     * Idles the main looper first so work posted by a click runs; returns null when nothing was
     * started, which the tests assert for taps that should open nothing.
     */
    static Intent nextStarted(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Fails with ClassCastException if the id is not a TextView.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The library as Home's "Theory library" row opens it, once its list and subscription state are in. */
    static TheoryLibraryTheoryOfTheWeekActivity openLibrary() throws InterruptedException {
        // Home needs no extras; the idle lets its RecyclerView lay out rows before a view holder
        // is asked for.
        HomeActivity home = start(HomeActivity.class, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) home.findViewById(R.id.home_menu)).findViewHolderForAdapterPosition(2).itemView.performClick();
        return openLibrary(nextStarted(home));
    }

    /**
     * Waits on all three conditions together: three rows in the list, subscription state 1, and
     * the master worker's status equal to TASK_STATUS_SUCCESS.
     */
    static TheoryLibraryTheoryOfTheWeekActivity openLibrary(Intent intent) throws InterruptedException {
        TheoryLibraryTheoryOfTheWeekActivity library = start(TheoryLibraryTheoryOfTheWeekActivity.class, intent);
        RecyclerView list = library.findViewById(R.id.content_list);
        waitFor(() -> list.getAdapter().getItemCount() == 3 && library.getEnvelopeSubscriptionState() == 1
                && library.getTaskStatus(TheoryLibraryMasterWorkerFragment.FRAGMENT_ID).equals(SocialWorkTheoryWorkerActivity.TASK_STATUS_SUCCESS));
        return library;
    }

    /**
     * Returns the title view inside the row, not the row itself; tests that tap a theory click its
     * parent. The row must be laid out, or the view-holder lookup is null.
     */
    static TextView row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.content_list);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.theory_list_title);
    }

    /**
     * Gives "" rather than null before any page is loaded, so contains() checks inside waitFor do
     * not throw while the page loads.
     */
    static String webText(Activity activity) {
        WebView web = activity.findViewById(R.id.content_webview);
        return shadowOf(web).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void libraryOpensOnTheTheoryOfTheWeekBesideTheGreyedListOfTheories() throws Exception {
        TheoryLibraryTheoryOfTheWeekActivity library = openLibrary();

        // The list as fetched, by title; its first row names the theory of the week.
        assertEquals("Strengths-based practice", text(library, R.id.theory_list_theory_of_the_week_label));
        // The rows come in this order, and row 1 carries the disabled text colour, since the
        // library opens not subscribed.
        assertEquals(Arrays.asList("Strengths-based practice", "Systems theory", "Task-centred practice"),
                Arrays.asList(row(library, 0).getText().toString(), row(library, 1).getText().toString(), row(library, 2).getText().toString()));
        assertEquals(ContextCompat.getColor(library, R.color.text_dark_disabled), row(library, 1).getCurrentTextColor());
        waitFor(() -> webText(library).contains("starts from what a person can already do"));

        // A phone has one column: the list; the theory of the week row switches to the detail.
        assertFalse(library.getResources().getBoolean(R.bool.theory_library_use_two_column_layout));
        assertEquals(View.VISIBLE, library.findViewById(R.id.container_sidebar).getVisibility());
        assertEquals(View.GONE, library.findViewById(R.id.container_main).getVisibility());
        library.findViewById(R.id.theory_list_theory_of_the_week_label).performClick();
        Intent detailIntent = nextStarted(library);
        // The same activity class started with the detail intent shows only the main pane, titled
        // "Theory of the week".
        TheoryLibraryTheoryOfTheWeekActivity detail = start(TheoryLibraryTheoryOfTheWeekActivity.class, detailIntent);
        assertEquals(View.GONE, detail.findViewById(R.id.container_sidebar).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.container_main).getVisibility());
        assertEquals("Theory of the week", detail.getTitle().toString());
        waitFor(() -> webText(detail).contains("starts from what a person can already do"));

        // The server answers, with a failure: the stored theory of the week still shows.
        try {
            // startFailing makes the server answer with failures, so the theory-of-the-week
            // worker's status becomes TASK_STATUS_FAILED.
            ContentServerProcess.startFailing();
            TheoryLibraryTheoryOfTheWeekActivity failing = start(TheoryLibraryTheoryOfTheWeekActivity.class, detailIntent);
            waitFor(() -> failing.getTaskStatus(TheoryOfTheWeekWorkerFragment.FRAGMENT_ID)
                    .equals(SocialWorkTheoryWorkerActivity.TASK_STATUS_FAILED));
            // The page still shows the text stored by the earlier successful fetch.
            waitFor(() -> webText(failing).contains("starts from what a person can already do"));
        } finally {
            ContentServerProcess.start();
        }
    }

    @Test
    @Config(qualifiers = "sw600dp-w960dp-h1400dp")
    public void largeScreenShowsTheListBesideTheTheoryOfTheWeek() throws Exception {
        // Home shows the wheel here; its section 2 opens the library with this intent.
        TheoryLibraryTheoryOfTheWeekActivity library = openLibrary(SocialWorkTheoryActivity.getLaunchActivityIntent(
                RuntimeEnvironment.getApplication(), TheoryLibraryTheoryOfTheWeekActivity.class, HomeMenuHelper.SECTION_IDENTIFIER_THEORYLIBRARY));
        // The large-screen qualifiers turn on the two-column bool, so both panes are visible and
        // the main pane begins at or right of the sidebar's right edge.
        assertTrue(library.getResources().getBoolean(R.bool.theory_library_use_two_column_layout));
        assertEquals(View.VISIBLE, library.findViewById(R.id.container_sidebar).getVisibility());
        assertEquals(View.VISIBLE, library.findViewById(R.id.container_main).getVisibility());
        assertTrue(library.findViewById(R.id.container_main).getLeft() >= library.findViewById(R.id.container_sidebar).getRight());
        waitFor(() -> webText(library).contains("starts from what a person can already do"));
        // Both panes already show: choosing the theory of the week again opens nothing new.
        library.findViewById(R.id.theory_list_theory_of_the_week_label).performClick();
        // With both panes on screen, the tap starts no activity, so nextStarted returns null.
        assertNull(nextStarted(library));
    }

    @Test
    public void unsubscribedATheoryOpensNothingAndTheSubscribeRowLeadsToSubscribe() throws Exception {
        // Not subscribed, a tap on a theory row starts nothing.
        TheoryLibraryTheoryOfTheWeekActivity library = openLibrary();
        ((View) row(library, 1).getParent()).performClick();
        assertNull(nextStarted(library));

        TextView subscribeRow = library.findViewById(R.id.theory_list_subscribe_label);
        assertEquals(View.VISIBLE, subscribeRow.getVisibility());
        subscribeRow.performClick();
        // The subscribe row starts TheoryLibrarySubscribeActivity with EXTRA_FOCUSED_ON_DETAIL
        // set, and the library finishes.
        Intent subscribe = nextStarted(library);
        assertEquals(TheoryLibrarySubscribeActivity.class.getName(), subscribe.getComponent().getClassName());
        assertTrue(subscribe.getBooleanExtra(TheoryLibraryBaseActivity.EXTRA_FOCUSED_ON_DETAIL, false));
        assertTrue(library.isFinishing());
    }

    /**
     * Opens the library, taps its subscribe row and waits until the button shows the price, so
     * callers start from state 1 with a known price.
     */
    static TheoryLibrarySubscribeActivity openSubscribe() throws InterruptedException {
        TheoryLibraryTheoryOfTheWeekActivity library = openLibrary();
        library.findViewById(R.id.theory_list_subscribe_label).performClick();
        TheoryLibrarySubscribeActivity subscribe = start(TheoryLibrarySubscribeActivity.class, nextStarted(library));
        waitFor(() -> text(subscribe, R.id.theory_library_subscribe_button).equals("Subscribe for £4.99"));
        return subscribe;
    }

    @Test
    public void subscribeButtonRunsThePurchaseFlowWhichLeavesTheStateNotSubscribed() throws Exception {
        TheoryLibrarySubscribeActivity subscribe = openSubscribe();
        assertEquals("Subscribe", subscribe.getTitle().toString());
        List<Integer> states = new ArrayList<>();
        // The listener records each state delivered to the activity in order, ignoring the price,
        // purchase and billing values.
        subscribe.addInAppPurchaseListener((state, price, purchase, billingAvailable) -> states.add(state));

        Button button = subscribe.findViewById(R.id.theory_library_subscribe_button);
        button.performClick();
        // Waits for exactly two callbacks, the failed flow's and the repeated inventory query's.
        waitFor(() -> states.size() == 2);

        // No purchase: the flow fails and the inventory is queried again (0, then 1 = not subscribed).
        assertEquals(Arrays.asList(0, 1), states);
        assertEquals(1, subscribe.getEnvelopeSubscriptionState());
        assertEquals("Subscribe for £4.99", button.getText().toString());
        assertTrue(button.isEnabled());
    }

    @Test
    public void subscribeButtonFollowsEachSubscriptionState() throws Exception {
        TheoryLibrarySubscribeActivity subscribe = openSubscribe();
        TheoryLibrarySubscribeFragment fragment = (TheoryLibrarySubscribeFragment)
                subscribe.getSupportFragmentManager().findFragmentById(R.id.container_main);
        Button button = subscribe.findViewById(R.id.theory_library_subscribe_button);

        // State 0 gives "Loading…" and a disabled button.
        fragment.onEnvelopeSubscriptionChanged(0, null, null, 1);
        assertEquals("Loading…", button.getText().toString());
        assertFalse(button.isEnabled());

        // 3 = the query failed: a tap reads the activity's state again.
        fragment.onEnvelopeSubscriptionChanged(3, null, null, 1);
        // The failed state shows the retry text; the tap takes the activity's own current state, 1
        // with £4.99, so the price label comes back.
        assertEquals("Could not load the price. Tap to retry", button.getText().toString());
        button.performClick();
        assertEquals("Subscribe for £4.99", button.getText().toString());

        // State 1 with no price shows the bare "Subscribe" label, enabled.
        fragment.onEnvelopeSubscriptionChanged(1, null, null, 1);
        assertEquals("Subscribe", button.getText().toString());
        assertTrue(button.isEnabled());

        // Billing unavailable: the tap explains in a dialog.
        fragment.onEnvelopeSubscriptionChanged(1, null, null, 2);
        assertEquals("Purchases not available", button.getText().toString());
        button.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Purchases not available", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        dialog.dismiss();

        // 2 = subscribed: nothing to buy, the library goes to the theory of the week.
        fragment.onEnvelopeSubscriptionChanged(2, "£4.99", null, 1);
        assertEquals("Subscribed", button.getText().toString());
        assertFalse(button.isEnabled());
        assertEquals(TheoryLibraryTheoryOfTheWeekActivity.class.getName(), nextStarted(subscribe).getComponent().getClassName());
    }

    @Test
    public void listSubscribeRowAndTheoriesFollowEachSubscriptionState() throws Exception {
        TheoryLibraryTheoryOfTheWeekActivity library = openLibrary();
        TheoryLibraryMasterFragment master = (TheoryLibraryMasterFragment)
                library.getSupportFragmentManager().findFragmentById(R.id.container_sidebar);
        TextView subscribeRow = library.findViewById(R.id.theory_list_subscribe_label);
        int greyed = ContextCompat.getColor(library, R.color.text_dark_disabled);

        // Only "not subscribed" (1) shows the row.
        String[] labels = {"Subscription (loading…)", "Subscribe to the full library", "Subscribed", "Subscription (tap to retry)"};
        // For each state 0 to 3: the label comes from labels[state], the row shows only at 1, is
        // enabled only at 1 and 3, and the first theory row loses the greyed colour only at 2.
        for (int state = 0; state <= 3; state++) {
            master.onEnvelopeSubscriptionChanged(state, "£4.99", null, 1);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(labels[state], subscribeRow.getText().toString());
            assertEquals(state == 1 ? View.VISIBLE : View.GONE, subscribeRow.getVisibility());
            assertEquals(state != 0 && state != 2, subscribeRow.isEnabled());
            assertEquals(state == 2, row(library, 0).getCurrentTextColor() != greyed);
        }
        // Billing value 2 at state 1 keeps the not-subscribed label and leaves the row enabled.
        master.onEnvelopeSubscriptionChanged(1, null, null, 2);
        assertEquals("Subscribe to the full library", subscribeRow.getText().toString());
        assertTrue(subscribeRow.isEnabled());

        // A subscriber's list refresh carries the purchase token, which the server refuses: a
        // failed refresh that keeps the stored list.
        Purchase purchase = new Purchase(IabHelper.ITEM_TYPE_SUBS, "{\"productId\":\"com.zalveren.yourcriticalfriend.envelopesubscriptionquarterly\",\"purchaseToken\":\"t\"}", "");
        master.onEnvelopeSubscriptionChanged(2, "£4.99", purchase, 1);
        // The refresh is started by hand with the purchase; the server refuses the token, so the
        // task fails and the list keeps its three stored rows.
        library.startWorkerTask(TheoryLibraryMasterWorkerFragment.FRAGMENT_ID, purchase);
        waitFor(() -> library.getTaskStatus(TheoryLibraryMasterWorkerFragment.FRAGMENT_ID).equals(SocialWorkTheoryWorkerActivity.TASK_STATUS_FAILED));
        assertEquals(3, ((RecyclerView) library.findViewById(R.id.content_list)).getAdapter().getItemCount());

        // Subscribed, a theory opens its own page.
        shadowOf(Looper.getMainLooper()).idle();
        ((View) row(library, 1).getParent()).performClick();
        Intent theory = nextStarted(library);
        assertEquals(TheoryLibraryTheoryActivity.class.getName(), theory.getComponent().getClassName());
        assertEquals("1", theory.getStringExtra(TheoryLibraryTheoryActivity.EXTRA_THEORY_ID));

        // Its fetch carries the token too: the server's refusal shows as an error, whose Cancel
        // (no theory to show) goes back to the theory of the week.
        TheoryLibraryTheoryActivity page = start(TheoryLibraryTheoryActivity.class, theory);
        // Waits for the activity's own query to report state 1 before the test pushes state 2 with
        // the purchase, so the pushed state comes after that result.
        waitFor(() -> page.getEnvelopeSubscriptionState() == 1);
        ((TheoryLibraryTheoryFragment) page.getSupportFragmentManager().findFragmentById(R.id.container_main))
                .onEnvelopeSubscriptionChanged(2, "£4.99", purchase, 1);
        // Once the fetch with the token is refused, the error dialog shows the theory-not-loaded
        // message.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) error.findViewById(android.R.id.message)).getText().toString().contains("The theory could not be loaded."));
        // Cancel, with no theory to show, starts the theory-of-the-week activity again.
        error.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        assertEquals(TheoryLibraryTheoryOfTheWeekActivity.class.getName(), nextStarted(page).getComponent().getClassName());
    }
}
