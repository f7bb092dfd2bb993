/*
 * A HorizontalScrollView that reports flings, scroll changes and the end of scrolling to one
 * listener. Touch-down state is tracked in both onInterceptTouchEvent and onTouchEvent. The end of
 * a scroll is reported either when the finger lifts with no fling running, or from onScrollChanged
 * once the view moves in small steps or reaches an edge with no touch active.
 * setAutoScrollReturning(true) silences the scroll-change and end callbacks, but not onFling.
 */
package com.app.devsoftx.ioslockscreenapp.View;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class IOSLockLockHomeHorizontalScrollView extends HorizontalScrollView {
    private aInterfaces scrollListener = null;
    private boolean autoScrolling = false;
    private boolean flinging;
    private boolean touchActive;

    public IOSLockLockHomeHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAutoScrollReturning(boolean set) {
        autoScrolling = set;
    }

    public void setScrollListener(aInterfaces listener) {
        scrollListener = listener;
    }

    public void fling(int velocityX) {
        super.fling(velocityX);
        if (scrollListener != null) {
            scrollListener.onFling();
        }
        // The flag makes the finger-lift handler leave the end report to onScrollChanged, which
        // clears it.
        flinging = true;
    }

    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null && !autoScrolling) {
            scrollListener.onScrollChanged(this, l, t, oldl, oldt);
        }
        // While the view moves 2 px or more per step and sits strictly between 0 and the view
        // width, the end is not reported yet. For example, l=300 with oldl=250 in a 1080 px view
        // returns early, but a 1 px step or l=0 falls through.
        if (Math.abs(l - oldl) >= 2) {
            if (l < getMeasuredWidth() && (l != 0)) {
                return;
            }
        }
        if (!touchActive) {
            if (scrollListener != null) {
                Log.d("SCROLL WITH LISTENER", "-- OnEndScroll");
                if (!autoScrolling)
                    scrollListener.onEndScroll();
            }
        }
        flinging = false;
    }

    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchActive = false;
                // On a lift without a fling the end is reported here; during a fling it waits for
                // onScrollChanged.
                if (!flinging && scrollListener != null) {
                    Log.d("SCROLL WITH LISTENER", "-- OnEndScroll");
                    if (!autoScrolling)
                        scrollListener.onEndScroll();
                }
                break;
            case MotionEvent.ACTION_DOWN:
                touchActive = true;
                break;
        }
        return super.onTouchEvent(event);
    }

    public boolean onInterceptTouchEvent(MotionEvent event) {


        // Touch state is also tracked here because a child that consumes the touches keeps them
        // from reaching onTouchEvent.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchActive = false;
                break;
            case MotionEvent.ACTION_DOWN:
                touchActive = true;

                break;
        }
        if (!flinging) {
            if (scrollListener != null) {
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    public interface aInterfaces {
        void onFling();

        void onScrollChanged(IOSLockLockHomeHorizontalScrollView view, int l, int t, int oldl, int oldt);

        void onEndScroll();
    }
}
