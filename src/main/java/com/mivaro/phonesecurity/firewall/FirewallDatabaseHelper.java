/*
 * Creates and migrates the SQLite file firewall.db at schema version 8. Its table names match the
 * paths in the contract URIs. onCreate builds six tables: namelist, loglist, logthreads,
 * settinglist, keywordlist and pushpdu. onUpgrade either rebuilds the two log tables from scratch
 * or adds one column, depending on the old version.
 */
package com.mivaro.phonesecurity.firewall;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mivaro.phonesecurity.device.SystemUtils;

/**
 * SQLite database helper
 */
final class FirewallDatabaseHelper extends SQLiteOpenHelper {
    FirewallDatabaseHelper(Context context)
    {
        // Raising the version number 8 makes SQLiteOpenHelper call onUpgrade on existing files at
        // their next open; null selects the default cursor factory.
        super(context, "firewall.db", null, 8);
    }

    @Override
    public final void onCreate(SQLiteDatabase db)
    {
        // for_call and for_sms are declared BOOLEAN, which SQLite stores with numeric affinity, so
        // they hold 0 or 1 rather than true or false.
        db.execSQL("CREATE TABLE namelist ("
                   + "_id INTEGER PRIMARY KEY,"
                   + "block_type TEXT,"
                   + "phone_number_key TEXT,"
                   + "cached_name TEXT,"
                   + "cached_name_type INTEGER,"
                   + "cached_number_label TEXT,"
                   + "for_call BOOLEAN,"
                   + "for_sms BOOLEAN"
                   + ");");
        
        // Each blocked call or message event is one row here. log_type, block_type, msg_type and
        // read_status are plain integers whose codes are set by writers of this table.
        db.execSQL("CREATE TABLE loglist ("
                   + "_id INTEGER PRIMARY KEY,"
                   + "phone_number TEXT,"
                   + "cached_name TEXT,"
                   + "cached_name_type INTEGER,"
                   + "cached_number_label TEXT,"
                   + "blocked_date INTEGER,"
                   + "sim_id INTEGER,"
                   + "log_type INTEGER,"
                   + "log_data TEXT,"
                   + "block_type INTEGER,"
                   + "msg_type INTEGER,"
                   + "pdu_id INTEGER,"
                   + "read_status INTEGER"
                   + ");");
        
        db.execSQL("CREATE TABLE settinglist ("
                   + "_id INTEGER PRIMARY KEY,"
                   + "name TEXT,"
                   + "value TEXT"
                   + ");");
        
        db.execSQL("CREATE TABLE keywordlist ("
            + "_id INTEGER PRIMARY KEY,"
            + "string TEXT"
            + ");");
        
        // Has the same cached_* and read_status columns as loglist, plus log_count and lastlog_*
        // columns.
        db.execSQL("CREATE TABLE logthreads ("
                   + "_id INTEGER PRIMARY KEY,"
                   + "phone_number TEXT,"
                   + "cached_name TEXT,"
                   + "cached_name_type INTEGER,"
                   + "cached_number_label TEXT,"
                   + "log_type INTEGER,"
                   + "log_count INTEGER,"
                   + "lastlog_id INTEGER,"
                   + "lastlog_date INTEGER,"
                   + "lastlog_simid INTEGER,"
                   + "lastlog_data TEXT,"
                   + "read_status INTEGER"
                   + ");");
        
        // A fresh install declares pdu as BLOB, while the upgrade branch declares it TEXT. SQLite
        // keeps blob values unchanged under either declared type.
        db.execSQL("CREATE TABLE pushpdu ("
            + "_id INTEGER PRIMARY KEY,"
            + "pdu BLOB DEFAULT NULL"
            + ");");
    }
    
    /**
     * Overriding with an empty body replaces SQLiteOpenHelper's default, which throws on
     * downgrade, so opening an older-versioned helper on a newer file leaves the schema as is.
     */
    @Override
    public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Databases at version 6 or below lose every loglist and logthreads row; namelist,
        // settinglist and keywordlist keep their data.
        if (oldVersion <= 6) {
            // 重新创建记录表，旧记录数据将被清空
            SystemUtils.logDebug("FireWallProvider", "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
            
            // IF EXISTS lets this run even when a table was never created at the old version.
            db.execSQL("DROP TABLE IF EXISTS loglist");
            db.execSQL("DROP TABLE IF EXISTS logthreads");
            
            // Same columns as in onCreate, so upgraded and fresh databases share one loglist
            // schema; the logthreads table below matches onCreate's as well.
            db.execSQL("CREATE TABLE loglist ("
                    + "_id INTEGER PRIMARY KEY,"
                    + "phone_number TEXT,"
                    + "cached_name TEXT,"
                    + "cached_name_type INTEGER,"
                    + "cached_number_label TEXT,"
                    + "blocked_date INTEGER,"
                    + "sim_id INTEGER,"
                    + "log_type INTEGER,"
                    + "log_data TEXT,"
                    + "block_type INTEGER,"
                    + "msg_type INTEGER,"
                    + "pdu_id INTEGER,"
                    + "read_status INTEGER"
                    + ");");
            
            db.execSQL("CREATE TABLE logthreads ("
                    + "_id INTEGER PRIMARY KEY,"
                    + "phone_number TEXT,"
                    + "cached_name TEXT,"
                    + "cached_name_type INTEGER,"
                    + "cached_number_label TEXT,"
                    + "log_type INTEGER,"
                    + "log_count INTEGER,"
                    + "lastlog_id INTEGER,"
                    + "lastlog_date INTEGER,"
                    + "lastlog_simid INTEGER,"
                    + "lastlog_data TEXT,"
                    + "read_status INTEGER"
                    + ");");
            
            db.execSQL("CREATE TABLE pushpdu ("
                    + "_id INTEGER PRIMARY KEY,"
                    + "pdu TEXT"
                    + ");");
        } else if (oldVersion == 7) {
            // 对数据库有修改，但不删除数据，采用升级模式。
            db.execSQL("ALTER TABLE loglist ADD COLUMN read_status INTEGER");
            // Existing rows get read_status 2 rather than NULL after the column is added.
            db.execSQL("UPDATE loglist SET read_status = 2");
        }
    }

}
