/*
 * Stand-in for the menu of the floating action menu library (com.b.a.floatview), under the
 * obfuscated name ui/FriendListFragment and the Choice*Listener use: a click on its FloatView
 * opens it, showing the sub-buttons stacked above the button in the same parent, and a second
 * click closes it. a(boolean) closes it (there is no animation either way), a(i) sets the
 * listener told of opening and closing.
 */
package com.b.a.floatview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public final class c {
	private final FloatView button;
	private final List<m> items;
	private final int itemSize;
	private boolean open;
	private i listener;

	c(Context context, FloatView button, List<m> items) {
		this.button = button;
		this.items = new ArrayList<m>(items);
		this.itemSize = context.getResources().getDimensionPixelSize(ResDimens.floatSize);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (open) {
					a(false);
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
	public void a(boolean animated) {
		if (!open) {
			return;
		}
		for (m item : items) {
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

	public void a(i listener) {
		this.listener = listener;
	}
}
