package com.mivaro.phonesecurity.safe.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mivaro.accountmanager.AccountRequestManager;
import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SystemUtils;
import com.mivaro.phonesecurity.tools.ValidationUtils;

import java.net.URI;

import org.json.JSONObject;

/**
 * Registration, second step: the texted code and the account password. The code can be sent
 * again once the 60 s countdown has run out.
 */
public class SNRegisterSecondActivity extends Activity implements View.OnClickListener {
	int countdownSeconds = 60;
	TextView sendSmsPromptView;
	Handler handler;
	View resendButton;
	private String number;
	private EditText codeEdit;
	private EditText passwordEdit;

	/**
	 * The registration answer (isSuccess "1" = registered), or a refused resend.
	 */
	static void access$1200(SNRegisterSecondActivity activity, JSONObject json) {
		if (json == null) {
			SystemUtils.showToast(activity, R.string.check_network);
		} else if ("1".equals(json.optString("isSuccess"))) {
			SystemUtils.showToast(activity, R.string.register_success);
			activity.finish();
		} else {
			SNRegisterFirstActivity.showServerError(activity, json);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_second);
		setTitle(R.string.register_title);
		handler = new RegisterSecondHandler(this, this);
		number = getIntent().getStringExtra("send_phone_number");
		sendSmsPromptView = (TextView) findViewById(R.id.register_sms_prompt);
		codeEdit = (EditText) findViewById(R.id.register_code);
		passwordEdit = (EditText) findViewById(R.id.register_password);
		resendButton = findViewById(R.id.register_resend);
		resendButton.setOnClickListener(this);
		findViewById(R.id.register_submit).setOnClickListener(this);
		// The first step has just sent a code.
		startCountdown();
	}

	void startCountdown() {
		resendButton.setEnabled(false);
		handler.post(new CountdownRunnable(this));
	}

	@Override
	public void onClick(View v) {
		if (v == resendButton) {
			new AccountRequestManager(this).checkVerification(new RegisterSecondResponseCallback(this),
					URI.create(SystemUtils.SERVLET_URL + "SNMTSendVerifyCode?storeId=10052&type=register&logonId=" + number),
					handler);
			return;
		}
		String code = codeEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString();
		if (TextUtils.isEmpty(code)) {
			SystemUtils.showToast(this, R.string.verification_code_empty);
		} else if (ValidationUtils.checkPasswordFormat(password) != 0) {
			SystemUtils.showToast(this, R.string.password_illegal);
		} else {
			String data = SNLoginActivity.encryptParams("SNMTRegister", "verifyCode=" + code + "&logonPassword=" + password);
			new AccountRequestManager(this).checkSubscription(new RegisterSecondErrorCallback(this),
					URI.create(SystemUtils.SERVLET_URL + "SNMTRegister?storeId=10052&logonId=" + number + "&data=" + data),
					handler);
		}
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
