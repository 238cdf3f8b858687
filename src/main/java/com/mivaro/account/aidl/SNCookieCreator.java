/*
 * Rebuilds an SNCookie from a Parcel and allocates SNCookie arrays of the requested size when
 * Android unmarshals them.
 */
package com.mivaro.account.aidl;

import android.os.Parcel;
import android.os.Parcelable;

final class SNCookieCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new SNCookie(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new SNCookie[size];
    }
}
