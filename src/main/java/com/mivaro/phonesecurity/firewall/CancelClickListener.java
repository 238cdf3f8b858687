package com.mivaro.phonesecurity.firewall;

import android.view.View;

/**
 * Closes the custom list dialog without a choice.
 */
final class CancelClickListener implements View.OnClickListener {
    final CustomListPreference preference;

    CancelClickListener(CustomListPreference preference) {
        this.preference = preference;
    }

    @Override
    public final void onClick(View v) {
        preference.dialog.dismiss();
    }
}
