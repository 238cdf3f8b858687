/*
 * Receives the message that ContactNotifier queues four seconds after a ringing notification. It
 * then sends a clear broadcast whose type and phone_number extras come from the message's bundle.
 */
package com.mivaro.phonesecurity.privacy.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.mivaro.phonesecurity.device.SystemUtils;

final class NotifierHandler extends Handler {
    final ContactNotifier notifier;

    NotifierHandler(ContactNotifier contactNotifier) {
        this.notifier = contactNotifier;
    }

    @Override
    public final void handleMessage(Message message) {
        SystemUtils.logDebug("ACTION_CLEAR  handleMessage");
        Bundle data = message.getData();
        Intent intent = new Intent("privacy.contacts.notification.clear");
        // setPackage limits delivery to receivers in this app.
        intent.setPackage(this.notifier.context.getPackageName());
        intent.putExtra("type", data.getString("CONTENT_TYPE"));
        intent.putExtra("phone_number", data.getString("phone_number"));
        this.notifier.context.sendBroadcast(intent);
    }
}
