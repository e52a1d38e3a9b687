/* Stand-in for the publisher's login SDK account-login command: posts to <url>user_login.shtml. */
package com.talnora.platform.login.comm.execute;

import android.content.Context;

import com.talnora.core.task.command.abstracts.EfunCommand;

public class EfunUserLoginCmd extends EfunCommand {

    public EfunUserLoginCmd(Context context, String userName, String password, String advertisersName,
            String partnerName) {
        super(context, "user_login.shtml");
        params.put("loginName", userName);
        params.put("loginPwd", password);
        params.put("advertisersName", advertisersName);
        params.put("partnerName", partnerName);
    }
}
