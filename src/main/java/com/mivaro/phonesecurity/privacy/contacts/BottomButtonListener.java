/*
 * Routes the bottom bar's add and delete buttons to NameFragment.showDialog: add opens the
 * add-mode chooser (id 3), and delete opens the confirmation for rows flagged in edit mode (id 5).
 */
package com.mivaro.phonesecurity.privacy.contacts;

import android.view.View;

import com.mivaro.phonesecurity.R;

final class BottomButtonListener implements View.OnClickListener {
    final NameFragment owner;

    BottomButtonListener(NameFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
        case R.id.btn_bottom_add:
            owner.showDialog(3);
            break;
        case R.id.btn_bottom_delete:
            owner.showDialog(5);
            break;
        default:
            break;
        }
    }
}
