/*
 * Holds a partial profile update in which a null field means the value was not supplied. The
 * nine-argument constructor turns sentinel inputs into nulls: -1 for numbers and empty text for
 * strings. The no-argument constructor plus setters build the same shape field by field, with no
 * sentinel filtering.
 */
package com.lib.http.model.Request;

import cn.finalteam.toolsfinal.StringUtils;

public class ModifyInfoRequest {
    private String name;//new String 昵称
    /**
     * These fields are boxed Integer rather than int, so an unset field can stay null instead of
     * holding a real 0; this matters for gender, where 0 means unknown.
     */
    private Integer gender;//new Integer 性别 1男2女0未知
    private Integer age;//new Integer 年龄
    private Integer diplomaId;//new Integer 学历 id
    private Integer workId;//new Integer 工种 id
    private Integer workLifeId;//new Integer 工作年限 id
    private Integer salaryId;//new Integer 工资 id
    private String introduction;//new String 自我简介
    private String phone;//new String 联系方式

    public ModifyInfoRequest() {

    }

    /**
     * Example: ("", 0, -1, 2, -1, -1, 5, "hi", "") leaves name, age, workId, workLifeId and phone
     * null, and sets gender 0, diplomaId 2, salaryId 5 and introduction "hi".
     */
    public ModifyInfoRequest(String name, int gender, int age, int diplomaId, int workId, int workLifeId, int salaryId, String introduction,String phone) {
        if (!StringUtils.isEmpty(name)){
            this.name = name;
        }

        // Only -1 counts as missing; 0 and other negative numbers are stored as given.
        if (gender != -1){
            this.gender = gender;
        }

        if (age != -1){
            this.age = age;
        }

        if (diplomaId != -1){
            this.diplomaId = diplomaId;
        }

        if (workId != -1){
            this.workId = workId;
        }

        if (workLifeId != -1){
            this.workLifeId = workLifeId;
        }

        if (salaryId != -1){
            this.salaryId = salaryId;
        }

        // Strings are kept only when StringUtils.isEmpty says they are not empty, so a blank
        // introduction clears nothing and stays unset.
        if (!StringUtils.isEmpty(introduction)){
            this.introduction = introduction;
        }

        if (!StringUtils.isEmpty(phone)){
            this.phone = phone;
        }

    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public Integer getAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public Integer getDiplomaId() {
        return diplomaId;
    }

    public void setDiplomaId(Integer diplomaId) {
        this.diplomaId = diplomaId;
    }

    public Integer getWorkId() {
        return workId;
    }

    public void setWorkId(Integer workId) {
        this.workId = workId;
    }

    public Integer getWorkLifeId() {
        return workLifeId;
    }

    public void setWorkLifeId(Integer workLifeId) {
        this.workLifeId = workLifeId;
    }

    public Integer getSalaryId() {
        return salaryId;
    }

    public void setSalaryId(Integer salaryId) {
        this.salaryId = salaryId;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
