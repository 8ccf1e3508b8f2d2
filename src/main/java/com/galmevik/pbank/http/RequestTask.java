/*
 * An AsyncTask that posts two string arguments through HttpUtils off the main thread and hands the
 * response to an optional callback. A StringCallback gets the raw text; a JsonCallback gets code 0
 * with the parsed object. On cancellation they get null, or code 1 with null.
 */
package com.galmevik.pbank.http;

import android.os.AsyncTask;

import com.galmevik.pbank.util.DebugLog;

import org.json.JSONObject;

/**
 * 网络请求异步任务
 * 
 */
public final class RequestTask extends AsyncTask<Object, Object, Object> {
	private StringCallback stringCallback;
	private JsonCallback jsonCallback;

	@Override
	protected final Object doInBackground(Object... params) {
		// Expects exactly three params. With any other count no callback is recorded and null is
		// returned, so onPostExecute does nothing.
		if (params.length == 3) {
			if (params[2] != null) {
				// A callback of any other type is ignored, though the request is still sent.
				if (params[2] instanceof StringCallback) {
					stringCallback = (StringCallback) params[2];
				} else if (params[2] instanceof JsonCallback) {
					jsonCallback = (JsonCallback) params[2];
				}
			}
			return HttpUtils.httpPostWithDefaultTimeout(
					(String) params[0], (String) params[1], null);
		} else {
			return null;
		}
	}

	@Override
	protected final void onCancelled() {
		super.onCancelled();
		if (stringCallback != null) {
			stringCallback.onStringResult(null);
		}
		if (jsonCallback != null) {
			jsonCallback.onJsonResult(1, null);
		}
	}

	@Override
	protected final void onPostExecute(Object result) {
		HttpResult httpResult = (HttpResult) result;
		if (isCancelled()) {
			onCancelled();
		} else {
			DebugLog.log();
			if (stringCallback != null) {
				stringCallback.onStringResult(httpResult.htmlContents);
			}
			if (jsonCallback != null) {
				JSONObject jsonObj = null;
				try {
					jsonObj = new JSONObject(httpResult.htmlContents);
				} catch (Exception e) {

				}
				// An empty or malformed body leaves jsonObj null, and it is still reported with
				// code 0.
				jsonCallback.onJsonResult(0, jsonObj);
			}
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}

}
