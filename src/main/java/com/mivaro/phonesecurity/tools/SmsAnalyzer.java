package com.mivaro.phonesecurity.tools;

import android.content.Context;
import android.content.Intent;

import com.mivaro.phonesecurity.device.SystemUtils;
import com.mivaro.phonesecurity.firewall.SmsFirewall;
import com.mivaro.phonesecurity.privacy.contacts.ContactUtils;
import com.mivaro.phonesecurity.receiver.SmsReceiver;

/**
 * 分析收到的短信：隐私联系人的短信交给隐私服务保存，被防火墙拦截的短信交给防火墙服务记录
 */
public class SmsAnalyzer {

    private final Context context;

    public SmsAnalyzer(Context context) {
        this.context = context;
    }

    /**
     * Returns true when the message was taken over, so the caller keeps it out of the inbox.
     * msgType is 0 for SMS, 1 for a WAP SI and 4 for an MMS notification. The two flags are the
     * callers' own and do not change the analysis.
     */
    public boolean analyzeSms(String sender, String body, byte[] pdu, int simId, int msgType,
            boolean fromReceiver, boolean incoming) {
        if (sender == null) {
            return false;
        }
        if (ContactUtils.numberExists(context, sender, false)) {
            SystemUtils.logDebug("SmsAnalyzer", "privacy message from " + sender);
            Intent intent = new Intent("com.mivaro.phonesecurity.firewall.action.PRIVACYMESSAGE");
            intent.putExtra("number", sender);
            intent.putExtra("content", body);
            intent.putExtra("simid", simId);
            intent.putExtra("date", System.currentTimeMillis());
            context.startService(intent);
            return true;
        }
        SmsFirewall firewall = SmsReceiver.smsBlockManager;
        if (firewall != null) {
            int blockType = firewall.checkSms(context, sender, body, simId);
            if (blockType != -2) {
                SystemUtils.logDebug("SmsAnalyzer", "blocked message from " + sender + " type " + blockType);
                Intent intent = new Intent("com.mivaro.phonesecurity.firewall.action.SMSBLOCK");
                intent.putExtra("number", sender);
                intent.putExtra("content", body);
                intent.putExtra("simid", simId);
                intent.putExtra("blocktype", blockType);
                intent.putExtra("msgtype", msgType);
                intent.putExtra("pdu", pdu);
                context.startService(intent);
                return true;
            }
        }
        return false;
    }
}
