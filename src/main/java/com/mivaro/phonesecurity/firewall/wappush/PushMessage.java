/*
 * Carries one received WAP push: sender, readable text, the raw push bytes, a type code and the
 * SIM subscription id it arrived on.
 */
package com.mivaro.phonesecurity.firewall.wappush;

/**
 * WAP PUSH 信息
 */
public final class PushMessage{

	private String sender;
	private String content;
	public  byte[] data;
	/**
	 * -1 means no type was set; SI pushes get 1.
	 */
	public  int msgType = -1;
	public long timestamp = 0;
	public int subId;

	public final String getSender() {
		return sender;
	}

	public final void setSender(String sender) {
		this.sender = sender;
	}

	public final String getContent() {
		return content;
	}

	public final void setContent(String content) {
		this.content = content;
	}

	@Override
	public final String toString() {
		return "from:" + sender + " content:" + content+" msgType:"+msgType;
	}
}
