/* Stand-in for the publisher's login SDK account-register command: posts to <url>user_register.shtml. */
package com.talnora.platform.login.comm.execute;

import android.content.Context;

import com.talnora.core.task.command.abstracts.EfunCommand;

public class EfunUserRegisterCmd extends EfunCommand {

    public EfunUserRegisterCmd(Context context, String userName, String password, String email,
            String advertisersName, String partnerName, String platform, String phone, String areaCode) {
        super(context, "user_register.shtml");
        params.put("loginName", userName);
        params.put("loginPwd", password);
        params.put("email", email);
        params.put("advertisersName", advertisersName);
        params.put("partnerName", partnerName);
        params.put("platform", platform);
        params.put("phone", phone);
        params.put("areaCode", areaCode);
    }
}
