/*
 * Closes the settings fragment's current dialog on click. It first passes true to
 * SystemUtils.setDialogShowing for that dialog, the same two steps the back-key path and the
 * successful-password path use.
 */
package com.mivaro.phonesecurity.findPhone;

import android.view.View;

import com.mivaro.phonesecurity.device.SystemUtils;

final class DialogDismissClickListener implements View.OnClickListener {
    DialogDismissClickListener(FindPhoneSettingsFragment paramFindPhoneSettingsFragment) {
        this.owner = paramFindPhoneSettingsFragment;
    }

    public final void onClick(View v) {
        SystemUtils.setDialogShowing(owner.dialog, true);
        owner.dialog.dismiss();
    }

    final FindPhoneSettingsFragment owner;
}
