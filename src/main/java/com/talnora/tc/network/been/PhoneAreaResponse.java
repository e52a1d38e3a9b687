package com.talnora.tc.network.been;

import java.util.List;

/**
 * utils_getSelectData.shtml with type areaCode: the countries a phone can be bound in.
 */
public class PhoneAreaResponse extends BaseResponse {
    private List<AreaCode> areaCodes;

    public List<AreaCode> getAreaCodes() {
        return areaCodes;
    }

    public static class AreaCode {
        private String name;
        private String code;

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }
    }
}
