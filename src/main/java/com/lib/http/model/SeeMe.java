/*
 * Plain bean for one entry in the viewers list: the viewer's avatar, name, company and position
 * strings, a message text, the Job that was viewed and the time of the view. Nothing is parsed or
 * checked; each setter stores its argument unchanged.
 */
package com.lib.http.model;

/**
 * 谁看过我：查看者信息和被查看的工作。
 */
public class SeeMe {
    private String uImg;//查看者头像
    private String name;
    private String uCompany;
    private String uJob;
    private String jobMsg;
    /**
     * The viewed job is nested as a full Job object, not as an id.
     */
    private Job job;
    /**
     * Stored as text and never parsed here; because the pattern is fixed width, comparing two of
     * these strings orders them by time.
     */
    private String time;//查看时间 yyyy-MM-dd HH:mm:ss

    public String getuImg() {
        return uImg;
    }

    public void setuImg(String uImg) {
        this.uImg = uImg;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getuCompany() {
        return uCompany;
    }

    public void setuCompany(String uCompany) {
        this.uCompany = uCompany;
    }

    public String getuJob() {
        return uJob;
    }

    public void setuJob(String uJob) {
        this.uJob = uJob;
    }

    public String getJobMsg() {
        return jobMsg;
    }

    public void setJobMsg(String jobMsg) {
        this.jobMsg = jobMsg;
    }

    public Job getJob() {
        return job;
    }

    public void setJob(Job job) {
        this.job = job;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
