package com.mivaro.phonesecurity.findPhone;

import android.view.View;

final class LockPhoneStartListener implements View.OnClickListener {
    final FindPhoneLockphone lockPhone;

    LockPhoneStartListener(final FindPhoneLockphone lockphone) {
        lockPhone = lockphone;
    }

    @Override
    public final void onClick(final View view) {

        FindPhoneLockphone.answerCall(lockPhone);
    }
}
