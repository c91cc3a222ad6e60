/*
 * Supplies the option lists (id/name pairs) for profile fields and maps a stored id back to its
 * name. The JSON source is the cached "config" object, or the bundled kvs.json asset when that
 * cache is empty, and the array inside it is chosen by type. Each getter goes through
 * findNameById, which reloads and reparses that source on every call and scans it in order.
 */
package com.lib.utils;

import cn.finalteam.toolsfinal.AppCacheUtils;
import cn.finalteam.toolsfinal.StringUtils;
import cn.finalteam.toolsfinal.io.FileUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.lib.IApplication;
import com.lib.http.model.IdNamePair;

import java.util.ArrayList;

/**
 * 个人资料设置工具类
 */

public class UserInfoTools {

    /**
     * WORK, GENDER and AGE all fall through to the default key "work"; only SALARY, DIPLOMA and
     * YEARS pick other keys.
     */
    public static ArrayList<IdNamePair> getList(UserInfoType type) {
        ArrayList<IdNamePair> result = null;
        JSONObject jsonObject = AppCacheUtils.getInstance(IApplication.getInstance()).getJSONObject("config");
        // The asset is read only when the cache has no "config" object. A missing or empty asset
        // leaves jsonObject null, and null is returned.
        if (jsonObject == null) {
            String kvsJson = FileUtils.getAssetsData(IApplication.getInstance(), "kvs.json");
            if (!StringUtils.isEmpty(kvsJson)) {
                jsonObject = JSONObject.parseObject(kvsJson);
            }
        }
        if (jsonObject != null) {
            String key = "work";
            if (type == UserInfoType.SALARY) {
                //月薪
                key = "xinzi";
            } else if (type == UserInfoType.DIPLOMA) {
                //学历
                key = "xueli";
            } else if (type == UserInfoType.YEARS) {
                //工作年数
                key = "years";
            }
            String jsonStr = jsonObject.getString(key);
            result = JSON.parseObject(jsonStr, new TypeReference<ArrayList<IdNamePair>>() {
            });
        }
        return result;
    }

    /**
     * 获取工作
     *
     * @param id
     * @return
     */
    public static String getWork(int id) {
        return findNameById(UserInfoType.WORK, id);
    }

    /**
     * 获取薪资
     *
     * @param id
     * @return
     */
    public static String getSalary(int id) {
        return findNameById(UserInfoType.SALARY, id);
    }

    /**
     * 获取学历
     *
     * @param id
     * @return
     */
    public static String getDiploma(int id) {
        return findNameById(UserInfoType.DIPLOMA, id);
    }

    /**
     * 获取工作年限
     *
     * @param id
     * @return
     */
    public static String getYears(int id) {
        return findNameById(UserInfoType.YEARS, id);
    }

    /**
     * Linear scan where the first matching id wins; a null list or no match gives "".
     */
    private static String findNameById(UserInfoType type, int id) {
        ArrayList<IdNamePair> list = getList(type);
        if (list != null) {
            for (IdNamePair item : list) {
                if (item.getId() == id) {
                    return item.getName();
                }
            }
        }
        return "";
    }

    /**
     * The dialog builds GENDER and AGE choices itself rather than loading them through getList.
     */
    public enum UserInfoType {
        GENDER,//性别
        AGE,//年龄
        DIPLOMA,//学历
        WORK,//工作
        SALARY,//月薪
        YEARS//工作年限
    }

}
