/* Stand-in for the publisher's SDK payment request: the pay type, the role, the product and the result callback. */
package com.talnora.sdk.entrance.entity;

import com.talnora.core.callback.EfunPayCallBack;
import com.talnora.sdk.entrance.constant.EfunPayType;

public class EfunPayEntity extends EfunPlatformEntity {
    private final EfunPayType payType;
    private final String productId;
    private final String itemNum;
    private final String itemPrice;
    private final EfunPayCallBack payCallBack;

    public EfunPayEntity(EfunPayType payType, String userId, String serverCode, String roleId, String roleName,
            String roleLevel, String remark, String productId, String itemNum, String itemPrice,
            EfunPayCallBack payCallBack) {
        super(userId, serverCode, roleId, roleName, roleLevel, remark);
        this.payType = payType;
        this.productId = productId;
        this.itemNum = itemNum;
        this.itemPrice = itemPrice;
        this.payCallBack = payCallBack;
    }

    public String getProductId() {
        return productId;
    }

    public EfunPayCallBack getPayCallBack() {
        return payCallBack;
    }

    @Override
    public String toString() {
        return payType + ", " + super.toString() + ", product " + productId + ", num " + itemNum + ", price "
                + itemPrice;
    }
}
