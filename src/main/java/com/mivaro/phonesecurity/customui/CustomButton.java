package com.mivaro.phonesecurity.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.mivaro.phonesecurity.device.SystemUtils;

public class CustomButton extends Button {

	public CustomButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float scale = SystemUtils.getScale();
		if (scale >= 1.0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			int width = (int) (getBackground().getIntrinsicWidth() * scale);
			int height = (int) (getBackground().getIntrinsicHeight() * scale);
			super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
					height, MeasureSpec.EXACTLY));
			setMeasuredDimension(width, height);
		}
	}

}
