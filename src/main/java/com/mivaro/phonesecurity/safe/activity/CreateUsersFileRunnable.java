package com.mivaro.phonesecurity.safe.activity;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

final class CreateUsersFileRunnable implements Runnable {
	final SNPhoneSecurityActivity activity;

	CreateUsersFileRunnable(SNPhoneSecurityActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		FileOutputStream fileOutputStream = null;
		try {
			// An existing users.txt keeps its content. The stream is only opened and closed, which
			// creates the file.
			fileOutputStream = this.activity.openFileOutput("users.txt", Context.MODE_APPEND);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		if (fileOutputStream != null) {
			try {
				fileOutputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
