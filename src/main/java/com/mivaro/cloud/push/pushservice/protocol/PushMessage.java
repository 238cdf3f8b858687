/*
 * Server-to-client push carrying app ID, message ID, target package name, user ID, body and push
 * type under keys APP, ID, PKG, UI, BD and PT. parseFields requires APP, ID, BD and PT, and leaves
 * PKG and UI as empty strings when they are absent. MessageHandler reads it only through the
 * getters: the ID drives duplicate checking and the acknowledgement, the package picks the
 * broadcast target, and the type decides whether the body is delivered.
 */
package com.mivaro.cloud.push.pushservice.protocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送消息
 */
public final class PushMessage extends ProtocolMessage {

	/**
	 * 应用ID
	 */
	private static final String FIELD_APPID = "APP";

	/**
	 * 消息ID
	 */
	private static final String FIELD_MESSAGE_ID = "ID";

	/**
	 * 包名信息
	 */
	private static final String FIELD_PACKAGE_NAME = "PKG";

	/**
	 * 用户ID
	 */
	private static final String FIELD_USER_ID = "UI";

	private static final String FIELD_BODY = "BD";

	/**
	 * 推送消息类型
	 */
	private static final String FIELD_PUSHTYPE = "PT";

	private String packageName = "";

	private String appId;

	private String messageId;

	private String userId = "";

	private String body;

	/**
	 * Default M only holds for instances not built by parse, since parseFields always overwrites
	 * it from PT.
	 */
	private PushType pushType = PushType.M;

	@Override
	protected MessageType getType() {
		return MessageType.P;
	}

	public PushMessage() {
	}

	@Override
	protected void parseFields(JSONObject jsonObject) throws JSONException {
		appId = jsonObject.getString(FIELD_APPID);
		messageId = jsonObject.getString(FIELD_MESSAGE_ID);
		// optString yields an empty string for an absent key, so a push without PKG keeps
		// packageName as "".
		String tmp = jsonObject.optString(FIELD_PACKAGE_NAME);
		if (tmp != null) {
			packageName = tmp;
		}

		tmp = jsonObject.optString(FIELD_USER_ID);
		if (tmp != null) {
			userId = tmp;
		}

		body = jsonObject.getString(FIELD_BODY);
		// PT must name a PushType constant, M or N; any other value makes valueOf throw
		// IllegalArgumentException.
		pushType = PushType.valueOf(jsonObject.getString(FIELD_PUSHTYPE));
	}

	@Override
	protected JSONObject toJsonObject() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put(FIELD_APPID, appId);
		jsonObject.put(FIELD_MESSAGE_ID, messageId);
		jsonObject.put(FIELD_PACKAGE_NAME, packageName);
		jsonObject.put(FIELD_USER_ID, userId);
		jsonObject.put(FIELD_BODY, body);
		jsonObject.put(FIELD_PUSHTYPE, pushType.name());
		return jsonObject;
	}

	public String getMessageId() {
		return messageId;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getAppId() {
		return appId;
	}

	public String getBody() {
		return body;
	}

	public PushType getPushType() {
		return pushType;
	}

	public String getUserId() {
		return userId;
	}
}
