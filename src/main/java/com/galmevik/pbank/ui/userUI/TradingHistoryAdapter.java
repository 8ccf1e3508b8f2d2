/*
 * Adapts the activity's records list live. getCount and getItem read it on every call, so rows
 * show whatever the list holds at draw time, and the list view must be refreshed after the list
 * changes. getView fills each row from one TradingRecord.
 */
package com.galmevik.pbank.ui.userUI;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galmevik.pbank.R;
import com.galmevik.pbank.util.DeviceUtils;

/**
 * One row per exchange record of the activity, in the order the server sent them.
 */
final class TradingHistoryAdapter extends BaseAdapter {
    final TradingHistoryActivity activity;

    TradingHistoryAdapter(TradingHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int getCount() {
        return activity.records.size();
    }

    @Override
    public final Object getItem(int position) {
        return activity.records.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The id is just the position, so ids are not stable when records change.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is. All five text fields are set below on every call, so no
        // old text carries over.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.item_tradinghistory_layout, parent, false);
        }
        // The coins line is "-", the formatted payCoins string, and "金币", showing the coins as
        // spent.
        TradingRecord record = (TradingRecord) getItem(position);
        ((TextView) convertView.findViewById(R.id.ithistory_name)).setText(record.productName);
        ((TextView) convertView.findViewById(R.id.ithistory_status)).setText(record.status);
        ((TextView) convertView.findViewById(R.id.ithistory_account)).setText("账号:" + record.account);
        ((TextView) convertView.findViewById(R.id.ithistory_time)).setText(record.time);
        ((TextView) convertView.findViewById(R.id.ithistory_paycoins)).setText(
                "-" + DeviceUtils.formatWithCommas(record.payCoins) + "金币");
        return convertView;
    }
}
