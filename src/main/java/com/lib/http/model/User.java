/*
 * Plain bean for the signed-in user's profile: account, password, avatar Image, name, gender, age,
 * several numeric ids, mobile and introduction. No field is validated, and every setter stores its
 * argument as given.
 */
package com.lib.http.model;

/**
 * 当前登录用户。
 */
public class User {
    /**
     * The id is a String, unlike the int ids below, so compare it with equals rather than ==.
     */
    private String id;
    private String account;
    private String password;
    private Image image;//头像
    private String name;
    /**
     * Stored as an int, so a gender the response leaves out reads 0 and counts as unknown.
     */
    private int gender;//1男2女0未知
    private int age;
    /**
     * These ids are ints, so 0 is the value when the response leaves them out.
     */
    private int diplomaId;
    private int workId;
    private int workLifeId;
    private int salaryId;
    private String mobile;
    private String introduction;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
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

    public int getWorkLifeId() {
        return workLifeId;
    }

    public void setWorkLifeId(int workLifeId) {
        this.workLifeId = workLifeId;
    }

    public int getSalaryId() {
        return salaryId;
    }

    public void setSalaryId(int salaryId) {
        this.salaryId = salaryId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }
}
