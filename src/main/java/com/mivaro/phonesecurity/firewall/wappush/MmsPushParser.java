package com.mivaro.phonesecurity.firewall.wappush;

import com.google.android.mms.pdu.EncodedStringValue;
import com.google.android.mms.pdu.GenericPdu;
import com.google.android.mms.pdu.NotificationInd;
import com.google.android.mms.pdu.PduParser;

/**
 * 解析彩信通知（application/vnd.wap.mms-message，m-notification-ind）
 */
public final class MmsPushParser {

    /**
     * Returns the sender and the subject with the download location as content, with msgType 4;
     * null when the data is not an MMS notification.
     */
    public static PushMessage parse(byte[] data) {
        GenericPdu pdu;
        try {
            pdu = new PduParser(data, true).parse();
        } catch (RuntimeException e) {
            return null;
        }
        if (!(pdu instanceof NotificationInd)) {
            return null;
        }
        NotificationInd ind = (NotificationInd) pdu;
        PushMessage message = new PushMessage();
        EncodedStringValue from = ind.getFrom();
        message.setSender(from == null ? null : from.getString());
        StringBuilder content = new StringBuilder();
        if (ind.getSubject() != null) {
            content.append(ind.getSubject().getString()).append(" ");
        }
        if (ind.getContentLocation() != null) {
            content.append(new String(ind.getContentLocation()));
        }
        message.setContent(content.toString());
        message.msgType = 4;
        return message;
    }
}
