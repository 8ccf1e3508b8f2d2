/*
 * Builds a test screen whose start button launches a background request and whose share button
 * opens a share dialog anchored to the bottom of the screen. onCreateView inflates the layout,
 * caches its views in package-private fields and wires small listener classes. Each listener holds
 * this fragment and reads or writes those fields directly. ResultFetcher, kept in testRunnable,
 * sets the testing flag and hands a parsed reply to TestResultPoster on the UI thread.
 * TestResultPoster fills the result views and the four share fields that the share listeners later
 * read. The dialog is built once per onCreateView and is then shown and dismissed repeatedly.
 */
package com.galmevik.pbank.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevik.pbank.R;
import com.galmevik.pbank.ui.base.BaseFragment;
import com.galmevik.pbank.ui.widget.FindView;
import com.galmevik.pbank.util.DeviceUtils;

public final class FindCeyiceFragment extends BaseFragment {

    /**
     * These fields are package-private so the listener classes in this package can reach them
     * directly.
     */
    TextView tipText;
    LinearLayout testingLayout;
    LinearLayout testResultLayout;
    TextView yearIncomeText;
    TextView testTipText;
    FindView testingView;
    Dialog shareDialog;
    Button startButton;
    private Button shareButton;

    TextView mySpaceText;
    TextView friendSpaceText;
    LinearLayout resultLayout;

    /**
     * ResultFetcher sets this true when a request starts, and TestResultPoster sets it false when
     * a parsed reply arrives; while it is true, StartTestListener shows a toast instead of
     * starting another thread.
     */
    public boolean testing = false;

    public static FindCeyiceFragment newInstance() {
        Bundle args = new Bundle();
        FindCeyiceFragment fragment = new FindCeyiceFragment();
        fragment.setArguments(args);
        return fragment;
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
                R.layout.fragment_find_ceyice_layout, container, false);

        initTitleBar(contentView, "测一测");

        startButton = (Button) contentView.findViewById(R.id.ceyice_start);

        mySpaceText = (TextView) contentView.findViewById(R.id.ceyice_myspace);

        friendSpaceText = (TextView) contentView.findViewById(
                R.id.ceyice_friendspace);

        resultLayout = (LinearLayout) contentView.findViewById(
                R.id.ceyice_result_layout);

        tipText = (TextView) contentView.findViewById(R.id.ceyice_tip);

        testingLayout = (LinearLayout) contentView.findViewById(
                R.id.ceyice_testing_layout);

        testResultLayout = (LinearLayout) contentView.findViewById(
                R.id.ceyice_testresult_layout);

        yearIncomeText = (TextView) contentView.findViewById(
                R.id.ceyice_yearincome);

        testTipText = (TextView) contentView.findViewById(
                R.id.ceyice_testtip);

        testingView = (FindView) contentView.findViewById(
                R.id.ceyice_testing);

        shareButton = (Button) contentView.findViewById(R.id.ceyice_share);

        shareDialog = new Dialog(getActivity(), R.style.mydialog);
        View shareContentView = getActivity().getLayoutInflater().inflate(
                R.layout.view_share_ceyice_layout, null);
        shareContentView.findViewById(R.id.share_close).setOnClickListener(
                new CloseShareListener(this));
        shareContentView.findViewById(R.id.share_qq).setOnClickListener(
                new ShareQqClickListener(this));
        shareContentView.findViewById(R.id.share_zone).setOnClickListener(
                new ShareZoneClickListener(this));
        shareContentView.findViewById(R.id.share_wx).setOnClickListener(
                new ShareWxClickListener(this));
        shareContentView.findViewById(R.id.share_quan).setOnClickListener(
                new ShareQuanClickListener(this));

        Window window = shareDialog.getWindow();
        // requestFeature has to run before setContentView further down, or the window throws.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawableResource(R.drawable.bg_null);
        // The window is screen-sized with bottom gravity, so this 310 dp top padding, converted to
        // pixels by dip2px, pushes the dialog content down the screen.
        window.getDecorView().setPadding(
                0, DeviceUtils.dip2px(getActivity(), 310.0F), 0, 0);
        WindowManager.LayoutParams attrs = window.getAttributes();
        // The size comes from NavigatorActivity's static fields, which must already hold the
        // screen size when this view is created.
        attrs.width = NavigatorActivity.screenWidth;
        attrs.height = NavigatorActivity.screenHeight;
        attrs.gravity = Gravity.BOTTOM;
        window.setAttributes(attrs);
        shareDialog.setContentView(shareContentView);
        // Touches outside the panel don't close it; it closes through the close control or after a
        // share choice.
        shareDialog.setCanceledOnTouchOutside(false);
        shareButton.setOnClickListener(new ShareDialogShowListener(this));

        startButton.setOnClickListener(new StartTestListener(this));

        return contentView;
    }

    /**
     * One Runnable instance is reused, and each start click wraps it in a new Thread.
     */
    Runnable testRunnable = new ResultFetcher(this);

    /**
     * TestResultPoster fills these from the reply JSON, and they stay null until a successful
     * reply has been handled.
     */
    String shareIcon;
    String shareTitle;
    String shareContent;
    String shareUrl;

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The null check covers onDestroy running when onCreateView never assigned testingView.
        if (testingView != null) {
            testingView.pause();
        }
    }

}
