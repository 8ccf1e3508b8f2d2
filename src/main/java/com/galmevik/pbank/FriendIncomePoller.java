/*
 * Runs as a background loop. While the user is logged in, it posts a friend income request, reads
 * any pushed FriendIncome object from the reply, merges it into the owner's friendList by
 * FriendId, and then sleeps. The server sets the sleep length through the Sleep field, stored in
 * the owner's shared friendPollSleepMs. The loop runs until running is cleared, which is checked
 * once per pass.
 */
package com.galmevik.pbank;

import android.text.TextUtils;

import com.galmevik.pbank.bean.FriendIncome;
import com.galmevik.pbank.http.ApiRequests;
import com.galmevik.pbank.http.HttpResult;
import com.galmevik.pbank.http.HttpUtils;
import com.galmevik.pbank.util.DebugLog;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

final class FriendIncomePoller implements Runnable {
	final UserManager owner;
	/**
	 * Set true at the start of run. Clearing it from another thread ends the loop at the next
	 * check, after the current sleep.
	 */
	public boolean running;

    FriendIncomePoller(UserManager owner) {
    	this.owner = owner;
    	this.running = false;
    }

	@Override
	public final void run() {
        this.running = true;
        while(this.running) {
        	
        	// The label lets break poll leave the request block and go straight to the sleep
        	// below.
        	poll:
        	try {
				JSONObject json;
				JSONObject friendIncomeJson;
				String friendIncomePushUrl;
				String param;
				
				if (owner.isLoggedIn())
				{
					friendIncomePushUrl = ApiRequests.friendIncomePushUrl;
					param = ApiRequests.friendIncomeRequest();
					// Uses the owner's requestTimeoutMs, which is three minutes unless changed.
					HttpResult result = HttpUtils.httpPostWithTimeout(
							friendIncomePushUrl, param, owner.requestTimeoutMs);

					if (result.statusCode == HttpURLConnection.HTTP_OK)
					{
						DebugLog.log();
						json = new JSONObject(result.htmlContents);
						friendIncomeJson = null;

						try
						{
							friendIncomeJson = json.getJSONObject("FriendIncome");
						} catch (Exception e) {
						}
						// no pushed income this round: just wait for the next poll
						if (friendIncomeJson == null)
						{
							break poll;
						}
						// Sleep is given in seconds: a value of "15" sets 15 * 1000 = 15000 ms for
						// every later pass.
						owner.friendPollSleepMs = 1000 * Integer
								.parseInt(friendIncomeJson.getString("Sleep"));
						try
						{
							// An empty FriendId means the push carries no friend entry. A missing
							// FriendId throws JSONException, which is caught just below.
							if (!TextUtils.isEmpty(friendIncomeJson.getString("FriendId")))
							{
								FriendIncome income = new FriendIncome(friendIncomeJson);
								boolean added = false;
								for (int i = 0; i < owner.friendList
										.size(); i++)
								{
									// For a known friend, the nickname is refreshed and the pushed
									// CurrentIncome is added to pendingCoins: 30 pending plus 5
									// pushed gives 35.
									if (owner.friendList.get(i).FriendId
											.equals(income.FriendId))
									{
										owner.friendList.get(i).FriendNickName = income.FriendNickName;
										DebugLog.log();
										owner.friendList
												.get(i).pendingCoins += income.CurrentIncome;
										DebugLog.log();
										added = true;
										break;
									}
								}

								// For a new friend, the pushed amount becomes its pendingCoins and
								// CurrentIncome is zeroed before the friend is appended.
								if (!added)
								{
									income.pendingCoins = income.CurrentIncome;
									income.CurrentIncome = 0;
									owner.friendList.add(income);
								}
							}
						} catch (JSONException e) {
						}
					}
				}

        	} catch (JSONException e) {
				e.printStackTrace();
			}

        	try {
				// Reached on every pass, including when logged out, on a non-200 status or after
				// break poll, so requests are spaced at least friendPollSleepMs apart.
				Thread.sleep(this.owner.friendPollSleepMs);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
        }
        
	}
	
}
