/*
 * AsyncTask behind the pull-to-refresh friend grid. doInBackground posts a friend-list request for
 * the fragment's sortOrder and the page given in params. onPostExecute runs on the UI thread: it
 * parses a good reply into UserManager, updates pageNumber and refreshes the view. Every path ends
 * the grid's refresh indicator.
 */
package com.galmevik.pbank.ui;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.galmevik.pbank.UserManager;
import com.galmevik.pbank.http.ApiRequests;
import com.galmevik.pbank.http.HttpResult;
import com.galmevik.pbank.http.HttpUtils;
import com.galmevik.pbank.util.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

final class FriendListLoadTask extends AsyncTask {
	final FriendListFragment owner;
	int kind;
	int position;

	@Override
	protected final Object doInBackground(Object... params) {
		// params must be an Integer[] of {page, position}. FriendListRefreshListener passes {1, 0}
		// for a reload or {pageNumber + 1, 1} for the next page.
		kind = ((Integer[])params)[0];
		position = ((Integer[])params)[1];
		HttpResult result = HttpUtils.httpPostWithDefaultTimeout(ApiRequests.friendListUrl, ApiRequests.orderedPageRequest(owner.sortOrder, kind), null);
		DebugLog.log();
		DebugLog.log();

		return result;
	}
	
	FriendListLoadTask(FriendListFragment owner) {
		this.owner = owner;
	}
	
	@Override
	protected final void onPostExecute(Object o) {
		HttpResult result = (HttpResult) o;

		// A non-200 status, a null body or an empty body only stops the refresh indicator; the
		// data and pageNumber stay as they were.
		if (result.statusCode != 200) {
			owner.friendGridView.onRefreshComplete();
			return;
		} else {
			if (result.htmlContents == null) {
				owner.friendGridView.onRefreshComplete();
				return;
			} else if (result.htmlContents.equals("")) {
				owner.friendGridView.onRefreshComplete();
				return;
			}

			DebugLog.log();

			try {
				JSONObject json = new JSONObject(result.htmlContents);	//得到json对象
				String errorCode = json.getString("Error");
				if (TextUtils.isEmpty(errorCode)) {					//errorCode为空时没有错误
					UserManager.getInstance().parseSettings(json, position, owner.sortOrder);
					// Position 0 marks a reload, so pageNumber goes back to 1. Otherwise the
					// loaded page becomes current: execute(3, 1) leaves pageNumber at 3.
					if (position == 0) {
						UserManager.getInstance().pageNumber = 1;
					}else{
						UserManager.getInstance().pageNumber = kind;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				owner.friendGridView.onRefreshComplete();
			}
			// This is reached after an Error reply or a JSONException too, so the view is redrawn
			// from whatever UserManager already holds.
			owner.refreshView();	//显示刷新的view

			owner.friendGridView.onRefreshComplete();
			super.onPostExecute(result);
		}
		
	}
}
