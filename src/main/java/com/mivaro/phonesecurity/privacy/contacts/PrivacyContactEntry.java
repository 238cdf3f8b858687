/*
 * Holds one privacy contact row as plain values. Strings start empty, unread, slot and status
 * start at -1, and timestamp and flags start at 0. Only clearUnread changes unread, so it is
 * either -1 or 0.
 */
package com.mivaro.phonesecurity.privacy.contacts;

public final class PrivacyContactEntry{

    private String phoneNumber = "";
    private String displayName = "";

    private String label = "";
    
    /**
     * -1 is the start value for these three and tells it apart from any value a setter has stored.
     */
    private int unread = -1;
    private int slot = -1;
    private int status = -1;
    private int flags;

    private long timestamp = 0;
    
	public final String getPhoneNumber() {
		return phoneNumber;
	}
	
	public final void setSlot(final int slot) {
		this.slot = slot;
	}

	public final void setTimestamp(final long timestamp) {
		this.timestamp = timestamp;
	}

	public final void setPhoneNumber(final String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public final String getDisplayName() {
		return displayName;
	}

	public final void setStatus(final int status) {
		this.status = status;
	}

	/**
	 * @param displayName the displayName to set
	 */
	public final void setDisplayName(final String displayName) {
	    this.displayName = displayName;
	}

	public final int getSlot() {
		return slot;
	}

	/**
	 * @param flags the flags to set
	 */
	public final void setFlags(final int flags) {
	    this.flags = flags;
	}

	public final int getStatus() {
		return status;
	}

	public final long getTimestamp() {
		return timestamp;
	}

	/**
	 * @return the flags
	 */
	public final int getFlags() {
	    return flags;
	}

	public final int getUnread() {
		return unread;
	}

	/**
	 * There is no setter, so this is the only way unread leaves -1.
	 */
	public final void clearUnread() {
		unread = 0;
	}
	

}
