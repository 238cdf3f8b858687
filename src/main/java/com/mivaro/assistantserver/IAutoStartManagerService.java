/*
 * Declares the one-method contract shared by AutoStartManagerServiceProxy and
 * AutoStartManagerServiceStub, with its descriptor and transaction code.
 */
package com.mivaro.assistantserver;

import android.os.IInterface;
import android.os.RemoteException;

public interface IAutoStartManagerService extends IInterface {

    public static final String  DESCRIPTOR = "com.mivaro.assistantserver.IAutoStartManagerService";

    static final int TRANSACTION_recordEvent = 1;


    public abstract void recordEvent(String action, String packageName, int flags) throws RemoteException;

   
}
