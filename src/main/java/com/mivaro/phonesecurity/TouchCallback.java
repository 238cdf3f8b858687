package com.mivaro.phonesecurity;

/**
 * Receives the touches and gestures of a customui.SuperView; a true result consumes the event.
 */
public interface TouchCallback {

	boolean onTouchDown();

	boolean onTouchUp();

	boolean handleDoubleTap();

	boolean handleTouch();

	boolean handleFling();

	boolean handleScroll();
}
