/*
 * Serves the file table of privacyfile.db through a content provider with two URI forms: the whole
 * table and one row by numeric id. delete and update merge the row id into the caller's selection
 * with buildSelection. query adds the id through the query builder and first splits a trailing
 * GROUP BY out of the selection. insert accepts only the table form, and applyBatch runs a batch
 * inside one transaction.
 */
package com.mivaro.phonesecurity.privacy.images.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.mivaro.phonesecurity.device.SystemUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Content provider
 *
 */
public class FileProvider extends ContentProvider {

	/**
	 * Match code 1 is the whole file table, 2 is file/# where # is a numeric row id; anything else
	 * matches NO_MATCH, which is -1.
	 */
	private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	/**
	 * Identity map of all seven table columns; with a null projection the query builder returns
	 * the columns listed here.
	 */
	private static HashMap projectionMap;// 字段投影，类似于SQL中的select中的字段
	static {
		// 添加匹配的Uri
		uriMatcher.addURI("com.mivaro.phonesecurity.privacy.file.provider",
				"file", 1);
		uriMatcher.addURI("com.mivaro.phonesecurity.privacy.file.provider",
				"file/#", 2);

		projectionMap = new HashMap();
		// 列投影，制定查询那些字段
		projectionMap.put(FileColumns._ID, FileColumns._ID);
		projectionMap.put("title", "title");
		projectionMap.put("path", "path");
		projectionMap.put("size", "size");
		projectionMap.put("type", "type");
		projectionMap.put("time_created", "time_created");
		projectionMap.put("path_original", "path_original");

	}

	/**
	 * 拼接查询条件
	 * 
	 * @param whereClause
	 * @param id
	 * @return
	 */
	private static String buildSelection(String whereClause, String id) {

		// Adds the id condition after the caller's clause. Example: ("title='a'", "5") gives
		// "title='a' AND (_id=5)", and (null, "5") gives "(_id=5)". With a null or empty id the
		// clause is returned unchanged, a null one as "", which matches every row.
		StringBuffer query = new StringBuffer();

		query.append(TextUtils.isEmpty(whereClause) ? "" : whereClause);

		if(null != id && !TextUtils.isEmpty(id)){
			query.append((query.length() > 0 ? " AND " : "") + "(_id=" + id + ")");
		}
		
		SystemUtils.logDebug(String.valueOf(query));

		return String.valueOf(query);
	}

	/**
	 * 分割查询语句
	 * 
	 * @param selection
	 * @return
	 */
	private static String[] splitGroupBy(String selection) {

		// Splits on single spaces at the first "group by" word pair, ignoring case. Example:
		// "type=1 GROUP BY path" gives {" type=1 ", " path "}. With no pair the selection comes
		// back whole with a null group clause, and a null or empty selection comes back unchanged.
		if(!TextUtils.isEmpty(selection)){
			
			StringBuffer whereStr = new StringBuffer();
			StringBuffer groupByStr = new StringBuffer();
			
			String[] selectionStrs = selection.split(" ");
			
			int len = selectionStrs.length;
			int i = 0, pos = -1;
			
			// Stops one short of the end so selectionStrs[i+1] stays in range; a lone trailing
			// "group" is not a match.
			for(i = 0; i < len - 1; i++){
				if(selectionStrs[i].equalsIgnoreCase("group") && selectionStrs[i+1].equalsIgnoreCase("by")){
					pos = i;
					break;
				}
			}
			
			if(pos == -1){
				String[] selectionReturns = {selection, null};
				return selectionReturns;
			}
			
			// Each word is rejoined with a space before it and one after the last, so both parts
			// gain padding that SQL ignores.
			for(i = 0; i < pos; i++){
				whereStr.append(" ");
				whereStr.append(selectionStrs[i]);
			}
			
			whereStr.append(" ");
			
			for(i = pos + 2; i < len; i++){
				groupByStr.append(" ");
				groupByStr.append(selectionStrs[i]);
			}
			
			groupByStr.append(" ");
			
			String[] selectionReturns = {String.valueOf(whereStr),String.valueOf(groupByStr)};
			
			return selectionReturns;
			
		}else{
			String[] selectionReturns = {selection, null};
			return selectionReturns;
		}

	}

	private FileDbHelper dbHelper;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.content.ContentProvider#applyBatch(java.util.ArrayList)
	 */
	@Override
	public ContentProviderResult[] applyBatch(
			ArrayList<ContentProviderOperation> operations)
			throws OperationApplicationException {
		// Operations call back into this provider's insert, update and delete, which use the same
		// helper's database. An exception from any of them skips setTransactionSuccessful, so
		// endTransaction rolls back the whole batch.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			final int numOperations = operations.size();
			final ContentProviderResult[] results = new ContentProviderResult[numOperations];
			for (int i = 0; i < numOperations; i++) {
				// Earlier results are passed in so later operations can use back references to
				// them.
				results[i] = operations.get(i).apply(this, results, i);
			}
			db.setTransactionSuccessful();
			return results;
		} finally {
			db.endTransaction();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.content.ContentProvider#delete(android.net.Uri,
	 * java.lang.String, java.lang.String[])
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {

		SQLiteDatabase db = dbHelper.getWritableDatabase();

		int result = 0;

		// Match 1 uses the caller's selection as is; match 2 also limits it to the id in the
		// second path segment, so file/5 adds (_id=5).
		switch (uriMatcher.match(uri)) {
		case 1:
			result = db.delete("file",

					buildSelection(selection, null), selectionArgs);
			break;
		case 2:
			result = db.delete(
					"file",

					buildSelection(selection, uri.getPathSegments().get(1)),

					selectionArgs);
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// Observers of the given URI are notified even when no row was deleted.
		getContext().getContentResolver().notifyChange(uri, null);
		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.content.ContentProvider#getType(android.net.Uri)
	 */
	@Override
	public String getType(Uri uri) {
		// An unmatched URI leaves this empty and ends in the exception below.
		String type = "";

		switch (uriMatcher.match(uri)) {
		case 1:
			type = "vnd.android.cursor.dir/vnd.suning.privacy.file";
			break;
		case 2:
			type = "vnd.android.cursor.item/vnd.suning.privacy.file";
			break;
		}

		// Mimetype不能为空
		if (TextUtils.isEmpty(type)) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		return type;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.content.ContentProvider#insert(android.net.Uri,
	 * android.content.ContentValues)
	 */
	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {

		ContentValues values;

		if (initialValues != null) {
			// Copying lets time_created be added without changing the caller's ContentValues.
			values = new ContentValues(initialValues);
		} else {
			values = new ContentValues();
		}

		// A file/# URI is rejected here, before any database work.
		if (uriMatcher.match(uri) != 1) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// 如果没有设置创建时间就以当前系统时间作为创建时间
		if (!values.containsKey("time_created")) {
			// Epoch milliseconds from the device clock are used when the caller sends no creation
			// time.
			Long now = Long.valueOf(System.currentTimeMillis());
			values.put("time_created", now);
		}

		try {

			if (uriMatcher.match(uri) == 1) {

				SQLiteDatabase db = dbHelper.getWritableDatabase();

				long rowId = db
						.insert("file",
								null, values);

				// SQLiteDatabase.insert returns -1 on failure, which falls through to return null.
				// On success the new row's URI is built on CONTENT_URI, not on the URI passed in.
				if (rowId > 0) {
					Uri resultUri = ContentUris.withAppendedId(
							FileColumns.CONTENT_URI, rowId);
					getContext().getContentResolver().notifyChange(resultUri,
							null);
					return resultUri;
				}
			}

		} catch (Exception e) {
			// Any exception in the block, including one from opening the database, is rethrown as
			// SQLException with only the URI in its message.
			throw new SQLException("Failed to insert row into " + uri);
		}

		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.content.ContentProvider#onCreate()
	 */
	@Override
	public boolean onCreate() {
		// Creating the helper does not open the database; that happens on the first
		// getWritableDatabase call.
		dbHelper = new FileDbHelper(getContext());
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.content.ContentProvider#query(android.net.Uri,
	 * java.lang.String[], java.lang.String, java.lang.String[],
	 * java.lang.String)
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {

		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

		switch (uriMatcher.match(uri)) {
		case 1:// 查所有的数据就将file表以及所有的字段映射都设置给qb
			qb.setTables("file");
			qb.setProjectionMap(projectionMap);
			break;
		case 2:// 根据_id列的值来查找一条数据
			qb.setTables("file");
			qb.setProjectionMap(projectionMap);
			// The id from the path becomes part of the WHERE, and the query builder ANDs it with
			// the caller's selection.
			qb.appendWhere("_id"
					+ "=" + uri.getPathSegments().get(1));
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		String orderBy = "";

		// Without a sort order the highest ids come first; SQLite column names ignore case, so _ID
		// names the _id column.
		if (TextUtils.isEmpty(sortOrder)) {
			orderBy = "_ID DESC";
		} else {
			orderBy = sortOrder;
		}

		// selections[0] becomes the WHERE and selections[1] the GROUP BY, which stays null when
		// the selection has no "group by".
		String[] selections = splitGroupBy(selection);

		SQLiteDatabase db = dbHelper.getWritableDatabase();

		Cursor c = qb.query(
			       db,			// The database to query
			       projection,  // The columns to return from the query
			       selections[0],// The where clause
			       selectionArgs,// The values for the where clause
			       selections[1],// The group by clause
			       null,        // don't filter by row groups
			       orderBy      // The sort order
		);

		if (c != null) {
			// Registers the cursor on the queried URI so that a notifyChange on it, such as from
			// update or delete with that URI, reaches the cursor's observers.
			c.setNotificationUri(getContext().getContentResolver(), uri);
		}
		return c;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.content.ContentProvider#update(android.net.Uri,
	 * android.content.ContentValues, java.lang.String, java.lang.String[])
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {

		SQLiteDatabase db = dbHelper.getWritableDatabase();

		int result = 0;

		// Same two cases as delete: match 2 ANDs (_id=N) from the path onto the caller's selection
		// through buildSelection.
		switch (uriMatcher.match(uri)) {
		case 1:

			result = db.update("file",
					values,

					buildSelection(selection, null), selectionArgs);

			break;
		case 2:

			result = db.update(
					"file",
					values,

					buildSelection(selection, uri.getPathSegments().get(1)),

					selectionArgs);
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// Observers are notified whatever the outcome, including when no row changed.
		getContext().getContentResolver().notifyChange(uri, null);

		return result;
	}

}
