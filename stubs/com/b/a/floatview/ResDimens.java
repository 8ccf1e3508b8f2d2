/*
 * Stand-in for the dimension ids of the floating action menu library (com.b.a.floatview) that
 * FloatViewBuilder reads: the button size and its margins, from the app's dimens
 * action_button_size, action_button_margin and action_button_margin_bottom.
 */
package com.b.a.floatview;

public final class ResDimens {
	public static final int floatSize = R.dimen.action_button_size;
	public static final int marginTop = R.dimen.action_button_margin;
	public static final int marginRight = R.dimen.action_button_margin;
	public static final int marginBottom = R.dimen.action_button_margin_bottom;

	private ResDimens() {
	}
}
