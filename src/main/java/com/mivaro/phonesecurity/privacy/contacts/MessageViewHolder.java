/*
 * Caches one message row's views: newView fills the holder, and bindView reads it back from the
 * view's tag.
 */
package com.mivaro.phonesecurity.privacy.contacts;

import android.view.View;
import android.widget.TextView;

final class MessageViewHolder {
	View leftView;
	View rightView;
	View centerView;
	TextView dateView;
	TextView dataView;
	final MessageCursorAdapter adapter;
	MessageViewHolder(final MessageCursorAdapter adapter) {
		this.adapter = adapter;
	}
}
