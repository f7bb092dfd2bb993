package com.app.devsoftx.ioslockscreenapp.Interfaces;

import com.app.devsoftx.ioslockscreenapp.View.IOSLockHomeThemeXOSView;

public interface IOSLockScreenThemeInterface {

    /**
     * Interface fields are implicitly public static final, so every implementer shares this value
     * of 4.
     */
    int THEME_COUNT = 4;

    void setIconVisible(boolean show);

    void setThemeListener(IOSLockHomeThemeXOSView.ScreenMode screenMode);

    void setEnabled(Boolean enabler);

    void setChecked(Boolean check);

    void setLabelEnabled(String checkThemes, boolean enabled);

    void reset();
}
