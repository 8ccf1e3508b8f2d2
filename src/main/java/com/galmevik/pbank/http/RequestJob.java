/*
 * A Runnable run on RequestManager's pool. Subclasses override process to perform the request on
 * an empty HttpResult, and run reports start, finish and result to the manager's handler.
 */
package com.galmevik.pbank.http;

import android.os.Message;

/**
 * 请求工作实体，在线程中执行请求并向管理者回传消息
 * 
 */
public class RequestJob implements Runnable {
	/**
	 * 拥有该任务的RequestManager
	 */
	final RequestManager manager;
	
	int requestType;

	/**
	 * 构造函数
	 * 
	 * @param rq
	 */
	public RequestJob(RequestManager rq) {
		manager = rq;
		// Stays -1 until RequestManager.execute overwrites it.
		requestType = -1;
	}

	/**
	 * 执行请求，子类重写；默认直接返回传入的结果
	 * 
	 * @param result
	 * @return
	 */
	public HttpResult process(HttpResult result) {
		return result;
	}

	/**
	 * Posts 100, then 101 once process returns, then 102 with the result, so onFinished reaches
	 * the listener before onResult.
	 */
	public void run() {
		// 线程执行时，向管理者发消息（requestType）
		Message startMessage = Message.obtain();
		startMessage.what = 100;
		startMessage.arg1 = this.requestType;
		this.manager.handler.sendMessage(startMessage);
		// 请求返回
		HttpResult httpResult = process(new HttpResult());
		// 线程结束时，向管理者发消息（requestType）
		Message finishMessage = Message.obtain();
		finishMessage.what = 101;
		finishMessage.arg1 = this.requestType;
		this.manager.handler.sendMessage(finishMessage);
		// 将请求返回的结果封装消息，向管理者发消息（requestType,返回内容）
		Message resultMessage = Message.obtain();
		resultMessage.what = 102;
		resultMessage.arg1 = this.requestType;
		resultMessage.obj = httpResult;
		this.manager.handler.sendMessage(resultMessage);
	}
}
