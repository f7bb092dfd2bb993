package com.app.devsoftx.ioslockscreenapp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One posted notification as IOSLockNotificationLisenerIOSService keeps it. key is the
 * tag + id + package key the service uses to find, open or cancel it; postTime is the post time.
 * Parcelable, because the service sends the list inside a Bundle.
 */
public class IOSLockNotificationModel implements Parcelable {
    public String key;
    public String packageName;
    public String title;
    public String message;
    public long postTime;

    public IOSLockNotificationModel(String key, String packageName, String title, String message, Long time) {
        this.key = key;
        this.packageName = packageName;
        this.title = title;
        this.message = message;
        this.postTime = time;
    }

    protected IOSLockNotificationModel(Parcel in) {
        key = in.readString();
        packageName = in.readString();
        title = in.readString();
        message = in.readString();
        postTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(packageName);
        dest.writeString(title);
        dest.writeString(message);
        dest.writeLong(postTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<IOSLockNotificationModel> CREATOR = new Creator<IOSLockNotificationModel>() {
        @Override
        public IOSLockNotificationModel createFromParcel(Parcel in) {
            return new IOSLockNotificationModel(in);
        }

        @Override
        public IOSLockNotificationModel[] newArray(int size) {
            return new IOSLockNotificationModel[size];
        }
    };
}
