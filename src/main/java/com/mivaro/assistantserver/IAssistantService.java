package com.mivaro.assistantserver;

import android.os.IInterface;
import android.os.RemoteException;

public interface IAssistantService extends IInterface {

	/**
	 * Sets an option.
	 */
	void setOption(String option, boolean value) throws RemoteException;

	/**
	 * Test if an option has been set or not.
	 */
	boolean isOptionSet(String option) throws RemoteException;

	void setFlag(String pkg, boolean disabled) throws RemoteException;

	boolean isFlagSet(String pkg) throws RemoteException;
}
