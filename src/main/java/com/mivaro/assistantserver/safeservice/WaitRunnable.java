/*
 * Blocks its thread for ten completed 500 ms sleeps, at least 5 s in total. It does not use owner.
 */
package com.mivaro.assistantserver.safeservice;

final class WaitRunnable implements Runnable {
    final LocationFinder owner;

    WaitRunnable(LocationFinder location) {
        owner = location;
    }

    @Override
    public final void run() {
        // Only completed sleeps count toward the ten waits.
        for (int i = 0; i < 10; ) {
            try {
                Thread.sleep(500);
                i++;
            } catch (InterruptedException e) {
            }
        }
    }
}
