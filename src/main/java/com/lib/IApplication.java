/*
 * Application subclass that, at start, applies an optional API base URL, opens the ObjectBox
 * store, initialises WeChat pay and reads the device's last known location. It holds app-wide
 * state in memory: the store, base info, the logged-in user and the latest location, all reached
 * through the static getInstance. The location result is sent as a sticky Apollo event and is
 * uploaded when a login token is saved.
 */
package com.lib;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import cn.finalteam.toolsfinal.StringUtils;

import com.lib.http.Api;
import com.lib.http.ApiRequest;
import com.lib.http.model.BaseInfo;
import com.lib.http.model.LocationInfo;
import com.lib.http.model.MyObjectBox;
import com.lib.http.model.Request.UploadLocationRequest;
import com.lib.http.model.User;
import com.melmevio.base.BaseApplication;
import com.melmevio.base.constant.Event;
import com.melmevio.base.util.PreferencesTools;
import com.lsxiao.apollo.core.Apollo;
import com.tencent.WXPay;

import io.objectbox.BoxStore;

/**
 * 应用入口：数据库、当前用户、设备信息和定位。
 */
public class IApplication extends BaseApplication {

    /**
     * Null until onCreate runs.
     */
    private static IApplication instance;

    private BoxStore boxStore;
    private BaseInfo baseInfo;
    private User currentUser;
    /**
     * Stays null if no enabled provider had a cached fix when the application started.
     */
    private LocationInfo uploadLocation;

    @Override
    public void onCreate() {
        // Assigned first, so getInstance already works during super.onCreate and the steps after
        // it.
        instance = this;
        // 接口地址可由系统属性 api.base.url 指定，启动时读取一次
        String apiBaseUrl = System.getProperty("api.base.url");
        if (!StringUtils.isEmpty(apiBaseUrl)) {
            // Set before super.onCreate, so everything started afterwards sees the new base URL;
            // an unset or empty property keeps the default.
            Api.BASE_API_URL = apiBaseUrl;
        }
        super.onCreate();
        boxStore = MyObjectBox.builder().androidContext(this).build();
        WXPay.init(this);
        updateLocation();
    }

    public static IApplication getInstance() {
        return instance;
    }

    @Override
    protected boolean isOpneLog() {
        return true;
    }

    public BoxStore getBoxStore() {
        return boxStore;
    }

    public BaseInfo getBaseInfo() {
        return baseInfo;
    }

    public void setBaseInfo(BaseInfo baseInfo) {
        this.baseInfo = baseInfo;
    }

    public User getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(User currentUser) {
        this.currentUser = currentUser;
    }

    public LocationInfo getUploadLocation() {
        return uploadLocation;
    }

    /**
     * 取设备最近一次已知位置，通知 "updateLocation"，已登录时上传。
     */
    private void updateLocation() {
        Location location = null;
        try {
            LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // Only enabled providers are tried, in the order returned. The first one with a cached
            // fix wins, and no fresh fix is requested.
            for (String provider : manager.getProviders(true)) {
                location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    break;
                }
            }
        } catch (SecurityException e) {
            location = null;
        }
        if (location != null) {
            uploadLocation = new LocationInfo(location.getLatitude(), location.getLongitude());
        }
        // sticky: no screen is bound yet while the application starts
        Apollo.emit(Event.UPDATELOCATION, location != null, true);
        // The upload needs a saved, non-empty token, so when no one is logged in the location is
        // only kept in memory.
        if (location != null && !StringUtils.isEmpty(PreferencesTools.getInstance().getString("token"))) {
            ApiRequest.getInstance(null).uploadLocation(new UploadLocationRequest(uploadLocation), null);
        }
    }
}
