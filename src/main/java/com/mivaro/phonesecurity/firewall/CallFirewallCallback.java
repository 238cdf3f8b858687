package com.mivaro.phonesecurity.firewall;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface. checkCall is transaction 1, with arguments sent in order as a string, an int,
 * an int and a boolean written as an int.
 */
public interface CallFirewallCallback extends IInterface{
	
	
	 /**
     * @return the result which indicates whether the call goes ahead or is blocked.
     */
    public int checkCall(String aNumber, int aNumberType,
                             int aSimId, boolean   ansEnabled) throws RemoteException;

}
