package com.mivaro.phonesecurity.findPhone;

import android.view.View;

final class LockPhoneCameraClickListener implements View.OnClickListener {
    final FindPhoneLockphone lockPhone;

    LockPhoneCameraClickListener(final FindPhoneLockphone lockphone) {
        lockPhone = lockphone;
    }

    @Override
    public final void onClick(final View view) {
        if (lockPhone.commandType == 4) {
            lockPhone.onUnlockResult(0);
        } else {
            if (lockPhone.isAccountMode) {
                FindPhoneLockphone.loginWithAccount(lockPhone);
            } else {
                FindPhoneLockphone.unlockWithPassword(lockPhone);
            }
        }
    }
}
