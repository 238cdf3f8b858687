/*
 * One row of a permission's app list: a section header with type 1 and only a label, or an app
 * with a caller-given type and its ApplicationInfo; PermissionItemHelper passes 2 for user apps
 * and 3 for system apps.
 */
package com.mivaro.phonesecurity.permission.tools;

import android.content.pm.ApplicationInfo;

/**
 * 权限应用列表中的一项：分组标题或应用
 */
public final class PermissionAppEntry {
    private String label;
    private ApplicationInfo appInfo;
    private int type;
    
    public PermissionAppEntry(int type, ApplicationInfo appInfo) {
        this.type = type;
        this.appInfo = appInfo;
    }
    
    public PermissionAppEntry(String label) {
        this.type = 1;
        this.label = label;
    }

    public final int getType() {
        return type;
    }

    public final void setLabel(String label) {
        this.label = label;
    }
    
    public final ApplicationInfo getAppInfo() {
        return appInfo;
    }
    
    public final String getLabel() {
        return label;
    }
    
}
