package com.mivaro.phonesecurity.customui;

import android.content.Context;
import android.preference.EditTextPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.mivaro.phonesecurity.R;

/**
 * 输入密码的窗口，勾选框切换密码是否明文显示，隐藏忘记密码入口
 */
public class CustomPwdEditPreference extends EditTextPreference {

    public CustomPwdEditPreference(Context context) {

        this(context, null);
    }

    public CustomPwdEditPreference(Context context, AttributeSet attrs) {

        // Default style attribute keeps the platform's edit-text-preference styling.
        this(context, attrs, android.R.attr.editTextPreferenceStyle);
    }

    public CustomPwdEditPreference(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
    }

    EditText passwordEdit;

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        // Rebound each time the dialog view is bound, so passwordEdit always points at the current
        // dialog's field. The layout must contain all three ids, or the calls below throw
        // NullPointerException.
        passwordEdit = (EditText) view.findViewById(R.id.input_pw_edit);

        CheckBox checkBox = (CheckBox) view.findViewById(R.id.input_pw_checkbox);
        checkBox.setOnCheckedChangeListener(new PasswordVisibilityListener(this));
        View forgetPwView = view.findViewById(R.id.input_pw_forgetpw);
        forgetPwView.setVisibility(View.GONE);
    }

    // The dialog layout holds its own fields; the framework's EditText is added hidden, because
    // EditTextPreference.showDialog asks that view's window for the keyboard (API 30 and later).
    @Override
    protected void onAddEditTextToDialogView(View dialogView, EditText editText) {
        editText.setVisibility(View.GONE);
        ((ViewGroup) dialogView).addView(editText);
    }
}
