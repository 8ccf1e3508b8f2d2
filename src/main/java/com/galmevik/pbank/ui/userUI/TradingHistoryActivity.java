/*
 * Shows the user's exchange records in a list. onCreate places the layout in the shared fragment
 * container, sets a loading tip and sends one request whose HistoryResultCallback receives this
 * activity. refreshList then updates the adapter and either hides the tip or changes it to an
 * empty-list message.
 */
package com.galmevik.pbank.ui.userUI;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galmevik.pbank.R;
import com.galmevik.pbank.http.ApiRequests;
import com.galmevik.pbank.http.RequestTask;
import com.galmevik.pbank.ui.base.BaseActivity;

import java.util.ArrayList;

public class TradingHistoryActivity extends BaseActivity {

    private String title = "交易记录";
    private ListView historyList;
    TradingHistoryAdapter adapter;
    TextView emptyTip;
    ArrayList<TradingRecord> records = new ArrayList<TradingRecord>();
    public static void start(Activity activity){
        Intent intent = new Intent(activity, TradingHistoryActivity.class);
        activity.startActivity(intent);
    }

    // refreshes the list and shows a tip when it is empty
    final void refreshList() {
        // Does nothing until onCreate has created the adapter. Once hidden, the tip is not made
        // visible again here; an empty list only changes its text.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            if (adapter.getCount() != 0) {
                emptyTip.setVisibility(View.GONE);
            } else {
                emptyTip.setText("暂时没有交易记录");
            }
        }
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_layout);
        View rootView = getLayoutInflater().inflate(R.layout.fragment_tradinghistory, null);
        FrameLayout frameLayout = (FrameLayout) this.findViewById(R.id.fragmentContainer);
        frameLayout.addView(rootView);
        String text = title;
        View tittleview = rootView.findViewById(R.id.tittle);
        if (tittleview != null) {
            TextView tittle = (TextView) tittleview;
            tittle.setText(text);
        }
        View backview = rootView.findViewById(R.id.back);
        if (backview != null) {
            backview.setOnClickListener(new FinishOnClickListener(this));
        }

        // The list and the tip come from the same inflated layout, so both are looked up from
        // rootView.
        historyList = (ListView) rootView.findViewById(R.id.thistory_list);
        emptyTip = (TextView) rootView.findViewById(R.id.thistory_tip);

        adapter = new TradingHistoryAdapter(TradingHistoryActivity.this);
        historyList.setAdapter(adapter);


        // The loading text stays until refreshList replaces or hides it.
        emptyTip.setText("获取中...");
        String url = ApiRequests.exchangeRecordUrl;
        String requestJSON = ApiRequests.exchangeRecordRequest();
        HistoryResultCallback cb = new HistoryResultCallback(this);
        // Sent once per creation; the callback holds this activity and nothing here cancels the
        // request when the screen closes.
        new RequestTask().execute(url, requestJSON, cb);

    }
}
