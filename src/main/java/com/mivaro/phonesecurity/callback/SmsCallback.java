/*
 * Declares the binder interface through which a remote party is told of each incoming message and
 * answers with a boolean.
 */
package com.mivaro.phonesecurity.callback;

import android.os.IInterface;
import android.os.RemoteException;

public interface SmsCallback extends IInterface {

	/**
	 * 当收到短信时触发该函数.
	 */
	public boolean onSms(String msg, String sender, String raw, int event, int date, boolean isMms, boolean reserved) throws RemoteException;

}
