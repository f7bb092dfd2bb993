package com.app.devsoftx.ioslockscreenapp.Interfaces;

public interface IOSLockIosInterface {

    /**
     * The parameter is a boxed Boolean, so callers may pass null and implementers must handle it.
     */
    void setEnabled(Boolean enabler);

    void setTitle(String title);

    void setSelected(boolean selected);

    void setMessage(String message);

    void setSubtitle(String subtitle);

    void setShadow(boolean enabled);

    void setAnimated(boolean animated);

    void setBlur(boolean enabled);

    void setHint(String hint);

    void setVibrate(boolean enabled);

    void setFocusable(boolean focusable);

    void setVisible(boolean show);

    void setClickable(boolean enabled);

    void setTitleVisible(String title, boolean show);

    /**
     * Also a boxed Boolean, so null is possible.
     */
    void setChecked(Boolean check);

    /**
     * Unregisters what the view registered, before the service discards it.
     */
    void unregisterReceivers();

}
