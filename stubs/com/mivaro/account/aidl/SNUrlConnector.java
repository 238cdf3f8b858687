// Stand-in for the system sign-in service's parcelable SNUrlConnector (com.mivaro.account.aidl), a URL connection setting of the sign-in service,
// which can't be had: it carries its parcel's bytes as they came.
package com.mivaro.account.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class SNUrlConnector implements Parcelable {
    public static final Parcelable.Creator CREATOR = new SNUrlConnectorCreator();

    private final byte[] data;

    SNUrlConnector(Parcel in, byte unused) {
        data = in.createByteArray();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeByteArray(data);
    }
}
