/*
 * Sends the client id that the GeTui SDK gave this device to the server.
 */
package com.lib.http.model.Request;

/**
 * 上传个推 clientId。
 */
public class UploadGeTuiIdRequest {
    private String clientId;//个推 clientId

    public UploadGeTuiIdRequest(String clientId) {
        this.clientId = clientId;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }
}
