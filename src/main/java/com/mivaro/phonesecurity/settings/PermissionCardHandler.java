/*
 * Card logic for the permission summary. Attach shows the title and a placeholder summary, then
 * counts sensitive apps on a new thread through PermissionCountTask. That task writes the final
 * summary and posts to PermissionHandler to redraw. Release nulls the handler so a count that
 * finishes late no longer redraws.
 */
package com.mivaro.phonesecurity.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.card.CardHandler;
import com.mivaro.phonesecurity.card.CardItem;
import com.mivaro.phonesecurity.permission.activity.PermissionListActivity;

public final class PermissionCardHandler extends CardHandler {

	private Context context;

	Handler handler;

	public PermissionCardHandler(CardItem card) {
		super(card);
	}

	@Override
	public final void onRelease() {
		handler = null;
	}

	@Override
	public final void onItemClick(int viewId) {
		Intent intent;
		if (R.id.permission == viewId) {
			intent = new Intent(context, PermissionListActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	@Override
	public final void onAttach(Context context) {
		this.context = context;

		card.title = context.getResources().getString(R.string.mainui_permission_title);
		card.summary = "     " + context.getResources().getString(R.string.all_app_related_permission_init);
		card.refresh();

		// Set before the worker starts, so the task finds it set unless the card is released
		// first.
		handler = new PermissionHandler(this);
		Thread runner = new Thread(new PermissionCountTask(this, context));
		runner.start();
	}

}
