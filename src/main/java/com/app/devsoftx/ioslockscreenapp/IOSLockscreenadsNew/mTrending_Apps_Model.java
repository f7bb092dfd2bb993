/*
 * Holds one trending-app entry. Its id, name and icon path can be read back, while the description
 * can only be set.
 */
package com.app.devsoftx.ioslockscreenapp.IOSLockscreenadsNew;

/**
 * One entry of the config's Trending_Apps array. app_icon is a path under mAppConstant.halfUrl.
 */
public class mTrending_Apps_Model {
    private String app_id;
    private String app_name;
    private String app_description;
    /**
     * Stored as given, with no prefix added here.
     */
    private String app_icon;

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    /**
     * No getter exists, so code outside this class can store the description but cannot read it
     * back.
     */
    public void setApp_description(String app_description) {
        this.app_description = app_description;
    }

    public String getApp_icon() {
        return app_icon;
    }

    public void setApp_icon(String app_icon) {
        this.app_icon = app_icon;
    }
}
