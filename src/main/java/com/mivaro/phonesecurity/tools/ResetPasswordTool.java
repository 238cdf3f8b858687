package com.mivaro.phonesecurity.tools;

import android.content.Context;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.safe.lockdialog.ResultCallback;

import java.security.SecureRandom;

/**
 * Makes a new random password for a forgotten one and texts it: the anti-theft password to the
 * security number (savenumber), the privacy space password to its secure number. The caller stores
 * the code once the SMS is sent.
 */
public final class ResetPasswordTool {

	private static final SecureRandom random = new SecureRandom();
	private static String resetCode;
	private static String textResetCode;

	private static String newCode() {
		return String.format("%06d", random.nextInt(1000000));
	}

	/**
	 * Six random digits, remembered as the code last made.
	 */
	public static String newPassword() {
		resetCode = newCode();
		return resetCode;
	}

	public static String getResetCode() {
		return resetCode;
	}

	public static String getTextResetCode() {
		return textResetCode;
	}

	private static String message(Context context, String code) {
		return context.getString(R.string.reset_password_send_mmg) + code;
	}

	/**
	 * A new code to the security number on the default SIM; false when sending could not start.
	 */
	public static boolean sendResetPassword(Context context, ResultCallback callback) {
		return PreferenceHelper.sendSmsToSavedNumberWithCallback(context, message(context, newPassword()), callback);
	}

	/**
	 * The code last made, again, on the given SIM.
	 */
	public static void sendResetPassword(Context context, int simId, ResultCallback callback) {
		PreferenceHelper.sendSmsToSavedNumber(context, message(context, resetCode), simId, callback);
	}

	/**
	 * A new privacy space code to its secure number; false when sending could not start.
	 */
	public static boolean sendResetPasswordToContact(Context context, ResultCallback callback) {
		textResetCode = newCode();
		String number = PreferenceHelper.getStringPreference(context, "privacy_contacts_secure_number");
		return PreferenceHelper.sendMultipartSms(context, number, message(context, textResetCode), callback);
	}
}
