/*
 * Request body holding the client's current config identifier, which is set at construction and
 * can be changed through its setter.
 */
package com.lib.http.model.Request;

public class GetConfigRequest {
    private long release;//客户端当前配置标识
    public GetConfigRequest(long release){
        this.release = release;
    }

    public long getRelease() {
        return release;
    }

    public void setRelease(long release) {
        this.release = release;
    }
}
