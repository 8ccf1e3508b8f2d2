package com.galmevik.pbank;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.galmevik.pbank.util.DebugLog;
import com.galmevik.pbank.util.DeviceUtils;

import java.io.File;

/**
 * 用于注册下载完成后的广播接收
 * 
 */

public class DownLoadBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)){
			 // -1 is the default when the broadcast carries no download id.
			 long completeDownLoadId = intent.getLongExtra(                                                                                                
                     DownloadManager.EXTRA_DOWNLOAD_ID, -1); // 获得完成下载任务的 id 
			    DownloadManager downloadManager = (DownloadManager) AdotApplication.getAppContext().getSystemService(Context.DOWNLOAD_SERVICE);   
			    DownloadManager.Query query = new DownloadManager.Query();                                                  
			    query.setFilterById( completeDownLoadId); 
			    Cursor cursor = downloadManager.query(query);  
			    // The query is filtered to a single download id, so the loop normally sees at most
			    // one row.
			    while(cursor.moveToNext()){ 
			          String address = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)); 
			          if (address == null) {
			        	  // 失败或取消的下载没有本地文件
			        	  continue;
			          }
			          if (address.startsWith("file://")) {
			        	  // 去掉 file:// 前缀，得到文件路径
			        	  address = address.replace("file://", "");
			          }
			          DebugLog.log();
                         
			          DeviceUtils.installApk(AdotApplication.getAppContext(), new File(address));
			    }
			    // Closed after the loop to release the cursor.
			    cursor.close();
		}
	}

}
