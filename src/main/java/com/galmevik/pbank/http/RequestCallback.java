package com.galmevik.pbank.http;

/**
 * 请求结果监听
 * 
 */
public interface RequestCallback {
	/**
	 * 请求线程开始执行
	 * 
	 * @param requestType
	 */
	void onStarted(int requestType);

	void onResult(int requestType, int statusCode, HttpResult result);

	/**
	 * 真正请求后（结束分成成功、失败）
	 * 
	 * @param requestType
	 */
	void onFinished(int requestType);
}
