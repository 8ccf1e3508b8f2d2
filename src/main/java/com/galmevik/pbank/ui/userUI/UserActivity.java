/*
 * Hosts the account screens as fragments in one container: login, register, password reset and
 * several user pages. The screen is chosen by a string tag from the intent extra, or login by
 * default. showFragment reuses a fragment already registered under the tag or creates one, then
 * replaces the container and pushes the tag onto the back stack. HTTP results from onResult and
 * some activity results are passed on to the login or reset fragment, found by tag. Back closes
 * the activity when one stack entry or none is left, and also closes the navigator when no user is
 * logged in.
 */
package com.galmevik.pbank.ui.userUI;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.galmevik.pbank.R;
import com.galmevik.pbank.UserManager;
import com.galmevik.pbank.http.HttpResult;
import com.galmevik.pbank.ui.LoadingActivity;
import com.galmevik.pbank.ui.NavigatorActivity;
import com.galmevik.pbank.ui.base.BaseActivity;
import com.galmevik.pbank.ui.base.BaseFragment;
import com.galmevik.pbank.util.DebugLog;

public class UserActivity extends BaseActivity {

    private static final String TAG = UserActivity.class.getSimpleName();

    public static int REQUEST_CODE_USER = 1000;

    private static String EXTRA_DATA_KEY = "EXTRA_DATA";

    /**
     * finish always sets RESULT_OK, so this caller gets OK however the screen closes.
     */
    public static void start(Activity context, int requestCode) {
        Intent intent = new Intent(context, UserActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Uses plain startActivity, so the RESULT_OK from finish reaches no caller. The tag must be
     * one that showFragment knows, otherwise an empty Fragment is shown.
     */
    public static void startWithData(Activity context, String tag) {
        Intent intent = new Intent(context, UserActivity.class);
        intent.putExtra(EXTRA_DATA_KEY, tag);
        context.startActivity(intent);
    }

    /**
     * Request type 300 goes to the login fragment and 301 to the reset-password fragment; if that
     * fragment isn't attached the result is dropped, and any other type goes only to the base
     * class.
     */
    @Override
    public final void onResult(int requestType, int requestCode, HttpResult result) {
        super.onResult(requestType, requestCode, result);
        DebugLog.e();
        switch (requestType) {
            case 300: {
                BaseFragment fragment = (BaseFragment) this.getSupportFragmentManager()
                        .findFragmentByTag(LoginFragment.TAG);
                if (fragment != null)
                    fragment.onResult(requestType, requestCode, result);
            }
                break;
            case 301: {
                BaseFragment fragment = (BaseFragment) this.getSupportFragmentManager()
                        .findFragmentByTag(ResetPwdFragment.TAG);
                if (fragment != null)
                    fragment.onResult(requestType, requestCode, result);
            }
                break;
        }
    }

    /**
     * Reuses the fragment already registered under the tag, otherwise creates one from the tag,
     * and always pushes the change onto the back stack.
     */
    public final void showFragment(String tag, boolean addToBackStack) {
        // hide input method
        View focusView = getWindow().peekDecorView();
        // peekDecorView returns null while the window has no decor yet, and then there is no
        // keyboard to hide.
        if (null != focusView) {
            InputMethodManager inputMethodManager = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
        }

        FragmentManager fragmentManager = this.getSupportFragmentManager();
        // try find fragment in fragment manager first
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        // create fragment if not already in manager
        if (fragment == null) {
            // Some tags are TAG constants and others are literal strings that don't always match
            // the class created; for example "LevelAndExpFragment.class" creates
            // UserLevelFragment. An unknown tag falls through to an empty Fragment.
            if (tag.equals(LoginFragment.TAG)) {
                fragment = LoginFragment.newInstance();
            } else if (tag.equals("RegisterFragment.class")) {
                fragment = RegisterFragment.newInstance();
            } else if (tag.equals(ResetPwdFragment.TAG)) {
                fragment = ResetPwdFragment.newInstance();
            } else if (tag.equals("MyChanpinFragment.class")) {
                fragment = MyChanpinFragment.newInstance();
            } else if (tag.equals("LevelAndExpFragment.class")) {
                fragment = UserLevelFragment.newInstance();
            } else if (tag.equals("HelpFragment.class")) {
                fragment = HelpFragment.newInstance();
            } else if (tag.equals("TradingcenterFragment.class")) {
                fragment = TradingCenterFragment.newInstance();
            } else if (tag.equals("MyWealthFragment.class")) {
                fragment = WealthFragment.newInstance();
            } else {
                fragment = new Fragment();
            }
        }

        // The tag given to replace is what findFragmentByTag matches later; each call adds one
        // back-stack entry, and onKeyDown counts those entries.
        FragmentTransaction transaction = fragmentManager.beginTransaction().replace(
                R.id.fragmentContainer, fragment, tag);
        transaction.addToBackStack(tag);
        transaction.commit();
    }

    @Override
    public void finish() {
        setResult(Activity.RESULT_OK);
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // forward these results to the login fragment
        if (requestCode == 11101
                || requestCode == 10102
                || requestCode == 60001) {
            // Codes 11101, 10102 and 60001 are passed to the login fragment, if attached, before
            // the base handling below.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(LoginFragment.TAG);
            if (fragment != null)
                fragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_layout);
        // A recreated screen has its fragments and back stack restored already.
        if (savedInstanceState != null) {
            return;
        }

        // Set only by startWithData; a plain start has no extra and opens login.
        String startTag = this.getIntent().getStringExtra(EXTRA_DATA_KEY);
        if (null != startTag) {
            this.showFragment(startTag, true);
        } else {
            this.showFragment(LoginFragment.TAG, true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DebugLog.e();
            // One entry means only the first fragment is left; for example, login then register
            // gives 2, so back pops to login, and a second back closes the activity.
            int backStackCount = this.getSupportFragmentManager().getBackStackEntryCount();
            if (backStackCount <= 1) {
                this.finish();

                // Also closes the navigator through its static instance when no user is logged in,
                // so the app doesn't return to it signed out.
                if(null != NavigatorActivity.instance && !UserManager.getInstance().isLoggedIn()){
                    NavigatorActivity.instance.finish();
                }
                return true;

            } else {
                // The pop happens immediately, and returning false reports the key as not
                // consumed.
                this.getSupportFragmentManager().popBackStackImmediate();
                return false;
            }
        }
        return false;
    }
    @Override
    protected void onResume() {
        super.onResume();
        DebugLog.e();
        // Closes this screen when a user is logged in but LoadingActivity.guideCompleted is false,
        // the flag the logout row of ModifyUserInfoActivity clears.
        if(!LoadingActivity.guideCompleted&&UserManager.getInstance().isLoggedIn()){
            this.finish();
        }
    }
}
