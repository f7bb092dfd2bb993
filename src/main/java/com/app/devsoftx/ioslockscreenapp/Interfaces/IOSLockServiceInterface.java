package com.app.devsoftx.ioslockscreenapp.Interfaces;

public interface IOSLockServiceInterface {

    void bvoid();

    /**
     * Takes a float, and the interface enforces no range on it.
     */
    void afloatval(float value);

    void aboolval(boolean flag);

    boolean cbollvalst();

    boolean setboold();

    void voide();

    void voidf();
}
