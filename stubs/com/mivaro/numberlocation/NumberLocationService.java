// Stand-in for the separate number-location app's binder interface (`com.mivaro.numberlocation`,
// bound with the action `com.mivaro.numberlocation.INumberLocationService`): it tells the region a
// phone number belongs to. That app is not present, so only an in-process service (attached under
// this interface's name) can be reached; any other binder gives null and the lists show no region.
package com.mivaro.numberlocation;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface NumberLocationService extends IInterface {

    String getLocation(String number) throws RemoteException;

    static NumberLocationService asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(NumberLocationService.class.getName());
        return local instanceof NumberLocationService ? (NumberLocationService) local : null;
    }
}
