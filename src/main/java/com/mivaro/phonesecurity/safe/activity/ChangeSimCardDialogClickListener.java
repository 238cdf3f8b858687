/*
 * Handles the choice made in the SIM card options dialog of SNChangeSIMCardActivity, acting on the
 * entry whose key the activity holds in simTag. Choice 0 opens SNAddWhiteListActivity with that
 * key, and every other choice removes the key from the private "whitelist" preferences. Both paths
 * end by dismissing moreDialog when it is showing.
 */
package com.mivaro.phonesecurity.safe.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.mivaro.phonesecurity.device.SystemUtils;

final class ChangeSimCardDialogClickListener implements DialogInterface.OnClickListener {

    private final SNChangeSIMCardActivity activity;

    ChangeSimCardDialogClickListener(final SNChangeSIMCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        switch (which) {
        // Index 0 is the first list item; any other value, including dialog button constants,
        // takes the removal path.
        case 0:
            final Intent addSimCardIntent = new Intent(this.activity, SNAddWhiteListActivity.class);
            addSimCardIntent.putExtra("IMSI_KEY_0", this.activity.simTag);
            addSimCardIntent.putExtra("IMSI_KEY_1", "");
            this.activity.startActivity(addSimCardIntent);
            if (null != this.activity.moreDialog) {
                if (this.activity.moreDialog.isShowing()) {
                    this.activity.moreDialog.dismiss();
                }
            }
            break;
        default:
            SharedPreferences preferences = null;
            final Context context = this.activity.context;
            final String key = this.activity.simTag;
            // A null or empty simTag skips the removal and is only logged, but the dialog is still
            // dismissed below.
            if (!TextUtils.isEmpty(key)) {
                try {
                    preferences = context.getSharedPreferences("whitelist", Context.MODE_PRIVATE);
                    final SharedPreferences.Editor edit = preferences.edit();
                    edit.remove(key);
                    // commit writes synchronously, so the entry is gone from storage before the
                    // dialog closes.
                    edit.commit();
                } catch (final ClassCastException e) {
                    // 捕获错误
                    e.printStackTrace();
                }
            } else {
                SystemUtils.logDebug("ModifyPreference    remove white preference key is null");
            }
            if (null != this.activity.moreDialog) {
                if (this.activity.moreDialog.isShowing()) {
                    this.activity.moreDialog.dismiss();
                }
            }
        }
    }
}
