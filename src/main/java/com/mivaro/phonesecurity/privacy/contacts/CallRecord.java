/*
 * Holds one call log entry as PrivacyImportTask fills it before insertion: number, date, duration,
 * type, subscription id and status. Its send state is changed only by the constructor and
 * resetSentState.
 */
package com.mivaro.phonesecurity.privacy.contacts;

public final class CallRecord {

	private int sentState;
	private int status;
	private String number;
	private String label;
	private long date;
	private int duration;
	private int type;
	private int subscriptionId;

	/**
	 * Defaults are an empty label and number, zero date, duration and type, and -1 for both send
	 * state and subscription id, while status stays 0. PrivacyImportTask also stores -1 as the
	 * subscription id when multi-SIM is off.
	 */
	public CallRecord() {
		this.sentState = -1;
		this.label = "";
		this.number = "";
		this.date = 0L;
		this.duration = 0;
		this.type = 0;
		this.subscriptionId = -1;
	}

	public final String getNumber() {
		return this.number;
	}

	public final void setDuration(int duration) {
		this.duration = duration;
	}

	public final void setDate(long date) {
		this.date = date;
	}

	public final void setNumber(String number) {
		this.number = number;
	}

	public final long getDate() {
		return this.date;
	}

	public final void setType(int type) {
		this.type = type;
	}

	public final int getDuration() {
		return this.duration;
	}

	public final void setSubscriptionId(int subscriptionId) {
		this.subscriptionId = subscriptionId;
	}

	public final int getType() {
		return this.type;
	}

	public final void setStatus(int status) {
		this.status = status;
	}

	public final int getSubscriptionId() {
		return this.subscriptionId;
	}

	public final int getStatus() {
		return this.status;
	}

	public final int getSentState() {
		return this.sentState;
	}

	/**
	 * Moves the send state from its initial -1 to 0; no other method writes it.
	 */
	public final void resetSentState() {
		this.sentState = 0;
	}

}
