/*
 * Connects EfunSDK to ChannelPlatformInterface. The constructor keeps the activity in a static
 * field and initializes the SDK. login() opens the SDK login with onEfunLoginListener. On success
 * the listener stores the user id and a "timestamp#sign" ticket, sets isLogin and notifies native
 * code through JniProxy; the session and user getters then expose these values. Lifecycle calls
 * are posted to the UI thread and forwarded to the SDK. Static entry points store role data in
 * shared static fields, which purchase2 and ShowFlowButton read when they build SDK entities on
 * the UI thread.
 */
package com.tortatix.mini.condor.efun;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;

import com.talnora.core.callback.EfunPayCallBack;
import com.talnora.platform.login.comm.bean.LoginParameters;
import com.talnora.platform.login.comm.callback.OnEfunLoginListener;
import com.talnora.sdk.entrance.EfunSDK;
import com.talnora.sdk.entrance.constant.EfunLanguageEnum;
import com.talnora.sdk.entrance.constant.EfunPayType;
import com.talnora.sdk.entrance.entity.EfunLoginEntity;
import com.talnora.sdk.entrance.entity.EfunPayEntity;
import com.talnora.sdk.entrance.entity.EfunPlatformEntity;
import com.tortatix.mini.condor.ChannelPlatformInterface;
import com.tortatix.mini.condor.GameApp;
import com.tortatix.mini.condor.JniProxy;

public class PlatformEFun implements ChannelPlatformInterface{
	public static String TAG = "EFunSDK";
	/**
	 * Static, so the most recently constructed instance sets it for all callers. Every lifecycle
	 * and static entry point dereferences it, so an instance with a non-null activity must be
	 * created first.
	 */
	public static Activity gameActivity = null;
		
	
	/**
	 * Gates getSessionId, getUserName and getUserID. It is cleared by initXLSDK, logoutPlatform,
	 * release and the login-failure branch, but not by a cancelled login.
	 */
	private static boolean isLogin = false;
	
	private static String efUserId = null;
	private static String efTicket = null;
	private static int serverCode = 0;
	private static String roleId = null;
	private static int roleLevel = 0;
	private static String productId = "";
	
	public PlatformEFun(Activity act)
	{
		gameActivity = act;
		
		// With a null activity the SDK is never initialized; the constructor only logs.
		if(gameActivity != null){
			initXLSDK();	
		}else{
			Log.d(TAG, "game activity is null!!");
		}
	}
	
	/**
	 * Stores the server code, role id and level into the static fields for this class.
	 */
	public static void facebookInvite(int scode, String rid,int level)
	{
		Log.d("facebook", String.valueOf(serverCode) +"...." + roleId);
		serverCode = scode;
		roleId = rid;
		roleLevel = level;
		
		
		gameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}
	
	
	
	public void onCreate() {
	}

	public void onPause() {
		Log.v(TAG,"pause");
		// Posted with runOnUiThread, so the SDK call runs on the UI thread rather than inside this
		// method when the caller is on another thread.
		gameActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				EfunSDK.getInstance().onPause(gameActivity);
			}
		});
	}


	public void onStop() {
		Log.v(TAG,"stop");
		gameActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				EfunSDK.getInstance().onStop(gameActivity);
			}
		});
	}

	public void onResume() {
		Log.v(TAG,"resume");
		Log.v("efun", "resume");
		gameActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				EfunSDK.getInstance().onResume(gameActivity);
			}
		});
	}

	public void destroy() {
		Log.v(TAG,"destroy");
		gameActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				EfunSDK.getInstance().onDestroy(gameActivity);
			}
		});
	}

	@Override
	public boolean isLogined() {
		return isLogin;
	}

	@Override
	public boolean isGuest() {
		return false;
	}
	
	/**
	 * Code "1000" is a fresh login and "1006" means already logged in; both take the success path.
	 * A null params or null code is only logged. "1101" (cancel) only logs and leaves isLogin and
	 * native code untouched. Any other code clears isLogin and reports onLogined(2).
	 */
	private OnEfunLoginListener onEfunLoginListener = new OnEfunLoginListener() {
		@Override
		public void onFinishLoginProcess(LoginParameters params) {
			Log.d(TAG,  "onFinishLoginProcess");
			
			if (params == null) {
				Log.d(TAG,  "error params is null");
            }
			else if(params.getCode() == null){
				Log.d(TAG,  "error params.getCode() == null");
			}
            else if ("1000".equals(params.getCode()) || "1006".equals(params.getCode())) { // 登入成功，1006 表示已登入
                if ("1000".equals(params.getCode())) {
                    Log.i(TAG, "login success return success");
                } else if ("1006".equals(params.getCode())) {
                    Log.i(TAG, "login success already exist");
                }
                // A success code still needs both a user id and a sign. If either is null the
                // branch ends without changing state or notifying native code.
                boolean bCorrectInfo = true;
                if(params.getUserId() == null){
                	Log.i(TAG, "error params.getUserId() == null");
                	bCorrectInfo = false;
                }
                if(params.getSign() == null){
                	Log.i(TAG, "error params.getSign() == null");
                	bCorrectInfo = false;
                }
                
                if(bCorrectInfo)
                {
                	String timestamp;
                	// If getTimestamp throws, the method returns before any field is written, so
                	// an earlier login's values stay as they were.
                	try{
                		timestamp = String.valueOf(params.getTimestamp());
                	}catch(Exception ex){
                		ex.printStackTrace();
                		Log.d(TAG,  "error exception params.getTimestamp()");
                		return;
                	}
            		efUserId = String.valueOf(params.getUserId());
            		// The ticket joins timestamp and sign with '#'. For example, timestamp 1500
            		// and sign "abc" give "1500#abc", which getSessionId returns.
            		efTicket = timestamp + "#" + params.getSign();
            		
            		Log.i(TAG, "efUserId: " + efUserId);
            		isLogin = true;
            		// Native code is told 0 (success) first, and only then asked to continue with
            		// autoLogin.
            		JniProxy.onLogined(0);
            		JniProxy.autoLogin();
                }
            } else if ("1101".equals(params.getCode())) { // 取消登入
            	Log.d(TAG, "error, Login back");
            }  else { // 登入失败
            	Log.d(TAG, "error, login failed");
            	isLogin = false;
            	JniProxy.onLogined(2);
            }
		}
	};


	@Override
	public void login() {
		Log.d(TAG, "login");
		EfunLoginEntity loginEntity = new EfunLoginEntity(onEfunLoginListener);
		EfunSDK.getInstance().efunLogin(gameActivity, loginEntity);
	}


	@Override
	public void changeAccount() {
		// Simply reopens the SDK login. The old efUserId and efTicket stay until a new successful
		// login overwrites them.
		login();		
	}

	@Override
	public String getSessionId() {
		// Returns "" rather than a stored ticket whenever isLogin is false, for example after
		// logoutPlatform.
		return isLogined() ? efTicket : "";
	}

	@Override
	public void guestRegister() {
	}

	@Override
	public String getUserName() {
		// The name and the id both return the same efUserId.
		return isLogined() ? efUserId : "";
	}

	@Override
	public String getUserID() {
		return isLogined() ? efUserId : "";
	}

	@Override
	public void enterPlatformCenter() {
	}

	@Override
	public void enterPlatformForum() {
	}

	@Override
	public boolean hasPlatformCenter() {
		return false;
	}

	@Override
	public boolean hasPlatformForum() {
		return false;
	}

	@Override
	public String getPlatformCenterName() {		
		return "";
	}

	@Override
	public String getPlatformForumName() {
		return "";
	}

	@Override
	public void enterPlatformFeedback() {
	}

	@Override
	public boolean hasFeedback() {
		return false;
	}

	@Override
	public String getPlatformFeedbackName() {
		return "";
	}

	@Override
	public String getPlatformID() {
		return "efad";
		
	}

	@Override
	public String getChannelID() 
	{
		return GameApp.getApp().getChannelId();
	}

	@Override
	public void setValues(String jsonContent) {
	}

	@Override
	public void logoutPlatform() {
		// Only clears the flag. The stored id and ticket stay but are hidden by the getters.
		isLogin = false;
	}

	@Override
	public void loginGameCallback() {
	}

	@Override
	public void enterService(String serviceName, String roleID, String roleName) {
	}

	@Override
	public void release() {
		isLogin = false;
		// Unlike destroy, this calls the SDK directly on the caller's thread.
		EfunSDK.getInstance().efunDestoryPlatform(gameActivity);
	}

	
	private void initXLSDK() {
		isLogin = false;
		
		// Orientation and language are set before initial().
		gameActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		
		EfunSDK.getInstance().efunSetLanguage(gameActivity, EfunLanguageEnum.zh_HK);
		
		// 初始化参数
		EfunSDK.getInstance().initial(gameActivity);
		
	}

	@Override
	public int getPlatformName() {

		return 12;
	}

	@Override
	public String getPlatformHockeyAppID(){		
		return "YOUR_HOCKEYAPP_APP_ID";
	}
	
	@Override
	public void showPauseScreen() {
	}

	@Override
	public boolean showExitScreen() {
		return true;
	}

	@Override
	public int purchase(String orderNo, int itemId, String itemName, int itemNum, float price, int serviceID, String payType, String roleName, String roleID, String rate) {
		return 0;
	}

	public void startPay(String orderNo, int waresid, int price) {
		
	}
	
	
	@Override
	public boolean supportFeature(int param) {
		boolean supportFeed = false;
		
		// Only feature 1 reports true; every other value falls through to false.
		switch(param)
		{
		case 1:
			supportFeed = true;
		}
		return supportFeed;
	}
	
	@Override
	public void postinitializeGame() {
		
	}

	public static void JoinEfunGuanWang(String roleID, int serviceID, int roleLv, String roleName){
		Log.d(TAG,  "JoinEfunGuanWang");
		if(isLogin)
		{
			String efun = efUserId;
		}
	}
	
	/**
	 * Stores level, role name and product id into the static fields, then posts the payment. The
	 * server id, role id and remark come from the last ShowFlowButton call, or "" if it was never
	 * called. The catch only covers posting the runnable; errors inside run() occur later on the
	 * UI thread.
	 */
	public static void purchase2(String strLevel, String roleName, String productstr, String itemNum, String itemPrice){
		Log.d(TAG, "purchase2:"+strLevel+"  "+roleName+"  "+productstr+"  "+itemNum+"  "+itemPrice);
		
		rolelevel = strLevel;
		rolename = roleName;
		productId = productstr;
		
		try {
			gameActivity.runOnUiThread(new Runnable() {
	
				@Override
				public void run() {
					// The pay type is fixed to Google payment. Both result callbacks only log, so
					// nothing is reported back to the game.
					EfunPayType type = EfunPayType.PAY_GOOGLE;
					EfunPayEntity efunPayEntity = new EfunPayEntity(
							type, //谷歌支付此值为EfunPayType.PAY_GOOGLE
							efUserId, 
							serverid, 
							roleid, 
							rolename, 
							rolelevel, 
							remark, 
							productId, 
							itemNum, 
							itemPrice, 
							new EfunPayCallBack() {//支付结果回调函数			
							
								@Override
								public void onPaySuccess(Bundle bundle) {
									//支付成功回调
									Log.d(TAG, "onPaySuccess");
								}
								
								@Override
								public void onPayFailure(Bundle bundle) {
									//支付失败回调
									Log.d(TAG, "onPayFailure");
								}
							}
					);
					EfunSDK.getInstance().efunPay(gameActivity, efunPayEntity);
				}
				
			});
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	

	//玩家数据,server id, 服务器id,role id,角色id,role level ,角色等级,role name,角色名称.
	public static String serverid = "";
	/**
	 * These static fields are shared: ShowFlowButton writes all five, purchase2 overwrites level
	 * and name, and both read them when building SDK entities.
	 */
	public static String roleid = "";
	public static String rolelevel = "";
	public static String rolename = "";
	public static String remark = "";
	
	/**
	 * Stores all role fields, then shows the SDK floating platform window for efUserId. efUserId
	 * is null until a login succeeds.
	 */
	public static void ShowFlowButton(String roleID, String serviceID, String roleLevel,String roleName, String userRemark)
	{
		
		serverid = serviceID;
		roleid = roleID;
		rolelevel = roleLevel;
		rolename = roleName;
		remark = userRemark;
		

		gameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				//EFUN悬浮窗调用接口
				EfunPlatformEntity entity = new EfunPlatformEntity(efUserId, 
						serverid, 
						roleid, 
						rolename, 
						rolelevel, 
						remark);
				EfunSDK.getInstance().efunShowPlatform(gameActivity, entity); //显示悬浮窗
			}
			
			
		});
	}
}
