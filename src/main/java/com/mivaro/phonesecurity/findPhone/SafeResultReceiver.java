package com.mivaro.phonesecurity.findPhone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mivaro.phonesecurity.device.SystemUtils;

final class SafeResultReceiver extends BroadcastReceiver {
    final FindPhoneLockphone lockPhone;

    SafeResultReceiver(final FindPhoneLockphone lockphone) {
        super();
        lockPhone = lockphone;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        SystemUtils.logDebug("safe.action.RESULT " + "isCheckUnlock: " + lockPhone.loginPending);

        final String safeActionResult = "com.mivaro.phonesecurity.safe.action.RESULT";
        if (safeActionResult.equals(intent.getAction())) {
            final String cmd = intent.getStringExtra("cmd");
            int result;
            if ("checkUnlockAccount".equals(cmd)) { // 强制解锁密码检验接口的返回action
                if (!lockPhone.loginPending) {
                    return;
                }

                result = intent.getIntExtra("apiResult", 2);
                SystemUtils.logDebug("safe.action.RESULT result: " + result);
            } else if ("needRefresh".equals(cmd)) { // 更新是否绑定和上锁的状态的action
                result = intent.getIntExtra("apiResult", 2);
                final String isLock = intent.getStringExtra("isLock");
                final String isBind = intent.getStringExtra("isBind");

                lockPhone.uploadedClearLock = intent.getBooleanExtra("UnlockByPush", false);

                // 仍处于上锁且绑定状态时不处理
                if (!"N".equals(isLock) && !"N".equals(isBind)) {
                    return;
                }
            } else {
                return;
            }

            lockPhone.onUnlockResult(result);
        }
    }
}
