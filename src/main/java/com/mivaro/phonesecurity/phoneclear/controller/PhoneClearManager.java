package com.mivaro.phonesecurity.phoneclear.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.mivaro.phonesecurity.R;

/**
 * Starts phone clears. startClear stops any ClearController held in the static task field and
 * launches a ClearThread that replaces it. That thread reports through sendFinishBroadcast, and
 * the handler receives its messages.
 */
public final class PhoneClearManager {
	static ClearController task = null;
	Handler handler = new ClearMessageHandler(this);

	// broadcasts the clear result text to the rest of the app
	static void sendFinishBroadcast(Context context) {
		// The result extra is null with no task. It is a "well" string when no process was killed,
		// and otherwise holds the kill count and the released memory, formatted as KB.
		Intent finishBroadCast = new Intent();
		finishBroadCast.setAction("com.mivaro.phonesecurity.finish.phoneclear");
		String state = null;
		int processNum;
		if(task == null){
			state = null;
		}else{
			processNum = task.getKilledProcessCount();
			int capacity = task.getReleasedMemory();
			if(processNum == 0){
				state = context.getResources().getString(R.string.phone_state_well);
			}else{
				state = context.getResources().getString(R.string.kill_processes_info,
						processNum, 
						MemoryUtils.formatSizeShort(capacity));
			}
		}
		
		finishBroadCast.putExtra("result", state);
		context.sendBroadcast(finishBroadCast);
	}

	public final void startClear(Context context) {
		if (task != null) {
			task.stop();
		}
		new ClearThread(this, context).start();
	}
}
