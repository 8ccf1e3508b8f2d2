/*
 * Stand-in for a sub-button of the floating action menu library (com.b.a.floatview), as
 * ui/FriendListFragment uses it: a FrameLayout holding its content view, which the FloatMenu
 * shows above the FloatView while open.
 */
package com.b.a.floatview;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class FloatMenuItem extends FrameLayout {

	FloatMenuItem(Context context, View content, FrameLayout.LayoutParams contentParams) {
		super(context);
		setClickable(true);
		if (content != null) {
			addView(content, contentParams != null ? contentParams
					: new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
	}
}
