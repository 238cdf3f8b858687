/*
 * Shows the find-phone help page: a header text with two clickable character ranges, and a fixed
 * five-row list of title and summary pairs. onCreate styles the header and then calls
 * initHelpList, which fills the list and has fitListHeight size it to the full height of its rows.
 */
package com.mivaro.phonesecurity.findPhone;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.mivaro.phonesecurity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/* 查找手机的帮助页面 */
public class FindPhoneHelpActivity extends Activity implements View.OnClickListener {

	/**
	 * Pairs title and summary strings by index into maps whose "TITLE" and "SUMMARY" keys
	 * SimpleAdapter binds to the two text views of each row, so both arrays must have the same
	 * length.
	 */
	private void initHelpList() {
		Resources localResources = getResources();
		ListView localListView = (ListView) findViewById(R.id.listview2);
		String[] title;
		String[] summary;
		title = new String[] {
				localResources.getString(R.string.fourth_content_1),
				localResources.getString(R.string.fourth_content_3),
				localResources.getString(R.string.fourth_content_5),
				localResources.getString(R.string.fourth_content_7),
				localResources.getString(R.string.fourth_content_9) };
		summary = new String[] {
				localResources.getString(R.string.fourth_content_2),
				localResources.getString(R.string.fourth_content_4),
				localResources.getString(R.string.fourth_content_6),
				localResources.getString(R.string.fourth_content_8),
				localResources.getString(R.string.fourth_content_10) };
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (int i = 0; i < title.length; i++) {
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("TITLE", title[i]);
			hashMap.put("SUMMARY", summary[i]);
			list.add(hashMap);
		}
		SimpleAdapter adapter = new SimpleAdapter(this, list,
				R.layout.listitem_two_line_findphone2, new String[] { "TITLE",
						"SUMMARY" }, new int[] { R.id.item_top_tv,
						R.id.item_bottom_tv });
		localListView.setAdapter(adapter);
		// The adapter must be set before fitListHeight, which returns early without one. The list
		// is then made unfocusable and disabled, so it works as static text.
		fitListHeight(localListView);
		localListView.setFocusable(false);
		localListView.setEnabled(false);
	}

	/**
	 * Measures each row unconstrained (measure(0, 0) is an UNSPECIFIED spec), sums the heights and
	 * adds one divider between each pair of rows. For 5 rows of 60 px with 2 px dividers this
	 * gives 300 + 2 × 4 = 308 px.
	 */
	private static void fitListHeight(ListView listView) {
		int totalHeight = 0;
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			View listItem = adapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		android.view.ViewGroup.LayoutParams params = listView
				.getLayoutParams();
		// The margin cast needs the list's layout params to be margin params; otherwise it throws
		// ClassCastException.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (adapter.getCount() - 1));
		((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
		listView.setLayoutParams(params);

	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == android.R.id.title) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_findphone_help);
		findViewById(android.R.id.title).setOnClickListener(this);
		TextView help = (TextView) findViewById(R.id.findphone_info);
		SpannableStringBuilder style = new SpannableStringBuilder(help
				.getText().toString());
		// The spans cover characters 9 to 25 and 28 to 34 of the layout's help text, so that text
		// must be at least 34 characters long or setSpan throws. The first range carries a URLSpan
		// and the second BackupLinkSpan, each with its own color span.
		style.setSpan(new URLSpan("http://cloud.example"), 9, 25,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(
				new ForegroundColorSpan(Color.parseColor("#F39800")), 9,
				25, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		style.setSpan(new BackupLinkSpan(this), 28, 34,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(new ForegroundColorSpan(Color.parseColor("#2F64FF")),
				28, 34, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

		help.setClickable(true);
		// LinkMovementMethod is what lets taps on those ranges reach their spans.
		help.setMovementMethod(LinkMovementMethod.getInstance());
		help.setText(style);
		initHelpList();
	}
}
