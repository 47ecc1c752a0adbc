/*
 * Builds the SQLite schema from the static Tables map and, through execCreateTables, turns each
 * entry into a CREATE TABLE statement with an extra "_id INTEGER PRIMARY KEY AUTOINCREMENT"
 * column. The onCreate, onUpgrade and deleteDatabase methods here only throw
 * UnsupportedOperationException. qualified and references format "table.column" and
 * "table(column)" strings.
 */
package uk.co.dalmera.common.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class AHDatabase extends SQLiteOpenHelper {
	// When changing the database schema, this must be incremented.
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "database.db";

	private static final int VER_LAUNCH = 1;

	// Table name, column definitions followed by the table constraints
	public static final HashMap<String,String[]> Tables = new HashMap<String,String[]>();

	static {
		// Each value is column triples (name, type, REFERENCES target or null) followed by exactly
		// one table constraint string, so its length must be 3n+1.
		Tables.put("APIREQUESTS",new String[] {
			"METHOD","TEXT NOT NULL",null,
			"LAST_REQUESTED","INTEGER NOT NULL",null,
			"UNIQUE (METHOD) ON CONFLICT REPLACE"
		});
	}


	public static String qualified(String table, String parameter) {
		return table + "." + parameter;
	}

	public static String references(String table, String parameter) {
		return table +"(" + parameter + ")";
	}

	public AHDatabase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	public AHDatabase(Context context, String databaseName, SQLiteDatabase.CursorFactory cursorFactory, int databaseVersion) {
		super(context, databaseName, cursorFactory, databaseVersion);
	}

	public static void deleteDatabase(Context context) {
		throw new UnsupportedOperationException("AHDatabase.deleteDatabase: This method must be overridden");
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		throw new UnsupportedOperationException("AHDatabase.onCreate: This method must be overridden");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		throw new UnsupportedOperationException("AHDatabase.onUpgrade: This method must be overridden");
	}

	public void execCreateTables(SQLiteDatabase db, HashMap<String, String[]> tables) {
		for (Map.Entry<String, String[]> pair : tables.entrySet()) {
			String tableName = pair.getKey();
			String[] tableDetails = pair.getValue();
			Log.v("AH","AHDatabase: execCreateTables. Table: " + tableName + ", Columns: " + tableDetails);
			String newTable = "CREATE TABLE " + tableName + "(";
			String query = newTable;
			query += "_id INTEGER PRIMARY KEY AUTOINCREMENT";
			// Each pass reads one triple, since the two ++i and the loop's i++ advance i by three.
			// For the 7-element APIREQUESTS array, i is 0, then 3, then stops at 6, leaving the
			// last element for the constraint.
			for (int i = 0; i < tableDetails.length -1; i++) {
				//pull the columnDescription 3-pairs at a time
				String columnName 		   = tableDetails[i];
				String columnType    	   = tableDetails[++i];
				String columnForeignKeyRef = tableDetails[++i];
				Log.v("AH","AHDatabase: execCreateTables. Column: " + columnName + ". Type: " + columnType + ". References: " + columnForeignKeyRef);
				query += "," + columnName + " " + columnType;
				// A null third entry adds no foreign key clause.
				if (columnForeignKeyRef != null) {
					query += " REFERENCES " + columnForeignKeyRef;
				}
				Log.v("AH", "query: " + query);				
			}
			//Add the constraints on the end of the table design
			query += "," + tableDetails[tableDetails.length -1] + ")";
			Log.v("AH", "Finished Query: " + query);
			// For APIREQUESTS this runs "CREATE TABLE APIREQUESTS(_id INTEGER PRIMARY KEY
			// AUTOINCREMENT,METHOD TEXT NOT NULL,LAST_REQUESTED INTEGER NOT NULL,UNIQUE (METHOD)
			// ON CONFLICT REPLACE)".
			db.execSQL(query);
		}
	}
}
