/*
 * Plain mutable bean for a gallery folder: the setter keeps the given list reference as is, and
 * both getters return null until their setter has run.
 */
package com.app.devsoftx.ioslockscreenapp.UtilityModel;

import java.util.ArrayList;

/**
 * One gallery folder: its absolute path and its images, newest first.
 */
public class IOSLockFolderData {
    String folderName;
    ArrayList<IOSLockImageData> imageData;

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public ArrayList<IOSLockImageData> getImageData() {
        return imageData;
    }

    public void setImageData(ArrayList<IOSLockImageData> imageData) {
        this.imageData = imageData;
    }
}
