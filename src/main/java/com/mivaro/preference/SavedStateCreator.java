/*
 * Lets the Parcelable system rebuild SNTwoStatePreference.SavedState objects: createFromParcel
 * reads one from a parcel and newArray allocates a typed array of the requested size.
 */
package com.mivaro.preference;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * SNTwoStatePreference.SavedState 的 Parcelable 创建器
 * 
 */
final class SavedStateCreator implements Parcelable.Creator {

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.Parcelable.Creator#createFromParcel(android.os.Parcel)
	 */
	@Override
	public final Object createFromParcel(Parcel in) {
		return new SNTwoStatePreference.SavedState(in);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.Parcelable.Creator#newArray(int)
	 */
	@Override
	public final Object[] newArray(int size) {
		return new SNTwoStatePreference.SavedState[size];
	}
}
