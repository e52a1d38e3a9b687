/*
 * Game activity for this channel. initializeSDK builds a PlatformEFun around this activity, hands
 * it to JniProxy and asks for direct initialization. Each lifecycle override runs the base class
 * first, then forwards to pef, and activity results are passed on to EfunSDK.
 */
package com.tortatix.mini.condor.efun;

import android.content.Intent;
import android.os.Bundle;

import com.talnora.sdk.entrance.EfunSDK;
import com.tortatix.mini.condor.GameApp;
import com.tortatix.mini.condor.GameAppInitType;
import com.tortatix.mini.condor.JniProxy;

public class condor extends GameApp{
	/**
	 * Assigned only in initializeSDK. Every lifecycle override dereferences it, so initializeSDK
	 * must have run before the pef.onCreate() call.
	 */
	private PlatformEFun pef;
	
	
	@Override
	protected GameAppInitType initializeSDK() {		
		pef = new PlatformEFun(this);
		JniProxy.initialize(this, pef);
		return GameAppInitType.INIT_DIRECTLY;
	}



	@Override
	protected Class<?> getUpdateResourceClass() {
		return R.class;
	}

	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		pef.destroy();
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pef.onCreate();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		pef.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		pef.onStop();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		pef.onResume();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs after the base class has handled the result, passing this activity and the
		// unchanged request code, result code and data to the SDK.
		EfunSDK.getInstance().onActivityResult(condor.this, requestCode, resultCode, data);
	}
	
}
