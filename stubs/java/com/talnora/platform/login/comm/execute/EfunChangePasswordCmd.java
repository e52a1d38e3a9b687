/* Stand-in for the publisher's login SDK password-change command: posts to <url>user_changePwd.shtml. */
package com.talnora.platform.login.comm.execute;

import android.content.Context;

import com.talnora.core.task.command.abstracts.EfunCommand;

public class EfunChangePasswordCmd extends EfunCommand {

    public EfunChangePasswordCmd(Context context, String userName, String oldPassword, String newPassword) {
        super(context, "user_changePwd.shtml");
        params.put("loginName", userName);
        params.put("oldPwd", oldPassword);
        params.put("newPwd", newPassword);
    }
}
