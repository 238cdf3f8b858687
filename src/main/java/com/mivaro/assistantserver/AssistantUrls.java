/*
 * Holds boxed logging switches and builds the endpoint URLs of the safe-service server. Each
 * getter writes the same fixed base URL into the static baseUrl field and then appends one
 * endpoint segment. The public URL constants are concatenated once, when the class is initialised,
 * and use whatever baseUrl holds at that moment.
 */
package com.mivaro.assistantserver;

public final class AssistantUrls {
	/**
	 * Boxed Boolean constants, each fixed to true.
	 */
	public static final Boolean errorLogEnabled=true;
	public static final Boolean stackTraceEnabled=true;
	public static final Boolean verboseLogEnabled=true;
	public static final Boolean infoLogEnabled=true;
	public static final Boolean debugLogEnabled=true;
	public static final Boolean warnLogEnabled=true;
	public static final Boolean flagG=true;
	
	/**
	 * Written by every getter below just before it builds its URL; nothing else in this class
	 * assigns it.
	 */
	private static String baseUrl ;
	
	// 用于关联账户和设备.
	public static final String relateDeviceUrl = baseUrl + "relateDevice";
	// 用于解除账户和设备的关联.
	public static final String delRelateDeviceUrl = baseUrl + "delRelateDevice";
	// 用于激活已经关联到账户的设备.
	public static final String activatRelateDeviceUrl = baseUrl + "activatRelateDevice";
	// 解锁设备.
	public static final String unlockDeviceUrl = baseUrl + "unlockDevice";
	// 校验账户.
	public static final String validateAccountUrl = baseUrl + "validateAccount";
	// 查询设备的绑定关系
	public static final String qryRelateDeviceUrl = baseUrl + "qryRelateDevice";
	// 同步数据.
	public static final String syncSafeUrl = baseUrl + "syncSafe";
	// 上传经纬度信息.
	public static final String uploadDeviceLocatingUrl = baseUrl + "uploadDeviceLocating";
	// 上传手机丢失信息.
	public static final String uploadDeviceLostInfoUrl = baseUrl +  "uploadDeviceLostInfo";
	// 上传设备警告
	public static final String uploadDeviceWarningUrl = baseUrl + "uploadDeviceWarning";

	// 上传图片
	public static final String uploadPicUrl = baseUrl + "uploadPic";
	// 确认清除数据.
	public static final String clearLoseDataDoneUrl = baseUrl + "clearLoseDataDone";
	// 上传设备重置消息
	public static final String uploadDeviceResetUrl = baseUrl + "uploadDeviceReset";

	//更新版本信息
	public static final String updateVersionUrl = baseUrl + "updateVersion";
	//删除设备关联信息
	public static final String deleteDeviceResUrl = baseUrl + "deleteDeviceRes";
	/**
	 * Always returns true without checking any condition.
	 */
	public static boolean isSupported() {
		return true;
	}
	/**
	 * Each getter resets the base before appending its segment, so the result does not depend on
	 * which getters ran earlier.
	 */
	public static String getRelateDeviceUrl() {
		baseUrl = "http://cloud.shop.example/cloud-api/safe/";
		return baseUrl + "relateDevice" ;
	}
	//解绑设备url
	public static String getDelRelateDeviceUrl() {
		baseUrl = "http://cloud.shop.example/cloud-api/safe/";
		return baseUrl + "delRelateDevice";
	}
	//激活关联设备url
	public static String getActivatRelateDeviceUrl() {
		baseUrl = "http://cloud.shop.example/cloud-api/safe/";
		return baseUrl + "activatRelateDevice";
	}
	//解锁设备url
	public static String getUnlockDeviceUrl() {
		baseUrl = "http://cloud.shop.example/cloud-api/safe/";
		return baseUrl + "unlockDevice";
	}
	//校验当前账户url
	public static String getValidateAccountUrl() {
		baseUrl = "http://cloud.shop.example/cloud-api/safe/";
		return baseUrl + "validateAccount";
	}
	//查询设备绑定关系url
	public static String getQryRelateDeviceUrl() {
		baseUrl = "http://cloud.shop.example/cloud-api/safe/";
		return  baseUrl + "qryRelateDevice";
	}
	//同步数据
	public static String getSyncSafeUrl() {
		baseUrl = "http://cloud.shop.example/cloud-api/safe/";
		return baseUrl + "syncSafe";
	}
	//上传设备定位
	public static String getUploadDeviceLocatingUrl() {
		baseUrl = "http://cloud.shop.example/cloud-api/safe/";
		return baseUrl + "uploadDeviceLocating";
	}
	//上传设备锁定或丢失信息
	public static String getUploadDeviceLostInfoUrl() {
		baseUrl = "http://cloud.shop.example/cloud-api/safe/";
		return baseUrl + "uploadDeviceLostInfo";
	}
	//上传设备警告
	public static String getUploadDeviceWarningUrl() {
		baseUrl = "http://cloud.shop.example/cloud-api/safe/";
		return baseUrl + "uploadDeviceWarning";
	}
	//上传图片
	public static String getUploadPicUrl() {
		baseUrl = "http://cloud.shop.example/cloud-api/safe/";
		return baseUrl + "uploadPic";
	}
	//清除丢失数据
	public static String getClearLoseDataDoneUrl() {
		baseUrl = "http://cloud.shop.example/cloud-api/safe/";
		return baseUrl + "clearLoseDataDone";
	}
	//重置设备
	public static String getUploadDeviceResetUrl() {
		baseUrl = "http://cloud.shop.example/cloud-api/safe/";
		return baseUrl + "uploadDeviceReset";
	}
	//上传客户端版本信息
	public static String getUpdateVersionUrl() {
		baseUrl = "http://cloud.shop.example/cloud-api/safe/";
		return baseUrl + "updateVersion";
	}
}
