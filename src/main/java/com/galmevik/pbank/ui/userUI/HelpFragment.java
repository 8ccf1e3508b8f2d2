/*
 * Shows the customer-help screen: a title bar and a list with a header view above rows that
 * HelpAdapter fills from a pair of string-array resources.
 */
package com.galmevik.pbank.ui.userUI;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galmevik.pbank.R;
import com.galmevik.pbank.ui.base.BaseFragment;

public final class HelpFragment extends BaseFragment {

    private String title = "客服帮助";
    private ListView listView;

    /**
     * Creates the fragment with an empty argument bundle.
     */
    public static HelpFragment newInstance() {
        Bundle bundle = new Bundle();
        HelpFragment fragment = new HelpFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_help_layout, container, false);
        initTitleBar(view, title);

        listView = (ListView) view.findViewById(R.id.help_listview);
        View headerView = inflater.inflate(R.layout.item_helptop_layout, null);
        // The header is added before setAdapter because older ListView versions throw if
        // addHeaderView is called after an adapter is set.
        listView.addHeaderView(headerView);
        listView.setAdapter(new HelpAdapter(this, R.array.helptittles, R.array.helpdocment));

        return view;
    }
}
