package com.tortatix.mini.condor;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

/**
 * Watches the airplane-mode setting and posts what == 1 to the handler, with an Integer obj:
 * 0 when airplane mode is off, else on.
 */
public class AirplaneContentObserver extends ContentObserver {
	private static final int MSG_AIRPLANE = 1;
	private Context mContext;
	private Handler mHandler;

	public AirplaneContentObserver(Context context, Handler handler) {
		super(handler);
		mContext = context;
		mHandler = handler;
	}

	@Override
	public void onChange(boolean selfChange) {
		int isAirplaneOpen = Settings.Global.getInt(mContext.getContentResolver(),
				Settings.Global.AIRPLANE_MODE_ON, 0);
		mHandler.obtainMessage(MSG_AIRPLANE, isAirplaneOpen).sendToTarget();
	}
}
