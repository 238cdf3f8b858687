package com.mivaro.preference;

import android.widget.CompoundButton;

/**
 * SlidingButtonPreference 中滑动按钮的选中状态监听
 * 
 */
final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

	final SlidingButtonPreference preference;

	CheckedChangeListener(SlidingButtonPreference owner) {
		super();
		preference = owner;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.widget.CompoundButton.OnCheckedChangeListener#onCheckedChanged(
	 * android.widget.CompoundButton, boolean)
	 */
	@Override
	public final void onCheckedChanged(CompoundButton button, boolean isChecked) {

		if (!preference.callChangeListener(isChecked)) {

			// Listener didn't like it, change it back.
			// CompoundButton will make sure we don't recurse.
			button.setChecked(!isChecked);
			return;
		}

		((SNTwoStatePreference) preference).setChecked(isChecked);
	}
}
