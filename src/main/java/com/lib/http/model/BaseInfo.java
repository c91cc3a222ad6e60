/*
 * Holds a snapshot of app and device details (version code, channel, device id, screen size,
 * model, OS version, network type, package name, MAC address and a unique id), gathered once in
 * the constructor from the application context, stored preferences and build info. The getters and
 * setters expose the fields. The two private helpers reshape the version name and cap the device
 * id length before they are stored.
 */
package com.lib.http.model;

import android.content.Context;
import android.os.Build;

import cn.finalteam.toolsfinal.DeviceUtils;
import cn.finalteam.toolsfinal.ManifestUtils;
import cn.finalteam.toolsfinal.StringUtils;

import com.melmevio.base.BaseApplication;
import com.melmevio.base.util.BaseTools;
import com.melmevio.base.util.PreferencesTools;

public class BaseInfo {
    // 版本号
    private String ver;
    // 渠道号
    private String fid;
    // 手机唯一标识
    private String imei;
    // 屏幕宽度
    private int w;
    // 屏幕高度
    private int h;
    // 手机型号
    private String phonetype;
    // 操作系统版本
    private String sysVer;
    // 网络类型
    private int netType;
    // 分发渠道号
    private String release;
    // 应用包名
    private String packName;
    // MAC 地址
    private String mac;
    // 手机唯一id
    private String uniqueId;

    /**
     * Reads every field at construction time, so the values are whatever the device and
     * preferences held then; later network or screen changes show up only if a setter is called.
     * BaseApplication's instance must exist before this runs, since every context lookup goes
     * through it.
     */
    public BaseInfo() {
        Context context = BaseApplication.getInstance();
        PreferencesTools preferencesTools = PreferencesTools.getInstance();
        this.ver = formatVersion(ManifestUtils.getVersionName(context));
        this.fid = ManifestUtils.getChannelNo(context, "fid");
        this.imei = formatImei(DeviceUtils.getIMEI(context));

        // Screen size comes from preferences written elsewhere; if nothing was stored under these
        // keys, both dimensions are -1.
        this.w = preferencesTools.getInt("screenWidth", -1);
        this.h = preferencesTools.getInt("screenHeight", -1);

        this.phonetype = android.os.Build.BRAND + "_" + android.os.Build.DEVICE;
        this.sysVer = android.os.Build.VERSION.RELEASE;
        this.netType = DeviceUtils.getNetType(context);
        this.release = ManifestUtils.getMetaData(context, "release");// 获取分发渠道号使用
        this.packName = context.getPackageName();
        this.mac = DeviceUtils.getMac(context);
        this.uniqueId = BaseTools.getUniqueId(context);
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public int getW() {
        return w;
    }

    public void setW(int w) {
        this.w = w;
    }

    public int getH() {
        return h;
    }

    public void setH(int h) {
        this.h = h;
    }

    public String getPhonetype() {
        return phonetype;
    }

    public void setPhonetype(String phonetype) {
        this.phonetype = phonetype;
    }

    public String getSysVer() {
        return sysVer;
    }

    public void setSysVer(String sysVer) {
        this.sysVer = sysVer;
    }

    public int getNetType() {
        return netType;
    }

    public void setNetType(int netType) {
        this.netType = netType;
    }

    public String getRelease() {
        return release;
    }

    public void setRelease(String release) {
        this.release = release;
    }

    public String getPackName() {
        return packName;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    // "1.2.13" -> "10010213": prefix "10", each part padded to two digits
    private String formatVersion(String str) {
        // Returns null when the name is null or empty. The split takes a regex, hence the escaped
        // dot. Parts longer than one character are appended unchanged, so "2.100" gives "1002100".
        // An empty part, as in "1..2", adds nothing, giving "100102".
        String version = null;
        if (!StringUtils.isEmpty(str)) {
            String[] strSplit = str.split("\\.");
            StringBuilder sb = new StringBuilder("10");
            for (String strTemp : strSplit) {
                if (strTemp.length() == 1) {
                    sb.append("0").append(strTemp);
                } else {
                    sb.append(strTemp);
                }
            }
            version = sb.toString();
        }
        return version;
    }

    private String formatImei(String imei) {
        String pid = imei;
        if (!StringUtils.isEmpty(imei)) {
            // Ids of up to 20 characters, and null or empty ones, pass through unchanged; longer
            // ones keep their first 20 characters.
            if (imei.length() > 20) {
                try {
                    pid = imei.substring(0, 20);
                } catch (Exception e) {
                    pid = imei;
                }
            }
        }
        return pid;
    }
}
