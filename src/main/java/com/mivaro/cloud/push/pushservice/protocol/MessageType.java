package com.mivaro.cloud.push.pushservice.protocol;

/**
 * push protocol message type
 */

public enum MessageType {
	/**
	 * handshake
	 */
	HS,
	/**
	 * handshake response
	 */
	HSR,
	/**
	 * heartbeat
	 */
	HB,
	/**
	 * heartbeat response
	 */
	HBR,
	/**
	 * push message
	 */
	P,
	/**
	 * push response
	 */
	PR
}
