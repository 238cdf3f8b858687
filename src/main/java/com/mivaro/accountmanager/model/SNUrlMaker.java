/*
 * Parcelable holder for a host and a path string. SNUrlMakerCreator rebuilds an instance from a
 * Parcel through the package-private constructor, which must read the fields in the same order
 * that writeToParcel writes them.
 */
package com.mivaro.accountmanager.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 跳转截串类
 *
 */
public class SNUrlMaker implements Parcelable {

	/**
	 * 序列化生成类
	 */
	public static final Parcelable.Creator CREATOR = new SNUrlMakerCreator();

	/**
	 * 主域名
	 */
	private final String host;

	/**
	 * 路径
	 */
	private String path;

	/**
	 * 构造函数
	 * 
	 * @param in
	 */
	private SNUrlMaker(Parcel in) {
		// Read order must match writeToParcel, host first and then path, or the two values would
		// swap.
		host = in.readString();
		path = in.readString();
	}

	/**
	 * 供SNUrlMakerCreator调用的构造函数
	 */
	SNUrlMaker(Parcel in, byte unused) {
		this(in);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 17;
		// Only host feeds the hash, so two instances with the same host and different paths hash
		// alike; a null host read from the Parcel throws NullPointerException here.
		result = prime * result + host.hashCode();
		return result;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(host);
		dest.writeString(path);
	}

}
