/*
 * Static bridge to Gemini-suffixed per-SIM telephony and SMS methods, each looked up by reflection
 * at call time. Every method catches all exceptions and falls back: SIM state and subscriber id to
 * the single-SIM TelephonyManager result, ids to -1 or 0, call state to -1, message splitting to
 * null, while failed calls and sends are only logged. isMtkSupported probes once and caches the
 * answer in mtkState.
 */
package com.mivaro.phonesecurity.device;

import android.content.Context;
import android.os.IBinder;
import android.os.ServiceManager;
import android.telephony.TelephonyManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class MtkTelephonyHelper {
	/**
	 * 0 means not yet probed, 1 means the method was not found, 2 means it exists; only 1 and 2
	 * stop further probes.
	 */
	private static int mtkState = 0;
	
	public static int getSimStateGemini(Context context, int simId) {
	    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	    try {
			// getDeclaredMethod searches only the runtime class itself, not its superclasses.
			// getDefault is called on tm and the Gemini method on its result; the fallback ignores
			// simId.
			Class<?> cTm = Class.forName(tm.getClass().getName());
			Method m = cTm.getDeclaredMethod("getDefault");
			Method m2 = cTm.getDeclaredMethod("getSimStateGemini", new Class[] { Integer.TYPE });
			return (Integer) m2.invoke(m.invoke(tm), new Object[] { Integer.valueOf(simId) });
		} catch (Exception e) {
			return tm.getSimState();
		}
	}
	
	public static int getSlotById(Context context, long simInfoId) {
		int slot = -1;
	    try {
	    	Class<?> cTm = Class.forName( "android.provider.Telephony$SIMInfo");
	    	Method m2 = cTm.getDeclaredMethod("getSlotById", new Class[] { Context.class, Long.TYPE });
			// Static method, so the receiver passed to invoke is ignored; the slot stays -1 when
			// the lookup or call fails.
			slot = (Integer) m2.invoke(cTm, new Object[] { context, Long.valueOf(simInfoId) });
	    } catch (Exception e) {}
		return slot;
	}

	public static Boolean isMtkSupported(Context context) {
	    try {
	      if (mtkState == 0) {
	        TelephonyManager tm = (TelephonyManager) context.getSystemService("phone");
	        Class<?> cTm = Class.forName(tm.getClass().getName());
	        Method m = cTm.getDeclaredMethod("getSimStateGemini", new Class[] { Integer.TYPE });
	        mtkState = 2;
	      }
	    } catch (NoSuchMethodException | ClassNotFoundException e) {
	      mtkState = 1;
	    } catch (Exception e) {
	      SystemUtils.logDebug("MTKInterfaceUtil", e.getMessage());
	    }
	    if (mtkState == 2)
	      return true;
	    return false;
	}
	
	public static String getSubscriberIdGemini(TelephonyManager tm, int slot) {
	    try {
	    	Class<?> cTm = Class.forName(tm.getClass().getName());
			Method m = cTm.getDeclaredMethod("getSubscriberIdGemini", new Class[] { Integer.TYPE });
			return (String) m.invoke(tm, new Object[] { Integer.valueOf(slot) });
		
	    } catch (Exception e) {
	    	return tm.getSubscriberId();
	    }
	}

	public static List<String> divideMessageGemini(String msg) {
	    List<String> result = null;
	    try {
			Class<?> cGsm = Class.forName("android.telephony.gemini.GeminiSmsManager");
			Method m = cGsm.getDeclaredMethod("divideMessage", new Class[] { String.class });
			// On failure null is returned, and SimCardManager.divideMessage passes it on
			// unchanged.
			result = (List<String>) m.invoke(cGsm, new Object[] { msg });
	    } catch (Exception e) {
	    	SystemUtils.logDebug("MTKInterfaceUtil", e.getMessage());
	    }
	    return result;
	  }

	public static void callGemini(String phone, int simId) {
	    try {
			Class<?> cTlp = Class.forName("com.android.internal.telephony.ITelephony$Stub");
			Method asInf = cTlp.getDeclaredMethod("asInterface", new Class[] {IBinder.class });
			Class<?> cITelephony = Class.forName("com.android.internal.telephony.ITelephony");
			Method m = cITelephony.getDeclaredMethod("callGemini", new Class[] { String.class, Integer.TYPE });
			// The phone service binder is wrapped as ITelephony before callGemini is invoked on
			// it; any failure is only logged.
			Object oIne = asInf.invoke(cTlp, new Object[] { ServiceManager.getService("phone") });
			m.invoke(oIne, new Object[] { phone, Integer.valueOf(simId) });
	    } catch (Exception e) {
	    	SystemUtils.logDebug("MTKInterfaceUtil", e.getMessage());
	    }
	  }

	public static void sendMultipartGemini(String dest, ArrayList texts, int simId, ArrayList sentIntents) {
	    try {
			Class<?> cGsm = Class.forName("android.telephony.gemini.GeminiSmsManager");
			// Parameter types come from the runtime classes of texts and sentIntents, so the
			// lookup matches only when those are the exact declared types; the second String and
			// the last list are passed as null.
			Method m = cGsm.getDeclaredMethod("sendMultipartTextMessageGemini", new Class[] { String.class, String.class, texts.getClass(), Integer.TYPE, sentIntents.getClass(), sentIntents.getClass() });
			m.invoke(cGsm, new Object[] { dest, null, texts, Integer.valueOf(simId), sentIntents, null });
	    } catch (Exception e) {
	    	SystemUtils.logDebug("MTKInterfaceUtil", e.getMessage());
	    }
	  }

	public static int getSmsDefaultSim(Context context) {
	    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	    int result = 0;
	    try {
			Class<?> cTm = Class.forName(tm.getClass().getName());
			Method m = cTm.getDeclaredMethod("getDefault");
			Method m2 = cTm.getDeclaredMethod("getSmsDefaultSim");
			// Returns 0 when any lookup or call fails.
			result = (Integer) m2.invoke(m.invoke(tm));
	    } catch (Exception e) {}
	    return result;
	}
	
	public static long getSimInfoIdBySlot(Context context, int slot) {
		long siminfoId = 0L;
	    try {
	    	Class<?> cTm = Class.forName("android.provider.Telephony$SIMInfo");
			Method m = cTm.getDeclaredMethod("getSIMInfoBySlot", new Class[] { Context.class, Integer.TYPE });
			Field fSimId = cTm.getDeclaredField("mSimId");
			// The id is read from the mSimId field of the object getSIMInfoBySlot returns; 0 on
			// failure.
			siminfoId = (Long) fSimId.get(m.invoke(cTm, new Object[] { context, Integer.valueOf(slot) }));
	    } catch (Exception e) {}
	    return siminfoId;
	}
	
	public static int getCallStateGemini(Context context, int simId) {
	    // Stays -1 on any failure, so SimCardManager.getCallState falls back to the default call
	    // state.
	    int state = -1;
	    TelephonyManager tm = (TelephonyManager) context.getApplicationContext().getSystemService("phone");
	    try {
	    	Class<?> cTm = Class.forName(tm.getClass().getName());
			Method m = cTm.getDeclaredMethod("getCallStateGemini", new Class[] { Integer.class });
			state = (Integer) m.invoke(cTm, new Object[] { context, Integer.valueOf(simId) });
	    } catch (Exception e) {}
	    return state;
	  }
}
