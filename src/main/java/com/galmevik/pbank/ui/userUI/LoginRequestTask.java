/*
 * Posts the typed phone and password to the login URL when the request job runs; LoginFragment
 * sends it under code 100.
 */
package com.galmevik.pbank.ui.userUI;

import com.galmevik.pbank.http.ApiRequests;
import com.galmevik.pbank.http.HttpResult;
import com.galmevik.pbank.http.HttpUtils;
import com.galmevik.pbank.http.RequestJob;
import com.galmevik.pbank.http.RequestManager;

final class LoginRequestTask extends RequestJob {
    final LoginFragment fragment;
    private final String username;
    private final String password;

    LoginRequestTask(LoginFragment fragment, RequestManager requestManager, String username, String password) {
        super(requestManager);
        this.fragment = fragment;
        this.username = username;
        this.password = password;
    }

    @Override
    public final HttpResult process(HttpResult result) {
        // The incoming result is not used; a fresh POST with the default timeout takes its place.
        return HttpUtils.httpPostWithDefaultTimeout(ApiRequests.loginUrl, ApiRequests.loginRequest(this.username, this.password), null);
    }
}
