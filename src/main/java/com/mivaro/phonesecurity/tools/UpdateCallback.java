package com.mivaro.phonesecurity.tools;

/**
 * Listener that an UpdateChecker keeps for the screen that started the check.
 */
public interface UpdateCallback {
}
