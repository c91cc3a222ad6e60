/* Small working replacement of the okhttpfinal library (not served here): only what this app calls. */
package cn.finalteam.okhttpfinal;

import com.alibaba.fastjson.JSONObject;

public class JsonHttpRequestCallback extends BaseHttpRequestCallback<JSONObject> {
    @Override
    protected void onSuccess(JSONObject jsonObject) {
    }
}
