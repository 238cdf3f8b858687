/*
 * Fixed five-entry adapter for the feature list. Each position gets an icon from the switch below
 * and a title from activity.getCommandTitle, using the command type that mapSpinnerToCommand
 * derives from the position. Rows are inflated once and then reused through convertView.
 */
package com.mivaro.phonesecurity.findPhone;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.phonesecurity.R;

/**
 * 功能列表
 */
final class FeatureListAdapter extends BaseAdapter {
	private final FindOtherPhoneActivity activity;

	FeatureListAdapter(FindOtherPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// The count is hard-coded, so it must match cases 0 to 4 in getView and the positions
		// mapSpinnerToCommand accepts.
		return 5;
	}

	@Override
	public Object getItem(int position) {
		// No backing objects exist, so callers must work from the position or the id, which is the
		// position itself.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The default icon also covers any position outside 0 to 4.
		int imageId = R.drawable.ic_lockphone;
		int type = FindOtherPhoneActivity.mapSpinnerToCommand(position);
		// Recycled views keep their inflated layout, and both the icon and the text are
		// overwritten below.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.listitem_safe_spinner, null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.textview);
		ImageView iv = (ImageView) convertView.findViewById(R.id.ic_left);
		switch (position) {
		case 0:
			imageId = R.drawable.ic_lockphone;
			break;
		case 1:
			imageId = R.drawable.ic_alarm;
			break;
		case 2:
			imageId = R.drawable.ic_delectdata;
			break;
		case 3:
			imageId = R.drawable.ic_location;
			break;
		case 4:
			imageId = R.drawable.ic_findpassword;
			break;
		}
		iv.setImageResource(imageId);
		tv.setText(activity.getCommandTitle(type));
		return convertView;
	}
}
