package com.mivaro.phonesecurity.findPhone;

import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SystemUtils;
import com.mivaro.phonesecurity.service.ActvityObserverService;

final class LockPhoneHandler extends Handler {
    final FindPhoneLockphone lockPhone;

    LockPhoneHandler(final FindPhoneLockphone lockphone) {
        super();
        lockPhone = lockphone;
    }

    @Override
    public final void handleMessage(final Message msg) {
        switch (msg.what) {
            case 6:
                SystemUtils.logDebug("FindPhoneLockphone", "HANDLER_FOR_CALL");
                ActvityObserverService.setWatching(true);
                break;
            case 8:
                lockPhone.handler.removeMessages(10);
                lockPhone.onUnlockResult(0);
                break;

            case 9:
                if (lockPhone.camera != null) {
                    lockPhone.camera.startPreview();
                }
                break;
            case 10:
                if (lockPhone.loginPending) {
                    lockPhone.onUnlockResult(2);
                }
                break;

            case 7:
                lockPhone.endTime = System.currentTimeMillis();

                final String timeString = FindPhoneLockphone.formatDuration(lockPhone.startTime, lockPhone.endTime);
                lockPhone.incomingPrompt2.setText(timeString);
                final String prompt = lockPhone.getResources().getString(R.string.lock_incall_time);
                lockPhone.txtTime.setText(prompt + " " + timeString);
                if ((lockPhone.callPhase == TelephonyManager.CALL_STATE_IDLE)
                        || (lockPhone.callPhase == TelephonyManager.CALL_STATE_RINGING)) {
                    lockPhone.txtTime.setText(R.string.empty_string);
                } else {
                    lockPhone.handler.sendEmptyMessageDelayed(7, 1000);
                }
                break;
            case 5:
                lockPhone.toastView.setVisibility(View.GONE);
                break;
            case 0:
                if (lockPhone.camera != null) {
                    new Thread(new CameraOpenRunnable(this)).start();
                } else {
                    SystemUtils.logDebug("FindPhoneLockphone", "mCamera = null");
                    FindPhoneLockphone.handleCameraError();
                }
                break;
            case 1:

                // 不管结果如何
                // 再次使能才能继续拍照
                if (lockPhone.camera != null) {
                    lockPhone.camera.startPreview();
                }

                // path 表示该文件是该存放在手机的路径
                final String path = msg.obj.toString();
                if (!TextUtils.isEmpty(path)) {
                    if (TextUtils.isEmpty(path)) { // path 表示该文件路径无效
                        FindPhoneLockphone.handleCameraError();
                        break;
                    }
                    if (lockPhone.serviceClient != null && lockPhone.serviceClient.checkPackage(path) == true) {
                        SystemUtils.logDebug("FindPhoneLockphone", "picture success, start upload");
                    }
                }
                break;
            default:
                break;
        }
    }
}
