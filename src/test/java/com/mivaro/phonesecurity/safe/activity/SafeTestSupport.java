package com.mivaro.phonesecurity.safe.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.GsmAlphabet;
import com.android.internal.telephony.ISms;
import com.mivaro.phonesecurity.tools.FileUtils;
import com.mivaro.phonesecurity.tools.PreferenceHelper;
import com.mivaro.phonesecurity.tools.ValidationUtils;

import com.mivaro.standin.LoopbackServer;
import com.mivaro.standin.safecmd.SafeCommandStandIn;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;

/**
 * Shared set-up of the phone guard tests: a guard that is set up, SMS in and out, a ready SIM.
 */
public final class SafeTestSupport {
	static final String PASSWORD = "abc123";
	static final String SECURITY_NUMBER = "13900000000";

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** The guard is set up: password, security number, question and answer, protection on. */
	static void setUpGuard() {
		Context c = context();
		PreferenceHelper.setStringPreference(c, "password", ValidationUtils.encryptPassword(PASSWORD));
		PreferenceHelper.setStringPreference(c, "savenumber", SECURITY_NUMBER);
		PreferenceHelper.setStringPreference(c, "tipquestion", "Pet?");
		PreferenceHelper.setStringPreference(c, "tipanswer", "cat");
		PreferenceHelper.setBooleanPreference(c, "issendmsg", true);
		PreferenceHelper.setBooleanPreference(c, "startprotected", true);
		simReady("460001234567890");
		shadowOf(SmsManager.getDefault()).clearLastSentMultipartTextMessageParams();
	}

	/** The safe server's stand-in on the given host, which the app is pointed at; "owner1" is logged in. */
	static SafeCommandStandIn safeServer(LoopbackServer server) throws IOException {
		PreferenceHelper.setStringPreference(context(), "server_address", server.baseUrl());
		FileUtils.saveUserId("owner1", context());
		return new SafeCommandStandIn(server);
	}

	public static void simReady(String imsi) {
		shadowOf(context().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY_MESSAGING, true);
		ShadowServiceManager.addBinderService("isms", ISms.class, new ISms.Default() {
			@Override
			public IBinder asBinder() {
				return new Binder();
			}
		});
		TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
		shadowOf(tm).setSubscriberId(imsi);
	}

	/** An incoming SMS as the radio delivers it (one GSM SMS-DELIVER PDU). */
	static Intent smsReceived(String sender, String body) {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(0x00); // no SMSC
		pdu.write(0x04); // SMS-DELIVER
		boolean international = sender.startsWith("+");
		String digits = international ? sender.substring(1) : sender;
		pdu.write(digits.length());
		pdu.write(international ? 0x91 : 0x81);
		for (int i = 0; i < digits.length(); i += 2) {
			int low = digits.charAt(i) - '0';
			int high = i + 1 < digits.length() ? digits.charAt(i + 1) - '0' : 0xF;
			pdu.write(high << 4 | low);
		}
		pdu.write(0x00); // protocol
		pdu.write(0x00); // GSM 7-bit
		pdu.write(new byte[] {0x52, 0x10, 0x61, 0x21, 0x43, 0x65, 0x00}, 0, 7);
		try {
			byte[] packed = GsmAlphabet.stringToGsm7BitPacked(body);
			pdu.write(packed, 0, packed.length);
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
		Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
		intent.putExtra("pdus", new Object[] {pdu.toByteArray()});
		intent.putExtra("format", "3gpp");
		return intent;
	}

	/** Delivers the SMS the way the system does: an ordered broadcast to the manifest receivers. */
	static void receiveSms(String sender, String body) {
		context().sendOrderedBroadcast(smsReceived(sender, body), null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String lastSmsText() {
		ShadowSmsManager.TextMultipartParams sms = lastSms();
		return sms == null ? null : String.join("", sms.getParts());
	}

	static ShadowSmsManager.TextMultipartParams lastSms() {
		return shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
	}

	/** The radio reports the last SMS as sent (RESULT_OK) or failed; lastSms() is then what follows. */
	static void reportSent(boolean ok) throws PendingIntent.CanceledException {
		ShadowSmsManager.TextMultipartParams last = lastSms();
		shadowOf(SmsManager.getDefault()).clearLastSentMultipartTextMessageParams();
		for (PendingIntent sent : last.getSentIntents()) {
			sent.send(context(), ok ? Activity.RESULT_OK : SmsManager.RESULT_ERROR_GENERIC_FAILURE, null);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
