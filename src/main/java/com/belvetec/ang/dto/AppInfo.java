package com.belvetec.ang.dto;

import android.graphics.drawable.Drawable;

/** One installed app in the per-app proxy picker. */
public final class AppInfo {
    public final String appName;
    public final String packageName;
    public final Drawable appIcon;
    public final boolean isSystemApp;
    /** 1 when the app is picked for the per-app proxy, else 0. */
    public int isSelected;

    public AppInfo(String appName, String packageName, Drawable appIcon, boolean isSystemApp) {
        this.appName = appName;
        this.packageName = packageName;
        this.appIcon = appIcon;
        this.isSystemApp = isSystemApp;
    }

    public String getAppName() { return appName; }
    public String getPackageName() { return packageName; }
    public Drawable getAppIcon() { return appIcon; }
    public boolean isSystemApp() { return isSystemApp; }
}
