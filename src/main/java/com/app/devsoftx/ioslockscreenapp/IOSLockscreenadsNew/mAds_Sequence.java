/*
 * Holds the ads_sequence flag from the config response: a summary text and a comma-separated
 * string of ad codes, which mAds_Api_Class copies into preferences.
 */
package com.app.devsoftx.ioslockscreenapp.IOSLockscreenadsNew;

public class mAds_Sequence {
    private String Summary;
    private String value;

    public String getSummary() {
        return Summary;
    }

    public void setSummary(String summary) {
        Summary = summary;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
