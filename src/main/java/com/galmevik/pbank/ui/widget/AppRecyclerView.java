/*
 * RecyclerView that takes every touch gesture for itself and reports short taps through
 * OnViewClickListener. onTouchEvent records where a touch goes down and compares it with where it
 * goes up. It then either calls the listener or passes the event to RecyclerView's own handling,
 * such as scrolling.
 */
package com.galmevik.pbank.ui.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;

/**
 * 拦截全部触摸事件，并把轻点作为点击回调的RecyclerView
 */
public class AppRecyclerView extends RecyclerView {
    /**
     * Down position, written on ACTION_DOWN and read on ACTION_UP to measure how far the touch
     * moved.
     */
    private float mLastMotionX;
    private float mLastMotionY;
    private OnViewClickListener mListener;
    /**
     * Obtained on the first touch event and fed every event after that.
     */
    private VelocityTracker mVelocityTracker;

    public AppRecyclerView(Context context) {
        super(context);
    }

    public AppRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppRecyclerView(Context context, AttributeSet attrs,
                           int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(
            MotionEvent ev) {
        // Returning true sends every event, the first down included, to this view's onTouchEvent,
        // so child item views get no touch events.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (this.mVelocityTracker == null) {
            this.mVelocityTracker = VelocityTracker.obtain();
        }
        this.mVelocityTracker.addMovement(ev);
        int action = ev.getAction();
        // A touch that ends within 20 px of where it started, across and down, is a tap.
        float x = ev.getX();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                this.mLastMotionX = x;
                this.mLastMotionY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                // 移动不足20像素时视为点击
                if (Math.abs(x - this.mLastMotionX) < 20.0F && Math.abs(ev.getY() - this.mLastMotionY) < 20.0F) {
                    if (this.mListener != null) {
                        this.mListener.onClick();
                    }
                    // The up event is consumed without reaching super. Down at (100, 50) and up at
                    // (112, 65) moves 12 and 15 px, so it counts as a tap. An up at (100, 80)
                    // moves 30 px down and falls through to super instead.
                    return false;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    public void setOnViewClickListener(
            OnViewClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Called by AppRecyclerView when a touch ends within 20 px of its start.
     */
    public interface OnViewClickListener {
        void onClick();
    }
}
