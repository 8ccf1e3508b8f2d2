/*
 * Stand-in for the menu builder of the floating action menu library (com.b.a.floatview), as
 * ui/FriendListFragment uses it: addItem adds a sub-button, attachTo names the button the menu
 * hangs on, build builds the menu (a FloatMenu).
 */
package com.b.a.floatview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class FloatMenuBuilder {
	private final Context context;
	private final List<FloatMenuItem> items = new ArrayList<FloatMenuItem>();
	private FloatView button;

	public FloatMenuBuilder(Context context) {
		this.context = context;
	}

	public FloatMenuBuilder addItem(FloatMenuItem item) {
		items.add(item);
		return this;
	}

	public FloatMenuBuilder attachTo(FloatView button) {
		this.button = button;
		return this;
	}

	public FloatMenu build() {
		return new FloatMenu(context, button, items);
	}
}
