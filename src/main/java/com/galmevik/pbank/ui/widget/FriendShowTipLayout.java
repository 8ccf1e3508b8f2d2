package com.galmevik.pbank.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galmevik.pbank.bean.FriendIncome;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 好友收益提示：排队逐条显示“某某帮你赚了N金币”，每条显示时回调其监听器
 */
public class FriendShowTipLayout extends FrameLayout {

    /**
     * Called when a queued tip is put on screen.
     */
    public interface MsgListener {
        void onShow();
    }

    /**
     * Tips waiting to be shown. Static, so the queue outlives the home page view; null until the
     * first init. Logout clears it.
     */
    public static List<Tip> list;

    /** 每条提示的显示时间 */
    private static final int SHOW_TIME = 2500;

    private TextView tipView;
    private boolean running = false;
    /** true while a tip is on screen or about to be shown */
    private boolean showing = false;
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable showNextTask = new Runnable() {
        @Override
        public void run() {
            showNext();
        }
    };

    public FriendShowTipLayout(Context context) {
        this(context, null);
    }

    public FriendShowTipLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FriendShowTipLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Builds the tip line and starts showing the queue, including tips left from an earlier view.
     */
    public void init() {
        if (list == null) {
            list = Collections.synchronizedList(new ArrayList<Tip>());
        }
        if (tipView == null) {
            tipView = new TextView(getContext());
            tipView.setSingleLine(true);
            tipView.setTextColor(0xffb3b3b3);
            tipView.setTextSize(14);
            addView(tipView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        tipView.setVisibility(View.INVISIBLE);
        onStart();
    }

    /**
     * Queues a tip for the friend's coins; the listener runs when the tip is shown.
     */
    public void addMsg(FriendIncome income, int coins, MsgListener listener) {
        list.add(new Tip(income.FriendNickName, coins, listener));
        if (running && !showing) {
            showing = true;
            handler.post(showNextTask);
        }
    }

    /** 继续显示队列中的提示 */
    public void onStart() {
        running = true;
        showing = true;
        handler.removeCallbacks(showNextTask);
        handler.post(showNextTask);
    }

    /** 暂停显示，队列保留 */
    public void onStop() {
        running = false;
        showing = false;
        handler.removeCallbacks(showNextTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        onStop();
    }

    private void showNext() {
        if (!running || list == null) {
            return;
        }
        if (list.isEmpty()) {
            showing = false;
            tipView.setVisibility(View.INVISIBLE);
            return;
        }
        Tip tip = list.remove(0);
        tipView.setText(Html.fromHtml("<font color='#fb4912'>" + tip.name + "</font>帮你赚了"
                + "<font color='#eaa845'>" + tip.coins + "</font>金币"));
        tipView.setVisibility(View.VISIBLE);
        // The line rises into place while fading in.
        AnimationSet enter = new AnimationSet(true);
        enter.addAnimation(new AlphaAnimation(0.0F, 1.0F));
        enter.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1.0F, Animation.RELATIVE_TO_SELF, 0));
        enter.setDuration(300L);
        tipView.startAnimation(enter);
        if (tip.listener != null) {
            tip.listener.onShow();
        }
        handler.postDelayed(showNextTask, SHOW_TIME);
    }

    /**
     * One queued tip.
     */
    public static final class Tip {
        final String name;
        final int coins;
        final MsgListener listener;

        Tip(String name, int coins, MsgListener listener) {
            this.name = name;
            this.coins = coins;
            this.listener = listener;
        }
    }
}
