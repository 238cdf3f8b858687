/*
 * Mutable state of one rubbish category row: the title and icon are fixed at creation, the scan
 * fills count, total size and status text, and the adapter, listeners and clearing task share the
 * checked flag.
 */
package com.mivaro.phonesecurity.phoneclear.activity;

/**
 * 
 * 
 * 垃圾清理显示内容
 *
 */
final class RubbishItem {
    /**标题名称*/
    public String title;
    /**图标id*/
    public int iconResId;
    /**数量*/
    public int count;
    /**垃圾大小*/
    public long totalSize;
    /**清理状态*/
    public String statusText;
    /**勾选状态*/
    public boolean checked;
    final RubbishFragment owner;

    public RubbishItem(RubbishFragment owner, String title, int iconResId) {
        this.owner = owner;
        this.title = title;
        this.iconResId = iconResId;
        this.count = 0;
        this.totalSize = 0L;
        this.checked = false;
    }
}
