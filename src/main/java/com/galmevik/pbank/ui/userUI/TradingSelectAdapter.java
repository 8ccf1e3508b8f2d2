/*
 * Lists the activity's products and starts an exchange from a row. getView binds each row and tags
 * its exchange button with the row position. onClick reads that position back, checks the inputs
 * and stock, and only then calls showPayDialog. Rows read activity.items live on every call.
 */
package com.galmevik.pbank.ui.userUI;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.galmevik.pbank.R;
import com.galmevik.pbank.util.DeviceUtils;

/**
 * One row per product of the activity's items. Its exchange button checks the account (and the
 * real name in Alipay mode) and the stock, then opens the pay dialog.
 */
final class TradingSelectAdapter extends BaseAdapter implements View.OnClickListener {
    final TradingSelectActivity activity;

    TradingSelectAdapter(TradingSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int getCount() {
        return activity.items.size();
    }

    @Override
    public final Object getItem(int position) {
        return activity.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The id is the position, so ids are not stable.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.item_tradingselect_layout, parent, false);
        }
        TradingProduct item = (TradingProduct) getItem(position);
        ((TextView) convertView.findViewById(R.id.itselect_name)).setText(item.productName);
        ((TextView) convertView.findViewById(R.id.itselect_paycoins)).setText(
                DeviceUtils.formatWithCommas(String.valueOf(item.payCoins)) + "金币");
        ((TextView) convertView.findViewById(R.id.itselect_stock)).setText("库存:" + item.stock + "件");
        View exchangeButton = convertView.findViewById(R.id.itselect_exchange);
        // The tag holds the row position so the one shared listener can find the product. It is
        // reset on every bind because a recycled row may now show another position.
        exchangeButton.setTag(position);
        exchangeButton.setOnClickListener(this);
        return convertView;
    }

    @Override
    public final void onClick(View v) {
        // The tag is the Integer set in getView.
        TradingProduct item = (TradingProduct) getItem((Integer) v.getTag());
        String account = activity.accountInput.getText().toString();
        String name = activity.nameInput.getText().toString();
        // Checks run in order: account, then name (Alipay mode only), then stock. The first
        // failure shows a toast and stops. An empty account shows the input's own hint as the
        // message.
        if (TextUtils.isEmpty(account)) {
            Toast.makeText(activity, activity.accountInput.getHint(), Toast.LENGTH_SHORT).show();
        } else if (activity.mode == TradingSelectActivity.MODE_ALIPAY && TextUtils.isEmpty(name)) {
            Toast.makeText(activity, "请输入真实姓名", Toast.LENGTH_SHORT).show();
        } else if (item.stock <= 0) {
            Toast.makeText(activity, "库存不足，暂时不可兑换", Toast.LENGTH_SHORT).show();
        } else {
            // The name is passed in every mode and may be empty outside Alipay mode.
            activity.showPayDialog(account, name, item);
        }
    }
}
