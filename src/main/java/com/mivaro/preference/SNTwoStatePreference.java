package com.mivaro.preference;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.Preference;
import android.preference.TwoStatePreference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.TextView;

/**
 * A two-state preference whose switch lives in its widget view; the base of SlidingButtonPreference.
 */
public class SNTwoStatePreference extends TwoStatePreference {

	private boolean sendClickAccessibilityEvent;

	public SNTwoStatePreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Open to the switch's change listener.
	 */
	@Override
	public boolean callChangeListener(Object newValue) {
		return super.callChangeListener(newValue);
	}

	public void setSwitchState(boolean checked) {
		setChecked(checked);
	}

	public void setCheckedState(boolean checked) {
		setChecked(checked);
	}

	@Override
	protected void onClick() {
		sendClickAccessibilityEvent = true;
		super.onClick();
	}

	/**
	 * Announces a click on the switch view once, after a click on the preference.
	 */
	void sendAccessibilityEvent(View view) {
		AccessibilityManager manager = (AccessibilityManager) getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
		if (sendClickAccessibilityEvent && manager.isEnabled()) {
			AccessibilityEvent event = AccessibilityEvent.obtain();
			event.setEventType(AccessibilityEvent.TYPE_VIEW_CLICKED);
			view.onInitializeAccessibilityEvent(event);
			view.dispatchPopulateAccessibilityEvent(event);
			manager.sendAccessibilityEvent(event);
		}
		sendClickAccessibilityEvent = false;
	}

	/**
	 * Shows summaryOn or summaryOff for the current state, else the summary; hides an empty one.
	 */
	void syncSummaryView(View view) {
		TextView summaryView = (TextView) view.findViewById(android.R.id.summary);
		if (summaryView == null) {
			return;
		}
		CharSequence summary = isChecked() ? getSummaryOn() : getSummaryOff();
		if (TextUtils.isEmpty(summary)) {
			summary = getSummary();
		}
		summaryView.setText(summary);
		summaryView.setVisibility(TextUtils.isEmpty(summary) ? View.GONE : View.VISIBLE);
	}

	static class SavedState extends Preference.BaseSavedState {

		public static final Parcelable.Creator CREATOR = new SavedStateCreator();

		boolean checked;

		SavedState(Parcel source) {
			super(source);
			checked = source.readInt() == 1;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeInt(checked ? 1 : 0);
		}
	}
}
