/*
 * Stand-in for the menu builder of the floating action menu library (com.b.a.floatview), under
 * the obfuscated name ui/FriendListFragment uses: a(m) adds a sub-button, b(FloatView) names the
 * button the menu hangs on, a() builds the menu (a c).
 */
package com.b.a.floatview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class f {
	private final Context context;
	private final List<m> items = new ArrayList<m>();
	private FloatView button;

	public f(Context context) {
		this.context = context;
	}

	public f a(m item) {
		items.add(item);
		return this;
	}

	public f b(FloatView button) {
		this.button = button;
		return this;
	}

	public c a() {
		return new c(context, button, items);
	}
}
