// Stand-in for the system sign-in service's AIDL interface (com.mivaro.account.aidl), which
// can't be had: only the member the app calls.
package com.mivaro.account.aidl;

import android.os.IInterface;
import android.os.RemoteException;

public interface IAccountService extends IInterface {
    String DESCRIPTOR = "com.mivaro.account.aidl.IAccountService";

    /** Re-reads the signed-in account after a logout. */
    void refreshAccount() throws RemoteException;
}
