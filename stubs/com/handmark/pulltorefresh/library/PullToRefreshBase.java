/*
 * Stand-in for the pull-to-refresh library's base view (com.handmark.pulltorefresh.library):
 * a vertical layout of a header label, the refreshable view and a footer label. Pulling the
 * refreshable view down from its top (or up from its bottom) shows the header (footer) label
 * growing with the pull; released past the threshold, it shows the refreshing state and calls
 * the listener, until onRefreshComplete hides it again. setRefreshing shows the refreshing state
 * and calls the listener as a pull down does.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean fromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean fromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** The finger travels this many times the distance the label grows. */
	private static final float FRICTION = 2.0f;

	private static final int IDLE = 0, PULLING_DOWN = 1, PULLING_UP = 2, REFRESHING = 3;

	private final T refreshableView;
	private final TextView headerLabel;
	private final TextView footerLabel;
	private final int touchSlop;
	private final int refreshHeight;

	private Mode mode = Mode.BOTH;
	private OnRefreshListener<T> onRefreshListener;
	private OnRefreshListener2<T> onRefreshListener2;
	private int state = IDLE;
	private float downX, downY;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		refreshHeight = (int) (48 * context.getResources().getDisplayMetrics().density + 0.5f);
		headerLabel = newLabel(context);
		footerLabel = newLabel(context);
		refreshableView = createRefreshableView(context, attrs);
		addView(headerLabel, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		addView(footerLabel, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	/** The list or grid inside, built from the same XML attributes as this view. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	private static TextView newLabel(Context context) {
		TextView label = new TextView(context);
		label.setGravity(Gravity.CENTER);
		label.setVisibility(GONE);
		return label;
	}

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setMode(Mode mode) {
		this.mode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
		onRefreshListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		onRefreshListener2 = listener;
		onRefreshListener = null;
	}

	/** Shows the refreshing state at the top and calls the listener as a pull down does. */
	public final void setRefreshing(boolean doScroll) {
		if (state == REFRESHING) {
			return;
		}
		showLabel(headerLabel, refreshHeight, "正在刷新…");
		state = REFRESHING;
		callListener(true);
	}

	/** Ends the refreshing state: the labels are hidden. */
	public final void onRefreshComplete() {
		state = IDLE;
		hideLabel(headerLabel);
		hideLabel(footerLabel);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (state == REFRESHING || mode == Mode.DISABLED) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			state = IDLE;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - downY;
			if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(ev.getX() - downX)) {
				if (dy > 0 && mode.fromStart() && !refreshableView.canScrollVertically(-1)) {
					state = PULLING_DOWN;
				} else if (dy < 0 && mode.fromEnd() && !refreshableView.canScrollVertically(1)) {
					state = PULLING_UP;
				}
			}
			break;
		default:
			break;
		}
		return state == PULLING_DOWN || state == PULLING_UP;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (state != PULLING_DOWN && state != PULLING_UP) {
			return super.onTouchEvent(ev);
		}
		boolean down = state == PULLING_DOWN;
		int pulled = (int) (Math.max(0, down ? ev.getY() - downY : downY - ev.getY()) / FRICTION);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (down) {
				showLabel(headerLabel, pulled, pulled >= refreshHeight ? "松开刷新" : "下拉刷新");
			} else {
				showLabel(footerLabel, pulled, pulled >= refreshHeight ? "松开加载" : "上拉加载更多");
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (pulled >= refreshHeight) {
				if (down) {
					showLabel(headerLabel, refreshHeight, "正在刷新…");
				} else {
					showLabel(footerLabel, refreshHeight, "正在加载…");
				}
				state = REFRESHING;
				callListener(down);
			} else {
				onRefreshComplete();
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			onRefreshComplete();
			return true;
		default:
			return true;
		}
	}

	private void callListener(boolean pullDown) {
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh(this);
		} else if (onRefreshListener2 != null) {
			if (pullDown) {
				onRefreshListener2.onPullDownToRefresh(this);
			} else {
				onRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}

	private static void showLabel(TextView label, int height, String text) {
		label.setText(text);
		label.getLayoutParams().height = Math.max(1, height);
		label.setVisibility(VISIBLE);
		label.requestLayout();
	}

	private static void hideLabel(TextView label) {
		label.getLayoutParams().height = 0;
		label.setVisibility(GONE);
		label.requestLayout();
	}
}
