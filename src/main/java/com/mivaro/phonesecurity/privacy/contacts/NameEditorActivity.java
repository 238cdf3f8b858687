/*
 * Lets the user add a privacy-list entry or edit an existing one, then hands the checked name and
 * number back to the calling screen as an activity result instead of writing them itself. onCreate
 * reads the old name, old number and intent action from the caller, fills both fields and installs
 * a custom action bar whose save and cancel views route to onClick. On save the number is trimmed,
 * rejected if empty, flagged by FirewallUtils or left with no network portion, then normalized.
 * Adding mode also queries the name URI to refuse a number already stored, and edit mode refuses
 * an unchanged entry.
 */
package com.mivaro.phonesecurity.privacy.contacts;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SystemUtils;
import com.mivaro.phonesecurity.firewall.FirewallUtils;
import com.mivaro.phonesecurity.tools.PhoneNumberFilter;

/**
 * activity for add/edit privacy name
 */
public class NameEditorActivity extends Activity implements View.OnClickListener {

    /**
     * Attached to the number field in onCreate as its text-change listener; one instance is
     * created per activity, in the constructor.
     */
    private TextWatcher textWatcher;
    private EditText etName;
    private EditText etNumber;

    /**
     * Replaced in onCreate by the caller's extras; getStringExtra gives null for an absent extra,
     * so these can be null rather than empty afterwards.
     */
    private String oldName = "";
    private String oldNumber = "";
    /**
     * True only when the launching intent's action is the platform EDIT action. It picks the
     * title, what the number field is reset to on bad input, whether duplicates are checked and
     * whether oldNumber is sent back.
     */
    private boolean isEditMode = false; //is in edit mode?

    private Context context;
    private View titleBarView;
    private View cancelButton;
    private View saveButton;
    private TextView titleView;

    /** Creates a new instance. */
    public NameEditorActivity() {
        textWatcher = new PhoneNumberFilter();
    }

    /**
     * The caller receives newName, newNumber and, in edit mode only, the original number so it can
     * find the row to change; adding mode sends an empty string there.
     */
    private void saveResult(String name, String number) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("newName", name);
        resultIntent.putExtra("newNumber", number);
        resultIntent.putExtra("oldNumber", isEditMode ? oldNumber : ""); //return old number also, for update the old number after edit.
        this.setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    /**
     * Finishes without setResult, so the caller sees a canceled result with no extras; the cancel
     * button and the home item end the same way.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        String name, number;
        switch (v.getId()) {
            case R.id.titlebar_save: //after click save button to finish edit, return edit result to caller.
                boolean canUse = true;
                name = etName.getText().toString().trim();

                //check number is empty
                number = etNumber.getText().toString().trim();
                // The checks run in order and stop at the first failure: empty, then the
                // FirewallUtils test, then whether extractNetworkPortion leaves any dialable
                // characters at all.
                if (TextUtils.isEmpty(number)) {
                    SystemUtils.showToast(context, R.string.prompt_number_empty);
                    canUse = false;
                } else if (FirewallUtils.isInvalidNumber(number)) {
                    //check number is unknown, avoid save this number into privacy db
                    SystemUtils.showToast(context, R.string.prompt_unknow_number);
                    canUse = false;
                } else if (TextUtils.isEmpty(PhoneNumberUtils.extractNetworkPortion(number))) {
                    //sometime, there is u$%%$^%# after number, so check it
                    SystemUtils.showToast(context, R.string.prompt_invalid_number);
                    canUse = false;
                }
                // On rejection the typed number is thrown away: edit mode restores the original
                // number, adding mode clears the field, and focus returns there for retyping.
                if (!canUse) {
                    etNumber.setText(isEditMode ? oldNumber : "");
                    etNumber.requestFocus();
                } else {
                    // The network portion is taken again and normalized by ContactUtils; this
                    // normalized string, not the raw text, is compared, duplicate-checked and
                    // returned.
                    String newPhoneNumberPortion = PhoneNumberUtils.extractNetworkPortion(number);
                    String newPhoneNumberNormalized = ContactUtils.normalizeNumber(newPhoneNumberPortion);
                    if (isEditMode) {
                        // if old number and name equals new, back to edit view
                        if (newPhoneNumberNormalized.equals(oldNumber) && name.equals(oldName)) {
                            SystemUtils.showToast(context, R.string.prompt_unchanged);
                            etNumber.setText(newPhoneNumberNormalized);
                            etNumber.requestFocus();
                        } else {
                            saveResult(name, newPhoneNumberNormalized);
                        }
                    } else {
                        //in new-adding mode, need to check dup number
                        String where = "phone_number = ? ";
                        // Spaces are removed from the query argument, so a normalized value
                        // containing spaces is looked up in its spaceless form.
                        String[] whereArgs = new String[]{newPhoneNumberNormalized.replace(" ", "")};
                        String[] columns = new String[]{"_id"};
                        Cursor cursor = context.getContentResolver().query(NameUris.nameUri, columns, where, whereArgs, null);
                        // A null cursor counts as no duplicate, so a failed query lets the save
                        // proceed.
                        boolean isDup = cursor != null && cursor.getCount() > 0;
                        ContactUtils.closeCursor(cursor);

                        if (isDup) {
                            SystemUtils.showToast(context, newPhoneNumberNormalized + getString(R.string.prompt_dup_number));
                            etNumber.requestFocus();
                        } else {
                            saveResult(name, newPhoneNumberNormalized);
                        }
                    }
                }
                break;
            // Cancel reuses the back behaviour, so it also returns no result.
            case R.id.titlebar_cancel:
                onBackPressed();
                break;
        }
    }

    /**
     * handle init-action
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_nameedit);
        // Kept in a field because the toasts and the content-resolver query in onClick use it.
        context = this;
        //parse data passed from caller
        Intent intent = getIntent();
        if (intent != null) {
            oldName = intent.getStringExtra("oldName");
            oldNumber = intent.getStringExtra("oldNumber");
            // getAction is called on the intent directly, so the code expects the caller to set an
            // action; any action other than EDIT means adding mode.
            isEditMode = intent.getAction().equals("android.intent.action.EDIT");
        }
        etName = (EditText) findViewById(R.id.et_name);
        etNumber = (EditText) findViewById(R.id.et_number);
        etNumber.addTextChangedListener(textWatcher);
        // Fields are prefilled only for non-empty values, leaving the layout's own text when an
        // extra is missing.
        if (!TextUtils.isEmpty(oldName)) {
            etName.setText(oldName);
        }
        if (!TextUtils.isEmpty(oldNumber)) {
            etNumber.setText(oldNumber);
        }
        ActionBar actionBar = this.getActionBar();
        // The mask covers custom, home and title while only custom is set, so the home icon and
        // default title are hidden and the inflated bar takes their place.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
                ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
        titleBarView = LayoutInflater.from(this).inflate(R.layout.custom_tittle_editmode, null);
        cancelButton = titleBarView.findViewById(R.id.titlebar_cancel);
        cancelButton.setOnClickListener(this);
        saveButton = titleBarView.findViewById(R.id.titlebar_save);
        saveButton.setOnClickListener(this);
        titleView = (TextView) titleBarView.findViewById(R.id.titlebar_title);
        // The title text is the only part of the bar that differs between adding and editing.
        titleView.setText(isEditMode ? R.string.privacyname_edit : R.string.privacyname_create);
        actionBar.setCustomView(titleBarView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean processed = false;
        switch (item.getItemId()) {
            // The home item closes the screen like back, with no result; any other item goes to
            // the base class.
            case android.R.id.home:
                finish();
                processed = true;
                break;
        }
        if (!processed) { // bind to base activity to process now
            processed = super.onOptionsItemSelected(item);
        }
        return processed;
    }

}
