/*
 * Grid cell that can show a frame animation instead of a static icon while its switch is changing
 * state. The constructor picks one animation by grid position (9, 4, 6 or 3); any other position
 * gets none and behaves like a plain ToggleItem. setIcon swaps in that animation whenever a
 * controller asks for any of the four switch-animation ids.
 */
package com.mivaro.phonesecurity.powerctrl.toggle;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;

import com.mivaro.phonesecurity.R;

/**
 * 具有动画效果的ToggleItem
 */
public final class AnimatedToggleItem extends ToggleItem {
    
    private AnimationDrawable animation;
    private Activity activity;

    public AnimatedToggleItem(final Activity a, final int position, final int textResId) {
        super(a, position, textResId);
        activity = a;
        // The animation follows position, not the id later passed to setIcon; position 4, for
        // example, always plays the Bluetooth animation.
        switch (position) {
            case 9:
                animation = (AnimationDrawable) activity.getResources().getDrawable(
                        R.anim.ic_wifi_switch_anim);
                break;
            case 4:
                animation = (AnimationDrawable) activity.getResources().getDrawable(
                        R.anim.ic_bt_switch_anim);
                break;
            case 6:
                animation = (AnimationDrawable) activity.getResources().getDrawable(
                        R.anim.ic_mobile_switch_anim);
                break;
            case 3:
                animation = (AnimationDrawable) activity.getResources().getDrawable(
                        R.anim.ic_wlan_switch_anim);
                break;
            default:
                animation = null;
                break;
        }
    }

    @Override
    public final void setIcon(final int resId) {
        if (!view.isEnabled()) {
            return;
        }
        if (animation != null) {
            // Stopping first means switching to a static icon leaves no animation running, and a
            // repeated animation request starts over from the first frame.
            animation.stop();
            switch (resId) {
                case R.anim.ic_wifi_switch_anim:
                case R.anim.ic_bt_switch_anim:
                case R.anim.ic_mobile_switch_anim:
                case R.anim.ic_wlan_switch_anim:
                    icon.setImageDrawable(animation);
                    animation.start();
                    return;
                default:
                    break;
            }
        }
        super.setIcon(resId);
    }

}
