package com.galmevik.pbank.ui.userUI;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One wealth row parsed from JSON; missing keys become empty strings.
 */
final class WealthRecord {
	final WealthFragment fragment;
	String month;
	String dateLabel;
	String appCoins;
	String friendCoins;
	String payCoins;
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	public WealthRecord(WealthFragment f, JSONObject json) {
		this.fragment=f;
		try {
			friendCoins = json.getString("FriendCoins");
		} catch (JSONException e1) {
			friendCoins = "";
		}
		try {
			Calendar calendar=Calendar.getInstance();
			Calendar calendar2=Calendar.getInstance();
			String dateString = json.getString("Date");
			calendar2.setTime(dateFormat.parse(dateString));
			// Calendar.MONTH counts from 0, hence the +1.
			month =  new StringBuilder().append(calendar2.get(Calendar.MONTH)+1).append("月").toString();
			Calendar calendar3=Calendar.getInstance();
			// Day 0 rolls back to the last day of the previous month under the default lenient
			// Calendar, so this still means yesterday on the first of a month.
			calendar3.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 1);
			// Older dates drop the leading "yyyy-" and show as "MM-dd".
			if(isSameDay(calendar, calendar2)){
				dateLabel="今天";
			}else if(isSameDay(calendar3, calendar2)){
				dateLabel="昨天";
			} else
			dateLabel = dateString.substring(5);
		} catch (JSONException | ParseException e) {
			month="";
			dateLabel="";
		}
		try {
			appCoins = json.getString("AppCoins");
		} catch (JSONException e1) {
			appCoins = "";
		}
		try {
			payCoins = json.getString("PayCoins");
		} catch (JSONException e1) {
			payCoins = "";
		}
	}

	/**
	 * Compares year and day of year only, so the time of day is ignored.
	 */
	private static boolean isSameDay(Calendar first, Calendar second) {
		try {
			if (first.get(Calendar.YEAR) != second
					.get(Calendar.YEAR))
				return false;
			if (first.get(Calendar.DAY_OF_YEAR) == second
					.get(Calendar.DAY_OF_YEAR)) {
				return true;
			} else
				return false;
		} catch (Exception e) {
			return false;
		}
	}

}
