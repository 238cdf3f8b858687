/*
 * Shows on the find phone card whether the feature has been set up. refresh treats a stored
 * "account" setting in SettingsDb as started, and an absent or empty one as not started. Clicks on
 * the card view are forwarded to the card item.
 */
package com.mivaro.phonesecurity.settings.holders;

import android.content.ContentResolver;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.card.CardItem;
import com.mivaro.phonesecurity.card.CardRenderer;
import com.mivaro.phonesecurity.findPhone.SettingsDb;

/**
 * find my phone card holder
 * 
 */
public final class FindPhoneHolder extends CardRenderer implements View.OnClickListener {

    private CardItem cardItem;

    private View view;

    private TextView safeSummary;

    private final long secondsPerDay = 86400L;
    private final int daysPerWeek = 7;

    public FindPhoneHolder(CardItem cardItem, View view) {
        this.view = view;
        this.cardItem = cardItem;

        if (this.view != null) {
            safeSummary = (TextView) this.view.findViewById(R.id.safe_summary);
            this.view.setOnClickListener(this);
        }
    }

    @Override
    public final void refresh() {
        // The view must not be null, because both the context and the resolver come from it.
        Context context = view.getContext();

        ContentResolver resolver = context.getContentResolver();

        String account = SettingsDb.getSetting(resolver, "account");

        if (TextUtils.isEmpty(account)) {
            safeSummary.setText(R.string.findphone_not_started);
        } else {
            safeSummary.setText(R.string.findphone_started);
        }
    }

    @Override
    public final void onClick(View v) {
        cardItem.onItemClick(v.getId());
    }
}
