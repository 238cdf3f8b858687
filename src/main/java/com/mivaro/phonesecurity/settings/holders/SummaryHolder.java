/*
 * Shows the card item's summary text and forwards clicks on the card view to the item; each
 * refresh copies the current summary again.
 */
package com.mivaro.phonesecurity.settings.holders;

import android.view.View;
import android.widget.TextView;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.card.CardItem;
import com.mivaro.phonesecurity.card.CardRenderer;

/**
 * summary card holder
 */
public final class SummaryHolder extends CardRenderer implements View.OnClickListener {

    private TextView summary;

    private CardItem cardItem;

    private View view;

    public SummaryHolder(CardItem cardItem, View view) {
        this.view = view;
        this.cardItem = cardItem;
        if (this.view != null) {
            summary = (TextView) this.view.findViewById(R.id.summary);
            this.view.setOnClickListener(this);
        }
    }

    @Override
    public final void refresh() {
        // The summary view is looked up only when the view is non-null, so refresh needs one; a
        // null summary displays as empty text.
        summary.setText(cardItem.summary);
    }

    @Override
    public final void onClick(View v) {
        cardItem.onItemClick(v.getId());
    }
}
