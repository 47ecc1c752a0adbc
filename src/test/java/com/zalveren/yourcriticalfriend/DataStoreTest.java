package com.zalveren.yourcriticalfriend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.zalveren.yourcriticalfriend.helper.DataHelper;
import com.zalveren.yourcriticalfriend.provider.SWTContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * SWTProvider (through the app's content resolver) on a table URI and an item URI, with
 * SelectionBuilder joining the item's id and the caller's selection; DataHelper's content files.
 */
@RunWith(RobolectricTestRunner.class)
public class DataStoreTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    private static ContentValues theory(String id, String title) {
        ContentValues values = new ContentValues();
        values.put("THEORY_ID", id);
        values.put("THEORY_LASTUPDATED", 1);
        values.put("THEORY_TITLE", title);
        return values;
    }

    /** The ids of the rows the query finds, in id order. */
    private List<String> ids(Uri uri, String selection, String... selectionArgs) {
        List<String> ids = new ArrayList<>();
        try (Cursor cursor = resolver.query(uri, SWTContract.getProjection("THEORIES"), selection,
                selectionArgs.length == 0 ? null : selectionArgs, "THEORY_ID ASC")) {
            while (cursor.moveToNext()) ids.add(cursor.getString(cursor.getColumnIndex("THEORY_ID")));
        }
        return ids;
    }

    @Test
    public void providerInsertsQueriesUpdatesAndDeletesByTableAndByItem() {
        Uri table = SWTContract.buildUriForEntities("THEORIES");
        // A quote in the id: values go into the SQL as parameters.
        Uri item = SWTContract.buildUriForEntity("THEORIES", "it's");

        assertEquals(table, resolver.insert(table, theory("it's", "Attachment")));
        resolver.insert(table, theory("t2", "Systems"));
        // An item URI inserts into its table.
        resolver.insert(item, theory("t3", "Attachment"));
        assertEquals(Arrays.asList("it's", "t2", "t3"), ids(table, null));
        assertEquals(Arrays.asList("it's", "t3"), ids(table, "THEORY_TITLE = ?", "Attachment"));

        // The item URI selects its row; a selection of the caller's is added with AND.
        assertEquals(Arrays.asList("it's"), ids(item, null));
        assertEquals(Arrays.asList("it's"), ids(item, "THEORY_TITLE = ?", "Attachment"));
        assertEquals(Arrays.asList(), ids(item, "THEORY_TITLE = ?", "Systems"));
        // A selection with no arguments of its own.
        assertEquals(Arrays.asList("it's"), ids(item, "THEORY_LASTUPDATED = 1"));

        ContentValues renamed = new ContentValues();
        renamed.put("THEORY_TITLE", "Attachment theory");
        assertEquals(1, resolver.update(item, renamed, null, null));
        assertEquals(Arrays.asList("it's"), ids(table, "THEORY_TITLE = ?", "Attachment theory"));
        assertEquals(0, resolver.update(item, renamed, "THEORY_LASTUPDATED = ?", new String[]{"2"}));
        assertEquals(2, resolver.update(table, renamed, "THEORY_ID <> ?", new String[]{"it's"}));
        assertEquals(1, resolver.update(item, renamed, "THEORY_LASTUPDATED = 1", null));

        assertEquals(0, resolver.delete(item, "THEORY_LASTUPDATED = 2", null));
        assertEquals(1, resolver.delete(item, null, null));
        assertEquals(Arrays.asList("t2", "t3"), ids(table, null));
        assertEquals(1, resolver.delete(table, "THEORY_ID = ?", new String[]{"t2"}));
        assertEquals(1, resolver.delete(table, null, null));
        assertEquals(Arrays.asList(), ids(table, null));
    }

    @Test
    public void contentFilesReadBackWholeWhereACharacterSpansTwoReads() {
        AppTesting.makeContentFolders();
        // The reader takes 1024 bytes at a time: the two-byte characters here cross that line.
        String content = new String(new char[1023]).replace('\0', 'a') + "\u00e9\u00fc \u2013 done";
        DataHelper.setHTMLContent(RuntimeEnvironment.getApplication(), "3", content);
        assertEquals(content, DataHelper.getHTMLContent(RuntimeEnvironment.getApplication(), "3"));
    }

    @Test
    public void providerRefusesAnUnknownUri() {
        Uri unknown = SWTContract.buildUriForEntities("NOTATABLE");
        Runnable[] calls = {
                () -> resolver.insert(unknown, theory("t1", "Attachment")),
                () -> resolver.query(unknown, null, null, null, null),
                () -> resolver.update(unknown, theory("t1", "Attachment"), null, null),
                () -> resolver.delete(unknown, null, null),
                () -> resolver.getType(unknown),
        };
        for (Runnable call : calls) {
            try {
                call.run();
                fail("accepted " + unknown);
            } catch (UnsupportedOperationException expected) {
            }
        }
    }
}
