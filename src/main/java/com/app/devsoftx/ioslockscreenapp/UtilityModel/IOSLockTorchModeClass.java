/*
 * Drives the flash of the first camera that reports one, using the camera2 CameraManager. torchOn
 * is set in two places: directly after each successful setTorchMode(), and by the registered
 * callback whenever the system reports a change for that camera. With no flash camera,
 * isAvailable() is false and turning the torch on or off does nothing.
 */
package com.app.devsoftx.ioslockscreenapp.UtilityModel;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

/**
 * The camera flash used as a torch. The flash camera is looked up once; prepare() starts following
 * its torch state (a new registration reports the current one) and release() stops following it;
 * the torch itself stays as it is.
 */
public class IOSLockTorchModeClass {
    private CameraManager cameraManager;
    private String cameraId;
    private boolean torchOn = false;

    private final CameraManager.TorchCallback torchCallback = new CameraManager.TorchCallback() {
        @Override
        public void onTorchModeChanged(String id, boolean enabled) {
            // Torch callbacks arrive for every camera, so only events for the chosen flash camera
            // update torchOn.
            if (id.equals(cameraId)) {
                torchOn = enabled;
            }
        }
    };

    public IOSLockTorchModeClass(Context context) {
        cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            for (String id : cameraManager.getCameraIdList()) {
                Boolean flash = cameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                // FLASH_INFO_AVAILABLE can be null, so it is checked before unboxing. The loop
                // stops at the first camera that reports a flash.
                if (flash != null && flash) {
                    cameraId = id;
                    break;
                }
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    public void prepare() {
        if (cameraId != null) {
            // A null handler delivers the callbacks on the calling thread's looper.
            cameraManager.registerTorchCallback(torchCallback, null);
        }
    }

    public boolean isAvailable() {
        return cameraId != null;
    }

    public boolean isOn() {
        return torchOn;
    }

    public void turnOn() {
        setTorch(true);
    }

    public void turnOff() {
        setTorch(false);
    }

    public void release() {
        cameraManager.unregisterTorchCallback(torchCallback);
    }

    private void setTorch(boolean enabled) {
        if (cameraId == null) {
            return;
        }
        try {
            cameraManager.setTorchMode(cameraId, enabled);
            // torchOn is updated here so isOn() is right at once. On a CameraAccessException it
            // keeps its old value.
            torchOn = enabled;
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }
}
