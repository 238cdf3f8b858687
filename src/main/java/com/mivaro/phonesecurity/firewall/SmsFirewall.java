/*
 * Decides whether an incoming SMS is blocked, first by sender and then by keywords. loadSettings
 * must run before any check, because it alone fills blockListValues and keywordBlockValues from
 * resources and reads the flags and modes from BlockSettingsReader. checkNumberBlock returns -2
 * for allowed and 0 to 3 for the list rule that matched. checkSms applies keyword rules only to
 * senders that pass, and reports a keyword hit as -1. The receiver field is the
 * IncomingSmsReceiver bound to this instance; it reads the results and updates blockList and
 * notifier.
 */
package com.mivaro.phonesecurity.firewall;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.telephony.PhoneNumberUtils;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SystemUtils;

public final class SmsFirewall {

    static final String[] LOG_COLUMNS = { 
        "_id",  "log_type",  "phone_number",  "cached_name",  "cached_name_type",  "cached_number_label",  "log_count", "lastlog_id",  "lastlog_date", 
        "lastlog_simid", "lastlog_data", "read_status" };

    public static final String[] BLOCK_MODES = { 
        "reject_no_pim", 
        "reject_all" };

    /**
     * Resource values for list modes; indexes 0 to 3 are matched against blockList in
     * checkNumberBlock.
     */
    private String[] blockListValues;
    private SharedPreferences prefs;
    FirewallNotifier notifier;
    public IncomingSmsReceiver receiver;
    public boolean blockingEnabled;
    private boolean blockSmsOn;
    /**
     * Current list-mode string, compared with blockListValues; IncomingSmsReceiver rereads it for
     * each message.
     */
    String blockList;
    private boolean rejectSim1;
    private boolean rejectSim2;
    boolean smsLogOn;
    Context context;
    private String keywordBlockType;
    /**
     * Resource values for keyword modes; only indexes 0 and 1 are compared with keywordBlockType.
     */
    private String[] keywordBlockValues;

    public SmsFirewall() 
    {
        this.blockingEnabled = false;
        
        this.receiver = new IncomingSmsReceiver(this, (byte)0);
        this.blockSmsOn = false;
        blockList = "";
        rejectSim1 = false;
        rejectSim2 = false;
        // Logging defaults to on, which matches the default loadSettings uses for "sms_log_on".
        smsLogOn = true;
        this.keywordBlockType = "";
        
    }

    // Returns -2 when the number is not blocked, otherwise the block reason
    private int checkNumberBlock(final Context context, String number, final int mSlotId) {
        int blockResult = -2;
        // The number is reduced to its network portion only when FirewallUtils does not flag it as
        // invalid; the change is local to this method.
        if (!FirewallUtils.isInvalidNumber(number)) 
        {
            number = PhoneNumberUtils.extractNetworkPortion(number);
        }
        SystemUtils.logDebug( "isEmergencyNumber :" + PhoneNumberUtils.isEmergencyNumber(number) );
        // Emergency numbers skip every rule and always get -2.
        if ( !PhoneNumberUtils.isEmergencyNumber( number ) ) 
        {
            // The number becomes a block candidate for slot 0 with rejectSim1, for slot 1 with
            // rejectSim2, or for an unknown slot (-1). For example, slot 1 with rejectSim2 off is
            // never blocked here.
            boolean blocked = ( this.rejectSim1 && mSlotId == 0 );
            if ( !blocked ) 
            {
                blocked = ( this.rejectSim2 && mSlotId == 1 );
            }
            if ( !blocked && ( mSlotId == -1 ) ) 
            {
                blocked = true;
            }
            // Candidates are blocked only while blockSmsOn is set. Mode 0 blocks listed numbers,
            // mode 1 blocks unlisted numbers, mode 2 blocks numbers not in contacts, and mode 3
            // blocks everyone. Any other mode string leaves the result at -2.
            if ( blocked && this.blockSmsOn ) 
            {
                if ( this.blockList.equals( this.blockListValues[0]) ) 
                {
                    if ( FirewallUtils.isNumberInList( context, number, this.blockList) )
                    {
                        blockResult = 0;
                    }
                }
                else if ( this.blockList.equals( this.blockListValues[1] ) ) 
                {
                    if ( !FirewallUtils.isNumberInList( context, number, this.blockList ) )
                    {
                        blockResult = 1;
                    }
                }
                else if ( this.blockList.equals( this.blockListValues[2] ) ) 
                {
                    if ( !FirewallUtils.isInContacts( context, number ) ) 
                    {
                        blockResult = 2;
                    }
                }
                else if ( this.blockList.equals( this.blockListValues[3] ) ) 
                {
                    blockResult = 3;
                }
            }
        }

        return blockResult;
    }

    /**
     * Applies only the number rules, with no keyword check.
     */
    public final int checkNumber( final Context context, final String phoneNumber, final int mSlotId ) 
    {
        return checkNumberBlock(context, phoneNumber, mSlotId ); 
    }

    // Returns -1 when the message is blocked by a keyword
    public final int checkSms(final Context context, String number,
            String message, final int mSlotId) 
    {
        boolean blocked = false;
        int blockResult = checkNumberBlock(context, number, mSlotId);
        
        // A number block reason takes priority, so -1 can appear only for senders that the number
        // rules allowed.
        if ( blockResult == -2 ) 
        {
            // Keyword rules see the number as received, not the network portion used by
            // checkNumberBlock.
            final String mnetnumber = number;
            SystemUtils.logDebug( "checkSMSKeyWordsBlock:mnetnumber  :" + mnetnumber );
            // Keyword mode 0 scans only messages from senders not in contacts; mode 1 scans every
            // message; any other mode never blocks by keyword. For example, under mode 0 a contact
            // whose message contains a keyword gets -2.
            if ( this.keywordBlockType.equals( this.keywordBlockValues[0] ) ) 
            {
                SystemUtils.logDebug( this.keywordBlockValues[0] );
                if ( !FirewallUtils.isInContacts( context, mnetnumber ) ) 
                {
                    blocked = FirewallUtils.containsKeyword( context, message );
                    SystemUtils.logDebug( "inSmsKeywordList  :" + blocked );
                }
            }
            else if ( this.keywordBlockType.equals( this.keywordBlockValues[1]) ) 
            {
                SystemUtils.logDebug( this.keywordBlockValues[1] );
                blocked = FirewallUtils.containsKeyword( context, message );
                SystemUtils.logDebug( "inSmsKeywordList :" + blocked );
            }

            if ( blocked ) 
            {
                blockResult = -1;
            }
        }
        
        return blockResult;
    }
    
    public final void loadSettings(final Context context) 
    {
        final Resources res = context.getResources();
        this.blockListValues = res.getStringArray(R.array.incoming_sms_block_list_value);
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        final ContentResolver resolver = context.getContentResolver();
        // Boolean.valueOf(String) gives true only for "true" in any letter case, so a null or
        // missing setting reads as false.
        this.blockSmsOn = Boolean.valueOf( BlockSettingsReader.getSetting(resolver, "inblock_sms_on") );
        this.rejectSim1 = Boolean.valueOf(BlockSettingsReader.getSetting(resolver, "in_sms_reject_sim1"));
        this.rejectSim2 = Boolean.valueOf(BlockSettingsReader.getSetting(resolver, "in_sms_reject_sim2"));
        this.blockList = BlockSettingsReader.getSetting(resolver, "in_block_sms_list");
        this.keywordBlockValues = res.getStringArray(R.array.incoming_sms_keyword_block_list_value);
        this.keywordBlockType = BlockSettingsReader.getSetting(resolver, "keyword_block_type");
        SystemUtils.logDebug( "mSmsKeywordbtype :" + this.keywordBlockType );
        // This flag comes from the default shared preferences, not BlockSettingsReader, and
        // defaults to true.
        this.smsLogOn = this.prefs.getBoolean( "sms_log_on", true );
    }
    
}
