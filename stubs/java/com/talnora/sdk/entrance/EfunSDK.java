/* Stand-in for the publisher's SDK entrance: init, language, login through the project's login screens (EfunTwuiEntrance), a billing stand-in that answers unpaid unless a test set it paid, the floating window and the activity lifecycle hooks (each logged). */
package com.talnora.sdk.entrance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.talnora.core.res.EfunResConfiguration;
import com.talnora.platform.login.comm.bean.LoginParameters;
import com.talnora.platform.login.comm.callback.OnEfunLoginListener;
import com.talnora.sdk.entrance.constant.EfunLanguageEnum;
import com.talnora.sdk.entrance.entity.EfunLoginEntity;
import com.talnora.sdk.entrance.entity.EfunPayEntity;
import com.talnora.sdk.entrance.entity.EfunPlatformEntity;
import com.talnora.tc.entrance.EfunTwuiEntrance;

public class EfunSDK {
    private static final String TAG = "EfunSDK";
    private static final EfunSDK instance = new EfunSDK();
    private static volatile boolean paid = false;

    public static EfunSDK getInstance() {
        return instance;
    }

    /** Test-only: whether the billing stand-in answers a payment as paid (default false). */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public void initial(Activity activity) {
        EfunResConfiguration.mContext = activity.getApplicationContext();
        Log.d(TAG, "initial");
    }

    public void efunSetLanguage(Activity activity, EfunLanguageEnum language) {
        EfunResConfiguration.setSDKLanguage(language.name());
        Log.d(TAG, "efunSetLanguage(" + language.name() + ")");
    }

    public void efunLogin(Activity activity, EfunLoginEntity entity) {
        Log.d(TAG, "efunLogin");
        final OnEfunLoginListener listener = entity.getLoginListener();
        EfunTwuiEntrance.login(activity, new OnEfunLoginListener() {
            @Override
            public void onFinishLoginProcess(LoginParameters params) {
                if (params != null && ("1000".equals(params.getCode()) || "1006".equals(params.getCode()))) {
                    EfunResConfiguration.setLogin(params.getUserId(), params.getSign());
                }
                if (listener != null) {
                    listener.onFinishLoginProcess(params);
                }
            }
        });
    }

    public void efunPay(Activity activity, EfunPayEntity entity) {
        Log.d(TAG, "efunPay(" + entity + ")");
        Bundle bundle = new Bundle();
        bundle.putString("productId", entity.getProductId());
        // A real purchase waits for the user in the store's screens. Here no screen is shown, and
        // the callback runs at once, on the caller's thread, before efunPay returns.
        if (paid) {
            Log.d(TAG, "efunPay: paid");
            entity.getPayCallBack().onPaySuccess(bundle);
        } else {
            Log.d(TAG, "efunPay: unpaid");
            bundle.putString("message", "unpaid: the billing stand-in answers paid only after EfunSDK.setPaid(true)");
            entity.getPayCallBack().onPayFailure(bundle);
        }
    }

    public void efunShowPlatform(Activity activity, EfunPlatformEntity entity) {
        Log.d(TAG, "efunShowPlatform(" + entity + ")");
    }

    public void efunDestoryPlatform(Activity activity) {
        Log.d(TAG, "efunDestoryPlatform");
    }

    public void onPause(Activity activity) {
        Log.d(TAG, "onPause");
    }

    public void onStop(Activity activity) {
        Log.d(TAG, "onStop");
    }

    public void onResume(Activity activity) {
        Log.d(TAG, "onResume");
    }

    public void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy");
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(" + requestCode + ", " + resultCode + ")");
    }
}
