package com.mivaro.cloud.push.pushservice.protocol;

/**
 * 协议异常类
 * 
 */
public final class ProtocolException extends RuntimeException {

	/**
	 * 带错误消息的异常类
	 * 
	 * @param message
	 *            错误消息
	 */
	public ProtocolException(String message) {
		super(message);
	}

	/**
	 * 带错误消息和引发该异常的次级异常类
	 * 
	 * @param message
	 *            错误消息
	 * @param cause
	 *            次级异常
	 */
	public ProtocolException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * This exception is unchecked, so callers of parse and toJsonString are not forced to catch
	 * it. It wraps the JSONException raised during serialization.
	 */
	public ProtocolException(Throwable cause) {
		super(cause);
	}

	public ProtocolException() {
		super();
	}

}
