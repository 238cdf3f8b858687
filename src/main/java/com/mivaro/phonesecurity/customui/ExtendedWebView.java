/*
 * WebView that tells whether its content can still scroll up or down from the current vertical
 * offset.
 */
package com.mivaro.phonesecurity.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ExtendedWebView extends WebView {
	public ExtendedWebView(Context context, AttributeSet attribSet) {
		super(context, attribSet);
	}

	public final boolean canScrollContentVertically(int scrollDirection) {
		final int offset = computeVerticalScrollOffset();
		// range is how far the content can scroll: its total height minus the visible part.
		final int range = computeVerticalScrollRange() - computeVerticalScrollExtent();

		// A range of 0 means the content fits, so neither direction can scroll.
		if (range == 0)
			return false;
		// A negative direction means up; any other value means down, which stops one pixel early,
		// so range 500 with offset 499 gives false.
		if (scrollDirection < 0) {
			return offset > 0;
		} else {
			return offset < range - 1;
		}
	}
}
