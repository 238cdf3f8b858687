// Stand-in for the system sign-in service's parcelable SNCookie (com.mivaro.account.aidl), a cookie of the signed-in account,
// which can't be had: it carries its parcel's bytes as they came.
package com.mivaro.account.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class SNCookie implements Parcelable {
    public static final Parcelable.Creator CREATOR = new SNCookieCreator();

    private final byte[] data;

    SNCookie(Parcel in) {
        data = in.createByteArray();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeByteArray(data);
    }
}
