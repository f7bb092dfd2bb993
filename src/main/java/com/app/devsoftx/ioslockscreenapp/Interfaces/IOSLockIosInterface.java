/*
 * Setter-style contract through which a lock-screen view receives its settings: passcode, unlock
 * texts, clock format, carrier name, status icons, sound, vibration, music control and wallpaper.
 * It also carries a cleanup call for its receivers.
 */
package com.app.devsoftx.ioslockscreenapp.Interfaces;

public interface IOSLockIosInterface {

    /**
     * Takes a boxed Boolean, so a null value can be passed.
     */
    void setWifiIconVisible(Boolean wifiOn);

    void setPasscode(String passcode);

    void setNotificationOpenAllowed(boolean allowed);

    void setSlideUnlockText(String text);

    void setSwipeUnlockText(String text);

    void setUnlockSoundEnabled(boolean enabled);

    void setNotificationListVisible(boolean visible);

    void set24HourFormat(boolean enabled);

    void setCarrierName(String carrierName);

    void setBatteryPercentageVisible(boolean visible);

    void setVibrationEnabled(boolean enabled);

    void setPasscodeEnabled(boolean enabled);

    void setMusicControlEnabled(boolean enabled);

    void setWallpaper(String wallName, boolean fromAssets);

    void setBluetoothIconVisible(Boolean bluetoothOn);

    /**
     * Unregisters what the view registered, before the service discards it.
     */
    void unregisterReceivers();

}
