package com.mivaro.cloud.push.pushservice.protocol;

/**
 * message response status
 */
public enum ResponseStatus {
	/**
	 * success
	 */
	S,
	/**
	 * duplicate message
	 */
	D,
	/**
	 * Constant names are the wire values, so renaming one changes the protocol.
	 */
	PR,
	NR,
	/**
	 * inner error
	 */
	IE
}
