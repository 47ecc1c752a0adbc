/*
 * Creates envelopes and their entry rows through the content provider, and maps envelope segment
 * numbers to the strings, drawables and names the app shows or submits. createNewEnvelope writes
 * one envelope row plus a fixed grid of empty entries. envelopeSegmentCompletedEntriesMap later
 * reads those entries back and counts, per segment, how many hold user text, and that count can
 * feed envelopeStatusDrawableResForCompletedQuadrants. Segments 1 to 4 are the editable parts of
 * an envelope. Segment 0 is the overview, which gets no entry rows and falls to the default case
 * in the three string-resource lookups.
 */
package com.zalveren.yourcriticalfriend.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.util.ArrayMap;

import com.zalveren.yourcriticalfriend.R;
import com.zalveren.yourcriticalfriend.provider.SWTContract;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

public class EnvelopeHelper {
    /**
     * Segment numbers double as the ENVELOPEENTRY_SECTION column value and as keys in the
     * completed-entries map. WHO to WHERE must stay consecutive because createNewEnvelope loops
     * from WHO up to WHERE.
     */
    public static final int ENVELOPE_SEGMENT_OVERVIEW = 0;
    public static final int ENVELOPE_SEGMENT_WHO = 1;
    public static final int ENVELOPE_SEGMENT_WHY = 2;
    public static final int ENVELOPE_SEGMENT_WHAT = 3;
    public static final int ENVELOPE_SEGMENT_WHERE = 4;

    public static final int ENVELOPE_SEGMENT_NOT_FOUND = -1;
    /**
     * Shares the value 0 with ENVELOPE_SEGMENT_OVERVIEW, so in the map from
     * envelopeSegmentCompletedEntriesMap key 0 holds the number of segments that have text, not an
     * overview count.
     */
    public static final int ENVELOPE_SEGMENT_COMBINED_COUNT_OF_SEGMENTS_WITH_AN_ENTRY = 0;

    /**
     * Entry positions within the WHO segment, matched against the item number by userTextSubmit to
     * build labelled answers.
     */
    public static final int ENVELOPE_SEGMENT_WHO_ITEM_AGE = 0;
    public static final int ENVELOPE_SEGMENT_WHO_ITEM_GENDER = 1;
    public static final int ENVELOPE_SEGMENT_WHO_ITEM_RACEETHNICITY = 2;

    public static final String THEORY_MATCH_NO_THEORY_PLACEHOLDER = "THEORY_MATCH_NO_THEORY_PLACEHOLDER";

    /**
     * Returns the new envelope's ID as a string, which is also the prefix of every entry ID it
     * creates. The envelope row is inserted before its entries, and observers are notified once,
     * after the whole grid of rows exists.
     */
    public static String createNewEnvelope(Context context){
        Uri envelopesUri = SWTContract.buildUriForEntities("ENVELOPES");
        Uri envelopeentriesUri = SWTContract.buildUriForEntities("ENVELOPEENTRIES");

        int id = DataHelper.nextEnvelopeNumber(context);
        String envelopeID = String.valueOf(id);

        ContentValues cv = new ContentValues();

        // The default-locale medium date is stored inside the name, so a later locale change does
        // not rename existing envelopes.
        String localizedDate = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault()).format(new Date());
        String envelopeName = context.getString(R.string.envelope_name_template, id, localizedDate);

        cv.put("ENVELOPE_ID", envelopeID);
        cv.put("ENVELOPE_COMPLETED", 0);
        cv.put("ENVELOPE_CREATED", timestampNow());
        cv.put("ENVELOPE_TEXT", envelopeName);
        context.getContentResolver().insert(envelopesUri, cv);

        // Four segments times ten items gives 40 entry rows per envelope, all with empty texts, so
        // counting code can treat an empty string as an unfilled entry.
        for (int segment = ENVELOPE_SEGMENT_WHO; segment <= ENVELOPE_SEGMENT_WHERE; segment++){
            for (int item = 0; item < 10; item++){
                // For example envelope 7, segment WHY, item 3 gives the ID "7_2_3".
                String combinedID = envelopeID + "_" + segment + "_" + item;
                // The same ContentValues object is reused, so clearing it drops the envelope
                // columns put above before each entry insert.
                cv.clear();
                cv.put("ENVELOPEENTRY_ID", combinedID);
                cv.put("ENVELOPEENTRY_ORDER", item);
                cv.put("ENVELOPEENTRY_SECTION", segment);
                cv.put("ENVELOPEENTRY_USERTEXTLEFT", "");
                cv.put("ENVELOPEENTRY_USERTEXTRIGHT", "");
                cv.put("ENVELOPEENTRY_USERTEXTSUBMIT", "");
                cv.put("ENVELOPEENTRY_ENVELOPE", envelopeID);
                context.getContentResolver().insert(envelopeentriesUri, cv);
            }
        }

        // Notifies observers of both tables so lists of envelopes and of their entries both
        // refresh.
        context.getContentResolver().notifyChange(envelopesUri, null);
        context.getContentResolver().notifyChange(envelopeentriesUri, null);

        return envelopeID;
    }

    // UTC time
    public static long timestampNow(){
        // Whole seconds since the epoch, truncated by integer division; for example 1500 ms
        // becomes 1.
        return System.currentTimeMillis() / 1000;
    }

    @StringRes
    public static int examplesStringResForSegment(int segment){
        // Unknown segments, the overview included, only print a stack trace and fall through to
        // the dialog title string below instead of throwing.
        switch(segment){
            case ENVELOPE_SEGMENT_WHO:
                return R.string.envelope_entry_examples_dialog_message_who;
            case ENVELOPE_SEGMENT_WHY:
                return R.string.envelope_entry_examples_dialog_message_why;
            case ENVELOPE_SEGMENT_WHAT:
                return R.string.envelope_entry_examples_dialog_message_what;
            case ENVELOPE_SEGMENT_WHERE:
                return R.string.envelope_entry_examples_dialog_message_where;
            default:
                new Exception("Unknown envelope segment: " + segment).printStackTrace();
        }
        return R.string.envelope_entry_examples_dialog_title;
    }

    @StringRes
    public static int headerTitleStringResForSegment(int segment){
        // An unknown segment prints a stack trace and falls back to the WHO title rather than
        // failing; the description lookup below does the same with the WHO description.
        switch (segment) {
            case ENVELOPE_SEGMENT_WHO:
                return R.string.envelope_entry_header_title_who;
            case ENVELOPE_SEGMENT_WHY:
                return R.string.envelope_entry_header_title_why;
            case ENVELOPE_SEGMENT_WHAT:
                return R.string.envelope_entry_header_title_what;
            case ENVELOPE_SEGMENT_WHERE:
                return R.string.envelope_entry_header_title_where;
            default:
                new Exception("Unknown envelope segment: " + segment).printStackTrace();
        }
        return R.string.envelope_entry_header_title_who;
    }

    @StringRes
    public static int headerDescriptionStringResForSegment(int segment){
        switch (segment) {
            case ENVELOPE_SEGMENT_WHO:
                return R.string.envelope_entry_header_description_who;
            case ENVELOPE_SEGMENT_WHY:
                return R.string.envelope_entry_header_description_why;
            case ENVELOPE_SEGMENT_WHAT:
                return R.string.envelope_entry_header_description_what;
            case ENVELOPE_SEGMENT_WHERE:
                return R.string.envelope_entry_header_description_where;
            default:
                new Exception("Unknown envelope segment: " + segment).printStackTrace();
        }
        return R.string.envelope_entry_header_description_who;
    }

    @DrawableRes
    public static int envelopeStatusDrawableResForCompletedQuadrants(int completedQuadrants, boolean medicineEntryIncluded){
        // An included medicine entry overrides the quadrant count and always selects the status-5
        // icon.
        if (medicineEntryIncluded)
            return R.drawable.ic_envelope_status_5;

        switch (completedQuadrants){
            case 0:
                return R.drawable.ic_envelope_status_0;
            case 1:
                return R.drawable.ic_envelope_status_1;
            case 2:
                return R.drawable.ic_envelope_status_2;
            case 3:
                return R.drawable.ic_envelope_status_3;
            case 4:
                return R.drawable.ic_envelope_status_4;
            default:
                // Counts outside 0 to 4 print a stack trace and fall back to the status-0 icon.
                new Exception("Unknown completedQuadrants number: " + completedQuadrants).printStackTrace();
        }
        return R.drawable.ic_envelope_status_0;
    }

    /**
     * Counts filled entries per segment for one envelope, using the caller's cursor when given or
     * querying the provider by envelopeID otherwise. Keys 1 to 4 hold each segment's number of
     * entries whose left or right text is non-empty; key 0 holds how many of those segments have
     * at least one. For example WHO 2, WHY 0, WHAT 1, WHERE 0 gives key 0 the value 2.
     */
    public static ArrayMap<Integer, Integer> envelopeSegmentCompletedEntriesMap(@Nullable Cursor envelopeEntriesCursor, @Nullable Context context, @Nullable String envelopeID){
        // A cursor queried here is closed here; a caller's cursor stays open.
        boolean closeCursor = envelopeEntriesCursor == null;
        if (envelopeEntriesCursor == null){
            if (context == null || envelopeID == null) {
                new Exception("You must pass either an envelopeEntriesCursor or (context AND envelopeId)").printStackTrace();
            }

            envelopeEntriesCursor = context.getContentResolver().query(SWTContract.buildUriForEntities("ENVELOPEENTRIES"),
                    SWTContract.getProjection("ENVELOPEENTRIES"),
                    "ENVELOPEENTRY_ENVELOPE = ?",
                    new String[]{ envelopeID},
                    "ENVELOPEENTRY_ORDER ASC");
        }
        // Rewinds to before the first row so a caller's cursor is read from its start whatever its
        // position; on return it is left after the last row.
        envelopeEntriesCursor.moveToPosition(-1);
        ArrayMap<Integer, Integer> map = new ArrayMap<>();
        // Seeding exactly keys 1 to 4 is what lets containsKey reject rows from any other section,
        // section 0 included, since key 0 is only added after the loop.
        map.put(ENVELOPE_SEGMENT_WHO, 0);
        map.put(ENVELOPE_SEGMENT_WHERE, 0);
        map.put(ENVELOPE_SEGMENT_WHAT, 0);
        map.put(ENVELOPE_SEGMENT_WHY, 0);

        int userTextLeftIndex = envelopeEntriesCursor.getColumnIndex("ENVELOPEENTRY_USERTEXTLEFT"),
                userTextRightIndex = envelopeEntriesCursor.getColumnIndex("ENVELOPEENTRY_USERTEXTRIGHT"),
                envelopeIndex = envelopeEntriesCursor.getColumnIndex("ENVELOPEENTRY_ENVELOPE"),
                sectionIndex = envelopeEntriesCursor.getColumnIndex("ENVELOPEENTRY_SECTION");

        while(envelopeEntriesCursor.moveToNext()){
            // With an envelopeID, rows of other envelopes in a caller's cursor are skipped; with
            // null, every row in the cursor counts.
            if (envelopeID != null && !envelopeEntriesCursor.getString(envelopeIndex).equals(envelopeID)) continue;

            // key
            int envelopeSegment = envelopeEntriesCursor.getInt(sectionIndex);

            // value
            String userTextLeft = envelopeEntriesCursor.getString(userTextLeftIndex);
            String userTextRight = envelopeEntriesCursor.getString(userTextRightIndex);

            // count entries that have text, for known segments only
            if ((userTextLeft.length() > 0 || userTextRight.length() > 0) && map.containsKey(envelopeSegment)) {
                // The containsKey check above ensures a stored count exists for this segment
                // before it is unboxed.
                int entriesSoFar = map.get(envelopeSegment);
                entriesSoFar++;
                map.put(envelopeSegment, entriesSoFar);
            }
        }

        int count = 0;
        // number of segments with at least one entry, at most four
        if (map.get(ENVELOPE_SEGMENT_WHO) > 0){
            count++;
        }
        if (map.get(ENVELOPE_SEGMENT_WHERE) > 0){
            count++;
        }
        if (map.get(ENVELOPE_SEGMENT_WHAT) > 0){
            count++;
        }
        if (map.get(ENVELOPE_SEGMENT_WHY) > 0){
            count++;
        }

        // Stored under key 0 only after counting, so the total never counts itself.
        map.put(ENVELOPE_SEGMENT_COMBINED_COUNT_OF_SEGMENTS_WITH_AN_ENTRY, count);

        if (closeCursor) {
            envelopeEntriesCursor.close();
        }
        return map;
    }

    /**
     * Formats an entry's texts for submission. Only WHO items 0 to 2 get labels: for example the
     * AGE item with "3" and "6" gives "Age: 3 years 6 months". Every other case returns leftEntry
     * unchanged and ignores rightEntry.
     */
    public static String userTextSubmit(int entrySegment, int entryItem, String leftEntry, String rightEntry){
        if (entrySegment == ENVELOPE_SEGMENT_WHO){
            if (entryItem == ENVELOPE_SEGMENT_WHO_ITEM_AGE)
                return "Age: " + leftEntry + " years " + rightEntry + " months";
            else if (entryItem == ENVELOPE_SEGMENT_WHO_ITEM_GENDER)
                return "Gender: " + leftEntry;
            else if (entryItem == ENVELOPE_SEGMENT_WHO_ITEM_RACEETHNICITY)
                return "Race/Ethnicity: " + leftEntry;

            // else fall through
        }
        return leftEntry;
    }

    @DrawableRes
    public static int miniMapDrawableResForSection(int section){
        // Unlike the string lookups, the overview has its own mini map, and unknown sections fall
        // back to it without printing anything.
        switch(section){
            case ENVELOPE_SEGMENT_OVERVIEW:
                return R.drawable.ic_envelope_map_mini_0;
            case ENVELOPE_SEGMENT_WHO:
                return R.drawable.ic_envelope_map_mini_1;
            case ENVELOPE_SEGMENT_WHY:
                return R.drawable.ic_envelope_map_mini_2;
            case ENVELOPE_SEGMENT_WHAT:
                return R.drawable.ic_envelope_map_mini_3;
            case ENVELOPE_SEGMENT_WHERE:
                return R.drawable.ic_envelope_map_mini_4;
            default:
                return R.drawable.ic_envelope_map_mini_0;
        }
    }

    /**
     * Lower-case names sent with submissions; the overview and unknown segments give an empty
     * string.
     */
    public static String segmentNameForSubmission(int segment){
        switch(segment){
            case ENVELOPE_SEGMENT_WHO:
                return "who";
            case ENVELOPE_SEGMENT_WHY:
                return "why";
            case ENVELOPE_SEGMENT_WHAT:
                return "what";
            case ENVELOPE_SEGMENT_WHERE:
                return "where";
            default:
                return "";
        }
    }
}
