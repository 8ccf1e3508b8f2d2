/*
 * Feeds per-app income rows to a list: counts and items come straight from activity.appIncomes,
 * and getView binds each AppIncome into a recycled or newly inflated item_currenticome row through
 * an IncomeViewHolder stored in the view's tag.
 */
package com.galmevik.pbank.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevik.pbank.R;
import com.galmevik.pbank.bean.AppIncome;
import com.galmevik.pbank.util.ImageLoader;

/**
 * Rows come from activity.appIncomes, one AppIncome each.
 */
final class IncomeListAdapter extends BaseAdapter {

    // ~ Instance fields --------------------------------------------------------------------------------
    final CurrentIncomeDetail activity;

    // ~ Constructors -----------------------------------------------------------------------------------
    IncomeListAdapter(CurrentIncomeDetail activity) {
        this.activity = activity;
    }

    // ~ Methods ----------------------------------------------------------------------------------------
    @Override
    public final int getCount() {
        return activity.appIncomes.size();
    }

    @Override
    public final Object getItem(int position) {
        // A position outside appIncomes throws IndexOutOfBoundsException from the list's get.
        return activity.appIncomes.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Ids are positions, so they change when rows are inserted or removed.
        return position;
    }

    @Override
    public final View getView(int position, View chanpinView, ViewGroup parent) {
        AppIncome appIncome = (AppIncome) this.getItem(position);
        IncomeViewHolder holder;
        // A recycled row already carries its holder, so inflation and view lookups happen only for
        // new rows.
        if (chanpinView != null) {
            holder = (IncomeViewHolder) chanpinView.getTag();
        } else {
            holder = new IncomeViewHolder(this);
            chanpinView = activity.getLayoutInflater().inflate(R.layout.item_currenticome, null);
            holder.iconView = (ImageView) chanpinView.findViewById(R.id.iincome_icon);
            holder.nameView = (TextView) chanpinView.findViewById(R.id.iincome_name);
            holder.countView = (TextView) chanpinView.findViewById(R.id.iincome_count);
            holder.totalView = (TextView) chanpinView.findViewById(R.id.iincome_total);
            chanpinView.setTag(holder);
        }

        // default_app_icon is the placeholder passed alongside the AppIcon value.
        ImageLoader.getInstance().displayImage(holder.iconView, R.drawable.default_app_icon, appIncome.AppIcon);
        holder.nameView.setText(appIncome.AppName);
        // Rounded to two decimals in the default locale: 3.456 becomes "3.46", and the decimal
        // separator follows that locale.
        String earnStr = String.format("%.2f", Float.valueOf(appIncome.CurrentIncome));
        holder.countView.setText(earnStr + " 金币");
        // The total column stays hidden on each row.
        holder.totalView.setVisibility(View.GONE);
        return chanpinView;
    }
}
