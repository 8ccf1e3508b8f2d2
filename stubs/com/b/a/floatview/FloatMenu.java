/*
 * Stand-in for the menu of the floating action menu library (com.b.a.floatview), as
 * ui/FriendListFragment and the Choice*Listener use it: a click on its FloatView opens it, showing
 * the sub-buttons stacked above the button in the same parent, and a second click closes it.
 * close(boolean) closes it (there is no animation either way), setStateListener sets the listener
 * told of opening and closing.
 */
package com.b.a.floatview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public final class FloatMenu {
	private final FloatView button;
	private final List<FloatMenuItem> items;
	private final int itemSize;
	private boolean open;
	private FloatMenuStateListener listener;

	FloatMenu(Context context, FloatView button, List<FloatMenuItem> items) {
		this.button = button;
		this.items = new ArrayList<FloatMenuItem>(items);
		this.itemSize = context.getResources().getDimensionPixelSize(ResDimens.floatSize);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (open) {
					close(false);
				} else {
					open();
				}
			}
		});
	}

	private void open() {
		ViewGroup parent = (ViewGroup) button.getParent();
		if (open || parent == null) {
			return;
		}
		ViewGroup.LayoutParams lp = button.getLayoutParams();
		int gravity = Gravity.BOTTOM | Gravity.RIGHT;
		int right = 0, left = 0, bottom = 0;
		int height = lp.height > 0 ? lp.height : button.getHeight();
		int width = lp.width > 0 ? lp.width : button.getWidth();
		if (lp instanceof FrameLayout.LayoutParams) {
			FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) lp;
			gravity = Gravity.BOTTOM | (flp.gravity & Gravity.HORIZONTAL_GRAVITY_MASK);
			right = flp.rightMargin;
			left = flp.leftMargin;
			bottom = flp.bottomMargin;
		}
		int side = (width - itemSize) / 2;
		for (int k = 0; k < items.size(); k++) {
			FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(itemSize, itemSize, gravity);
			p.setMargins(left + side, 0, right + side, bottom + height + k * itemSize);
			parent.addView(items.get(k), p);
		}
		open = true;
		if (listener != null) {
			listener.onMenuOpened(this);
		}
	}

	/** Closes the menu; animated or not, it closes at once. */
	public void close(boolean animated) {
		if (!open) {
			return;
		}
		for (FloatMenuItem item : items) {
			ViewGroup parent = (ViewGroup) item.getParent();
			if (parent != null) {
				parent.removeView(item);
			}
		}
		open = false;
		if (listener != null) {
			listener.onMenuClosed(this);
		}
	}

	public void setStateListener(FloatMenuStateListener listener) {
		this.listener = listener;
	}
}
