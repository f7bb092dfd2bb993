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

    public void setScrollListener(aInterfaces listener) {
        dhorizontal = listener;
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
        if (Math.abs(l - joh) >= 2) {
            if (l < getMeasuredWidth() && (l != 0)) {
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
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchActive = false;
                if (!flinging && dhorizontal != null) {
                    Log.d("SCROLL WITH LISTENER", "-- OnEndScroll");
                    if (!autoScrolling)
                        dhorizontal.aIntermethod();
                }
                break;
            case MotionEvent.ACTION_DOWN:
                touchActive = true;
                break;
        }
        return super.onTouchEvent(vgh);
    }

    public boolean onInterceptTouchEvent(MotionEvent vghi) {


        switch (vghi.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchActive = false;
                break;
            case MotionEvent.ACTION_DOWN:
                touchActive = true;

                break;
        }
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
