package com.mivaro.phonesecurity.powerctrl.toggle;

import android.content.Intent;
import android.provider.Settings;

import com.mivaro.phonesecurity.powerctrl.PowerControlActivity;

/**
 * 处理每一个开关的具体状态改变
 */
public abstract class ToggleController {
    public final ToggleItem item;
    public PowerControlActivity activity;

    /**
     * 初始化切换条目
     * @param i 条目
     */
    public ToggleController(final ToggleItem i) {
        this.item = i;
        item.setController(this);
    }

    /**
     * 得到相应开关的无效图标
     * @return 相应开关的无效图标
     */
    protected int getDisabledIcon() {
        // Returns 0 here. Controllers whose cell can be disabled override this.
        return 0;
    }

    /**
     * 附加的处理
     * @param s 得到的Activity
     * @throws Settings.SettingNotFoundException 未找到相应的系统设置
     */
    public abstract void attach(PowerControlActivity s) throws Settings.SettingNotFoundException;

    /**
     * 清除资源占用
     */
    public abstract void detach();

    /**
     * 获得相应开关的图标
     * @return 相应开关的图标
     */
    protected abstract int getIcon();

    /**
     * 切换开关
     */
    public abstract void toggle();

    /**
     * 将相应开关恢复成默认模式
     */
    public abstract void resetToDefault();

    /**
     * 判断目前开关是否处于省电的最佳设置
     * @return 开关是否处于最佳设置
     */
    public abstract boolean isOn();

    /**
     * 通知最佳电池模式当前的状态已经改变
     * @param on 当前是否为最佳设置
     */
    public final void notifyBestSettingsChanged(final boolean on) {
        // 通知状态改变
        Intent change = new Intent("com.mivaro.phonesecurity.powercontrol.best_settings_changed");
        // Receivers read the boolean extra "is_best_settings". The activity must already be set by
        // attach.
        change.putExtra("is_best_settings", on);
        // 发送广播
        activity.sendBroadcast(change);
    }
}
