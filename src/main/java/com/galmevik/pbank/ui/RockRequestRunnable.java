/*
 * Performs one shake request off the UI thread and reports through the fragment's handler. A 200
 * reply sends what 1 with the body text, and any other status sends what 3 with the status code.
 * It then waits one second before clearing busy, so no new shake request starts during that pause.
 */
package com.galmevik.pbank.ui;

import android.os.Message;

import com.galmevik.pbank.http.ApiRequests;
import com.galmevik.pbank.http.HttpResult;
import com.galmevik.pbank.http.HttpUtils;

final class RockRequestRunnable implements Runnable {
    final ShakeFragment owner;
    
    RockRequestRunnable(ShakeFragment shakefragment) {
        owner = shakefragment;
    }
    
    @Override
    public final void run() {
        HttpResult httpresult = HttpUtils.httpPostWithDefaultTimeout(
                ApiRequests.rockUrl, ApiRequests.rockRequest(), null);
        if (httpresult.statusCode.intValue() == 200) {
            Message message = Message.obtain();
            message.obj = httpresult.htmlContents;
            message.what = 1;
            owner.handler.sendMessage(message);
        } else {
            Message message = Message.obtain();
            message.obj = httpresult.statusCode;
            message.what = 3;
            owner.handler.sendMessage(message);
        }
        try {
            // The pause comes after the message is sent, so the result shows while shakes are
            // still blocked.
            Thread.sleep(1000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        owner.busy = false;
    }
}
