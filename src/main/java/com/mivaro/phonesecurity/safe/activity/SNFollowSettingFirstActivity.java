/*
 * First step of a guided setup: the user enters a password twice, picks a security question from a
 * spinner and types an answer. The next button's listener is built with this activity.
 * checkAndSavePassword validates the input, then stores the chosen question text and trimmed
 * answer as "tipquestion" and "tipanswer" and the encryptPassword result as "password". After that
 * it starts SNFollowSettingSecondActivity, passing on "call_from". selectedQuestion is updated by
 * the spinner callback, and onResume clears all three fields on each return to the foreground.
 */
package com.mivaro.phonesecurity.safe.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SystemUtils;
import com.mivaro.phonesecurity.tools.PreferenceHelper;
import com.mivaro.phonesecurity.tools.ValidationUtils;

public class SNFollowSettingFirstActivity extends Activity implements AdapterView.OnItemSelectedListener {
	
	/**
	 * Spinner position, 0 until a selection arrives; it indexes the same string array the spinner
	 * displays.
	 */
	int selectedQuestion = 0;
	EditText passwordEdit;
	EditText confirmEdit;
	EditText answerEdit;
	
	private View.OnClickListener nextListener = new FollowSettingFirstClickListener(this);

	/**
	 * 校验密码及密保答案，保存后进入下一步
	 */
	static void checkAndSavePassword(SNFollowSettingFirstActivity activity) {
		// Checks run in order: empty password, then a checkPasswordFormat result above 1, then empty
		// confirmation, then mismatch. The first failure shows a toast, focuses the field and
		// saves nothing.
		String password = activity.passwordEdit.getText().toString();
		String confirm = activity.confirmEdit.getText().toString();
		if (TextUtils.isEmpty(password)) {
			SystemUtils.showToast(activity, R.string.please_input_password_isempty);
			activity.passwordEdit.requestFocus();
		} else if (ValidationUtils.checkPasswordFormat(password) > 1) {
			SystemUtils.showToast(activity, R.string.input_password_is_illegal);
			activity.passwordEdit.requestFocus();
		} else if (TextUtils.isEmpty(confirm)) {
			SystemUtils.showToast(activity, R.string.input_confirm_password_is_empty);
			activity.confirmEdit.requestFocus();
		} else if (!password.equals(confirm)) {
			// On a mismatch both fields are cleared so the user must enter the password and
			// confirmation again.
			SystemUtils.showToast(activity, R.string.password_not_match);
			activity.passwordEdit.requestFocus();
			activity.passwordEdit.setText("");
			activity.confirmEdit.setText("");
		} else {
			// Trimmed, so an answer of only spaces counts as empty.
			String answer = activity.answerEdit.getText().toString().trim();
			boolean saved;
			if (!TextUtils.isEmpty(answer)) {
				Context appContext = activity.getApplicationContext();
				String question;
				// Positions 0–2 select the same index of the array, and any other value falls back
				// to index 0. Example: selectedQuestion 5 stores entry 0. The array must have at
				// least three entries.
				switch (activity.selectedQuestion) {
				case 0:
					question = activity.getResources().getStringArray(R.array.follow_first_spinner_array_str)[0];
					break;
				case 1:
					question = activity.getResources().getStringArray(R.array.follow_first_spinner_array_str)[1];
					break;
				case 2:
					question = activity.getResources().getStringArray(R.array.follow_first_spinner_array_str)[2];
					break;
				default:
					question = activity.getResources().getStringArray(R.array.follow_first_spinner_array_str)[0];
					break;
				}
				// The question and answer are written before the password, and only when the
				// answer is non-empty.
				PreferenceHelper.putString(appContext, "tipquestion", question);
				PreferenceHelper.putString(activity.getApplicationContext(), "tipanswer", answer);
				saved = true;
			} else {
				if (TextUtils.isEmpty(answer)) {
					((EditText) activity.findViewById(R.id.tippasswordanswer)).requestFocus();
					SystemUtils.showToast(activity, R.string.tip_answer_toast);
				}
				// With an empty answer nothing is stored, not even the already validated password,
				// and no next step starts.
				saved = false;
			}
			if (saved) {
				// Stores the output of encryptPassword, not the typed text.
				PreferenceHelper.putString(activity.getApplicationContext(), "password",
						ValidationUtils.encryptPassword(password));
				Intent intent = new Intent();
				// The caller's "call_from" value is passed to the next step, defaulting to 1 when
				// it is absent.
				intent.putExtra("call_from", activity.getIntent().getIntExtra("call_from", 1));
				intent.setClass(activity, SNFollowSettingSecondActivity.class);
				activity.startActivity(intent);
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.followsetting_first_page);
		setTitle(R.string.guide_setting);
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
		}
		
		// register listeners
		Button nextButton = (Button) findViewById(R.id.first_page_next_button);
		// nextListener is a field initializer, so it exists before onCreate attaches it.
		nextButton.setOnClickListener(nextListener);
		
		// init spinner
		Spinner spinner = (Spinner) findViewById(R.id.follow_first_spinner);
		String[] data = getResources().getStringArray(R.array.follow_first_spinner_array_str);
		ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(getApplicationContext(),R.layout.spinner_item, R.id.spinner_item_txt, data);
		spinner.setAdapter(spinnerAdapter);
		// Matches the initial selectedQuestion of 0.
		spinner.setSelection(0);
		spinner.setOnItemSelectedListener(this);

		passwordEdit = (EditText) findViewById(R.id.input_edit);
		confirmEdit = (EditText) findViewById(R.id.confirm_edit);
		answerEdit = (EditText) findViewById(R.id.tippasswordanswer);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		selectedQuestion = position;
	}

	/**
	 * Left empty, so selectedQuestion keeps its last value.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean actionbarItemSelected;

		switch (item.getItemId()) {
		
		case android.R.id.home:
			finish();
			actionbarItemSelected = true;
			break;
		default:
			actionbarItemSelected = super.onOptionsItemSelected(item);
		}
		return actionbarItemSelected;
	}

	@Override
	protected void onResume() {
		// Each return to the foreground, including coming back from the next step, resets all
		// three fields, so they must be entered again.
		passwordEdit.setText(R.string.empty_string);
		confirmEdit.setText(R.string.empty_string);
		answerEdit.setText(R.string.empty_string);
		super.onResume();
	}
}
