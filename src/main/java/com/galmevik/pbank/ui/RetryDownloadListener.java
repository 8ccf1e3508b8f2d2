package com.galmevik.pbank.ui;

import android.content.DialogInterface;

final class RetryDownloadListener implements DialogInterface.OnClickListener {
	final FriendItemClickListener owner;

	RetryDownloadListener(FriendItemClickListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if(owner.fragment.loadTask == null){
			owner.fragment.loadTask = new RequestThread(owner.fragment);
			owner.fragment.loadTask.start();
			owner.fragment.loadingDialog.show();
		}else if(!owner.fragment.loadTask.running){
			owner.fragment.loadTask = new RequestThread(owner.fragment);
			owner.fragment.loadTask.start();
			owner.fragment.loadingDialog.show();
		}
	}
}
