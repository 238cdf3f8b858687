// Stand-in for a phone maker's dual-SIM API (com.dualsim.api), which cannot be had: it answers
// from the framework's SIM state of each slot.
package com.dualsim.api.sim.util;

import android.content.Context;

import com.mivaro.phonesecurity.device.SimCardManager;

/**
 * SIM slots of a dual-SIM phone.
 */
public class SimSlotUtils {
	/**
	 * The slot to send from: 2 when both slots hold a ready card, else the ready one (the default
	 * slot first), or the default slot when none is ready.
	 */
	public static int getSendSimSlot(Context context, int defaultSlot) {
		boolean first = isSimAvailable(context, 0);
		boolean second = isSimAvailable(context, 1);
		if (first && second) {
			return 2;
		}
		if (first || second) {
			return isSimAvailable(context, defaultSlot) ? defaultSlot : (first ? 0 : 1);
		}
		return defaultSlot;
	}

	public static boolean isSimAvailable(Context context, int slot) {
		return SimCardManager.getSimState(context, slot) == android.telephony.TelephonyManager.SIM_STATE_READY;
	}
}
