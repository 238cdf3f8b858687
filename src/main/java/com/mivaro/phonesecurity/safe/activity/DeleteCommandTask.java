/*
 * Finishes a database-clearing job started for a remote delete command and reports the outcome by
 * text message. When the inherited background work completes, onPostExecute clears the
 * shanchu_flag preference and picks a full or partial success message from the result. Unless the
 * command came from a server number, it then sends that message to the saved number, either
 * through the default route or through the stored SIM slot.
 */
package com.mivaro.phonesecurity.safe.activity;

import android.content.Context;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SystemUtils;
import com.mivaro.phonesecurity.tools.ClearDatabaseTool;
import com.mivaro.phonesecurity.tools.PreferenceHelper;

final class DeleteCommandTask extends ClearDatabaseTool {
	private String resultMessage = null;

	final SNRegisterBroadcastReceiverService receiverService;

	DeleteCommandTask(SNRegisterBroadcastReceiverService receiverService, Context context) {
		super(context);
		this.receiverService = receiverService;
	}

	@Override
	protected final void onPostExecute(Object result) {
		// Resetting the flag comes first, so it is cleared whether or not a reply is sent below.
		PreferenceHelper.setBooleanPreference(receiverService.context, "shanchu_flag", false);
		SystemUtils.logDebug("SNRegisterBroadcastReceiverService  begin onPostExecute");
		// A null or false result both count as partial success; only a Boolean true selects the
		// full-success text.
		if ((result != null) && ((Boolean) result)) {
			resultMessage = receiverService.context.getResources().getString(R.string.send_msg_delete_success);
		} else {
			resultMessage = receiverService.context.getResources().getString(R.string.send_msg_delete_part_success);
		}
		if (!SNRegisterBroadcastReceiverService.isServerNumber(receiverService.sendNumber)) {
			SystemUtils.logDebug("SNRegisterBroadcastReceiverService  begin sendMessageByPhone");
			String phoneNum = PreferenceHelper.getStringPreference(receiverService.context, "savenumber");
			int sendSimId = PreferenceHelper.getIntPreference(receiverService.context, "send_sim_id");
			// A stored slot of -1 means no particular SIM, so the saved-number helper is used; any
			// other value is passed to sendSmsWithSim as the slot index.
			if (-1 == sendSimId) {
				PreferenceHelper.sendSmsToSavedNumberWithCallback(receiverService.context, resultMessage, null);
			} else {
				PreferenceHelper.sendSmsWithSim(receiverService.context, phoneNum, resultMessage, sendSimId, null);
			}
		}
	}
}
