/* Stand-in for the publisher's login SDK third-party login (or register) command: posts to <url>user_thirdPlatLogin.shtml. */
package com.talnora.platform.login.comm.execute;

import android.content.Context;

import com.talnora.core.task.command.abstracts.EfunCommand;

public class EfunThirdPlatLoginOrRegCmd2 extends EfunCommand {

    public EfunThirdPlatLoginOrRegCmd2(Context context, String thirdPlateId, String advertisersName,
            String partnerName, String platform, String thirdPlate, String bussessIds) {
        super(context, "user_thirdPlatLogin.shtml");
        params.put("thirdPlateId", thirdPlateId);
        params.put("thirdPlate", thirdPlate);
        params.put("advertisersName", advertisersName);
        params.put("partnerName", partnerName);
        params.put("platform", platform);
        params.put("bussessIds", bussessIds);
    }
}
