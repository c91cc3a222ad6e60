/*
 * Wraps the list of who-viewed-me entries; the list stays null until set, so readers should check
 * it first.
 */
package com.lib.http.model.Response;

import cn.finalteam.okhttpfinal.BaseApiResponse;

import com.lib.http.model.SeeMe;

import java.util.ArrayList;

public class SeeMeListResponse extends BaseApiResponse {
    private ArrayList<SeeMe> listSeeMe;

    public ArrayList<SeeMe> getListSeeMe() {
        return listSeeMe;
    }

    public void setListSeeMe(ArrayList<SeeMe> listSeeMe) {
        this.listSeeMe = listSeeMe;
    }
}
