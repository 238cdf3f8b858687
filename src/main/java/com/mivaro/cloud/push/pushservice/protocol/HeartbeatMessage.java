/*
 * Heartbeat sent by the client; it has no fields of its own, so its JSON holds only the type key T
 * with value HB.
 */
package com.mivaro.cloud.push.pushservice.protocol;

import org.json.JSONObject;

/**
 * heartbeat message
 */
public final class HeartbeatMessage extends ProtocolMessage {

	@Override
	protected MessageType getType() {
		return MessageType.HB;
	}

	@Override
	protected void parseFields(JSONObject jsonObject) {
	}

	@Override
	protected JSONObject toJsonObject() {
		return new JSONObject();
	}
}
