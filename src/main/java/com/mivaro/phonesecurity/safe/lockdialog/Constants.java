/*
 * Re-exports SystemUtils.RECEIVE_CMD_URL under this package's Constants class.
 */
package com.mivaro.phonesecurity.safe.lockdialog;

import com.mivaro.phonesecurity.device.SystemUtils;

public final class Constants {
	public static final String RECEIVE_CMD_URL = SystemUtils.RECEIVE_CMD_URL;
}
