/*
 * Callback for the scroll-click report. It ignores a null body and only reads the JSON's Error
 * field, logging when that field is non-empty.
 */
package com.galmevik.pbank.ui;

import android.text.TextUtils;

import com.galmevik.pbank.http.JsonCallback;
import com.galmevik.pbank.util.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

final class ErrorReportCallback implements JsonCallback {

	final CpcDetailHandler handler;

	ErrorReportCallback(CpcDetailHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void onJsonResult(int status, JSONObject json) {
		try {
			if (json != null) {
				// getString throws JSONException when the key is absent, and the catch below
				// prints it.
				String errorCode = json.getString("Error");
				if (!TextUtils.isEmpty(errorCode)) {
					DebugLog.log();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
