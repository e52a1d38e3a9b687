/*
 * Android service that downloads the APK at AppUpdateManager.m_APKURL into a download folder under
 * external app storage, or internal storage when that is unavailable, and reports progress through
 * notification id 0. onStartCommand sets up the paths and the first notification, then starts an
 * updateRunnable thread. That thread streams the file, posting percentage notifications and
 * UPDATE_RECEIVER broadcasts, and then posts one message to the runnable's Handler. The Handler
 * turns the message into an install notification and completion broadcast, or a failure
 * notification and failure broadcast, and then calls stopService.
 */
package com.tortatix.mini.updateengine;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.tortatix.mini.condor.GameApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AppUpdateService extends Service {
	private File updateDir = null;
	private File updateFile = null;
	
	private NotificationManager updateNotificationManager = null;
	private Notification updateNotification = null;
	
	private Intent updateIntent = null;
	private PendingIntent updatePendingIntent = null;
	
	/** Builds the notification that setLatestEventInfo used to fill in (gone from the platform). */
	private Notification latestEventInfo(CharSequence title, CharSequence text, PendingIntent intent) {
		// Icon, ticker and defaults are copied from the current updateNotification, so they must
		// be set on it before each call; callers replace updateNotification with the result, which
		// carries those values forward.
		return new Notification.Builder(this).setSmallIcon(updateNotification.icon).setTicker(updateNotification.tickerText)
				.setDefaults(updateNotification.defaults).setContentTitle(title).setContentText(text).setContentIntent(intent).build();
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	 
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// getExternalFilesDir(null) returns null when shared storage is unavailable, and the
		// internal files directory is used in that case.
		if(GameApp.getApp().getExternalFilesDir(null)!=null){
			updateDir = new File(GameApp.getApp().getExternalFilesDir(null).getAbsolutePath(), AppUpdateManager.m_DownloadDir);
			updateFile = new File(updateDir.getPath(), "condor.apk");
		}else{
			updateDir = new File(GameApp.getApp().getFilesDir().getAbsolutePath(), AppUpdateManager.m_DownloadDir);
			updateFile = new File(updateDir.getPath(), "condor.apk");
		}
		
		updateNotificationManager =  (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		updateNotification = new Notification();
		updateIntent = new Intent(this, GameApp.getApp().getClass());
		updatePendingIntent = PendingIntent.getActivity(this, 0, updateIntent, 0);
		updateNotification.icon = GameApp.getApp().getUpdateResourceId("R.drawable.icon");
		String strStartDownload;
		String strGameName;
		// If either resource lookup throws, both strings fall back to built-in text.
		try
		{
			strStartDownload = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.strinfo_start_download"));
			strGameName = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.strinfo_game_name"));
		}catch(Exception e){
			e.printStackTrace();
			strStartDownload = "开始下载";
			strGameName = "神雕侠侣";
		}
		updateNotification.tickerText = strStartDownload;
		// The ticker set just above is carried into the built notification by latestEventInfo,
		// which starts at "0%".
		updateNotification = latestEventInfo(strGameName, "0%", updatePendingIntent);
		updateNotificationManager.notify(0, updateNotification);
		
		// The download runs off the calling thread, so onStartCommand returns right away.
		new Thread(new updateRunnable()).start();//启动线程开始执行 
		
		return super.onStartCommand(intent, flags, startId);
	}

	public class updateRunnable implements Runnable{
		public final static int DOWNLOAD_COMPLETE = 0;
		public final static int DOWNLOAD_FAIL = 1;
		public final static int DOWNLOADING = 2;
			
		/**
		 * This is created when onStartCommand constructs the runnable, so it is tied to that
		 * thread's looper and handleMessage runs there rather than on the download thread.
		 */
		private Handler updateHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
            	String strGameName;
            	String strFinishTip;
            	String strFailTip;
            	// If any resource lookup throws, all three texts fall back to built-in strings.
            	try
        		{
            		strGameName = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.strinfo_game_name"));
            		strFinishTip = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.strinfo_download_finish_tip"));
            		strFailTip = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.strinfo_download_fail_tip"));
        		}catch(Exception e){
        			e.printStackTrace();
        			strGameName = "神雕侠侣";
        			strFinishTip = "下载完成,点击安装。";
        			strFailTip = "下载失败，请重新开启客户端重试！";
        		}
                switch (msg.what) {
                case DOWNLOAD_COMPLETE:
                    // The notification's tap action becomes an ACTION_VIEW intent with the APK
                    // MIME type, and the file URI is broadcast with flag 0.
                    Uri uri = Uri.fromFile(updateFile);
                    Intent installIntent = new Intent(Intent.ACTION_VIEW);
                    installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                    updatePendingIntent = PendingIntent.getActivity(AppUpdateService.this, 0, installIntent, 0);
                    updateNotification.defaults = Notification.DEFAULT_SOUND;
                    updateNotification = latestEventInfo(strGameName, strFinishTip, updatePendingIntent);
                    updateNotificationManager.notify(0, updateNotification);
                    
                    Intent intent = new Intent();  
                    intent.setAction("android.intent.action.UPDATE_RECEIVER");
                    intent.putExtra("urifile", uri);
                    intent.putExtra("flag", DOWNLOAD_COMPLETE);
                    sendBroadcast(intent);
                    
                    stopService(updateIntent);
                    break;
                // This case has no break, so it falls through to default and also calls
                // stopService.
                case DOWNLOAD_FAIL:
                    updateNotification = latestEventInfo(strGameName, strFailTip, updatePendingIntent);
                    updateNotificationManager.notify(0, updateNotification);
                    Intent intent2 = new Intent(); 
                    intent2.setAction("android.intent.action.UPDATE_RECEIVER");
                    intent2.putExtra("flag", DOWNLOAD_FAIL);
                    sendBroadcast(intent2);
                default:
                    stopService(updateIntent);
                    break;
                }
            }
        };
		/**
		 * One message is obtained when the runnable is built; run sets its what field and sends it
		 * at most once.
		 */
		Message message = updateHandler.obtainMessage();
      
    	public long downloadUpdateFile(String downloadUrl, File saveFile) throws Exception
    	{
    		// Starting at -1 means the first chunk, even at 0%, posts a notification.
    		int downloadCount = -1;
    		int currentSize = 0;
    		long totalSize = 0;
    		HttpURLConnection httpConnection = null;
    		InputStream is = null;
    		FileOutputStream fos = null;
    		try
    		{
    			URL url = new URL(downloadUrl);
    			httpConnection = (HttpURLConnection) url.openConnection();
    			httpConnection.setRequestProperty("User-Agent", "PacificHttpClient");
    			// currentSize is 0 here on every call, so no RANGE header is sent and the whole
    			// file is requested.
    			if (currentSize > 0)
    			{
    				httpConnection.setRequestProperty("RANGE", "bytes=" + currentSize + "-");
    			}
    			httpConnection.setConnectTimeout(10000);
    			httpConnection.setReadTimeout(20000);
    			// The value is the divisor for the percentage computed in the loop below.
    			int updateTotalSize = httpConnection.getContentLength();
    			
    			if (httpConnection.getResponseCode() / 100 == 4 || httpConnection.getResponseCode() / 100 == 5)
    			{
    				throw new Exception("fail!");
    			}
    			is = httpConnection.getInputStream();
    			// Opening with append false overwrites any earlier file from the start.
    			fos = new FileOutputStream(saveFile, false);
    			byte buffer[] = new byte[4096];
    			int readsize = 0;
    			String strIsDownloading;
    			try
    			{
    				strIsDownloading = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.strinfo_downloading_tip"));
    			}catch(Exception e){
    				e.printStackTrace();
    				strIsDownloading = "正在下载";
    			}
    			while ((readsize = is.read(buffer)) > 0)
    			{
    				fos.write(buffer, 0, readsize);
    				totalSize += readsize;
    				// Example: 1,500,000 of 3,000,000 bytes gives 50. Multiplying before dividing
    				// keeps partial progress from rounding to 0.
    				int countstep = (int)(totalSize * 100 / updateTotalSize);
    				// A notification and broadcast are posted only when the whole percent changes,
    				// so a download produces about 101 updates at most.
    				if (downloadCount != countstep)
    				{
    					downloadCount = countstep;
    					String step = downloadCount+"%";
                        updateNotification = latestEventInfo(strIsDownloading, step, updatePendingIntent);
                        updateNotificationManager.notify(0, updateNotification); 
                        
                        Intent intent = new Intent(); 
                        intent.setAction("android.intent.action.UPDATE_RECEIVER");
                        intent.putExtra("flag", DOWNLOADING);
         				intent.putExtra("progress", step);
         				sendBroadcast(intent);
    				}
    			}
    		}finally{
    			if(httpConnection != null){
    				httpConnection.disconnect();
    			}
    			if(is != null){
    				is.close();
    			}
    			if(fos != null){
    				fos.close();
    			}
    		}
    		return totalSize;
    	}

		@Override
		public void run() {
			// The message defaults to success; the catch overrides it with DOWNLOAD_FAIL.
			message.what = DOWNLOAD_COMPLETE;
			try {
				if(!updateDir.exists()){
					updateDir.mkdirs();
				}
				if(!updateFile.exists()){
					updateFile.createNewFile();
				}
				long downloadSize = downloadUpdateFile(AppUpdateManager.m_APKURL, updateFile);
				// A zero-byte result sends no message, so no final notification or stopService
				// follows.
				if(downloadSize > 0){
					updateHandler.sendMessage(message);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				message.what = DOWNLOAD_FAIL;
				updateHandler.sendMessage(message);
			}
		}
	}
}
