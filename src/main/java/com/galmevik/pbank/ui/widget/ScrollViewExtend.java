/*
 * A ScrollView with no added behaviour; its constructors only pass their arguments through, so it
 * can be built from code or inflated from layout XML.
 */
package com.galmevik.pbank.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView of the app detail page.
 */
public class ScrollViewExtend extends ScrollView {

    public ScrollViewExtend(Context context) {
        super(context);
    }

    public ScrollViewExtend(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollViewExtend(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
