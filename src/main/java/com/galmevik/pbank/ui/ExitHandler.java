/*
 * Implements press-back-twice-to-exit for NavigatorActivity with two message codes: 0 for a back
 * press and 1 to disarm the exit flag.
 */
package com.galmevik.pbank.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.galmevik.pbank.AdotApplication;

final class ExitHandler extends Handler {
    final NavigatorActivity activity;

    ExitHandler(NavigatorActivity navigatoractivity) {
        activity = navigatoractivity;
    }

    public final void handleMessage(Message message) {
        switch (message.what) {
            default:
                break;

            case 0:
                // A press while exitFlag is set exits the app. The first press arms the flag,
                // shows a "press back again to exit" toast, and schedules code 1 after 2000 ms
                // through the activity's backHandler. The second press therefore has to come
                // within 2 seconds.
                if (activity.exitFlag) {
                    AdotApplication.exitApp();
                } else {
                    activity.exitFlag = true;
                    Toast.makeText(NavigatorActivity.instance, "再次按返回键退出", Toast.LENGTH_LONG).show();
                    activity.backHandler.sendEmptyMessageDelayed(1, 2000L);
                }
                break;

            case 1:
                activity.exitFlag = false;
                break;
        }
    }
}
