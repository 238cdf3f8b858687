package com.mivaro.cloud.push.pushservice.protocol;

/**
 * push message type
 */
public enum PushType {
	/**
	 * message
	 */
	M,
	/**
	 * Only M is broadcast to apps; MessageHandler answers any other type with IE.
	 */
	N
}
