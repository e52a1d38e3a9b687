/* Stand-in for the publisher's SDK floating-window (platform) request: the user and role it shows. */
package com.talnora.sdk.entrance.entity;

public class EfunPlatformEntity {
    private final String userId;
    private final String serverCode;
    private final String roleId;
    private final String roleName;
    private final String roleLevel;
    private final String remark;

    public EfunPlatformEntity(String userId, String serverCode, String roleId, String roleName, String roleLevel,
            String remark) {
        this.userId = userId;
        this.serverCode = serverCode;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.remark = remark;
    }

    /** The user and role, as the SDK logs them. */
    @Override
    public String toString() {
        return "user " + userId + ", server " + serverCode + ", role " + roleId + "/" + roleName + "/" + roleLevel
                + ", remark " + remark;
    }
}
