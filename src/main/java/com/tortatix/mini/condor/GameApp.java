/*
 * Base game activity that keeps one static instance, reachable from native and helper code, and
 * builds the OpenGL game view only after the update screen reports that the game may start. The
 * first onCreate runs the one-time setup: analytics, the channel id, the subclass SDK init, a
 * delayed launch of the update activity, and the airplane, network and battery listeners that
 * onDestroy removes. When the update activity returns RESULT_START_GAME, initGame loads the native
 * game library, builds the view tree with a waiting image on top and hands control to JniProxy.
 * The remaining members are static helpers for device info, brightness, volume keys, error
 * reporting and screenshots, most of them reaching the activity through getApp.
 */
package com.tortatix.mini.condor;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.LedoAnalyzer.Interface.LedoAnalyzerCore;
import com.LedoAnalyzer.Message.ExceptionMessage;
import com.LedoAnalyzer.Message.UserDefinedMessage;
import com.LedoAnalyzer.Util.RecordEventUtil;
import com.dorrolin.engine.photo.ImagePicker;
import com.tortatix.mini.updateengine.UpdateEngineActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.util.Enumeration;

import javax.microedition.khronos.opengles.GL10;

import org.apache.http.conn.util.InetAddressUtils;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxEditText;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxRenderer;

public abstract class GameApp extends Cocos2dxActivity {
	static {
		// Loaded in the static initializer, so this library is in place before any instance
		// exists; the game library itself is loaded later, in initGame.
		System.loadLibrary("updateengine");
	}

	/**
	 * Only the first constructor call sets this; later instances leave it pointing at the first
	 * one, and every static helper here goes through it.
	 */
	private static GameApp gameApp = null;
	private static String extdata = null;

	/**
	 * Queues work onto the GL renderer thread, and silently drops it while the GL view does not
	 * exist yet, that is, before initializeGame has run.
	 */
	public void runOnGLThread(Runnable pRunnable) {
		if (mGLView != null) {
			mGLView.queueEvent(pRunnable);
		}
	}

	/**
	 * Called once from onCreate, after the channel id is read and before the update screen is
	 * scheduled; onCreate ignores the returned value.
	 */
	protected abstract GameAppInitType initializeSDK();

	protected abstract Class<?> getUpdateResourceClass();

	/**
	 * Resolves a name such as "R.string.channel_id" against the class that the subclass returns
	 * from getUpdateResourceClass.
	 */
	public int getUpdateResourceId(String rName) {
		return Utils.getResourceId(getUpdateResourceClass(), rName);
	}

	/**
	 * Only the first instance registers itself as the app, hands itself to SystemUIUtil and gets
	 * the default channel id "0", which onCreate later replaces with the channel_id string
	 * resource.
	 */
	public GameApp() {
		if (gameApp == null) {
			gameApp = this;
			SystemUIUtil.setActivity(gameApp);
			channelId = "0";
		}
	}

	public static void setPlayerData(String data) {
		extdata = data;
	}

	public static String getPlayerData() {
		return extdata;
	}

	public static GameApp getApp() {
		return gameApp;
	}

	public void setStartNetworAndPowerInfo(boolean b) {
		bStartInfo = b;
	}

	public boolean isStartNetworAndPowerInfo() {
		return bStartInfo;
	}

	/**
	 * Static so that static helpers can reach it; it stays null until initializeGame creates it,
	 * which is why every lifecycle method checks it first.
	 */
	public static Cocos2dxGLSurfaceView mGLView;

	protected Cocos2dxGLSurfaceView getGLView() {
		return mGLView;
	}

	public String getChannelId() {
		return channelId;
	}

	private String channelId;
	private static String channelName = "UnknownChannel";

	public static String getOneSDKChannelName() {
		return channelName;
	}

	// one sdk channel init.
	public static void setOneSDKChannelName(String str) {
		channelName = str;
	}

	public static final int SCREEN_ORIENTATION_SENSOR_LANDSCAPE = 6;
	public static final int ANDROID_BUILD_GINGERBREAD = 9;
	public static AudioManager mAudioManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An activity brought to the front through its intent flag is finished at once instead of
		// being set up again.
		int mask = Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT;
		if ((getIntent().getFlags() & mask) != 0) {
			finish();
		} else if (start) {
			start = false;
			LedoAnalyzerCore.CreateInstance(this, false);
			NativeCrashManager.UpLoadSDCrash();
			JniProxy.currentActivity = this;
			ImagePicker.init(this);
			channelId = getString(getUpdateResourceId("R.string.channel_id"));
			// Requested before any content view exists, as requestWindowFeature requires;
			// setContentView only happens later, in initializeGame.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			initializeSDK();
			// Schedules the update activity after the splash delay; its result drives initGame
			// through onActivityResult.
			initializeApplication();
			airplaneCO = new AirplaneContentObserver(this, mHandler);
			registerContentObservers();
			ledoRecordEventManyTimes("launch");
			// getShotScreenBitmap reads back the display size captured here, so screenshots use
			// the size the screen had at launch.
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			setWidth(dm.widthPixels);
			setHeight(dm.heightPixels);
		} else {
			finish();
		}

	}

	private AirplaneContentObserver airplaneCO;
	private IntentFilter networkIntentFilter;
	private IntentFilter batteryIntentFilter;
	private boolean bStartInfo = false;

	/**
	 * Registers the airplane-mode observer and the network and battery receivers. onDestroy
	 * unregisters them.
	 */
	private void registerContentObservers() {
		// Observes only this exact URI (notifyForDescendants is false); the observer receives
		// mHandler.
		Uri airplaneUri = Settings.System
				.getUriFor(Settings.Global.AIRPLANE_MODE_ON);
		getContentResolver().registerContentObserver(airplaneUri, false,
				airplaneCO);
		networkIntentFilter = new IntentFilter();
		networkIntentFilter
				.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
		networkChangeReceiver = new NetworkStateReceiver();

		batteryIntentFilter = new IntentFilter();
		batteryIntentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
		batteryChangeReciver = new BatteryStateReceiver();

		// Registration happens once per process; getNetworkAndPowerInfo dereferences both
		// receivers, so it must not be called before this has run.
		registerReceiver(networkChangeReceiver, networkIntentFilter);
		registerReceiver(batteryChangeReciver, batteryIntentFilter);
	}

	private NetworkStateReceiver networkChangeReceiver = null;// 网络的广播对象
	private BatteryStateReceiver batteryChangeReciver = null;// 电池的广播对象

	/**
	 * Bound to the thread that creates the activity; msg.obj must be an Integer for MSG_AIRPLANE
	 * (nonzero means on) and a String for MSG_OUTBOXCONTENT, or the casts throw. Both cases only
	 * print.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			System.out.println("---mHanlder----");
			switch (msg.what) {
			case MSG_AIRPLANE:
				int isAirplaneOpen = (Integer) msg.obj;
				if (isAirplaneOpen != 0) {
					System.out.println("飞行模式已打开");
				} else {
					System.out.println("飞行模式已关闭");
				}
				break;
			case MSG_OUTBOXCONTENT:
				String str = (String) msg.obj;
				System.out.println("the message is" + str);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		// One try block covers all three unregistrations, so an IllegalArgumentException from an
		// earlier one skips the ones after it.
		LedoAnalyzerCore.RemoveInstance();
		// 注销广播
		try {
			if (networkChangeReceiver != null) {
				unregisterReceiver(networkChangeReceiver);
			}
			if (batteryChangeReciver != null) {
				unregisterReceiver(batteryChangeReciver);
			}
			if (airplaneCO != null) {
				getContentResolver().unregisterContentObserver(airplaneCO);
			}
		} catch (IllegalArgumentException e) {
			Log.e("GameApp", "onDestroy unregisterReceiver failed.");
		}

		super.onDestroy();
	}

	private final static int MSG_AIRPLANE = 1;
	private final static int MSG_OUTBOXCONTENT = 2;

	/**
	 * The first onCreate clears this and nothing shown here sets it back, so the setup branch runs
	 * once per process.
	 */
	public static Boolean start = true;

	@Override
	protected void onStart() {
		super.onStart();

		// The GL view is resumed only when the renderer reports that it is in the background;
		// onResume repeats the same check, and onStop and onPause pause the view only when it is
		// not in the background.
		if (mGLView != null) {
			if (Cocos2dxRenderer.IsInBackground())
				mGLView.onResume();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mGLView != null) {
			if (!Cocos2dxRenderer.IsInBackground())
				mGLView.onPause();
		}

	}

	protected void initGame() {
		// A libgame.so placed in the private minilib folder takes precedence over the copy bundled
		// with the app.
		File soFile = new File(UpdateEngineActivity.getAppPrivateDir()
				+ "/minilib/libgame.so");
		if (soFile.exists()) {

			System.load(UpdateEngineActivity.getAppPrivateDir()
					+ "/minilib/libgame.so");
		} else {
			System.loadLibrary("game");
		}

		// The library is loaded before this point because native methods throw
		// UnsatisfiedLinkError if they are called before their library is loaded.
		initializeGame();
		JniProxy.postinitializeGame();
		JniProxy.currentActivity = this;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The image picker sees every result, including cancelled ones, before the cancel check
		// runs.
		ImagePicker.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_CANCELED) {
			super.onActivityResult(requestCode, resultCode, data);
			// Only this result code starts the game; any other non-cancelled result only reaches
			// the superclass.
			if (resultCode == UpdateEngineActivity.RESULT_START_GAME) {
				Log.d("gameapp", "initialize game!");
				initGame();
			}
		}
	}

	public void initializeApplication() {
		try {
			// The splash delay in milliseconds comes from a string resource; a non-numeric value
			// throws NumberFormatException, which is caught, and the update activity is then never
			// started.
			int time = Integer.parseInt(getApp().getString(
					getUpdateResourceId("R.string.splash_time")));
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(GameApp.getApp(),
							UpdateEngineActivity.class);
					// Request code 0; the result comes back through onActivityResult.
					GameApp.getApp().startActivityForResult(intent, 0);
				}
			}, time);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initializeGame() {
		if (detectOpenGLES20()) {
			// get the packet name

			String packageName = getApplication().getPackageName();
			super.setPackageName(packageName);

			ViewGroup.LayoutParams framelayout_params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			FrameLayout framelayout = new FrameLayout(this);
			framelayout.setLayoutParams(framelayout_params);

			ViewGroup.LayoutParams edittext_layout_params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// The edit text is added first, so it sits beneath the GL view in the frame;
			// setTextField links the GL view to it for text input.
			Cocos2dxEditText edittext = new Cocos2dxEditText(this);
			edittext.setLayoutParams(edittext_layout_params);

			framelayout.addView(edittext);

			mGLView = new Cocos2dxGLSurfaceView(this);
			framelayout.addView(mGLView);

			// GLSurfaceView requires the client version to be set before a renderer is attached,
			// so this line must stay ahead of setCocos2dxRenderer.
			mGLView.setEGLContextClientVersion(2);
			Cocos2dxRenderer renderer = new Cocos2dxRenderer();
			mGLView.setCocos2dxRenderer(renderer);

			mGLView.setTextField(edittext);

			// The two constants hold the platform's Gingerbread API level and its sensorLandscape
			// orientation value.
			if (Build.VERSION.SDK_INT >= ANDROID_BUILD_GINGERBREAD) {
				setRequestedOrientation(SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			// show the waiting image on top of the game view
			try {
				// Because of the static null checks, the waiting image is added at most once per
				// process, even if initializeGame runs again. It is added last, so it draws over
				// the GL view until removeWaittingImage runs.
				if (waittingImage == null && waittingFramelayout == null) {
					ImageView img = new ImageView(this);
					InputStream inputStream = this.getResources().getAssets()
							.open("waiting.jpg");
					Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
					// If opening the asset fails, the image is skipped, but the content view below
					// is still set.
					inputStream.close();
					img.setImageBitmap(bitmap);
					img.setScaleType(ImageView.ScaleType.CENTER_CROP);
					img.bringToFront();
					framelayout.addView(img);
					waittingImage = img;
					waittingFramelayout = framelayout;
				}
			} catch (IOException e) {
				Log.e("initializeGame",
						"initializeGame add waittingimage view failed!!!!!!");
				e.printStackTrace();
			}
			setContentView(framelayout);
		} else {
			Log.d("activity", "don't support gles2.0");
			finish();
		}

	}

	private static ImageView waittingImage = null;
	private static FrameLayout waittingFramelayout = null;
	/**
	 * Bound to the looper of the thread that first loads the class; posting through it lets
	 * removeWaittingImage be called from other threads while the view removal runs on that looper.
	 */
	static Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (waittingImage != null && waittingFramelayout != null) {
				waittingFramelayout.removeView(waittingImage);
			}
		};
	};

	// call this function when you want to remove your splash screen.
	public static void removeWaittingImage() {
		handler.sendEmptyMessage(0);
	}

	@Override
	protected void onResume() {
		// Keep-screen-on is added on resume and cleared on pause, so the screen may sleep while
		// the activity is not in front.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onResume();
		if (mGLView != null) {
			if (Cocos2dxRenderer.IsInBackground())
				mGLView.onResume();
		}
		// The audio manager is fetched only here, so the volume-key handling in onKeyDown depends
		// on onResume having run.
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
	}

	@Override
	protected void onPause() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onPause();
		if (mGLView != null) {
			if (!Cocos2dxRenderer.IsInBackground())
				mGLView.onPause();
		}

	}

	public void hideNavigationBar() {
	}

	private boolean detectOpenGLES20() {
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		ConfigurationInfo info = am.getDeviceConfigurationInfo();
		// reqGlEsVersion puts the major version in the upper 16 bits and the minor in the lower
		// 16, so 0x20000 is 2.0, and a device reporting 0x30000 (3.0) also passes.
		return (info.reqGlEsVersion >= 0x20000);
	}

	/**
	 * 获取mac地址并设置，efad平台除外
	 */
	public void setMacAddress() {
		if (!JniProxy.getPlatformID().equals("efad")) {
			WifiManager wifim = (WifiManager) this
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifim.getConnectionInfo();
			String macAddress = info.getMacAddress();

			if (macAddress != null) {
				// Colons are stripped so that decodeMac gets bare hex pairs; the native side then
				// receives the raw address bytes packed into a String, not the readable form.
				JniProxy.nativeSetMAC(decodeMac(macAddress
						.replace(":", "")));
			}
		}
	}

	/**
	 * mac的特殊格式转换
	 */
	public static String decodeMac(String pBytes) {
		String hexString = "0123456789ABCDEF";
		ByteArrayOutputStream l_baos = new ByteArrayOutputStream(
				pBytes.length() / 2);
		char l_high, l_low;
		int l_highNum, l_lowNum;
		// Each pair of hex digits, in either case, becomes one byte: "0a1B" gives 0x0A and then
		// 0x1B. The input must have an even length, or charAt(i + 1) throws.
		for (int i = 0; i < pBytes.length(); i += 2) {
			l_high = pBytes.charAt(i);
			l_low = pBytes.charAt(i + 1);

			l_highNum = hexString.indexOf(Character.toUpperCase(l_high));
			l_lowNum = hexString.indexOf(Character.toUpperCase(l_low));
			l_baos.write((l_highNum << 4) | l_lowNum);
		}
		// The bytes are turned back into characters with the platform default charset.
		return new String(l_baos.toByteArray());
	}

	/** 获取剩余物理内存 */
	public int getCurFreeMemSize() {
		int nResult = 0;
		try {
			ActivityManager actMgr = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
			actMgr.getMemoryInfo(mi);
			// Converts bytes to whole megabytes, rounded down, with a floor of 1: 900 KB free
			// reports 1. If an exception is thrown, the method returns 0.
			long regFreeSize = mi.availMem / (1024 * 1024);
			nResult = (int) regFreeSize;
			if (nResult < 1) {
				nResult = 1;
			}
			Log.i("getCurFreeMemSize", (nResult + "MByte"));

		} catch (Exception e) {
			e.printStackTrace();
		}

		return nResult;
	}

	/** 获取网络连接类型 */
	public String getCurNetWorkType() {
		String strNetworkType = "";
		ConnectivityManager connectiMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectiMgr != null) {
			try {
				NetworkInfo info = connectiMgr.getActiveNetworkInfo();
				if (info != null && info.isConnected()) {

					// The type name must equal "WIFI" exactly; any other connected network reports
					// "OTHERS" unless its subtype is EDGE. Without a connectivity service the
					// result stays empty.
					if (info.getTypeName().equals("WIFI")) {
						strNetworkType = "WIFI";
					} else if ("EDGE".equals(info.getSubtypeName())) {
						strNetworkType = "EDGE";
					} else {
						strNetworkType = "OTHERS";
					}
				} else {
					strNetworkType = "no connection";
				}
			} catch (Exception e) {
				e.printStackTrace();
				strNetworkType = "invalidResult";
			}
		}
		return strNetworkType;
	}

	/** 获取Mac物理地址 */
	public String getMacAddress() {
		// Empty for the "efad" platform id, or when the WiFi service or its connection info is
		// unavailable; unlike setMacAddress, this returns the address as the platform gives it,
		// colons included.
		String macAddress = "";
		if (!JniProxy.getPlatformID().equals("efad")) {
			WifiInfo info = null;
			WifiManager wifiMgr = null;
			try {
				wifiMgr = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (null == wifiMgr) {
				info = null;
			} else {
				info = wifiMgr.getConnectionInfo();
			}

			if (null != info) {
				macAddress = info.getMacAddress();
			}
		}
		return macAddress;
	}

	/** 获取屏幕分辨率 */
	public String getScreenResolution() {
		// Formats the size as width x height, for example "1920x1080"; it stays empty if the
		// display lookup throws.
		String strResolution = "";
		DisplayMetrics disMetrics = new DisplayMetrics();
		try {
			getWindowManager().getDefaultDisplay().getMetrics(disMetrics);
			strResolution = disMetrics.widthPixels
					+ "x"
					+ disMetrics.heightPixels;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strResolution;
	}

	public String getScreenWidthInfo() {
		String strWidth = "";
		DisplayMetrics disMetrics = new DisplayMetrics();
		try {
			getWindowManager().getDefaultDisplay().getMetrics(disMetrics);
			strWidth = disMetrics.widthPixels + "";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strWidth;
	}

	public String getScreenHeightInfo() {
		String strHeight = "";
		DisplayMetrics disMetrics = new DisplayMetrics();
		try {
			getWindowManager().getDefaultDisplay().getMetrics(disMetrics);
			strHeight = disMetrics.heightPixels + "";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strHeight;
	}

	/**
	 * [检测网络]
	 * 
	 * @param context
	 * @return boolean 检测是否有网络
	 */
	public static boolean checkNetwork(Context context) {
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				if (info != null && info.isConnected()) {
					// True only when the active network is both connected and in the CONNECTED
					// state; any exception counts as no network.
					if (info.getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		} catch (Exception ex) {
		}
		return false;
	}

	public static native void sendOrderInfo(String orderKey, String orderValue);

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Volume keys are consumed and step the music stream with on-screen UI and a sound; every
		// other key goes to the superclass, and its return value is passed on.
		boolean returnval = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_LOWER,
					AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);

			break;
		case KeyEvent.KEYCODE_VOLUME_UP:
			mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_RAISE,
					AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);

			break;
		default:
			returnval = super.onKeyDown(keyCode, event);
		}
		return returnval;
	}

	// 获取当前局域网内的IP地址
	public static String getUserLocalIp() {
		try {
			// Returns the first non-loopback IPv4 address in interface enumeration order, or an
			// empty string when none exists or the enumeration fails.
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()
							&& InetAddressUtils.isIPv4Address(inetAddress
									.getHostAddress())) {
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (SocketException ex) {
			ex.printStackTrace();
		}
		return "";
	}

	// 友盟统计事件
	public static void sendUmengEvent(String str) {
		// Only logs the event name; nothing is sent anywhere.
		Log.e("umeng event:", str);
	}

	public static void sendLuaError(final String host, final String title,
			final String content) {
		Log.e("sendLuaError host:", host);
		Log.e("sendLuaError title:", title);
		Log.e("sendLuaError content:", content);

		// 启动线程处理
		(new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs on a new thread because network I/O is not allowed on the main thread; the
				// caller returns at once and never learns the outcome.
				try {
					String title_format = title;
					String content_format = content;
					// One leading backslash is dropped from the title and from the content; each
					// CR or LF in the content then becomes <br>, so a CRLF pair turns into two.
					if (title.startsWith("\\")) {
						title_format = title.substring(1);
					}
					if (content.startsWith("\\")) {
						content_format = content.substring(1);
					}
					content_format = content_format.replaceAll("[\r\n]",
							"<br>");
					String urltitle = URLEncoder.encode(title_format, "utf-8");
					String urlcontent = URLEncoder.encode(content_format,
							"utf-8");

					// The title and content are URL-encoded as UTF-8, which leaves only ASCII
					// characters, so getBytes with the default charset does not change them.
					String params = "title=" + urltitle + "&content="
							+ urlcontent + "&backdoor=1";
					byte[] data = params.getBytes();

					URL url = new URL(host);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					// The connection attempt gives up after 3000 ms.
					conn.setConnectTimeout(3000);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded");
					conn.setRequestProperty("Content-Length", "" + data.length);
					conn.setDoOutput(true);
					conn.setDoInput(true);

					OutputStream outputStream = conn.getOutputStream();
					outputStream.write(data);
					outputStream.close();

					// Only 200 counts as success, and either outcome is only logged.
					int responseCode = conn.getResponseCode();
					if (HttpURLConnection.HTTP_OK == responseCode) {
						Log.e("sendLuaError:", "Send Lua Error succeed!");
					} else {
						Log.e("sendLuaError:", "Send Lua Error failed! errorno="
										+ responseCode);
					}
					conn.disconnect();
				} catch (Exception e) {
					e.printStackTrace();

				}
			}
		})).start();
	}

	// 通过ExceptionMessage上报lua崩溃信息
	public static void sendLuaError(String lua_error_string) {
		// This one-argument overload reports through the analytics library's exception message
		// instead of an HTTP post.
		ExceptionMessage.getExceptionMessage().sendLuaCrashMessage(
				lua_error_string);
	}

	public static void sendLogFile(String file_content) {
		UserDefinedMessage.getUserDefinedMessage().sendUserDefinedLogMessage("updatelog", file_content);
	}

	/**
	 * 设置当前屏幕亮度的值 [0.0f-1.0f]
	 * 
	 * @param value
	 */
	public static void setScreenBrightness(final Float value) {
		// Window attributes are changed on the UI thread; value is unboxed inside the runnable, so
		// a null Float throws there rather than in the caller.
		getApp().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				WindowManager.LayoutParams lp = getApp().getWindow().getAttributes();
				lp.screenBrightness = value;
				getApp().getWindow().setAttributes(lp);
			}
		});
	}

	/**
	 * 返回当前屏幕亮度的值 [0.0f-1.0f]
	 */

	public static float getScreenBrightness() {
		// Returns the window's own override; a negative value, -1 by default, means that the
		// window follows the system brightness.
		WindowManager.LayoutParams lp = getApp().getWindow().getAttributes();
		return lp.screenBrightness;
	}

	public static void ledoRecordEventManyTimes(String event) {
		String platform = JniProxy.getPlatformID();
		// Events are recorded only for these two platform ids; for every other id nothing is sent.
		if (platform.equals("qiho") || platform.equals("efad")) {
			RecordEventUtil.recordEvent(event, true);
		}
	}

	public static void getNetworkAndPowerInfo() {
		// Both receivers come from registerContentObservers, so this throws NullPointerException
		// before onCreate's setup has run; the flag set afterwards lets callers see that reporting
		// has started.
		getApp().networkChangeReceiver.SendNetworkTypeCode();
		getApp().batteryChangeReciver.SendBatteryCodeAndContent();
		getApp().setStartNetworAndPowerInfo(true);
	}

	public static void catchImage() {
		Bitmap bit = getShotScreenBitmap();
		// Overwrites screen.png in the update engine's output folder; the quality value 90 has no
		// effect for PNG, which is lossless.
		String filepath = getAssetsOutDir() + "/screen.png";
		try {
			FileOutputStream fos = new FileOutputStream(filepath);
			bit.compress(Bitmap.CompressFormat.PNG, 90, fos);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Set from the display metrics in onCreate, and nothing shown here updates them later.
	 */
	private static int screenwidth, screenheight;
	/**
	 * Supplied through setGl; getShotScreenBitmap needs it set before it is called.
	 */
	public static GL10 screengl;

	public static void setWidth(int width) {
		screenwidth = width;
	}

	public static void setHeight(int height) {
		screenheight = height;
	}

	/** The update engine's output folder. */
	public static String getAssetsOutDir() {
		return UpdateEngineActivity.getAppPrivateDir() + "/assetsout";
	}

	public static void setGl(GL10 gl) {
		screengl = gl;
	}

	// 获取截屏的Bitmap;
	public static Bitmap getShotScreenBitmap() {
		// RGBA at 4 bytes per pixel: a 1280x720 screen needs 1280 * 720 * 4 = 3,686,400 bytes.
		ByteBuffer buffer = ByteBuffer.allocateDirect(screenwidth
				* screenheight * 4);
		screengl.glReadPixels(0, 0, screenwidth, screenheight, GL10.GL_RGBA,
				GL10.GL_UNSIGNED_BYTE, buffer);
		byte[] tmp1 = new byte[screenwidth * 4]; // a raw scanline
		byte[] tmp2 = new byte[screenwidth * 4]; // a raw scanline
		int h = screenheight / 2;
		// glReadPixels returns rows bottom-up, so rows are swapped in pairs to put the top row
		// first: with a height of 5, h is 2, rows 0 and 4 and rows 1 and 3 swap, and the middle
		// row 2 stays.
		for (int y = 0; y < h; y++) {
			buffer.position(y * screenwidth * 4); // set position
			buffer.get(tmp1, 0, tmp1.length);// get raw scanline from the IB
			buffer.position((screenheight - 1 - y) * screenwidth * 4); // set
																		// position
			buffer.get(tmp2, 0, tmp2.length);// get raw scanline from the IB
			buffer.position((screenheight - 1 - y) * screenwidth * 4); // set
																		// position
			buffer.put(tmp1); // in reverse order
			buffer.position(y * screenwidth * 4); // set position
			buffer.put(tmp2);
		}

		buffer.position(0);
		// copyPixelsFromBuffer reads from the buffer's current position, hence the rewind to 0
		// above; the RGBA byte order matches how ARGB_8888 is laid out in memory.
		Bitmap bitmap = Bitmap.createBitmap(screenwidth, screenheight,
				Bitmap.Config.ARGB_8888);
		bitmap.copyPixelsFromBuffer(buffer);
		System.gc();
		return bitmap;
	}

}
