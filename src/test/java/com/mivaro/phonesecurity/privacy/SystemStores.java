package com.mivaro.phonesecurity.privacy;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.io.File;

/**
 * The system stores the privacy part moves records in and out of (messages, call log, gallery),
 * which the Robolectric host lacks: one in-memory SQLite database behind the sms, mms-sms,
 * call_log and media authorities.
 */
public final class SystemStores extends ContentProvider {

    static SQLiteDatabase db;

    /** Registers the stores on a fresh database. */
    public static void install() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY, thread_id INTEGER, address TEXT, date INTEGER,"
                + " read INTEGER DEFAULT 0, seen INTEGER, type INTEGER, subject TEXT, body TEXT, status INTEGER, sub_id INTEGER)");
        db.execSQL("CREATE TABLE threads (_id INTEGER PRIMARY KEY, recipient_ids TEXT)");
        db.execSQL("CREATE TABLE canonical_addresses (_id INTEGER PRIMARY KEY, address TEXT)");
        db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY, number TEXT, date INTEGER, duration INTEGER,"
                + " type INTEGER, new INTEGER, is_read INTEGER)");
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT)");
        for (String authority : new String[] {"sms", "mms-sms", "call_log", "media"}) {
            Robolectric.setupContentProvider(SystemStores.class, authority);
        }
    }

    /** An SMS in the inbox (type 1) or sent (2), in the thread of its address. */
    public static long addSms(String address, String body, int type, long date) {
        Cursor c = db.rawQuery("SELECT _id FROM canonical_addresses WHERE address = ?", new String[] {address});
        long addressId;
        if (c.moveToFirst()) {
            addressId = c.getLong(0);
        } else {
            ContentValues a = new ContentValues();
            a.put("address", address);
            addressId = db.insert("canonical_addresses", null, a);
            ContentValues t = new ContentValues();
            t.put("_id", addressId);
            t.put("recipient_ids", String.valueOf(addressId));
            db.insert("threads", null, t);
        }
        c.close();
        ContentValues v = new ContentValues();
        v.put("thread_id", addressId);
        v.put("address", address);
        v.put("body", body);
        v.put("type", type);
        v.put("date", date);
        return db.insert("sms", null, v);
    }

    public static long addCall(String number, int type, long date, int duration) {
        ContentValues v = new ContentValues();
        v.put("number", number);
        v.put("type", type);
        v.put("date", date);
        v.put("duration", duration);
        return db.insert("calls", null, v);
    }

    /** A gallery entry for a file, as the picker returns it. */
    public static Uri addImage(File file) {
        ContentValues v = new ContentValues();
        v.put("_data", file.getAbsolutePath());
        return ContentUris.withAppendedId(Uri.parse("content://media/external/images/media"), db.insert("images", null, v));
    }

    public static int count(String table, String where, String... args) {
        Cursor c = db.query(table, null, where, args, null, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    private static String table(Uri uri) {
        String first = uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0);
        switch (uri.getAuthority()) {
            case "call_log":
                return "calls";
            case "media":
                return "images";
            case "mms-sms":
                return "canonical-addresses".equals(first) ? "canonical_addresses" : "threads";
            default:
                return "sms";
        }
    }

    /** Row id from .../N (sms/N, calls/N, images/N), -1 for a whole table. */
    private static long rowId(Uri uri) {
        try {
            return ContentUris.parseId(uri);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static String where(Uri uri, String selection) {
        long id = rowId(uri);
        if (id < 0) {
            return selection;
        }
        // sms/conversations/N is a whole thread, any other .../N one row.
        String column = uri.getPath().contains("conversations") ? "thread_id" : "_id";
        return column + " = " + id + (selection == null ? "" : " AND (" + selection + ")");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        return db.query(table(uri), projection, where(uri, selection), args, null, null, order);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues v = new ContentValues(values);
        v.remove("sub_id");
        String box = uri.getLastPathSegment();
        if ("sms".equals(table(uri)) && !v.containsKey("type")) {
            v.put("type", "sent".equals(box) ? 2 : "draft".equals(box) ? 3 : 1);
        }
        long id = db.insert(table(uri), null, v);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        if ("images".equals(table(uri))) {
            // The gallery removes the file along with its entry.
            Cursor c = query(uri, new String[] {"_data"}, selection, args, null);
            while (c.moveToNext()) {
                new File(c.getString(0)).delete();
            }
            c.close();
        }
        return db.delete(table(uri), where(uri, selection), args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(table(uri), values, where(uri, selection), args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
