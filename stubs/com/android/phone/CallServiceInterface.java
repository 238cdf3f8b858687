// Stand-in for the ROM phone service's binder helper (vendor `com.android.phone.CallServiceInterface`).
// The real phone process is not present, so only an in-process PhoneHub (one whose binder was
// attached under the PhoneHub descriptor) can be reached; any other binder gives null, which the
// callers treat as "no phone service".
package com.android.phone;

import android.os.IBinder;
import android.os.IInterface;

public final class CallServiceInterface {

    public static final String DESCRIPTOR = "com.android.phone.PhoneHub";

    private CallServiceInterface() {
    }

    public static PhoneHub asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        return local instanceof PhoneHub ? (PhoneHub) local : null;
    }
}
