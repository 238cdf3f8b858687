package com.mivaro.phonesecurity.safe.lockdialog;

import com.mivaro.phonesecurity.device.SystemUtils;

public final class Constants {
	/**
	 * This has the same value as SystemUtils.RECEIVE_CMD_URL.
	 */
	public static final String LOG_TAG = SystemUtils.RECEIVE_CMD_URL;
}
