/*
 * Card logic for data usage. Attach stores the context and runs DataUsageUtils' first-run
 * handling. A click on any view of the card opens DataUsageSettingActivity.
 */
package com.mivaro.phonesecurity.settings;

import android.content.Context;
import android.content.Intent;

import com.mivaro.phonesecurity.card.CardHandler;
import com.mivaro.phonesecurity.card.CardItem;
import com.mivaro.phonesecurity.datausage.DataUsageSettingActivity;
import com.mivaro.phonesecurity.datausage.DataUsageUtils;
import com.mivaro.phonesecurity.device.SystemUtils;

public final class DataUsageCardHandler extends CardHandler {

	private Context context;

	public DataUsageCardHandler(CardItem card) {
		super(card);
	}

	@Override
	public final void onRelease() {}

	@Override
	public final void onItemClick(int viewId) {
		try {
			Intent intent = new Intent(context, DataUsageSettingActivity.class);
			// Starting an activity from a context that is not an Activity requires
			// FLAG_ACTIVITY_NEW_TASK.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			// A failed launch is only logged, so the tap shows nothing.
			SystemUtils.logDebug("DatausageModuleHandler", e.toString());
		}
	}

	@Override
	public final void onAttach(Context context) {
		this.context = context;

		DataUsageUtils.handleFirstRun(this.context);
	}

}
