/*
 * Lays out every adapter item in a single row from left to right and scrolls the row through the
 * view's scrollX. A data change sets mDataChanged; the next onMeasure or onLayout then rebuilds
 * all children with fillChildren. onLayout places the children and derives mMaxScrollX, and drags
 * and flings are clamped to that bound. onInterceptTouchEvent decides when a gesture becomes a
 * drag. onTouchEvent then scrolls and starts flings, and computeScroll advances each fling frame
 * by frame.
 */
package com.galmevik.pbank.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

/**
 * 横向列表：把适配器的所有条目从左到右排开，可左右拖动和快速滑动
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /**
     * Set by setAdapter and the data observer, and cleared only by fillChildren.
     */
    private boolean mDataChanged = false;
    /**
     * Largest allowed scrollX, recomputed in each onLayout. It is 0 when all items fit.
     */
    private int mMaxScrollX = 0;
    private OverScroller mScroller;
    private VelocityTracker mVelocityTracker;
    /**
     * Shared by onInterceptTouchEvent and onTouchEvent, so drag distance is measured from the last
     * accepted position.
     */
    private float mLastMotionX;
    private boolean mDragging = false;
    private int mTouchSlop;
    private int mMinimumVelocity;
    private int mMaximumVelocity;

    private DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            // An invalidated data set is treated like a change: all children are rebuilt.
            onChanged();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        // Stops any fling and returns to the start, so an old offset is not carried onto new data.
        mScroller.forceFinished(true);
        scrollTo(0, 0);
        mDataChanged = true;
        requestLayout();
        invalidate();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        // Child index equals item position because fillChildren adds one child per item in order.
        // Out-of-range positions are ignored, and the offset is capped at mMaxScrollX.
        if (position >= 0 && position < getChildCount()) {
            scrollTo(Math.min(getChildAt(position).getLeft() - getPaddingLeft(), mMaxScrollX), 0);
        }
    }

    /**
     * Builds one child per adapter item, reusing the old children as convert views.
     */
    private void fillChildren() {
        // The old children are kept before removal so that child i can be passed as the convert
        // view for item i.
        View[] old = new View[getChildCount()];
        for (int i = 0; i < old.length; i++) {
            old[i] = getChildAt(i);
        }
        removeAllViewsInLayout();
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View child = mAdapter.getView(i, i < old.length ? old[i] : null, this);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params == null) {
                // A child without layout params gets wrap-content width and match-parent height.
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            // addViewInLayout adds the child without requesting another layout during this pass.
            addViewInLayout(child, -1, params, true);
        }
        mDataChanged = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mDataChanged) {
            fillChildren();
        }
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int verticalPadding = getPaddingTop() + getPaddingBottom();
        int totalWidth = getPaddingLeft() + getPaddingRight();
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            // A fixed width is measured exactly. Wrap-content and match-parent widths are
            // unspecified, so each item takes its natural width.
            int childWidthSpec = params.width >= 0
                    ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int childHeightSpec;
            // With an exact height, every item is forced to the list's inner height.
            if (heightMode == MeasureSpec.EXACTLY) {
                // Items fill the list's height.
                childHeightSpec = MeasureSpec.makeMeasureSpec(Math.max(0, heightSize - verticalPadding), MeasureSpec.EXACTLY);
            } else {
                childHeightSpec = getChildMeasureSpec(heightMeasureSpec, verticalPadding, params.height);
            }
            child.measure(childWidthSpec, childHeightSpec);
            totalWidth += child.getMeasuredWidth();
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        // resolveSize caps the width at an AT_MOST limit. For example, with 1500 px of items under
        // a 1080 px limit the list measures 1080, and scrolling covers the rest.
        setMeasuredDimension(resolveSize(totalWidth, widthMeasureSpec),
                resolveSize(maxHeight + verticalPadding, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mDataChanged) {
            fillChildren();
            // Children rebuilt here have not been measured yet, so they are measured against the
            // current bounds before being placed.
            measure(MeasureSpec.makeMeasureSpec(r - l, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(b - t, MeasureSpec.EXACTLY));
        }
        int x = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, top, x + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // With no padding, 1500 px of items in a 1080 px wide list gives 420, and 800 px of items
        // gives 0.
        mMaxScrollX = Math.max(0, x + getPaddingRight() - (r - l));
        // Clamps the offset when content shrank or the view grew.
        if (getScrollX() > mMaxScrollX) {
            scrollTo(mMaxScrollX, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionX = ev.getX();
                // A touch that lands during a fling stops it and is taken as a drag at once, so
                // the items do not receive it.
                mDragging = !mScroller.isFinished();
                mScroller.forceFinished(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // A sideways move past the touch slop takes the gesture from the items.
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
        // Keeps the parent from taking the gesture once dragging has started.
        if (mDragging && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Returning true sends the rest of the gesture to onTouchEvent.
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
                mScroller.forceFinished(true);
                mLastMotionX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE: {
                float x = ev.getX();
                // dx is positive when the finger moves left. For example, going from x 300 to x
                // 280 gives dx 20 and scrolls 20 px to the right.
                int dx = (int) (mLastMotionX - x);
                if (!mDragging && Math.abs(dx) > mTouchSlop) {
                    mDragging = true;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (mDragging) {
                    mLastMotionX = x;
                    // The offset is clamped to between 0 and mMaxScrollX.
                    scrollTo(Math.max(0, Math.min(mMaxScrollX, getScrollX() + dx)), 0);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    // Velocity is in pixels per second, capped at the system maximum.
                    mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                    int velocity = (int) mVelocityTracker.getXVelocity();
                    if (Math.abs(velocity) > mMinimumVelocity) {
                        // The velocity is negated because a leftward finger gives a negative
                        // velocity but must increase scrollX. The fling is bounded to the same
                        // range as a drag.
                        mScroller.fling(getScrollX(), 0, -velocity, 0, 0, mMaxScrollX, 0, 0);
                        invalidate();
                    }
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                // ACTION_UP falls through to here, so both up and cancel end the drag and release
                // the tracker.
                mDragging = false;
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                break;
        }
        // Every event is consumed, so touches that reach this view do not pass on to others.
        return true;
    }

    @Override
    public void computeScroll() {
        // While a fling runs, each frame applies the scroller's position and schedules the next
        // frame.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidate();
        }
    }
}
