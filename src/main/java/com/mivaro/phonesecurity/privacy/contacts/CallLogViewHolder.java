/*
 * Caches the child views of one call history row so CallLogAdapter looks them up only once per
 * inflated view.
 */
package com.mivaro.phonesecurity.privacy.contacts;

import android.widget.ImageView;
import android.widget.TextView;

final class CallLogViewHolder {

	// 日期文本框
	TextView dateView;
	// 时长文本框
	TextView durationView;
	// 拨入拨出文本框,订阅文本框
	TextView typeView;

	ImageView iconView;
	final CallLogAdapter adapter;

	CallLogViewHolder(CallLogAdapter adapter) {
		super();
		this.adapter = adapter;
	}
}
