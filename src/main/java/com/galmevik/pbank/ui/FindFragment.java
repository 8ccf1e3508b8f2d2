/*
 * Shows an entry screen with three entry rows and a level button. Clicks on the rows all go to
 * this fragment's onClick, which matches the clicked view by identity and opens the matching
 * screen through ProxyActivity. The target screen is named by a class-name string, and the level
 * button has its own listener.
 */
package com.galmevik.pbank.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galmevik.pbank.R;

public final class FindFragment extends Fragment implements View.OnClickListener {

    LinearLayout paihangEntry;
    LinearLayout ceyiceEntry;
    LinearLayout yaoyiyaoEntry;

    public static FindFragment newInstance() {
        Bundle args = new Bundle();
        FindFragment fragment = new FindFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View view) {

        // Identity comparison works because the same LinearLayout instances saved in onCreateView
        // were registered as click targets; any other view is ignored.
        if (view == paihangEntry) {
            ProxyActivity.start(getActivity(), "FindPaihangFragment.class");
        } else if (view == ceyiceEntry) {
            // The target is passed as a string literal, not a class reference, so these literals
            // do not change when a class is renamed.
            ProxyActivity.start(getActivity(), "FindCeyiceFragment.class");
        } else if (view == yaoyiyaoEntry) {
            ProxyActivity.start(getActivity(), "FindYaoyiyaoFragment.class");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View contentView = inflater.inflate(
                R.layout.fragment_find_layout, container, false);

        paihangEntry = (LinearLayout) contentView.findViewById(
                R.id.find_paihang);

        ceyiceEntry = (LinearLayout) contentView.findViewById(
                R.id.find_ceyice);

        yaoyiyaoEntry = (LinearLayout) contentView.findViewById(
                R.id.find_yaoyiyao);

        View levelButton = contentView.findViewById(R.id.find_level);

        // The level button uses a separate listener that holds this fragment, rather than the
        // shared onClick.
        levelButton.setOnClickListener(new FindLevelClickListener(this));

        paihangEntry.setOnClickListener(this);
        ceyiceEntry.setOnClickListener(this);
        yaoyiyaoEntry.setOnClickListener(this);

        return contentView;
    }
}
