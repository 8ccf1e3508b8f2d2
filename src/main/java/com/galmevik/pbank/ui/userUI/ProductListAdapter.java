/*
 * Adapter for the user's stored app list. It reads UserManager.appList on every call and keeps no
 * copy, so count and rows always match that list's current state. Each row shows the app title and
 * then switches its look by status. Status 1 shows the coin and experience rewards with the app
 * icon. Status 2 and 3 hide the rewards and show a status message with the icon. Status 0 shows a
 * message with only the default image. Views are cached in ProductViewHolder through the row tag.
 */
package com.galmevik.pbank.ui.userUI;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevik.pbank.R;
import com.galmevik.pbank.UserManager;
import com.galmevik.pbank.util.ImageLoader;

final class ProductListAdapter extends BaseAdapter {

	final MyChanpinFragment fragment;
	ProductListAdapter(MyChanpinFragment f){
		this.fragment=f;
	}
	@Override
	public final int getCount() {
		// Reads the shared list directly, so after that list changes, notifyDataSetChanged is
		// needed before the ListView sees it.
		return UserManager.getInstance().appList.size();
	}

	@Override
	public final Object getItem(int position) {
		return UserManager.getInstance().appList.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		AppListItem info = (AppListItem) getItem(position);
		ProductViewHolder holder;
		// Only new rows are inflated. Recycled rows reuse the holder stored in their tag.
		if (convertView == null) {
			holder = new ProductViewHolder(this);
			convertView = fragment.getActivity().getLayoutInflater().inflate(R.layout.item_mychanpin_layout, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.imychanpin_icon);
			holder.name = (TextView) convertView.findViewById(R.id.imychanpin_name);
			holder.layout = convertView.findViewById(R.id.imychanpin_layout);
			holder.coin = (TextView) convertView.findViewById(R.id.imychanpin_coin);
			holder.exp = (TextView) convertView.findViewById(R.id.imychanpin_exp);
			holder.msg = (TextView) convertView.findViewById(R.id.imychanpin_msg);
			convertView.setTag(holder);
		} else {
			holder = (ProductViewHolder) convertView.getTag();
		}
		holder.name.setText(info.title);
		// Each branch sets both the layout and the msg visibility, because a recycled row may come
		// from a row with a different status.
		if (info.status == 1) {
			holder.layout.setVisibility(View.VISIBLE);
			holder.msg.setVisibility(View.GONE);
			// Turns the int into text, for example 50 becomes "50".
			holder.coin.setText(new StringBuilder().append(info.openRewardCoins).toString());
			holder.exp.setText(new StringBuilder().append(info.openRewardExperience).toString());
			// Passes the default drawable together with the item's icon string for the loader to
			// show.
			ImageLoader.getInstance().displayImage(holder.icon, R.drawable.default_product, info.icon);
		} else if (info.status == 2) {
			holder.layout.setVisibility(View.GONE);
			holder.msg.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(holder.icon, R.drawable.default_product, info.icon);
			holder.msg.setText("赚钱中");
		} else if (info.status == 3) {
			holder.layout.setVisibility(View.GONE);
			holder.msg.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(holder.icon, R.drawable.default_product, info.icon);
			holder.msg.setText("已过期");
		} else if (info.status == 0) {
			holder.layout.setVisibility(View.GONE);
			holder.msg.setVisibility(View.VISIBLE);
			holder.msg.setText("赚利息");
			// Status 0 does not load info.icon; it always shows the local default image.
			holder.icon.setImageResource(R.drawable.default_product);
		}
		return convertView;
	}
	
}
