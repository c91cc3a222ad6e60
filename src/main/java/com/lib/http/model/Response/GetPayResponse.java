/*
 * Holds the payment parameters as one string and leaves any parsing of it to the caller.
 */
package com.lib.http.model.Response;

import cn.finalteam.okhttpfinal.BaseApiResponse;

public class GetPayResponse extends BaseApiResponse {

    private String payParams;

    public String getPayParams() {
        return payParams;
    }

    public void setPayParams(String payParams) {
        this.payParams = payParams;
    }
}
