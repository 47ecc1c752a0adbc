/*
 * Drives the further reading screens end to end under Robolectric against a locally started
 * content server, whose served data gives two books. Most tests go through list(), which starts
 * the server, builds the list activity from Home's launch intent and polls with waitFor until both
 * cards are bound. texts and withText then read what a user would see by walking only visible
 * views. Tests that stop the server or make it fail restart it in a finally block, so the next
 * test starts with a working server.
 */
package com.zalveren.yourcriticalfriend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.zalveren.yourcriticalfriend.AppTesting.waitFor;
import static com.zalveren.yourcriticalfriend.AppTesting.addMailApp;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalveren.yourcriticalfriend.activity.FurtherReadingReviewsActivity;
import com.zalveren.yourcriticalfriend.activity.FurtherReadingReviewsDetailActivity;
import com.zalveren.yourcriticalfriend.activity.SocialWorkTheoryActivity;
import com.zalveren.yourcriticalfriend.activity.SocialWorkTheoryWorkerActivity;
import com.zalveren.yourcriticalfriend.fragment.FurtherReadingReviewsWorkerFragment;
import com.zalveren.yourcriticalfriend.helper.DataHelper;
import com.zalveren.yourcriticalfriend.helper.HomeMenuHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * Further reading and reviews (section 9): the books come from the content server stand-in
 * (stubs/contentserver/data/furtherreading.json, two books: 2 reviews and 1 link, 1 review and 2 links).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class FurtherReadingTest {

    /**
     * Title and e-book link of the second book, at adapter position 1, as the assertions below
     * expect them from the served data.
     */
    private static final String SECOND_TITLE = "Reflective Writing in Social Work";
    private static final String EBOOK_URL = "https://www.example.org/ebooks/reflective-writing";

    /** The app, with its content folders made as on a first start. */
    private static Context appWithContentFolders() {
        Context context = RuntimeEnvironment.getApplication();
        AppTesting.makeContentFolders();
        return context;
    }

    /** The list screen as Home starts it, once the worker's books are shown. */
    private static FurtherReadingReviewsActivity list() throws Exception {
        // Started first, so the fetch the list screen makes once it is built can reach it.
        ContentServerProcess.start();
        appWithContentFolders();
        Intent intent = SocialWorkTheoryActivity.getLaunchActivityIntent(RuntimeEnvironment.getApplication(),
                FurtherReadingReviewsActivity.class, HomeMenuHelper.SECTION_IDENTIFIER_FURTHERREADINGREVIEWS);
        FurtherReadingReviewsActivity activity = Robolectric.buildActivity(FurtherReadingReviewsActivity.class, intent).setup().visible().get();
        RecyclerView books = activity.findViewById(R.id.content_grid);
        // The item count alone is not enough: the second card's view holder exists only once the
        // grid has laid it out, and callers read it straight away.
        waitFor(() -> books.getAdapter().getItemCount() == 2 && books.findViewHolderForAdapterPosition(1) != null);
        return activity;
    }

    /**
     * Collects text depth first, parent before children, from visible TextViews and FlowTextViews.
     * An invisible or gone view drops its whole subtree, so the list holds only what is on screen.
     * Callers rely on this order, as get(0) picks the first text found.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof uk.co.deanwild.flowtextview.FlowTextView) texts.add(((uk.co.deanwild.flowtextview.FlowTextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /**
     * Returns the first visible TextView, depth first, whose text equals the given string exactly,
     * or null when none does; waitFor callers poll on that null. contentEquals compares
     * characters, so styled text still matches.
     */
    private static View withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void listShowsTheServersBooksAndTheMenuComposesASuggestion() throws Exception {
        FurtherReadingReviewsActivity activity = list();
        RecyclerView books = activity.findViewById(R.id.content_grid);
        // Position 1 is the second book; list() has already waited until its holder exists.
        View card = books.findViewHolderForAdapterPosition(1).itemView;
        // One column: the title leads the flowing description.
        assertEquals(SECOND_TITLE + "\nHow to write about your practice so that you learn from it.",
                texts(card.findViewById(R.id.furtherreading_card_flowtext)).get(0));
        // The thumbnail stored from the server's data URI (scaled by it to thumbnail_image_width).
        Bitmap thumbnail = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.grid_furtherreading_card_thumbnail)).getDrawable()).getBitmap();
        // The bitmap's width is compared with the integer resource itself, so the test follows any
        // change to that resource.
        assertEquals(activity.getResources().getInteger(R.integer.thumbnail_image_width), thumbnail.getWidth());

        // Registers an app that can take ACTION_SENDTO, so composing the suggestion has an
        // activity to start.
        addMailApp(activity);
        // clickMenuItem returns true only when the activity handled the item.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.m_email));
        Intent email = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals(activity.getString(R.string.email_furtherreading_to), email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals(activity.getString(R.string.email_furtherreading_subject), email.getStringExtra(Intent.EXTRA_SUBJECT));

        // The server answers, with a failure: the stored books stay.
        try {
            ContentServerProcess.startFailing();
            // Built from the same intent while the books the first screen stored are still in the
            // app's storage, so the count of 2 can only come from them.
            FurtherReadingReviewsActivity failing = Robolectric.buildActivity(FurtherReadingReviewsActivity.class,
                    activity.getIntent()).setup().visible().get();
            waitFor(() -> failing.getTaskStatus(FurtherReadingReviewsWorkerFragment.FRAGMENT_ID)
                    .equals(SocialWorkTheoryWorkerActivity.TASK_STATUS_FAILED));
            waitFor(() -> ((RecyclerView) failing.findViewById(R.id.content_grid)).getAdapter().getItemCount() == 2);
        } finally {
            // Put back in finally, so a failed assertion above cannot leave the server failing for
            // later tests.
            ContentServerProcess.start();
        }
    }

    @Test
    public void readMoreOpensThatBooksDetailWithItsThreeTabs() throws Exception {
        FurtherReadingReviewsActivity activity = list();
        RecyclerView books = activity.findViewById(R.id.content_grid);
        // On a phone the whole card opens it too.
        books.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The whole first card opens book id "0". getNextStartedActivity removes the intent it
        // returns, so the next call sees only the read more tap's intent.
        assertEquals("0", shadowOf(activity).getNextStartedActivity().getStringExtra(FurtherReadingReviewsDetailActivity.EXTRA_BOOK_ID));
        books.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.grid_furtherreading_card_read_more).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FurtherReadingReviewsDetailActivity.class.getName(), started.getComponent().getClassName());

        // The controller is kept so the same screen can be recreated further down.
        ActivityController<FurtherReadingReviewsDetailActivity> controller =
                Robolectric.buildActivity(FurtherReadingReviewsDetailActivity.class, started).setup().visible();
        Activity detail = controller.get();
        // The title turns to the book's once its data has loaded, which marks when the pages can
        // be read.
        waitFor(() -> SECOND_TITLE.contentEquals(detail.getTitle()));
        TabLayout tabs = detail.findViewById(R.id.content_tablayout);
        assertEquals("Description", tabs.getTabAt(0).getText().toString());
        assertEquals("Reviews", tabs.getTabAt(1).getText().toString());
        assertEquals("Buy", tabs.getTabAt(2).getText().toString());
        View root = detail.findViewById(R.id.content_viewpager);
        // Texts are gathered from the whole pager, which holds every page it has built. The
        // description and the review must be there, and "Clear and practical" must not.
        List<String> shown = texts(root);
        assertTrue(shown.toString(), shown.contains("How to write about your practice so that you learn from it."));
        assertTrue(shown.toString(), shown.contains("The reflection templates saved me time on every assignment."));
        assertFalse(shown.toString(), shown.contains("Clear and practical"));

        tabs.getTabAt(2).select();
        // The Buy page's buttons may appear only after the tab change settles, so the test polls
        // for them rather than reading at once.
        waitFor(() -> withText(root, "Buy as an e-book") != null);
        assertNotNull(withText(root, "Buy from the publisher"));
        withText(root, "Buy as an e-book").performClick();
        Intent link = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(EBOOK_URL, link.getDataString());

        // Turned, the screen is made again from its saved state: the tabs restored from it show
        // the book too.
        controller.recreate();
        View turned = controller.get().findViewById(R.id.content_viewpager);
        waitFor(() -> withText(turned, "Buy as an e-book") != null);
        assertTrue(texts(turned).contains("The reflection templates saved me time on every assignment."));
    }

    @Test
    @Config(qualifiers = "sw600dp-w960dp-h1400dp")
    public void largeScreenCardsShowAndHideReviewsAndOpenAPurchaseLink() throws Exception {
        FurtherReadingReviewsActivity activity = list();
        View first = ((RecyclerView) activity.findViewById(R.id.content_grid)).findViewHolderForAdapterPosition(0).itemView;
        // Flat cards: no read more, and the card itself opens nothing.
        first.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Collapsed, the first book's card lists one review, although the book has two.
        assertEquals(1, ((RecyclerView) first.findViewById(R.id.grid_furtherreading_card_reviews)).getAdapter().getItemCount());

        withText(first, "Show reviews").performClick();
        // Idling the main looper lets the adapter rebind the card before its texts are read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView books = activity.findViewById(R.id.content_grid);
        // The holder is fetched again because the rebound card may be a different view from
        // before.
        View expanded = books.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(texts(expanded).contains("Plain language throughout; a good place to start."));
        withText(expanded, "Hide reviews").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((RecyclerView) books.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.grid_furtherreading_card_reviews)).getAdapter().getItemCount());

        // On this layout the purchase buttons sit on the second book's card itself, with no detail
        // screen in between.
        withText(books.findViewHolderForAdapterPosition(1).itemView, "Buy as an e-book").performClick();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(EBOOK_URL, link.getDataString());
    }

    /**
     * Each Robolectric test starts with empty app storage. With the server stopped there are no
     * books to fall back on, so the error dialog appears, and its Cancel must finish the screen.
     */
    @Test
    public void serverDownWithNoBooksShowsTheErrorAndCancelClosesTheScreen() throws Exception {
        ContentServerProcess.stop();
        try {
            Intent intent = SocialWorkTheoryActivity.getLaunchActivityIntent(RuntimeEnvironment.getApplication(),
                    FurtherReadingReviewsActivity.class, HomeMenuHelper.SECTION_IDENTIFIER_FURTHERREADINGREVIEWS);
            Activity activity = Robolectric.buildActivity(FurtherReadingReviewsActivity.class, intent).setup().visible().get();
            // Waits for isShowing as well as non-null, since the dialog is tapped straight after.
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Cancel").performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(activity.isFinishing());
        } finally {
            ContentServerProcess.start();
        }
    }

    @Test
    public void bookThumbnailTakesJpegPngAndGifDataUris() throws Exception {
        Context context = appWithContentFolders();
        String[] formats = {"jpeg", "png", "gif"};
        for (int i = 0; i < formats.length; i++) {
            // A different width per format, so each stored file is told apart.
            BufferedImage image = new BufferedImage(10 + i, 7, BufferedImage.TYPE_INT_RGB);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // ImageIO.write returns false when it has no writer for the format, so this assertion
            // stops an image with no bytes from being stored.
            assertTrue(ImageIO.write(image, formats[i], bytes));
            // The id differs per format, b0 to b2, so no format can read back a thumbnail stored
            // by another.
            DataHelper.setBookThumbnail(context, "b" + i,
                    "data:image/" + formats[i] + ";base64," + Base64.getEncoder().encodeToString(bytes.toByteArray()));
            Bitmap stored = DataHelper.getBookThumbnail(context, "b" + i);
            assertNotNull(formats[i], stored);
            // The width must match the input's own: 10 for jpeg, 11 for png, 12 for gif.
            assertEquals(formats[i], 10 + i, stored.getWidth());
        }
    }
}
