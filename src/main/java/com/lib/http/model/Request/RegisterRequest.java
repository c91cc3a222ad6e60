/*
 * Gathers the full registration profile in one constructor call: nickname, gender, age, diploma,
 * job type and salary ids, self introduction and location. Unlike ModifyInfoRequest, it uses
 * primitive ints and applies no sentinel filtering. Every value passed is stored as it is,
 * including empty strings or -1.
 */
package com.lib.http.model.Request;

import com.lib.http.model.LocationInfo;

public class RegisterRequest {
    private String name;//昵称
    /**
     * Gender uses the same codes as ModifyInfoRequest, but nothing here checks the range.
     */
    private int gender;//性别 1男2女0未知
    private int age;//年龄
    private int diplomaId;//学历 id
    private int workId;//工种 id
    private int salaryId;//工资 id
    private String introduction;//自我简介
    private LocationInfo locationInfo;//位置详细信息

    /**
     * There are eight arguments, and five of them are ints in a row; a swapped pair compiles
     * silently, so callers must keep this exact order.
     */
    public RegisterRequest(String name, int gender, int age, int diplomaId, int workId, int salaryId, String introduction, LocationInfo locationInfo) {
        this.name = name;
        this.gender = gender;
        this.age = age;
        this.diplomaId = diplomaId;
        this.workId = workId;
        this.salaryId = salaryId;
        this.introduction = introduction;
        this.locationInfo = locationInfo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getDiplomaId() {
        return diplomaId;
    }

    public void setDiplomaId(int diplomaId) {
        this.diplomaId = diplomaId;
    }

    public int getWorkId() {
        return workId;
    }

    public void setWorkId(int workId) {
        this.workId = workId;
    }

    public int getSalaryId() {
        return salaryId;
    }

    public void setSalaryId(int salaryId) {
        this.salaryId = salaryId;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public LocationInfo getLocationInfo() {
        return locationInfo;
    }

    public void setLocationInfo(LocationInfo locationInfo) {
        this.locationInfo = locationInfo;
    }
}
