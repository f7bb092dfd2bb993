package com.app.devsoftx.ioslockscreenapp.UtilityModel;

/**
 * One gallery image: its file path, whether it is selected, and a count (the folder screen sets
 * both to false / 0).
 */
public class IOSLockImageData {
    String imagePath;
    boolean selected;
    int count;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
