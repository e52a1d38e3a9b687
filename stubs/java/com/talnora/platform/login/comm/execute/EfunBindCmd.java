/* Stand-in for the publisher's login SDK command that binds a third-party id to an account: posts to <url>user_bindThird.shtml. */
package com.talnora.platform.login.comm.execute;

import android.content.Context;

import com.talnora.core.task.command.abstracts.EfunCommand;

public class EfunBindCmd extends EfunCommand {

    public EfunBindCmd(Context context, String thirdPlateId, String userName, String password, String email,
            String thirdPlate, String platform, String advertisersName, String partnerName) {
        super(context, "user_bindThird.shtml");
        params.put("thirdPlateId", thirdPlateId);
        params.put("loginName", userName);
        params.put("loginPwd", password);
        params.put("email", email);
        params.put("thirdPlate", thirdPlate);
        params.put("platform", platform);
        params.put("advertisersName", advertisersName);
        params.put("partnerName", partnerName);
    }
}
