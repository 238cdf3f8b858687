/*
 * Drives the safe protect card. onAttach reads the startprotected preference, which the data
 * restore sets to true, and PreferenceHelper.isProtectionEnabled, then picks the card text. A
 * click starts the card's activity class if one is set. The text is computed only in onAttach, so
 * it shows the preferences as they were at that moment.
 */
package com.mivaro.phonesecurity.settings;

import android.content.Context;
import android.content.Intent;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.card.CardHandler;
import com.mivaro.phonesecurity.card.CardItem;
import com.mivaro.phonesecurity.tools.PreferenceHelper;

/**
 * setting class of protect function
 * 
 * 
 */
public final class SafeProtectSetting extends CardHandler {

    private Context context;

    private boolean protectStarted = false;

    private boolean protectionEnabled = false;

    public SafeProtectSetting(CardItem card) {
        super(card);
    }

    @Override
    public final void onRelease() {
    }

    @Override
    public final void onItemClick(int viewid) {
        switch (viewid) {
        case R.id.safe:
            // A card with no activity class ignores the click.
            if (card.activityClass != null) {
                Intent intent = new Intent(context, card.activityClass);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public final void onAttach(Context context) {
        this.context = context;

        protectStarted = PreferenceHelper.getBooleanPreference(context,
                "startprotected", false);

        protectionEnabled = PreferenceHelper.isProtectionEnabled(context);

        // There are three outcomes: started shows the on text; not started but enabled asks the
        // user to turn protection on; neither asks the user to set it up.
        if (protectStarted) {
            card.title = "safe protect is on";
            card.summary = "your phone is on protecting";
        } else {
            card.title = "safe protect is off";
            if (protectionEnabled) {
                card.summary = "Please click to turn on the protect";
            } else {
                card.summary = "Please click to set the protect";
            }
        }
    }
}
