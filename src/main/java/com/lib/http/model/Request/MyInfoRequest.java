/*
 * Pairs the login method code with location details. The constructor sets both, and the setters
 * can replace them.
 */
package com.lib.http.model.Request;

import com.lib.http.model.LocationInfo;

public class MyInfoRequest {
    /**
     * The constructor always overwrites the 0 default, so 0 appears only when a caller passes it,
     * and nothing checks that the code is 1, 2 or 3.
     */
    private int loginType = 0;//登陆方式 1微信2QQ3手机
    private LocationInfo locationInfo;//位置详细信息

    public MyInfoRequest(int loginType, LocationInfo locationInfo) {
        this.loginType = loginType;
        this.locationInfo = locationInfo;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public LocationInfo getLocationInfo() {
        return locationInfo;
    }

    public void setLocationInfo(LocationInfo locationInfo) {
        this.locationInfo = locationInfo;
    }
}
