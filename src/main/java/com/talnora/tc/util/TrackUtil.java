/*
 * Reports tracking events: eventLog builds a TwuiEventEntity from user id, sign, game code and
 * Android ID and sends it through EfunEvent, attaching an advertising ID kept in a static field.
 * When no ID is cached, the lookup runs on AsyncTask.SERIAL_EXECUTOR and the event is sent from
 * that callback, with or without an ID. A static flag set by setPermissionDeny lets
 * eventLogWithDeny send one event and then clears it. loginEvent reports a first-time registration
 * to Facebook and Adjust per uid and adds Adjust's next-day login event.
 */
package com.talnora.tc.util;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.talnora.ads.adjust.EfunAdjustProxy;
import com.talnora.ads.event.EfunEvent;
import com.talnora.core.db.EfunDatabase;
import com.talnora.core.res.EfunResConfiguration;
import com.talnora.core.tools.EfunLocalUtil;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.core.tools.GoogleAdUtil;
import com.talnora.tc.bean.TwuiEventEntity;
import com.facebook.efun.EfunFacebookProxy;

/**
 * 事件点上报
 *
 */
public class TrackUtil {

	//权限被禁止时置为true，上报一次后复位
	private static boolean permissionDeny = false;

	/**
	 * Set only by the first non-empty lookup result; until then each eventLog call starts a new
	 * lookup.
	 */
	private static String mAdvertisingId;

	/**
	 * 事件上报
	 * @param context
	 * @param event
	 */
	public static void eventLog(Context context, final String event) {
		eventLog(context, event, EfunResConfiguration.getCurrentEfunUserId(context), EfunResConfiguration.getLoginSign());
	}

	/**
	 * 事件上报
	 * @param context
	 * @param event
	 * @param uid
	 * @param sign
	 */
	public static void eventLog(final Context context, final String event, final String uid, final String sign) {
		LogUtil.d("TrackUtil", "event : " + event);
		final TwuiEventEntity entity = new TwuiEventEntity(uid, sign, event, "");
		entity.setGameCode(EfunResConfiguration.getGameCode(context));
		entity.setAndroidId(EfunLocalUtil.getLocalAndroidId(context));
		// With a cached ID the event is sent at once on the caller's thread.
		if (!TextUtils.isEmpty(mAdvertisingId)) {
			entity.setAdvertisingId(mAdvertisingId);
			EfunEvent.logEvent(context, entity);
		} else {
			// Without a cached ID the event is sent later from the lookup's background thread,
			// even if the lookup returns nothing.
			getAdvertisingId(context, new Callback() {
				@Override
				public void callback(String advertisingId) {
					if (!TextUtils.isEmpty(advertisingId)) {
						mAdvertisingId = advertisingId;
						entity.setAdvertisingId(advertisingId);
					}
					EfunEvent.logEvent(context, entity);
				}
			});
		}
	}

	/**
	 * 仅在权限被禁止时上报一次事件
	 * @param context
	 * @param event
	 */
	public static void eventLogWithDeny(Context context, final String event) {
		// One-shot: after setPermissionDeny(true), two calls send only the first event, because
		// the flag is cleared here.
		if (permissionDeny) {
			eventLog(context, event, EfunResConfiguration.getCurrentEfunUserId(context), EfunResConfiguration.getLoginSign());
			permissionDeny = false;
		}
	}

	/**
	 * true：权限被禁止;false:权限未被禁止
	 */
	public static void setPermissionDeny(boolean isDeny) {
		permissionDeny = isDeny;
	}

	interface Callback {
		void callback(String val);
	}

	private static void getAdvertisingId(final Context context, final Callback callback) {
		Runnable run = new Runnable() {
			@Override
			public void run() {
				String advertisingId = GoogleAdUtil.getAdvertisingId(context);
				if (callback != null) {
					callback.callback(advertisingId);
				}
			}
		};
		// The serial executor runs lookups one at a time in the order they were submitted.
		AsyncTask.SERIAL_EXECUTOR.execute(run);
	}

	public static void loginEvent(Context mContext, String uid) {
		try {
			// The uid itself is the key in the same "Efun.db" store that SPUtil uses; a stored
			// true means registration was already reported.
			boolean isTracked = EfunDatabase.getSimpleBoolean(mContext, "Efun.db", uid);
			if (!isTracked) {
				if ("true".equals(EfunResourceUtil.findStringByName(mContext, "ADS_FACEBOOK"))) {
					LogUtil.i("facebook追踪efun registration  " + uid);
					// mContext must be an Activity; a failed cast is caught below, so the flag is
					// not saved and registration is tried again on the next login.
					EfunFacebookProxy.trackingEvent((Activity) mContext, "registration");
				}
				if (!TextUtils.isEmpty(EfunResourceUtil.findStringByName(mContext, "efunAdjustAppToken"))) {
					LogUtil.i("Adjust追踪efun注册 ：registration " + uid);
					EfunAdjustProxy.getInstance().adjustEventTracking(mContext, "registration");
				}
				// The flag is saved only after both trackers have been called.
				EfunDatabase.saveSimpleInfo(mContext, "Efun.db", uid, true);
			} else {
				LogUtil.i(uid + "已上报过注册");
			}
			// This step runs on every login, whether or not registration was reported before.
			if (!TextUtils.isEmpty(EfunResourceUtil.findStringByName(mContext, "efunAdjustAppToken"))) {
				EfunAdjustProxy.getInstance().addNextDayLoginEvent(mContext);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
