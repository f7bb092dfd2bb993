/*
 * Callbacks a lock-screen view uses to ask its host to unlock, handle a drag, and query or switch
 * the flashlight.
 */
package com.app.devsoftx.ioslockscreenapp.Interfaces;

public interface IOSLockServiceInterface {

    void unlock();

    void dragBy(float dy);

    void endDrag(boolean unlock);

    boolean isFlashlightOn();

    boolean isTorchOn();

    void turnOnFlashlight();

    void turnOffFlashlight();
}
