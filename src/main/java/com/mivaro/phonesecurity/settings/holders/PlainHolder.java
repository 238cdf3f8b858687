/*
 * Only forwards clicks on its card view to the card item; refresh draws nothing, so the card shows
 * whatever its layout holds. A null view registers no listener.
 */
package com.mivaro.phonesecurity.settings.holders;

import android.view.View;

import com.mivaro.phonesecurity.card.CardItem;
import com.mivaro.phonesecurity.card.CardRenderer;

/**
 * plain clickable card holder
 * 
 * 
 */
public final class PlainHolder extends CardRenderer implements View.OnClickListener {

    private CardItem cardItem;

    private View view;

    public PlainHolder(CardItem cardItem, View view) {
        this.view = view;
        this.cardItem = cardItem;
        if (this.view != null) {
            this.view.setOnClickListener(this);
       }
    }

    @Override
    public final void refresh() {
    }

    @Override
    public final void onClick(View v) {
        cardItem.onItemClick(v.getId());
    }
}
