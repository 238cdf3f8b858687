// Stand-in for the system sign-in service's parcelable SNJsonCookieStore (com.mivaro.account.aidl), the signed-in account's cookie store,
// which can't be had: it carries its parcel's bytes as they came.
package com.mivaro.account.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class SNJsonCookieStore implements Parcelable {
    public static final Parcelable.Creator CREATOR = new SNJsonCookieStoreCreator();

    private final byte[] data;

    SNJsonCookieStore(Parcel in, byte unused) {
        data = in.createByteArray();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeByteArray(data);
    }
}
