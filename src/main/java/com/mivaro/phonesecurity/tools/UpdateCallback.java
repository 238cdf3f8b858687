package com.mivaro.phonesecurity.tools;

/**
 * Listener that an UpdateChecker keeps for the screen that started the check.
 */
public interface UpdateCallback {

	/**
	 * The check has ended without an update dialog: no newer version, or no network.
	 */
	void enableUpdateButton();
}
