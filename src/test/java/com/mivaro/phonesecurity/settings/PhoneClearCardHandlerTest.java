package com.mivaro.phonesecurity.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.card.CardItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhoneClearCardHandlerTest {

	@Test
	public void aCardStoppedDuringItsCleanShowsNoResultAndPollsNoMore() throws Exception {
		CardItem card = new CardItem(7, "clear", null);
		card.show();
		PhoneClearCardHandler clear = new PhoneClearCardHandler(card);
		card.onAttach(RuntimeEnvironment.getApplication());

		card.onItemClick(R.id.cpu_usage_anim);
		shadowOf(Looper.getMainLooper()).idle();
		clear.worker.join();
		card.stop();
		shadowOf(Looper.getMainLooper()).idle();

		assertNull(ShadowToast.getLatestToast());
		assertFalse(clear.running);
		assertFalse(clear.handler.hasMessages(0));
	}
}
