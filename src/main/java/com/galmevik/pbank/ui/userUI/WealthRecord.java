/*
 * One wealth-history record parsed from a JSON object. Each amount is kept as a string and becomes
 * "" if its key is missing. The "Date" value is read as yyyy-MM-dd and turns into a month label
 * and a day label, which WealthAdapter uses for grouping and display.
 */
package com.galmevik.pbank.ui.userUI;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

final class WealthRecord {
	final WealthFragment fragment;
	String month;
	String dateLabel;
	String appCoins;
	String friendCoins;
	String payCoins;
	/**
	 * Each record creates its own formatter.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	public WealthRecord(WealthFragment f, JSONObject json) {
		this.fragment=f;
		try {
			friendCoins = json.getString("FriendCoins");
		} catch (JSONException e) {
			friendCoins = "";
		}
		try {
			Calendar today=Calendar.getInstance();
			Calendar recordDay=Calendar.getInstance();
			String dateString = json.getString("Date");
			recordDay.setTime(dateFormat.parse(dateString));
			// Calendar.MONTH counts from 0, so a March date gives 2 + 1 and the label "3月".
			month =  new StringBuilder().append(recordDay.get(Calendar.MONTH)+1).append("月").toString();
			Calendar yesterday=Calendar.getInstance();
			// Calendar is lenient by default, so on the 1st the day becomes 0 and rolls back to
			// the last day of the previous month.
			yesterday.set(Calendar.DAY_OF_MONTH, today.get(Calendar.DAY_OF_MONTH) - 1);
			// Today gets "今天", yesterday gets "昨天", and any other day keeps the date after
			// "yyyy-", i.e. "MM-dd".
			if(isSameDay(today, recordDay)){
				dateLabel="今天";
			}else if(isSameDay(yesterday, recordDay)){
				dateLabel="昨天";
			} else
			dateLabel = dateString.substring(5);
		} catch (JSONException | ParseException e) {
			// A missing or unparsable date blanks both labels. All blank-month records then count
			// as one month in WealthAdapter.
			month="";
			dateLabel="";
		}
		try {
			appCoins = json.getString("AppCoins");
		} catch (JSONException e) {
			appCoins = "";
		}
		try {
			payCoins = json.getString("PayCoins");
		} catch (JSONException e) {
			payCoins = "";
		}
	}

	/**
	 * Two calendars count as the same day when both the year and the day-of-year match. Any
	 * exception counts as no match.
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
