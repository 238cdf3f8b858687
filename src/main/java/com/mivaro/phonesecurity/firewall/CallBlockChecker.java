/*
 * Decides whether an incoming call should be blocked. loadSettings reads the block switch, the
 * per-SIM reject flags and the block mode through BlockSettingsReader, and reads the mode strings
 * from a resource array. checkNumberBlock then normalises the number, passes emergency numbers,
 * checks whether the call's subscription is covered and maps the configured mode to a result code.
 * Until loadSettings runs, inboxBlockOn stays false, so every call returns -2.
 */
package com.mivaro.phonesecurity.firewall;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.provider.CallLog.Calls;
import android.telephony.PhoneNumberUtils;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SystemUtils;

public class CallBlockChecker {
    private static final String TAG = CallBlockChecker.class
            .getSimpleName();

    private boolean inboxBlockOn = false;
    private String callInboxType = "";
    private boolean rejectSim1 = false;
    private boolean rejectSim2 = false;

    private String[] blockModes;
    private SharedPreferences prefs;
    private boolean callLogOn = true;

    private boolean blockEnabled = false;
    private Context context;

    static final String[] CALL_LOG_PROJECTION = new String[] { Calls._ID,
            Calls.NUMBER, Calls.DATE, Calls.DURATION };

    public CallBlockChecker(Context aContext)
    {
        this.context = aContext;
    }
    
    /**
     * Returns the index of the matched mode in blockModes (0 to 3), or -2 when nothing matches.
     * Example: mode blockModes[1] with a number not in the list gives 1, and with a listed number
     * gives -2.
     */
    public final int checkNumberBlock(String aNumber, int aSubscription)
    {
        SystemUtils.logDebug(TAG, "call CheckNumberBlock phonenumber=" + aNumber
                + " simId=" + aSubscription);
        
        // keep only the network portion of a valid number.
        if (!FirewallUtils.isInvalidNumber(aNumber))
        {
           // Keeps only the dialable characters, so separators and any post-dial part are dropped
           // before matching; numbers FirewallUtils rejects as invalid are matched as they are.
           aNumber = PhoneNumberUtils.extractNetworkPortion(aNumber);
        }
        
        // -2 means that no rule matched
        int checkResult = -2;
        // emergency number, not need to block
        if (PhoneNumberUtils.isEmergencyNumber(aNumber))
        {
            return checkResult;
        }

        // Subscription 0 is covered only with rejectSim1 and 1 only with rejectSim2; -1 is always
        // covered, and any other value never is.
        boolean isOpenBlockByCard = false;
        if (rejectSim1 && aSubscription == 0)
        {
            isOpenBlockByCard = true;
        }
        if (!isOpenBlockByCard && rejectSim2 && aSubscription == 1)
        {
            isOpenBlockByCard = true;
        }
        if (!isOpenBlockByCard && aSubscription == -1)
        {
            isOpenBlockByCard = true;
        }
        
        SystemUtils.logDebug(TAG, "mCallInbtype="
                + callInboxType);

        // A callInboxType that matches none of the four mode strings leaves the result at -2.
        if (isOpenBlockByCard && inboxBlockOn)
        {
            if (callInboxType.equals(blockModes[0]))
            {
                checkResult = FirewallUtils.isNumberInList(context, aNumber, callInboxType)?0:-2;
            }
            else if (callInboxType.equals(blockModes[1]))
            {
                checkResult = FirewallUtils.isNumberInList(context, aNumber, callInboxType)?-2:1;
            }
            else if (callInboxType.equals(blockModes[2]))
            {
                // non contacts
                checkResult = FirewallUtils.isInContacts(context, aNumber)?-2:2;
            }
            else if (callInboxType.equals(blockModes[3]))
            {
                // This mode returns 3 for any number without a list or contacts lookup.
                checkResult = 3;
            }
        }
        return checkResult;
   }

    public final void loadSettings(Context context)
    {
        Resources resources = context.getResources();
        blockModes = resources.getStringArray(R.array.incoming_call_block_list_value);
        
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        ContentResolver atContentResolver = context.getContentResolver();

        // Boolean.valueOf gives true only for the text "true" in any case, so a missing or other
        // value turns the switch off.
        inboxBlockOn    = Boolean.valueOf(BlockSettingsReader.getString(atContentResolver, "inblock_call_on"));
        rejectSim1      = Boolean.valueOf(BlockSettingsReader.getString(atContentResolver, "in_call_reject_sim1"));
        rejectSim2      = Boolean.valueOf(BlockSettingsReader.getString(atContentResolver, "in_call_reject_sim2"));
        callInboxType   = BlockSettingsReader.getString(atContentResolver, "in_block_call_list");
        callLogOn       = prefs.getBoolean("call_log_on", true);
    }

}
