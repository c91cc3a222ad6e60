/*
 * Requests the details of one job by its long id; the reply type extends Job.
 */
package com.lib.http.model.Request;

/**
 * 获取工作详情。
 */
public class JobDetailsRequest {
    private long jobId;//工作 id

    public JobDetailsRequest(long jobId) {
        this.jobId = jobId;
    }

    public long getJobId() {
        return jobId;
    }

    public void setJobId(long jobId) {
        this.jobId = jobId;
    }
}
