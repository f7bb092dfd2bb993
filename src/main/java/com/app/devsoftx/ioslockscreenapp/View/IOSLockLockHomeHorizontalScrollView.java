package com.app.devsoftx.ioslockscreenapp.View;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class IOSLockLockHomeHorizontalScrollView extends HorizontalScrollView {
    private aInterfaces dhorizontal = null;
    private boolean autoScrolling = false;
    private boolean flinging;
    private boolean touchActive;

    public IOSLockLockHomeHorizontalScrollView(Context con, AttributeSet atr) {
        super(con, atr);
    }

    public void setAutoScrollReturning(boolean set) {
        autoScrolling = set;
    }

    public void fling(int dfkj) {
        super.fling(dfkj);
        if (dhorizontal != null) {
            dhorizontal.Intermethodb();
        }
        flinging = true;
    }

    public void onScrollChanged(int l, int gfs, int joh, int kjghd) {
        super.onScrollChanged(l, gfs, joh, kjghd);
        if (dhorizontal != null && !autoScrolling) {
            dhorizontal.aInterme(this, l, gfs, joh, kjghd);
        }
        if (Math.abs(gfs - kjghd) >= 2) {
            if (gfs < getMeasuredHeight() && (gfs != 0)) {
                return;
            }
        }
        if (!touchActive) {
            if (dhorizontal != null) {
                Log.d("SCROLL WITH LISTENER", "-- OnEndScroll");
                if (!autoScrolling)
                    dhorizontal.aIntermethod();
            }
        }
        flinging = false;
    }

    public boolean onTouchEvent(MotionEvent vgh) {

        switch (vgh.getAction()) {
            case MotionEvent.ACTION_CANCEL:
                break;
            case MotionEvent.ACTION_DOWN:
                touchActive = true;
                break;
        }
        touchActive = false;
        if (!flinging && dhorizontal != null) {
            Log.d("SCROLL WITH LISTENER", "-- OnEndScroll");
            if (!autoScrolling)
                dhorizontal.aIntermethod();
        }
        return super.onTouchEvent(vgh);
    }

    public boolean onInterceptTouchEvent(MotionEvent vghi) {


        switch (vghi.getAction()) {
            case MotionEvent.ACTION_CANCEL:
                break;
            case MotionEvent.ACTION_DOWN:
                touchActive = true;

                break;
        }
        touchActive = false;
        if (!flinging) {
            if (dhorizontal != null) {
            }
        }
        return super.onInterceptTouchEvent(vghi);
    }

    public interface aInterfaces {
        void Intermethodb();

        void aInterme(IOSLockLockHomeHorizontalScrollView fgkdl, int l, int t, int oldl, int oldt);

        void aIntermethod();
    }
}
