/*
 * Screen showing the user's balance and wealth history. onCreateView attaches a WealthAdapter over
 * the empty items list and sends the request. WealthLoadCallback then calls loadData and
 * updateView in that order. loadData rebuilds items and balance only when the response has no
 * Error text. updateView formats the balance and tells the adapter to redraw.
 */
package com.galmevik.pbank.ui.userUI;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galmevik.pbank.R;
import com.galmevik.pbank.http.ApiRequests;
import com.galmevik.pbank.http.RequestTask;
import com.galmevik.pbank.ui.base.BaseFragment;
import com.galmevik.pbank.util.DeviceUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WealthFragment extends BaseFragment {
	private String title = "我的财富";
	private ListView listView;
	private WealthAdapter adapter;
	private TextView balanceText;
	private String balance;
	/**
	 * Package-private and mutated in place, because WealthAdapter reads this same list.
	 */
	ArrayList<WealthRecord> items = new ArrayList<WealthRecord>();
	public static WealthFragment newInstance() {
		Bundle bundle = new Bundle();
		WealthFragment fragment = new WealthFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_mywealth_layout, container, false);
		initTitleBar(rootView, title);
		listView = (ListView) rootView.findViewById(R.id.mywealth_list);
		balanceText=(TextView)rootView.findViewById(R.id.mywealth_blance);
		adapter= new WealthAdapter(this);
		listView.setAdapter(adapter);
		String url = ApiRequests.wealthStatUrl;
		// The request body comes from ApiRequests.scrollBannerRequest and is sent to
		// wealthStatUrl.
		String requestDatas = ApiRequests.scrollBannerRequest();
		new RequestTask().execute(url, requestDatas, new WealthLoadCallback(this));
		return rootView;
	}
	final void loadData(JSONObject json){
		// A null response leaves balance and items as they were.
		if (json!= null) {
			String error = null;
			try {
				// A missing "Error" key leaves error null, and null is treated the same as
				// success.
				error = json.getString("Error");
			} catch (JSONException e) {
				e.printStackTrace();
				error = null;
			}
			if (TextUtils.isEmpty(error)) {
				 try {
					// A missing balance leaves it null, which updateView shows as "0".
					balance=json.getString("balance");
				} catch (JSONException e) {
					e.printStackTrace();
					balance=null;
				}
				 // Cleared only on success, so repeated loads do not duplicate rows, and an error
				 // response keeps the previous list.
				 items.clear();
				 try {
						 JSONArray jsonArray = json.getJSONArray("List");
						 // A bad entry throws out of the loop. Records added before it stay in the
						 // list, and later ones are dropped.
						 for (int i = 0; i <  jsonArray.length(); i++) {
							items.add(new WealthRecord(this,jsonArray.getJSONObject(i)));
						}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(getActivity(), error, 500).show();
			}
		}
	}
	final void updateView(){
		// Null or empty shows "0".
		if (TextUtils.isEmpty(balance)) {
			balanceText.setText("0");
		} else {
			// Parsed as a float and truncated, so "2500.75" shows as the formatted form of "2500".
			balanceText.setText(DeviceUtils.formatWithCommas(new StringBuilder().append((int)Float.parseFloat(balance)).toString()));
		}
		// Needed because the adapter reads items directly and is not told when the list changes.
		adapter.notifyDataSetChanged();
	}
}
