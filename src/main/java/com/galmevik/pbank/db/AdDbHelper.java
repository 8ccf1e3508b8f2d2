/*
 * Keeps ad bookkeeping in a local SQLite file with two tables keyed by ad id. appinfo holds each
 * ad's package, download id, new flag and report state; cpcinfo holds a per-ad show-time schedule,
 * a count and the last click stamp. An app row moves through report states: markReportPending sets
 * pending, markInstalledByPackage moves pending to installed, isReportDue tests for installed, and
 * markReportedByPackage records the report. Most lookups scan the whole table in Java instead of
 * filtering in SQL, so some take the first matching row and some the last.
 */
package com.galmevik.pbank.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.galmevik.pbank.bean.AwardStatus;
import com.galmevik.pbank.util.DebugLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public final class AdDbHelper extends SQLiteOpenHelper {
    public AdDbHelper(Context context) {
        // Raising version 15 of "mydata.db" makes onUpgrade run, which discards every stored row.
        super(context, "mydata.db", null, 15);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("create table appinfo(adid INTEGER primary key,packagename VARCHAR(255),downloadId VARCHAR(255),isnew INTEGER,isreport INTEGER)");
        db.execSQL("create table cpcinfo(adid INTEGER primary key,clicktime INTEGER,showtime VARCHAR(255),lastclick VARCHAR(255))");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Both tables are dropped and then rebuilt by onCreate, so an upgrade loses all ad records
        // and schedules instead of migrating them.
        if (oldVersion < newVersion) {
            db.execSQL("drop table cpcinfo;");
            db.execSQL("drop table appinfo;");
        }
        onCreate(db);
    }

    /**
     * Acts as an upsert. insertOrThrow throws when the adid already exists because adid is the
     * primary key, and the catch then updates that row in place. The result is the new row id
     * after an insert, the number of updated rows after an update, or -1 when both fail.
     */
    private long insertCpcRecord(int adId, int rewardTimes, String showTime, String lastClick) {
        ContentValues cv = new ContentValues();
        cv.put("adid", adId);
        cv.put("clicktime", rewardTimes);
        cv.put("showtime", showTime);
        cv.put("lastclick", lastClick);
        SQLiteDatabase db;
        long result;

        result = -1;
        try {
            DebugLog.print();
            db = getWritableDatabase();
            result = db.insertOrThrow("cpcinfo", null, cv);
        } catch (Exception e) {
            String params[] = new String[1];
            params[0] = String.valueOf(adId);
            try {
                DebugLog.print();
                db = getWritableDatabase();
                result = db.update("cpcinfo", cv, "adid = ?", params);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Sets isreport on the appinfo row with this adid. An id with no row updates nothing, and
     * database errors are only printed.
     */
    private void setReportFlag(int adId, int status) {
        ContentValues cv = new ContentValues();
        cv.put("isreport", status);
        SQLiteDatabase db;
        String params[] = new String[1];
        params[0] = String.valueOf(adId);
        try {
            db = getReadableDatabase();
            db.update("appinfo", cv, "adid=?", params);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the new row id, or -1 on failure. db.insert returns -1 on a conflict instead of
     * throwing, so an adid that is already stored keeps its old row unchanged.
     */
    public final long insertAppInfo(AwardStatus status) {
        long result = -1;
        SQLiteDatabase db;
        ContentValues cv = new ContentValues();
        cv.put("adid", status.adId);
        cv.put("packagename", status.packageName);
        cv.put("downloadId", status.downloadId);
        cv.put("isnew", status.isNew);
        cv.put("isreport", status.reportState);
        try {
            db = getWritableDatabase();
            result = db.insert("appinfo", null, cv);
        } catch (Exception e) {
            // ignore
        }
        return result;
    }

    /**
     * Returns the stored schedule when a cpcinfo row matches both adid and the clicktime count.
     * Otherwise it builds a fresh schedule of rewardTimes hours, saves it and returns it. adid is
     * the primary key, so an ad has at most one row; a mismatched count replaces that row's
     * schedule but keeps its lastclick.
     */
    public final String getOrCreateShowTime(int adId, int rewardTimes) {
        String result = null;
        SQLiteDatabase db = getReadableDatabase();
        String lastClickTime = null;
        Cursor cursor = db.query("cpcinfo", null, null, null, null, null, null);
        do {
            if (!cursor.moveToNext())
                break;
            int foundId = cursor.getInt(cursor.getColumnIndex("adid"));
            int foundRewardTimes = cursor.getInt(cursor.getColumnIndex("clicktime"));
            // lastclick is taken from the ad's row even when the count differs, so the upsert
            // below carries it over.
            if (adId == foundId)
                lastClickTime = cursor.getString(cursor.getColumnIndex("lastclick"));
            if (adId == foundId && foundRewardTimes == rewardTimes) {
                result = cursor.getString(cursor.getColumnIndex("showtime"));
                break;
            }
        } while (true);
        if (cursor != null)
            cursor.close();
        if (result == null) {
            // pick distinct hours from 6 to 19, sort them and join them as "HH0000-HH0000-..."
            int timeArray[] = null;
            if (rewardTimes >= 0) {
                // The size is capped at 14 because only the hours 6 through 19 can be drawn. A
                // larger array could never be filled with distinct values, and the loop would
                // never end.
                timeArray = new int[Math.min(rewardTimes, 14)];
                int count = 0;
                do {
                    if (count >= timeArray.length)
                        break;
                    // Math.random() is below 1, so this gives 6 to 19 inclusive. Unfilled slots
                    // hold 0, which never equals a drawn hour, so scanning the whole array for
                    // duplicates works.
                    int randVal = (int) (Math.random() * 14.0) + 6;
                    boolean isNew = true;
                    int j = 0;
                    while (j < timeArray.length) {
                        if (randVal == timeArray[j]) {
                            isNew = false;
                            break;
                        }
                        j++;
                    }
                    if (isNew) {
                        timeArray[count] = randVal;
                        count++;
                    }
                } while (true);
            }
            // Exchange sort into ascending order. Example: rewardTimes 3 drawing 15, 8, 11 sorts
            // to 8, 11, 15, and the loop below yields "080000-110000-150000".
            for (int i = 0; i < timeArray.length - 1; i++) {
                for (int j = i + 1; j < timeArray.length; j++) {
                    if (timeArray[i] > timeArray[j]) {
                        int temp = timeArray[i];
                        timeArray[i] = timeArray[j];
                        timeArray[j] = temp;
                    }
                }
            }
            result = "";
            for (int i = 0; i < timeArray.length; i++)
                if (i == timeArray.length - 1) {
                    if (timeArray[i] >= 10)
                        result = (new StringBuilder(String.valueOf(result))).append(timeArray[i]).append("0000").toString();
                    else
                        result = (new StringBuilder(String.valueOf(result))).append("0").append(timeArray[i]).append("0000").toString();
                } else
                if (timeArray[i] >= 10)
                    result = (new StringBuilder(String.valueOf(result))).append(timeArray[i]).append("0000-").toString();
                else
                    result = (new StringBuilder(String.valueOf(result))).append("0").append(timeArray[i]).append("0000-").toString();

            // The return value is ignored, so a failed write still returns the generated string,
            // and the next call generates a new one.
            insertCpcRecord(adId, rewardTimes, result, lastClickTime);
        }
        return result;
    }

    /**
     * Returns apps whose isreport column equals 1. Only adId and packageName are set on each bean.
     */
    public final ArrayList<AwardStatus> getReportDueApps() {
        ArrayList<AwardStatus> apps = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        String args[] = new String[1];
        args[0] = "1";

        Cursor cursor = db.query("appinfo", null, "isreport=?", args, null, null, null);
        while (cursor.moveToNext()) {
            AwardStatus app = new AwardStatus();
            app.adId = cursor.getInt(cursor.getColumnIndex("adid"));
            app.packageName =cursor.getString(cursor.getColumnIndex("packagename"));
            apps.add(app);
        }
        if (cursor != null)
            cursor.close();

        return apps;
    }

    /**
     * Writes the current local time as 14 digits (yyyyMMddHHmmss) into lastclick and rewrites the
     * existing showtime and clicktime. It returns without writing when the ad has no cpcinfo row
     * or an empty showtime, so a schedule from getOrCreateShowTime must exist first.
     */
    public final void refreshLastClick(int adId) {
        String showTime = null;
        int rewardTimes = 0;
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("cpcinfo", null, null, null, null, null, null);
        do
        {
            if (!cursor.moveToNext())
                break;
            if (adId == cursor.getInt(cursor.getColumnIndex("adid")))
            {
                showTime = cursor.getString(cursor.getColumnIndex("showtime"));
                rewardTimes = cursor.getInt(cursor.getColumnIndex("clicktime"));
                break;
            }
        } while (true);
        if (cursor != null)
            cursor.close();

        if (TextUtils.isEmpty(showTime)) return;
        try {
            String time = (new SimpleDateFormat("yyyyMMddHHmmss")).format(new Date());
            ContentValues cv = new ContentValues();
            cv.put("adid", adId);
            cv.put("clicktime", rewardTimes);
            cv.put("showtime", showTime);
            cv.put("lastclick", time);
            String args[] = new String[1];
            args[0] = String.valueOf(adId);
            SQLiteDatabase writableDb  = getWritableDatabase();
            writableDb.update("cpcinfo", cv, "adid = ?", args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An unknown package yields -1, so the update only reaches a row whose adid is -1.
     */
    public final void markReportedByPackage(String packageName) {
        int adId = getAdIdByPackage(packageName);
        setReportFlag(adId, AwardStatus.STATUS_REPORTED);
    }

    /**
     * Returns the first matching row's lastclick, or an empty string when no cpcinfo row has this
     * adid.
     */
    public final String getLastClick(int adId) {
        int foundId=0;
        String lastClick="";
        Cursor cursor = getReadableDatabase().query("cpcinfo", null, null, null, null, null, null);
        do
        {
            if(!cursor.moveToNext())
                break;
            foundId = cursor.getInt(cursor.getColumnIndex("adid"));
            if(adId ==foundId)
            {
                lastClick = cursor.getString(cursor.getColumnIndex("lastclick"));
                break;
            }
        }while(true);
        if(cursor!=null)
            cursor.close();
        return lastClick;

    }

    /**
     * Sets isnew to 1 on the ad's appinfo row. Errors are only printed.
     */
    public final void markAsNew(int adId, int i) {
        ContentValues cv = new ContentValues();
        cv.put("isnew", 1);
        String args[]=new String[]{String.valueOf(adId)};
        try {
            getReadableDatabase().update("appinfo", cv, "adid=?", args);
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * True only when the first appinfo row with this package exists and its isreport equals
     * STATUS_INSTALLED. Any other state, or no row at all, gives false.
     */
    public final boolean isReportDue(String packageName) {
        int reportState=0;
        int foundId=-1;
        boolean result=false;
        String foundPackage = null;
        Cursor cursor = getReadableDatabase().query("appinfo", null, null, null, null, null, null);
        do
        {
            if(!cursor.moveToNext())
                break;
            foundPackage = cursor.getString(cursor.getColumnIndex("packagename"));
            if(foundPackage.equals(packageName))
            {
                reportState = cursor.getInt(cursor.getColumnIndex("isreport"));
                foundId = cursor.getInt(cursor.getColumnIndex("adid"));
                break;
            }
        }while(true);
        if(cursor!=null)
            cursor.close();
        if(foundId!=-1)
            if(reportState == AwardStatus.STATUS_INSTALLED)
                result = true;

        return result;

    }

    public final void markReportPending(int adId) {
        setReportFlag(adId, AwardStatus.STATUS_PENDING);
    }

    /**
     * Moves the first row with this package from pending to installed. Rows in any other state,
     * including reported, stay as they are, so repeated calls never rewind the chain.
     */
    public final void markInstalledByPackage(String packageName) {
        int reportState = 0;
        int foundId = -1;
        String foundPackage = null;
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("appinfo", null, null, null, null, null, null);
        do
        {
            if(!cursor.moveToNext())
                break;
            foundPackage = cursor.getString(cursor.getColumnIndex("packagename"));
            if(foundPackage.equals(packageName))
            {
                reportState = cursor.getInt(cursor.getColumnIndex("isreport"));
                foundId = cursor.getInt(cursor.getColumnIndex("adid"));
                break;
            }
        }while(true);
        if(!(foundId==-1))
        {
            if(reportState == AwardStatus.STATUS_PENDING)
                setReportFlag(foundId, AwardStatus.STATUS_INSTALLED);
        }
        if(cursor!=null)
            cursor.close();
    }

    /**
     * Returns the ad row's isnew value, or 0 when no row matches. The scan runs to the end, so the
     * last match wins.
     */
    public final int getIsNewFlag(int adId) {
        int foundId=0;
        int isNew=0;
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("appinfo", null, null, null, null, null, null);
        do
        {
            if(!cursor.moveToNext())
                break;
            foundId = cursor.getInt(cursor.getColumnIndex("adid"));
            if(adId == foundId)
                isNew = cursor.getInt(cursor.getColumnIndex("isnew"));
        }while(true);
        if(cursor!=null)
            cursor.close();
        return isNew;
    }

    /**
     * Returns the adid of the last row whose package equals the argument, or -1 when none does.
     */
    public final int getAdIdByPackage(String packageName) {
        int adId=-1;
        String foundPackage;
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("appinfo", null, null, null, null, null, null);
        while(cursor.moveToNext())
        {
            foundPackage = cursor.getString(cursor.getColumnIndex("packagename"));
            if(foundPackage.equals(packageName))
                adId = cursor.getInt(cursor.getColumnIndex("adid"));
        }
        if(cursor!=null)
            cursor.close();
        return adId;
    }
}
