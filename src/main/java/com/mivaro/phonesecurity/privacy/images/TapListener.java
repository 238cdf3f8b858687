package com.mivaro.phonesecurity.privacy.images;

/**
 * Listener for user taps on the view
 */
interface TapListener {
    /**
     * Called on single tap up and on long press, when a listener is set.
     */
    void onTap();
}
