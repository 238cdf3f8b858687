/*
 * One cell of the power-control grid: it inflates an icon-and-text layout, shows the label, and
 * forwards clicks to its ToggleController after a short vibration. The controller is set by the
 * ToggleController constructor and supplies icons through getIcon and getDisabledIcon. A disabled
 * view ignores setIcon, so setActive orders enabling and disabling around the icon update.
 */
package com.mivaro.phonesecurity.powerctrl.toggle;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.phonesecurity.R;

/**
 * 电量控制面板每一个格子的样式
 */
public class ToggleItem implements View.OnClickListener {
    private Context context;
    protected ImageView icon;
    private TextView info;
    protected View view;
    private ToggleController controller;
    private final int textResId;
    public int position;
    private String label;
    private int level;
    /**
     * Vibrator pattern: no initial delay, then vibrate for 30 ms.
     */
    private static final long[] vibratePattern = new long[] { 0, 30 };

    public ToggleItem(final Activity activity, final int p, final int textResId) {
        super();
        this.position = p;
        this.textResId = textResId;
        this.context = activity;
        view = LayoutInflater.from(activity).inflate(R.layout.griditem_imgtxt, null);
        icon = (ImageView) view.findViewById(R.id.icon);
        info = (TextView) view.findViewById(R.id.info);
        info.setText(textResId);
        view.setOnClickListener(this);
    }

    public final ToggleController getController() {
        return controller;
    }

    public void setIcon(final int resId) {
        // Once the cell is disabled its icon is frozen, which keeps the disabled icon from being
        // replaced by later state broadcasts.
        if (!view.isEnabled()) {
            return;
        }
        icon.setImageResource(resId);
    }

    public final void setController(final ToggleController ctl) {
        this.controller = ctl;
    }

    public final void setLabel(final String s) {
        this.label = s;
    }

    public final void setActive(final boolean on) {
        if (on) {
            view.setEnabled(true);// 恢复使能在setIcon之前
            setIcon(controller.getIcon());
            applyTextColor(0);
        } else {
            // The disabled icon is set while the view is still enabled; after the next line
            // setIcon would ignore it.
            setIcon(controller.getDisabledIcon());
            applyTextColor(1);
            view.setEnabled(false);// disable view
        }
    }

    public final void reset() {
        this.level = -1;
    }

    /**
     * @param state 0为正常文字颜色，其他为灰色
     */
    public final void applyTextColor(final int state) {
        int colorResId = 0;
        if (state == 0) {
            colorResId = R.color.battery_griditem_text;
        } else {
            colorResId = R.color.battery_level_text_grey;
        }
        info.setTextColor(context.getResources().getColor(colorResId));
    }

    public final View getView() {
        // Refreshing here makes each fetch of the view show the controller's current state.
        if (null != controller) {
            setIcon(controller.getIcon());
        }
        return view;
    }

    public final void triggerAction() {
        if (null != controller) {
            controller.resetToDefault();
        }
    }

    @Override
    public void onClick(final View v) {
        if (controller != null) {
            // Uses controller.activity, so the controller must be attached before the first click.
            Vibrator vibrator = (Vibrator) controller.activity.getSystemService(
                    Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                // -1 plays the pattern once with no repeat.
                vibrator.vibrate(vibratePattern, -1);
            }
            controller.toggle();
        }
    }

    public final boolean isChecked() {
        // With no controller the cell reports unchecked.
        return controller != null ? controller.isOn() : false;
    }
}
