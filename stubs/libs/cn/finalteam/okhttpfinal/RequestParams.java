/* Small working replacement of the okhttpfinal library (not served here): only what this app calls. */
package cn.finalteam.okhttpfinal;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class RequestParams {
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType FILE_TYPE = MediaType.parse("application/octet-stream");

    final HttpCycleContext httpCycleContext;
    final Headers.Builder headers = new Headers.Builder();
    private final List<Object[]> parts = new ArrayList<>();
    private JSONObject json;

    public RequestParams(HttpCycleContext httpCycleContext) {
        this.httpCycleContext = httpCycleContext;
    }

    public void addHeader(String key, String value) {
        if (value != null) {
            headers.add(key, value);
        }
    }

    public void applicationJson(JSONObject json) {
        this.json = json;
    }

    public void addFormDataPart(String key, String value) {
        parts.add(new Object[]{key, value});
    }

    public void addFormDataPart(String key, int value) {
        addFormDataPart(key, String.valueOf(value));
    }

    public void addFormDataPart(String key, long value) {
        addFormDataPart(key, String.valueOf(value));
    }

    public void addFormDataPart(String key, File file) {
        parts.add(new Object[]{key, file});
    }

    RequestBody getBody() {
        if (json != null) {
            return RequestBody.create(JSON_TYPE, json.toJSONString());
        }
        if (parts.isEmpty()) {
            return new FormBody.Builder().build();
        }
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Object[] part : parts) {
            String key = (String) part[0];
            if (part[1] instanceof File) {
                File file = (File) part[1];
                builder.addFormDataPart(key, file.getName(), RequestBody.create(FILE_TYPE, file));
            } else {
                builder.addFormDataPart(key, part[1] == null ? "" : (String) part[1]);
            }
        }
        return builder.build();
    }

    @Override
    public String toString() {
        if (json != null) {
            return json.toJSONString();
        }
        StringBuilder sb = new StringBuilder();
        for (Object[] part : parts) {
            sb.append(sb.length() > 0 ? "&" : "").append(part[0]).append('=')
                    .append(part[1] instanceof File ? ((File) part[1]).getName() : part[1]);
        }
        return sb.toString();
    }
}
