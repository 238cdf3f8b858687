package com.mivaro.phonesecurity.customui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.mivaro.phonesecurity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EditBoxTest {

	@Test
	public void layoutAttributesApplyAndTheClearButtonFollowsTheText() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		EditBox box = new EditBox(activity, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.editBoxHint, "Password")
				.addAttribute(R.attr.editBoxMaxLength, "4")
				.build());
		activity.setContentView(box);
		assertEquals("Password", box.editText.getHint().toString());

		box.requestEditFocus();
		box.editText.setText("123456");
		assertEquals("1234", box.getText().toString());
		assertEquals(View.VISIBLE, box.clearButton.getVisibility());

		box.clearButton.performClick();
		assertEquals("", box.getText().toString());
		assertEquals(View.INVISIBLE, box.clearButton.getVisibility());
	}
}
