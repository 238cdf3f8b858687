package com.mivaro.phonesecurity.tools;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SimCardManager;
import com.mivaro.phonesecurity.device.SystemUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * SIM state on single- and dual-SIM phones (through SimCardManager), and the IMSIs of the inserted
 * cards for the SIM white list.
 */
public final class SimCardTool {

	private Context context;
	private TelephonyManager telephonyManager;

	public SimCardTool(Context context) {
		this.context = context.getApplicationContext();
		this.telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * The SIM to send on: the default SMS card when it is ready, else the other ready card on a
	 * dual-SIM phone; -1 when there is none.
	 */
	public static int getDefaultSimId(Context context) {
		if (!SimCardManager.detectSimMode(context)) {
			return getSimState(context) == TelephonyManager.SIM_STATE_READY ? 0 : -1;
		}
		int defaultSim = SimCardManager.getDefaultSim(context);
		if (isSlotReady(context, defaultSim)) {
			return defaultSim;
		}
		return isSlotReady(context, 1 - defaultSim) ? 1 - defaultSim : -1;
	}

	/**
	 * True when a card is ready; with showMessage a toast says so when none is.
	 */
	public static boolean isSimReady(Context context, boolean showMessage) {
		boolean ready;
		if (SimCardManager.detectSimMode(context)) {
			ready = isSlotReady(context, 0) || isSlotReady(context, 1);
		} else {
			ready = getSimState(context) == TelephonyManager.SIM_STATE_READY;
		}
		if (!ready && showMessage) {
			SystemUtils.showToast(context, R.string.sim_card_nonormal);
		}
		return ready;
	}

	public static Boolean isSimSlotReady(Context context, int slot) {
		return isSlotReady(context, slot);
	}

	public static boolean isSlotReady(Context context, int slot) {
		return SimCardManager.getSimState(context, slot) == TelephonyManager.SIM_STATE_READY;
	}

	/**
	 * The TelephonyManager.SIM_STATE_* of the only (or default) card.
	 */
	public static int getSimState(Context context) {
		return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimState();
	}

	/**
	 * The IMSI of the only (or first) card.
	 */
	public String getImsi() {
		return telephonyManager.getSubscriberId();
	}

	/**
	 * The IMSIs of the inserted cards.
	 */
	public ArrayList getSimNumbers() {
		ArrayList imsis = new ArrayList();
		if (!SimCardManager.detectSimMode(context)) {
			addImsi(imsis, getImsi());
			return imsis;
		}
		for (int slot = 0; slot < 2; slot++) {
			if (isSlotReady(context, slot)) {
				addImsi(imsis, SimCardManager.getSubscriberId(telephonyManager, slot));
			}
		}
		return imsis;
	}

	/**
	 * The inserted cards that are not on the white list yet.
	 */
	public ArrayList<String> getNewSimNumbers() {
		ArrayList<String> fresh = new ArrayList<String>();
		List listed = PreferenceHelper.getWhiteListKeys(context);
		for (Object imsi : getSimNumbers()) {
			if (!listed.contains(imsi)) {
				fresh.add((String) imsi);
			}
		}
		return fresh;
	}

	private static void addImsi(ArrayList imsis, String imsi) {
		if (imsi != null && imsi.length() > 0) {
			imsis.add(imsi);
		}
	}

	public void release() {
		telephonyManager = null;
	}
}
