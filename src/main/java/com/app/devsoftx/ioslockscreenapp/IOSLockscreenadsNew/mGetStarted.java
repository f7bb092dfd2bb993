/*
 * Holds the get_started flag: a summary text and an integer value, which mAds_Api_Class also
 * stores under the getStarted preference key.
 */
package com.app.devsoftx.ioslockscreenapp.IOSLockscreenadsNew;

public class mGetStarted {
    private String Summary;
    private int value;

    public String getSummary() {
        return Summary;
    }

    public void setSummary(String summary) {
        Summary = summary;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
