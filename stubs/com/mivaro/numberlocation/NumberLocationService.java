// Stand-in for the separate number-location app's binder interface (`com.mivaro.numberlocation`,
// bound with the action `com.mivaro.numberlocation.INumberLocationService`): it tells the region a
// phone number belongs to. That app is not present; NumberLocationStandIn answers in its place,
// attached in-process under this interface's name. Any other binder gives null and the lists
// show no region.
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
