/*
 * Stand-in for the floating action button of the floating action menu library
 * (com.b.a.floatview), as FloatViewBuilder.build() makes it: a FrameLayout holding the content
 * view, which adds itself to the activity's content view (android.R.id.content) at the given
 * layout params. A menu attached with FloatMenuBuilder.attachTo(FloatView) opens and closes on
 * its clicks. The builder's theme and position carry no meaning here, and it always asks for no
 * system overlay.
 */
package com.b.a.floatview;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class FloatView extends FrameLayout {

	public FloatView(Context context, ViewGroup.LayoutParams layoutParams, int theme, Drawable background,
			int position, View content, FrameLayout.LayoutParams contentParams, boolean systemOverlay) {
		super(context);
		setClickable(true);
		if (background != null) {
			setBackground(background);
		}
		if (content != null) {
			addView(content, contentParams != null ? contentParams
					: new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		ViewGroup root = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
		root.addView(this, layoutParams);
	}
}
