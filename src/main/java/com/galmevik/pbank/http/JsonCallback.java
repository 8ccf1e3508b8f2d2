/*
 * Delivers a result code and the parsed JSON, possibly null.
 */
package com.galmevik.pbank.http;

import org.json.JSONObject;

public interface JsonCallback {
	void onJsonResult(int resultCode, JSONObject jsonObj);
}
