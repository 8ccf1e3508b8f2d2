/*
 * Turns worker messages into listener calls on the owner's looper thread: 100 calls onStarted, 101
 * calls onFinished, and 102 lowers pendingCount and calls onResult.
 */
package com.galmevik.pbank.http;

import android.os.Handler;
import android.os.Message;

/**
 * 用于处理线程中的结果回调
 * 
 */
final class ResponseHandler extends Handler {
	/**
	 * 拥有该Handler的RequestManager
	 */
	final RequestManager owner;

	/**
	 * 构造函数
	 * 
	 * @param master
	 */
	ResponseHandler(RequestManager master) {
		owner = master;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 103:
			// 不做处理
			break;
		case 104:
			// 不做处理
			break;
		case 102:
			owner.pendingCount--;

			// 低16位为请求类型，高位为结果类型
			int requestType = 0xffff & msg.arg1;
			int resultType = msg.arg1 >> 16;
			try {
				owner.listener.onResult(requestType, resultType,
						(HttpResult) msg.obj);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			break;
		case 100:
			owner.listener.onStarted(msg.arg1);
			break;
		case 101:
			owner.listener.onFinished(msg.arg1);
			break;
		}
	}
}
