/*
 * Plain holder that pairs a text summary with an int value through getters and setters. Summary
 * starts null and value 0.
 */
package com.app.devsoftx.ioslockscreenapp.IOSLockscreenadsNew;

public class mAdsType {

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
