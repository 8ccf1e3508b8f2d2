/*
 * Opens the right detail screen when a row of the ad list is tapped, using the ad stored at the
 * tapped row and its ad type to choose the screen.
 */
package com.galmevik.pbank.ui;

import android.view.View;
import android.widget.AdapterView;

import com.galmevik.pbank.bean.AdInfo;

final class AppItemClickListener implements AdapterView.OnItemClickListener {
	final AddAPPsFragment fragment;
	
	AppItemClickListener(AddAPPsFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list view counts its header views in the position, so they are subtracted to index
		// the adapter; with one header, position 1 maps to ad 0.
		AdInfo ad = (AdInfo) fragment.mAdapter.getItem(position - fragment.mAppListView.getRefreshableView().getHeaderViewsCount());
		if (ad.AdType.equals(AdInfo.AD_CPA)) {
			AdInfoDetailActivity.start(fragment.getActivity(), ad);
		} else if (ad.AdType.equals(AdInfo.AD_CPC)) {
			// A CPC ad with no click URL does nothing on tap, and ad types other than CPA and CPC
			// are ignored.
			if (ad.CpcClickUrl != null) {
				CpcDetailActivity.start(fragment.getActivity(),
						ad.AdId + "", CpcDetailActivity.MODE_PRIMARY, ad.CpcClickUrl,
						ad.ClickExperience, ad.ClickCoins, ad.isShowAward());
			}
		}
	}
}
