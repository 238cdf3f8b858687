/*
 * Posts a status-bar notification for a new privacy call or message, but only when the provider's
 * notification_on setting reads "true". Tapping the notification opens the login screen if a
 * password was created, and the set-password screen otherwise; both get the phone number. Unless
 * the call is a refresh, the notification rings, vibrates and flashes. Four seconds later
 * NotifierHandler sends a clear broadcast, using the context field that both classes share.
 */
package com.mivaro.phonesecurity.privacy.contacts;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SystemUtils;
import com.mivaro.phonesecurity.firewall.BlockSettingsReader;
import com.mivaro.phonesecurity.privacy.PrivacyLogin;
import com.mivaro.phonesecurity.privacy.PrivacySetPassword;
import com.mivaro.phonesecurity.tools.PreferenceHelper;

public final class ContactNotifier {
    /**
     * Package-visible so NotifierHandler can send the clear broadcast through it.
     */
    Context context;
    private NotificationManager notificationManager;

    /**
     * The no-argument Handler constructor binds to the current thread's Looper, so the notifier
     * must be built on a thread that has one.
     */
    private Handler handler = new NotifierHandler(this);

    public ContactNotifier(Context context) {
        // 请求通知服务
        this.context = context;
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * 取消所有的通知
     */
    public final void cancelAll() {
        if (this.notificationManager != null) {
            this.notificationManager.cancelAll();
        }
    }

    /**
     * 取消指定id的通知
     * @param id 通知id
     */
    public final void cancelNotification(int id) {
        // Needs the notification service that the constructor looked up.
        this.notificationManager.cancel(id);
    }

    /**
     * show new privacy message
     * @param phoneNumber 号码
     */
    public final void notifyNewMessage(String phoneNumber) {
        showNotification(phoneNumber, false, false);
    }

    /**
     * 显示通知
     * @param phoneNumber 号码
     * @param notificationType true为通话, false为短信
     * @param isRefreshNow    为true时不响铃、不闪灯, 也不发送清除广播
     */
    public final void showNotification(String phoneNumber, boolean notificationType, boolean isRefreshNow) {
        ContentResolver contentResolver = this.context.getContentResolver();
        // A null resolver, or any setting value other than "true", ends the method with nothing
        // posted.
        if (contentResolver != null && BlockSettingsReader.getSetting(contentResolver,"notification_on").equals("true")) {
            SystemUtils.logDebug("PrivacyContactsNotificationshowPrivacyNotificationisCall"+notificationType +"  isAgain "+isRefreshNow);
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.setType(notificationType ? "vnd.android.cursor.dir/vnd.suning.privacy.contacts.call":"vnd.android.cursor.dir/vnd.suning.privacy.contacts.message");
            // Picks the target screen: if a password was created, the intent opens PrivacyLogin;
            // otherwise it gets the set_pwd action and opens PrivacySetPassword.
            boolean isPwdCreated = PreferenceHelper.getBooleanPreference(this.context, "is_pwd_created", false);
            intent.putExtra("phone_number", phoneNumber);
            if (isPwdCreated) {
                intent.setClass(this.context, PrivacyLogin.class);
            } else {
                intent.setAction("com.mivaro.phonesecurity.privacy.contacts.set_pwd");
                intent.setClass(this.context, PrivacySetPassword.class);
            }
            // An existing matching PendingIntent gets the latest extras.
            PendingIntent activity = PendingIntent.getActivity(this.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            Notification notification = new Notification();
            notification.icon = notificationType ? R.drawable.ic_notifi_privacycall:R.drawable.ic_notifi_privacymsg;
            notification.when = System.currentTimeMillis();
            // Tapping removes the notification.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            if (!isRefreshNow) {
                notification.flags |= Notification.FLAG_SHOW_LIGHTS;
                notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
            }

            notification.setLatestEventInfo(this.context, this.context.getText(R.string.notify_new_title), this.context.getText(R.string.notify_new_message), activity);
            // Each kind has a fixed id, 2 for calls and 1 for messages. A new notification of the
            // same kind replaces the previous one, and cancelNotification with 1 or 2 removes it.
            notificationManager.notify(notificationType ? 2 : 1,notification);
            // The bundle repeats the intent's MIME type and number, so the delayed broadcast says
            // which kind and number to clear; a call from 555 sends the call type and 555 after
            // 4000 ms.
            if (!isRefreshNow) {
                Bundle bundle = new Bundle();

                bundle.putString("CONTENT_TYPE", notificationType ?"vnd.android.cursor.dir/vnd.suning.privacy.contacts.call" : "vnd.android.cursor.dir/vnd.suning.privacy.contacts.message");
                bundle.putString("phone_number", phoneNumber);
                Message message = new Message();
                message.setData(bundle);
                handler.sendMessageDelayed(message, 4000);
            }
        }
    }

    /**
     * show new privacy call
     * @param phoneNumber 号码
     */
    public final void notifyNewCall(String phoneNumber) {
        showNotification(phoneNumber, true, false);
    }

}
