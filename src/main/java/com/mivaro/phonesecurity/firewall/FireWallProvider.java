/*
 * Serves the firewall's SQLite tables (block name list, blocked-event log, per-number log threads,
 * settings, keywords and saved push PDUs) through a content provider. A static matcher turns each
 * path into a code, and query, insert, update, delete and getType switch on that code to pick the
 * table and, for "/#" paths, an _id filter. Plain table paths touch one table only. The
 * insert_log, delete_log and delete_logthread paths go through private helpers that keep loglist,
 * logthreads and pushpdu in step inside one transaction. Writes notify observers, and queries
 * register their cursor for those notifications.
 */
package com.mivaro.phonesecurity.firewall;

import android.content.ContentProvider;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.mivaro.phonesecurity.device.SystemUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * All shared state is the static matcher and projection maps, filled once at class load, plus
 * dbHelper, created in onCreate; every operation fetches its database from that helper.
 */
public class FireWallProvider extends ContentProvider {
    /**
     * Codes 1 to 12 pair a table path (odd) with its "/#" row path (even); codes from 101 are
     * command paths, of which insert handles 101 and delete handles 104 to 107.
     */
    private static UriMatcher uriMatcher;

    /**
     * Column maps given to SQLiteQueryBuilder: a requested column absent from the map makes the
     * builder throw, so each map limits what callers can read from its table.
     */
    private static HashMap nameListProjection;

    /**
     * Also set on the builder in insertLog and deleteLogs when they look up loglist rows.
     */
    private static HashMap logProjection;

    /**
     * Also set on the builder in insertLog and deleteLogThreads when they look up thread rows.
     */
    private static HashMap logThreadProjection;

    private static HashMap settingProjection;

    private static HashMap keywordProjection;

    private static HashMap pushPduProjection;

    /**
     * Assigned in onCreate, so onCreate must run before any query or write uses it.
     */
    private FirewallDatabaseHelper dbHelper;

    static {
        // With NO_MATCH, any unregistered path matches -1 and lands in a default or else branch
        // that throws IllegalArgumentException.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.mivaro.phonesecurity.firewall.provider", "namelist", 1);
        uriMatcher.addURI("com.mivaro.phonesecurity.firewall.provider", "namelist/#", 2);

        uriMatcher.addURI("com.mivaro.phonesecurity.firewall.provider", "loglist", 3);
        uriMatcher.addURI("com.mivaro.phonesecurity.firewall.provider", "loglist/#", 4);

        uriMatcher.addURI("com.mivaro.phonesecurity.firewall.provider", "settinglist", 5);
        uriMatcher.addURI("com.mivaro.phonesecurity.firewall.provider", "settinglist/#", 6);

        uriMatcher.addURI("com.mivaro.phonesecurity.firewall.provider", "keywordlist", 7);
        uriMatcher.addURI("com.mivaro.phonesecurity.firewall.provider", "keywordlist/#", 8);

        uriMatcher.addURI("com.mivaro.phonesecurity.firewall.provider", "logthreads", 9);
        uriMatcher.addURI("com.mivaro.phonesecurity.firewall.provider", "logthreads/#", 10);
        
        uriMatcher.addURI("com.mivaro.phonesecurity.firewall.provider", "pushpdu", 11);
        uriMatcher.addURI("com.mivaro.phonesecurity.firewall.provider", "pushpdu/#", 12);

        // Command paths: they name actions on the log tables rather than a table, and none of them
        // is handled by query.
        uriMatcher.addURI("com.mivaro.phonesecurity.firewall.provider", "insert_log", 101);
        uriMatcher.addURI("com.mivaro.phonesecurity.firewall.provider", "update_log", 102);
        uriMatcher.addURI("com.mivaro.phonesecurity.firewall.provider", "update_log/#", 103);
        uriMatcher.addURI("com.mivaro.phonesecurity.firewall.provider", "delete_log", 104);
        uriMatcher.addURI("com.mivaro.phonesecurity.firewall.provider", "delete_log/#", 105);
        uriMatcher.addURI("com.mivaro.phonesecurity.firewall.provider", "delete_logthread", 106);
        uriMatcher.addURI("com.mivaro.phonesecurity.firewall.provider", "delete_logthread/#", 107);
        //名单表
        nameListProjection = new HashMap();
        // Each map is an identity map: the public column name equals the table column.
        nameListProjection.put("_id", "_id");
        nameListProjection.put("block_type", "block_type");
        nameListProjection.put("phone_number_key", "phone_number_key");
        nameListProjection.put("cached_name", "cached_name");
        nameListProjection.put("cached_name_type", "cached_name_type");
        nameListProjection.put("cached_number_label", "cached_number_label");
        nameListProjection.put("for_call", "for_call");
        nameListProjection.put("for_sms", "for_sms");
        
        //安全日志表
        logProjection = new HashMap();
        logProjection.put("_id", "_id");
        logProjection.put("phone_number", "phone_number");
        logProjection.put("cached_name", "cached_name");
        logProjection.put("cached_name_type", "cached_name_type");
        logProjection.put("cached_number_label", "cached_number_label");

        logProjection.put("blocked_date", "blocked_date");
        logProjection.put("sim_id", "sim_id");
        logProjection.put("log_type", "log_type");
        logProjection.put("log_data", "log_data");
        logProjection.put("block_type", "block_type");
        logProjection.put("msg_type", "msg_type");
        logProjection.put("pdu_id", "pdu_id");
        
        //设置表
        settingProjection = new HashMap();
        settingProjection.put("_id", "_id");
        settingProjection.put("name", "name");
        settingProjection.put("value", "value");
        
        //关键词表
        keywordProjection = new HashMap();
        keywordProjection.put("_id", "_id");
        keywordProjection.put("string", "string");
        
        //日志分组表
        logThreadProjection = new HashMap();
        logThreadProjection.put("_id", "_id");
        logThreadProjection.put("phone_number", "phone_number");
        logThreadProjection.put("cached_name", "cached_name");
        logThreadProjection.put("cached_name_type", "cached_name_type");
        logThreadProjection.put("cached_number_label", "cached_number_label");
        logThreadProjection.put("log_type", "log_type");
        logThreadProjection.put("log_count", "log_count");
        logThreadProjection.put("lastlog_id", "lastlog_id");
        logThreadProjection.put("lastlog_date", "lastlog_date");
        logThreadProjection.put("lastlog_simid", "lastlog_simid");
        logThreadProjection.put("lastlog_data", "lastlog_data");
        logThreadProjection.put("read_status", "read_status");

        //PDU表
        pushPduProjection = new HashMap();
        pushPduProjection.put("_id", "_id");
        pushPduProjection.put("pdu", "pdu");

    }
    
    /**
     * Wraps the whole batch in one transaction on the writable database, so the operations' writes
     * commit together; if any operation throws, setTransactionSuccessful is skipped and
     * endTransaction rolls all of them back.
     */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList operations) throws OperationApplicationException {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        
        SystemUtils.logDebug("beginTransaction applyBatch");
        
        ContentProviderResult[] ret = null;
        db.beginTransaction();
        try {
            ret = super.applyBatch(operations);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return ret;
    }

    /**
     * Deletes from the table picked by the URI code and returns the deleted row count. Row paths
     * prepend an _id test to the caller's selection, e.g. namelist/5 with selection "for_sms=1"
     * becomes "_id=5 AND (for_sms=1)".
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String primaryKeyID = "";
        String where = "";
        int count = 0;
        switch (uriMatcher.match(uri)) {
        case 1:
            count = db.delete("namelist", selection, selectionArgs);
            break;
        case 2:
            // Segment 0 is the table name, segment 1 the numeric id that the matcher accepted
            // through "#".
            primaryKeyID = ((String) uri.getPathSegments().get(1));
            where = "_id" + "=" + primaryKeyID;
            if (!TextUtils.isEmpty(selection))
                where += " AND (" + selection + ")";
            count = db.delete("namelist", where, selectionArgs);
            break;

        case 3:
            count = db.delete("loglist", selection, selectionArgs);
            break;
            
        case 4:
            primaryKeyID = ((String) uri.getPathSegments().get(1));
            where = "_id" + "=" + primaryKeyID;
            if (!TextUtils.isEmpty(selection))
                where += " AND (" + selection + ")";
            count = db.delete("loglist", where, selectionArgs);
            break;
        case 5:
            count = db.delete("settinglist", selection, selectionArgs);
            break;
        case 6:
            primaryKeyID = ((String) uri.getPathSegments().get(1));
            where = "_id" + "=" + primaryKeyID;
            if (!TextUtils.isEmpty(selection))
                where += " AND (" + selection + ")";
            count = db.delete("settinglist", where, selectionArgs);
            break;
        case 7:
            count = db.delete("keywordlist", selection, selectionArgs);
            break;
        case 8:
            primaryKeyID = ((String) uri.getPathSegments().get(1));
            where = "_id" + "=" + primaryKeyID;
            if (!TextUtils.isEmpty(selection))
                where += " AND (" + selection + ")";
            count = db.delete("keywordlist", where, selectionArgs);
            break;
        case 9:
            count = db.delete("logthreads", selection, selectionArgs);
            break;
        case 10:
            primaryKeyID = ((String) uri.getPathSegments().get(1));
            where = "_id" + "=" + primaryKeyID;
            if (!TextUtils.isEmpty(selection))
                where += " AND (" + selection + ")";
            count = db.delete("logthreads", where, selectionArgs);
            break;
        case 11:
            count = db.delete("pushpdu", selection, selectionArgs);
            break;
        case 12:
            primaryKeyID = ((String) uri.getPathSegments().get(1));
            where = "_id" + "=" + primaryKeyID;
            if (!TextUtils.isEmpty(selection))
                where += " AND (" + selection + ")";
            count = db.delete("pushpdu", where, selectionArgs);
            break;
        // delete_log goes through deleteLogs so the PDUs and thread rows tied to the removed logs
        // are updated too.
        case 104:
            count = deleteLogs(db, selection, selectionArgs);
            break;
        // delete_log/# and delete_logthread/# match but delete nothing: count stays 0, yet
        // observers are still notified below.
        case 105:
        case 107:
            break;
        // delete_logthread removes threads along with their logs and PDUs; see deleteLogThreads.
        case 106:
            count = deleteLogThreads(db, selection, selectionArgs);
            break;
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // The notification uses the request URI, so observers registered on that URI or its
        // ancestors see the change.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * Returns a dir type for table paths and an item type for row paths of the first five tables;
     * pushpdu and the command paths fall to default and throw.
     */
    @Override
    public String getType(Uri uri) {
        String type = null;
        switch (uriMatcher.match(uri)) {
        case 1:
            type = "vnd.android.cursor.dir/vnd.suning.firewall.name";
            break;
        case 2:
            type = "vnd.android.cursor.item/vnd.suning.firewall.name";
            break;
        case 3:
            type = "vnd.android.cursor.dir/vnd.suning.firewall.log";
            break;
        case 4:
            type = "vnd.android.cursor.item/vnd.suning.firewall.log";
            break;
        case 5:
            type = "vnd.android.cursor.dir/vnd.suning.firewall.settings";
            break;
        case 6:
            type = "vnd.android.cursor.item/vnd.suning.firewall.settings";
            break;
        case 7:
            type = "vnd.android.cursor.dir/vnd.suning.firewall.keyword";
            break;
        case 8:
            type = "vnd.android.cursor.item/vnd.suning.firewall.keyword";
            break;
        case 9:
            type = "vnd.android.cursor.dir/vnd.suning.firewall.logthreads";
            break;
        case 10:
            type = "vnd.android.cursor.item/vnd.suning.firewall.logthreads";
            break;
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return type;
    }

    /**
     * Fills in defaults for the target table on a copy of the values, inserts the row, and returns
     * its URI built from that table's contract URI; insert_log is handed to insertLog instead.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues cv;
        if (values != null) {
            // Working on a copy keeps the defaults below out of the caller's ContentValues.
            cv = new ContentValues(values);
        } else {
            cv = new ContentValues();
        }

        // Name list defaults: block_type 0, empty phone_number_key, and the entry applies to both
        // calls and SMS.
        if (uriMatcher.match(uri) == 1) {
            if (!cv.containsKey("block_type")) {
                Integer block_type = Integer.valueOf(0);
                cv.put("block_type", block_type);
            }

            if (!cv.containsKey("phone_number_key")) {
                String phonenumber_key = "";
                cv.put("phone_number_key", phonenumber_key);
            }

            if (!cv.containsKey("for_call")) {
                cv.put("for_call", Boolean.valueOf(true));
            }

            if (!cv.containsKey("for_sms")) {
                cv.put("for_sms", Boolean.valueOf(true));
            }
        } else if (uriMatcher.match(uri) == 3) {
            // The current time is read up front but only stored when the caller supplied no
            // blocked_date.
            Long blocked_date = Long.valueOf(System.currentTimeMillis());
            if (!cv.containsKey("phone_number")) {
                String phone_number = "";
                cv.put("phone_number", phone_number);
            }

            if (!cv.containsKey("blocked_date")) {
                cv.put("blocked_date", blocked_date);
            }

            // Missing log_type defaults to 1 and missing read_status to 2; the logthreads and
            // insert_log branches below use the same values.
            if (!cv.containsKey("log_type")) {
                Integer type = Integer.valueOf(1);
                cv.put("log_type", type);
            }

            if (!cv.containsKey("read_status")) {
                Integer read_status = Integer.valueOf(2);
                cv.put("read_status", read_status);
            }
        } else if (uriMatcher.match(uri) == 5) {
            // Settings rows get an empty value and keyword rows an empty string when none is
            // given.
            String value_name = "";
            if (!cv.containsKey("value")) {
                cv.put("value", value_name);
            }
        } else if (uriMatcher.match(uri) == 7) {
            String keyword_string = "";
            if (!cv.containsKey("string")) {
                cv.put("string", keyword_string);
            }
        } else if (uriMatcher.match(uri) == 9) {
            // Thread rows default lastlog_date to now and phone_number to an empty string.
            Long lastlog_date = Long.valueOf(System.currentTimeMillis());

            String phone_number = "";
            if (!cv.containsKey("phone_number")) {
                cv.put("phone_number", phone_number);
            }
            if (!cv.containsKey("lastlog_date")) {
                cv.put("lastlog_date", lastlog_date);
            }

            if (!cv.containsKey("log_type")) {
                Integer type = Integer.valueOf(1);
                cv.put("log_type", type);
            }

            if (!cv.containsKey("read_status")) {
                Integer read_status = Integer.valueOf(2);
                cv.put("read_status", read_status);
            }
            
        } else if (uriMatcher.match(uri) == 11) {
            // A pushpdu insert without a pdu value stores nothing and returns null instead of
            // throwing.
            if (!cv.containsKey("pdu")) {
                return null;
            }
        } else if (uriMatcher.match(uri) == 101) {
            // insert_log gets the same defaults as loglist, but insertLog also unboxes sim_id,
            // msg_type and block_type, so the caller must supply those three.
            Long blocked_date = Long.valueOf(System.currentTimeMillis());
            if (!cv.containsKey("phone_number")) {
                String phone_number = "";
                cv.put("phone_number", phone_number);
            }

            if (!cv.containsKey("blocked_date")) {
                cv.put("blocked_date", blocked_date);
            }

            if (!cv.containsKey("log_type")) {
                Integer type = Integer.valueOf(1);
                cv.put("log_type", type);
            }

            if (!cv.containsKey("read_status")) {
                Integer read_status = Integer.valueOf(2);
                cv.put("read_status", read_status);
            }

        } else {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // The matcher is consulted again here so each table gets its own nullColumnHack column and
        // contract URI.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (uriMatcher.match(uri) == 1) {
            long rowId = db
                    .insert("namelist", "phone_number_key", cv);
            // A row id of 0 or less, including -1 when SQLite rejects the row, skips the return
            // and reaches the SQLException at the end.
            if (rowId > 0L) {
                Uri localUri = ContentUris.withAppendedId(NameSettingContract.NAMELIST_URI, rowId);
                getContext().getContentResolver().notifyChange(localUri, null);
                return localUri;
            }
        } else if (uriMatcher.match(uri) == 3) {
            long rowId = db.insert("loglist", "phone_number", cv);
            if (rowId > 0) {
                Uri localUri = ContentUris.withAppendedId(LogListContract.LOGLIST_URI, rowId);
                getContext().getContentResolver().notifyChange(localUri, null);
                return localUri;
            }
        } else if (uriMatcher.match(uri) == 5) {
            long rowId = db.insert("settinglist", "name", cv);
            if (rowId > 0) {
                Uri localUri = ContentUris.withAppendedId(SettingContract.SETTINGLIST_URI, rowId);
                getContext().getContentResolver().notifyChange(localUri, null);
                return localUri;
            }
        } else if (uriMatcher.match(uri) == 7) {
            long rowId = db.insert("keywordlist", "string", cv);
            if (rowId > 0) {
                Uri localUri = ContentUris.withAppendedId(KeywordListContract.KEYWORDLIST_URI, rowId);
                getContext().getContentResolver().notifyChange(localUri, null);
                return localUri;
            }
        } else if (uriMatcher.match(uri) == 9) {
            long rowId = db.insert("logthreads", "lastlog_id", cv);
            if (rowId > 0) {
                Uri localUri = ContentUris.withAppendedId(LogThreadContract.LOGTHREADS_URI, rowId);
                getContext().getContentResolver().notifyChange(localUri, null);
                return localUri;
            }
        } else if (uriMatcher.match(uri) == 11) {
            long rowId = db.insert("pushpdu", "_id", cv);
            if (rowId > 0) {
                Uri localUri = ContentUris.withAppendedId(PushPduContract.PUSHPDU_URI, rowId);
                getContext().getContentResolver().notifyChange(localUri, null);
                return localUri;
            }
        } else if (uriMatcher.match(uri) == 101) {
            // Returns insertLog's result directly, so a failed log insert yields null rather than
            // the SQLException below.
            return insertLog(db, cv);
        }

        // Reached only when one of the table inserts above produced no positive row id.
        throw new SQLException("Failed to insert row into " + uri);

    }

    /**
     * Only constructs the helper; returning true reports the provider as loaded.
     */
    @Override
    public boolean onCreate() {
        dbHelper = new FirewallDatabaseHelper(getContext());
        return true;
    }

    /**
     * Picks the table and projection map by URI code, restricts row paths to one _id, and returns
     * a cursor that refreshes when the request URI is notified.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String orderBy = "";
        String userId = "";

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        switch (uriMatcher.match(uri)) {
        case 1:
            qb.setTables("namelist");
            qb.setProjectionMap(nameListProjection);
            break;
        case 2:
            qb.setTables("namelist");
            qb.setProjectionMap(nameListProjection);
            userId = (String) uri.getPathSegments().get(1);
            // appendWhere text is ANDed with the caller's selection, so namelist/7 with selection
            // "for_call=1" reads rows where _id=7 and for_call=1.
            qb.appendWhere("_id=" + userId);
            break;

        case 3:
            qb.setTables("loglist");
            qb.setProjectionMap(logProjection);
            break;
        case 4:
            qb.setTables("loglist");
            qb.setProjectionMap(logProjection);
            userId = (String) uri.getPathSegments().get(1);
            qb.appendWhere("_id=" + userId);
            break;

        case 5:
            qb.setTables("settinglist");
            qb.setProjectionMap(settingProjection);
            break;
        case 6:
            qb.setTables("settinglist");
            qb.setProjectionMap(settingProjection);
            userId = (String) uri.getPathSegments().get(1);
            qb.appendWhere("_id=" + userId);
            break;
        case 7:
            qb.setTables("keywordlist");
            qb.setProjectionMap(keywordProjection);
            break;
        case 8:
            qb.setTables("keywordlist");
            qb.setProjectionMap(keywordProjection);
            userId = (String) uri.getPathSegments().get(1);
            qb.appendWhere("_id=" + userId);
            break;
        case 9:
            qb.setTables("logthreads");
            qb.setProjectionMap(logThreadProjection);
            break;
        case 10:
            qb.setTables("logthreads");
            qb.setProjectionMap(logThreadProjection);
            userId = (String) uri.getPathSegments().get(1);
            qb.appendWhere("_id=" + userId);
            break;
        case 11:
            qb.setTables("pushpdu");
            qb.setProjectionMap(pushPduProjection);
            break;
        case 12:
            qb.setTables("pushpdu");
            qb.setProjectionMap(pushPduProjection);
            userId = (String) uri.getPathSegments().get(1);
            qb.appendWhere("_id=" + userId);
            break;

            
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // With no sort order given, rows come newest id first; "_ID" matches the _id column
        // because SQLite column names ignore case.
        if (TextUtils.isEmpty(sortOrder)) {
            orderBy = "_ID DESC";
        } else {
            orderBy = sortOrder;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = qb.query(db, projection, selection, selectionArgs, null, null, orderBy);
        // Registering the URI lets a later notifyChange on it, from any write here, prompt the
        // cursor's observers to requery.
        if (cursor != null)
           cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    /**
     * Routes by URI code the same way delete does but writes values; command paths, update_log
     * included, are not handled and throw.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String primaryKeyID = "";
        String where = "";
        int count = 0;
        switch (uriMatcher.match(uri)) {
        case 1:
            count = db.update("namelist", values, selection, selectionArgs);
            break;
        case 2:
            primaryKeyID = ((String) uri.getPathSegments().get(1));
            where = "_id" + "=" + primaryKeyID;
            if (!TextUtils.isEmpty(selection))
                where += " AND (" + selection + ")";
            count = db.update("namelist", values, where, selectionArgs);
            break;

        case 3:
            count = db.update("loglist", values, selection, selectionArgs);
            break;
        case 4:
            primaryKeyID = ((String) uri.getPathSegments().get(1));
            where = "_id" + "=" + primaryKeyID;
            if (!TextUtils.isEmpty(selection))
                where += " AND (" + selection + ")";
            count = db.update("loglist", values, where, selectionArgs);
            break;
        case 5:
            count = db.update("settinglist", values, selection, selectionArgs);
            break;
        case 6:
            primaryKeyID = ((String) uri.getPathSegments().get(1));
            where = "_id" + "=" + primaryKeyID;
            if (!TextUtils.isEmpty(selection))
                where += " AND (" + selection + ")";
            count = db.update("settinglist", values, where, selectionArgs);
            break;
        case 7:
            count = db.update("keywordlist", values, selection, selectionArgs);
            break;
        case 8:
            primaryKeyID = ((String) uri.getPathSegments().get(1));
            where = "_id" + "=" + primaryKeyID;
            if (!TextUtils.isEmpty(selection))
                where += " AND (" + selection + ")";
            count = db.update("keywordlist", values, where, selectionArgs);
            break;
        case 9:
            count = db.update("logthreads", values, selection, selectionArgs);
            break;
        case 10:
            primaryKeyID = ((String) uri.getPathSegments().get(1));
            where = "_id" + "=" + primaryKeyID;
            if (!TextUtils.isEmpty(selection))
                where += " AND (" + selection + ")";
            count = db.update("logthreads", values, where, selectionArgs);
            break;
        case 11:
            count = db.update("pushpdu", values, selection, selectionArgs);
            break;
        case 12:
            primaryKeyID = ((String) uri.getPathSegments().get(1));
            where = "_id" + "=" + primaryKeyID;
            if (!TextUtils.isEmpty(selection))
                where += " AND (" + selection + ")";
            count = db.update("pushpdu", values, where, selectionArgs);
            break;
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        getContext().getContentResolver().notifyChange(uri, null);
        return count;

    }
    
    /**
     * Records one blocked event in a single transaction: stores the PDU if there is one, writes
     * the loglist row, creates or bumps the matching logthreads row, then trims loglist to its 500
     * newest entries. sim_id, msg_type, block_type, log_type and read_status are unboxed to int
     * before the transaction starts, so a missing one throws out of this method instead of
     * returning null.
     */
    private Uri insertLog(SQLiteDatabase db, ContentValues cv)
    {
        String number = cv.getAsString("phone_number");
        String data = cv.getAsString("log_data");
        int simid = cv.getAsInteger("sim_id");
        int msgtype = cv.getAsInteger("msg_type");
        byte[] pdu = cv.getAsByteArray("pdu");
        int blocktype = cv.getAsInteger("block_type");
        int type = cv.getAsInteger("log_type");
        int readstatus = cv.getAsInteger("read_status");
        db.beginTransaction();
        try {
            // rowId first holds the pushpdu id and is later reused for the loglist id; it stays -1
            // when no PDU is saved, which deleteLogs treats as "no PDU".
            int rowId = -1;

            // PDU bytes are kept only for msg_type 4 or 1, and only when the caller actually
            // supplied them.
            if(msgtype == 4 || msgtype == 1) {
                if(pdu != null) {
                    ContentValues mmscv = new ContentValues();
                    mmscv.put("pdu", pdu);
                    rowId = (int)db.insert("pushpdu", "_id", mmscv);
                }   
            }


            ContentValues logcv = new ContentValues();
            // Numbers that FirewallUtils.isInvalidNumber accepts are stored as given, null or
            // empty numbers become "-1", and the rest are formatted by
            // PhoneNumberUtils.formatNumber.
            if (number != null && FirewallUtils.isInvalidNumber(number)) {
                logcv.put("phone_number", number);
            }else if (TextUtils.isEmpty(number)) {
                logcv.put("phone_number", "-1");
            } else {
                String formatsender = PhoneNumberUtils.formatNumber(number);                    
                logcv.put("phone_number", formatsender);
            }
            
            logcv.put("log_type", type);
            
            // Log text is stored only for log_type 2 events.
            if(type == 2) {
                logcv.put("log_data", data);
            }
            
            // blocked_date is always the time of this call; any blocked_date in cv is not copied
            // into the new row.
            logcv.put("blocked_date", Long.valueOf(System.currentTimeMillis()));
            logcv.put("block_type", blocktype);
            logcv.put("sim_id", simid);

            logcv.put("msg_type", msgtype);
            // Links the log to its pushpdu row, or holds -1 when no PDU was stored.
            logcv.put("pdu_id", rowId);
            logcv.put("read_status", readstatus);

            // From here rowId is the new loglist id used for the returned URI.
            rowId = (int) db.insert("loglist", "_id", logcv);            
            //确保logthread与log表的一致性
            ContentValues threadcv = new ContentValues();

            // The thread's number is derived by the same three rules as the log's phone_number, so
            // deleteLogs can later match thread rows to log rows by plain equality.
            String formatsender = "";
            if (number != null && FirewallUtils.isInvalidNumber(number)) {
                formatsender = number;
            }else if (TextUtils.isEmpty(number)) {
                formatsender = ("-1");
            } else {
                formatsender = PhoneNumberUtils.formatNumber(number);                    
            }
            
            // The thread keeps a shortened copy of the latest text, and again only for log_type 2.
            if(type == 2) {
                threadcv.put("lastlog_data", FirewallUtils.truncateNumber(data));
            }

            threadcv.put("lastlog_date", Long.valueOf(System.currentTimeMillis()));
            threadcv.put("lastlog_simid", simid);

            // Each new log sets the thread's read_status to 1, whatever read_status the log row
            // itself received.
            threadcv.put("read_status", 1);

            int rowThreadId;
            String[] tempQuery = {"_id", "log_count"};
            // The clause built for this log type and number identifies the thread row; it has no
            // placeholders, so the query and the update pass null arguments.
            String selection = FirewallUtils.logWhereClause(type, formatsender);
            //获取logthread看是否已经存在
            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            qb.setTables("logthreads");
            qb.setProjectionMap(logThreadProjection);

            Cursor cursor = qb.query(db, tempQuery, selection, null, null, null, null);

            // For example, the first blocked event from a number inserts a thread with log_count
            // 1, and a later event that reads log_count 3 writes 4.
            if(cursor.getCount() == 0)//不存在插入
            {
                threadcv.put("phone_number", formatsender);
                threadcv.put("log_type", type);
                threadcv.put("log_count", 1);   //插入消息总数为1            
                rowThreadId = (int)db.insert("logthreads", "_id", threadcv);
            } else {
                cursor.moveToFirst();
                int sum = cursor.getInt(cursor.getColumnIndex("log_count"));
                //条数++
                threadcv.put("log_count", sum+1);
                // The update applies to every thread row matching the clause, while rowThreadId
                // takes the _id of the first row the cursor returned.
                db.update("logthreads", threadcv, selection, null);
                rowThreadId = cursor.getInt(cursor.getColumnIndex("_id"));
            } 
            cursor.close();
            //只保留500条
            String[] tempProjection = {
                    "_id", //0
                    "phone_number", //1
                    "log_type",   //2
            };
            SQLiteQueryBuilder qb1 = new SQLiteQueryBuilder();
            qb1.setTables("loglist");
            qb1.setProjectionMap(logProjection);
            // "LIMIT -1 OFFSET 500" means no upper limit after skipping the 500 newest rows: with
            // 503 logs the cursor holds the 3 oldest, and with 500 or fewer it is empty.
            Cursor mCursor = qb1.query(db, tempProjection, null, null, null, null, "blocked_date DESC" + " LIMIT " + -1 + " OFFSET " + 500);
            
            SystemUtils.logDebug("mCursor.getCount()" + mCursor.getCount());
            // The empty check matters because deleteOverflowLogs reads its first row without
            // testing it.
            if(mCursor.getCount() != 0) {
                // delete logs beyond the limit
                deleteOverflowLogs(mCursor);
            }
            mCursor.close();
            
            // Success is marked only after trimming; any exception before this line lands in the
            // catch, returns null, and endTransaction rolls back the PDU, log, thread and trim
            // changes together.
            db.setTransactionSuccessful();
            Uri localUri = ContentUris.withAppendedId(LogListContract.LOGLIST_URI, rowId);
            getContext().getContentResolver().notifyChange(localUri, null);
            //LogThreadList
            Uri threadUri = ContentUris.withAppendedId(LogThreadContract.LOGTHREADS_URI, rowThreadId);
            getContext().getContentResolver().notifyChange(threadUri, null);
            return localUri;                
        } catch(Exception e) {
            return null;
        } finally {
            db.endTransaction();
        }       
    }
    
    /**
     * Removes each row of the overflow cursor one at a time by calling this provider's delete with
     * LogListContract.DELETE_LOG_URI and an _id selection, so every removal gets whatever thread
     * and PDU handling that URI's branch performs.
     */
    private void deleteOverflowLogs(Cursor mCursor)
    {
        int blockIndex = mCursor.getColumnIndex("_id");
        int numberIndex = mCursor.getColumnIndex("phone_number");
        int typeIndex = mCursor.getColumnIndex("log_type");
        // Expects a non-empty cursor: the do/while reads the first row before checking whether
        // another follows.
        mCursor.moveToFirst();
        
        do { 
            Long id = Long.valueOf(mCursor.getLong(blockIndex));
            String number = mCursor.getString(numberIndex);
            int type = mCursor.getInt(typeIndex);
            
            // For id 42 the selection is "_id= '42' ", matched against one row's key.
            String selection = "_id= '" + id +"' ";
            delete(LogListContract.DELETE_LOG_URI, selection, null);
            
        } while (mCursor.moveToNext()); 
           
    }
    
    /**
     * Deletes the log threads that selection matches, together with the loglist rows of those
     * numbers and log type and the pushpdu rows those logs reference, all in one transaction.
     * Returns the rows deleted across the three tables, or 0 after logging any exception.
     */
    private static int deleteLogThreads(SQLiteDatabase db, String selection, String[] selectionArgs) 
    {
        db.beginTransaction();
        try {
            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            qb.setTables("logthreads");
            qb.setProjectionMap(logThreadProjection);

            String[] projection = {"phone_number", "log_type"};
            Cursor cursor = qb.query(db, projection, selection, null, null, null, null);
            List<String> numberList = new ArrayList<String>();
            int type = -1;
            // Numbers are gathered without duplicates, but the log type comes only from the first
            // row, so one call acts on a single log type.
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    type = cursor.getInt(1);
                    do {
                        String tempNumber = cursor.getString(0);
                        if (!numberList.contains(tempNumber)) {
                            numberList.add(tempNumber);
                        }

                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            // The thread rows are deleted right away; their numbers and type have already been
            // read into memory for the log cleanup below.
            int total = db.delete("logthreads", selection, selectionArgs); 

            String where1 = null;
            
            // sqlEscapeString quotes each number and doubles any single quote inside it: one
            // number gives "phone_number='a'", two give "(phone_number in ('a','b'))".
            if (numberList.size() == 1) {
                where1 = "phone_number" + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(numberList.get(0)));
            } else if (numberList.size() > 1) {
                where1 = "phone_number" + " in ";
                where1 = "(" + where1;
                where1 = where1 + "(";
                for (int i = 0; i < numberList.size(); i++) {
                    where1 = where1 + DatabaseUtils.sqlEscapeString(String.valueOf(numberList.get(i)));
                    if (i != numberList.size() - 1) {
                        where1 = where1 + ",";
                    } else {
                        where1 = where1 + ")";
                    }
                }
                where1 = where1 + ")";
            }

            // Log rows are deleted only when both the number and the thread's log type match.
            String where2 = where1 + " and " + "log_type" + " = " + type;
            
            //先获取日志表里的pdu id
            qb.setTables("loglist");
            qb.setProjectionMap(logProjection);
            
            String[] logProjection = {"pdu_id"};
            // PDU ids are read from every log of those numbers that has pdu_id of 0 or more,
            // before the log rows are deleted, since afterwards they could not be found.
            String selectPDUids = where1 + " AND " + "pdu_id" + ">=0";
            Cursor pduIdCursor = qb.query(db, logProjection, selectPDUids, null, null, null, null);

            List<Integer> pduIdList = new ArrayList<Integer>();
            if (pduIdCursor != null) {
                if (pduIdCursor.moveToFirst()) {
                    do {
                        int pduId = pduIdCursor.getInt(0);
                        if (pduId != -1) {
                            pduIdList.add(pduId);
                        }
                    } while (pduIdCursor.moveToNext());
                }
                pduIdCursor.close();
            }      
            
            // Running total: deleted threads plus deleted logs, with deleted PDUs added below.
            int total2 = db.delete("loglist", where2, null); 
            total += total2;
            // Two or more ids become one IN list, e.g. ids 3 and 8 give "_id in (3,8)"; a single
            // id uses an equality test.
            if (pduIdList.size() > 0) {
                if (pduIdList.size() != 1) {
                    String where = "_id" + " in ";
                    where = where + "(";
                    for (int i = 0; i < pduIdList.size(); i++) {
                        where = where + pduIdList.get(i);
                        if (i != pduIdList.size() - 1) {
                            where = where + ",";
                        }
                    }
                    where = where + ")";
                    total += db.delete("pushpdu", where, null);
                } else {
                    String where = "_id" + "=" + pduIdList.get(0);
                    total += db.delete("pushpdu", where, null);
                }                
            }           
            db.setTransactionSuccessful();
            return total;
        } catch (Exception e) {
            SystemUtils.logException(e);
        } finally {
            db.endTransaction();
        }
        return 0;
    }
    
    /**
     * Deletes the loglist rows matching selection, then the pushpdu rows they referenced, then
     * removes or rebuilds the affected logthreads rows so their count and latest-log fields
     * reflect what remains. Returns the number of log rows deleted, or -1 if an exception comes
     * before that delete.
     */
    private static int deleteLogs(SQLiteDatabase db, String selection, String[] selectionArgs) 
    {
        int total = -1;
        db.beginTransaction();
        try {
            //先和logthread保持一致性获取phonenumer
            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            qb.setTables("loglist");
            qb.setProjectionMap(logProjection);

            // Numbers, type and PDU ids must be read before the delete, because afterwards the
            // matching rows are gone.
            String[] projection = {"phone_number", "log_type", "pdu_id"};
            Cursor cursor = qb.query(db, projection, selection, null, null, null, null);
            List<String> numberList = new ArrayList<String>();
            List<Integer> pduIdList = new ArrayList<Integer>();
            int type = -1;
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // As in deleteLogThreads, the log type is taken from the first matched row
                    // only, so one call rebuilds threads of a single type.
                    type = cursor.getInt(1);
                    do {
                        String tempNumber = cursor.getString(0);
                        if (!numberList.contains(tempNumber)) {
                            numberList.add(tempNumber);
                        }
                        int pduId = cursor.getInt(2);
                        if (pduId != -1) {
                            pduIdList.add(pduId);
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            
            // Only this count is returned; the PDU and thread changes below are not added to it.
            total = db.delete("loglist", selection, selectionArgs);  
            
            if (pduIdList.size() > 0) {
                if (pduIdList.size() != 1) {
                    String where = "_id" + " in ";
                    where = where + "(";
                    for (int i = 0; i < pduIdList.size(); i++) {
                        where = where + pduIdList.get(i);
                        if (i != pduIdList.size() - 1) {
                            where = where + ",";
                        }
                    }
                    where = where + ")";
                    db.delete("pushpdu", where, null);
                } else {
                    String where = "_id" + "=" + pduIdList.get(0);                 
                    db.delete("pushpdu", where, null);
                }              
            }
            
            // Same quoting as in deleteLogThreads, but without outer parentheses: two numbers give
            // "phone_number in ('a','b')".
            String where = null;
            
            if (numberList.size() == 1) {
                where = "phone_number" + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(numberList.get(0)));
            } else if (numberList.size() > 1) {
                where = "phone_number" + " in ";
                where = where + "(";
                for (int i = 0; i < numberList.size(); i++) {
                    where = where + DatabaseUtils.sqlEscapeString(String.valueOf(numberList.get(i)));
                    if (i != numberList.size() - 1) {
                        where = where + ",";
                    } else {
                        where = where + ")";
                    }
                }
            }

            // This clause picks both the remaining logs and the thread rows to adjust, because
            // thread and log rows share the same phone_number and log_type values.
            String where2 = where + " and " + "log_type" + " = " + type;
            
            // The remaining logs come back newest first. Indexes 0, 3, 6 and 8 below point into
            // FirewallUtils.logColumns, so that array's order must stay in step with these reads.
            Cursor logCursor = qb.query(db, FirewallUtils.logColumns, where2, null, null, null, "blocked_date DESC");
            
            ContentValues threadsCV = null;
            if (null != logCursor) {
                // When no logs of that number and type are left, the thread row itself is deleted.
                if (logCursor.getCount() == 0) {
                    db.delete("logthreads", where2, null);
                } else if (logCursor.moveToFirst()) {
                    // For example, a thread with 5 logs that loses 2 gets log_count 3, and its
                    // latest-log id, date, SIM and text are copied from the newest of the
                    // remaining rows.
                    int sumLog = logCursor.getCount();
                    threadsCV = new ContentValues();
                    threadsCV.put("log_count", sumLog);
                    threadsCV.put("lastlog_id", logCursor.getLong(0));

                    if (type == 2) {
                        threadsCV.put("lastlog_data", FirewallUtils.truncateNumber(logCursor.getString(8)));
                    }

                    threadsCV.put("lastlog_date", logCursor.getString(3));
                    threadsCV.put("lastlog_simid", logCursor.getString(6));
                    
                    db.update("logthreads", threadsCV, where2, null);
                }
                logCursor.close();
                // The transaction is marked successful only when the recount query returned a
                // cursor; after an exception the catch logs it and endTransaction rolls back the
                // whole deletion.
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            SystemUtils.logException(e);
        } finally {
            db.endTransaction();
        }
        return total;        
    }

}
