package com.app.devsoftx.ioslockscreenapp.View;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar turned a quarter left: the minimum is at the bottom and dragging up raises it. Width
 * and height are swapped for the SeekBar's own measuring and drawing.
 */
public class IOSLockVerticalSeekBar extends SeekBar {
    private OnSeekBarChangeListener changeListener;

    public IOSLockVerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        super.setOnSeekBarChangeListener(listener);
        changeListener = listener;
    }

    /**
     * Keeps the progress drawable and thumb placed for the turned bar after every change.
     */
    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (changeListener != null) {
                    changeListener.onStartTrackingTouch(this);
                }
            case MotionEvent.ACTION_MOVE:
                // The top edge is the maximum and the bottom edge the minimum.
                int progress = getMax() - (int) (getMax() * event.getY() / getHeight());
                setProgress(Math.max(0, Math.min(getMax(), progress)));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (changeListener != null) {
                    changeListener.onStopTrackingTouch(this);
                }
                break;
        }
        return true;
    }
}
