/*
 * Groups the flag objects parsed from the Flags section of the config response, one field per
 * known flag. Each field stays null unless mAds_Api_Class found that flag, which is why
 * mRateDialog and isShowRate check getShow_rate() for null first. The getStarted and ads_sequence
 * accessors are named mGetStarted() and mAds_sequence(), without a get prefix.
 */
package com.app.devsoftx.ioslockscreenapp.IOSLockscreenadsNew;

public class mFlags_Model {
    private mAdsPriority ads_priority;
    private mAdsType ads_type;
    private mShowRate show_rate;
    private mGetStarted getStarted;
    private mAds_Sequence ads_sequence;

    public mGetStarted mGetStarted() {
        return getStarted;
    }

    public void setGetStarted(mGetStarted getStarted) {
        this.getStarted = getStarted;
    }

    public mAds_Sequence mAds_sequence() {
        return ads_sequence;
    }

    public void setAds_sequence(mAds_Sequence ads_sequence) {
        this.ads_sequence = ads_sequence;
    }

    public mAdsPriority getAds_priority() {
        return ads_priority;
    }

    public void setAds_priority(mAdsPriority ads_priority) {
        this.ads_priority = ads_priority;
    }

    public mAdsType getAds_type() {
        return ads_type;
    }

    public void setAds_type(mAdsType ads_type) {
        this.ads_type = ads_type;
    }

    public mShowRate getShow_rate() {
        return show_rate;
    }

    public void setShow_rate(mShowRate show_rate) {
        this.show_rate = show_rate;
    }
}
