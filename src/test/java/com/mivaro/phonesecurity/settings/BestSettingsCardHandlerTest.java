package com.mivaro.phonesecurity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.mivaro.phonesecurity.card.CardItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BestSettingsCardHandlerTest {

	@Test
	public void tapAppliesTheBestSettings() {
		Context context = RuntimeEnvironment.getApplication();
		ContentResolver resolver = context.getContentResolver();
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, 1);
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 200);
		Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 60000);
		Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 1);
		// the host's SIM, with mobile data on
		TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
		shadowOf(telephony).setTelephonyManagerForSubscriptionId(SubscriptionManager.getDefaultDataSubscriptionId(), telephony);
		shadowOf(telephony).setDataEnabled(true);
		CardItem card = new CardItem(3, "best", null);
		card.show();
		new BestSettingsCardHandler(card);

		card.onAttach(context);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("0", card.summary);

		card.onItemClick(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("-1", card.summary);
		assertEquals(0, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
		assertEquals(30, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, -1));
		assertEquals(15000, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, -1));
		assertEquals(0, Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION, -1));
		assertFalse(telephony.isDataEnabled());
	}
}
