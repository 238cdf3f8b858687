/*
 * Ease-out curve 1 + (t-1)^5: t of 0 gives 0, 0.5 gives 0.96875 and 1 gives 1.
 */
package com.mivaro.phonesecurity.customui;

import android.view.animation.Interpolator;

final class QuinticEaseOutInterpolator implements Interpolator {
	@Override
	public final float getInterpolation(float paramFloat) {
		paramFloat -= 1.0F;
		return 1.0F + (paramFloat * (paramFloat * (paramFloat * (paramFloat * paramFloat))));
	}
}
