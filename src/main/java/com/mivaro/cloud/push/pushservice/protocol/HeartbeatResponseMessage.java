/*
 * Server reply to a heartbeat with no fields of its own; parsing reads nothing beyond the type,
 * and MessageHandler only logs its arrival.
 */
package com.mivaro.cloud.push.pushservice.protocol;

import org.json.JSONObject;

/**
 * heart beat response message
 */
public final class HeartbeatResponseMessage extends ProtocolMessage {

	@Override
	protected MessageType getType() {
		return MessageType.HBR;
	}

	@Override
	protected void parseFields(JSONObject jsonObject) {

	}

	@Override
	protected JSONObject toJsonObject() {
		return new JSONObject();
	}
}
