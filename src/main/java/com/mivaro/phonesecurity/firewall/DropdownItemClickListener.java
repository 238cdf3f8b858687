package com.mivaro.phonesecurity.firewall;

import android.view.View;

/**
 * Opens the button's popup menu.
 */
final class DropdownItemClickListener implements View.OnClickListener {
    final DropdownButton button;

    DropdownItemClickListener(DropdownButton button) {
        this.button = button;
    }

    @Override
    public final void onClick(View v) {
        button.popupMenu.show();
    }
}
