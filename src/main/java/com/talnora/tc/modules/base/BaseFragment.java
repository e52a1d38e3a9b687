/*
 * Base for fragment pages: it wraps each subclass layout in a shared RelativeLayout, adds a toast
 * view centred on top, and implements the BaseView calls for loading, toasts and context.
 * onCreateView must run before onViewCreated, which builds the toast and then calls initViews and
 * initListener in that order. Toasts last 2.5 seconds on a CountDownTimer that is cancelled on
 * pause and restarted on resume, and a new toast ends the current one first. replaceFragment swaps
 * pages in R.id.frame_layout and keeps the old one on the back stack.
 */
package com.talnora.tc.modules.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnora.platform.login.comm.bean.LoginParameters;
import com.talnora.tc.R;
import com.talnora.tc.entrance.EfunTwuiEntrance;

public abstract class BaseFragment extends Fragment implements BaseView{

    /**
     * Toast view drawn over the page content; null until setToastView runs.
     */
    private TextView toast;
    /**
     * Timer of the toast now on screen; null when none is showing, which onResume uses to decide
     * whether to restart it.
     */
    private CountDownTimer timer;
    protected ProgressDialog mProgressDialog;
    private RelativeLayout mBaseLayout;
    /**
     * Subclass page inflated from getLayoutId and placed inside mBaseLayout.
     */
    protected View mLayout;

    public BaseFragment() {
    }
    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                                                 @Nullable Bundle savedInstanceState) {
        // Both layouts are inflated without attaching; the page fills the base layout, and the
        // base layout is what the fragment returns.
        mBaseLayout = (RelativeLayout) inflater.inflate(R.layout.e_twui4_fragment_base, container,false);
        mLayout = inflater.inflate(getLayoutId(), container, false);
        mBaseLayout.addView(mLayout,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        return mBaseLayout;
    }
    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The toast is added after the page, so it draws above it, and it exists before initViews
        // and initListener run.
        setToastView();
        initViews();
        initListener();
    }

    protected abstract int getLayoutId();
    /**
     * Tag under which this fragment is added when it replaces another page.
     */
    public abstract String getFlag();

    protected View getLayout(){
        return mLayout;
    }

    protected void replaceFragment(BaseFragment fragment){
        FragmentManager fragmentManager=getFragmentManager();
        FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
        fragmentTransaction
                .replace(R.id.frame_layout,fragment,fragment.getFlag());
        // The back stack lets Back restore the previous page; commitAllowingStateLoss lets the
        // swap run even after state is saved, though it may then be lost on restore.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    protected abstract void initViews();
    protected abstract void initListener();

    private void setToastView() {
        int toastPadding= (int) getResources().getDimension(R.dimen.e_twui4_toast_padding);
        int toastMargin= (int) getResources().getDimension(R.dimen.e_twui4_toast_margin);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.BLACK);
        // Alpha 150 of 255 makes the black background partly see-through.
        background.setAlpha(150);
        // The padding doubles as the corner radius, so the rounding grows with the padding
        // dimension.
        background.setCornerRadius(toastPadding);
        toast = new TextView(getContext());
        toast.setGravity(Gravity.CENTER);
        toast.setTextColor(Color.WHITE);
        //为了兼容16一下的版本，必须分开两步添加
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            toast.setBackground(background);
        } else {
            toast.setBackgroundDrawable(background);
        }
        toast.setPadding(toastPadding,toastPadding,toastPadding,toastPadding);
        toast.setVisibility(View.GONE);
        RelativeLayout.LayoutParams toastParams =new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        toastParams.leftMargin=toastMargin;
        toastParams.rightMargin=toastMargin;
        toastParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mBaseLayout.addView(toast, toastParams);
    }

    @Override public void toast(CharSequence msg) {
        toast(msg, null);
    }

    /**
     * Empty or null messages are ignored, and their callback never runs.
     */
    public void toast(CharSequence msg, final TaostCallback callback) {
        if (!TextUtils.isEmpty(msg)) {
            // Builds the toast view if a call comes before onViewCreated made it; this needs
            // mBaseLayout from onCreateView.
            if(toast==null){
                setToastView();
            }
            if(timer!=null){
                // A toast already showing ends at once: cancel stops its timer, and the direct
                // onFinish hides it and runs its callback before the new text appears.
                timer.cancel();
                timer.onFinish();
            }
            toast.setText(msg, TextView.BufferType.SPANNABLE);
            toast.setVisibility(View.VISIBLE);
            // 2500 ms in all with 500 ms ticks; the ticks do nothing, only onFinish matters.
            timer=new CountDownTimer(2500,500) {
                @Override public void onTick(long millisUntilFinished) {

                }

                @Override public void onFinish() {
                    // A finished toast is not restarted on resume.
                    timer = null;
                    toast.setVisibility(View.GONE);
                    if(callback!=null){
                        callback.callback();
                    }
                }
            };
            timer.start();
        }
    }

    @Override public void onPause() {
        super.onPause();
        // Cancelling keeps the callback from firing while paused; the field stays set so onResume
        // can restart it.
        if(timer!=null){
            timer.cancel();
        }
    }

    @Override public void onResume() {
        super.onResume();
        if(timer!=null){
            // Restarts an unfinished toast's timer from the full 2.5 s.
            timer.start();
        }
    }

    @Override public void showLoading() {
        // The dialog is built once and reused, and a touch outside does not dismiss it.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getContext());
            mProgressDialog.setMessage(getString(R.string.e_twui4_progress_msg));
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        mProgressDialog.show();
    }

    @Override public void hideLoading() {
        if (mProgressDialog != null) {
            mProgressDialog.cancel();
        }
    }

    @Override
    public Context getViewContext() {
        return getContext();
    }

    @Override
    public Context getContext() {
        return getActivity();
    }

    /**
     * A page's login ends the flow: the SDK's listener gets it and PageContainer closes.
     */
    public void loginSucceed(LoginParameters loginParameters) {
        EfunTwuiEntrance.loginSucceed(getActivity(), loginParameters);
        getActivity().finish();
    }

    /**
     * Called once when a toast ends, whether it timed out or was replaced by a new toast.
     */
    public interface TaostCallback {
        void callback();
    }

}
