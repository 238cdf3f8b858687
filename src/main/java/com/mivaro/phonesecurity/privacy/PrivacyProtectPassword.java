/*
 * One screen serves four tasks, chosen by the intent action: setting the security question and
 * secure number (set_pw_protect), password recovery by question (get_pwd), changing the question,
 * and changing the number. onCreate shows or hides the question group, number group, divider, tip
 * and main button to suit the action. It then uses either the standard title with Up or a custom
 * edit bar with save and cancel. Values are stored under the preference keys PrivacyLogin checks
 * to offer recovery routes. The static save and check helpers take the activity, which is also
 * handed to its click listener, and read its inputs and spinner choice.
 */
package com.mivaro.phonesecurity.privacy;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SystemUtils;
import com.mivaro.phonesecurity.tools.PhoneNumberFilter;
import com.mivaro.phonesecurity.tools.PreferenceHelper;
import com.mivaro.phonesecurity.tools.ValidationUtils;

public class PrivacyProtectPassword extends Activity implements AdapterView.OnItemSelectedListener {

	EditText answerInput, secureNumberInput;
	Button createButton;
	Context appContext;

	/** 记录加强保护问题下标 */
	int selectedQuestion =0;

	private LinearLayout questionGroup, secureNumberGroup;
	private View secureDivider;
	private TextView secureNumberTip ,titleText;
    private View  customTitleView, titleSaveButton, titleCancelButton;
	/**
	 * These are shorthands for the arguments of setGroupVisibility.
	 */
	private static int visibleValue = View.VISIBLE ,goneValue = View.GONE;

	private String action;

	/**
	 * Both stored values must equal the given question and answer exactly; a stored answer "Cat"
	 * against a typed "cat" gives false.
	 */
	static boolean isAnswerCorrect(PrivacyProtectPassword password,
			String question, String answer) {
		String questionStored = PreferenceHelper.getStringPreference(
				password.getApplication(), "privacy_contacts_tip_question");
		String answerStored = PreferenceHelper.getStringPreference(
				password.getApplication(), "privacy_contacts_tip_answer");
		return questionStored.equals(question) && answerStored.equals(answer);
	}

	/**
	 * Maps a spinner position to its question text, taken from the same array the spinner
	 * displays; positions 0 to 2 return that entry and any other value falls back to entry 0, so
	 * position 5 yields the first question.
	 */
	final String getQuestion(final int selectionStatus) {
		switch (selectionStatus) {
		case 0:
			return this.getResources().getStringArray(
					R.array.follow_first_spinner_array_str)[0];

		case 1:
			return this.getResources().getStringArray(
					R.array.follow_first_spinner_array_str)[1];
		case 2:
			return this.getResources().getStringArray(
					R.array.follow_first_spinner_array_str)[2];

		default:
			return this.getResources().getStringArray(
					R.array.follow_first_spinner_array_str)[0];
		}
	}

	// Saves the question and answer and the secure number, whichever are filled in.
	static boolean saveProtectSettings(PrivacyProtectPassword password) {
		// Saving needs at least one filled field. A non-empty number that fails isValidPhoneNumber
		// blocks the whole save, clears the number and leaves the answer unsaved too. With an
		// answer and an empty number, only the question and answer are written and the result is
		// true.
		boolean saved = false;
		String answerText = password.answerInput.getText().toString();
		String numberText = password.secureNumberInput.getText().toString();
		if (!TextUtils.isEmpty(answerText) || !TextUtils.isEmpty(numberText)) {
			if (!TextUtils.isEmpty(numberText)
					&& !ValidationUtils.isValidPhoneNumber(numberText)) {
				Toast.makeText(password.getApplicationContext(),
						R.string.text_secure_number_invalid, Toast.LENGTH_SHORT).show();
				password.secureNumberInput.setText("");
			} else {
				if (!TextUtils.isEmpty(answerText)) {
					PreferenceHelper.setStringPreference(password.getApplicationContext(),
							"privacy_contacts_tip_question",
							password.getQuestion(password.selectedQuestion));
					PreferenceHelper.setStringPreference(password.getApplicationContext(),
							"privacy_contacts_tip_answer", answerText);
				}
				if (!TextUtils.isEmpty(numberText)) {
					PreferenceHelper.setStringPreference(password.getApplicationContext(),
							"privacy_contacts_secure_number", numberText);
				}
				saved = true;
			}
		}
		return saved;
	}

	/**
	 * Saves the question and answer only; an empty answer shows a hint toast and returns false.
	 */
	static boolean saveProtectQuestion(PrivacyProtectPassword password) {
		boolean saved = false;
		String answerText = password.answerInput.getText().toString();
		if (TextUtils.isEmpty(answerText)) {
			Toast.makeText(password.getApplicationContext(),
					R.string.hint_pwd_answer_empty, Toast.LENGTH_SHORT).show();
		} else {
			PreferenceHelper.setStringPreference(password.getApplicationContext(),
					"privacy_contacts_tip_question",
					password.getQuestion(password.selectedQuestion));
			PreferenceHelper.setStringPreference(password.getApplicationContext(),
					"privacy_contacts_tip_answer", answerText);
			saved = true;
		}
		return saved;
	}

	/**
	 * Unlike saveProtectSettings, this trims the number first and reports an empty number instead
	 * of skipping it.
	 */
	static boolean saveSecureNumber(PrivacyProtectPassword password) {
		boolean saved = false;
		String numberText = password.secureNumberInput.getText().toString().trim();
		if (TextUtils.isEmpty(numberText)) {
			Toast.makeText(password.getApplicationContext(),
					R.string.hint_secure_number_empty, Toast.LENGTH_SHORT).show();
		} else if (!ValidationUtils.isValidPhoneNumber(numberText)) {
			Toast.makeText(password.getApplicationContext(),
					R.string.text_secure_number_invalid, Toast.LENGTH_SHORT).show();
		} else {
			PreferenceHelper.setStringPreference(password.getApplicationContext(),
					"privacy_contacts_secure_number", numberText);
			saved = true;
		}
		return saved;
	}

	private TextWatcher inputWatcher = new InputTextWatcher();

	private class InputTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable arg0) {

		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			// The main button is enabled while either field has text, which is the same condition
			// saveProtectSettings needs to save anything.
			if (createButton != null) {
				boolean isEnabled = !TextUtils.isEmpty(answerInput.getText().toString()) ||
										!TextUtils.isEmpty(secureNumberInput.getText().toString());
				createButton.setEnabled(isEnabled);
			}
		}

	}

    private View.OnClickListener clickListener = new ProtectPasswordClickListener(this);


	private void setupEditTitle(final int titleStringId) {
		ActionBar ab = getActionBar();
		// Custom is turned on while home and title are turned off; home-as-up and logo are left as
		// they are.
		ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
				ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);
		LayoutInflater mInflater = LayoutInflater.from(this);

		// With a null parent the layout's own root parameters are not applied; the ActionBar
		// parameters given at the end make the view fill the bar.
		customTitleView = mInflater.inflate(R.layout.custom_tittle_editmode, null);

		titleCancelButton = customTitleView.findViewById(R.id.titlebar_cancel);
		titleCancelButton.setOnClickListener(clickListener);
		titleSaveButton = customTitleView.findViewById(R.id.titlebar_save);

		titleSaveButton.setOnClickListener(clickListener);

		titleText = (TextView) customTitleView.findViewById(R.id.titlebar_title);
		titleText.setText(titleStringId);

		ab.setCustomView(customTitleView, new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Standard title with an Up arrow; the button label depends on the action, for example Next
	 * for recovery.
	 */
	private void setTitleAndButton(final int titleResId, final int buttonResId) {
		ActionBar actionBar = getActionBar();
		setTitle(titleResId);

		if (actionBar != null) {
			actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP
					| ActionBar.DISPLAY_SHOW_TITLE);
		}
		createButton.setText(buttonResId);

	}

	/**
	 * Argument order is question group, divider, number group, number tip, main button.
	 */
	private void setGroupVisibility(final int questionVisibility,
			final int secureDividerVisibility,final int numberGroupVisibility, final int numberTipVisibility,
			final int buttonVisibility) {
		questionGroup.setVisibility(questionVisibility);
		secureDivider.setVisibility(secureDividerVisibility);
		secureNumberGroup.setVisibility(numberGroupVisibility);
		secureNumberTip.setVisibility(numberTipVisibility);
		createButton.setVisibility(buttonVisibility);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacycontact_password_protect);
		appContext = this;
		action = this.getIntent().getAction();
		SystemUtils.logDebug("PrivacyProtectPassword actionFrom :"+action);

		// Assigned before the text watchers and the action branches, both of which use
		// createButton.
		createButton = (Button) findViewById(R.id.button_create_password);
		createButton.setOnClickListener(clickListener);

		Spinner spinner = (Spinner) findViewById(R.id.follow_first_spinner);
		String[] items = getResources().getStringArray(R.array.follow_first_spinner_array_str);
		ArrayAdapter adapter = new ArrayAdapter(this, R.layout.spinner_item,
				R.id.spinner_item_txt, items);
		spinner.setAdapter(adapter);
		spinner.setSelection(0);
		spinner.setOnItemSelectedListener(this);

		answerInput = (EditText) findViewById(R.id.tippasswordanswer);
		answerInput.addTextChangedListener(inputWatcher);
		secureNumberInput = (EditText) findViewById(R.id.secure_number);
		secureNumberInput.addTextChangedListener(inputWatcher);
		secureNumberInput.addTextChangedListener(new PhoneNumberFilter());

		secureNumberTip = (TextView)findViewById(R.id.secure_number_tip);
		questionGroup = (LinearLayout)findViewById(R.id.secure_question_group);
		secureNumberGroup = (LinearLayout)findViewById(R.id.secure_number_group);

		secureDivider = findViewById(R.id.secure_divier);

		// A null or unknown action matches no branch and leaves every group as the layout defines
		// it.
		if ("com.mivaro.phonesecurity.privacy.contacts.set_pw_protect".equals(action)) {
			setTitleAndButton(R.string.title_set_password,  R.string.title_set_password);
			setGroupVisibility(visibleValue, visibleValue, visibleValue, visibleValue, visibleValue);
			secureNumberInput.setHint(R.string.hint_secure_number_new_empty);
		} else if ("com.mivaro.phonesecurity.privacy.contacts.get_pwd".equals(action)) {
			setTitleAndButton(R.string.title_forget_password, R.string.next_button);
			setGroupVisibility(visibleValue,
					goneValue, goneValue, goneValue, visibleValue);
		}else if ("com.mivaro.phonesecurity.privacy.contacts.change_protect_question".equals(action)) {
			setupEditTitle(R.string.title_change_secure_question);
			setGroupVisibility(visibleValue,
					goneValue, goneValue, goneValue, goneValue);
		}else if ("com.mivaro.phonesecurity.privacy.contacts.change_protect_number".equals(action)) {
			setupEditTitle(R.string.title_change_secure_number);
			setGroupVisibility(goneValue, goneValue, visibleValue,
					goneValue, goneValue);
			secureNumberInput.setHint(R.string.hint_secure_number_new_empty);
		}

		// The stored number is prefilled wherever the number group is visible, for example for
		// set_pw_protect and change_protect_number.
		if (secureNumberGroup.getVisibility() == View.VISIBLE
				&& secureNumberInput.getVisibility() == View.VISIBLE) {
			String secureNumberStored = PreferenceHelper.getStringPreference(this,
					"privacy_contacts_secure_number");
			if (!TextUtils.isEmpty(secureNumberStored)) {
				secureNumberInput.setText(secureNumberStored);
			}
		}
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position,
			long id) {
		selectedQuestion = position;
	}

	@Override
	public void onNothingSelected(AdapterView arg0) {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

		switch (item.getItemId()) {
		// Up only closes this screen, returning to whichever screen started it.
		case android.R.id.home:
			finish();
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}
}
