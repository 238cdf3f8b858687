package com.mivaro.phonesecurity.findPhone;

import android.view.View;

final class LockPhoneCancelListener implements View.OnClickListener {
    final FindPhoneLockphone lockPhone;

    LockPhoneCancelListener(final FindPhoneLockphone lockphone) {
        lockPhone = lockphone;
    }

    @Override
    public final void onClick(final View view) {
        lockPhone.setAccountMode(false);
    }
}
