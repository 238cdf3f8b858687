/*
 * Fills a list row that holds a left image, a top text and a right image, found by id. A null left
 * drawable or a right resource id of 0 hides that image with INVISIBLE, which keeps its space;
 * otherwise the image is shown.
 */
package com.mivaro.phonesecurity.customui;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.phonesecurity.R;

/**
 * Binds a list row: optional left image, top text and optional right image.
 */

public final class ListItemBinder {

	public static void bindItem(View view, Drawable leftImage, String topString, int rightImageId) {
		if (leftImage == null) {
			view.findViewById(R.id.item_left_iv).setVisibility(View.INVISIBLE);
		} else {
			view.findViewById(R.id.item_left_iv).setVisibility(View.VISIBLE);
			// The left image is set as the view's background, while the right image is set as an
			// image resource.
			view.findViewById(R.id.item_left_iv).setBackgroundDrawable(leftImage);
		}

		((TextView) view.findViewById(R.id.item_top_tv)).setText(topString);

		// 0 stands for no image, since Android never assigns 0 as a resource id.
		if (rightImageId == 0) {
			view.findViewById(R.id.item_right_iv).setVisibility(View.INVISIBLE);
		} else {
			view.findViewById(R.id.item_right_iv).setVisibility(View.VISIBLE);
			((ImageView) view.findViewById(R.id.item_right_iv)).setImageResource(rightImageId);
		}
	}
}
