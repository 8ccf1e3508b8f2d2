/*
 * Adapter for the wealth history list. It reads WealthFragment.items on every call, so the
 * fragment's notifyDataSetChanged after loadData is what refreshes it. Each row shows a month
 * header, a day label, and three amounts: app coins and friend coins prefixed with "+", pay coins
 * with "-". The month header is hidden when a record has the same month text as the one before it,
 * so the list is expected to be grouped by month. Views are cached in WealthViewHolder through the
 * row tag.
 */
package com.galmevik.pbank.ui.userUI;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevik.pbank.R;
import com.galmevik.pbank.util.DeviceUtils;

final class WealthAdapter extends BaseAdapter {
	final WealthFragment fragment;
	WealthAdapter(WealthFragment f){
		this.fragment=f;
	}
	@Override
	public final int getCount() {
		return fragment.items.size();
	}

	@Override
	public final Object getItem(int position) {
		// Returns the fragment's live list entry, not a copy.
		return fragment.items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		WealthRecord info = (WealthRecord) getItem(position);
		WealthViewHolder holder;
		// Only new rows are inflated. Recycled rows reuse the holder from their tag.
		if (convertView == null) {
			holder = new WealthViewHolder(this);
			convertView = fragment.getActivity().getLayoutInflater().inflate(R.layout.item_mywealth_layout, null);
			holder.monthLayout = (LinearLayout) convertView.findViewById(R.id.imywealth_month_layout);
			holder.month = (TextView) convertView.findViewById(R.id.imywealth_month);
			holder.date = (TextView) convertView.findViewById(R.id.imywealth_date);
			holder.appCoin = (TextView) convertView.findViewById(R.id.imywealth_appcion);
			holder.friendCoin = (TextView) convertView.findViewById(R.id.imywealth_friendcoin);
			holder.payCoin = (TextView) convertView.findViewById(R.id.imywealth_paycoin);
			convertView.setTag(holder);
		} else {
			holder = (WealthViewHolder) convertView.getTag();
		}
		// Month header is shown only for the first record of each month
		if(position==0)holder.monthLayout.setVisibility(View.VISIBLE);
		else if(info.month.equals(((WealthRecord)getItem(position-1)).month))holder.monthLayout.setVisibility(View.GONE);
		else holder.monthLayout.setVisibility(View.VISIBLE);
		// The month text is set even when its header is hidden, because the layout may be shown
		// again on a recycled row.
		holder.month.setText(info.month);
		// Holds "今天", "昨天" or the MM-dd part computed in WealthRecord.
		holder.date.setText(info.dateLabel);
		// Amounts must be numeric strings, because parseFloat throws on the empty default that
		// WealthRecord stores for a missing key. The cast truncates toward zero, so "1234.9" gives
		// 1234, and "1234" is then passed to formatWithCommas.
		holder.appCoin.setText("+" +DeviceUtils.formatWithCommas(new StringBuilder().append((int)Float.parseFloat(info.appCoins)).toString()));
		holder.friendCoin.setText("+" +DeviceUtils.formatWithCommas(new StringBuilder().append((int)Float.parseFloat(info.friendCoins)).toString()));
		// The pay amount is shown with a "-" sign added in front of the formatted value.
		holder.payCoin.setText("-" +DeviceUtils.formatWithCommas(new StringBuilder().append((int)Float.parseFloat(info.payCoins)).toString()));
		return convertView;
	}

}
