package com.app.devsoftx.ioslockscreenapp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One posted notification as IOSLockNotificationLisenerIOSService keeps it. CloseSys is the
 * tag + id + package key the service uses to find, open or cancel it; longvale is the post time.
 * Parcelable, because the service sends the list inside a Bundle.
 */
public class IOSLockModelClasse implements Parcelable {
    public String CloseSys;
    public String packageName;
    public String title;
    public String message;
    public long longvale;

    public IOSLockModelClasse(String key, String packageName, String title, String message, Long time) {
        this.CloseSys = key;
        this.packageName = packageName;
        this.title = title;
        this.message = message;
        this.longvale = time;
    }

    protected IOSLockModelClasse(Parcel in) {
        CloseSys = in.readString();
        packageName = in.readString();
        title = in.readString();
        message = in.readString();
        longvale = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(CloseSys);
        dest.writeString(packageName);
        dest.writeString(title);
        dest.writeString(message);
        dest.writeLong(longvale);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<IOSLockModelClasse> CREATOR = new Creator<IOSLockModelClasse>() {
        @Override
        public IOSLockModelClasse createFromParcel(Parcel in) {
            return new IOSLockModelClasse(in);
        }

        @Override
        public IOSLockModelClasse[] newArray(int size) {
            return new IOSLockModelClasse[size];
        }
    };
}
