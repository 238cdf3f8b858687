package com.mivaro.phonesecurity.safe.activity;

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
			// 32768 is Context.MODE_APPEND, so an existing users.txt keeps its content. The stream
			// is only opened and closed, which creates the file.
			fileOutputStream = this.activity.openFileOutput("users.txt", 32768);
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
