package com.mivaro.phonesecurity.tools;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * users.txt in the app's files holds the logged-in account ids, each followed by ";".
 */
public final class FileUtils {

	public static void saveUserId(String userId, Context context) throws IOException {
		FileOutputStream out = context.openFileOutput("users.txt", Context.MODE_APPEND);
		try {
			out.write((userId + ";").getBytes("utf-8"));
		} finally {
			out.close();
		}
	}
}
