/*
 * Single-method callback through which the sends report a result code, which implementations
 * compare with Activity.RESULT_OK.
 */
package com.mivaro.phonesecurity.safe.lockdialog;

/**操作结果的回调函数*/
public interface ResultCallback {
	public void onResult(int code);
}
