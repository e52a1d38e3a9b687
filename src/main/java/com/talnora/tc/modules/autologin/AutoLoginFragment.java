package com.talnora.tc.modules.autologin;

import android.view.View;
import android.widget.TextView;

import com.talnora.tc.R;
import com.talnora.tc.managers.DataHelper;
import com.talnora.tc.modules.base.BaseFragment;
import com.talnora.tc.modules.third.ThirdFragment;
import com.talnora.tc.ui.PageContainer;

/**
 * Shows the stored login (its account, or its type for a third-party login). "Log in now" replays
 * it through AutoLoginPresenter with PageContainer as the view; the others switch account (back to
 * the home page) or open the third-party bind page.
 */
public class AutoLoginFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.e_twui4_fragment_auto_login;
    }

    @Override
    public String getFlag() {
        return "AutoLoginFragment";
    }

    @Override
    protected void initViews() {
        ((TextView) getLayout().findViewById(R.id.auto_user_name)).setText(getUserName());
    }

    /**
     * The efun account itself; for a third-party login its type and, where kept, its name.
     */
    private String getUserName() {
        String type = DataHelper.getAutoLoginType(getContext());
        if ("efun".equals(type)) {
            return DataHelper.getAccount(getContext());
        } else if ("fb".equals(type)) {
            return getString(R.string.e_twui4_auto_facebook) + " " + DataHelper.getFacebookAccountName(getContext());
        } else if ("google".equals(type)) {
            return getString(R.string.e_twui4_auto_google) + " " + DataHelper.getGoogleAccountName(getContext());
        } else if ("baha".equals(type)) {
            return getString(R.string.e_twui4_auto_baha);
        } else if ("mac".equals(type)) {
            return getString(R.string.e_twui4_auto_mac);
        }
        return DataHelper.getEappAccountName(getContext());
    }

    @Override
    protected void initListener() {
        getLayout().findViewById(R.id.auto_instantly).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AutoLoginPresenter((PageContainer) getActivity()).login();
            }
        });
        getLayout().findViewById(R.id.auto_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });
        getLayout().findViewById(R.id.auto_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replaceFragment(new ThirdFragment());
            }
        });
    }
}
