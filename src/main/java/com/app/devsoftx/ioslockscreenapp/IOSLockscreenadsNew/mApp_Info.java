package com.app.devsoftx.ioslockscreenapp.IOSLockscreenadsNew;

/**
 * App_Details of the config: the app's own id and name.
 */
public class mApp_Info {
    private String app_id;
    private String app_name;

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }
}
