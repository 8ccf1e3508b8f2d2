/*
 * Receives a string HTTP response and only writes a debug log entry, ignoring the text.
 */
package com.galmevik.pbank;

import com.galmevik.pbank.http.StringCallback;
import com.galmevik.pbank.util.DebugLog;

final class AdIdLogCallback implements StringCallback {
    @Override
    public final void onStringResult(String result) {
        DebugLog.log();
    }
}
