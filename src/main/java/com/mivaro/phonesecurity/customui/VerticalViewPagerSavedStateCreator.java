/*
 * Creator callbacks that rebuild a VerticalViewPager.SavedState from a parcel using the given
 * class loader, and allocate arrays of SavedState of a given size.
 */
package com.mivaro.phonesecurity.customui;

import android.os.Parcel;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;

final class VerticalViewPagerSavedStateCreator implements ParcelableCompatCreatorCallbacks {
	VerticalViewPagerSavedStateCreator() {
	}

	@Override
	public final Object createFromParcel(Parcel parcel, ClassLoader loader) {
		return new VerticalViewPager.SavedState(parcel, loader);
	}

	@Override
	public final Object[] newArray(int i) {
		return new VerticalViewPager.SavedState[i];
	}
}
