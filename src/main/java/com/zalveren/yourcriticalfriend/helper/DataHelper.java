/*
 * Stores the app's persistent data in two places: one private SharedPreferences file for small
 * values (the theory-of-the-week ID, its notification flag and an envelope counter), and files
 * under a private content directory with subdirectories for HTML, list and theory text and for
 * book thumbnails. Public methods go through typed private key-value helpers, or through directory
 * helpers that build each path from an ID plus an extension. Directories are created lazily on
 * first path lookup, guarded by a static flag. File errors are printed and swallowed, so readers
 * return null and writers leave nothing or a partial file.
 */
package com.zalveren.yourcriticalfriend.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;

import com.zalveren.yourcriticalfriend.provider.SWTContract;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Helper class to handle all access to the app's persistent data.
 */
public class DataHelper {
	/**
	 * Every key below lives in this one preferences file, so renaming it would stop existing
	 * values from being read.
	 */
	private static final String SHAREDPREFERENCES_NAME			 = "PREFERENCES";
	private static final String KEY_THEORY_OF_THE_WEEK_ID		 = "THEORY_OF_THE_WEEK_ID";
	private static final String KEY_THEORY_OF_THE_WEEK_NOTIFICATIONS_ENABLED = "KEY_THEORY_OF_THE_WEEK_NOTIFICATIONS_ENABLED";

	private static final String KEY_LAST_USED_ENVELOPE_NUMBER = "LAST_USED_ENVELOPE_NUMBER" ;

	/**
	 * Returned as-is when no ID was ever stored, or after removeTheoryOfTheWeekId, so callers must
	 * compare against this value as well as null.
	 */
	public static final String THEORY_OF_THE_WEEK_ID_NOT_FOUND   = "NOT_FOUND";

	private static final String DIRECTORY_NAME_CONTENT = "CONTENT";
	private static final String DIRECTORY_NAME_CONTENT_HTMLCONTENT = "HTMLCONTENT";
	private static final String DIRECTORY_NAME_CONTENT_LISTCONTENT = "LISTCONTENT";
	private static final String DIRECTORY_NAME_CONTENT_THEORY = "THEORY";
	private static final String DIRECTORY_NAME_CONTENT_BOOKTHUMBNAILS = "BOOKTHUMBNAILS";

	/**
	 * Returns the stored ID of the theory for the current week, or
	 * THEORY_OF_THE_WEEK_ID_NOT_FOUND if none has been stored yet.
	 * Returns null if the stored ID is empty.
	 *
	 * @param context the context we are operating in
	 */
	public static String retrieveTheoryOfTheWeekId(Context context) {
		String theoryOfTheWeekId = getKeyValue(context , KEY_THEORY_OF_THE_WEEK_ID , THEORY_OF_THE_WEEK_ID_NOT_FOUND);
		if (theoryOfTheWeekId == null || theoryOfTheWeekId.length() < 1) {
			return null;
		}
		return theoryOfTheWeekId;
	}

	public static void storeTheoryOfTheWeekId(Context context, String theoryId) {
		// Null or empty IDs are ignored, so the previous ID stays stored and no change
		// notification is sent.
		if (theoryId == null || theoryId.length() == 0) {
			return;
		}
		setKeyValue(context, KEY_THEORY_OF_THE_WEEK_ID, theoryId);
		// The notification goes out only after the preference is committed, so observers of this
		// theory's URI reload and read the new value.
		Uri theoryUri = SWTContract.buildUriForEntity("THEORIES", theoryId);
		context.getContentResolver().notifyChange(theoryUri, null);
	}

	/**
	 * Removes information about the current week's theory.
	 */
	public static void removeTheoryOfTheWeekId(Context context) {
		// After removal, retrieveTheoryOfTheWeekId falls back to THEORY_OF_THE_WEEK_ID_NOT_FOUND.
		removeKeyValue(context, KEY_THEORY_OF_THE_WEEK_ID);
	}

	/**
	 * Read, increment and store: with nothing stored the first call reads 0, stores and returns 1,
	 * and the next returns 2. Integer arithmetic wraps past Integer.MAX_VALUE.
	 */
	public static int nextEnvelopeNumber(Context context) {
		int lastUsedEnvelopeNumber = getKeyValue(context, KEY_LAST_USED_ENVELOPE_NUMBER, 0);
		int nextEnvelopeNumber = lastUsedEnvelopeNumber + 1;
		setKeyValue(context, KEY_LAST_USED_ENVELOPE_NUMBER, nextEnvelopeNumber);
		return nextEnvelopeNumber;
	}

	public static boolean getTheoryOfTheWeekNotificationsEnabled(Context context) {
		// Disabled (false) until setTheoryOfTheWeekNotificationsEnabled is first called.
		return getKeyValue(context, KEY_THEORY_OF_THE_WEEK_NOTIFICATIONS_ENABLED, false);
	}

	public static void setTheoryOfTheWeekNotificationsEnabled(Context context, boolean enabled) {
		setKeyValue(context, KEY_THEORY_OF_THE_WEEK_NOTIFICATIONS_ENABLED, enabled);
	}

	/*****************************************
	// low-level key value preferences functions.
	 *****************************************/

	@SuppressLint("CommitPrefEdits")
	private static void setKeyValue(Context context, String key, String value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		// commit writes synchronously before returning, and its success result is ignored.
		editor.commit();
	}

	@SuppressLint("CommitPrefEdits")
	private static void setKeyValue(Context context, String key, int value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE).edit();
		editor.putInt(key, value);
		editor.commit();
	}

	@SuppressLint("CommitPrefEdits")
	private static void setKeyValue(Context context, String key, boolean value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE).edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	@SuppressLint("CommitPrefEdits")
	private static void removeKeyValue(Context context, String key) {
		SharedPreferences.Editor editor = context.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE).edit();
		editor.remove(key);
		editor.commit();
	}

	@SuppressLint("CommitPrefEdits")
	private static String getKeyValue(Context context, String key, String defaultValue) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getString(key, defaultValue);
	}

	@SuppressLint("CommitPrefEdits")
	private static int getKeyValue(Context context, String key, int defaultValue) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getInt(key, defaultValue);
	}

	@SuppressLint("CommitPrefEdits")
	private static boolean getKeyValue(Context context, String key, boolean defaultValue) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean(key, defaultValue);
	}



	/*****************************************
	// low-level content file functions.
	 *****************************************/
	public static String contentsOfFile(File contentsFile) {

		// Declared outside the try so the finally block can close it even when reading fails.
		FileInputStream inputStream = null;
		try {
			inputStream = new FileInputStream(contentsFile);
			ByteArrayOutputStream fileContents = new ByteArrayOutputStream();
			// The file is read in 1024-byte chunks: a 2500-byte file is read as 1024, 1024 and 452
			// bytes, then read returns -1.
			byte[] buffer = new byte[1024];
			// Returns null if the file is missing or a read fails. The bytes are decoded once, at
			// the end, so a character split between two reads stays whole, with the platform
			// default charset, which is the same charset getBytes uses in the writers.
			int i = inputStream.read(buffer);
			while (i  != -1) {
				fileContents.write(buffer, 0, i);
				i = inputStream.read(buffer);
			}
			return fileContents.toString();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	public static void removeHTMLContent(Context context, String id) {
		File content = htmlContentFile(context, id);
		// The delete result is ignored, so a missing file is a silent no-op.
		content.delete();
	}

	public static void removeTheoryContent(Context context, String id) {
		File content = theoryContentFile(context, id);
		content.delete();
	}

	public static String getHTMLContent(Context context, String id) {
		return contentsOfFile(htmlContentFile(context, id));
	}

	public static String getTheoryContent(Context context, String id) {
		return contentsOfFile(theoryContentFile(context, id));
	}

	public static void setHTMLContent(Context context, String id, String content) {

		FileOutputStream outputStream = null;
		try {
			// FileOutputStream truncates any existing file, so the content replaces earlier
			// content for this ID.
			outputStream = new FileOutputStream(htmlContentFile(context, id));
			// getBytes uses the platform default charset, the same one contentsOfFile decodes
			// with. A null content throws NullPointerException, which neither catch handles.
			outputStream.write(content.getBytes());
			// The finally block closes the stream again, which has no further effect on an already
			// closed FileOutputStream.
			outputStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if(outputStream != null) {
					outputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}

	public static void setTheoryContent(Context context, String id, String content) {

		FileOutputStream outputStream = null;
		try {
			outputStream = new FileOutputStream(theoryContentFile(context, id));
			outputStream.write(content.getBytes());
			outputStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if(outputStream != null) {
					outputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static void removeListContent(Context context, String id) {
		File content = listContentFile(context, id);
		content.delete();
	}

	public static String getListContent(Context context, String id) {
		return contentsOfFile(listContentFile(context, id));
	}

	public static void setListContent(Context context, String id, String content) {
		FileOutputStream outputStream = null;
		try {

			outputStream = new FileOutputStream(listContentFile(context, id));
			// The stream is closed only in the finally block below.
			outputStream.write(content.getBytes());

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if(outputStream != null) {
					outputStream.close();

				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}

	/*****************************************
	// low-level content directory functions.
	 *****************************************/
	private static boolean contentDirectoriesSetup = false;

	/**
	 * Runs at most once per process because of the static flag. The mkdirs results are ignored.
	 */
	static public void setupContentDirectories(Context context) {
		if(contentDirectoriesSetup) {
			return;
		}
		// The flag must be set before the mkdirs calls: each directory helper calls
		// contentFilesDirectory, which calls back into this method, so setting it later would
		// recurse without end.
		contentDirectoriesSetup = true;
		htmlContentFilesDirectory(context).mkdirs();
		listContentFilesDirectory(context).mkdirs();
		theoryContentFilesDirectory(context).mkdirs();
		bookThumbnailFilesDirectory(context).mkdirs();
	}

	static public void setBookThumbnail(Context context, String id, String encodedBookThumbnail){

		// Strip the data URI prefix so only the base64 payload remains
		String cleanedEncodedBookThumbnail = encodedBookThumbnail;
		// Each substring length equals its prefix length, e.g. 22 characters for the jpeg prefix
		// and 21 for png or gif. Input with any other prefix is decoded unchanged.
		if(encodedBookThumbnail.startsWith("data:image/jpeg;base64")) {
			cleanedEncodedBookThumbnail = encodedBookThumbnail.substring(22);
		} else if(encodedBookThumbnail.startsWith("data:image/png;base64")) {
			cleanedEncodedBookThumbnail = encodedBookThumbnail.substring(21);
		} else if(encodedBookThumbnail.startsWith("data:image/gif;base64")) {
			cleanedEncodedBookThumbnail = encodedBookThumbnail.substring(21);
		}

		// Decoding happens before the try, so an exception from the Base64 decoder propagates to
		// the caller.
		byte[] imageBytes = Base64.decode(cleanedEncodedBookThumbnail, Base64.DEFAULT);
		// If the bytes are not a decodable image, decodeByteArray returns null, and the compress
		// call inside the try then throws, which the catch prints.
		Bitmap imageBitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);

		FileOutputStream out = null;
		try {
			// The file is created before compressing, so a failed compress can leave an empty or
			// partial thumbnail file.
			out = new FileOutputStream(bookThumbnailFile(context, id));
			// Every thumbnail is re-encoded as PNG, matching the extension in bookThumbnailFile,
			// whatever its source format. PNG is lossless, so the quality value has no effect.
			imageBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try{
				if (out != null){
					out.close();
				}
			} catch(IOException e){
				e.printStackTrace();
			}
		}
	}

	private static File contentFilesDirectory(Context context) {
		setupContentDirectories(context);
		// getDir creates the directory if needed. The setup call before it ensures the
		// subdirectories exist the first time any path is built.
		return context.getDir(DIRECTORY_NAME_CONTENT, Context.MODE_PRIVATE);
	}

	private static File htmlContentFilesDirectory(Context context) {
		return new File(contentFilesDirectory(context), DIRECTORY_NAME_CONTENT_HTMLCONTENT);
	}

	private static File listContentFilesDirectory(Context context) {
		return new File(contentFilesDirectory(context), DIRECTORY_NAME_CONTENT_LISTCONTENT);
	}

	private static File theoryContentFilesDirectory(Context context) {
		return new File(contentFilesDirectory(context), DIRECTORY_NAME_CONTENT_THEORY);
	}

	private static File bookThumbnailFilesDirectory(Context context) {
		return new File(contentFilesDirectory(context), DIRECTORY_NAME_CONTENT_BOOKTHUMBNAILS);
	}

	public static File htmlContentFile(Context context, String id) {
		// The ID is used verbatim as the file name, with an extension added.
		return new File(htmlContentFilesDirectory(context), id + ".html");
	}

	public static File listContentFile(Context context, String id) {
		// List content also uses the .html extension, but its separate directory keeps it apart
		// from HTML content with the same ID.
		return new File(listContentFilesDirectory(context), id + ".html");
	}

	public static File theoryContentFile(Context context, String id) {
		return new File(theoryContentFilesDirectory(context), id + ".html");
	}

	public static File bookThumbnailFile(Context context, String id) {
		return new File(bookThumbnailFilesDirectory(context), id + ".png");
	}

	static public Bitmap getBookThumbnail(Context context, String id) {

		BitmapFactory.Options options = new BitmapFactory.Options();
		// decodeFile returns null when the thumbnail file is missing or cannot be decoded, so
		// callers must handle a null Bitmap.
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		Bitmap image = BitmapFactory.decodeFile(bookThumbnailFile(context, id).getAbsolutePath(), options);

		return image;
	}

	static public void removeBookThumbnail(Context context, String id) {
		File bookThumbnail = bookThumbnailFile(context, id);
		bookThumbnail.delete();
	}

}
