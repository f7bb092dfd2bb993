/*
 * Application subclass that builds one AppOpenManager with itself as argument when the process
 * starts and keeps it in a field.
 */
package com.app.devsoftx.ioslockscreenapp.iOS_application;

import android.app.Application;

import com.app.devsoftx.ioslockscreenapp.IOSLockscreenadsNew.AppOpenManager;

public class MyApplication extends Application {
    AppOpenManager appOpenManager;


    @Override

    public void onCreate() {

        super.onCreate();
        appOpenManager = new AppOpenManager(this);


    }
}
