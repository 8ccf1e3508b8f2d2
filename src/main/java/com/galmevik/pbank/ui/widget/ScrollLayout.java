/*
 * A horizontal pager that lays its children side by side, each as wide as the layout, and shows
 * one at a time by scrolling itself. onInterceptTouchEvent decides when a sideways drag is taken
 * from the children. onTouchEvent follows the finger and, on release, picks a page by fling speed
 * or by position. snapToScreen then animates there with a Scroller, which computeScroll advances
 * one frame at a time. mCurScreen is the page that the layout returns to after a relayout.
 */
package com.galmevik.pbank.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 横向分页容器（首次启动的引导页）：每个子View占满一屏，左右滑动翻页
 */
public class ScrollLayout extends ViewGroup {

    private Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    /**
     * Index of the page last snapped to; onLayout scrolls back to it.
     */
    private int mCurScreen = 0;
    /**
     * X of the last touch point seen; each move scrolls by the difference from it.
     */
    private float mLastMotionX;
    /**
     * True while this layout, not a child, owns the gesture.
     */
    private boolean mDragging = false;
    private int mTouchSlop;
    /** 翻页所需的最小速度(像素/秒) */
    private static final int SNAP_VELOCITY = 600;

    public ScrollLayout(Context context) {
        this(context, null);
    }

    public ScrollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Every page is exactly one screen of this layout.
        int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(width, height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Page i spans i*width to (i+1)*width; for example, width 1080 puts page 2 at 2160 to
        // 3240.
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(i * width, 0, (i + 1) * width, b - t);
        }
        // This runs only when no snap is moving, so a relayout does not cut a running animation
        // short.
        if (mScroller.isFinished()) {
            scrollTo(mCurScreen * width, 0);
        }
    }

    private void snapToScreen(int whichScreen) {
        // The value is clamped to a valid page; with no children, min gives -1 and max then gives
        // 0.
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        mCurScreen = whichScreen;
        int dx = whichScreen * getWidth() - getScrollX();
        // The duration equals the distance in pixels, so a 540 px snap lasts 540 ms.
        mScroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx));
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Each frame moves to the scroller's current x and asks for another frame until the scroll
        // ends.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionX = ev.getX();
                // A touch during a running snap is taken at once, so the finger can catch the
                // moving page.
                mDragging = !mScroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                // A sideways move past the touch slop takes the gesture from the page (e.g. its button).
                if (Math.abs(ev.getX() - mLastMotionX) > mTouchSlop) {
                    mDragging = true;
                    mLastMotionX = ev.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                mLastMotionX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE: {
                float x = ev.getX();
                // A finger moving left gives a positive dx, which raises scrollX toward later
                // pages.
                int dx = (int) (mLastMotionX - x);
                mLastMotionX = x;
                int maxScroll = Math.max(0, (getChildCount() - 1) * getWidth());
                // Clamped so the view never scrolls before the first page or past the last one.
                scrollTo(Math.max(0, Math.min(maxScroll, getScrollX() + dx)), 0);
                break;
            }
            case MotionEvent.ACTION_UP: {
                // A unit of 1000 gives pixels per second, the same unit as SNAP_VELOCITY.
                mVelocityTracker.computeCurrentVelocity(1000);
                int velocityX = (int) mVelocityTracker.getXVelocity();
                // A fast swipe turns one page; otherwise the page under the middle is kept.
                if (velocityX > SNAP_VELOCITY && mCurScreen > 0) {
                    snapToScreen(mCurScreen - 1);
                } else if (velocityX < -SNAP_VELOCITY && mCurScreen < getChildCount() - 1) {
                    snapToScreen(mCurScreen + 1);
                } else if (getWidth() > 0) {
                    // Rounds to the nearest page: with width 1000 and scrollX 1600,
                    // (1600+500)/1000 gives page 2.
                    snapToScreen((getScrollX() + getWidth() / 2) / getWidth());
                }
            }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                // The tracker is recycled on up or cancel, and the next event obtains a new one.
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                break;
        }
        return true;
    }
}
