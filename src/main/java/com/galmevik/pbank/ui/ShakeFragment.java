/*
 * Runs the shake-to-win screen. On creation it starts a ticker, handler message 2, that
 * ShakeHandler re-posts every 1.5 s to rotate recent win messages through msgSwitcher. It also
 * requests the shake record, whose reply fills needCoins, the cost text and the message list.
 * While the fragment is resumed, ShakeSensorListener runs RockRequestRunnable on a new thread for
 * a hard enough shake. Its reply returns through the handler to handleRockResult, which applies
 * the win to UserManager. The busy flag, set by the listener and cleared by the runnable, allows
 * one request at a time.
 */
package com.galmevik.pbank.ui;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;

import com.galmevik.pbank.R;
import com.galmevik.pbank.UserManager;
import com.galmevik.pbank.http.ApiRequests;
import com.galmevik.pbank.http.RequestTask;
import com.galmevik.pbank.ui.base.BaseFragment;
import com.galmevik.pbank.ui.widget.yaoyiyaotoast.YaoView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 摇一摇.
 */
public final class ShakeFragment extends BaseFragment {

    /**
     * Counts shown messages; it is incremented before each display and taken modulo the list size.
     */
    int rockIndex = 0;
    private SensorManager sensorManager = null;
    private ShakeSensorListener sensorListener;
    Vibrator vibrator = null;
    
    // 每次摇动消耗的金币数
    int needCoins = 0;
    
    // 是否正在摇动
    boolean busy = false;
    
    /**
     * Win messages shown in rotation; the list is cleared once it holds more than 50, before new
     * entries are added.
     */
    ArrayList<String> rockMessages= new ArrayList<String>();
    
    /** 飘动信息显示. */
    TextSwitcher msgSwitcher;
    
    /** 每次摇动消耗的金币数Text. */
    TextView costText;
    
    private TextView msgText1;
    private TextView msgText2;
    
    /** 摇中结果显示. */
    YaoView resultView;
    
    /**
     * Receives message 1 (shake reply) and 3 (network error) from RockRequestRunnable, and message
     * 2 (ticker) from ShakeTickRunnable.
     */
    Handler handler = new ShakeHandler(this);
    
    /**
     * A single runnable instance; each accepted shake starts it on a fresh Thread.
     */
    Runnable rockRunnable = new RockRequestRunnable(this);

    public static ShakeFragment newInstance() {
        Bundle args = new Bundle();
        
        ShakeFragment fragment = new ShakeFragment();
        fragment.setArguments(args);
        return fragment;
    }
    
    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View fragmentView = inflater.inflate(R.layout.fragment_find_yaoyiyao_layout, container, false);
        
        initTitleBar(fragmentView, "摇一摇");
            
        msgSwitcher = (TextSwitcher)fragmentView.findViewById(R.id.yaoyiyao_msg);
        costText = (TextView)fragmentView.findViewById(R.id.yaoyiyao_cost);
        
        msgText1 = (TextView)fragmentView.findViewById(R.id.yaoyiyao_msg1);
        msgText2 = (TextView)fragmentView.findViewById(R.id.yaoyiyao_msg2);
        resultView = (YaoView)fragmentView.findViewById(R.id.yaoyiyao_result);
        
        msgSwitcher.setText("");
        // needCoins is still 0 here; updateCostText rewrites this text once the record reply sets
        // it.
        costText.setText("(每次"+needCoins+"金币)");
        msgSwitcher.setInAnimation(getActivity(), R.anim.in_from_bottom);
        msgSwitcher.setOutAnimation(getActivity(), R.anim.out_from_top);

        // get the system service
        sensorManager = (SensorManager)getActivity().getSystemService(Context.SENSOR_SERVICE);
        vibrator = (Vibrator)getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        // The listener is registered only in onResume and removed in onPause.
        sensorListener = new ShakeSensorListener(this);

        // Starts the self-repeating ticker; each message 2 schedules the next one.
        handler.sendEmptyMessage(2);
        
        // The record reply goes to ShakeResultCallback. Until it sets needCoins, the sensor
        // listener ignores shakes.
        new RequestTask().execute(ApiRequests.rockRecordUrl, ApiRequests.userIdRequest(), 
                new ShakeResultCallback(this));
        
        return fragmentView;
    }

    /**
     * Applies a shake or record reply. A non-empty Error shows a toast and stops, while a missing
     * Error key counts as no error. Each later section has its own try, so a missing NeedCoins,
     * result or RockList only skips that section.
     */
    static void handleRockResult(ShakeFragment shakefragment, JSONObject obj) {
        try {
            String error = obj.getString("Error");
            if (!TextUtils.isEmpty(error)) {
                Toast.makeText(shakefragment.getActivity(), error, Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (JSONException e) {
        }
        
        try {
            shakefragment.needCoins = obj.getInt("NeedCoins");
        } catch (Exception e) {
        }
        
        try {
            String rockValue = obj.getString("RockValue");
            String rockType = obj.getString("RockType");
            
            String msg = "+"+rockValue+" "+rockType;
            shakefragment.resultView.showMsg(msg);
            // Only these two reward types change UserManager: each adds the won value and deducts
            // needCoins. Any other type is only shown.
            if (rockType.equals("经验")) {
                UserManager.getInstance().addExperience(Integer.parseInt(rockValue));
                UserManager.getInstance().deductBalance(shakefragment.needCoins);
            } else if(rockType.equals("金币")) {
                UserManager.getInstance().addCurrentIncome(Integer.parseInt(rockValue));
                UserManager.getInstance().deductBalance(shakefragment.needCoins);
            }           
        } catch (JSONException e) {
        }
        
        try {
            // The clear comes before appending, so once more than 50 are stored, the list holds
            // just this reply's entries.
            if (shakefragment.rockMessages.size() > 50) {
                shakefragment.rockMessages.clear();
            }
            JSONArray jsonarray = obj.getJSONArray("RockList");
            for (int i = 0; i < jsonarray.length(); i++) {
                String msg = jsonarray.getJSONObject(i).getString("NickName")
                        + "摇中了" + jsonarray.getJSONObject(i).getString("RockValue")
                        + jsonarray.getJSONObject(i).getString("RockType");
                shakefragment.rockMessages.add(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Ticker step. An empty list or a missing next view returns without advancing rockIndex, which
     * also avoids a modulo by zero.
     */
    static void showNextRockMessage(ShakeFragment fragment) {
        if (fragment.rockMessages.size() == 0) {
            return;
        }
        if (fragment.msgSwitcher.getNextView() == null) {
            return;
        }
        // Incremented before use, so with three messages the order shown is index 1, 2, 0, 1 and
        // so on.
        fragment.rockIndex++;
        TextView textView = (TextView) fragment.msgSwitcher.getNextView();
        textView.setText(fragment.rockMessages.get(fragment.rockIndex % fragment.rockMessages.size()));
        fragment.msgSwitcher.showNext();
    }
    
    static void updateCostText(ShakeFragment fragment) {
        fragment.costText.setText("(每次"+fragment.needCoins+"金币)");
    }
    
    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public final void onPause() {
        super.onPause();
        // Unregistered on pause, so shakes are not read while the fragment is paused.
        sensorManager.unregisterListener(sensorListener);
    }
    
    @Override
    public final void onResume() {
        super.onResume();
        sensorManager.registerListener(sensorListener,
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);
    }
}
