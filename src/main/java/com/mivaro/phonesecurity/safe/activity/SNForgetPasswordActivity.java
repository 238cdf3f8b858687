package com.mivaro.phonesecurity.safe.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.mivaro.accountmanager.AccountRequestManager;
import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SystemUtils;
import com.mivaro.phonesecurity.tools.ValidationUtils;

import java.net.URI;

import org.json.JSONObject;

/**
 * Forgotten account password: the account server texts a code to the account's mobile number;
 * with that code a new password is set.
 */
public class SNForgetPasswordActivity extends Activity implements View.OnClickListener {
	private EditText numberEdit;
	private EditText codeEdit;
	private EditText passwordEdit;
	private View resetPanel;
	private ForgetPasswordHandler handler;

	/**
	 * The answer to either step (isSuccess "1" = done): a sent code opens the new-password
	 * fields, a reset password (resetStep) closes the screen.
	 */
	static void handleForgetResponse(SNForgetPasswordActivity activity, JSONObject json, int resultCode,
			boolean resetStep) {
		if (json == null) {
			SystemUtils.showToast(activity, R.string.check_network);
		} else if (!"1".equals(json.optString("isSuccess"))) {
			SNRegisterFirstActivity.showServerError(activity, json);
		} else if (!resetStep) {
			activity.resetPanel.setVisibility(View.VISIBLE);
			SystemUtils.showToast(activity, R.string.verification_code_sent);
		} else {
			SystemUtils.showToast(activity, R.string.reset_password_success);
			activity.finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		setTitle(R.string.forget_password);
		handler = new ForgetPasswordHandler(this, this);
		numberEdit = (EditText) findViewById(R.id.forget_phone_number);
		codeEdit = (EditText) findViewById(R.id.forget_code);
		passwordEdit = (EditText) findViewById(R.id.forget_new_password);
		resetPanel = findViewById(R.id.forget_reset_panel);
		resetPanel.setVisibility(View.GONE);
		findViewById(R.id.forget_send_code).setOnClickListener(this);
		findViewById(R.id.forget_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String number = numberEdit.getText().toString().trim();
		if (!ValidationUtils.isValidMobileNumber(number)) {
			SystemUtils.showToast(this, R.string.phone_number_illegal);
		} else if (v.getId() == R.id.forget_send_code) {
			new AccountRequestManager(this).checkVerification(new ForgetPasswordResultCallback(this),
					URI.create(SystemUtils.SERVLET_URL + "SNMTSendVerifyCode?storeId=10052&type=forget&logonId=" + number),
					handler);
		} else if (TextUtils.isEmpty(codeEdit.getText().toString().trim())) {
			SystemUtils.showToast(this, R.string.verification_code_empty);
		} else if (ValidationUtils.checkPasswordFormat(passwordEdit.getText().toString()) != 0) {
			SystemUtils.showToast(this, R.string.password_illegal);
		} else {
			String data = SNLoginActivity.encryptParams("SNMTResetPassword", "verifyCode="
					+ codeEdit.getText().toString().trim() + "&logonPassword=" + passwordEdit.getText());
			new AccountRequestManager(this).checkVerification(new ForgetPasswordSecondResultCallback(this),
					URI.create(SystemUtils.SERVLET_URL + "SNMTResetPassword?storeId=10052&logonId=" + number + "&data=" + data),
					handler);
		}
	}
}
