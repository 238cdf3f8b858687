/*
 * Shows the same check-network toast for four specific message codes and ignores every other code.
 */
package com.mivaro.phonesecurity.safe.lockdialog;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.mivaro.phonesecurity.R;

public class ToastHandler extends Handler {
	private Context context;
	public ToastHandler(Context context){
		// The no-argument Handler constructor binds to the creating thread's Looper. Construct
		// this on a thread that has one, such as the main thread, where the toasts will then
		// appear.
		super();
		this.context = context;
	}
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 4194305:
			Toast.makeText(context, R.string.check_network, Toast.LENGTH_SHORT).show();
			break;
		case 4194306:
			Toast.makeText(context, R.string.check_network, Toast.LENGTH_SHORT).show();
			break;
		case 4194308:
			Toast.makeText(context, R.string.check_network, Toast.LENGTH_SHORT).show();
			break;
		case 4194310:
			Toast.makeText(context, R.string.check_network, Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
}
