/*
 * Lets the user exchange coins for a product in one of four modes read from the launching intent:
 * phone top-up, data, Alipay or other. onCreate sets the title and input fields for the mode,
 * shows a waiting layout and requests that mode's products; ExchangeCallback receives this
 * activity, and display switches to the product list. showPayDialog builds a full-screen
 * confirmation sheet showing the account, the real name in Alipay mode and the coin price. Its pay
 * button is handled by ExchangeClickListener. Only one pay dialog is kept at a time, and onDestroy
 * dismisses it.
 */
package com.galmevik.pbank.ui.userUI;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galmevik.pbank.R;
import com.galmevik.pbank.http.ApiRequests;
import com.galmevik.pbank.http.RequestTask;
import com.galmevik.pbank.ui.NavigatorActivity;
import com.galmevik.pbank.ui.base.BaseActivity;
import com.galmevik.pbank.util.DeviceUtils;

import java.util.ArrayList;

public class TradingSelectActivity extends BaseActivity{

    /**
     * Key shared by start, which writes the mode, and onCreate, which reads it back.
     */
    private static String extraKey = "extra";
    /**
     * These values travel in the intent extra and are sent to ApiRequests.productRequest. A missing
     * extra reads as 0, which matches no mode, so no title is set.
     */
    public static int MODE_PHONE_CHARGE = 1;
    public static int MODE_TRAFFIC = 2;
    public static int MODE_ALIPAY = 3;
    public static int MODE_OTHER = 4;
    private View rootView;
    View waitingLayout;
    TextView waitingError;

    View selectLayout;
    EditText accountInput;
    EditText nameInput;
    ListView gridList;
    TradingSelectAdapter gridAdapter;

    /**
     * Read once in onCreate; showPayDialog uses it to decide whether the real-name row is visible.
     */
    int mode;
    Dialog payDialog;

    ArrayList<TradingProduct> items = new ArrayList<TradingProduct>();

    public static void start(Activity activity, int mode){
        Intent intent = new Intent(activity, TradingSelectActivity.class);
        intent.putExtra(extraKey, mode);
        activity.startActivity(intent);
    }

    /**
     * Called only in the four known-mode branches, so with any other mode the back button gets no
     * listener and the title keeps its layout text.
     */
    private void setupTitleBar(View rootView, String text){
        View tittleview = rootView.findViewById(R.id.tittle);
        if(tittleview != null){
            TextView tittle = (TextView)tittleview;
            tittle.setText(text);
        }
        View backview = rootView.findViewById(R.id.back);
        if(backview != null){
            backview.setOnClickListener(new FinishOnClickListener(this));
        }
    }

    /**
     * Swaps the waiting layout for the selection layout and attaches a new adapter on every call.
     * The adapter is given the activity, not the items list.
     */
    final void display(){
        waitingLayout.setVisibility(View.GONE);
        selectLayout.setVisibility(View.VISIBLE);

        gridAdapter = new TradingSelectAdapter(TradingSelectActivity.this);
        gridList.setAdapter(gridAdapter);
    }

    public final void showPayDialog(String account, String realName, TradingProduct item){
        // Dismissing the previous dialog before replacing the reference keeps at most one pay
        // dialog on screen.
        if (payDialog != null) {
            payDialog.dismiss();
        }

        // These locals shadow the rootView and waitingLayout fields; here they refer only to the
        // dialog's own views.
        View rootView = getLayoutInflater().inflate(R.layout.dialog_trading_select_layout, null);
        View waitingLayout = rootView.findViewById(R.id.dtrading_waiting_layout);
        TextView accountText = (TextView)rootView.findViewById(R.id.dtrading_account);
        View nameLayout = rootView.findViewById(R.id.dtrading_name_layout);
        TextView nameText = (TextView)rootView.findViewById(R.id.dtrading_name);
        TextView payCoinsText = (TextView)rootView.findViewById(R.id.dtrading_paycoins);
        Button payButton = (Button)rootView.findViewById(R.id.dtrading_pay);

        // The dialog's waiting overlay starts hidden; ExchangeClickListener gets it together with
        // the chosen item, the account and the real name.
        waitingLayout.setVisibility(View.GONE);
        accountText.setText(account);
        if(mode == MODE_ALIPAY){
            nameLayout.setVisibility(View.VISIBLE);
            nameText.setText(realName);
        }else{
            nameLayout.setVisibility(View.GONE);
        }
        // The price is the product's payCoins as text, formatted by DeviceUtils.formatWithCommas,
        // followed by the coin unit.
        payCoinsText.setText(DeviceUtils.formatWithCommas(String.valueOf(item.payCoins)) + "金币");
        payButton.setOnClickListener(new ExchangeClickListener(this, waitingLayout, item, account, realName));

        payDialog = new Dialog(this, R.style.mydialog);
        Window window = payDialog.getWindow();
        // Must come before setContentView further down, or the window rejects the feature request.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawableResource(R.drawable.bg_null);
        // A top padding of 300dp, converted to pixels, pushes the content toward the bottom of a
        // bottom-anchored window sized to the whole screen.
        window.getDecorView().setPadding(0, DeviceUtils.dip2px(this, 300.0F), 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        // The window uses NavigatorActivity's static screen size as it stands when this runs.
        lp.width = NavigatorActivity.screenWidth;
        lp.height = NavigatorActivity.screenHeight;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        payDialog.setCanceledOnTouchOutside(false);
        payDialog.setContentView(rootView);
        payDialog.show();
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_layout);

        rootView = getLayoutInflater().inflate(R.layout.fragment_tradingselect_layout, null);
        ((FrameLayout)this.findViewById(R.id.fragmentContainer)).addView(rootView);

        mode = getIntent().getIntExtra(extraKey, 0);
        waitingLayout = rootView.findViewById(R.id.tselect_waiting_layout);
        waitingError = (TextView)rootView.findViewById(R.id.tselect_waiting_error);
        selectLayout = rootView.findViewById(R.id.tselect_select_layout);
        accountInput = (EditText)rootView.findViewById(R.id.tselect_select_account);
        nameInput = (EditText)rootView.findViewById(R.id.tselect_select_name);
        gridList = (ListView)rootView.findViewById(R.id.tselect_select_grid);

        if(mode == MODE_PHONE_CHARGE){
            setupTitleBar(rootView, "充话费");
            accountInput.setHint("请输入手机号");
            accountInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            nameInput.setVisibility(View.GONE);
        }else if(mode == MODE_TRAFFIC){
            setupTitleBar(rootView, "换流量");
            accountInput.setHint("请输入手机号");
            nameInput.setVisibility(View.GONE);
            accountInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        }else if(mode == MODE_ALIPAY){
            setupTitleBar(rootView, "支付宝");
            accountInput.setHint("请输入支付宝账号");
            nameInput.setHint("真实姓名");
            nameInput.setVisibility(View.VISIBLE);
        }else if(mode == MODE_OTHER){
            setupTitleBar(rootView, "其他");
            accountInput.setHint("请输入充值账号");
            nameInput.setVisibility(View.GONE);
        }

        // Another local rootView shadowing the field: this one is the list footer, added here,
        // before display sets an adapter.
        View rootView = getLayoutInflater().inflate(R.layout.view_tradingselect_foot_layout, null);
        TextView foot = (TextView)rootView.findViewById(R.id.tradingselect_foot);
        foot.setText("温馨提示:\n1、兑换到账时间为1-2个工作日，请注意查询，并可在交易记录里面查看结果。\n2、库存件数为0时暂时不可兑换，待补货后才能继续兑换。");
        rootView.setClickable(false);
        gridList.addFooterView(rootView);
        gridList.setFooterDividersEnabled(false);

        // The waiting layout stays up until the product response arrives; the selection layout
        // stays hidden until display runs.
        waitingLayout.setVisibility(View.VISIBLE);
        selectLayout.setVisibility(View.GONE);

        String url = ApiRequests.exchangeProductUrl;
        // The mode number goes into the request as is, so each mode receives its own product set.
        String requestJSON = ApiRequests.productRequest(mode);
        ExchangeCallback cb = new ExchangeCallback(this);
        new RequestTask().execute(url, requestJSON, cb);
    }

    protected void onDestroy() {
        super.onDestroy();
        if (null != payDialog) {
            payDialog.dismiss();
        }
    }
}
