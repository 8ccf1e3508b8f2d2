/*
 * Shows one fragment chosen by a string extra. start() puts the name into the intent, and onCreate
 * maps three known names to their fragments, using an empty Fragment for any other name. A null
 * name adds nothing.
 */
package com.galmevik.pbank.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import com.galmevik.pbank.R;
import com.galmevik.pbank.ui.base.BaseActivity;

public class ProxyActivity extends BaseActivity {

    private static String extraDataKey = "EXTRA_DATA";

    public static void start(Context context, String extraData) {
        Intent intent = new Intent(context, ProxyActivity.class);
        intent.putExtra(extraDataKey, extraData);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_layout);
        String className = getIntent().getStringExtra(extraDataKey);
        FragmentManager fm = getSupportFragmentManager();
        // Checking the container first makes a recreated screen reuse its restored fragment
        // instead of adding a second one.
        Fragment fragment = fm.findFragmentById(R.id.fragmentContainer);
        if (fragment == null && className != null) {
            if(className.equals("FindCeyiceFragment.class")){
                fragment = FindCeyiceFragment.newInstance();
            }else if(className.equals("FindPaihangFragment.class")){
                fragment = FindPaihangFragment.newInstance();
            }else if(className.equals("FindYaoyiyaoFragment.class")){
                fragment = ShakeFragment.newInstance();
            }else {
                fragment = new Fragment();
            }
            fm.beginTransaction().add(R.id.fragmentContainer, fragment)
                    .commit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen. Every key returns false without calling super, so the base
        // activity's own key handling is skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }
}
