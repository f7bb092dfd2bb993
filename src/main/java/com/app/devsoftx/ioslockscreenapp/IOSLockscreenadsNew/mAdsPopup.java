/*
 * Holds the fields of one popup-ad entry, filled in through its setters.
 */
package com.app.devsoftx.ioslockscreenapp.IOSLockscreenadsNew;

/**
 * One entry of the config's Popup_Ads array.
 */
public class mAdsPopup {
    private String app_id;
    private String app_name;
    private String app_description;
    private String app_icon;
    private String ads_image;
    /**
     * An int rather than a boolean. It stays 0 until setIs_redirect is called, and any other value
     * the caller passes is stored as given.
     */
    private int is_redirect;

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public void setApp_description(String app_description) {
        this.app_description = app_description;
    }

    public void setApp_icon(String app_icon) {
        this.app_icon = app_icon;
    }

    public void setAds_image(String ads_image) {
        this.ads_image = ads_image;
    }

    public void setIs_redirect(int is_redirect) {
        this.is_redirect = is_redirect;
    }
}
