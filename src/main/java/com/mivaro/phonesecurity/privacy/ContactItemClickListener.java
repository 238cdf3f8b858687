/*
 * Opens the privacy screen that matches a tapped row of the main privacy list. Row 0 goes to the
 * contacts tab, row 1 to the image screen, and any other row falls back to the contacts tab.
 */
package com.mivaro.phonesecurity.privacy;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SystemUtils;
import com.mivaro.phonesecurity.privacy.contacts.PrivacyContactsTab;
import com.mivaro.phonesecurity.privacy.images.PrivacyImageActivity;

final class ContactItemClickListener implements AdapterView.OnItemClickListener {
    final PrivacyMainActivity activity;

    ContactItemClickListener(final PrivacyMainActivity activity) {
        super();
        this.activity = activity;
    }

    public final void onItemClick(final AdapterView<?> adapterView, final View view, final int n, final long n2) {
        Class<?> clazz = null;
        switch (n) {
            case 0: {
                clazz = PrivacyContactsTab.class;
                break;
            }
            case 1: {
                // The image screen opens only while external storage reports the state mounted; in
                // any other state a toast is shown and nothing is started.
                if (!"mounted".equals(Environment.getExternalStorageState())) {
                    SystemUtils.showToast(this.activity, R.string.prompt_storage_unavailable);
                    return;
                }
                clazz = PrivacyImageActivity.class;
                break;
            }
            default: {
                clazz = PrivacyContactsTab.class;
                break;
            }
        }
        final Intent intent = new Intent();
        // The target class is resolved against the activity's application context, but the launch
        // itself goes through the activity.
        intent.setClass(this.activity.appContext, clazz);
        this.activity.startActivity(intent);
    }
}
