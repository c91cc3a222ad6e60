/* Small working replacement of the toolsfinal library (not served here): only what this app calls. */
package cn.finalteam.toolsfinal;

import android.content.Context;

import cn.finalteam.toolsfinal.io.FileUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** JSON values kept as files in the app's cache folder, one file per key. */
public class AppCacheUtils {
    private final File dir;

    private AppCacheUtils(Context context) {
        dir = new File(context.getCacheDir(), "AppCache");
    }

    public static AppCacheUtils getInstance(Context context) {
        return new AppCacheUtils(context);
    }

    public void put(String key, JSONObject value) {
        dir.mkdirs();
        try {
            OutputStream out = new FileOutputStream(new File(dir, key));
            try {
                out.write(value.toJSONString().getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The value stored under key, or null when there is none. */
    public JSONObject getJSONObject(String key) {
        File file = new File(dir, key);
        if (!file.exists()) {
            return null;
        }
        try {
            InputStream in = new FileInputStream(file);
            try {
                return JSON.parseObject(new String(FileUtils.readAll(in), "UTF-8"));
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }
}
