/*
 * Main-thread handler that shows scan progress. A message with what 200 carries a path in its data
 * bundle, and the info text becomes the scanning prefix followed by that path.
 */
package com.mivaro.phonesecurity.phoneclear.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.mivaro.phonesecurity.R;

/**
 * 垃圾清理的主线程Handler，更新UI
 *
 */
final class RubbishHandler extends Handler {
    final RubbishFragment owner;

    RubbishHandler(RubbishFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            // 扫描文件更新文字显示
            case 200: {
                // 1.拿到消息信息
                owner.handler.removeMessages(200);
                Bundle data = msg.getData();
                String path = data.getString("path");
                String message = "";
                message = owner.context.getResources().getString(R.string.scanning);
                String showText = new StringBuilder(message).append(path).toString();
                owner.infoText.setText(showText);
                break;
            }
            default:
                break;
        }
    }
}
