package com.mivaro.phonesecurity.safe.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.mivaro.accountmanager.AccountRequestManager;
import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SystemUtils;
import com.mivaro.phonesecurity.tools.ValidationUtils;

import java.net.URI;

import org.json.JSONObject;

/**
 * Registration, first step: the mobile number, to which the account server texts a verification
 * code. When it is sent, the second step opens.
 */
public class SNRegisterFirstActivity extends Activity implements View.OnClickListener {
	String cellphoneNumber;
	private EditText numberEdit;

	/**
	 * The account server refused: its message, or a general one.
	 */
	static void showServerError(Context context, JSONObject json) {
		Toast.makeText(context, json.optString("errorMessage", context.getString(R.string.other_errorcode)),
				Toast.LENGTH_SHORT).show();
	}

	static void access$1200(SNRegisterFirstActivity activity, JSONObject json) {
		showServerError(activity, json);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_first);
		setTitle(R.string.register_title);
		numberEdit = (EditText) findViewById(R.id.register_phone_number);
		findViewById(R.id.register_first_next).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String number = numberEdit.getText().toString().trim();
		if (!ValidationUtils.isValidMobileNumber(number)) {
			SystemUtils.showToast(this, R.string.phone_number_illegal);
			return;
		}
		cellphoneNumber = number;
		new AccountRequestManager(this).checkVerification(new RegisterFirstResponseCallback(this),
				URI.create(SystemUtils.SERVLET_URL + "SNMTSendVerifyCode?storeId=10052&type=register&logonId=" + number),
				new RegisterFirstHandler(this, this));
	}
}
