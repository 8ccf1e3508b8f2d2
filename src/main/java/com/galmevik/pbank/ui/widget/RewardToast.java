/*
 * Builds a centred, short toast that announces the coins and experience gained. The constructor
 * writes coloured HTML for the non-zero amounts. makeToast draws that text on its own rounded view
 * and is shared within the package with LoginRewardToast. The toast is built once, and each show
 * call shows that same instance.
 */
package com.galmevik.pbank.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.galmevik.pbank.util.DeviceUtils;

/**
 * 奖励提示：居中显示获得的金币和经验
 */
public class RewardToast {

    private Toast toast;

    public RewardToast(Context context, int coins, int exp) {
        // A zero part is left out, so a coins-only reward shows just the coins.
        String text = "";
        if (coins != 0) {
            text += "<font color='#eaa845'>+" + coins + "</font>金币";
        }
        if (exp != 0) {
            // The spaces are added only when the coin part is there, so coins 5 and exp 3 give
            // "+5金币  +3经验" while exp 3 alone gives "+3经验".
            text += (text.length() > 0 ? "&nbsp;&nbsp;" : "") + "<font color='#7ed321'>+" + exp + "</font>经验";
        }
        // When both amounts are zero the text is empty, and the toast shows only the padded dark
        // box.
        toast = makeToast(context, Html.fromHtml(text));
    }

    public void show() {
        toast.show();
    }

    /**
     * Builds a centred toast whose view is a white text on a rounded dark box.
     */
    static Toast makeToast(Context context, CharSequence text) {
        // The view and the toast are built on the application context, not on the context that was
        // passed in.
        Context appContext = context.getApplicationContext();
        TextView textView = new TextView(appContext);
        int padding = DeviceUtils.dip2px(appContext, 12);
        textView.setPadding(padding * 2, padding, padding * 2, padding);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(18);
        textView.setGravity(Gravity.CENTER);
        textView.setText(text);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xcc000000);
        background.setCornerRadius(DeviceUtils.dip2px(appContext, 8));
        textView.setBackgroundDrawable(background);

        Toast toast = new Toast(appContext);
        toast.setView(textView);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        return toast;
    }
}
