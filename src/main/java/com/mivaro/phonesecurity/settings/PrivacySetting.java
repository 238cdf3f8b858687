/*
 * Drives the privacy space card. onAttach stores the context and fills the card's title and
 * summary from string resources. A click on the privacy item opens the login screen, or the
 * password setup screen if no password has been created yet. onItemClick relies on onAttach having
 * run first, because it uses the stored context.
 */
package com.mivaro.phonesecurity.settings;

import android.content.Context;
import android.content.Intent;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.card.CardHandler;
import com.mivaro.phonesecurity.card.CardItem;
import com.mivaro.phonesecurity.privacy.PrivacyLogin;
import com.mivaro.phonesecurity.privacy.PrivacySetPassword;
import com.mivaro.phonesecurity.tools.PreferenceHelper;

/**
 * settings of privacy setting
 * 
 */
public final class PrivacySetting extends CardHandler {

    private Context context;

    public PrivacySetting(CardItem card) {
        super(card);
    }

    @Override
    public final void onRelease() {
    }

    @Override
    public final void onItemClick(int viewid) {
        switch (viewid) {
        case R.id.privacy:
            Intent intent = new Intent();
            // FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that is not an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // is_pwd_created defaults to false, so with no stored flag the user is sent to set a
            // password.
            if (PreferenceHelper.getBooleanPreference(context, "is_pwd_created",
                    false)) {
                intent.setClass(context, PrivacyLogin.class);
            } else {
                intent.setAction("com.mivaro.phonesecurity.privacy.contacts.set_pwd");
                intent.setClass(context, PrivacySetPassword.class);
            }
            context.startActivity(intent);
            break;
        default:
            break;
        }
    }

    @Override
    public final void onAttach(Context context) {
        this.context = context;
        card.title = this.context.getResources().getString(R.string.privacy_space);

        card.summary = this.context.getResources().getString(R.string.privacy_space_summary);
    }
}
