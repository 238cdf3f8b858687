package com.mivaro.phonesecurity.findPhone;

import android.view.View;

final class LockPhoneRetryListener implements View.OnClickListener {
    final FindPhoneLockphone lockPhone;

    LockPhoneRetryListener(final FindPhoneLockphone lockphone) {
        lockPhone = lockphone;
    }

    @Override
    public final void onClick(final View view) {
        FindPhoneLockphone.callOwner(lockPhone);
    }
}
