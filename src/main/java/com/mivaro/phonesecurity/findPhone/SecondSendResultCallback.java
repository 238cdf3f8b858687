/*
 * Reports the retry send on the default SIM: -1 gives a success toast and any other result a
 * failure toast. The lock dialog container is dismissed in both cases.
 */
package com.mivaro.phonesecurity.findPhone;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.safe.lockdialog.ResultCallback;

final class SecondSendResultCallback implements ResultCallback {
    SecondSendResultCallback(FirstSendResultCallback parent) {
        this.parent = parent;
    }

    @Override
    public final void onResult(int result) {
        parent.owner.showMessage(result == -1 ? R.string.send_success : R.string.send_fail);
        parent.owner.dismiss();
    }

    final FirstSendResultCallback parent;
}
