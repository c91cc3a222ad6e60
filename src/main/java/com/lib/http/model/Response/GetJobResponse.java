/*
 * Response bean holding one page of Job items; the list stays null if the response never sets it,
 * so callers check it before iterating.
 */
package com.lib.http.model.Response;

import cn.finalteam.okhttpfinal.BaseApiResponse;

import com.lib.http.model.Job;

import java.util.ArrayList;

/**
 * 一页工作列表。
 */
public class GetJobResponse extends BaseApiResponse {
    private ArrayList<Job> list;//工作列表

    public ArrayList<Job> getList() {
        return list;
    }

    public void setList(ArrayList<Job> list) {
        this.list = list;
    }
}
