/*
 * Forwards the wealth response to WealthFragment: loadData parses it first, then updateView
 * refreshes the screen.
 */
package com.galmevik.pbank.ui.userUI;

import com.galmevik.pbank.http.JsonCallback;

import org.json.JSONObject;

final class WealthLoadCallback implements JsonCallback {
	final WealthFragment fragment;
	WealthLoadCallback(WealthFragment f){
		this.fragment=f;
	}
	@Override
	public final void onJsonResult(int errorId, JSONObject json) {
		fragment.loadData(json);
		fragment.updateView();
	}
}
