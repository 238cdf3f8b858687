package com.mivaro.accountmanager.callback;

import org.json.JSONObject;

/**
 * 帐户sdk请求回调接口类
 *
 */
public interface ResponseCallback {
	/**
	 * 响应回调方法,ResultMarker为请求状态表识，JSONObject为返回结果
	 */
	void onResponse(JSONObject rest, int ResultMarker);
}
