/*
 * Stand-in for the QQ Open SDK's IUiListener: how a QQ login, user-info request or share reports
 * its outcome.
 */
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
