/*
 * Listens for connectivity broadcasts and reduces the active network to one code: 0 for any mobile
 * type, 1 for wifi, and -1 for any other type or for no available network. The code is kept in
 * typeNameCode. It is sent to native code only when it changes, and only while GameApp reports
 * isStartNetworAndPowerInfo true. Sending goes through SendNetworkTypeCode, which queues the
 * native call on the GL thread.
 */
package com.tortatix.mini.condor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public  class NetworkStateReceiver extends BroadcastReceiver {
	private static final String tag = "sdminiNetwork";
	
	/**
	 * Starts at -1. A first broadcast with no network therefore changes nothing and sends nothing,
	 * while a first wifi broadcast sets 1 and sends it.
	 */
	private int typeNameCode = -1;
	
	
	/**
	 * Implemented in native code; it is only called from the GL-thread runnable in
	 * SendNetworkTypeCode.
	 */
	private static native void SetNetworkTypeCodeJAVA(int typeCode);
	
	// 0: mobile, 1: wifi, -1: other
	private int networkTransform(int netNameCode)
	{
		int code;
		switch(netNameCode)
		{
		case ConnectivityManager.TYPE_MOBILE:
		case ConnectivityManager.TYPE_MOBILE_MMS:
		case ConnectivityManager.TYPE_MOBILE_SUPL:
		case ConnectivityManager.TYPE_MOBILE_DUN:
		case ConnectivityManager.TYPE_MOBILE_HIPRI:
			code = 0;
			break;
		case ConnectivityManager.TYPE_WIFI:
			code = 1;
			break;
		default:
			code = -1;
			break;
		}
		
		return code;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		// get connection manager
		ConnectivityManager connectionManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// get active network info
		NetworkInfo networkInfo = connectionManager.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isAvailable()) { // has network
			// The comparison uses the reduced code, not the raw type. A switch from TYPE_MOBILE to
			// TYPE_MOBILE_HIPRI maps to 0 both times and is ignored.
			if(typeNameCode != networkTransform(networkInfo.getType()))// has changed,for example:wifi->mobile or mobile to wifi
			{
				typeNameCode = networkTransform(networkInfo.getType());
				if(GameApp.getApp().isStartNetworAndPowerInfo())
				{
					SendNetworkTypeCode();
				}
				Log.d(tag,"network is " + networkInfo.getTypeName());
			}
		}else//无网络则置-1
		{
			if(typeNameCode != -1)
			{
				typeNameCode = -1;
				
				if(GameApp.getApp().isStartNetworAndPowerInfo())
				{
					SendNetworkTypeCode();
				}
				Log.d(tag,"no network");
			}
		}
	}

	public void SendNetworkTypeCode()
	{
		GameApp.getApp().runOnGLThread(
			new Runnable() {
								
			@Override
			public void run() {
				// typeNameCode is read when the runnable runs, not when it was queued. If the
				// network changes twice before the GL thread runs, both runnables send the later
				// value.
				SetNetworkTypeCodeJAVA(typeNameCode);
			}
			});
	}
	
};
