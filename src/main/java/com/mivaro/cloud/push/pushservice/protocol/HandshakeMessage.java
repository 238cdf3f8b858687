/*
 * Client-to-server handshake that holds the IMEI-derived data, the push token and the heartbeat
 * interval under JSON keys D, TK and HBI. MessageHandler fills it through the setters and
 * serializes it with toJsonString, and parseFields reads the same three keys back.
 */
package com.mivaro.cloud.push.pushservice.protocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 握手消息
 */
public final class HandshakeMessage extends ProtocolMessage {
	private static final String FIELD_DATA = "D";
	private static final String FIELD_TOKEN = "TK";
	private static final String FIELD_HEARTBEAT_INTERVAL = "HBI";
	private String data;
	private String token;
	private int heartbeatInterval;

	@Override
	protected MessageType getType() {
		return MessageType.HS;
	}

	public HandshakeMessage() {
	}

	public void setData(String imei) {
		this.data = imei;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setHeartbeatInterval(int alarmInterval) {
		this.heartbeatInterval = alarmInterval;

	}

	@Override
	protected void parseFields(JSONObject jsonObject) throws JSONException {
		// getString and getInt throw JSONException when a key is missing, which parse rethrows as
		// ProtocolException.
		data = jsonObject.getString(FIELD_DATA);
		token = jsonObject.getString(FIELD_TOKEN);
		heartbeatInterval = jsonObject.getInt(FIELD_HEARTBEAT_INTERVAL);
	}

	@Override
	protected JSONObject toJsonObject() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put(FIELD_DATA, data);
		jsonObject.put(FIELD_TOKEN, token);
		jsonObject.put(FIELD_HEARTBEAT_INTERVAL, heartbeatInterval);
		return jsonObject;
	}
}
