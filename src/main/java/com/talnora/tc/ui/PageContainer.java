/*
 * Hosts the login pages in one full-screen activity. It keeps the system bars hidden, chooses at
 * creation between a silent auto-login and the page UI, and swaps pages inside a single frame. It
 * also serves as the auto-login view: it shows toasts and a loading dialog and reacts to presenter
 * outcomes. Success hands the parameters to EfunTwuiEntrance and finishes the activity, while
 * failure or some dialog choices build the page UI. Facebook and Google helpers are set up on
 * create, receive activity results and are released on destroy.
 */
package com.talnora.tc.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.talnora.platform.login.comm.bean.LoginParameters;
import com.talnora.tc.R;
import com.talnora.tc.entrance.EfunTwuiEntrance;
import com.talnora.tc.managers.ActivationHelper;
import com.talnora.tc.managers.DataHelper;
import com.talnora.tc.modules.activation.ActivationFragment;
import com.talnora.tc.modules.autologin.AutoLoginContract;
import com.talnora.tc.modules.autologin.AutoLoginFragment;
import com.talnora.tc.modules.autologin.AutoLoginPresenter;
import com.talnora.tc.modules.base.BaseFragment;
import com.talnora.tc.modules.home.HomeFragment;
import com.talnora.tc.modules.manage.ManageFragment;
import com.talnora.tc.modules.third.ThirdFragment;
import com.talnora.tc.util.FBUtil;
import com.talnora.tc.util.GoogleUtil;
import com.talnora.tc.util.LogUtil;
import com.talnora.tc.util.TrackUtil;
import com.talnora.tc.widget.MessageDialog;

public class PageContainer extends FragmentActivity implements AutoLoginContract.View {

    private static String LOG_TAG = "PageContainer-->";
    private ProgressDialog mProgressDialog;
    private LinearLayout mAccountManager;
    /**
     * Applied whenever the window has focus. The layout is stable and extends under both bars,
     * both bars are hidden, and sticky immersive mode means a swipe shows them only for a short
     * time.
     */
    public static final int SYSTEM_UI_HIDE = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN |
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    /**
     * Kept to decide back-press handling and tracking. homeFragment is set by initContentView or
     * found by tag after recreation; both stay null on the popup auto-login path until a page UI
     * is built.
     */
    private HomeFragment homeFragment;
    private ActivationFragment activationFragment;
    /**
     * Created only on the popup auto-login path.
     */
    private AutoLoginContract.Presenter mPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(LOG_TAG + "onCreate");
        // Set up here and released in onDestroy, so both helpers live as long as the container.
        FBUtil.init(this);
        GoogleUtil.init(this);

        // Keeps the screen on and hides the bars from creation, before any focus change arrives.
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().getDecorView().setSystemUiVisibility(SYSTEM_UI_HIDE);
        // When the system clears the fullscreen flag while the window has focus, for example because
        // the bars were revealed, this listener hides them again.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                LogUtil.d("visibility : " + visibility);
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0 && hasWindowFocus()) {
                    getWindow().getDecorView().setSystemUiVisibility(SYSTEM_UI_HIDE);
                }
            }
        });

        // On the auto-login popup path the presenter logs in with no content view set. Otherwise
        // the UI is built at once, and the activation page takes priority over the auto-login
        // page. A recreated container keeps the pages that the fragment manager restored.
        if (DataHelper.isAutoLoginPopup(this) && DataHelper.isAutoLogin(this)) {
            if (mPresenter == null) {
                mPresenter = new AutoLoginPresenter(this);
            }
            // The login starts before any layout exists. Its outcome comes back through
            // loginSucceed, loginFail or one of the two MAC dialogs.
            mPresenter.login();
        } else if (savedInstanceState != null) {
            setContentView(R.layout.e_twui4_activity_page_container);
            initViews();
            initListener();
            // Restored fragments are looked up by tag instead of being created again.
            // findFragmentByTag returns null when no fragment has the tag, and the field then
            // stays null.
            homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag("HomeFragment");
            activationFragment = (ActivationFragment) getSupportFragmentManager().findFragmentByTag("ActivationFragment");
        } else {
            initContentView();
            // The chosen page replaces home in the frame and goes on the back stack, so a back
            // press returns to the home page.
            if (ActivationHelper.isNeedActivation(this)) {
                activationFragment = new ActivationFragment();
                replaceFragment(activationFragment);
            } else if (DataHelper.isAutoLogin(this)) {
                replaceFragment(new AutoLoginFragment());
            }
        }
    }


    /**
     * Sets the layout, wires the account-management button and adds a new HomeFragment without a
     * back-stack entry, which makes home the bottom page. commitAllowingStateLoss does not throw
     * if the activity state has already been saved.
     */
    private void initContentView() {
        setContentView(R.layout.e_twui4_activity_page_container);
        initViews();
        initListener();
        homeFragment = new HomeFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.frame_layout, homeFragment, homeFragment.getFlag());
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * On API 19 and above, regaining focus reapplies the hidden-bar flags. Losing focus keeps the
     * full-screen layout but lets the bars appear.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (hasFocus) {
                getWindow().getDecorView().setSystemUiVisibility(SYSTEM_UI_HIDE);
            } else {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }
    }

    private void initViews() {
        mAccountManager = (LinearLayout) findViewById(R.id.account_management);
    }

    private void initListener() {
        // Opens the management page over whatever is showing. The replace commits asynchronously,
        // so isVisible still reflects the page shown at the click, and the event records whether
        // that page was home.
        mAccountManager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replaceFragment(new ManageFragment());
                if (homeFragment != null && homeFragment.isVisible()) {
                    TrackUtil.eventLog(PageContainer.this, "mainPageAccount");
                } else {
                    TrackUtil.eventLog(PageContainer.this, "loginPageAccount");
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.d(LOG_TAG + "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.d(LOG_TAG + "onPause");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.d(LOG_TAG + "onDestroy");
        FBUtil.onDestroy(this);
        GoogleUtil.onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d(LOG_TAG + "onActivityResult,requestCode " + requestCode + " ,resultCode " +
                resultCode);
        FBUtil.onActivityResult(this, requestCode, resultCode, data);
        GoogleUtil.onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * A null fragment is ignored. Every replace goes on the back stack, so the default back
     * handling returns to the previous page.
     */
    private void replaceFragment(BaseFragment fragmentToAdd) {
        if (fragmentToAdd != null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                    .beginTransaction();
            fragmentTransaction.replace(R.id.frame_layout, fragmentToAdd, fragmentToAdd.getFlag());
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * A back press on the activation or home page reports a cancelled login to the entrance and
     * closes the container. On any other page the default handling pops the back stack.
     */
    @Override
    public void onBackPressed() {
        if (activationFragment != null && activationFragment.isVisible()) {
            LogUtil.d(LOG_TAG + "onBackPressed activationFragment.isVisible");
            EfunTwuiEntrance.loginCancel(this);
            finish();
        } else if (homeFragment != null && homeFragment.isVisible()) {
            LogUtil.d(LOG_TAG + "onBackPressed homeFragment.isVisible");
            EfunTwuiEntrance.loginCancel(this);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Both methods do nothing before a layout is set, for example during popup auto-login.
     */
    public void showManager() {
        if (mAccountManager != null) {
            mAccountManager.setVisibility(View.VISIBLE);
        }
    }

    public void hideManager() {
        if (mAccountManager != null) {
            mAccountManager.setVisibility(View.GONE);
        }
    }


    /**
     * Null or empty messages are dropped, so callers can pass an empty string without a blank
     * toast appearing.
     */
    @Override
    public void toast(CharSequence message) {
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The dialog is created once and reused. A touch outside it does not dismiss it, and
     * hideLoading cancels it if it exists.
     */
    @Override
    public void showLoading() {
        LogUtil.e("showLoading");
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage(getString(R.string.e_twui4_progress_msg));
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        mProgressDialog.show();
    }

    @Override
    public void hideLoading() {
        if (mProgressDialog != null) {
            mProgressDialog.cancel();
        }
    }

    /**
     * A null result is ignored and the activity stays open. Otherwise the auto-login event is
     * tracked, the result is handed on and the container finishes.
     */
    @Override
    public void loginSucceed(LoginParameters loginParameters) {
        if (loginParameters != null) {
            TrackUtil.eventLog(this, "autoLogin",
                    String.valueOf(loginParameters.getUserId()), loginParameters.getSign());
            EfunTwuiEntrance.loginSucceed(this, loginParameters);
            finish();
        }

    }

    @Override
    public Context getViewContext() {
        return this;
    }

    /**
     * Shown only when the parameters carry a message. The left button goes on to loginSucceed with
     * the same parameters; the right one builds the page UI and opens ThirdFragment on top of
     * home.
     */
    @Override
    public void macNoticeDialog(final LoginParameters loginParameters) {
        if (!TextUtils.isEmpty(loginParameters.getMessage())) {
            final MessageDialog dialog = new MessageDialog(this);
            dialog.setMessage(loginParameters.getMessage());
            dialog.setLeftButton(getString(R.string.e_twui4_enter_game), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    loginSucceed(loginParameters);
                }
            });
            dialog.setRightButton(getString(R.string.e_twui4_bind_account), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    initContentView();
                    replaceFragment(new ThirdFragment());
                }
            });
            dialog.show();
        }
    }

    /**
     * Works like macNoticeDialog but has no continue option: the left button builds the plain page
     * UI, and the right one also opens ThirdFragment.
     */
    @Override
    public void macWarnDialog(String message) {
        if (!TextUtils.isEmpty(message)) {
            final MessageDialog dialog = new MessageDialog(this);
            dialog.setMessage(message);
            dialog.setLeftButton(getString(R.string.e_twui4_other_login), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    initContentView();
                }
            });
            dialog.setRightButton(getString(R.string.e_twui4_bind_account), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    initContentView();
                    replaceFragment(new ThirdFragment());
                }
            });
            dialog.show();
        }
    }

    /**
     * A failed auto-login falls back to the full page UI with home shown.
     */
    @Override
    public void loginFail() {
        initContentView();
    }
}
