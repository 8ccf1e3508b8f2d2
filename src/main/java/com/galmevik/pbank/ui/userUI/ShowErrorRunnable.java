/*
 * Posted to the UI thread by RewardCallback to toast the server's Error text, which is non-empty
 * whenever it is posted; a JSONException on reading the key is printed instead.
 */
package com.galmevik.pbank.ui.userUI;

import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

final class ShowErrorRunnable implements Runnable {
    
    final RewardCallback callback;
    private final JSONObject jsonObject;

    ShowErrorRunnable(RewardCallback parent, JSONObject jsonObject) {
        this.callback = parent;
        this.jsonObject = jsonObject;
    }

    @Override
    public final void run() {
        try {
            Toast.makeText(this.callback.fragment.getActivity(), this.jsonObject.getString("Error"), Toast.LENGTH_SHORT).show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
