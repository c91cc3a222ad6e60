/*
 * Job record that is Serializable, so it can be passed between screens, and extends
 * BaseApiResponse, so the same type can be parsed straight from an API reply. Every field is plain
 * data filled through setters. Lists are declared as ArrayList, a Serializable type, so the whole
 * object can be serialised. Any field the source leaves out stays null or 0.
 */
package com.lib.http.model;

import cn.finalteam.okhttpfinal.BaseApiResponse;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 工作列表项，也是 JobDetailsResponse 的父类，作为 "job" 传给详情页。
 */
public class Job extends BaseApiResponse implements Serializable {
    private long id;//工作 id
    private String title;
    private String time;//发布时间 yyyy-MM-dd HH:mm:ss
    /**
     * Salary is kept as display text, not as a number.
     */
    private String salary;
    /**
     * Tag strings; null when never set.
     */
    private ArrayList<String> listTag;
    private String company;
    private String place;
    /**
     * Requirement strings; declared as ArrayList rather than List to keep the object Serializable.
     */
    private ArrayList<String> listRequire;
    private int isApplication;//1 已申请

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSalary() {
        return salary;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

    public ArrayList<String> getListTag() {
        return listTag;
    }

    public void setListTag(ArrayList<String> listTag) {
        this.listTag = listTag;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public ArrayList<String> getListRequire() {
        return listRequire;
    }

    public void setListRequire(ArrayList<String> listRequire) {
        this.listRequire = listRequire;
    }

    public int getIsApplication() {
        return isApplication;
    }

    public void setIsApplication(int isApplication) {
        this.isApplication = isApplication;
    }
}
