/*
 * Stand-in for the sub-button builder of the floating action menu library (com.b.a.floatview),
 * as ui/FriendListFragment uses it: setView(view, params) sets the content of the next
 * sub-button, build builds it (a FloatMenuItem).
 */
package com.b.a.floatview;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public final class FloatMenuItemBuilder {
	private final Context context;
	private View content;
	private FrameLayout.LayoutParams contentParams;

	public FloatMenuItemBuilder(Context context) {
		this.context = context;
	}

	public FloatMenuItemBuilder setView(View content, FrameLayout.LayoutParams contentParams) {
		this.content = content;
		this.contentParams = contentParams;
		return this;
	}

	public FloatMenuItem build() {
		return new FloatMenuItem(context, content, contentParams);
	}
}
