/*
 * Shows one member's detail card: a header for the parent member and up to nine child slots in the
 * inflated layout. initView shows the loading panel. updataUI hides that panel, then fills the
 * header and the child slots. The slots are found by tag, sized once from a level-chosen row of
 * the shap table and then cached in mChild.
 */
package com.galmevik.pbank.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmevik.pbank.R;
import com.galmevik.pbank.ui.FriendInfo;
import com.galmevik.pbank.util.DeviceUtils;
import com.galmevik.pbank.util.ImageLoader;

import java.util.ArrayList;

public class FriendDetailView extends FrameLayout {
	RelativeLayout re_detail;
	LinearLayout lin_pb;

	/**
	 * Scale factors for child icons and text; every entry of every shap row is one of these three
	 * values.
	 */
	private float[] Size = { 0.63f, 0.54f, 0.45f };
	/**
	 * Cache of child slot views found by tags lin_0 to lin_8; childs must hold at most nine
	 * entries or the indexing throws.
	 */
	private View[] mChild = new View[9];
	private float[][] shap = { { Size[2], Size[1], Size[2], Size[1], Size[1],
			Size[0], Size[0], Size[0], Size[1] },
			{ Size[2], Size[0], Size[1], Size[2], Size[2], Size[1], Size[0],
					Size[2], Size[0] },
			{ Size[0], Size[2], Size[1], Size[2], Size[2], Size[1], Size[2],
					Size[0], Size[2] },
			{ Size[0], Size[0], Size[2], Size[0], Size[1], Size[1], Size[2],
					Size[2], Size[0] } };

	public FriendDetailView(Context context) {
		super(context);
		// The context must be an Activity; its inflater adds frienddetail_layout as children of
		// this frame.
		Activity activity = (Activity) context;
		activity.getLayoutInflater().inflate(R.layout.frienddetail_layout, this);
		re_detail = (RelativeLayout) findViewById(R.id.fridetail_info_layout);
		lin_pb = (LinearLayout) findViewById(R.id.fridetail_loading_layout);

	}

	public void initView() {
		lin_pb.setVisibility(VISIBLE);
	}

	public void updataUI(FriendInfo parent, ArrayList<FriendInfo> childs, String time,
			int level, boolean isInviterLevel) {
		lin_pb.setVisibility(GONE);
		try {
			// Keeps the first ten characters; a shorter string or null throws and is swallowed, so
			// the text shows the value as is, or as "null".
			time = time.substring(0, 10);
		} catch (Exception e) {
		}
		((TextView) findViewById(R.id.fridetail_time)).setText("注册时间:"
				+ time);
		if (parent != null) {
			ImageLoader.setUserIcon(
					(ImageView) findViewById(R.id.fridetail_parent_icon),
					parent.sex, parent.iconUrl);
			((TextView) findViewById(R.id.fridetail_parent_name))
					.setText(parent.nickName);
			((TextView) findViewById(R.id.fridetail_parent_level))
					.setText(" LV" + parent.level);
			// Parsed as a float and then truncated: "1234.9" becomes 1234 before comma formatting;
			// a non-numeric value throws out of this method.
			int totalBal = (int) Float.parseFloat(parent.totalIncome);
			String str = "<font color='#a3a3a3'>帮赚</font><font color='#fb4912'>"
					+ DeviceUtils.formatWithCommas(totalBal + "")
					+ "</font><font color='#a3a3a3'></font>";
			((TextView) findViewById(R.id.fridetail_parent_coin))
					.setText(Html.fromHtml(str));
			str = "<font color='#a3a3a3'>财富:</font><font color='#e1ab47'>"
					+ DeviceUtils.formatWithCommas(parent.balance + "")
					+ "</font><font color='#a3a3a3'></font>";
			((TextView) findViewById(R.id.fridetail_parent_balance))
					.setText(Html.fromHtml(str));
			if (isInviterLevel) {
				TextView tv = (TextView) findViewById(R.id.fridetail_msg);
				tv.setText("(" + parent.nickName + "是你的邀请人，不显示Ta的好友)");
				tv.setVisibility(VISIBLE);
			} else {
				findViewById(R.id.fridetail_msg).setVisibility(GONE);
			}
		}
		if (childs != null) {
			for (int i = 0; i < childs.size(); i++) {
				// Sizing runs only the first time a slot is used, so a later call with another
				// level keeps the earlier sizes.
				if (mChild[i] == null) {
					mChild[i] = findViewWithTag("lin_" + i);
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mChild[i]
							.findViewWithTag("icon_" + i).getLayoutParams();
					// The row is level % 3: level 4 picks row 1, where slot 1 scales by 0.63,
					// giving an icon 0.63 times the 100 base from dip2px and text of 0.63 × 23 =
					// 14.49 sp.
					params.width = (int) (DeviceUtils.dip2px(getContext(), 100f) * shap[level
							% Size.length][i]);
					params.height = (int) (DeviceUtils.dip2px(getContext(), 100f) * shap[level
							% Size.length][i]);
					((TextView) mChild[i].findViewWithTag("name_" + i))
							.setTextSize(shap[level % Size.length][i] * 23f);
					((TextView) mChild[i].findViewWithTag("level_" + i))
							.setTextSize(shap[level % Size.length][i] * 23f);
					((TextView) mChild[i].findViewWithTag("cion_" + i))
							.setTextSize(shap[level % Size.length][i] * 23f);
				}
				ImageLoader.setUserIcon(
						(ImageView) mChild[i].findViewWithTag("icon_" + i),
						childs.get(i).sex, childs.get(i).iconUrl);
				((TextView) mChild[i].findViewWithTag("name_" + i))
						.setText(childs.get(i).nickName);
				((TextView) mChild[i].findViewWithTag("level_" + i))
						.setText(" LV " + childs.get(i).level);
				int totalBal = (int) Float
						.parseFloat(childs.get(i).totalIncome);
				String str = "<font color='#a3a3a3'>帮赚 </font><font color='#fb4912'>"
						+ DeviceUtils.formatWithCommas(totalBal + "")
						+ "</font><font color='#a3a3a3'></font>";
				((TextView) mChild[i].findViewWithTag("cion_" + i))
						.setText(Html.fromHtml(str));
				str = "<font color='#a3a3a3'>财富:</font><font color='#e1ab47'>"
						+ DeviceUtils.formatWithCommas(childs.get(i).balance
								+ "")
						+ "</font><font color='#a3a3a3'> 金币</font>";
				((TextView) mChild[i].findViewWithTag("balance_" + i))
						.setText(Html.fromHtml(str));
				// The balance line is filled and then hidden, so each child shows only icon, name,
				// level and earnings; slots past childs.size() keep whatever they held before.
				mChild[i].findViewWithTag("balance_" + i).setVisibility(
						View.GONE);
			}
		}
	}
}
