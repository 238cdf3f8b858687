/*
 * Binds white-listed SIM rows to the list. The first line shows the stored name, or the operator
 * name derived from the IMSI when no name is stored. The second line shows the phone number, or
 * the IMSI when no number is stored. Each row except the current device SIM gets a delete button
 * tagged with its row _id, and one shared DeleteButtonClickListener handles those buttons.
 */
package com.mivaro.phonesecurity.findPhone;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.mivaro.phonesecurity.R;

/**
 * 手机卡列表Adapter
 */
final class WhiteSimAdapter extends SimpleCursorAdapter {
	final SimCardSettingsFragment fragment;
	/**
	 * One listener is shared by all rows; it tells rows apart by the tag set in bindView.
	 */
	private View.OnClickListener deleteClickListener = new DeleteButtonClickListener(this);

	public WhiteSimAdapter(SimCardSettingsFragment fragment, Context context, Cursor c,
			String[] from, int[] to) {
		super(context, R.layout.listitem_white_simcard, c, from, to);
		this.fragment = fragment;
	}

	@Override
	public void bindView(View v, Context context, Cursor cursor) {
		// Column indices follow the fragment's projection order: _id, imsi, phone_num, sp_name.
		int id = cursor.getInt(0);
		String imsi = cursor.getString(1);
		String phoneNum = cursor.getString(2);
		String spnName = cursor.getString(3);

		TextView tvSpn = (TextView) v.findViewById(R.id.textname);
		TextView tvImsi = (TextView) v.findViewById(R.id.textNum);
		if (TextUtils.isEmpty(spnName)) {
			tvSpn.setText(fragment.getOperatorName(imsi));
		} else {
			tvSpn.setText(spnName);
		}
		if (TextUtils.isEmpty(phoneNum)) {
			tvImsi.setText(imsi);
		} else {
			tvImsi.setText(phoneNum);
		}
		// 删除按钮
		ImageButton delBtn = (ImageButton) v.findViewById(R.id.delete);
		// The row for the card now in the device shows no delete button, so only other cards can
		// be removed.
		if (imsi.equals(fragment.subscriberId)) {
			delBtn.setVisibility(View.INVISIBLE);
		} else {
			delBtn.setVisibility(View.VISIBLE);
			// Set again each time a row is bound, so a recycled row view always carries its
			// current row's _id.
			delBtn.setTag(Integer.valueOf(id));
			delBtn.setOnClickListener(deleteClickListener);
		}

	}
}
