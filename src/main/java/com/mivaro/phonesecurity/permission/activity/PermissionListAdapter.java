/*
 * Binds each PermissionItemInfo to a two-line row showing its icon, name and description, with an
 * unfold arrow on the right. Any recycled view is reused as it is, because every row uses the same
 * layout and each bind resets the icon, texts and arrow.
 */
package com.mivaro.phonesecurity.permission.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.permission.tools.PermissionItemInfo;

import java.util.List;

 final class PermissionListAdapter extends BaseAdapter {
	final PermissionListActivity activity;

	private Context context;
	/**
	 * Held by reference to the list passed in, which PermissionListHandler takes from the
	 * activity's permissionList; getCount and getItem read it directly.
	 */
	private List items;

	public PermissionListAdapter(PermissionListActivity permissionlistactivity,
			Context context1, List list) {
		super();
		activity = permissionlistactivity;
		context = context1;
		items = list;
	}

	public final int getCount() {
		return items.size();
	}

	public final Object getItem(int i) {
		return items.get(i);
	}

	public final long getItemId(int i) {
		return (long) i;
	}

	public final View getView(int position, View view, ViewGroup viewgroup) {
		View v = view;
		if (v == null) {
			v = LayoutInflater.from(context).inflate(
					R.layout.listitem_two_line_normal, null);
		}
		int iconRes = ((PermissionItemInfo) items.get(position)).getIconRes();
		String name = ((PermissionItemInfo) items.get(position)).getName();
		String description = ((PermissionItemInfo) items.get(position))
				.getDescription();
		ImageView leftIcon = (ImageView) v.findViewById(R.id.item_left_iv);
		leftIcon.setImageResource(iconRes);
		// A hidden icon keeps its space, so rows without an icon keep the same layout.
		if (iconRes == 0) {
			leftIcon.setVisibility(View.INVISIBLE);
		} else {
			leftIcon.setVisibility(View.VISIBLE);
			// The icon resource is applied both as the image and as the background of the same
			// view.
			v.findViewById(R.id.item_left_iv).setBackgroundResource(iconRes);
		}
		TextView txtTitle = (TextView) v.findViewById(R.id.item_top_tv);
		txtTitle.setText(name);
		TextView txtContent = (TextView) v.findViewById(R.id.item_bottom_tv);
		txtContent.setText(description);
		ImageView rightIVUnfold = (ImageView) v
				.findViewById(R.id.item_right_iv);
		// 0 is View.VISIBLE, so the arrow is shown on every row.
		rightIVUnfold.setVisibility(0);
		rightIVUnfold.setImageResource(R.drawable.sn1_ic_list_unfold_light);
		return v;
	}
}
