/*
 * Contract for a themed lock-screen view covering passcode results, screen-mode changes, status
 * icons, and opening notifications or settings.
 */
package com.app.devsoftx.ioslockscreenapp.Interfaces;

import com.app.devsoftx.ioslockscreenapp.View.IOSLockHomeThemeXOSView;

public interface IOSLockScreenThemeInterface {

    /**
     * Interface fields are implicitly public, static and final, so every implementer shares this
     * value of 4.
     */
    int THEME_COUNT = 4;

    void onPasscodeDone(boolean unlocked);

    void setScreenMode(IOSLockHomeThemeXOSView.ScreenMode screenMode);

    void setWifiIconVisible(Boolean wifiOn);

    void setBluetoothIconVisible(Boolean bluetoothOn);

    void openNotification(String notificationKey, boolean passcodeEntered);

    void openSettingsAfterPasscode();
}
