/*
 * Collects the settings for a FloatView, starting from resource-based defaults, and hands them all
 * to the FloatView constructor in build(). setView returns the builder, so calls can be chained
 * before build().
 */
package com.b.a.floatview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * for external using. this builed class can finish initing data and params with fluent interface.
 */
public final class FloatViewBuilder
{
  /**
   * Layout for the custom child view. It stays null until setView supplies it and is passed
   * unchanged to FloatView.
   */
  private FrameLayout.LayoutParams viewParams;
  private Drawable background;
  private Context context;
  private int theme;
  private ViewGroup.LayoutParams layoutParams;
  private View view;
  private int position;
  private boolean systemOverlay;

  public FloatViewBuilder(Context context) {

    this.context = context;
    int size = context.getResources().getDimensionPixelSize(ResDimens.floatSize);
    int marginTop = context.getResources().getDimensionPixelSize(ResDimens.marginTop);
    int marginRight = context.getResources().getDimensionPixelSize(ResDimens.marginRight);
    int marginBottom = context.getResources().getDimensionPixelSize(ResDimens.marginBottom);
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size,
        Gravity.BOTTOM | Gravity.RIGHT);
    // Both the left and right margins use the marginRight dimension. The view is a floatSize-pixel
    // square anchored to the bottom-right corner.
    params.setMargins(marginRight, marginTop, marginRight, marginBottom);
    layoutParams = params;
    // Defaults are theme 0, position 4 and no system overlay. The builder has no setters for them,
    // so every view built here gets these values.
    theme = 0;
    position = 4;
    systemOverlay = false;
  }

  public FloatView build()
  {
    return new FloatView(context, layoutParams, theme, background, position, view, viewParams, systemOverlay);
  }

  public FloatViewBuilder setView(View view, FrameLayout.LayoutParams viewParams)
  {
    this.view = view;
    this.viewParams = viewParams;
    return this;
  }
}
