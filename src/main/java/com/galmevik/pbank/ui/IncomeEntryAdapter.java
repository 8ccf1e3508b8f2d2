/*
 * Feeds friend income rows to a list: getCount and getItem read activity.friendIncomes directly,
 * and getView fills a recycled or newly inflated row through an IncomeEntryViewHolder kept in the
 * row view's tag.
 */
package com.galmevik.pbank.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevik.pbank.R;
import com.galmevik.pbank.util.ImageLoader;

/**
 * Lists activity.friendIncomes using the same row layout as IncomeListAdapter. Each item must be an
 * IncomeEntry.
 */
final class IncomeEntryAdapter extends BaseAdapter {

    // ~ Instance fields --------------------------------------------------------------------------------
    final CurrentIncomeDetail activity;
    // ~ Constructors -----------------------------------------------------------------------------------

    IncomeEntryAdapter(CurrentIncomeDetail activity) {
        this.activity = activity;
    }
    // ~ Methods ----------------------------------------------------------------------------------------


    @Override
    public final int getCount() {
        // The list is read live, so after friendIncomes changes the adapter needs
        // notifyDataSetChanged for the list to redraw.
        return activity.friendIncomes.size();
    }

    @Override
    public final Object getItem(int position) {
        return activity.friendIncomes.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The position doubles as the id, so ids shift when rows are inserted or removed.
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        IncomeEntry someEntry = (IncomeEntry) this.getItem(position);
        IncomeEntryViewHolder holder;
        // A non-null view was built here earlier and already carries its holder tag; only new rows
        // pay for inflation and view lookups.
        if (view != null) {
            holder = (IncomeEntryViewHolder) view.getTag();
        } else {
            holder = new IncomeEntryViewHolder(this);
            // With a null parent the layout attributes on the row's root element are not applied.
            view = activity.getLayoutInflater().inflate(R.layout.item_currenticome, null);
            holder.iconView = (ImageView) view.findViewById(R.id.iincome_icon);
            holder.nameView = (TextView) view.findViewById(R.id.iincome_name);
            holder.countView = (TextView) view.findViewById(R.id.iincome_count);
            holder.totalView = (TextView) view.findViewById(R.id.iincome_total);
            view.setTag(holder);
        }

        ImageLoader.setUserIcon(holder.iconView, someEntry.iconKey, someEntry.iconUrl);
        holder.nameView.setText(activity.friendIncomes.get(position).name);
        // The amount is truncated, not rounded: 12.9 shows as "12 金币".
        int earningAmount = (int) activity.friendIncomes.get(position).amount;
        holder.countView.setText(earningAmount + " 金币");
        // The total column is hidden on each row.
        holder.totalView.setVisibility(View.GONE);
        return view;
    }
}
