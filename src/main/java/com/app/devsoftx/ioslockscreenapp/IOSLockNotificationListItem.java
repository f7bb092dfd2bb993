package com.app.devsoftx.ioslockscreenapp;

import android.graphics.drawable.Drawable;

/**
 * One item of the lock-screen notification list: either a section header ("Earlier today",
 * "Yesterday", a weekday) or a notification row.
 */
public class IOSLockNotificationListItem {
    public boolean isHeader;
    public String headerText;
    public String title;
    public Drawable icon;
    public String appLabel;
    public String time;
    public String message;
    public String key;

    public IOSLockNotificationListItem(boolean isHeader, String headerText) {
        this.isHeader = isHeader;
        this.headerText = headerText;
    }

    public IOSLockNotificationListItem(String title, Drawable icon, String appLabel, String time, String message, String key) {
        this.title = title;
        this.icon = icon;
        this.appLabel = appLabel;
        this.time = time;
        this.message = message;
        this.key = key;
    }
}
