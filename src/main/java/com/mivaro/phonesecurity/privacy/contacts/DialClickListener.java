/*
 * Opens the dialer with the number captured when the row was bound, using the host fragment's
 * activity as the context.
 */
package com.mivaro.phonesecurity.privacy.contacts;

import android.view.View;

final class DialClickListener implements View.OnClickListener {
    final NameCursorAdapter owner;
    private final String number;

    DialClickListener(NameCursorAdapter nameCursorAdapter, String number) {
        this.owner = nameCursorAdapter;
        this.number = number;
    }

    @Override
    public final void onClick(View view) {
        ContactUtils.dialNumber(this.owner.host.activity, this.number);
    }
}
