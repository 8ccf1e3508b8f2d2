/*
 * Stand-in for the sub-button builder of the floating action menu library (com.b.a.floatview),
 * under the obfuscated name ui/FriendListFragment uses: a(view, params) sets the content of the
 * next sub-button, a() builds it (an m).
 */
package com.b.a.floatview;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public final class n {
	private final Context context;
	private View content;
	private FrameLayout.LayoutParams contentParams;

	public n(Context context) {
		this.context = context;
	}

	public n a(View content, FrameLayout.LayoutParams contentParams) {
		this.content = content;
		this.contentParams = contentParams;
		return this;
	}

	public m a() {
		return new m(context, content, contentParams);
	}
}
