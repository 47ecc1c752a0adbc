/*
 * Drives the envelope screens under Robolectric: the introduction opened from the home menu, the
 * envelope list with creation and confirmed deletion, the detail activity's five tabs and three
 * maps, the statement fields saved to the provider, the where autofill dialog and the feedback
 * e-mail. Each test performs clicks, typing or touches on real views, then uses AppTesting.waitFor
 * or stillNot to run the main looper while loaders and workers finish. Results are read back from
 * the views and from stored columns. Envelope ids start at "1" within each test, and the tests
 * rely on that, as envelopeNumbersRunOn shows.
 */
package com.zalveren.yourcriticalfriend;

import static com.zalveren.yourcriticalfriend.AppTesting.addMailApp;
import static com.zalveren.yourcriticalfriend.EnvelopeTesting.column;
import static com.zalveren.yourcriticalfriend.EnvelopeTesting.complete;
import static com.zalveren.yourcriticalfriend.EnvelopeTesting.field;
import static com.zalveren.yourcriticalfriend.EnvelopeTesting.latestDialogMessage;
import static com.zalveren.yourcriticalfriend.EnvelopeTesting.open;
import static com.zalveren.yourcriticalfriend.EnvelopeTesting.showSegment;
import static com.zalveren.yourcriticalfriend.AppTesting.stillNot;
import static com.zalveren.yourcriticalfriend.EnvelopeTesting.storeStatement;
import static com.zalveren.yourcriticalfriend.EnvelopeTesting.type;
import static com.zalveren.yourcriticalfriend.AppTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalveren.yourcriticalfriend.activity.EnvelopeActivityIntroductionActivity;
import com.zalveren.yourcriticalfriend.activity.EnvelopeDetailActivity;
import com.zalveren.yourcriticalfriend.activity.HomeActivity;
import com.zalveren.yourcriticalfriend.fragment.EnvelopeActivitySegmentContentFragment;
import com.zalveren.yourcriticalfriend.helper.DataHelper;
import com.zalveren.yourcriticalfriend.helper.EnvelopeHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.DateFormat;
import java.util.Date;

/** The envelope activity: introduction, envelope list, detail tabs, maps, statements, autofill. */
@RunWith(RobolectricTestRunner.class)
public class EnvelopeActivityTest {

    /**
     * The application context serves three purposes: it creates envelopes, reads stored columns,
     * and builds expected strings from resources so they match the app's own text.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Reaches the introduction as a user would, by clicking home menu row 1;
     * ContentServerProcess.start keeps an already running server that has data, so repeated calls
     * cost little.
     */
    private EnvelopeActivityIntroductionActivity introductionFromHome() throws Exception {
        ContentServerProcess.start();
        AppTesting.makeContentFolders();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        // Without this idle the menu's RecyclerView has not laid out its rows, and
        // findViewHolderForAdapterPosition(1) below would find no holder.
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) home.findViewById(R.id.home_menu)).findViewHolderForAdapterPosition(1).itemView.performClick();
        // Building the introduction from the intent that home started keeps whatever extras home
        // put on it.
        return Robolectric.buildActivity(EnvelopeActivityIntroductionActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().visible().get();
    }

    /**
     * Selecting tab 1 alone is not enough; the idle lets the pager attach that page before the
     * list is looked up inside the pager.
     */
    private static RecyclerView envelopesTab(EnvelopeActivityIntroductionActivity intro) {
        ((TabLayout) intro.findViewById(R.id.content_tablayout)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        return intro.findViewById(R.id.content_viewpager).findViewById(R.id.content_list);
    }

    /**
     * The row must already be bound, so callers first wait until the adapter's count is what they
     * expect.
     */
    private static String rowTitle(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.envelope_list_title)).getText().toString();
    }

    @Test
    public void introductionShowsItsPageAndTheEnvelopesTabListsTheEnvelopes() throws Exception {
        // The envelope exists before the activity opens, so the list's first load should already
        // count one row.
        EnvelopeHelper.createNewEnvelope(app);
        EnvelopeActivityIntroductionActivity intro = introductionFromHome();
        WebView page = intro.findViewById(R.id.content_viewpager).findViewById(R.id.content_webview);
        // The web view's last loaded data is null until the page content arrives, so the wait
        // checks for null before reading it.
        assertTrue(waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null
                && shadowOf(page).getLastLoadDataWithBaseURL().data.contains("An envelope has four parts")));

        RecyclerView envelopes = envelopesTab(intro);
        assertTrue(waitFor(() -> envelopes.getAdapter().getItemCount() == 1));
        assertTrue(rowTitle(envelopes, 0).startsWith("Envelope 1 ("));
    }

    @Test
    public void newEnvelopeIsNamedFromItsNumberAndTheDateOpensAndIsDeletedAfterConfirming() throws Exception {
        // No envelope exists yet, so the first click makes envelope "1" and the second click makes
        // "2".
        EnvelopeActivityIntroductionActivity intro = introductionFromHome();
        RecyclerView envelopes = envelopesTab(intro);
        View newEnvelope = intro.findViewById(R.id.content_viewpager).findViewById(R.id.envelope_list_new_envelope);
        newEnvelope.performClick();
        // getNextStartedActivity takes each started intent off the queue, so the second click's
        // intent is the next one read.
        Intent opened = shadowOf(intro).getNextStartedActivity();
        assertEquals(EnvelopeDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1", opened.getStringExtra(EnvelopeDetailActivity.EXTRA_ENVELOPE_ID));
        newEnvelope.performClick();
        assertEquals("2", shadowOf(intro).getNextStartedActivity().getStringExtra(EnvelopeDetailActivity.EXTRA_ENVELOPE_ID));

        // Expected name for envelope 1: the template filled with the number and today's date in
        // medium format in the default locale, the same inputs the app is expected to use.
        String name = app.getString(R.string.envelope_name_template, 1, DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date()));
        EnvelopeDetailActivity detail = Robolectric.buildActivity(EnvelopeDetailActivity.class, opened).setup().visible().get();
        // The title is set only after the envelope loads, so the test waits for it instead of
        // reading it at once.
        assertTrue(waitFor(() -> name.equals(detail.getTitle().toString())));

        // The list from the introduction is still attached and picks up both new envelopes; row 0
        // holds envelope 1.
        assertTrue(waitFor(() -> envelopes.getAdapter().getItemCount() == 2));
        assertEquals(name, rowTitle(envelopes, 0));
        envelopes.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        assertTrue(latestDialogMessage().contains(name));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // After "no", stillNot checks that the count does not drop to 1 within about a second (20
        // polls).
        assertTrue(stillNot(() -> envelopes.getAdapter().getItemCount() == 1));

        envelopes.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> envelopes.getAdapter().getItemCount() == 1));
        // After "yes" the envelope's row is gone from the provider, so the column lookup finds
        // nothing and returns null.
        assertNull(column(app, "ENVELOPES", "ENVELOPE_ID", "1", "ENVELOPE_TEXT"));
        assertTrue(rowTitle(envelopes, 0).startsWith("Envelope 2 ("));
    }

    @Test
    public void detailHasTheFiveTabsAndItsMapsShowEachSegmentsStatus() throws Exception {
        // Entry ids read envelope_segment_index; segments 1 to 4 are who, why, what and where, in
        // tab order, so this stores one why statement.
        String id = EnvelopeHelper.createNewEnvelope(app);
        storeStatement(app, id + "_2_0", "Referred by school");
        EnvelopeDetailActivity detail = open(app, id);

        TabLayout tabs = detail.findViewById(R.id.content_tablayout);
        String[] titles = {"Overview", "Who", "Why", "What", "Where"};
        assertEquals(5, tabs.getTabCount());
        for (int i = 0; i < 5; i++) assertEquals(titles[i], tabs.getTabAt(i).getText().toString());

        View overview = detail.findViewById(R.id.content_envelope_detail_map_large);
        // The overview map's icons appear only after its load, so the wait checks that the view
        // exists before reading its drawable.
        assertTrue(waitFor(() -> overview.findViewById(R.id.envelope_map_icon_why) != null
                && icon(overview, R.id.envelope_map_icon_why) == R.drawable.ic_envelope_map_large_icon_complete));
        assertEquals(R.drawable.ic_envelope_map_large_icon_incomplete, icon(overview, R.id.envelope_map_icon_who));
        // Each segment page's mini map highlights its own segment.
        for (int segment = 1; segment <= 4; segment++) {
            // Map 2 is the mini map on a segment page, so this call also moves the pager to that
            // segment.
            ImageView mini = mapImage(detail, 2, segment);
            assertEquals(EnvelopeHelper.miniMapDrawableResForSection(segment), shadowOf(mini.getDrawable()).getCreatedFromResId());
        }

        // An envelope that is not stored (its query finds no row) still opens, whichever of the
        // overview's two loads ends last.
        EnvelopeDetailActivity missing = Robolectric.buildActivity(EnvelopeDetailActivity.class,
                EnvelopeTesting.detailIntent(app, "not-stored")).setup().visible().get();
        // The stored row is missing, yet the activity must stay open for about a second instead of
        // finishing.
        assertTrue(stillNot(missing::isFinishing));
    }

    /**
     * Compares the drawable resource the icon was created from, so assertions use R.drawable ids
     * rather than images.
     */
    private static int icon(View map, int id) {
        return shadowOf(((ImageView) map.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Indexed by the map argument of mapImage: 0 large, 1 small, 2 mini.
     */
    private static final int[] MAP_IMAGES = {R.id.envelope_detail_map_large_image,
            R.id.envelope_detail_map_small_image, R.id.envelope_detail_map_mini_image};

    /** Map 0 large, 1 small (both on the overview), 2 mini (on the segment's page), laid out. */
    private static ImageView mapImage(EnvelopeDetailActivity detail, int map, int segment) throws InterruptedException {
        // For maps 0 and 1, the overview button's root view lets the search cover the whole
        // window, which holds both maps.
        View page;
        if (map < 2) {
            ((ViewPager) detail.findViewById(R.id.content_viewpager)).setCurrentItem(0);
            page = detail.findViewById(R.id.envelope_detail_overview_suggest_theories).getRootView();
            // The small map is not shown in the layouts: show it to touch it.
            detail.findViewById(R.id.content_envelope_detail_map_small).setVisibility(View.VISIBLE);
        } else {
            // The mini map is taken from the page of the given segment, which showSegment brings
            // up.
            page = showSegment(detail, segment).getView();
        }
        // Waits for a nonzero width because touch places its points from the view's laid-out size.
        assertTrue(waitFor(() -> page.findViewById(MAP_IMAGES[map]) != null && page.findViewById(MAP_IMAGES[map]).getWidth() > 0));
        return page.findViewById(MAP_IMAGES[map]);
    }

    /** A touch at (fx, fy) of the square map drawn fitCenter in the view. */
    private static void touch(ImageView map, float fx, float fy) {
        // Worked example: a 1080 by 1500 view gives side 1080, so fx 0.25 lands at x 270 and fy
        // 0.25 at y 210 + 270 = 480.
        int side = Math.min(map.getWidth(), map.getHeight());
        float x = (map.getWidth() - side) / 2f + side * fx;
        float y = (map.getHeight() - side) / 2f + side * fy;
        // A down and an up at the same time and place make one tap at that point.
        long now = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void aTouchOnEachMapOpensTheSegmentUnderItAndTheGapOpensNothing() throws Exception {
        EnvelopeDetailActivity detail = open(app, EnvelopeHelper.createNewEnvelope(app));
        ViewPager pager = detail.findViewById(R.id.content_viewpager);
        // Centres of the quadrants in reading order: segment 1 top left, 2 top right, 3 bottom
        // left, 4 bottom right, matching pager items 1 to 4.
        float[][] quadrants = {{0.25f, 0.25f}, {0.75f, 0.25f}, {0.25f, 0.75f}, {0.75f, 0.75f}};
        for (int map = 0; map < 3; map++) {
            for (int segment = 0; segment <= 4; segment++) {
                // The mini map is the one on the who page.
                ImageView image = mapImage(detail, map, 1);
                if (segment == 0) {
                    touch(image, 0.5f, 0.5f);
                    // A tap in the centre gap leaves the pager where it was: item 0 for the
                    // overview maps, item 1 for the who page's mini map.
                    assertEquals(map < 2 ? 0 : 1, pager.getCurrentItem());
                } else {
                    touch(image, quadrants[segment - 1][0], quadrants[segment - 1][1]);
                    assertEquals("map " + map + " segment " + segment, segment, pager.getCurrentItem());
                }
            }
        }
    }

    @Test
    public void statementsAreSavedAsTypedShownAgainOnReopenAndCountedOnTheMap() throws Exception {
        String id = EnvelopeHelper.createNewEnvelope(app);
        EnvelopeDetailActivity detail = open(app, id);
        EnvelopeActivitySegmentContentFragment who = showSegment(detail, 1);
        // Who field 1 is stored with its label, so typing "Female" stores "Gender: Female" as the
        // submitted text.
        type(field(who, 1, true), "Female");
        assertEquals("Gender: Female", column(app, "ENVELOPEENTRIES", "ENVELOPEENTRY_ID", id + "_1_1", "ENVELOPEENTRY_USERTEXTSUBMIT"));

        // The examples dialog is dismissed so later latestDialogMessage calls cannot read it.
        who.getView().findViewById(R.id.envelope_segment_header_examples_smartphone).performClick();
        assertEquals(app.getString(R.string.envelope_entry_examples_dialog_message_who), latestDialogMessage());
        ShadowDialog.getLatestDialog().dismiss();

        // A where statement is stored exactly as typed, with no label added.
        type(field(showSegment(detail, 4), 0, true), "At home");
        assertEquals("At home", column(app, "ENVELOPEENTRIES", "ENVELOPEENTRY_ID", id + "_4_0", "ENVELOPEENTRY_USERTEXTSUBMIT"));

        ((ViewPager) detail.findViewById(R.id.content_viewpager)).setCurrentItem(0);
        // Back on the overview, the where icon turns complete after its load; who counts as
        // complete and what, with no statement, stays incomplete.
        assertTrue(waitFor(() -> icon(detail.findViewById(R.id.content_envelope_detail_map_large), R.id.envelope_map_icon_where)
                == R.drawable.ic_envelope_map_large_icon_complete));
        View overview = detail.findViewById(R.id.content_envelope_detail_map_large);
        assertEquals(R.drawable.ic_envelope_map_large_icon_complete, icon(overview, R.id.envelope_map_icon_who));
        assertEquals(R.drawable.ic_envelope_map_large_icon_incomplete, icon(overview, R.id.envelope_map_icon_what));

        // Finishing and reopening shows that the fields refill from stored entries, not from state
        // kept by the old activity.
        detail.finish();
        EnvelopeDetailActivity reopened = open(app, id);
        assertEquals("Female", field(showSegment(reopened, 1), 1, true).getText().toString());
        assertEquals("At home", field(showSegment(reopened, 4), 0, true).getText().toString());
    }

    @Test
    public void theWatcherSavesOnlyFocusedTypingCappedAt40AndLabelsTheAge() throws Exception {
        String id = EnvelopeHelper.createNewEnvelope(app);
        EnvelopeActivitySegmentContentFragment who = showSegment(open(app, id), 1);
        // The age field has two parts: "4" in the left part and "6" in the right part build "Age:
        // 4 years 6 months", and the right column also keeps "6" on its own.
        type(field(who, 0, true), "4");
        type(field(who, 0, false), "6");
        assertEquals("Age: 4 years 6 months", column(app, "ENVELOPEENTRIES", "ENVELOPEENTRY_ID", id + "_1_0", "ENVELOPEENTRY_USERTEXTSUBMIT"));
        assertEquals("6", column(app, "ENVELOPEENTRIES", "ENVELOPEENTRY_ID", id + "_1_0", "ENVELOPEENTRY_USERTEXTRIGHT"));

        // This text is 44 characters, 45 with the "!", so only the first 40 are kept: it ends at
        // "week, o".
        String longStatement = "A grandmother who visits twice a week, often";
        type(field(who, 3, true), longStatement + "!");
        assertEquals(longStatement.substring(0, 40), column(app, "ENVELOPEENTRIES", "ENVELOPEENTRY_ID", id + "_1_3", "ENVELOPEENTRY_USERTEXTLEFT"));

        // Text set while another field has the focus (as the code sets it) is not saved.
        field(who, 4, true).setText("Not typed");
        // The row exists with empty text, because the column comes back as "" rather than null.
        assertEquals("", column(app, "ENVELOPEENTRIES", "ENVELOPEENTRY_ID", id + "_1_4", "ENVELOPEENTRY_USERTEXTLEFT"));
    }

    /**
     * Returns the fragment only while its dialog is showing, so waitFor and stillNot test for a
     * visible offer, not just a fragment left in the manager.
     */
    private static DialogFragment autofillDialog(EnvelopeDetailActivity detail) {
        DialogFragment dialog = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("AUTOFILL_STATEMENTS_DIALOG_FRAGMENT_TAG");
        return dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing() ? dialog : null;
    }

    @Test
    public void whereAutofillIsOfferedOnceCopiesAnotherEnvelopesWhereAndSkipsCompletedOnes() throws Exception {
        // The other envelope gets two where statements and becomes the one offered for copying;
        // the new envelope is the one opened.
        String other = EnvelopeHelper.createNewEnvelope(app);
        storeStatement(app, other + "_4_0", "Small flat");
        storeStatement(app, other + "_4_1", "Near the school");
        String id = EnvelopeHelper.createNewEnvelope(app);

        // Offered on the where tab; "no" copies nothing, and it is not offered again.
        ActivityController<EnvelopeDetailActivity> controller = Robolectric.buildActivity(EnvelopeDetailActivity.class,
                EnvelopeTesting.detailIntent(app, id)).setup().visible();
        EnvelopeDetailActivity detail = controller.get();
        showSegment(detail, 4);
        assertTrue(waitFor(() -> autofillDialog(detail) != null));
        autofillDialog(detail).getDialog().findViewById(R.id.autofill_statements_button_no).performClick();
        // Leaving the where tab and coming back in the same activity must not show the offer
        // again.
        showSegment(detail, 1);
        showSegment(detail, 4);
        assertTrue(stillNot(() -> autofillDialog(detail) != null));

        // Turned, the screen is made again with the pages restored from its saved state: the
        // restored where page is told when its tab is selected, and offers it once more.
        showSegment(detail, 1);
        // recreate destroys the activity and builds a new one from its saved state, as happens
        // when the screen turns.
        controller.recreate();
        EnvelopeDetailActivity turned = controller.get();
        showSegment(turned, 4);
        assertTrue(waitFor(() -> autofillDialog(turned) != null));
        autofillDialog(turned).getDialog().findViewById(R.id.autofill_statements_button_no).performClick();
        turned.finish();

        // Reopened, it is offered again: choosing the other envelope copies its where statements.
        EnvelopeDetailActivity again = open(app, id);
        EnvelopeActivitySegmentContentFragment where = showSegment(again, 4);
        assertTrue(waitFor(() -> autofillDialog(again) != null));
        RecyclerView choices = autofillDialog(again).getDialog().findViewById(R.id.autofill_statements_envelope_list);
        waitFor(() -> choices.findViewHolderForAdapterPosition(0) != null);
        // The first choice is titled with the other envelope's stored name.
        assertEquals(column(app, "ENVELOPES", "ENVELOPE_ID", other, "ENVELOPE_TEXT"),
                ((TextView) choices.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.autofill_statements_envelope_item_title)).getText().toString());
        choices.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The copy lands after a load, so the wait is on the second field; the first field and its
        // stored column are then checked at once.
        assertTrue(waitFor(() -> "Near the school".equals(field(where, 1, true).getText().toString())));
        assertEquals("Small flat", field(where, 0, true).getText().toString());
        assertEquals("Small flat", column(app, "ENVELOPEENTRIES", "ENVELOPEENTRY_ID", id + "_4_0", "ENVELOPEENTRY_USERTEXTSUBMIT"));
        again.finish();

        // A completed envelope is not offered it.
        String completed = EnvelopeHelper.createNewEnvelope(app);
        complete(app, completed);
        EnvelopeDetailActivity done = open(app, completed);
        showSegment(done, 4);
        // A completed envelope's where tab shows no offer within about a second.
        assertTrue(stillNot(() -> autofillDialog(done) != null));
    }

    @Test
    public void completedEnvelopesOverviewComposesTheFeedbackEmail() throws Exception {
        String id = EnvelopeHelper.createNewEnvelope(app);
        complete(app, id);
        EnvelopeDetailActivity detail = open(app, id);
        TextView button = detail.findViewById(R.id.envelope_detail_overview_suggest_theories);
        // On a completed envelope the overview's theory button changes its text to the
        // send-feedback title.
        assertEquals(app.getString(R.string.envelope_detail_overview_send_feedback_title), button.getText().toString());

        // The mailto activity is registered before the click so the SENDTO intent has an activity
        // to go to.
        addMailApp(app);
        button.performClick();
        Intent email = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals(app.getString(R.string.email_envelopematches_to), email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals(app.getString(R.string.email_envelopematches_subject), email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(app.getString(R.string.email_envelopematches_body), email.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void envelopeNumbersRunOnAndStatusCountsEachSegmentsStatements() {
        // Calls EnvelopeHelper directly; no activity is involved.
        assertEquals("1", EnvelopeHelper.createNewEnvelope(app));
        assertEquals("2", EnvelopeHelper.createNewEnvelope(app));
        // Envelope 1 gets two who entries and one what entry; entry 2_2_0 belongs to envelope 2
        // and must not be counted.
        storeStatement(app, "1_1_0", "Age: 4 years 0 months");
        storeStatement(app, "1_1_5", "Brother, 9");
        storeStatement(app, "1_3_2", "Missed school");
        storeStatement(app, "2_2_0", "Another envelope's");

        android.support.v4.util.ArrayMap<Integer, Integer> counts = EnvelopeHelper.envelopeSegmentCompletedEntriesMap(null, app, "1");
        assertEquals(2, (int) counts.get(EnvelopeHelper.ENVELOPE_SEGMENT_WHO));
        assertEquals(0, (int) counts.get(EnvelopeHelper.ENVELOPE_SEGMENT_WHY));
        assertEquals(1, (int) counts.get(EnvelopeHelper.ENVELOPE_SEGMENT_WHAT));
        assertEquals(0, (int) counts.get(EnvelopeHelper.ENVELOPE_SEGMENT_WHERE));
        // The combined count is the number of segments with at least one entry: who and what make
        // 2.
        assertEquals(2, (int) counts.get(EnvelopeHelper.ENVELOPE_SEGMENT_COMBINED_COUNT_OF_SEGMENTS_WITH_AN_ENTRY));

        // Two completed quadrants pick status_2, while the completed flag picks status_5 even with
        // none counted.
        assertEquals(R.drawable.ic_envelope_status_2, EnvelopeHelper.envelopeStatusDrawableResForCompletedQuadrants(2, false));
        assertEquals(R.drawable.ic_envelope_status_5, EnvelopeHelper.envelopeStatusDrawableResForCompletedQuadrants(0, true));
        // Segment 1 index 2 adds its label to the text; segment 2 returns the text as given.
        assertEquals("Race/Ethnicity: Irish", EnvelopeHelper.userTextSubmit(1, 2, "Irish", ""));
        assertEquals("Irish", EnvelopeHelper.userTextSubmit(2, 2, "Irish", ""));
    }
}
