/*
 * Card logic for memory cleaning. Attach marks the card running, starts the PhoneClearHandler loop
 * that shows memory use each second, creates the ClearController and sets the title and summary.
 * Tapping the animation view sends message 1 to clean on a PhoneClearThread, and any other view
 * opens PhoneClearActivity. Release stops the loop, cancels the controller and drops the worker,
 * so a late result is not shown.
 */
package com.mivaro.phonesecurity.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.card.CardHandler;
import com.mivaro.phonesecurity.card.CardItem;
import com.mivaro.phonesecurity.phoneclear.activity.PhoneClearActivity;
import com.mivaro.phonesecurity.phoneclear.controller.ClearController;
import com.mivaro.phonesecurity.phoneclear.controller.MemoryUtils;

/**
 * 卡片逻辑处理句柄.
 */
public final class PhoneClearCardHandler extends CardHandler {

	Context context;
	ClearController controller;

	Handler handler;

	private final int mode = 2;
	/**
	 * Gates the once-a-second memory refresh; false while a clean runs and after release.
	 */
	boolean running = false;

	CardItem item;

	Thread worker = null;

	PhoneClearListener listener = null;

	public PhoneClearCardHandler(CardItem card) {
		super(card);

		handler = new PhoneClearHandler(this);

		item = card;
	}

	@Override
	public final void onRelease() {

		running = false;
		controller.cancel();
		worker = null;

		if (listener != null) {
			PhoneClearListener listener = this.listener;
			this.listener = null;
		}

		// Clears any pending memory refresh so the loop stops at once.
		handler.removeMessages(0);
	}

	@Override
	public final void onItemClick(int viewId) {
		if (viewId == R.id.cpu_usage_anim) {

			// Stops polling before the clean starts, so the memory display is not refreshed during
			// the clean.
			handler.removeMessages(0);
			handler.sendEmptyMessage(1);

		} else {

			Intent intent = new Intent(context, PhoneClearActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	@Override
	public final void onAttach(Context context) {
		// 初始化.

		running = true;
		this.context = context;

		handler.sendEmptyMessage(0);

		controller = new ClearController(this.context);
		controller.setHandler(handler);

		updateSummary();
		item.summary = this.context.getResources().getString(R.string.phone_clear_normal_prompt2);
		item.extraInfo = "0";
		item.refresh();
	}

	/**
	 * 根据距上次清理的天数更新标题.
	 */
	public final void updateSummary() {

		// Example: 0 days or fewer shows the cleared-today text, 1 to 9 puts the count into the
		// message, and 10 or more uses the not-cleared message without a number.
		int days = MemoryUtils.getDaysSinceLastClear(context);

		if (days <= 0)
			item.title = context.getResources().getString(R.string.cleared_today);
		else if (days > 9)
			item.title = context.getResources().getString(R.string.phone_n_days_not_clear2);
		else
			item.title = context.getResources().getString(R.string.phone_clear_info2, Integer.valueOf(days));
	}
}
