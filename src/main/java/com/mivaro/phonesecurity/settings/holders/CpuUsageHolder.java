/*
 * Renders the CPU usage card. The constructor looks up the cpu_usage_anim view, keeps it only if
 * it is a CircleProgress, and registers for clicks on the card view. Each click is passed on to
 * the card item, and refresh does nothing.
 */
package com.mivaro.phonesecurity.settings.holders;

import android.view.View;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.card.CardItem;
import com.mivaro.phonesecurity.card.CardRenderer;
import com.mivaro.phonesecurity.customui.CircleProgress;

/**
 * CPU usage card
 * 
 */
public final class CpuUsageHolder extends CardRenderer implements View.OnClickListener {

    private View view;

    private CardItem cardItem;

    private CircleProgress circleProgress;

    private Boolean animated = false;

    public CpuUsageHolder(CardItem cardItem, View view) {
        this.view = view;
        this.cardItem = cardItem;
        View anim = view.findViewById(R.id.cpu_usage_anim);
        // instanceof is also false for a missing view, so circleProgress then stays null and the
        // gesture step is skipped.
        if (anim instanceof CircleProgress) {
            circleProgress = (CircleProgress) anim;
        }
        view.setOnClickListener(this);

    }

    @Override
    public final void refresh() {

    }
    
    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.cpu_usage_anim && circleProgress != null) {
            circleProgress.initGestures();
            animated = true;
        }
        // Forwarded for every click, whether or not the gesture branch ran.
        cardItem.onItemClick(v.getId());
    }
}
