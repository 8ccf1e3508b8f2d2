/*
 * Handles the shake screen's messages. Code 2 posts a ShakeTickRunnable 1.5 s ahead and shows the
 * next win message. Code 3 shows a network error toast with the status code. Code 1 parses the
 * reply body and passes it to handleRockResult. Other codes are ignored.
 */
package com.galmevik.pbank.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

final class ShakeHandler extends Handler {
    final ShakeFragment owner;
    
    ShakeHandler(ShakeFragment shakefragment) {
        owner = shakefragment;
    }
    
    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
        case 2:
            // The next tick is scheduled before this one is shown, so the loop keeps going even
            // when there is nothing to show.
            owner.handler.postDelayed(new ShakeTickRunnable(this), 1500L);
            ShakeFragment.showNextRockMessage(owner);
            return;
            
        case 3:
            Toast.makeText(owner.getActivity(), "网络错误" + message.obj, Toast.LENGTH_SHORT).show();
            return;
            
        case 1:
            break;

        default:
            return;
        }
        
        JSONObject jsonobject = null;
        try {
            jsonobject = new JSONObject((String)message.obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ShakeFragment.handleRockResult(owner, jsonobject);
    }
}
