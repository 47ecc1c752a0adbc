package com.zalveren.yourcriticalfriend;

import static com.zalveren.yourcriticalfriend.AppTesting.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zalveren.yourcriticalfriend.activity.EnvelopeDetailActivity;
import com.zalveren.yourcriticalfriend.activity.SocialWorkTheoryActivity;
import com.zalveren.yourcriticalfriend.fragment.EnvelopeActivitySegmentContentFragment;
import com.zalveren.yourcriticalfriend.helper.EnvelopeHelper;
import com.zalveren.yourcriticalfriend.helper.HomeMenuHelper;
import com.zalveren.yourcriticalfriend.provider.SWTContract;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the envelope tests share: opening an envelope as its list does, its pages and rows. */
class EnvelopeTesting {

    /** The message of the support AlertDialog shown last. */
    static String latestDialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** The intent EnvelopeListContentFragment opens an envelope with. */
    static Intent detailIntent(Context context, String envelopeId) {
        Intent intent = SocialWorkTheoryActivity.getLaunchActivityIntent(context, EnvelopeDetailActivity.class, HomeMenuHelper.SECTION_IDENTIFIER_ENVELOPEACTIVITY);
        intent.putExtra(EnvelopeDetailActivity.EXTRA_ENVELOPE_ID, envelopeId);
        intent.putExtra(EnvelopeDetailActivity.EXTRA_ENVELOPE_SEGMENT, EnvelopeHelper.ENVELOPE_SEGMENT_OVERVIEW);
        return intent;
    }

    static EnvelopeDetailActivity open(Context context, String envelopeId) throws InterruptedException {
        EnvelopeDetailActivity activity = Robolectric.buildActivity(EnvelopeDetailActivity.class,
                detailIntent(context, envelopeId)).setup().visible().get();
        waitFor(() -> activity.findViewById(R.id.envelope_detail_overview_suggest_theories).isEnabled());
        return activity;
    }

    /** Selects the tab as a tap on it does and waits until that page has loaded its entries. */
    static EnvelopeActivitySegmentContentFragment showSegment(EnvelopeDetailActivity activity, int segment) throws InterruptedException {
        ((ViewPager) activity.findViewById(R.id.content_viewpager)).setCurrentItem(segment);
        EnvelopeActivitySegmentContentFragment[] page = new EnvelopeActivitySegmentContentFragment[1];
        boolean loaded = waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof EnvelopeActivitySegmentContentFragment && ((EnvelopeActivitySegmentContentFragment) f).envelopeSegment == segment
                        && f.getView() != null) page[0] = (EnvelopeActivitySegmentContentFragment) f;
            }
            // The envelope has loaded: the rows (or, once completed, the matches) show.
            return page[0] != null && (page[0].getView().findViewById(R.id.envelopeitem_list_completed).getVisibility() == View.VISIBLE
                    || !activity.getString(R.string.envelope_entry_header_description_loading).equals(
                    ((TextView) page[0].getView().findViewById(R.id.envelope_segment_header_description_smartphone)).getText().toString()));
        });
        if (!loaded) throw new AssertionError("segment " + segment + " did not load");
        return page[0];
    }

    /** The left (or right) field of a statement row of a segment page. */
    static EditText field(Fragment page, int row, boolean left) {
        ViewGroup rows = page.getView().findViewById(R.id.envelopeitem_list_editing_container);
        return rows.getChildAt(row).findViewById(left ? R.id.entry_left_text : R.id.entry_right_text);
    }

    /** Types as a user does: the tap focuses the field, then the text goes in. */
    static void type(EditText field, String text) {
        field.requestFocus();
        field.append(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String column(Context context, String table, String idColumn, String id, String column) {
        try (Cursor c = context.getContentResolver().query(SWTContract.buildUriForEntities(table),
                SWTContract.getProjection(table), idColumn + " = ?", new String[]{id}, null)) {
            return c.moveToFirst() ? c.getString(c.getColumnIndex(column)) : null;
        }
    }

    /** Stores a statement as the text watcher does. */
    static void storeStatement(Context context, String entryId, String text) {
        ContentValues values = new ContentValues();
        values.put("ENVELOPEENTRY_USERTEXTLEFT", text);
        values.put("ENVELOPEENTRY_USERTEXTSUBMIT", text);
        context.getContentResolver().update(SWTContract.buildUriForEntities("ENVELOPEENTRIES"), values,
                "ENVELOPEENTRY_ID = ?", new String[]{entryId});
    }

    /** Marks the envelope completed as SuggestTheoriesWorkerFragment does after a suggestion. */
    static void complete(Context context, String envelopeId) {
        ContentValues values = new ContentValues();
        values.put("ENVELOPE_COMPLETED", 1);
        context.getContentResolver().update(SWTContract.buildUriForEntities("ENVELOPES"), values,
                "ENVELOPE_ID = ?", new String[]{envelopeId});
    }
}
