package com.galmevik.pbank.ui.base;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.galmevik.pbank.R;
import com.galmevik.pbank.http.HttpResult;
import com.galmevik.pbank.http.RequestJob;
import com.galmevik.pbank.http.RequestManager;
import com.galmevik.pbank.util.DebugLog;

/**
 * Base fragment of the screens hosted by a BaseActivity: it fills the shared title bar and sends
 * requests through the hosting activity's RequestManager, which reports back through the activity.
 */
public class BaseFragment extends Fragment {

    public BaseFragment() {
    }

    /**
     * Puts the title into R.id.tittle and makes R.id.back act like the back key. Both views are
     * optional.
     */
    protected void initTitleBar(View root, String title) {
        View tittleview = root.findViewById(R.id.tittle);
        if (tittleview != null) {
            ((TextView) tittleview).setText(title);
        }
        View backview = root.findViewById(R.id.back);
        if (backview != null) {
            backview.setOnClickListener(new BackClickListener(this));
        }
    }

    /**
     * Result of a request sent with sendRequest, handed on by the hosting activity.
     */
    public void onResult(int requestType, int resultCode, HttpResult result) {
        DebugLog.log();
    }

    protected void sendRequest(int requestId, int clazz, RequestJob job) {
        ((BaseActivity) getActivity()).sendRequest(requestId, clazz, job);
    }

    protected RequestManager getRequestManager() {
        return ((BaseActivity) getActivity()).presenter;
    }
}
