/*
 * Asks for the payment parameters of one service package. payType 1 picks WeChat and 2 Alipay, the
 * same codes PayResultRequest uses when reporting the outcome.
 */
package com.lib.http.model.Request;

/**
 * 获取支付参数。
 */
public class GetPayRequest {
    private int serviceId;//套餐 id
    private int payType;//1 微信 2 支付宝

    public GetPayRequest(int serviceId, int payType) {
        this.serviceId = serviceId;
        this.payType = payType;
    }

    public int getServiceId() {
        return serviceId;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }
}
