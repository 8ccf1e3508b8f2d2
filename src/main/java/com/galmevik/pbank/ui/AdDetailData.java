/*
 * Builds a flat holder of ad-detail strings from one JSON object, and keeps a reference to the
 * detail activity that created it. Each key is read on its own, so a missing key leaves only that
 * field at its empty-string default and does not stop the others. The screenshot list is filled
 * from the "ImageUrl" entry of each element of the "ScreenShot" array.
 */
package com.galmevik.pbank.ui;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class AdDetailData {
    final AdInfoDetailActivity activity;
    String viewType;
    String adId;
    String dailyCoin;
    String adType;
    String title;
    String classify;
    String summary;
    String dailyExperience;
    String timeLimit;
    String packageDownloadUrl;
    String detailDesc;
    String packageName;
    String packageSize;
    ArrayList<String> screenShots;
    String icon;
    String tip;

    public AdDetailData(AdInfoDetailActivity adinfodetailactivity, JSONObject jsonAdapters) {
        activity = adinfodetailactivity;
        // Every string starts as "" and the list starts empty, so a field whose key is absent from
        // the JSON is never null.
        viewType = "";
        adId = "";
        dailyCoin = "";
        adType = "";
        title = "";
        classify = "";
        summary = "";
        dailyExperience = "";
        timeLimit = "";
        packageDownloadUrl = "";
        detailDesc = "";
        packageName = "";
        packageSize = "";
        screenShots = new ArrayList<String>();
        icon = "";
        tip = "";
        try {
            // If the array is missing, or an element has no "ImageUrl", the catch ends the loop
            // but keeps the URLs already added. For example, a failure at index 2 keeps the URLs
            // from indexes 0 and 1.
            JSONArray jsonArray = jsonAdapters.getJSONArray("ScreenShot");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonobject = jsonArray.getJSONObject(i);
                screenShots.add(jsonobject.getString("ImageUrl"));
            }

        } catch (JSONException e) {
        }
        // Each key has its own try block, so one missing key does not skip the fields after it. On
        // failure the field keeps its "" default.
        try {
            tip = jsonAdapters.getString("Tip");
        } catch (JSONException e) {

        }
        try {
            icon = jsonAdapters.getString("Icon");
        } catch (JSONException e) {

        }

        try {
            packageSize = jsonAdapters.getString("PackageSize");
        } catch (JSONException e) {

        }
        try {
            packageName = jsonAdapters.getString("PackageName");
        } catch (JSONException e) {

        }
        try {
            detailDesc = jsonAdapters.getString("DetailDesc");
        } catch (JSONException e) {

        }
        try {
            packageDownloadUrl = jsonAdapters.getString("PackageDownloadUrl");
        } catch (JSONException e) {

        }
        try {
            timeLimit = jsonAdapters.getString("TimeLimit");
        } catch (JSONException e) {

        }
        try {
            dailyExperience = jsonAdapters.getString("DailyExperience");
        } catch (JSONException e) {
        }
        try {
            summary = jsonAdapters.getString("Summary");
        } catch (JSONException e) {
        }
        try {
            classify = jsonAdapters.getString("Classify");
        } catch (JSONException e) {

        }
        try {
            title = jsonAdapters.getString("Title");
        } catch (JSONException e) {

        }
        try {
            adType = jsonAdapters.getString("AdType");
        } catch (JSONException e) {

        }
        try {
            dailyCoin = jsonAdapters.getString("DailyCoin");
        } catch (JSONException e) {

        }
        try {
            adId = jsonAdapters.getString("AdId");
        } catch (JSONException e) {

        }
        try {
            viewType = jsonAdapters.getString("ViewType");
        } catch (JSONException e) {

        }
    }
}
