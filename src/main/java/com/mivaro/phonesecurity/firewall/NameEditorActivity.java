package com.mivaro.phonesecurity.firewall;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SystemUtils;

/**
 * 添加或编辑一条黑白名单（号码或号码模式）
 *
 * ACTION_INSERT on the name list adds an entry to the list named by the "blocktype" extra ("black"
 * or "white"); ACTION_EDIT on NAMELIST_URI/&lt;id&gt; changes that row. A checked pattern box stores
 * blackpattern/whitepattern: the text is then a number prefix, or a suffix when it ends with '#'.
 */
public class NameEditorActivity extends Activity implements View.OnClickListener {

    View inputHelper;
    EditText nameInput;
    private CheckBox patternCheck;
    private CheckBox forCallCheck;
    private CheckBox forSmsCheck;
    private String listType;
    private Uri editUri;
    private String oldKey;
    private boolean oldPattern;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.firewall_name_editor);
        inputHelper = findViewById(R.id.pattern_helper);
        nameInput = (EditText) findViewById(R.id.name_input);
        patternCheck = (CheckBox) findViewById(R.id.pattern_check);
        forCallCheck = (CheckBox) findViewById(R.id.for_call_check);
        forSmsCheck = (CheckBox) findViewById(R.id.for_sms_check);
        patternCheck.setOnCheckedChangeListener(new NameEditorCheckedChangeListener(this));
        findViewById(R.id.btn_bottom_ok).setOnClickListener(this);
        findViewById(R.id.btn_bottom_cancel).setOnClickListener(this);

        Intent intent = getIntent();
        listType = "white".equals(intent.getStringExtra("blocktype")) ? "white" : "black";
        if (Intent.ACTION_EDIT.equals(intent.getAction()) && intent.getData() != null) {
            editUri = intent.getData();
            Cursor cursor = getContentResolver().query(editUri, FirewallUtils.blockColumns, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    oldKey = cursor.getString(1);
                    String blockType = cursor.getString(5);
                    listType = blockType != null && blockType.startsWith("white") ? "white" : "black";
                    oldPattern = blockType != null && blockType.endsWith("pattern");
                    nameInput.setText(oldKey);
                    forCallCheck.setChecked(cursor.getInt(6) != 0);
                    forSmsCheck.setChecked(cursor.getInt(7) != 0);
                }
                cursor.close();
            }
        }
        patternCheck.setChecked(oldPattern);
        inputHelper.setEnabled(oldPattern);
        setTitle("white".equals(listType) ? R.string.menu_insert_white_list : R.string.menu_insert_black_list);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_bottom_ok) {
            if (save()) {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * Returns false, after a toast, when the text is empty, has no dialable part or is already on
     * the list.
     */
    private boolean save() {
        boolean isPattern = patternCheck.isChecked();
        String key = nameInput.getText().toString().trim();
        if (!isPattern) {
            key = PhoneNumberUtils.extractNetworkPortion(key);
        }
        if (TextUtils.isEmpty(key)) {
            SystemUtils.showToast(this, R.string.alert_dialog_error_number);
            return false;
        }
        boolean unchanged = editUri != null && key.equals(oldKey) && isPattern == oldPattern;
        if (!unchanged && FirewallUtils.hasBlockEntry(getContentResolver(), key, listType, isPattern)) {
            SystemUtils.showToast(this, "white".equals(listType)
                    ? R.string.alert_dialog_dup_number_white_list : R.string.alert_dialog_dup_number_black_list);
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("block_type", listType + (isPattern ? "pattern" : "list"));
        values.put("phone_number_key", key);
        values.put("for_call", Boolean.valueOf(forCallCheck.isChecked()));
        values.put("for_sms", Boolean.valueOf(forSmsCheck.isChecked()));
        if (editUri != null) {
            getContentResolver().update(editUri, values, null, null);
        } else {
            getContentResolver().insert(NameSettingContract.NAMELIST_URI, values);
        }
        return true;
    }
}
