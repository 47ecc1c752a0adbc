/*
 * Robolectric tests of an envelope detail screen's suggest-theories dialog, its enter-code dialog
 * and the stored theory matches. suggestDialog builds a fresh envelope with three statements,
 * opens it, taps the suggest button and waits until the dialog fragment is showing; the other
 * helpers look up showing dialog fragments by tag and read their buttons and fields. The
 * pay-button tests push subscription states straight into the fragment, while the code test sends
 * a real request and listens for the worker's callbacks. The match test writes THEORIES and
 * THEORYMATCHES rows through the content provider, completes the envelope, and follows the match
 * cards to the theory page or the e-mail intent. Only the code test starts the content server
 * itself.
 */
package com.zalveren.yourcriticalfriend;

import static com.zalveren.yourcriticalfriend.AppTesting.addMailApp;
import static com.zalveren.yourcriticalfriend.EnvelopeTesting.column;
import static com.zalveren.yourcriticalfriend.EnvelopeTesting.complete;
import static com.zalveren.yourcriticalfriend.EnvelopeTesting.latestDialogMessage;
import static com.zalveren.yourcriticalfriend.EnvelopeTesting.open;
import static com.zalveren.yourcriticalfriend.EnvelopeTesting.showSegment;
import static com.zalveren.yourcriticalfriend.AppTesting.stillNot;
import static com.zalveren.yourcriticalfriend.EnvelopeTesting.storeStatement;
import static com.zalveren.yourcriticalfriend.AppTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalveren.yourcriticalfriend.activity.EnvelopeDetailActivity;
import com.zalveren.yourcriticalfriend.activity.SocialWorkTheoryWorkerActivity;
import com.zalveren.yourcriticalfriend.activity.TheoryActivity;
import com.zalveren.yourcriticalfriend.fragment.EnvelopeActivitySegmentContentFragment;
import com.zalveren.yourcriticalfriend.fragment.SocialWorkTheoryWorkerFragment;
import com.zalveren.yourcriticalfriend.fragment.SuggestTheoriesDialogFragment;
import com.zalveren.yourcriticalfriend.fragment.SuggestTheoriesWorkerFragment;
import com.zalveren.yourcriticalfriend.helper.DataHelper;
import com.zalveren.yourcriticalfriend.helper.EnvelopeHelper;
import com.zalveren.yourcriticalfriend.provider.SWTContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import uk.co.dalmera.common.api.AHAPIResult;

/** Suggest theories: the dialog, the subscription and code paths, the server's refusal, matches. */
@RunWith(RobolectricTestRunner.class)
public class SuggestTheoriesTest {

    /**
     * The Robolectric application, used by every helper to create envelopes, store statements,
     * format strings and write rows through its content resolver.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** An envelope with three statements, open on its overview, its suggest dialog showing. */
    private SuggestTheoriesDialogFragment suggestDialog(EnvelopeDetailActivity[] opened) throws Exception {
        // Statement ids are built as envelopeId_section_entry, so for an envelope id of 1 the
        // three statements below are "1_1_1", "1_3_0" and "1_4_0": one in each of sections 1, 3
        // and 4, which the count test expects as 3.
        String id = EnvelopeHelper.createNewEnvelope(app);
        storeStatement(app, id + "_1_1", "Gender: Female");
        storeStatement(app, id + "_3_0", "Missed school");
        storeStatement(app, id + "_4_0", "Small flat");
        // The array is an out-parameter: the method returns the fragment, so the activity reaches
        // the caller through opened[0].
        EnvelopeDetailActivity detail = opened[0] = open(app, id);
        detail.findViewById(R.id.envelope_detail_overview_suggest_theories).performClick();
        // waitFor polls until dialog() returns non-null, that is until a fragment is added under
        // the tag and its Dialog exists and is showing.
        waitFor(() -> dialog(detail, SuggestTheoriesDialogFragment.SUGGEST_THEORIES_DIALOG_FRAGMENT_TAG) != null);
        // The fragment is looked up again because the waited-for lambda yields only a boolean.
        return (SuggestTheoriesDialogFragment) dialog(detail, SuggestTheoriesDialogFragment.SUGGEST_THEORIES_DIALOG_FRAGMENT_TAG);
    }

    /**
     * Returns null unless the tag finds a fragment whose Dialog exists and is showing, so a
     * dismissed or not yet created dialog counts as absent; waitFor conditions and the test's
     * assertions depend on that. A tag naming a fragment that is not a DialogFragment would fail
     * the cast.
     */
    private static DialogFragment dialog(EnvelopeDetailActivity detail, String tag) {
        DialogFragment dialog = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag(tag);
        return dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing() ? dialog : null;
    }

    /**
     * The pay button is looked up in the dialog's own view tree, not the activity's, since the
     * dialog content lives in its own window.
     */
    private static Button payButton(DialogFragment dialog) {
        return dialog.getDialog().findViewById(R.id.suggest_theories_dialog_pay_button);
    }

    @Test
    public void suggestDialogCountsTheStatementsAndPayingLeavesItUnpaidWithoutARequest() throws Exception {
        EnvelopeDetailActivity[] detail = new EnvelopeDetailActivity[1];
        SuggestTheoriesDialogFragment dialog = suggestDialog(detail);
        // The count string is formatted with 3, matching the three statements stored by
        // suggestDialog.
        assertEquals(app.getString(R.string.suggest_theories_dialog_statement_count, 3),
                ((TextView) dialog.getDialog().findViewById(R.id.suggest_theories_dialog_statement_count)).getText().toString());
        // The billing stand-in lists the subscription's price and no purchase.
        assertTrue(waitFor(() -> "Subscribe for £4.99".equals(payButton(dialog).getText().toString())));

        // The tap runs the purchase flow; with no purchase made, nothing should go on to the
        // suggest request.
        payButton(dialog).performClick();
        // The purchase flow ends without a purchase: no request starts.
        assertTrue(stillNot(() -> detail[0].getTaskStatus(SuggestTheoriesWorkerFragment.FRAGMENT_ID)
                != SocialWorkTheoryWorkerActivity.TASK_STATUS_NOT_STARTED_OR_CANCELLED));
        // 1 is the state that the next test shows gives the not-subscribed label, and the label
        // still carries the price.
        assertEquals(1, detail[0].getEnvelopeSubscriptionState());
        assertEquals("Subscribe for £4.99", payButton(dialog).getText().toString());
        assertTrue(dialog.getDialog().isShowing());
    }

    @Test
    public void payButtonFollowsTheSubscriptionStateAndPrice() throws Exception {
        // The activity is not needed here, so the out-array is thrown away.
        SuggestTheoriesDialogFragment dialog = suggestDialog(new EnvelopeDetailActivity[1]);
        Button pay = payButton(dialog);
        // Arguments are state, price, purchase and billing availability; state 0 with billing 0
        // gives the loading label and a disabled button.
        dialog.onEnvelopeSubscriptionChanged(0, null, null, 0);
        assertFalse(pay.isEnabled());
        assertEquals(app.getString(R.string.suggest_theories_dialog_pay_button_loading), pay.getText().toString());
        // State 1 with no price falls back to the not-subscribed label without a price.
        dialog.onEnvelopeSubscriptionChanged(1, null, null, 1);
        assertTrue(pay.isEnabled());
        assertEquals(app.getString(R.string.suggest_theories_dialog_pay_button_not_subscribed_no_price), pay.getText().toString());
        // With a price, the not-subscribed label is formatted with it, giving the "Subscribe for
        // £4.99" text seen in the first test.
        dialog.onEnvelopeSubscriptionChanged(1, "£4.99", null, 1);
        assertEquals(app.getString(R.string.suggest_theories_dialog_pay_button_not_subscribed, "£4.99"), pay.getText().toString());
        // State 2 is subscribed; the price is then not part of the label.
        dialog.onEnvelopeSubscriptionChanged(2, "£4.99", null, 1);
        assertEquals(app.getString(R.string.suggest_theories_dialog_pay_button_subscribed), pay.getText().toString());
        // State 3 is a failed query; the button stays enabled so a tap can retry.
        dialog.onEnvelopeSubscriptionChanged(3, null, null, 1);
        assertTrue(pay.isEnabled());
        assertEquals(app.getString(R.string.suggest_theories_dialog_pay_button_failed_retry), pay.getText().toString());
        // Billing not available wins over every state.
        dialog.onEnvelopeSubscriptionChanged(0, null, null, 2);
        assertTrue(pay.isEnabled());
        assertEquals(app.getString(R.string.suggest_theories_dialog_pay_button_billing_not_available), pay.getText().toString());
    }

    /**
     * Callers must have the enter-code dialog showing; otherwise dialog() returns null and the
     * call fails.
     */
    private static EditText codeField(EnvelopeDetailActivity detail) {
        return dialog(detail, "ENTER_CODE_DIALOG_FRAGMENT_TAG").getDialog().findViewById(R.id.enter_code_edittext);
    }

    /**
     * The fragment's Dialog is cast to AlertDialog because getButton belongs to it; the positive
     * button submits the code.
     */
    private static Button submit(EnvelopeDetailActivity detail) {
        return ((AlertDialog) dialog(detail, "ENTER_CODE_DIALOG_FRAGMENT_TAG").getDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Opens a fresh suggest dialog, taps its code button and waits for the enter-code dialog;
     * returns the activity, which the code helpers need.
     */
    private EnvelopeDetailActivity enterCodeDialog() throws Exception {
        EnvelopeDetailActivity[] detail = new EnvelopeDetailActivity[1];
        suggestDialog(detail).getDialog().findViewById(R.id.suggest_theories_dialog_code_button).performClick();
        assertTrue(waitFor(() -> dialog(detail[0], "ENTER_CODE_DIALOG_FRAGMENT_TAG") != null));
        return detail[0];
    }

    /**
     * Submit follows the field's text both ways: disabled while empty, enabled on one character,
     * disabled again when cleared.
     */
    @Test
    public void anEmptyCodeCannotBeSubmitted() throws Exception {
        EnvelopeDetailActivity detail = enterCodeDialog();
        assertFalse(submit(detail).isEnabled());
        codeField(detail).setText("A");
        assertTrue(submit(detail).isEnabled());
        codeField(detail).setText("");
        assertFalse(submit(detail).isEnabled());
    }

    @Test
    public void aCodeGoesToTheServerWhichRefusesItAndTheRefusalIsShown() throws Exception {
        // Started here because this test sends a request; the other tests in this class make none.
        ContentServerProcess.start();
        EnvelopeDetailActivity detail = enterCodeDialog();
        AHAPIResult[] answer = new AHAPIResult[1];
        Integer[] started = new Integer[1];
        // Records the task id from onStarted and the result from onComplete; the other callbacks
        // are ignored.
        detail.addCallbackListener(new SocialWorkTheoryWorkerFragment.SocialWorkTheoryWorkerFragmentTaskCallbacks() {
            public void onStarted(Integer id) {
                started[0] = id;
            }
            public void onProgressUpdate(Integer id, int percent) { }
            public void onCancelled(Integer id) { }
            public void onHasResponseInBackground(Integer id, AHAPIResult result) { }
            public void onComplete(Integer id, AHAPIResult result, boolean purge) {
                answer[0] = result;
            }
        });
        codeField(detail).setText("ABC123");
        submit(detail).performClick();
        // The request runs off the main thread, so the test polls until onComplete has filled in
        // the answer.
        assertTrue(waitFor(() -> answer[0] != null));
        // The recorded Integer must be the suggest worker's FRAGMENT_ID, and that worker fragment
        // must be attached under its TAG.
        assertEquals(SuggestTheoriesWorkerFragment.FRAGMENT_ID, started[0]);
        assertTrue(detail.getSupportFragmentManager().findFragmentByTag(SuggestTheoriesWorkerFragment.TAG) instanceof SuggestTheoriesWorkerFragment);
        // The server's own answer: refused, not a failed connection.
        assertEquals("error", answer[0].status);
        assertFalse(answer[0].success);
        // The loading dialog showed while the request ran, and is gone.
        int loading = 0;
        // Counts every dialog shown with the loading-matches message: exactly one must have shown,
        // and it must be closed by now.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            TextView message = shown.findViewById(android.R.id.message);
            if (message != null && message.getText().toString().equals(app.getString(R.string.loading_matches_dialog_message))) {
                loading++;
                assertFalse(shown.isShowing());
            }
        }
        assertEquals(1, loading);
        // The error dialog wraps the suggest-theories error text in the generic with-description
        // message.
        assertEquals(app.getString(R.string.error_message_with_description, app.getString(R.string.error_suggest_theories)),
                latestDialogMessage());
        // Nothing was stored and the envelope stays open for statements.
        assertEquals("0", column(app, "ENVELOPES", "ENVELOPE_ID", "1", "ENVELOPE_COMPLETED"));
    }

    /**
     * Takes column/value pairs in turn and stores every value as String.valueOf, so 1700000000
     * goes in as "1700000000". An odd count of arguments leaves the last column without a value
     * and throws ArrayIndexOutOfBoundsException.
     */
    private void store(String table, Object... columnsAndValues) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            values.put((String) columnsAndValues[i], String.valueOf(columnsAndValues[i + 1]));
        }
        app.getContentResolver().insert(SWTContract.buildUriForEntities(table), values);
    }

    /** A match row as SuggestTheoriesWorkerFragment.processTheoryMatches stores it. */
    private void storeMatch(String envelopeId, int section, int entry, int match, String theoryId) {
        // For envelope "1", section 1, entry 0 and match 0 this gives THEORYMATCH_ID "1_1_0_0" and
        // THEORYMATCH_ENVELOPEENTRY "1_1_0"; the entry id is the statement's own id, which links
        // the match to it.
        store("THEORYMATCHES", "THEORYMATCH_ID", envelopeId + "_" + section + "_" + entry + "_" + match,
                "THEORYMATCH_JUMPTOTEXT", "", "THEORYMATCH_THEORY", theoryId,
                "THEORYMATCH_ENVELOPEENTRY", envelopeId + "_" + section + "_" + entry,
                "THEORYMATCH_ORDER", match, "THEORYMATCH_SECTION", section, "THEORYMATCH_ENVELOPE", envelopeId);
    }

    @Test
    public void storedMatchesShowPerStatementAndOpenTheTheoryOrTheNoMatchesEmail() throws Exception {
        // Two statements in section 1, entries 0 and 1, each of which gets one match below.
        String id = EnvelopeHelper.createNewEnvelope(app);
        storeStatement(app, id + "_1_0", "Age: 15 years 0 months");
        storeStatement(app, id + "_1_1", "Gender: Female");
        // The content folders are made before setTheoryContent writes the theory's HTML for id
        // "7".
        AppTesting.makeContentFolders();
        DataHelper.setTheoryContent(app, "7", "<p>Attachment is a lasting bond.</p>");
        store("THEORIES", "THEORY_ID", "7", "THEORY_LASTUPDATED", 1700000000, "THEORY_TITLE", "Attachment theory");
        storeMatch(id, 1, 0, 0, "7");
        // The second statement is matched to the no-theory placeholder rather than a THEORIES row.
        storeMatch(id, 1, 1, 0, EnvelopeHelper.THEORY_MATCH_NO_THEORY_PLACEHOLDER);
        // Completing the envelope makes the segment list its matches instead of the editable
        // statements, as the GONE editing container below confirms.
        complete(app, id);

        EnvelopeDetailActivity detail = open(app, id);
        // Only one of the two matches names a real theory, so the map's "who" count is 1, as is
        // the header's plural count.
        TextView whoCount = detail.findViewById(R.id.content_envelope_detail_map_large).findViewById(R.id.envelope_map_count_who);
        assertTrue(waitFor(() -> "1".equals(whoCount.getText().toString())));
        EnvelopeActivitySegmentContentFragment who = showSegment(detail, 1);
        RecyclerView matches = who.getView().findViewById(R.id.envelopeitem_list_completed);
        // Waits until both rows are counted and the second is laid out, so its view holder can be
        // read.
        assertTrue(waitFor(() -> matches.getAdapter().getItemCount() == 2 && matches.findViewHolderForAdapterPosition(1) != null));
        assertEquals(View.GONE, who.getView().findViewById(R.id.envelopeitem_list_editing_container).getVisibility());
        assertEquals(app.getResources().getQuantityString(R.plurals.envelope_segment_description_matched_theories_count, 1, 1),
                ((TextView) who.getView().findViewById(R.id.envelope_segment_header_description_smartphone)).getText().toString());
        View first = matches.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Age: 15 years 0 months", ((TextView) first.findViewById(R.id.entry_title)).getText().toString());
        assertEquals("Attachment theory", ((TextView) first.findViewById(R.id.entry_theory_title)).getText().toString());
        View second = matches.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(app.getString(R.string.envelope_entry_no_theories_title), ((TextView) second.findViewById(R.id.entry_theory_title)).getText().toString());

        // A matched theory opens on its stored page.
        first.findViewById(R.id.envelope_entry_match_card).performClick();
        // The card tap starts TheoryActivity with the theory id "7" as a string extra.
        Intent theory = shadowOf(detail).getNextStartedActivity();
        assertEquals(TheoryActivity.class.getName(), theory.getComponent().getClassName());
        assertEquals("7", theory.getStringExtra(TheoryActivity.EXTRA_THEORY_ID));
        // The page title comes from the stored THEORIES row and the web view from the stored HTML,
        // both set up above.
        TheoryActivity page = Robolectric.buildActivity(TheoryActivity.class, theory).setup().visible().get();
        assertTrue(waitFor(() -> "Attachment theory".equals(page.getTitle().toString())));
        WebView web = page.findViewById(R.id.content_webview);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Attachment is a lasting bond."));
        // Started without a theory, it closes at once.
        theory.removeExtra(TheoryActivity.EXTRA_THEORY_ID);
        // Only create() is run, since the activity is already finishing by the end of onCreate.
        assertTrue(Robolectric.buildActivity(TheoryActivity.class, theory).create().get().isFinishing());

        // No match: the e-mail about it.
        addMailApp(app);
        second.findViewById(R.id.envelope_entry_match_card).performClick();
        Intent email = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals(app.getString(R.string.email_nomatches_subject), email.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
