/*
 * Flips the lock activity between account mode and the other mode, then dismisses the container.
 * The next forgot-password view reads the new mode for its second line's text.
 */
package com.mivaro.phonesecurity.findPhone;

import android.view.View;

final class TogglePasswordClickListener implements View.OnClickListener {
    TogglePasswordClickListener(LockDialogContainer paramLockDialogContainer) {
        this.owner = paramLockDialogContainer;
    }

    public final void onClick(View v) {
        Boolean isModeAccount = ((FindPhoneLockphone) owner.activity).isInAccountMode();
        ((FindPhoneLockphone) owner.activity).setAccountMode(!isModeAccount);
        owner.dismiss();
    }

    final LockDialogContainer owner;
}
