/*
 * TextView drawn over a filled circle and used as a badge. It can wrap a target view, or one tab
 * of a TabWidget, in a FrameLayout and sit in one corner of it. init sets defaults, builds the
 * shared fade animations, and either attaches to the target, starting hidden, or shows itself at
 * once. The position and margin setters only store values, and show applies them through
 * applyLayoutParams. onMeasure makes the view square so the circle from draw fills it. increment
 * and decrement treat the text as an integer counter.
 */
package com.galmevik.pbank.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TabWidget;
import android.widget.TextView;

public class CircleBadgeView extends TextView {
    /**
     * Corner codes read by applyLayoutParams; any other value leaves the badge with default
     * gravity and no margins.
     */
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    private static final int DEFAULT_BADGE_COLOR = 0xffFF0000;
    /**
     * Sizes in dip, turned into pixels by dipToPixels for the current screen density.
     */
    private static final int DEFAULT_CORNER_RADIUS_DIP = 8;
    private static final int DEFAULT_LR_PADDING_DIP = 5;
    private static final int DEFAULT_MARGIN_DIP = 5;
    private static final int DEFAULT_POSITION = POSITION_TOP_RIGHT;
    private static final int DEFAULT_TEXT_COLOR = 0xffffffff;
    /**
     * Static, so each instance's init replaces the pair shared by every badge. show(boolean),
     * hide(boolean) and toggle(boolean) use whichever pair was built last.
     */
    private static Animation fadeIn;
    private static Animation fadeOut;

    private int badgeColor;
    private int badgeMargin;
    /**
     * Top or bottom margin, kept apart from badgeMargin so setBadgeMargin(horizontal, vertical)
     * can give each axis its own value.
     */
    private int badgeMarginVertical;
    private int badgePosition;
    private Context context;
    /**
     * Shown state read by toggle and isShown, set only by the private show and hide helpers and by
     * init.
     */
    private boolean isShown;
    private View target;
    /**
     * Index of the tab to badge when the target is a TabWidget; other targets ignore it.
     */
    private int targetTabIndex;
    /**
     * Like the others, this constructor and the two-argument one paint the circle in the badge
     * colour, which the white text stands out on, until setBackgroundColor is called.
     */
    public CircleBadgeView(Context context) {
        this(context, (AttributeSet) null, android.R.attr.textViewStyle);
        mBgPaint.setColor(DEFAULT_BADGE_COLOR);
        mBgPaint.setAntiAlias(true);
    }

    public CircleBadgeView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
        mBgPaint.setColor(DEFAULT_BADGE_COLOR);
        mBgPaint.setAntiAlias(true);
    }

    public CircleBadgeView(Context context, AttributeSet attrs,
                           int defStyle) {
        this(context, attrs, defStyle, null, 0);
    }

    /**
     * Every other constructor ends here. The mBgPaint and pfd field initialisers run right after
     * super returns and before init, so init can set mBgPaint even though it is declared further
     * down.
     */
    public CircleBadgeView(Context context, AttributeSet attrs, int defStyle,
                           View target, int tabIndex) {
        super(context, attrs, defStyle);
        init(context, target, tabIndex);
    }

    public CircleBadgeView(Context context, View target) {
        this(context, null, android.R.attr.textViewStyle, target, 0);
    }

    public CircleBadgeView(Context context, TabWidget tabWidget,
                           int tabIndex) {
        this(context, null, android.R.attr.textViewStyle, tabWidget,
                tabIndex);
    }

    /**
     * Builds WRAP_CONTENT FrameLayout params for the chosen corner, matching the container made by
     * applyTo. badgeMargin goes on the side edge and badgeMarginVertical on the top or bottom
     * edge.
     */
    private void applyLayoutParams() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        switch (this.badgePosition) {
            case POSITION_TOP_LEFT:
                layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
                layoutParams.setMargins(this.badgeMargin, this.badgeMarginVertical, 0, 0);
                break;
            case POSITION_TOP_RIGHT:
                layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
                layoutParams.setMargins(0, this.badgeMarginVertical, this.badgeMargin, 0);
                break;
            case POSITION_BOTTOM_RIGHT:
                layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                layoutParams.setMargins(0, 0, this.badgeMargin, this.badgeMarginVertical);
                break;
            case POSITION_BOTTOM_LEFT:
                layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
                layoutParams.setMargins(this.badgeMargin, 0, 0, this.badgeMarginVertical);
                break;
        }
        setLayoutParams(layoutParams);
    }

    /**
     * Wraps the target so the badge can overlay it. For a TabWidget, a container filling the
     * chosen tab view is added to it, and target becomes that tab. For other views, the view
     * leaves its parent and a FrameLayout takes its slot at the same index with the old layout
     * params. The view, then the badge, are added to that FrameLayout, so the badge draws on top.
     * Either way the badge starts GONE.
     */
    private void applyTo(View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        ViewParent viewParent = view.getParent();
        FrameLayout container = new FrameLayout(this.context);
        if ((view instanceof TabWidget)) {
            this.target = ((TabWidget) view).getChildTabViewAt(targetTabIndex);
            ((ViewGroup) this.target).addView(container,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
            setVisibility(View.GONE);
            container.addView(this);
            return;
        }
        // Needs the target to be attached to a ViewGroup parent already, since its slot and layout
        // params are taken from there.
        ViewGroup parent = (ViewGroup) viewParent;
        int index = parent.indexOfChild(view);
        parent.removeView(view);
        parent.addView(container, index, layoutParams);
        container.addView(view);
        setVisibility(View.GONE);
        container.addView(this);
        parent.invalidate();
    }

    /**
     * The cast truncates toward zero: 5 dip at density 1.5 is 7.5 px, returned as 7.
     */
    private int dipToPixels(int dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources()
                .getDisplayMetrics());
    }

    /**
     * RoundRectShape takes eight radii, an x and y pair for each corner, all set here to 8 dip
     * converted to pixels; the fill uses badgeColor.
     */
    private ShapeDrawable getDefaultBackground() {
        int radius = dipToPixels(DEFAULT_CORNER_RADIUS_DIP);
        float[] radii = {radius, radius, radius, radius, radius, radius, radius, radius };
        RoundRectShape shape = new RoundRectShape(radii, null, null);
        ShapeDrawable drawable = new ShapeDrawable(shape);
        drawable.getPaint().setColor(this.badgeColor);
        return drawable;
    }

    /**
     * Visibility changes first and the animation, if requested, plays from there; isShown is
     * cleared either way.
     */
    private void hide(boolean animate, Animation animation) {
        setVisibility(View.GONE);
        if (animate) {
            startAnimation(animation);
        }
        this.isShown = false;
    }

    private void init(Context context, View target, int tabIndex) {
        this.context = context;
        this.target = target;
        this.targetTabIndex = tabIndex;
        this.badgePosition = DEFAULT_POSITION;
        // 外边距
        this.badgeMargin = dipToPixels(DEFAULT_MARGIN_DIP);
        this.badgeMarginVertical = this.badgeMargin;
        // badge背景颜色
        this.badgeColor = DEFAULT_BADGE_COLOR;
        mBgPaint.setColor(this.badgeColor);
        mBgPaint.setAntiAlias(true);
        // 字体(加粗)
        setTypeface(Typeface.DEFAULT_BOLD);
        // 文字左右padding
        int padding = dipToPixels(DEFAULT_LR_PADDING_DIP);
        setPadding(padding, 0, padding, 0);

        setTextColor(DEFAULT_TEXT_COLOR);

        // 创建淡入淡出效果
        fadeIn = new AlphaAnimation(0.0F, 1.0F);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setDuration(200L);

        fadeOut = new AlphaAnimation(1.0F, 0.0F);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setDuration(200L);

        // isShown is false before attaching. With a target, the badge ends hidden. Without one,
        // show() lays it out in the default top-right corner and sets the flag true.
        this.isShown = false;
        if (this.target != null) {
            applyTo(this.target);
        } else {
            show();
        }
    }

    /**
     * Layout params are rebuilt on every show, so a position or margin set since the last show
     * takes effect here.
     */
    private void show(boolean animate, Animation animation) {
        applyLayoutParams();
        if (animate) {
            startAnimation(animation);
        }
        setVisibility(View.VISIBLE);
        this.isShown = true;
    }

    /**
     * Animates only when asked to and the animation for that direction is non-null; with a null
     * one it just switches visibility.
     */
    private void toggle(boolean animate, Animation animationIn,
                        Animation animationOut) {
        if (this.isShown) {
            hide((animate) && (animationOut != null), animationOut);
            return;
        }
        show(animate && (animationIn != null), animationIn);
    }

    /**
     * Goes through increment, so text "3" with decrement(5) becomes "-2" and returns -2.
     */
    public int decrement(int amount) {
        return increment(-amount);
    }

    /**
     * Draw filter that turns on anti-aliasing and bitmap filtering for everything drawn on the
     * canvas in draw.
     */
    PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    @Override
    public void draw(Canvas canvas) {
        canvas.setDrawFilter(pfd);
        // 先绘制圆形背景
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, Math.max(getWidth(), getHeight()) / 2, mBgPaint);
        super.draw(canvas);
    }

    /**
     * Paint for the circle; after init its colour follows setBackgroundColor, not badgeColor.
     */
    private Paint mBgPaint = new Paint();

    public int getBadgeBackgroundColor() {
        return this.badgeColor;
    }

    public int getBadgeMargin() {
        return this.badgeMargin;
    }

    public int getBadgePosition() {
        return this.badgePosition;
    }

    public View getTarget() {
        return this.target;
    }

    public void hide() {
        hide(false, null);
    }

    public void hide(Animation animation) {
        hide(true, animation);
    }

    public void hide(boolean animate) {
        hide(animate, fadeOut);
    }

    /**
     * Reads the text as an int counter: null, empty or non-integer text counts as 0, so text "9"
     * with increment(1) shows "10". The sum is plain int addition and wraps past
     * Integer.MAX_VALUE.
     */
    public int increment(int amount) {
        CharSequence text = getText();
        int count;
        if (text != null) {
            try {
                count = Integer.parseInt(text.toString());
            } catch (NumberFormatException e) {
                count = 0;
            }
        } else {
            count = 0;
        }
        int sum = count + amount;
        setText(String.valueOf(sum));
        return sum;
    }

    /**
     * Returns the flag set by show and hide instead of View's check of this view and its
     * ancestors.
     */
    @Override
    public boolean isShown() {
        return this.isShown;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Squares the view on its larger side, so a measured 30 x 18 becomes 30 x 30 and the
        // circle in draw covers it.
        int size = Math.max(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(size, size);
    }

    /**
     * Recolours only the circle paint and does not call super, so the view's own background is
     * untouched; the colour appears when the view is next drawn.
     */
    @Override
    public void setBackgroundColor(int color) {
        mBgPaint.setColor(color);
    }

    /**
     * Only stores the colour that getDefaultBackground reads; the circle paint keeps its colour.
     */
    public void setBadgeBackgroundColor(int color) {
        this.badgeColor = color;
    }

    public void setBadgeMargin(int margin) {
        this.badgeMargin = margin;
        this.badgeMarginVertical = margin;
    }

    public void setBadgeMargin(int horizontal, int vertical) {
        this.badgeMargin = horizontal;
        this.badgeMarginVertical = vertical;
    }

    /**
     * Expects one of the POSITION_ constants; it is only stored and applied at the next show.
     */
    public void setBadgePosition(int position) {
        this.badgePosition = position;
    }

    public void show() {
        show(false, null);
    }

    public void show(Animation animation) {
        show(true, animation);
    }

    public void show(boolean animate) {
        show(animate, fadeIn);
    }

    public void toggle() {
        toggle(false, null, null);
    }

    public void toggle(Animation animationIn, Animation animationOut) {
        toggle(true, animationIn, animationOut);
    }

    public void toggle(boolean animate) {
        toggle(animate, fadeIn, fadeOut);
    }
}
