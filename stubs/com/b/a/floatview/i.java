/*
 * Stand-in for the open/close listener of the floating action menu library
 * (com.b.a.floatview), under the obfuscated name ui/FriendListCallback implements. Both methods
 * do nothing unless overridden.
 */
package com.b.a.floatview;

public interface i {
	default void onMenuOpened(c menu) {
	}

	default void onMenuClosed(c menu) {
	}
}
