/*
 * Adapter for the friend rows, built from the UserManager singleton. Family members come first,
 * then positionCount empty slots, then one final row for adding places. getView reuses rows
 * through a FriendViewHolder tag and switches each row between the member info layout and the slot
 * layout. Every branch therefore sets both layouts' visibility and both badges, which clears any
 * state left over from a recycled row.
 */
package com.galmevik.pbank.ui.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.view.Gravity;

import com.galmevik.pbank.R;
import com.galmevik.pbank.UserManager;
import com.galmevik.pbank.ui.FriendListFragment;
import com.galmevik.pbank.ui.widget.CircleBadgeView;
import com.galmevik.pbank.util.DeviceUtils;
import com.galmevik.pbank.util.ImageLoader;

public final class FriendListAdapter extends BaseAdapter{
	private Context context;
	
    public FriendListAdapter(Context c) {
    	context = c;
    }

	public int getCount() {
		// There is one row per family member, one per empty slot and one final add row. For
		// example, 3 members and positionCount 2 give 6 rows: positions 0–2 are members, 3–4 are
		// empty slots and 5 is the add row.
		return UserManager.getInstance().familyMembers.size() + UserManager.getInstance().positionCount + 1;
	}

	/**
	 * Returns the position itself, boxed as an Integer, not a member object.
	 */
	public Object getItem(int item) {
		return item;
	}

	public long getItemId(int id) {
		return id;
	}

	public View getView(int position, View view, ViewGroup parent) {
		FriendViewHolder holder;
		if (null == view) {
			holder = new FriendViewHolder(this);
			// Inflated with no parent, so the root's layout params are not generated for the list.
			view = LayoutInflater.from(context).inflate(R.layout.item_friend_layout, null);
			holder.layout = view.findViewById(R.id.fitem_layout);
			holder.infoLayout = (RelativeLayout) view.findViewById(R.id.fitem_info_layout);
			holder.nameView = (TextView) view.findViewById(R.id.fitem_info_name);
			holder.tagView = (TextView) view.findViewById(R.id.fitem_info_tag);
			holder.tagIcon = (ImageView) view.findViewById(R.id.fitem_info_tagicon);
			holder.infoIcon = (ImageView) view.findViewById(R.id.fitem_info_icon);
			holder.fartherIcon = (ImageView) view.findViewById(R.id.fitem_info_isfarther);
			holder.addLayout = (RelativeLayout) view.findViewById(R.id.fitem_add_layout);
			holder.addNameView = (TextView) view.findViewById(R.id.fitem_add_name);
			holder.addIcon = (ImageView) view.findViewById(R.id.fitem_add_icon);
			holder.addClockLayout = view.findViewById(R.id.fitem_add_clocklayout);
			holder.needLevelView = (TextView) view.findViewById(R.id.fitem_add_needlevel);
			// Both badges are built once per new row and attached to its layout; later binds only
			// show, hide or change them.
			holder.newBadge = new CircleBadgeView(context, holder.layout);
			holder.countBadge = new CircleBadgeView(context, holder.layout);
			view.setTag(holder);
		}else {
			holder = (FriendViewHolder)view.getTag();
		}

		// Positions below the member count show that member. The add row is checked next, and any
		// other position is an empty slot.
		if(position < UserManager.getInstance().familyMembers.size()){
			holder.infoLayout.setVisibility(View.VISIBLE);
			holder.addLayout.setVisibility(View.GONE);
			holder.nameView.setText(UserManager.getInstance().familyMembers.get(position).NickName);
			// A Pause of "1" shows the paused icon in place of the avatar.
			if(UserManager.getInstance().familyMembers.get(position).Pause.equals("1")){
				holder.infoIcon.setImageResource(R.drawable.frienditem_zanting);
			}else {
				ImageLoader.setUserIcon(holder.infoIcon, UserManager.getInstance().familyMembers.get(position).Sex, UserManager.getInstance().familyMembers.get(position).IconUrl);
			}
			// The tag text and icon follow the member's mode. Wealth values are reformatted, while
			// friends, level and time values are shown as received.
			if(UserManager.getInstance().familyMembers.get(position).mode == FriendListFragment.ORDER_WEALTH){
				// OrderValue is parsed as a float and truncated toward zero: "1234.9" becomes 1234,
				// then gets commas. Text that is not a number throws NumberFormatException.
				String s = String.valueOf((int)Float.parseFloat(UserManager.getInstance().familyMembers.get(position).OrderValue));
				holder.tagView.setText(DeviceUtils.formatWithCommas(s));
				holder.tagIcon.setImageResource(R.drawable.ticon_wealth);
			}else if(UserManager.getInstance().familyMembers.get(position).mode == FriendListFragment.ORDER_FRIENDS){
				holder.tagView.setText(UserManager.getInstance().familyMembers.get(position).OrderValue);
				holder.tagIcon.setImageResource(R.drawable.ticon_friend);
			}else if(UserManager.getInstance().familyMembers.get(position).mode == FriendListFragment.ORDER_LEVEL){
				holder.tagView.setText(UserManager.getInstance().familyMembers.get(position).OrderValue);
				holder.tagIcon.setImageResource(R.drawable.ticon_level);
			}else if(UserManager.getInstance().familyMembers.get(position).mode == FriendListFragment.ORDER_TIME){
				holder.tagView.setText(UserManager.getInstance().familyMembers.get(position).OrderValue);
				holder.tagIcon.setImageResource(R.drawable.ticon_time);
			}
			
			// The parent marker is set both ways because the holder may come from another member's
			// row.
			if(UserManager.getInstance().familyMembers.get(position).isParent){
				holder.fartherIcon.setVisibility(View.VISIBLE);
			}else {
				holder.fartherIcon.setVisibility(View.GONE);
			}
			
			// Any positive NewTag shows a centred "NEW" badge at the top left.
			if(UserManager.getInstance().familyMembers.get(position).NewTag > 0){
				holder.newBadge.setBadgePosition(CircleBadgeView.POSITION_TOP_LEFT);
				holder.newBadge.setText("NEW");
				holder.newBadge.setGravity(Gravity.CENTER);
				holder.newBadge.show();
			}else {
				holder.newBadge.hide();
			}
			
			
			// The count badge shows the message count at the top right when it is above zero.
			if(UserManager.getInstance().familyMembers.get(position).NewChildCount > 0){
				holder.countBadge.setText(String.valueOf(UserManager.getInstance().familyMembers.get(position).NewChildCount));
				holder.countBadge.setBadgePosition(CircleBadgeView.POSITION_TOP_RIGHT);
				holder.countBadge.show();
			}else {
				holder.countBadge.hide();
			}
			
			// This must stay after the count block, so that a parent never shows the count badge,
			// whatever its NewChildCount.
			if(UserManager.getInstance().familyMembers.get(position).isParent){
				holder.countBadge.hide();
			}
			
			
		}else if(position == getCount() - 1){//扩建空位
			holder.infoLayout.setVisibility(View.INVISIBLE);
			holder.addLayout.setVisibility(View.VISIBLE);
			holder.addIcon.setImageResource(R.drawable.frienditem_add);
			holder.addNameView.setText(UserManager.getInstance().addPositionCount + "个名额");
			holder.addNameView.setText("扩建空位");
			
			// The clock layout is shown while the user's level is below the level needed. With
			// addPositionLevel 5, level 3 shows it and level 5 hides it.
			if(UserManager.getInstance().addPositionLevel <= UserManager.getInstance().level){
				holder.addClockLayout.setVisibility(View.GONE);
			}else{
				holder.addClockLayout.setVisibility(View.VISIBLE);
			}
			// Green needs both the level and the coin cost to be met. Level 5, a cost of 100 and a
			// balance of 80 stay grey.
			if(UserManager.getInstance().addPositionLevel <= UserManager.getInstance().level && UserManager.getInstance().addPositionCoin <= UserManager.getInstance().balance){
				holder.addLayout.setBackgroundResource(R.drawable.friend_item_green_bg);
			}else {
				holder.addLayout.setBackgroundResource(R.drawable.friend_item_grey_bg);
			}


			// The required level label is set on every bind, for example "Lv5".
			holder.needLevelView.setText("Lv" + UserManager.getInstance().addPositionLevel);


			// Clears badges left over from a recycled member row.
			holder.newBadge.hide();
			holder.countBadge.hide();
			
		}else {//空位
			holder.infoLayout.setVisibility(View.INVISIBLE);
			holder.addLayout.setVisibility(View.VISIBLE);
			// Empty slots are always grey and never show the clock layout.
			holder.addLayout.setBackgroundResource(R.drawable.friend_item_grey_bg);
			holder.addIcon.setImageResource(R.drawable.frienditem_kongwei);
			holder.addNameView.setText("邀请好友");
			holder.addClockLayout.setVisibility(View.GONE);
			holder.newBadge.hide();
			holder.countBadge.hide();
		}
		
		return view;
	}

}
