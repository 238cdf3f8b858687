/*
 * A two-state preference whose row holds a SlidingButton. The constructor reads the summary texts
 * and the dependents rule from the style. onBindView removes any listener left on a reused row and
 * binds the row through the superclass. It then pushes the stored checked state into the widget
 * and only afterwards attaches the shared CheckedChangeListener, which routes user toggles back
 * into the preference.
 */
package com.mivaro.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;

import com.mivaro.resources.AttrIds;
import com.mivaro.resources.StyleableIds;
import com.mivaro.resources.ViewIds;
import com.mivaro.widget.SlidingButton;

/**
 * 标准的带开关滑动按钮的Preference
 */
public class SlidingButtonPreference extends SNTwoStatePreference {

	/**
	 * SlidingButtonPreference onCheckedChangeListener
	 */
	private final CheckedChangeListener checkListener = new CheckedChangeListener(this);

	/**
	 * @param context
	 */
	public SlidingButtonPreference(Context context) {
		this(context, null);
	}

	/**
	 * @param context
	 * @param attrs
	 */
	public SlidingButtonPreference(Context context, AttributeSet attrs) {
		this(context, attrs, AttrIds.slidingButtonPreferenceStyle);
	}

	/**
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public SlidingButtonPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Indices 0, 1 and 2 follow the order of StyleableIds.slidingButtonPreference: summary
		// when on, summary when off, and the disable-dependents state (false if absent).
		TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.slidingButtonPreference, defStyle, 0);

		super.setSummaryOn(a.getString(0));

		super.setSummaryOff(a.getString(1));

		super.setDisableDependentsState(a.getBoolean(2, false));

		a.recycle();
	}

	/**
	 * 清除子视图中第一个 SlidingButton 的选中状态监听
	 */
	private void clearCheckListeners(ViewGroup view) {

		// Searches depth-first; within one group the scan stops at the first direct SlidingButton
		// child, but a button found deeper does not stop the scan of later siblings.
		if (null == view) {
			return;
		}

		int count = view.getChildCount();

		for (int i = 0; i < count; i++) {

			View target = view.getChildAt(i);

			if (target instanceof SlidingButton) {
				((SlidingButton) target).setOnCheckedChangeListener(null);
				break;
			}
			if (target instanceof ViewGroup) {
				this.clearCheckListeners((ViewGroup) target);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.mivaro.preference.SNTwoStatePreference#onBindView(android.view.View)
	 */
	@Override
	protected void onBindView(View view) {

		// Clearing first keeps setChecked below, on a row view reused from another binding, from
		// firing a listener that still points at a preference.
		this.clearCheckListeners((ViewGroup) view);

		super.onBindView(view);

		View checkableView = view.findViewById(ViewIds.checkableWidget);

		// Any Checkable widget gets the state, but only a SlidingButton gets the listener, and it
		// is added after setChecked so this sync does not call callChangeListener.
		if (null != checkableView && checkableView instanceof Checkable) {

			((Checkable) checkableView).setChecked(super.isChecked());
			super.sendAccessibilityEvent(checkableView);

			if (checkableView instanceof SlidingButton) {
				((SlidingButton) checkableView).setOnCheckedChangeListener(checkListener);
			}
		}

		super.syncSummaryView(view);
	}
}
