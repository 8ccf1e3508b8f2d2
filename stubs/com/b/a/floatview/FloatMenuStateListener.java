/*
 * Stand-in for the open/close listener of the floating action menu library
 * (com.b.a.floatview), as ui/FriendListCallback implements it. Both methods do nothing unless
 * overridden.
 */
package com.b.a.floatview;

public interface FloatMenuStateListener {
	default void onMenuOpened(FloatMenu menu) {
	}

	default void onMenuClosed(FloatMenu menu) {
	}
}
