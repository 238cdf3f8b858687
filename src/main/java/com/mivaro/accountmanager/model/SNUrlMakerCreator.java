/*
 * Parcelable.Creator exposed as SNUrlMaker.CREATOR; it builds instances through the two-argument
 * constructor, whose byte argument is ignored.
 */
package com.mivaro.accountmanager.model;

import android.os.Parcel;
import android.os.Parcelable;

final class SNUrlMakerCreator implements Parcelable.Creator {

	/**
	 * 从Parcel反序列化
	 */
	@Override
	public final Object createFromParcel(Parcel in) {
		return new SNUrlMaker(in, (byte) 0);
	}

	/**
	 * 创建数组
	 */
	@Override
	public final Object[] newArray(int size) {
		return new SNUrlMaker[size];
	}
};
