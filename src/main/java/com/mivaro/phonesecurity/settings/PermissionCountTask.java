/*
 * Worker body: counts apps holding sensitive permissions off the attaching thread and formats the
 * count into the card summary. If the card is still attached, it signals PermissionHandler to
 * redraw.
 */
package com.mivaro.phonesecurity.settings;

import android.content.Context;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.permission.tools.PermissionItemHelper;

final class PermissionCountTask implements Runnable {

	final PermissionCardHandler owner;
	private final Context context;

	PermissionCountTask(PermissionCardHandler permissionCardHandler, Context context) {
		owner = permissionCardHandler;
		this.context = context;
	}

	@Override
	public final void run() {
		int num = PermissionItemHelper.countSensitiveApps(this.context);
		owner.card.title = this.context.getResources().getString(R.string.mainui_permission_title);
		owner.card.summary = String.format(this.context.getResources().getString(R.string.all_app_related_permission), Integer.valueOf(num));
		// A null handler means onRelease ran; the fields are still written but no redraw is
		// requested.
		if (owner.handler != null) {
			owner.handler.sendEmptyMessage(0);
		}
	}

}
