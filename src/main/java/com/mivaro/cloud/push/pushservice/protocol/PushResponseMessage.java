/*
 * Client acknowledgement of one push message, carrying the IMEI in D, the user ID in UI, the
 * acknowledged message ID in ID and a ResponseStatus name in R. MessageHandler fills it through
 * the setters after a push is dispatched, rejected or found duplicate, then serializes it with
 * toJsonString.
 */
package com.mivaro.cloud.push.pushservice.protocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送响应消息
 */

public final class PushResponseMessage extends ProtocolMessage {

	private static final String FIELD_DATA = "D";

	private static final String FIELD_USER_ID = "UI";

	private static final String FIELD_MESSAGE_ID = "ID";

	private static final String FIELD_RESULT = "R";

	private String data;

	private String userId = "";

	private String messageId;

	private ResponseStatus status;

	@Override
	protected MessageType getType() {
		return MessageType.PR;
	}

	public PushResponseMessage() {
	}

	public void setData(String imei) {
		this.data = imei;
	}

	public void setUserId(String userId) {
		// A null argument keeps the current value, initially "", so UI is never written as null.
		if (userId != null) {
			this.userId = userId;
		}
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public void setStatus(ResponseStatus state) {
		this.status = state;
	}

	@Override
	protected void parseFields(JSONObject jsonObject) throws JSONException {
		data = jsonObject.getString(FIELD_DATA);
		// An absent UI key gives an empty string from optString, so the user ID stays "".
		setUserId(jsonObject.optString(FIELD_USER_ID));
		messageId = jsonObject.getString(FIELD_MESSAGE_ID);
		status = ResponseStatus.valueOf(jsonObject.getString(FIELD_RESULT));
	}

	@Override
	protected JSONObject toJsonObject() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put(FIELD_DATA, data);
		jsonObject.put(FIELD_USER_ID, userId);
		jsonObject.put(FIELD_MESSAGE_ID, messageId);
		// R carries the enum constant name, for example S for a delivered message or D for a
		// duplicate.
		jsonObject.put(FIELD_RESULT, status.name());
		return jsonObject;
	}
}
