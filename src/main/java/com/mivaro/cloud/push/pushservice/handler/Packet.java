package com.mivaro.cloud.push.pushservice.handler;

/**
 * Packet
 */
public final class Packet {

	/**
	 * payload is left out, so logging a packet never prints message content.
	 */
	public String toString() {
		return new StringBuffer().append("id : ").append(id)
				.append(", version: ").append(version).append(", needReply: ")
				.append(needReply).toString();
	}

	/**
	 * packet id
	 */
	public int id;
	/**
	 * packet version
	 */
	public int version;
	/**
	 * packet content
	 */
	public byte[] payload;
	/**
	 * if need reply
	 */
	public boolean needReply;
}
