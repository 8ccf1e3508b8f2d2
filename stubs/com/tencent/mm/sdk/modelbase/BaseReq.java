/*
 * Stand-in for the WeChat SDK's BaseReq: a request the app sends to WeChat through IWXAPI.sendReq.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public String transaction;

	/** The kind of request (auth, send message). */
	public abstract int getType();
}
