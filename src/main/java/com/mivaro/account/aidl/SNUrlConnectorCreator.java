/*
 * Rebuilds an SNUrlConnector through its constructor taking a Parcel and a byte, and allocates
 * SNUrlConnector arrays of the requested size.
 */
package com.mivaro.account.aidl;

import android.os.Parcel;
import android.os.Parcelable;

final class SNUrlConnectorCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(Parcel parcel) {
		return new SNUrlConnector(parcel, (byte) 0);
	}

	@Override
	public final Object[] newArray(int size) {
		return new SNUrlConnector[size];
	}
}
