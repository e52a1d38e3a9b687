/*
 * A menu of account-management choices: initListener hooks four views of the layout to this
 * fragment, and onClick maps the clicked id to a new page through replaceFragment.
 */
package com.talnora.tc.modules.manage;

import android.view.View;

import com.talnora.tc.R;
import com.talnora.tc.modules.base.BaseFragment;
import com.talnora.tc.modules.bind.BindFragment;
import com.talnora.tc.modules.change.ChangeFragment;
import com.talnora.tc.modules.retrievepass.RetrieveFragment;
import com.talnora.tc.modules.third.ThirdFragment;

/**
 * Account management: each choice opens its page on the back stack.
 */
public class ManageFragment extends BaseFragment implements View.OnClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.e_twui4_fragment_manage;
    }

    @Override
    public String getFlag() {
        return "ManageFragment";
    }

    /**
     * No views are kept in fields; initListener looks each one up by id instead.
     */
    @Override
    protected void initViews() {
    }

    @Override
    protected void initListener() {
        getLayout().findViewById(R.id.management_third).setOnClickListener(this);
        getLayout().findViewById(R.id.management_phone_email).setOnClickListener(this);
        getLayout().findViewById(R.id.change_password).setOnClickListener(this);
        getLayout().findViewById(R.id.retrieve_password).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Matching is on getId rather than on view references, so a view with any other id, or
        // with none, falls through and does nothing.
        int id = v.getId();
        if (id == R.id.management_third) {
            replaceFragment(new ThirdFragment());
        } else if (id == R.id.management_phone_email) {
            replaceFragment(new BindFragment());
        } else if (id == R.id.change_password) {
            replaceFragment(new ChangeFragment());
        } else if (id == R.id.retrieve_password) {
            replaceFragment(new RetrieveFragment());
        }
    }
}
