/*
 * Downloads the further-reading books on a background task and replaces the stored books with
 * them. The task builds the endpoint URL, fetches it synchronously with OkHttp and parses the JSON
 * into SWTAPIBooks with Gson. On success it deletes the book rows, inserts one row per book,
 * review and link with running index IDs, and then notifies observers of the three content URIs.
 * Progress reaches mCallbacks in order: onStarted when the task starts, onHasResponseInBackground
 * after the rows are saved, then onComplete on completion, or onCancelled instead. Any failure
 * reaches onComplete as a null result, or as the unsuccessful parsed response.
 */
package com.zalveren.yourcriticalfriend.fragment;

import android.content.ContentValues;
import android.content.res.Resources;
import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.zalveren.yourcriticalfriend.R;
import com.zalveren.yourcriticalfriend.api.SWTAPIBook;
import com.zalveren.yourcriticalfriend.api.SWTAPIBookLink;
import com.zalveren.yourcriticalfriend.api.SWTAPIBookReview;
import com.zalveren.yourcriticalfriend.api.SWTAPIBooks;
import com.zalveren.yourcriticalfriend.helper.DataHelper;
import com.zalveren.yourcriticalfriend.helper.SWTAPIHelper;
import com.zalveren.yourcriticalfriend.provider.SWTContract;
import com.zalveren.yourcriticalfriend.task.SocialWorkTheoryTask;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import uk.co.dalmera.common.api.AHAPIResult;

/**
 * Worker fragment that downloads the further reading books and stores them in the database.
 */
public class FurtherReadingReviewsWorkerFragment extends SocialWorkTheoryWorkerFragment {
    /**
     * Tag for this fragment
     */
    public static final String TAG = "FURTHER_READING_WORKER_FRAGMENT";

    /**
     * Fragment ID
     */
    public static final Integer FRAGMENT_ID = 7;

    @Override
    public void startTask(Object... params) {
        // The listener is told about the start before the base class's startTask runs and before
        // the task exists.
        mCallbacks.onStarted(getWorkerFragmentId());
        Log.v("SWT", "StandardListContentWorkerFragment.startTask. Activity: " + getActivity());

        super.startTask(params);
        if (getActivity() == null) {
            new Exception().printStackTrace();
        }

        // A new task object is made on every call and kept in mTask.
        mTask = new RefreshFurtherReadingReviewsContentTask();
        mTask.setActivityAndApplicationContexts(getActivity());
        mTask.execute(params);
    }

    @Override
    public int getWorkerFragmentId() {
        return FRAGMENT_ID;
    }

    public class RefreshFurtherReadingReviewsContentTask extends SocialWorkTheoryTask {
        @Override
        protected Object doInBackground(Object... arguments) {
            Log.v("SWT", "RefreshFurtherReadingReviewsContentTask.doInBackground");
            Resources resources = applicationContext.getResources();

            // The thumbnail width from resources becomes part of the request URL.
            int thumbnailWidth = resources.getInteger(R.integer.thumbnail_image_width);

            String url = SWTAPIHelper.endpointForFurtherReading(thumbnailWidth, resources);
            Log.v("SWT", "RefreshFurtherReadingReviewsContentTask URL: " + url);

            OkHttpClient httpClient = new OkHttpClient();
            Request request = new okhttp3.Request.Builder()
                    .url(url)
                    .build();

            try {
                // execute() blocks until the response arrives, which is why it runs in
                // doInBackground; a network failure throws IOException, and the handler below
                // turns that into a null result.
                Response response = httpClient.newCall(request).execute();

                if (response == null) {
                    Log.w("SWT", "Null response");
                    return null;
                }
                ResponseBody responseBody = response.body();

                if (responseBody == null) {
                    Log.w("SWT", "Null responseBody. " + response);
                    return null;
                }
                // string() reads the whole body into memory at once.
                String responseBodyString = responseBody.string();

                if (responseBodyString == null) {
                    Log.w("SWT", "responseBodyString was null. " + responseBody);
                    return null;
                }

                final Gson gson = new Gson();
                Type type = new TypeToken<SWTAPIBooks>() {}.getType();

                // Malformed JSON throws JsonSyntaxException, which the handler below turns into a
                // null result.
                SWTAPIBooks apiResult = gson.fromJson(responseBodyString, type);

                if (apiResult == null) {
                    Log.v("SWT", "Could not convert response to AHAPIResult. Invalid JSON? " + responseBodyString);
                    return null;
                }
                else {
                    // A failure carries no books: the stored ones stay, and the caller judges the
                    // status.
                    if (apiResult.success && apiResult.status.equals("ok")) {
                        Log.w("SWT", "Response indicated a success");
                    } else {
                        Log.w("SWT", "Response indicated a failure: " + apiResult);
                        return apiResult;
                    }
                }

                //Save the response to the database
                Uri booksContentUri = SWTContract.buildUriForEntities("BOOKS");
                Uri bookReviewsContentUri = SWTContract.buildUriForEntities("BOOKREVIEWS");
                Uri bookLinksContentUri = SWTContract.buildUriForEntities("BOOKLINKS");

                //Clear old book rows from the database
                applicationContext.getContentResolver().delete(booksContentUri, null, null);

                //Save new data
                ContentValues values = new ContentValues();
                // All three indexes start at 0 and count across the whole response, and the review
                // and link indexes are not reset for each book. For example, if book 0 has 2
                // reviews they get IDs "0" and "1", and the first review of book 1 gets "2".
                Integer bookIndex = 0;
                Integer bookReviewIndex = 0;
                Integer bookLinkIndex = 0;

                //Save books
                for (SWTAPIBook book : apiResult.books) {
                    // The string form of the index keys the thumbnail and is stored as the owning
                    // book in the review and link rows.
                    String bookId = String.valueOf(bookIndex);
                    // One ContentValues is reused for books, reviews and links, so it is cleared
                    // before each row; otherwise columns from the previous row would go into the
                    // next insert.
                    values.clear();
                    values.put("BOOK_ID", bookIndex);
                    values.put("BOOK_TITLE", book.title);
                    values.put("BOOK_DESC", book.description);
                    // Every book gets the same response-level lastmodified value.
                    values.put("BOOK_LASTUPDATED", apiResult.lastmodified);
                    // BOOK_ORDER equals BOOK_ID, so sorting by it gives the order of the response
                    // array.
                    values.put("BOOK_ORDER", bookIndex);

                    //Save book thumbnail
                    DataHelper.setBookThumbnail(applicationContext, bookId, book.thumbnail);

                    //Write row
                    applicationContext.getContentResolver().insert(booksContentUri, values);

                    //Save this book's reviews
                    for (SWTAPIBookReview bookReview : book.reviews) {
                        values.clear();
                        values.put("BOOKREVIEW_ID", String.valueOf(bookReviewIndex));
                        values.put("BOOKREVIEW_TITLE", bookReview.title);
                        values.put("BOOKREVIEW_CONTENT", bookReview.description);
                        values.put("BOOKREVIEW_BOOK", bookId);

                        //Write row
                        applicationContext.getContentResolver().insert(bookReviewsContentUri, values);

                        //Increment the book review index
                        bookReviewIndex++;
                    }

                    //Save this book's links
                    for (SWTAPIBookLink bookLink : book.links) {
                        values.clear();
                        values.put("BOOKLINK_ID", String.valueOf(bookLinkIndex));
                        values.put("BOOKLINK_TITLE", bookLink.title);
                        // The link's URL column is filled from the link object's description
                        // field.
                        values.put("BOOKLINK_URL", bookLink.description);
                        values.put("BOOKLINK_BOOK", bookId);

                        //Write row
                        applicationContext.getContentResolver().insert(bookLinksContentUri, values);

                        //Increment the book link index
                        bookLinkIndex++;
                    }

                    //Increment the index
                    bookIndex++;
                }

                //Notify any observers that the content has changed
                applicationContext.getContentResolver().notifyChange(booksContentUri, null);
                // Notifying only after all inserts means observers re-query once the full set of
                // rows is written, rather than seeing a partly written list.
                applicationContext.getContentResolver().notifyChange(bookLinksContentUri, null);
                applicationContext.getContentResolver().notifyChange(bookReviewsContentUri, null);

                if (mCallbacks != null) {
                    // This is called on the background thread, after the data is saved and before
                    // onPostExecute.
                    mCallbacks.onHasResponseInBackground(getWorkerFragmentId(), apiResult);
                }

                // The parsed response is handed on to onPostExecute.
                return apiResult;

            } catch (IOException exception) {
                Log.e("SWT", "IOException: " + exception + ". " + exception.getMessage());
                // A network failure returns null, and the list fragment treats a null result as a
                // failed request.
                return null;
            } catch (JsonSyntaxException exception) {
                Log.e("SWT", "JsonSyntaxException: " + exception + ". " + exception.getMessage());
                return null;
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            if (result == null) {
                // Both branches pass false for wasCancelledEarly; a null result stands for any
                // failure that produced no parsed response.
                mCallbacks.onComplete(getWorkerFragmentId(), null, false);
            }
            else {
                // Every non-null value doInBackground returns is the parsed SWTAPIBooks object.
                AHAPIResult apiResult = (AHAPIResult) result;
                mCallbacks.onComplete(getWorkerFragmentId(), apiResult, false);
            }
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            // This expects the first progress value to be an Integer.
            mCallbacks.onProgressUpdate(getWorkerFragmentId(), (Integer) values[0]);
        }

        @Override
        protected void onCancelled (Object result) {
            mCallbacks.onCancelled(getWorkerFragmentId());
            // Only this cancellation path clears mRunning; onPostExecute doesn't change it.
            mRunning = false;
        }
    }
}
