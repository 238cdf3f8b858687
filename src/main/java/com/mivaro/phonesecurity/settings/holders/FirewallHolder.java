/*
 * Shows the firewall card in one of two layouts. If either cardItem.summary or cardItem.extraInfo
 * is null, it shows the not-open text. Otherwise it shows the open layout, with the call status
 * from summary and the SMS status from extraInfo. Clicks on the card view go to the card item.
 */
package com.mivaro.phonesecurity.settings.holders;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.card.CardItem;
import com.mivaro.phonesecurity.card.CardRenderer;

public final class FirewallHolder extends CardRenderer implements View.OnClickListener {

    // Firewall's summary textview.
    private TextView smsBlockStatus;

    private TextView callBlockStatus;

    private TextView firewallNotOpen;

    private View firewallOpen;

    private CardItem cardItem;

    private View view;

    public FirewallHolder(CardItem cardItem, View view) {
        this.view = view;
        this.cardItem = cardItem;
        if (this.view != null) {
            smsBlockStatus = (TextView) this.view.findViewById(R.id.firewall_sms_block_status);
            callBlockStatus = (TextView) this.view.findViewById(R.id.firewall_call_block_status);
            firewallNotOpen = (TextView) this.view.findViewById(R.id.firewall_not_open);
            firewallOpen = this.view.findViewById(R.id.firewall_open);
            this.view.setOnClickListener(this);
         }
    }

    @Override
    public final void refresh() {
        // Both values must be non-null for the open layout; a single null is enough to show the
        // not-open one.
        if (cardItem.summary == null || cardItem.extraInfo == null) {
            firewallNotOpen.setVisibility(View.VISIBLE);
            firewallOpen.setVisibility(View.GONE);
        } else {
            firewallNotOpen.setVisibility(View.GONE);
            firewallOpen.setVisibility(View.VISIBLE);
            
            // The literal "close" is replaced by the localized block-closed text; any other value,
            // including an empty string, is shown as it is.
            if (TextUtils.equals(cardItem.summary, "close")) { 
                callBlockStatus.setText(R.string.block_has_closed);
            } else { 
                callBlockStatus.setText(cardItem.summary);
            }
            
            
            if (TextUtils.equals(cardItem.extraInfo, "close")) { 
                smsBlockStatus.setText(R.string.block_has_closed);
            } else { 
                smsBlockStatus.setText(cardItem.extraInfo);
            }
        }    
    }

    @Override
    public final void onClick(View v) {
        cardItem.onItemClick(v.getId());
    }
}
