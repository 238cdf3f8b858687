/*
 * Handles taps on a call list's bottom restore and delete buttons. Each tap joins the adapter's
 * flagged numbers into one string, stores it, and passes it to the owning fragment's
 * delete-or-restore handler, with true for delete.
 */
package com.mivaro.phonesecurity.privacy.contacts;

import android.view.View;

import com.mivaro.phonesecurity.R;

final class BottomBarClickListener implements View.OnClickListener {
    /**
     * Holds the joined numbers from the most recent tap and stays null until the first one.
     */
    String lastNumber = null;
    final CallFragment owner;

    BottomBarClickListener(CallFragment callFragment) {
        this.owner = callFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_bottom_restore:
                this.lastNumber = this.owner.adapter.joinFlaggedNumbers();
                CallFragment.handleDeleteRestore(this.owner, false, this.lastNumber);
                return;
            case R.id.btn_bottom_delete:
                this.lastNumber = this.owner.adapter.joinFlaggedNumbers();
                CallFragment.handleDeleteRestore(this.owner, true, this.lastNumber);
                return;
            default:
                return;
        }
    }
}
