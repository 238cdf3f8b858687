package com.mivaro.phonesecurity.service;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog.Calls;

import com.mivaro.phonesecurity.device.SystemUtils;

final class FireWallHandler extends Handler {
    final FireWallService service;

    FireWallHandler(FireWallService service) {
        this.service = service;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0: {
                // delete the call log entry of a just blocked call
                Bundle bundle = (Bundle) msg.obj;
                if (bundle == null)
                    break;

                String number = bundle.getString("number");

                if (number == null || number.length() == 0)
                    break;

                long curTime = System.currentTimeMillis();
                number = number.replaceAll("[ -]+", "");

                int id = -1;
                long date = 0;
                Cursor cur = service.getContentResolver().query(Calls.CONTENT_URI,
                        new String[]{Calls._ID, Calls.NUMBER, Calls.DATE},
                        "(" + Calls.NEW + "=1 AND " + Calls.NUMBER + "=?)",
                        new String[]{number}, Calls.DEFAULT_SORT_ORDER);
                if (cur != null && cur.moveToFirst()) {
                    final String TAG = "FireWallService";
                    SystemUtils.logDebug(TAG, "Call log count=" + cur.getCount());
                    id = cur.getInt(0);
                    date = cur.getLong(2);
                }
                if (cur != null)
                    if (!cur.isClosed()) {
                        cur.close();
                    }

                if (id == -1) {
                    final String TAG = "FireWallService";
                    SystemUtils.logDebug(TAG, "Call log not exist. id=" + id);
                    return;
                }

                long duration = curTime - date;
                {
                    final String TAG = "FireWallService";
                    SystemUtils.logDebug(TAG, "curTime-date(" + curTime + "-" + date + ") = duration(" + duration + ")");
                }

                if (duration < 4000 && id != -1) {
                    service.getContentResolver().delete(
                            Calls.CONTENT_URI,
                            "(_id=" + id + ")", null);
                    final String TAG = "FireWallService";
                    SystemUtils.logDebug(TAG, "Delete call log missing call");
                }
                break;
            }
            default:
                break;
        }
    }
}
