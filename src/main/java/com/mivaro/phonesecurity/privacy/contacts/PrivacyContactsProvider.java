/*
 * Serves three private tables, for names, messages and calls, through one content provider,
 * picking the table by UriMatcher code and scoping most reads and writes to the virtual type
 * stored in the privacy_login_type preference. Queries wrap the table in a subselect filtered by
 * that type and map client column names through projection maps; delete and update add the same
 * type filter to the caller's where clause. Inserts fill default columns, and call inserts also
 * remove rows beyond the newest 500. Changes notify the resolver on the touched URI, and
 * applyBatch reports progress to a static Handler given through setHandler.
 */
package com.mivaro.phonesecurity.privacy.contacts;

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
import android.os.Handler;
import android.text.TextUtils;

import com.mivaro.phonesecurity.device.SystemUtils;
import com.mivaro.phonesecurity.tools.PreferenceHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * privacy contacts provider implementation
 */
public class PrivacyContactsProvider extends ContentProvider {

    /**
     * Shared by every provider instance and set from outside; applyBatch posts what 0 after each
     * operation and what 1 when the batch ends, whether or not it succeeded. While null, no
     * messages are sent.
     */
    private static Handler handler = null;
    private static HashMap nameProjectionMap;
    private static HashMap messageProjectionMap;
    private static HashMap callProjectionMap;
    /**
     * Codes: 1 and 2 are the name table and one name row, 3 and 4 messages, 5 and 6 calls, 7 the
     * name table read with type 0. Every switch below depends on these numbers.
     */
    private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        //privacy name uri match
        uriMatcher.addURI("com.mivaro.phonesecurity.privacy.contacts.provider", "name", 1);
        uriMatcher.addURI("com.mivaro.phonesecurity.privacy.contacts.provider", "name/#", 2);
        uriMatcher.addURI("com.mivaro.phonesecurity.privacy.contacts.provider", "nameunvirtual", 7);
        //privacy message uri match
        uriMatcher.addURI("com.mivaro.phonesecurity.privacy.contacts.provider", "message", 3);
        uriMatcher.addURI("com.mivaro.phonesecurity.privacy.contacts.provider", "message/#", 4);
        //privacy call uri match
        uriMatcher.addURI("com.mivaro.phonesecurity.privacy.contacts.provider", "call", 5);
        uriMatcher.addURI("com.mivaro.phonesecurity.privacy.contacts.provider", "call/#", 6);

        nameProjectionMap = new HashMap();
        nameProjectionMap.put("_id", "_id");
        nameProjectionMap.put("phone_number", "phone_number");
        nameProjectionMap.put("custom_name", "custom_name");

        messageProjectionMap = new HashMap();
        messageProjectionMap.put("_id", "_id");
        messageProjectionMap.put("phone_number", "phone_number");
        messageProjectionMap.put("custom_name", "custom_name");
        messageProjectionMap.put("date", "date");
        messageProjectionMap.put("data", "data");
        messageProjectionMap.put("sim_id", "sim_id");
        messageProjectionMap.put("trans_type", "trans_type");
        messageProjectionMap.put("read_staus", "read_staus");
        // Aggregate aliases: a client asking for _count or read_sum gets Count(_id) or
        // Sum(read_staus), giving per-group values when the selection carries a group by clause
        // that query splits off.
        messageProjectionMap.put("_count", "Count(_id)");
        messageProjectionMap.put("read_sum", "Sum(read_staus)");

        callProjectionMap = new HashMap();
        callProjectionMap.put("_id", "_id");
        callProjectionMap.put("phone_number", "phone_number");
        callProjectionMap.put("custom_name", "custom_name");
        callProjectionMap.put("date", "date");
        callProjectionMap.put("duration", "duration");
        callProjectionMap.put("sim_id", "sim_id");
        callProjectionMap.put("type", "type");
        callProjectionMap.put("read_staus", "read_staus");
        callProjectionMap.put("_count", "Count(_id)");
        callProjectionMap.put("read_sum", "Sum(read_staus)");
    }

    /**
     * Created in onCreate; every operation, reads included, asks it for a writable database.
     */
    private PrivacyDbHelper dbHelper;

    /**
     * insert one row into message with some constraint logic
     *
     * @param uri            uri match code of the target table
     * @param tableName      table to insert into
     * @param nullColumnHack column used when the values are empty
     * @param contentValues  values of the new row
     * @return uri of the new row, or null if nothing was inserted
     */
    private Uri insertRow(int uri, String tableName, String nullColumnHack, ContentValues contentValues) {
        Uri result = null;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
		// The insert, the trimming deletes and the notification share one transaction, so an
		// exception during the trim leaves it unmarked and rolls the new row back too.
		db.beginTransaction();
		Cursor tmp = null;
		try {
			long id = db.insert(tableName, nullColumnHack, contentValues);

			//query rows beyond the newest 500
			Uri mUri = null;
			String[] cols = new String[] { "_id" };
			
			// Only the call table is trimmed: ordered newest first, LIMIT -1 OFFSET 500 returns
			// every row after the first 500, so with 503 calls the three oldest ids come back. For
			// messages tmp stays null and nothing is deleted.
			if (uri == 5) {
				mUri = CallUris.callUri;
				tmp = db.query(tableName, cols, null, null, null, null,
						"date DESC LIMIT -1 OFFSET 500");
			} else {
				mUri = MessageUris.messageUri;
			}
			//delete other rows what they are more than 500
			if (tmp != null && tmp.moveToFirst()) {
				do {
					// Goes through this provider's own delete rather than the database directly,
					// so each removal gets the same login-type filter and change notification as a
					// delete made on that URI.
					delete(mUri, "_id= '" + tmp.getLong(0) + "' ", null);
				} while (tmp.moveToNext());
			}
			// db.insert returns -1 on failure, so no URI or notification is produced and insert
			// turns the null result into an SQLException.
			if (id > 0) {
				result = ContentUris.withAppendedId(mUri, id);
				getContext().getContentResolver().notifyChange(result, null);
			}
			db.setTransactionSuccessful();
		} finally {
			if (tmp != null) {
				tmp.close();
			}
			db.endTransaction();
		}
        return result;
    }

    /**
     * Build query sub-string for table
     *
     * @param table          table to select from
     * @param loginType      virtual type to filter by
     * @param orderByDateASC whether to order rows by date ascending
     * @return sub-query sql
     */
    private static String buildSubquery(String table, int loginType, boolean orderByDateASC) {
        // For example table privacycall, type 2 and date ordering give "( select * from
        // privacycall where virtual_type = '2'  order by date asc) ", which query passes to
        // setTables so every later clause sees only that type's rows.
        StringBuffer queryBuf = new StringBuffer();
        queryBuf.append("( ");
        queryBuf.append("select * from ");
        queryBuf.append(table);
        queryBuf.append(" where ");
        queryBuf.append("virtual_type");
        queryBuf.append(" = '");
        queryBuf.append(loginType);
        queryBuf.append("' ");
        if (orderByDateASC) {
            queryBuf.append(" order by date asc");
        }
        queryBuf.append(") ");
        SystemUtils.logDebug("getTablesBy: " + queryBuf);
        return queryBuf.toString();
    }

    /**
     * build the where
     *
     * @param sel   filter
     * @param rowId row id
     * @return sql
     */
    private String buildWhereClause(String sel, String rowId) {

        // Read on each call, so changing the preference at once changes which rows delete and
        // update reach. Example: type 1, rowId 7 and sel read_staus=0 give virtual_type='1'  AND
        // (_id=7) AND (read_staus=0).
        int loginType = PreferenceHelper.getIntPreferenceWithDefault(getContext(), "privacy_login_type", 0);
        StringBuffer buf = new StringBuffer();
        buf.append("virtual_type" + "='" + loginType + "' ");
        if (rowId != null && !TextUtils.isEmpty(rowId)) {
            buf.append(" AND (_id=" + rowId + ")");
        }
        if (!TextUtils.isEmpty(sel)) {
            buf.append(" AND (" + sel + ")");
        }
        SystemUtils.logDebug(buf.toString());
        return buf.toString();
    }

    /**
     * Provider will put messages into Handler which is passed from Caller.
     *
     * @param handler handler to notify
     */
    public static void setHandler(Handler handler) {
        PrivacyContactsProvider.handler = handler;
    }

    /**
     * Split a "group by" clause off the selection.
     * Returns the selection and the group-by part (null if there is none).
     */
    private static String[] splitGroupBy(String selection) {
        // Index 0 holds the selection and index 1 the group-by list, which stays null when there
        // is none.
        String[] oldOpt = new String[2];
        if (!TextUtils.isEmpty(selection)) {
            StringBuffer sel = new StringBuffer();
            StringBuffer group = new StringBuffer();
            // The selection is split on single spaces and scanned for adjacent tokens group and
            // by, in any case. Example: "type = 1 group by phone_number" yields " type = 1 " as
            // selection and " phone_number " as group-by.
            String[] vari = selection.split(" ");
            int groupIndex = -1;
            for (int loop = 0; loop < vari.length - 1; loop++) {
                if (vari[loop].equalsIgnoreCase("group") && vari[loop + 1].equalsIgnoreCase("by")) {
                    groupIndex = loop;
                    break;
                }
            }
            // Without that token pair the selection passes through unchanged; the two words are
            // recognised only when separated by exactly one space.
            if (groupIndex == -1) {
                oldOpt[0] = selection;
            } else {
                for (int i = 0; i < groupIndex; i++) {
                    sel.append(" ").append(vari[i]);
                }
                sel.append(" ");
                for (int i = groupIndex + 2; i < vari.length; i++) {
                    group.append(" ").append(vari[i]);
                }
                group.append(" ");
                oldOpt[0] = sel.toString();
                oldOpt[1] = group.toString();
            }
        } else {
            // An empty or null selection is returned as it is, with no group-by.
            oldOpt[0] = selection;
        }
        return oldOpt;
    }


    @Override
    public ContentProviderResult[] applyBatch(ArrayList operations)
            throws OperationApplicationException {

		// The caller's operations run inside this transaction; if any of them throws,
		// endTransaction runs without the success mark and the whole batch is rolled back.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			int size = operations.size();
			ContentProviderResult[] results = new ContentProviderResult[size];
			for (int i = 0; i < size; i++) {
				ContentProviderOperation operation = (ContentProviderOperation) operations
						.get(i);
				// apply receives the results gathered so far, so a later operation can refer back
				// to an earlier one by index.
				results[i] = operation.apply(this, results, i);
				if (handler != null) {
					handler.sendEmptyMessage(0);
				}
			}
			db.setTransactionSuccessful();
			return results;
		} finally {
			if (handler != null) {
				handler.sendEmptyMessage(1);
			}
			db.endTransaction();
		}
	}
	

    @Override
    public int delete(Uri url, String where, String[] whereArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count = 0;
        // Codes 1 to 6 pick the table, and the item forms take the row id from the second path
        // segment. Code 7 is not handled and is rejected like any unknown URI.
        switch (uriMatcher.match(url)) {
            case 1:
                count = db.delete("privacyname", buildWhereClause(where, null), whereArgs);
                break;
            case 2:
                String rowId = url.getPathSegments().get(1);
                count = db.delete("privacyname", buildWhereClause(where, rowId), whereArgs);
                break;
            case 3:
                count = db.delete("privacymsg", buildWhereClause(where, null), whereArgs);
                break;
            case 4:
                rowId = url.getPathSegments().get(1);
                count = db.delete("privacymsg", buildWhereClause(where, rowId), whereArgs);
                break;
            case 5:
                count = db.delete("privacycall", buildWhereClause(where, null), whereArgs);
                break;
            case 6:
                rowId = url.getPathSegments().get(1);
                count = db.delete("privacycall", buildWhereClause(where, rowId), whereArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + url);
        }
        // The notification is sent even when nothing was deleted.
        getContext().getContentResolver().notifyChange(url, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // The empty string marks no match; code 7 reports the same directory type as code 1.
        String resultUri = "";
        switch (uriMatcher.match(uri)) {
            case 1:
                resultUri = "vnd.android.cursor.dir/vnd.suning.privacy.contacts.name";
                break;
            case 2:
                resultUri = "vnd.android.cursor.item/vnd.suning.privacy.contacts.name";
                break;
            case 3:
                resultUri = "vnd.android.cursor.dir/vnd.suning.privacy.contacts.message";
                break;
            case 4:
                resultUri = "vnd.android.cursor.item/vnd.suning.privacy.contacts.message";
                break;
            case 5:
                resultUri = "vnd.android.cursor.dir/vnd.suning.privacy.contacts.call";
                break;
            case 6:
                resultUri = "vnd.android.cursor.item/vnd.suning.privacy.contacts.call";
                break;
            case 7:
                resultUri = "vnd.android.cursor.dir/vnd.suning.privacy.contacts.name";
                break;
        }
        if (TextUtils.isEmpty(resultUri)) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        } else {
            return resultUri;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues initValues) {
        ContentValues values;
        if (initValues != null) {
            // Defaults are written into a copy, so the caller's ContentValues stay unchanged.
            values = new ContentValues(initValues);
        } else {
            values = new ContentValues();
        }
        // filling default values
        if (uriMatcher.match(uri) == 1) {
            if (!values.containsKey("phone_number")) {
                values.put("phone_number", "");
            }
            if (!values.containsKey("virtual_type")) {
                int virtualType = PreferenceHelper.getIntPreferenceWithDefault(getContext(),
                        "privacy_login_type", 0);
                values.put("virtual_type", virtualType);
            }
        } else if (uriMatcher.match(uri) == 3) {
            // A missing sim_id becomes -1 and a missing date becomes the current time in
            // milliseconds; unlike names, no virtual_type is filled in.
            Long now = System.currentTimeMillis();
            if (!values.containsKey("phone_number")) {
                values.put("phone_number", "");
            }
            if (!values.containsKey("sim_id")) {
                values.put("sim_id", -1);
            }
            if (!values.containsKey("date")) {
                values.put("date", now);
            }
        } else if (uriMatcher.match(uri) == 5) {
            Long now = System.currentTimeMillis();
            if (!values.containsKey("phone_number")) {
                values.put("phone_number", "");
            }
            if (!values.containsKey("sim_id")) {
                values.put("sim_id", -1);
            }
            if (!values.containsKey("date")) {
                values.put("date", now);
            }
        } else {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        try {
            Uri result = null;
            if (uriMatcher.match(uri) == 1) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                // Names are inserted directly, with no transaction and no 500-row trim.
                long rowId = db.insert("privacyname", "phone_number", values);
                if (rowId > 0) {
                    result = ContentUris.withAppendedId(NameUris.nameUri, rowId);
                    getContext().getContentResolver().notifyChange(result, null);
                }
            } else if (uriMatcher.match(uri) == 3) {
                result = insertRow(3, "privacymsg", "phone_number", values);
            } else if (uriMatcher.match(uri) == 5) {
                result = insertRow(5, "privacycall", "phone_number", values);
            }
            if (result != null) {
                return result;
            } else {
                throw new SQLException("Failed to insert row into " + uri);
            }
        } catch (Exception e) {
            throw new SQLException("Failed to insert row into " + uri);
        }
    }

    @Override
    public boolean onCreate() {
        // Only builds the helper; the database is opened by the first getWritableDatabase call.
        dbHelper = new PrivacyDbHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri url, String[] projection, String selection, String[] url_args, String sortOrder) {

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        // Used by codes 1 to 6; code 7 ignores it and always reads type 0 rows. Message and call
        // subselects are ordered by date ascending inside the subquery.
        int loginType = PreferenceHelper.getIntPreferenceWithDefault(getContext(), "privacy_login_type", 0);
        String groupBy = null;
        switch (uriMatcher.match(url)) {
            case 1:
                qb.setTables(buildSubquery("privacyname", loginType, false));
                qb.setProjectionMap(nameProjectionMap);
                break;
            case 2:
                qb.setTables(buildSubquery("privacyname", loginType, false));
                qb.setProjectionMap(nameProjectionMap);
                // The row id from the path is added to the where clause alongside the caller's
                // selection.
                qb.appendWhere("_id" + "=" + url.getPathSegments().get(1));
                break;
            case 3:
                qb.setTables(buildSubquery("privacymsg", loginType, true));
                qb.setProjectionMap(messageProjectionMap);
                break;
            case 4:
                qb.setTables(buildSubquery("privacymsg", loginType, true));
                qb.setProjectionMap(messageProjectionMap);
                qb.appendWhere("_id" + "=" + url.getPathSegments().get(1));
                break;
            case 5:
                qb.setTables(buildSubquery("privacycall", loginType, true));
                qb.setProjectionMap(callProjectionMap);
                break;
            case 6:
                qb.setTables(buildSubquery("privacycall", loginType, true));
                qb.setProjectionMap(callProjectionMap);
                qb.appendWhere("_id" + "=" + url.getPathSegments().get(1));
                break;
            case 7:
                qb.setTables(buildSubquery("privacyname", 0, false));
                qb.setProjectionMap(nameProjectionMap);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + url);
        }
        String orderBy;
        // Without a sort order rows come back newest id first.
        if (TextUtils.isEmpty(sortOrder)) {
            orderBy = "_ID DESC";
        } else {
            orderBy = sortOrder;
        }
        String[] groupOpt = splitGroupBy(selection);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The group-by part split from the selection fills the groupBy argument, while the local
        // groupBy, still null, fills the having argument.
        Cursor c = qb.query(db, projection, groupOpt[0], url_args, groupOpt[1], groupBy, orderBy);
        if (c != null) {
            // The cursor watches the requested URI, so notifyChange calls from insert, update and
            // delete on that URI tell its holder to reload.
            c.setNotificationUri(getContext().getContentResolver(), url);
        }
        return c;
    }

    @Override
    public int update(Uri url, ContentValues values, String where,
                      String[] whereArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count = 0;
        // Same dispatch as delete: codes 1 to 6, the login-type filter added to the caller's where
        // clause, item ids from the path, and code 7 rejected.
        int match = uriMatcher.match(url);
        switch (match) {
            case 1:
                count = db.update("privacyname", values, buildWhereClause(where, null), whereArgs);
                break;
            case 2:
                String rowId = url.getPathSegments().get(1);
                count = db.update("privacyname", values, buildWhereClause(where, rowId), whereArgs);
                break;
            case 3:
                count = db.update("privacymsg", values, buildWhereClause(where, null), whereArgs);
                break;
            case 4:
                rowId = url.getPathSegments().get(1);
                count = db.update("privacymsg", values, buildWhereClause(where, rowId), whereArgs);
                break;
            case 5:
                count = db.update("privacycall", values, buildWhereClause(where, null), whereArgs);
                break;
            case 6:
                rowId = url.getPathSegments().get(1);
                count = db.update("privacycall", values, buildWhereClause(where, rowId), whereArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + url);
        }
        getContext().getContentResolver().notifyChange(url, null);
        return count;
    }

}
