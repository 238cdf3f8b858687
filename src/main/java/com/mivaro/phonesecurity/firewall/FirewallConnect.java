/*
 * Reads the call and SMS blocking settings and binds to or unbinds from the service named by
 * PhoneHub, depending on whether any call blocking is on. Once bound, CallServiceConnection fills
 * phoneHub and registers callbackStub. For each incoming call, InterceptCallback reads
 * blockCallOn, the SIM flags, blockCallList, callBlockValues, callLogOn and context, so these
 * fields are shared state. checkCallAndSmsFirewall re-reads the settings and adjusts the binding,
 * while stopAidlConnect tears everything down.
 */
package com.mivaro.phonesecurity.firewall;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.os.RemoteException;

import com.android.phone.PhoneHub;
import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SystemUtils;

public final class FirewallConnect
{
    Context context;
    private FirewallNotifier callBlockListener;

    /**
     * 是否开启来电拦截
     */
    boolean blockCallOn = false;
    private boolean blockSmsOn = false;
    /**
     * 是否拦截卡1的打入电话
     */
    boolean rejectCallSim1 = false;
    private boolean rejectSmsSim1 = false;
    /**
     * 是否拦截卡2的打入电话
     */
    boolean rejectCallSim2 = false;
    private boolean rejectSmsSim2 = false;

    /**
     * 是否开启通话记录
     */
    boolean callLogOn = true;
    // 短信关键字拦截列表
    private String[] keywordBlockList;
    /**
     * 拦截模式类型
     */
    String blockCallList = "";
    private String keywordBlockType = "";

    /**
     * Null until CallServiceConnection reports a connection, and reset to null whenever this class
     * unbinds.
     */
    PhoneHub phoneHub = null;
    /**
     * True from a successful bindService until unbind; it lets stopAidlConnect unbind while
     * phoneHub is still null because the connection has not arrived yet.
     */
    private boolean serviceBound = false;

    private ServiceConnection serviceConnection = new CallServiceConnection(this);
    CallFirewallCallback callbackStub = new InterceptCallback(this);
    /**
     * Mode strings that InterceptCallback compares against blockCallList: index 0 blocks listed
     * numbers, 1 blocks numbers outside the white list, 2 blocks non-contacts, 3 blocks all calls.
     */
    String[] callBlockValues;

    public FirewallConnect(Context cx, FirewallNotifier notifier)
    {
        context = cx;
        callBlockListener = notifier;
        Resources resources = context.getResources();
        callBlockValues = resources.getStringArray(R.array.incoming_call_block_list_value);
    }

    /**
     * 绑定/解绑AIDL
     */
    public final void checkCallAndSmsFirewall()
    {
        SystemUtils.logDebug("CallSmsFirewallConnect", "checkCallAndSmsFirewall");
        ContentResolver cr = context.getContentResolver();
        // Boolean.valueOf(String) is true only for "true" in any letter case, so a missing or
        // other value reads as false.
        blockCallOn = Boolean.valueOf(BlockSettingsReader.readSetting(cr, "inblock_call_on"));
        blockSmsOn = Boolean.valueOf(BlockSettingsReader.readSetting(cr, "inblock_sms_on"));
        rejectCallSim1 = Boolean.valueOf(BlockSettingsReader.readSetting(cr, "in_call_reject_sim1"));
        rejectCallSim2 = Boolean.valueOf(BlockSettingsReader.readSetting(cr, "in_call_reject_sim2"));
        rejectSmsSim1 = Boolean.valueOf(BlockSettingsReader.readSetting(cr, "in_sms_reject_sim1"));
        rejectSmsSim2 = Boolean.valueOf(BlockSettingsReader.readSetting(cr, "in_sms_reject_sim2"));
        blockCallList = BlockSettingsReader.readSetting(cr, "in_block_call_list");
        Resources resources = context.getResources();
        keywordBlockList = resources.getStringArray(R.array.incoming_sms_keyword_block_list_value);
        keywordBlockType = BlockSettingsReader.readSetting(cr, "keyword_block_type");
        callLogOn = Boolean.valueOf(BlockSettingsReader.readSetting(cr, "call_log_on"));
        // Binds only when not yet connected and at least one call flag is on; the SMS flags alone
        // never cause a bind.
        if (phoneHub == null)
        {
            if (blockCallOn || rejectCallSim1 || rejectCallSim2)
            {
                SystemUtils.logDebug("CallSmsFirewallConnect", "checkCallAndSmsFirewall bind:" + PhoneHub.class.getName());
                Intent intent = new Intent(PhoneHub.class.getName());
                if (context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE))
                {
                    serviceBound = true;
                }
            }
        } else if (!blockCallOn && !rejectCallSim1 && !rejectCallSim2)
        {
            try
            {
                phoneHub.unregisterCallback(callbackStub);
            } catch (RemoteException e)
            {
                SystemUtils.logException(e);
            }
            // Unbinding still happens if unregistering threw.
            context.unbindService(serviceConnection);
            serviceBound = false;
            phoneHub = null;
        }
    }

    /**
     * 解绑aidl
     */
    public final void stopAidlConnect()
    {
        SystemUtils.logDebug("CallSmsFirewallConnect", "stopAIDLConnect");
        // Clearing blockCallOn makes InterceptCallback return 0 for any call that still arrives.
        blockCallOn = false;
        blockSmsOn = false;
        if (phoneHub != null)
        {
            try
            {
                phoneHub.unregisterCallback(callbackStub);
            } catch (RemoteException e)
            {
                SystemUtils.logException(e);
            }
            context.unbindService(serviceConnection);
            serviceBound = false;
            phoneHub = null;
        } else if (serviceBound)
        {
            context.unbindService(serviceConnection);
            serviceBound = false;
        }
    }
}
