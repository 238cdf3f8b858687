/*
 * Runs one clear pass on its own thread, storing a fresh ClearController in the manager's static
 * task field and connecting it to the manager's handler.
 */
package com.mivaro.phonesecurity.phoneclear.controller;

import android.content.Context;

final class ClearThread extends Thread {
	final PhoneClearManager owner;
	private final Context context;

	ClearThread(PhoneClearManager manager, Context context) {
		owner = manager;
		this.context = context;
	}

	@Override
	public final void run() {
		PhoneClearManager.task = new ClearController(context);
		PhoneClearManager.task.setHandler(owner.handler);
		PhoneClearManager.task.runTasks();
		PhoneClearManager.task.finishTasks();
		PhoneClearManager manager = this.owner;
		// Sent last, so the broadcast reads the task's counts after runTasks and finishTasks
		// return.
		PhoneClearManager.sendFinishBroadcast(context);
	}
}
