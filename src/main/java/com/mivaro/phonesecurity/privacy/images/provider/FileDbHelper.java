/*
 * Opens the SQLite database privacyfile.db at version 1 and creates its single file table on first
 * use. Its columns match those that FileProvider maps and BaseImageCursorAdapter projects.
 */
package com.mivaro.phonesecurity.privacy.images.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * FileDbHelper
 *
 */
final class FileDbHelper extends SQLiteOpenHelper {

    
    /**
     * @param context
     */
    FileDbHelper(Context context) {
		super(context, "privacyfile.db", null, 1);
    }


	/* (non-Javadoc)
	 * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase)
	 */
	@Override
	public final void onCreate(SQLiteDatabase db) {

		// _id INTEGER PRIMARY KEY aliases the SQLite rowid, so the id returned by insert is this
		// column; LONG is accepted by SQLite as a type name with numeric affinity.
		db.execSQL("CREATE TABLE " + "file" + " ("
				+ "_id" +" INTEGER PRIMARY KEY,"
				+ "title" + " TEXT,"
				+ "path" + " TEXT,"
				+ "size" + " INTEGER,"
				+ "type" + " INTEGER,"
				+ "time_created" + " LONG ,"
				+ "path_original" + " TEXT"
				+ ");");
	}


	/* (non-Javadoc)
	 * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase, int, int)
	 */
	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	/**
	 * Overriding with an empty body stops the default, which throws, from failing when a newer
	 * database file is opened at version 1.
	 */
	@Override
	public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
} // End
