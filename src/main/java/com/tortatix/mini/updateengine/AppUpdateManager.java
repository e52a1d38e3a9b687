/*
 * Decides whether a newer app build is available by comparing the installed versionCode with a
 * verCode read from a JSON file on the update server. getServerVersion rebuilds the update URL,
 * version file name and default APK URL from app string resources, then builds a JSON file name
 * from the platform and channel. It downloads and parses that file, storing the server version and
 * APK URL in static fields that AppUpdateService later reads. hasNewVersion runs the local lookup
 * and then the server lookup.
 */
package com.tortatix.mini.updateengine;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.tortatix.mini.condor.GameApp;
import com.tortatix.mini.condor.JniProxy;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppUpdateManager{
	private static int m_LocalVersion = 0;
	private static int m_ServerVersion = 0;
    public static String UPDATE_URL = "http://203.0.113.10/mini/home/android/173/app";
    public static String m_APKURL = "http://203.0.113.10/mini/home/android/173/app/condor.apk";
    public static String VER_NAME = "/ver.json";
    public static String m_DownloadDir = "gameapk";
    
	private static boolean getServerVersion()
	{
		UPDATE_URL = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.update_url"));
		VER_NAME = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.verfile_name"));
		m_APKURL = UPDATE_URL + GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.apkName"));
        
		HttpURLConnection httpConnection = null;
		try {
			String platform = JniProxy.getPlatformID();
			String update_need_select = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.update_need_select"));
			String channelidtiger = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.channel_id_tiger"));
			String channelid = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.channel_id"));
			String channel="";
			if(!channelidtiger.equals(""))channel="_"+channelidtiger;
			if(update_need_select.equals("1"))
				update_need_select="s";
			else
				update_need_select="b";
			channel=channelid+channel;
			if(platform.equals("wone")){
				platform=platform+"_"+GameApp.getOneSDKChannelName();
			}
			// Example: platform "p1", update_need_select "1", channel_id "100" and an empty
			// channel_id_tiger give "plat_p1_s_cid_100.json".
			String jsonname = "plat_"+platform+"_"+update_need_select+"_cid_"+channel+".json";
			
			Log.d("UPDATE_JSON", jsonname);
			URL url = new URL(UPDATE_URL+jsonname);
			httpConnection = (HttpURLConnection) url.openConnection();
			httpConnection.setConnectTimeout(10000);
			httpConnection.setReadTimeout(20000);
		 
			// A 4xx or 5xx status throws into the generic handler below, which leaves the stored
			// version unchanged and still returns true.
			if ((httpConnection.getResponseCode() / 100) == 4 || (httpConnection.getResponseCode() / 100) == 5) {
				throw new Exception("fail!");
			}

			InputStream is = httpConnection.getInputStream();
			// The body is decoded as GBK and built up one character at a time.
			InputStreamReader isr = new InputStreamReader(is,"gbk");
			String jstr="";
			while(true){
				int ch=isr.read();
				if(ch==-1)break;
				jstr+=(char)ch;
			}

			JSONArray jsa = new JSONArray(jstr);
			// Only the first element is used; an empty array leaves m_ServerVersion and m_APKURL
			// as they were.
			if(jsa.length()>0)
			{
				JSONObject jso = jsa.getJSONObject(0);
				try{
					m_ServerVersion = Integer.parseInt(jso.getString("verCode"));
					m_APKURL = jso.getString("apkurl");
				}catch(Exception e){
					e.printStackTrace();		
					m_ServerVersion = -1;
					m_APKURL = UPDATE_URL + GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.apkName"));
					return false;					
				}
			}

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
		}
		return true;		

	}
    
    /**
     * Returns the installed versionCode, or 0 when the package lookup throws.
     */
    public static int LocalVersion(Context context)
    {
		try {
			m_LocalVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			m_LocalVersion = 0;
			e.printStackTrace();
		}	
		return m_LocalVersion;
    }
	/**
	 * Always returns true; if the lookup fails, m_LocalVersion keeps its previous value.
	 */
	public static boolean getLocalVersion(Context context)
	{
		try {
			m_LocalVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}		
		return true;		
	}
	
	public static boolean hasNewVersion(Context context)
	{
		// Short-circuit order means the server is queried only after the local lookup. The server
		// version must be strictly greater, so an equal version or -1 yields false.
		return getLocalVersion(context) && getServerVersion() && (m_ServerVersion>m_LocalVersion);

	}
}
