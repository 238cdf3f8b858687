package com.mivaro.phonesecurity.device;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.os.ServiceManager;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Helper class for communicating with dual SIM cards.
 */
public final class TelephonyHelper{

    /** The sim mode. */
    private static int simMode = 0;

    /**
     * Gets the sim state.
     *
     * @param context the context
     * @param simNumber the sim number
     * @return the sim state
     */
    public static int getSimState(final Context context, final int simNumber) {
        int result = TelephonyManager.SIM_STATE_UNKNOWN;
        TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // MSimTelephonyManager is looked up by name so this class still loads where it is absent;
        // any failure in lookup, invoke or cast falls back to the single-SIM state, which ignores
        // simNumber.
        try {
            Class<?> tm_msim = Class.forName("android.telephony.MSimTelephonyManager");
            Method tm_msim_getDefault = tm_msim.getDeclaredMethod("getDefault");
            // getDefault is static, so the receiver passed to invoke is ignored.
            Object obj = tm_msim_getDefault.invoke(tm_msim);
            Method tm_hasIccCard = tm_msim.getDeclaredMethod("getSimState", int.class);
            // Unboxing cast; a null result throws NullPointerException, which is caught and also
            // takes the fallback.
            result = (Integer)tm_hasIccCard.invoke(obj, simNumber);
        } catch (Exception e) {
            result = telMgr.getSimState();
        }
        return result;
    }

    /**
     * Checks if is multi sim enabled.
     *
     * @return the boolean
     */
    public static Boolean isMultiSimEnabled() {

        // Loading MSimSmsManager is only a probe; if it is missing, the device counts as
        // single-SIM.
        try {
            // determine supported sim mode.
            Class<?> tm_msms = Class.forName("android.telephony.MSimSmsManager");

            // we're here so this is supported. determine if multi-sim is supported.
            final Class<?> tm = Class.forName("android.telephony.TelephonyManager");
            // getDefault and isMultiSimEnabled are reached by reflection, so a missing method ends
            // in the catch with simMode 1.
            final Method tm_getDefault = tm.getDeclaredMethod("getDefault");
            final Object obj = tm_getDefault.invoke(tm);
            final Method tm_hasIccCard = tm.getDeclaredMethod("isMultiSimEnabled");
            final Boolean result = (Boolean)tm_hasIccCard.invoke(obj);

            // 3 marks multi-SIM, 1 a single SIM
            if (result) simMode = 3;
            else  simMode = 1;

        } catch (final Exception e) { simMode = 1; }

        // The result depends only on the simMode just written, so every call recomputes it.
        return simMode == 3 ? true : false;
    }

    /**
     * Gets the subscriber id.
     *
     * @param simNumber the sim number
     * @return the subscriber id
     */
    public static String getSubscriberId(final int simNumber) {
        String subscriberId =  null;

        // On any failure the error is logged and null is returned.
        try {
            //Call getSubscriberId method from MSimTelephonyManager to get the subscriber id for a phone id (simNumber = 0,1) ex:"123456789".
            final Class<?> tm_msim = Class.forName("android.telephony.MSimTelephonyManager");
            final Method tm_msim_getDefault = tm_msim.getDeclaredMethod("getDefault");
            final Object obj = tm_msim_getDefault.invoke(tm_msim);
            final Method tm_subs = tm_msim.getDeclaredMethod("getSubscriberId", int.class);
            subscriberId = (String)tm_subs.invoke(obj, simNumber);

        } catch (final Exception e) {

            SystemUtils.logDebug("QCInterfaceUtil", e.getMessage());
            subscriberId = null;
        }

        return subscriberId;
    }

    /**
     * Divide sms message.
     *
     * @param message the message
     * @return the list
     */
    public static List divideSmsMessage(final String message){
        // Stays null if MSimSmsManager or divideMessage cannot be reached, so callers must handle
        // null.
        List msgParts =  null;

        try {

            //Call divideMessage method from MSimSmsManager to split the text into parts.
            final Class<?> tms_msim = Class.forName("android.telephony.MSimSmsManager");
            final Method tms_msim_getDefault = tms_msim.getDeclaredMethod("getDefault");
            final Object obj_msim = tms_msim_getDefault.invoke(tms_msim);
            final Method tms_subs = tms_msim.getDeclaredMethod("divideMessage", String.class);
            msgParts = (List)tms_subs.invoke(obj_msim, message);


        } catch (final Exception e) {

            SystemUtils.logDebug("QCInterfaceUtil", e.getMessage());

        }

        return msgParts;
    }

    /**
     * Dial privileged.
     *
     * @param context the context
     * @param number the number
     * @param simId the sim id
     */
    public static void dialPrivileged(Context context, String number, int simId) {
        final Intent intent = new Intent("android.intent.action.CALL_PRIVILEGED");
        // The intent is addressed explicitly by package and class; simId travels in the
        // "subscription" extra.
        intent.setClassName("com.android.phone", "com.android.phone.OutgoingCallBroadcaster");
        intent.setData(Uri.parse("tel:" + number));
        // NEW_TASK is required when context is not an Activity; without it startActivity throws.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("subscription", simId);
        context.startActivity(intent);
    }

    /**
     * Send multipart sms.
     *
     * @param phoneNumber the phone number
     * @param msgParts the msg parts
     * @param simId the sim id
     * @param sent the sent
     */
    public static void sendMultipartSms(final String phoneNumber, ArrayList msgParts, int simId, ArrayList sent){
        try {

            //Call sendMultipartTextMessage method from MSimSmsManager to send the parts on the given subscription.
            Class<?> tms_msim = Class.forName("android.telephony.MSimSmsManager");
            Method tms_msim_getDefault = tms_msim.getDeclaredMethod("getDefault");
            Object obj_msim = tms_msim_getDefault.invoke(tms_msim);

            // Parameter types come from the runtime classes of msgParts and sent, so both must be
            // non-null and exactly ArrayList to match the declared method; a null throws
            // NullPointerException, which is caught below.
            Method tms_subs = tms_msim.getDeclaredMethod("sendMultipartTextMessage", String.class, String.class,
                    msgParts.getClass(), sent.getClass(), sent.getClass(), int.class);
            // The service-center address and the delivery intents are passed as null; sent
            // supplies the sent intents.
            tms_subs.invoke(obj_msim, phoneNumber, null, msgParts, sent, null, simId);

        } catch (Exception e) {

            SystemUtils.logDebug("QCInterfaceUtil", e.getMessage());
        }
    }

    /**
     * Gets the preferred sms subscription.
     *
     * @return the preferred sms subscription, 0 on failure
     */
    public static int getPreferredSmsSubscription() {
        // 0 is also returned on failure, so failure cannot be told apart from subscription 0.
        int subId =  0;

        try {

            Class<?> tms_msim = Class.forName("android.telephony.MSimSmsManager");
            Method tms_msim_getDefault = tms_msim.getDeclaredMethod("getDefault");
            Object obj_msim = tms_msim_getDefault.invoke(tms_msim);
            Method tms_subs = tms_msim.getDeclaredMethod("getPreferredSmsSubscription");
            subId = (Integer)tms_subs.invoke(obj_msim);


        } catch (Exception e) {

            SystemUtils.logDebug("QCInterfaceUtil", e.getMessage());

        }

        return subId ;
    }

    /**
     * Queries the call state.
     *
     * @param simNumber the sim number
     * @return always -1
     */
    public static int getCallState(final int simNumber) {
        int result = -1;;
        try {
            /*Call getCallState method from ITelephonyMSim for a phone id (simNumber = 0,1); the result is not used*/
            Class<?> itelephony_msim = Class.forName("com.android.internal.telephony.msim.ITelephonyMSim");
            Class<?> itelephony_msim_stub = Class.forName("com.android.internal.telephony.msim.ITelephonyMSim$Stub");
            Method asInterface = itelephony_msim_stub.getDeclaredMethod("asInterface",IBinder.class);
            // checkService returns null when "phone_msim" is not registered; asInterface then
            // yields null and the invoke below throws, which is caught and logged.
            IBinder binder = ServiceManager.checkService("phone_msim");
            Object itelephony = asInterface.invoke(itelephony_msim_stub, binder);
            Method methodGetCallState = itelephony_msim.getMethod("getCallState", int.class);
            Object tele = methodGetCallState.invoke(itelephony, simNumber);

        } catch (final Exception e) {
            SystemUtils.logDebug("QCInterfaceUtil", e.getMessage());
        }
        return result;
    }

    /**
     * End call.
     *
     * @param simNumber the sim number
     * @return always -1
     */
    public static int endCall(final int simNumber) {
        int result = -1;;
        try {

            Class<?> itelephony_msim = Class.forName("com.android.internal.telephony.msim.ITelephonyMSim");
            Class<?> itelephony_msim_stub = Class.forName("com.android.internal.telephony.msim.ITelephonyMSim$Stub");
            Method asInterface = itelephony_msim_stub.getDeclaredMethod("asInterface",IBinder.class);
            // Same service lookup as getCallState; -1 is returned whether or not the call
            // succeeds.
            IBinder binder = ServiceManager.checkService("phone_msim");
            Object itelephony = asInterface.invoke(itelephony_msim_stub, binder);
            Method methodEndCall = itelephony_msim.getMethod("endCall", int.class);
            Object tele = methodEndCall.invoke(itelephony, simNumber);

        } catch (final Exception e) {
            SystemUtils.logDebug("QCInterfaceUtil", e.getMessage());
        }
        return result;
    }

}
