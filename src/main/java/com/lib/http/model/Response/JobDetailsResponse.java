/*
 * Bean for the job detail screen. Because it extends Job rather than BaseApiResponse, a detail
 * object can be passed anywhere a list item is expected, and it carries every Job field as well.
 * On top of those it adds view and delivery counts, authentication tags, a contact, a description
 * and company fields. Every member is a plain getter or setter with no checks or conversions.
 */
package com.lib.http.model.Response;

import com.lib.http.model.Job;

import java.util.ArrayList;

/**
 * 工作详情：列表项的全部字段加上详情和公司信息。
 */
public class JobDetailsResponse extends Job {
    /**
     * Both counts are ints, so they read 0 when the response leaves them out.
     */
    private int readNum;//浏览次数
    private int deliveryNum;//投递次数
    private String jobType;//工作类型
    /**
     * Stays null if never set; check it before iterating.
     */
    private ArrayList<String> listAuthentication;//认证标签
    private String contacts;//联系人
    private String jobDescription;//职位描述
    private String scale;//公司规模
    private String nature;//公司性质
    private String industry;//所属行业
    private String address;//公司地址
    private String introduction;//公司简介

    public int getReadNum() {
        return readNum;
    }

    public void setReadNum(int readNum) {
        this.readNum = readNum;
    }

    public int getDeliveryNum() {
        return deliveryNum;
    }

    public void setDeliveryNum(int deliveryNum) {
        this.deliveryNum = deliveryNum;
    }

    public String getJobType() {
        return jobType;
    }

    public void setJobType(String jobType) {
        this.jobType = jobType;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it are seen through this
     * object too.
     */
    public ArrayList<String> getListAuthentication() {
        return listAuthentication;
    }

    public void setListAuthentication(ArrayList<String> listAuthentication) {
        this.listAuthentication = listAuthentication;
    }

    public String getContacts() {
        return contacts;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public String getJobDescription() {
        return jobDescription;
    }

    public void setJobDescription(String jobDescription) {
        this.jobDescription = jobDescription;
    }

    public String getScale() {
        return scale;
    }

    public void setScale(String scale) {
        this.scale = scale;
    }

    public String getNature() {
        return nature;
    }

    public void setNature(String nature) {
        this.nature = nature;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }
}
