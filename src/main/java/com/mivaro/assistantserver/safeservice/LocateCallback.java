/*
 * Receives a locate result: a state, then latitude and longitude.
 */
package com.mivaro.assistantserver.safeservice;

public interface LocateCallback {
    void onResult(int i, Double d, Double d1);
}
