/*
 * Base of the JSON push protocol, where each message is a JSON object whose key T names a
 * MessageType and whose other keys belong to the subclass. parse reads T, creates the matching
 * subclass and lets it fill itself through parseFields. toJsonString asks the subclass for its
 * fields and then adds T from getType. JSON errors on either path are rethrown as the unchecked
 * ProtocolException.
 */
package com.mivaro.cloud.push.pushservice.protocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 协议消息抽象类
 */
public abstract class ProtocolMessage {

	// type字段
	protected static final String FIELD_TYPE = "T";

	protected abstract MessageType getType();

	protected abstract void parseFields(JSONObject jsonObject)
			throws JSONException;

	protected abstract JSONObject toJsonObject() throws JSONException;

	public static ProtocolMessage parse(String message) {
		try {
			JSONObject jsonObject = new JSONObject(message);
			final String type = jsonObject.getString(FIELD_TYPE);
			ProtocolMessage protocolMessage = null;
			// A T value that names no MessageType makes valueOf throw IllegalArgumentException,
			// which this method does not wrap.
			switch (MessageType.valueOf(type)) {
			case HS:
				protocolMessage = new HandshakeMessage();
				break;
			case HSR:
				protocolMessage = new HandshakeResponseMessage();
				break;
			case HB:
				protocolMessage = new HeartbeatMessage();
				break;
			case HBR:
				protocolMessage = new HeartbeatResponseMessage();
				break;
			case P:
				protocolMessage = new PushMessage();
				break;
			case PR:
				protocolMessage = new PushResponseMessage();
				break;
			default:
				throw new ProtocolException("Unknown type " + type);
			}
			protocolMessage.parseFields(jsonObject);
			return protocolMessage;
		} catch (JSONException e) {
			throw new ProtocolException("Exception occur,Message is " + message, e);
		}
	}

	/**
	 * convert to JSON string
	 * 
	 * @return json 的字符串形式
	 */
	public final String toJsonString() {
		try {
			JSONObject jsonObject = toJsonObject();
			// T is put after the subclass fields, so it overwrites any T key a subclass might have
			// added.
			jsonObject.put(FIELD_TYPE, getType().name());
			return jsonObject.toString();
		} catch (JSONException e) {
			throw new ProtocolException(e);
		}
	}
}
