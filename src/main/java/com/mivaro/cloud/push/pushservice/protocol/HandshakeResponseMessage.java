/*
 * Server reply to a handshake, carrying a single integer result under key R; MessageHandler resets
 * the token and restarts the service when it is 40 or 41.
 */
package com.mivaro.cloud.push.pushservice.protocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 握手响应消息
 */
public final class HandshakeResponseMessage extends ProtocolMessage {

	public int getResult() {
		return result;
	}

	/**
	 * 响应 result字段
	 */
	private static final String FIELD_RESULT = "R";

	private int result;

	@Override
	protected MessageType getType() {
		return MessageType.HSR;
	}

	@Override
	protected void parseFields(JSONObject jsonObject) throws JSONException {
		// A missing R key throws JSONException, wrapped by parse into ProtocolException.
		result = jsonObject.getInt(FIELD_RESULT);
	}

	@Override
	protected JSONObject toJsonObject() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put(FIELD_RESULT, result);
		return jsonObject;
	}
}
