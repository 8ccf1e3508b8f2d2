/*
 * Handles the delayed refresh message from CoreService. When the user is logged out, it requests
 * another refresh at the current pollingInterval. Otherwise it starts a PollingTask thread, unless
 * one is already running.
 */
package com.galmevik.pbank;

import android.os.Handler;
import android.os.Message;

final class CoreServiceHandler extends Handler {
	final CoreService service;

	CoreServiceHandler(CoreService service) {
		super();
		this.service = service;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (!UserManager.getInstance().isLoggedIn()) {
			UserManager.getInstance().startRefreshService(
					service.pollingInterval);	
		}else if(!service.pollingTask.running){	
			service.pollingTask.running = true;
			new Thread(service.pollingTask).start();
		}
	}

}
