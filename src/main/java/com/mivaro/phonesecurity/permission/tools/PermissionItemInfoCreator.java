/*
 * Recreates PermissionItemInfo from a Parcel through its Parcel constructor and supplies typed
 * arrays for CREATOR.
 */
package com.mivaro.phonesecurity.permission.tools;

import android.os.Parcel;
import android.os.Parcelable;

final class PermissionItemInfoCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel in) {
		return new PermissionItemInfo(in);
	}

	@Override
	public Object[] newArray(int size) {
		return new PermissionItemInfo[size];
	}

}
