/*
 * Shows one friend's earnings detail. onCreate reads the friend id, sex and parent flag from the
 * intent that start builds, sets up the pager and fires a RequestTask for the friend's first page.
 * parseFriendDetail copies a JSON reply into the activity's fields and splits the children into
 * pages of nine. refreshUI then pushes those fields into the tip text, the income total and the
 * current pager page. The fields are shared package state, so parsing has to finish before
 * refreshUI reads them.
 */
package com.galmevik.pbank.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galmevik.pbank.R;
import com.galmevik.pbank.http.ApiRequests;
import com.galmevik.pbank.http.RequestTask;
import com.galmevik.pbank.ui.base.BaseActivity;
import com.galmevik.pbank.ui.widget.FriendDetailView;
import com.galmevik.pbank.util.DebugLog;
import com.galmevik.pbank.util.DeviceUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendDetailActivity extends BaseActivity {

	private TextView tipView;
	private TextView totalIncomeView;
	private ViewPager viewPager;
	private String friendId;

	/**
	 * pageCount starts at one so the pager has a page before any reply is parsed.
	 */
	int pageCount = 1, childCount;
	ArrayList<FriendInfo>[] childPages = new ArrayList[1024];
	FriendInfo friendInfo;
	public String createTime;
	String totalIncome = "0", sex;
	boolean isParent = false;
	FriendDetailView[] pageViews = new FriendDetailView[1024];

	private PagerAdapter pagerAdapter = new FriendDetailPagerAdapter(this);

	/**
	 * Picks one of four tip texts by whether the friend has children and whether friendInfo has
	 * been parsed yet. The pager is notified first so it can rebuild its pages. Then only the view
	 * stored for the current item, if there is one, is updated with that page's children.
	 */
	final void refreshUI() {
		if (childCount == 0) {
			if (friendInfo != null) {
				tipView.setText(friendInfo.nickName + "累计帮你赚了");
			} else {
				tipView.setText("累计帮你赚了");
			}
		} else {
			if (friendInfo != null) {
				tipView.setText(friendInfo.nickName + "和Ta的" + childCount + "个好友累计帮你赚了");
			} else {
				tipView.setText("和Ta的" + childCount + "个好友累计帮你赚了");
			}
		}
		totalIncomeView.setText(DeviceUtils.formatWithCommas(totalIncome));
		pagerAdapter.notifyDataSetChanged();
		if (pageViews[viewPager.getCurrentItem()] != null) {
			pageViews[viewPager.getCurrentItem()].updataUI(friendInfo,
					childPages[viewPager.getCurrentItem()], createTime,
					viewPager.getCurrentItem(), isParent);
		}
	}

	public static void start(Activity activity, String id, String sex,
			boolean isParent) {
		Intent intent = new Intent(activity, FriendDetailActivity.class);
		intent.putExtra("extra", id);
		intent.putExtra("sex", sex);
		intent.putExtra("isParent", isParent);
		activity.startActivity(intent);
	}

	static void parseFriendDetail(FriendDetailActivity activity, JSONObject object) {
		int i = 0;
		DebugLog.log();
		try {
			activity.createTime = object.getString("CreateTime");
		} catch (JSONException e) {
			e.printStackTrace();
			activity.createTime = "";
		}
		try {
			// The income is parsed as a float and cast to int, which drops the fraction toward
			// zero: "12.7" becomes "12".
			activity.totalIncome = String.valueOf((int) Float.parseFloat(object
					.getString("TotalIncome")));
		} catch (JSONException e) {
			e.printStackTrace();
			activity.totalIncome = "0";
		}
		try {
			activity.childCount = Integer.parseInt(object.getString("ChildCount"));
			// Nine children fill a page, and one more page is added for a remainder or for no
			// children: 20 gives 2 full pages plus 1, so 3; 0 gives 1.
			activity.pageCount = activity.childCount / 9;
			if (activity.childCount % 9 > 0 || activity.childCount == 0) {
				activity.pageCount++;
			}
		} catch (JSONException e) {
			activity.childCount = 0;
			e.printStackTrace();
		}
		activity.friendInfo = new FriendInfo(activity, object);
		activity.friendInfo.sex = activity.sex;
		// Children are grouped into pages of nine entries each.
		ArrayList<FriendInfo> list = new ArrayList<>();
		try {
			JSONArray childArray = object.getJSONArray("ChildList");
			// Each page index is i / 9. A list is stored once it reaches nine entries and a fresh
			// one is started, and the last child stores the partly filled list and returns. With
			// 20 children, 0 to 8 go to page 0, 9 to 17 to page 1 and 18 to 19 to page 2. An empty
			// array stores nothing.
			for (; i < childArray.length(); i++) {
				list.add(new FriendInfo(activity, childArray.getJSONObject(i)));
				if (i == childArray.length() - 1) {
					activity.childPages[i / 9] = list;
					return;
				}
				if (list.size() == 9) {
					activity.childPages[i / 9] = list;
					list = new ArrayList<>();
				}
			}
			return;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initTitleBar(String title) {
		View titleView = findViewById(R.id.tittle);
		if (titleView != null) {
			((TextView) titleView).setText(title);
		}
		View backView = findViewById(R.id.back);
		if (backView != null) {
			backView.setOnClickListener(new CloseClickListener(this));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_frienddetail_layout);
		initTitleBar("好友详情");

		tipView = (TextView) findViewById(R.id.fdetail_tip);
		totalIncomeView = (TextView) findViewById(R.id.fdetail_totalincome);
		viewPager = (ViewPager) findViewById(R.id.fdetail_viewpager);

		friendId = getIntent().getStringExtra("extra");
		sex = getIntent().getStringExtra("sex");
		isParent = getIntent().getBooleanExtra("isParent", false);
		// A parent gets a second title call, which replaces the title text set above.
		if (isParent) {
			initTitleBar("邀请人详情");
		}
		if (TextUtils.isEmpty(friendId)) {
			finish();
		}
		viewPager.setAdapter(pagerAdapter);
		new RequestTask().execute(ApiRequests.friendInfoUrl,
				ApiRequests.friendPageRequest(friendId, 1),
				new FriendDetailCallback(this));
		// This runs before the reply arrives, so the screen first shows the defaults: a total of 0
		// and the tip without a nickname.
		refreshUI();
	}
}
