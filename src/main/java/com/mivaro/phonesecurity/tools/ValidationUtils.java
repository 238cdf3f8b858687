package com.mivaro.phonesecurity.tools;

import android.content.Context;

/**
 * Password and phone number rules, and the stored password's encryption.
 */
public final class ValidationUtils {

	private static final int PASSWORD_MIN = 6;
	private static final int PASSWORD_MAX = 16;

	public static String encryptPassword(String password) {
		return CryptoUtils.encrypt(password);
	}

	public static String decryptPassword(String stored) {
		return CryptoUtils.decrypt(stored);
	}

	/**
	 * 0 = valid, 1 = empty, 2 = shorter than 6, 3 = a character other than a letter or digit,
	 * 4 = longer than 16.
	 */
	public static int checkPasswordFormat(String password) {
		if (password == null || password.length() == 0) {
			return 1;
		}
		if (checkPasswordChars(password) > 0) {
			return 3;
		}
		if (password.length() < PASSWORD_MIN) {
			return 2;
		}
		return password.length() > PASSWORD_MAX ? 4 : 0;
	}

	/**
	 * The number of characters that are not ASCII letters or digits.
	 */
	public static int checkPasswordChars(String password) {
		int illegal = 0;
		for (int i = 0; i < password.length(); i++) {
			char c = password.charAt(i);
			if (!((c >= '0' && c <= '9') || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z'))) {
				illegal++;
			}
		}
		return illegal;
	}

	/**
	 * True when plain is the stored anti-theft password.
	 */
	public static boolean verifyPassword(Context context, String plain) {
		String stored = PreferenceHelper.getStringPreference(context, "password");
		return stored != null && stored.equals(encryptPassword(plain));
	}

	/**
	 * An 11-digit mobile number starting with 1.
	 */
	public static boolean isValidMobileNumber(String number) {
		return number != null && number.matches("1\\d{10}");
	}

	/**
	 * A mobile number, optionally after +86, 0086 or 86.
	 */
	public static boolean isValidMobileWithPrefix(String number) {
		return number != null && number.matches("(\\+86|0086|86)?1\\d{10}");
	}

	/**
	 * Any phone number: 3 to 20 digits, optionally after a +.
	 */
	public static boolean isValidPhoneNumber(String number) {
		return number != null && number.matches("\\+?\\d{3,20}");
	}
}
