package com.mivaro.phonesecurity.safe.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SystemUtils;
import com.mivaro.phonesecurity.tools.PhoneNumberFilter;
import com.mivaro.phonesecurity.tools.PreferenceHelper;
import com.mivaro.phonesecurity.tools.ValidationUtils;

/**
 * Second setup step: the security number (savenumber), to which commands are answered and the
 * SIM-change alert is sent, and the text of that alert (savemsg).
 */
public class SNFollowSettingSecondActivity extends Activity implements View.OnClickListener {
	private EditText numberEdit;
	private EditText messageEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.followsetting_second_page);
		setTitle(R.string.guide_setting);
		numberEdit = (EditText) findViewById(R.id.second_page_number);
		numberEdit.addTextChangedListener(new PhoneNumberFilter());
		messageEdit = (EditText) findViewById(R.id.second_page_message);
		Context appContext = getApplicationContext();
		numberEdit.setText(PreferenceHelper.getStringPreference(appContext, "savenumber"));
		messageEdit.setText(PreferenceHelper.getStringPreference(appContext, "savemsg"));
		findViewById(R.id.second_page_next_button).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String number = numberEdit.getText().toString();
		String message = messageEdit.getText().toString();
		if (TextUtils.isEmpty(number)) {
			SystemUtils.showToast(this, R.string.input_savephone_is_empty);
			numberEdit.requestFocus();
		} else if (!ValidationUtils.isValidMobileWithPrefix(number)) {
			SystemUtils.showToast(this, R.string.input_savePhone_is_illegal);
			numberEdit.requestFocus();
		} else {
			if (TextUtils.isEmpty(message)) {
				SystemUtils.showToast(this, R.string.followsetting_message_default_name);
				message = getString(R.string.default_name);
			}
			PreferenceHelper.setStringPreference(getApplicationContext(), "savenumber", number);
			PreferenceHelper.setStringPreference(getApplicationContext(), "savemsg", message);
			Intent intent = new Intent(this, SNFollowSettingFourthActivity.class);
			intent.putExtra("call_from", getIntent().getIntExtra("call_from", 1));
			startActivity(intent);
		}
	}
}
