/*
 * Renders the shared ad list held by UserManager as two kinds of rows: app rows with download
 * controls, and banner rows with an optional click award. Each row view keeps an AppViewHolder in
 * its tag, and the holder is rebound to the current ad every time the row is drawn. The adapter
 * stores no data of its own, so it reflects the list only after notifyDataSetChanged is called.
 */
package com.galmevik.pbank.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevik.pbank.R;
import com.galmevik.pbank.UserManager;
import com.galmevik.pbank.bean.AdInfo;
import com.galmevik.pbank.util.DeviceUtils;
import com.galmevik.pbank.util.ImageLoader;
import com.daimajia.numberprogressbar.NumberProgressBar;

final class AppListAdapter extends BaseAdapter {
	final AddAPPsFragment fragment;

	public AppListAdapter(AddAPPsFragment fragment, Context context) {
		this.fragment = fragment;
		this.context = context;
	}

	private Context context;

	@Override
	public final int getCount() {
		// Count and items come straight from the live shared list, so any change made through
		// parseAdList must be followed by notifyDataSetChanged.
		return UserManager.getInstance().adList.size();
	}

	@Override
	public final Object getItem(int i) {
		return UserManager.getInstance().adList.get(i);
	}

	@Override
	public final long getItemId(int i) {
		// The position serves as the id, so ids are not stable across reloads.
		return i;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		AdInfo ad = (AdInfo) getItem(position);
		AppViewHolder holder = null;
		// Because getViewTypeCount returns 2, a recycled view always comes from the pool of the
		// same type, so the cast of its tag to the matching holder layout holds.
		int type = getItemViewType(position);
		if (type == 0) {
			if (view == null) {
				view = fragment.getActivity().getLayoutInflater().inflate(R.layout.item_app_layout, null);

				// Listeners are attached only when the view is created. The button listener reads
				// the holder's current adInfo and download info, so it stays correct after the
				// holder is rebound to another ad.
				holder = new AppViewHolder(fragment, view, ad);
				holder.buttonText = (TextView) view.findViewById(R.id.itemapp_download);
				holder.nameText = (TextView) view.findViewById(R.id.itemapp_name);
				holder.sizeText = (TextView) view.findViewById(R.id.itemapp_size);
				holder.dailyCoinText = (TextView) view.findViewById(R.id.itemapp_dailycoin);
				holder.dailyExpText = (TextView) view.findViewById(R.id.itemapp_dailyexp);
				holder.timeLimitText = (TextView) view.findViewById(R.id.itemapp_timelimt);
				holder.summaryText = (TextView) view.findViewById(R.id.itemapp_summary);
				holder.iconImage = (ImageView) view.findViewById(R.id.itemapp_icon);
				holder.newBadge = (ImageView) view.findViewById(R.id.itemapp_isnew);
				holder.progressBar = (NumberProgressBar) view.findViewById(R.id.itemapp_progressbar);

				view.setTag(holder);
				holder.setupListeners();
			} else {
				holder = (AppViewHolder) view.getTag();
			}

			// Rebinds a recycled holder to this position's ad before its fields are filled, so
			// download callbacks and button state follow the ad now on screen.
			holder.bind(ad);
			holder.nameText.setText(ad.Title);
			holder.sizeText.setText(DeviceUtils.formatFileSize(ad.PackageSize));
			holder.dailyCoinText.setText(ad.DailyCoins);
			holder.dailyExpText.setText(ad.DailyExperience);
			holder.timeLimitText.setText(ad.TimeLimit);
			holder.summaryText.setText(ad.Summary);

			// display icon
			ImageLoader.getInstance().displayImage(holder.iconImage,
					R.drawable.default_app_icon, ad.Icon);

			// A value of 0 shows the badge; any other value hides it.
			if (ad.isNew == 0) {
				holder.newBadge.setVisibility(ImageView.VISIBLE);
			} else {
				holder.newBadge.setVisibility(ImageView.GONE);
			}
		} else if (type == 1) {
			if (view == null) {
				view = fragment.getActivity().getLayoutInflater().inflate(
						R.layout.item_app_banner_layout, null);

				holder = new AppViewHolder(fragment, view, ad);
				holder.bannerImage = (ImageView) view.findViewById(R.id.itemapp_banner);

				holder.awardLayout = view.findViewById(R.id.itemapp_award_layout);
				holder.awardCoinText = (TextView) view.findViewById(R.id.itemapp_award_coin);
				holder.awardCoinIcon = (ImageView) view.findViewById(R.id.itemapp_award_coin_icon);
				holder.awardExpText = (TextView) view.findViewById(R.id.itemapp_award_exp);
				holder.awardExpIcon = (ImageView) view.findViewById(R.id.itemapp_award_exp_icon);

				view.setTag(holder);
			} else {
				holder = (AppViewHolder) view.getTag();
			}

			holder.bind(ad);
			ImageLoader.getInstance().displayImage(holder.bannerImage,
					R.drawable.default_banner_small, ad.Banner);

			// The award strip appears only for a CPC ad with isShowAward() equal to 1 and at least
			// one nonzero reward. For example, ClickCoins 5 and ClickExperience 0 shows the strip
			// with the coin icon and "5", and hides the experience icon.
			if (ad.AdType.equals(AdInfo.AD_CPC) && ad.isShowAward() == 1
					&& (ad.ClickCoins != 0 || ad.ClickExperience != 0)) {
				holder.awardLayout.setVisibility(View.VISIBLE);
				if (ad.ClickCoins != 0) {
					holder.awardCoinIcon.setVisibility(ImageView.VISIBLE);
					holder.awardCoinText.setText(ad.ClickCoins + "");
				} else {
					holder.awardCoinIcon.setVisibility(ImageView.GONE);
				}
				if (ad.ClickExperience != 0) {
					holder.awardExpIcon.setVisibility(ImageView.VISIBLE);
					holder.awardExpText.setText(ad.ClickExperience + "");
				} else {
					holder.awardExpIcon.setVisibility(ImageView.GONE);
				}
			} else {
				holder.awardLayout.setVisibility(View.GONE);
			}
		}
		return view;
	}

	@Override
	public final int getViewTypeCount() {
		return 2;
	}

	@Override
	public final int getItemViewType(int position) {
		// A ViewType that matches neither constant falls back to type 0, the app row layout.
		if (UserManager.getInstance().adList.get(position).ViewType
				.equals(AdInfo.VIEW_APP)) {
			return 0;
		} else if (UserManager.getInstance().adList.get(position).ViewType
				.equals(AdInfo.VIEW_BANNER)) {
			return 1;
		}
		return 0;
	}

}
