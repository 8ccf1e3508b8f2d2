package com.galmevik.pbank.bean;

import com.galmevik.pbank.ui.FriendListFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a friend-list row from JSON, storing the raw text and the caller's isParent and mode.
 * Missing keys become empty strings, except Pause, which defaults to "0", and the two counts,
 * which default to 0. In ORDER_TIME mode OrderValue is rewritten into a display label.
 */
public final class ChildUser {
	public String OrderValue;
	public String UserId;
	public String NickName;
	public String IconUrl;
	public String Sex;
	public String Pause;
	public int NewChildCount;
	public int NewTag;
	public String json;
	public boolean isParent;
	public int mode;
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	public ChildUser(JSONObject getJson,boolean isParent,int mode) {
		this.json = "";
		json = getJson.toString();
		this.isParent = isParent;
		this.mode = mode;
		try {
			Sex = getJson.getString("Sex");
		} catch (JSONException e) {
			Sex = "";
		}
		try {
			OrderValue = getJson.getString("OrderValue");
			// The date is parsed from the leading yyyy-MM-dd text; today's date becomes "今天",
			// yesterday's becomes "昨天", anything else is cut to its first 10 characters, and an
			// unparsable value becomes empty.
			if (mode == FriendListFragment.ORDER_TIME) {
				Calendar today = Calendar.getInstance();

				Calendar orderDate = Calendar.getInstance();

				orderDate.setTime(dateFormat.parse(OrderValue));
				Calendar yesterday = Calendar.getInstance();
				// On the 1st this sets DATE to 0, which the lenient Calendar rolls back to the
				// last day of the previous month, so yesterday stays correct across month and year
				// boundaries.
				yesterday.set(Calendar.DATE, today.get(Calendar.DATE) - 1);

				if (isSameDay(today, orderDate)) {
					OrderValue = "今天";
				} else if (isSameDay(yesterday, orderDate)) {
					OrderValue = "昨天";
				}else {
					OrderValue = OrderValue.substring(0, 10);
				}
			}
		} catch (JSONException e) {
			OrderValue = "";
		} catch (ParseException e) {

			e.printStackTrace();
			OrderValue = "";
		}

		try {
			NickName = getJson.getString("NickName");
		} catch (JSONException e) {
			NickName = "";
		}
		try {
			Pause = getJson.getString("Pause");
		} catch (JSONException e) {
			Pause = "0";
		}

		try {
			IconUrl = getJson.getString("IconUrl");
		} catch (JSONException e) {
			IconUrl = "";
		}

		try {
			NewChildCount = Integer.parseInt(getJson
					.getString("NewChildCount"));
		} catch (Exception e) {
			NewChildCount = 0;
		}
		try {
			NewTag = Integer.parseInt(getJson.getString("NewTag"));
		} catch (Exception e) {
			NewTag = 0;
		}

		try {
			UserId = getJson.getString("UserId");
		} catch (JSONException e) {
			UserId = "";
		}

	}

	/**
	 * Two calendars count as the same day when year and day of year both match; time of day is
	 * ignored.
	 */
	private static boolean isSameDay(Calendar cal1, Calendar cal2) {

		try {

			if (cal1.get(Calendar.YEAR) != cal2.get(Calendar.YEAR))
				return false;

			if (cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR))

				return true;

		} catch (Exception e) {

			return false;

		}

		return false;

	}

}
