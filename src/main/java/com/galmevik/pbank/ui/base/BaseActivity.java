/*
 * Base activity that handles HTTP request callbacks for its subclasses. It builds a RequestManager
 * in onCreate, sends jobs through it with a packed id, shows progress when a request starts and
 * hides it when the request finishes. It toasts when a result is null or has a status other than
 * 200. It also registers itself with the application. On KitKat and later it makes the status bar
 * translucent and sizes a placeholder view to the status bar height.
 */
package com.galmevik.pbank.ui.base;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.galmevik.pbank.AdotApplication;
import com.galmevik.pbank.R;
import com.galmevik.pbank.http.HttpResult;
import com.galmevik.pbank.http.RequestCallback;
import com.galmevik.pbank.http.RequestJob;
import com.galmevik.pbank.http.RequestManager;
import com.galmevik.pbank.util.DebugLog;

public abstract class BaseActivity extends FragmentActivity implements RequestCallback{
    RequestManager presenter;

    @Override
    public final void onStarted(int id) {
    	try {
    		presenter.showProgress();
	    } catch (Exception e) {
	    }
    }
    
    @Override
    public void onResult(int id, int type, HttpResult result) {
    	
    	if(result == null) {
    		DebugLog.log();
    		try {
    			Toast.makeText(BaseActivity.this, "result==null", Toast.LENGTH_SHORT).show();
    		} catch (Exception e) {
    		}
    	} else if (result != null && result.statusCode != 200) {
    		DebugLog.log();
    		try {
    			Toast.makeText(BaseActivity.this, "StatusCode=" + result.statusCode, Toast.LENGTH_SHORT).show();
    		} catch (Exception e) {
    		}
    	}
    }
    
    public final void sendRequest(int requestId, int clazz, RequestJob job) {
    	// Packs clazz into the high 16 bits and requestId into the low 16, so clazz 2 with
    	// requestId 5 gives 0x20005 (131077). A requestId above 0xffff loses its upper bits, and a
    	// clazz above 0x7fff reaches the sign bit.
    	presenter.execute(clazz << 16 | 0xffff & requestId, job);
    		
    }
    
    @Override
    public final void onFinished(int id) {
    	presenter.hideProgress();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	AdotApplication.addActivity(this);
	    // The presenter only exists from here on, so sendRequest and onFinished must not run
	    // before onCreate.
	    presenter = new RequestManager(this);
        super.onCreate(savedInstanceState);
    }


    @Override
    public void setContentView(int layoutResID) {
	    super.setContentView(layoutResID);
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
	        Window window = getWindow();
	        window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
	                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

	        Context context = getBaseContext();
	        int statusBarHeight = 0;
	        // Reads the platform status_bar_height dimension. If the lookup finds nothing, resId
	        // is 0 and the placeholder gets height 0.
	        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
	        if (resId > 0)
	            statusBarHeight = context.getResources().getDimensionPixelSize(resId);

	        // Only layouts that contain a statusbar_layout view are resized; other layouts get
	        // just the translucent flag.
	        View statusbar = findViewById(R.id.statusbar_layout);
	        if (statusbar != null) {
	        	ViewGroup.LayoutParams param = statusbar.getLayoutParams();
	            if (param != null) {
	                param.height = statusBarHeight;
	            }
	        }
	    }
    }
    
 


    
}
