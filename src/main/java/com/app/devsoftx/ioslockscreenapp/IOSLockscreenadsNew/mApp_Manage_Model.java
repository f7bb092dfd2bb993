/*
 * Holds one parsed config response: app details, popup ads, trending apps and flags.
 * mAds_Api_Class sets each part only when its section appears in the JSON, so any getter may
 * return null and callers must check before use.
 */
package com.app.devsoftx.ioslockscreenapp.IOSLockscreenadsNew;

import java.util.ArrayList;

public class mApp_Manage_Model {
    private mApp_Info App_Info;
    private ArrayList<mAdsPopup> Popup_Ads;
    private ArrayList<mTrending_Apps_Model> Trending_Apps;
    private mFlags_Model Flags;

    public mApp_Info getApp_Info() {
        return App_Info;
    }

    public void setApp_Info(mApp_Info app_Info) {
        App_Info = app_Info;
    }

    public ArrayList<mAdsPopup> getPopup_Ads() {
        return Popup_Ads;
    }

    public void setPopup_Ads(ArrayList<mAdsPopup> popup_Ads) {
        Popup_Ads = popup_Ads;
    }

    public ArrayList<mTrending_Apps_Model> getTrending_Apps() {
        return Trending_Apps;
    }

    public void setTrending_Apps(ArrayList<mTrending_Apps_Model> trending_Apps) {
        Trending_Apps = trending_Apps;
    }

    public mFlags_Model getFlags() {
        return Flags;
    }

    public void setFlags(mFlags_Model flags) {
        Flags = flags;
    }
}
