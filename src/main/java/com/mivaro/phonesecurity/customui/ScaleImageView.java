/*
 * ImageView whose size is its background drawable's intrinsic size times SystemUtils.getScale(),
 * whatever the measure specs allow.
 */
package com.mivaro.phonesecurity.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mivaro.phonesecurity.device.SystemUtils;

public class ScaleImageView extends ImageView {
	public ScaleImageView(Context context) {
		super(context);
	}

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScaleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The superclass measure runs first, and its result is then replaced. A background must be
		// set: 40×30 at scale 1.5 gives 60×45, and the int cast drops fractions.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		final float scale = SystemUtils.getScale();
		setMeasuredDimension((int) (getBackground().getIntrinsicWidth() * scale),
				(int) (getBackground().getIntrinsicHeight() * scale));
	}
}
