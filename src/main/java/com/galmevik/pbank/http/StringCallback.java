/*
 * Delivers a response's raw text, or null on cancellation.
 */
package com.galmevik.pbank.http;

public interface StringCallback {
	void onStringResult(String result);
}
