/*
 * Turns the name editor's input helper on or off with a checkbox, then re-applies the name field's
 * text and keeps the cursor at its end.
 */
package com.mivaro.phonesecurity.firewall;

import android.text.Editable;
import android.text.TextUtils;
import android.widget.CompoundButton;

/**
 * 编辑名单时勾选状态变化的处理
 **/
final class NameEditorCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final NameEditorActivity activity;

    NameEditorCheckedChangeListener(NameEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView,
            boolean isChecked) {
        this.activity.inputHelper.setEnabled(isChecked);

        // The current text is set again only when there is some, so an empty field is left alone.
        Editable e = this.activity.nameInput.getText();
        if (!TextUtils.isEmpty(e)) {
            this.activity.nameInput.setText(e);
        }

        // The text is read again because setText can replace the Editable. setSelection then puts
        // the cursor after the last character; for "Anna" that is position 4.
        e = this.activity.nameInput.getText();
        if (!TextUtils.isEmpty(e)) {
            this.activity.nameInput.setSelection(e.length());
        }
    }
}
