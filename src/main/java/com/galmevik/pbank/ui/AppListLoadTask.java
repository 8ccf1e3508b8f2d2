/*
 * Fetches one page of the ad list in the background and merges it into UserManager's shared list
 * on the UI thread. Afterwards it refreshes the adapter and ends the pull-to-refresh animation.
 * The page number and a reset flag arrive as execute parameters, and the flag decides whether the
 * stored page counter restarts at 1.
 */
package com.galmevik.pbank.ui;

import android.os.AsyncTask;

import com.galmevik.pbank.UserManager;
import com.galmevik.pbank.http.ApiRequests;
import com.galmevik.pbank.http.HttpResult;
import com.galmevik.pbank.http.HttpUtils;
import com.galmevik.pbank.util.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

final class AppListLoadTask extends AsyncTask<Object, Void, Object> {
	final AddAPPsFragment fragment;

	AppListLoadTask(AddAPPsFragment fragment) {
		this.fragment = fragment;
	}

	int page;
	int reset;

	@Override
	protected final Object doInBackground(Object... params) {
		// The parameters must be two Integers in the order page, then reset flag, as
		// AppListRefreshListener passes them.
		page = (int) params[0];
		reset = (int) params[1];
		HttpResult result;
		result = HttpUtils.httpPostWithDefaultTimeout(
				ApiRequests.appListUrl, 
				ApiRequests.pageRequest(page), null);
		DebugLog.log();
		DebugLog.log();
		return result;
	}

	@Override
	protected final void onPostExecute(Object result) {
		HttpResult hr = (HttpResult) result;
		// A non-200 status, a null body or an empty body stops the spinner and returns early,
		// leaving the list and adapter untouched.
		if (hr.statusCode != 200) {
			fragment.mAppListView.onRefreshComplete();
			return;
		}
		if (hr.htmlContents == null) {
			fragment.mAppListView.onRefreshComplete();
			return;
		}
		if (hr.htmlContents.equals("")) {
			fragment.mAppListView.onRefreshComplete();
			return;
		}
		try {
			JSONObject object = new JSONObject(hr.htmlContents);
			DebugLog.log();
			// An empty "Error" string means success. Any other value leaves the list unchanged,
			// but the adapter is still notified below.
			if (object.getString("Error").equals("")) {
				if (object.getJSONArray("List").length() == 0) {
					// no more contents
					
				} else {
					UserManager.getInstance().parseAdList(object.getJSONArray("List"), reset);
					// When the returned List is empty, adListPage keeps its old value, so the next
					// pull-up asks for the same page again.
					if (reset == 0) {
						UserManager.getInstance().adListPage = 1;
					} else {
						UserManager.getInstance().adListPage = page;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// After a parse error the code falls through to notify the adapter and complete the
			// refresh as well.
			fragment.mAppListView.onRefreshComplete();
		}

		fragment.mAdapter.notifyDataSetChanged();
		fragment.mAppListView.onRefreshComplete();
		super.onPostExecute(hr);
	}
}
