/*
 * Creates and migrates the local SQLite file PrivacyContacts.db at schema version 9. It holds
 * three tables: privacyname for numbers with custom names, privacymsg for message rows and
 * privacycall for call rows. Every table has a virtual_type integer column.
 */
package com.mivaro.phonesecurity.privacy.contacts;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mivaro.phonesecurity.device.SystemUtils;

final class PrivacyDbHelper extends SQLiteOpenHelper
{

    PrivacyDbHelper(Context context)
    {
        super(context, "PrivacyContacts.db", null, 9);
    }

    /**
     * Runs only when the database file does not exist yet. These statements must stay in step with
     * the recreate branch of onUpgrade, which repeats them.
     */
    @Override
    public final void onCreate(SQLiteDatabase db)
    {
        db.execSQL("CREATE TABLE privacyname ("
                + "_id INTEGER PRIMARY KEY,"
                + "phone_number TEXT,"
                + "custom_name TEXT,"
                + "virtual_type INTEGER"
                +");");
        db.execSQL("CREATE TABLE privacymsg ("
                + "_id INTEGER PRIMARY KEY,"
                + "phone_number TEXT,"
                + "custom_name TEXT,"
                + "date INTEGER,"
                + "data TEXT,"
                + "sim_id INTEGER,"
                + "trans_type INTEGER,"
                + "read_staus INTEGER,"
                + "virtual_type INTEGER"
                +");");
        db.execSQL("CREATE TABLE privacycall ("
                + "_id INTEGER PRIMARY KEY,"
                + "phone_number TEXT,"
                + "custom_name TEXT,"
                + "date INTEGER,"
                + "duration INTEGER,"
                + "sim_id INTEGER,"
                + "type INTEGER,"
                + "read_staus INTEGER,"
                + "virtual_type INTEGER"

                +");");
        
    }

    /**
     * This empty override replaces SQLiteOpenHelper's default, which throws on a downgrade, so a
     * file from a newer version is opened with its schema left as is.
     */
    @Override
    public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    	
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    	SystemUtils.logDebug("oldVersion; " + oldVersion);
    	// From version 8 the data is kept: virtual_type is added to each table and then set to 0,
    	// because an added column is null on existing rows.
    	if(oldVersion == 8)
    	{
    		db.execSQL("ALTER TABLE privacyname ADD COLUMN "
                    + "virtual_type INTEGER");
    		
    		db.execSQL("ALTER TABLE privacymsg ADD COLUMN "
                    + "virtual_type INTEGER");
    		
    		db.execSQL("ALTER TABLE privacycall ADD COLUMN "
                    + "virtual_type INTEGER");

            db.execSQL("UPDATE privacyname SET "
                    + "virtual_type = 0" );
            
            db.execSQL("UPDATE privacymsg SET "
                    + "virtual_type = 0" );
            
            db.execSQL("UPDATE privacycall SET "
                    + "virtual_type = 0" );

		}
		else if(oldVersion <= 8) 
		{
            SystemUtils.logDebug(TAG, "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
           
            db.execSQL("DROP TABLE IF EXISTS privacyname");
            db.execSQL("DROP TABLE IF EXISTS privacymsg");
            db.execSQL("DROP TABLE IF EXISTS privacycall");
            db.execSQL("CREATE TABLE privacyname ("
                    + "_id INTEGER PRIMARY KEY,"
                    + "phone_number TEXT,"
                    + "custom_name TEXT," + "virtual_type INTEGER"
                    +");");
            db.execSQL("CREATE TABLE privacymsg ("
                    + "_id INTEGER PRIMARY KEY,"
                    + "phone_number TEXT,"
                    + "custom_name TEXT,"
                    + "date INTEGER,"
                    + "data TEXT,"
                    + "sim_id INTEGER,"
                    + "trans_type INTEGER," + "read_staus INTEGER," + "virtual_type INTEGER"
                    +");");
            db.execSQL("CREATE TABLE privacycall ("
                    + "_id INTEGER PRIMARY KEY,"
                    + "phone_number TEXT,"
                    + "custom_name TEXT,"
                    + "date INTEGER,"
                    + "duration INTEGER,"
                    + "sim_id INTEGER,"
                    + "type INTEGER," + "read_staus INTEGER," + "virtual_type INTEGER"
                    +");");
		}
    }
    

	private static final String TAG = "PrivacyContactsProvider";
}
