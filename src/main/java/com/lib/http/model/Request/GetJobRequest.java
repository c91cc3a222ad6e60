/*
 * Carries the filters and page position for a job list query: province, city, daily wage and
 * welfare ids, plus a page index.
 */
package com.lib.http.model.Request;

public class GetJobRequest {
    /**
     * The field defaults are 0 for the ids and 1 for the page, but the only constructor overwrites
     * all five, so these defaults never survive construction.
     */
    private int provinceId = 0;//省份 ID
    private int cityId = 0;//城市 ID
    private int jobTypeId = 0;//每日工资 ID
    private int welfareId = 0;//福利待遇 ID
    private int index = 1;//从第几页开始获取数据

    /**
     * All five arguments are ints in a row, so a swapped pair still compiles; callers must keep
     * the order province, city, job type, welfare, index.
     */
    public GetJobRequest(int provinceId, int cityId, int jobTypeId, int welfareId, int index) {
        this.provinceId = provinceId;
        this.cityId = cityId;
        this.jobTypeId = jobTypeId;
        this.welfareId = welfareId;
        this.index = index;
    }

    public int getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public int getJobTypeId() {
        return jobTypeId;
    }

    public void setJobTypeId(int jobTypeId) {
        this.jobTypeId = jobTypeId;
    }

    public int getWelfareId() {
        return welfareId;
    }

    public void setWelfareId(int welfareId) {
        this.welfareId = welfareId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
