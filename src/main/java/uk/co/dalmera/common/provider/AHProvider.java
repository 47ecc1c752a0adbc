package uk.co.dalmera.common.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.util.SparseArray;

import com.zalveren.yourcriticalfriend.provider.SWTDatabase;

import uk.co.dalmera.common.util.SelectionBuilder;

/**
 * Base content provider backed by an {@link AHDatabase}
 */
 public abstract class AHProvider extends ContentProvider {

	/**
	 * Order of the contents within this array*
	 */
	protected static final int ENTITY_MAP_TYPE = 0;

	/**
	 * Order of the contents within this array*
	 */
	protected static final int ENTITY_MAP_TABLE = 1;

	/**
	 * Handles all the associations with the URI Matcher
	 */
	protected static final UriMatcher sUriMatcher = buildUriMatcher();

	protected AHDatabase mOpenHelper;

	/**
	 * Starts with no routes. Unregistered URIs match UriMatcher.NO_MATCH until addURIs is called.
	 */
	protected static UriMatcher buildUriMatcher() {
		return new UriMatcher(UriMatcher.NO_MATCH);
	}

	/**
	 * Keys are the match codes. Index ENTITY_MAP_TYPE holds the URI name and ENTITY_MAP_TABLE
	 * holds the table. The "_id" suffix makes 1002 the single-row route.
	 */
	public static SparseArray<String[]> buildEntityMap() {
		final SparseArray<String[]> entityTableMap = new SparseArray<String[]>();
		entityTableMap.append(1001, new String[] {
	        "apirequests",
	        "APIREQUESTS"
        });
		entityTableMap.append(1002, new String[] {
	        "apirequests_id",
	        "APIREQUESTS"
        });
		return entityTableMap;
	}
	
	/**
	 * Associates the UriMatchers and corresponding values within URI space
	 */
	protected static void addURIs(String authority,
			UriMatcher uriMatcher,
			SparseArray<String[]> entityMap) {
		
		// A null map registers no routes.
		if (entityMap == null) {
			return;
		}
		
		// The calls to addURI() go here, for all of the content URI patterns that the provider
		// should recognize. 
		for (int i = 0; i< entityMap.size();i++) {
			final int entID = entityMap.keyAt(i);
			final String[] entDetails = entityMap.valueAt(i);
			final String entName = entityUriFromName(entDetails[ENTITY_MAP_TYPE]);
			// Register the pattern-matching route to URI values
			uriMatcher.addURI(authority, entName, entID);
		}		
	}

	@Override
	public boolean onCreate() {
		throw new UnsupportedOperationException(
				"AHProvider.onCreate: This method must be overridden");
	}

	/**
	 * The helper is closed first so it holds no open handle on the file being deleted. A fresh
	 * helper is then assigned to mOpenHelper.
	 */
	protected void deleteDatabase() {
		// Close the database before deleting it
		mOpenHelper.close();
		SWTDatabase.deleteDatabase(getContext());
		// Re-create the database but don't bother populating it
		mOpenHelper = new SWTDatabase(getContext());
	}

	@Override
	public String getType(Uri uri) {
		// No codes are handled here, so every URI throws, matched or not.
		final int match = sUriMatcher.match(uri);
		switch (match) {
		default: {
			throw new UnsupportedOperationException("AHProvider.getType: This method must be overridden");
		}
		}
	}

	protected static String entityUriFromName(String entity) {
		return entity.replace("_id", "/*");
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		throw new UnsupportedOperationException(
				"AHProvider.query: This method must be overridden");
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException(
				"AHProvider.insert: This method must be overridden");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {				
		throw new UnsupportedOperationException(
				"AHProvider.update: This method must be overridden");
	}

	/**
	 * The position is zero-based. A position past the last segment makes List.get throw.
	 */
	protected String getParameterFromUriAtPosition(Uri uri, int position) {
		return uri.getPathSegments().get(position);
	}

	/**
	 * For example ".../apirequests/5" gives "5".
	 */
	protected String getParameterFromUri(Uri uri) {
		// Return the associated values to that position in the path
		return getParameterFromUriAtPosition(uri, 1);
	}

	/**
	 * Builds the selection for the given URI; subclasses must override this.
	 */
	protected SelectionBuilder buildSimpleSelection(Uri uri) {
		throw new UnsupportedOperationException(
				"AHProvider.buildSimpleSelection: This method must be overridden");
	}

	private SelectionBuilder buildExpandedSelection(Uri uri, int match) {
		throw new UnsupportedOperationException(
				"AHProvider.buildExpandedSelection: This method must be overridden");
	}

}
