/*
 * Reports a payment outcome to the server. payType repeats the code from GetPayRequest (1 WeChat,
 * 2 Alipay). extData returns the data attached when the order was placed. errCode carries the
 * payment result code as text.
 */
package com.lib.http.model.Request;

/**
 * 提交支付结果。
 */
public class PayResultRequest {
    private int payType;//1 微信 2 支付宝
    private String extData;//下单时的附加数据
    private String errCode;//支付结果码

    public PayResultRequest(int payType, String extData, String errCode) {
        this.payType = payType;
        this.extData = extData;
        this.errCode = errCode;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getExtData() {
        return extData;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }
}
