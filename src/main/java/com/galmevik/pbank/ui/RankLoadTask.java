/*
 * Loads one page of one leaderboard in the background and merges it into the FindPaihangFragment's
 * per-category arrays on the UI thread. The execute call supplies category, page and load mode, in
 * that order. onPostExecute stores the defeat rate and position, then replaces (mode 0) or appends
 * to (mode 1) that category's RankItems. Finally it asks the fragment to refresh that category's
 * header.
 */
package com.galmevik.pbank.ui;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.galmevik.pbank.http.ApiRequests;
import com.galmevik.pbank.http.HttpResult;
import com.galmevik.pbank.http.HttpUtils;
import com.galmevik.pbank.util.DebugLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取排行榜任务.
 */
final class RankLoadTask extends AsyncTask {
    final FindPaihangFragment owner;
    int category;
	int page;
	int loadMode;
    
    RankLoadTask(FindPaihangFragment findpaihangfragment) {
        super();
        owner = findpaihangfragment;
    }
    
    @Override
    protected final Object doInBackground(Object params[]) {
        Integer args[] = (Integer[])params;
        category = args[0].intValue();
        page = args[1].intValue();
        loadMode = args[2].intValue();
        
        HttpResult result = HttpUtils.httpPostWithDefaultTimeout(
            ApiRequests.rankListUrl, 
            ApiRequests.orderPageRequest(category+1, page),
            null);
        
        DebugLog.log();
        DebugLog.log();
        return result;
    }
    
    @Override
    protected final void onPostExecute(Object obj) {
        HttpResult result = (HttpResult)obj;
        // A non-200 status or an empty body returns before updateRankHeader, so the view keeps its
        // previous rows.
        if(result.statusCode.intValue() != 200 || result.htmlContents == null
                || result.htmlContents.equals("")) {
            return;
        }
        
        JSONObject jsonobject = null;
        try {
            jsonobject = new JSONObject(result.htmlContents);
            
            DebugLog.log();
            if (TextUtils.isEmpty(jsonobject.getString("Error"))) {
                owner.percents[category] = jsonobject.getString("DefeatRate");
                owner.ranks[category] = jsonobject.getString("Position");
                JSONArray jsonarray = jsonobject.getJSONArray("RankList");
                // Mode 0 is a fresh load: old rows are dropped and rankStyles resets to 1.
                if(0 == loadMode){
                    owner.rankLists[category].clear();
                    
                    owner.rankStyles[category] = 1;
                }else if(1 == loadMode){
                    if(jsonarray.length() > 0){
                        owner.rankStyles[category] = page;
                    }
                }
                for(int i = 0; i < jsonarray.length(); i++)
                    owner.rankLists[category].add(new RankItem(owner, category, jsonarray.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This also runs after a JSON error or a non-empty Error, so the header refreshes from
        // whatever the arrays hold.
        owner.updateRankHeader(category);
        super.onPostExecute(obj);
    }
}
