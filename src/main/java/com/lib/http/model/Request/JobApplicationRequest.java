/*
 * Applies for one job, identified by the long id from Job.getId.
 */
package com.lib.http.model.Request;

/**
 * 申请工作。
 */
public class JobApplicationRequest {
    private long jobId;//工作 id

    public JobApplicationRequest(long jobId) {
        this.jobId = jobId;
    }

    public long getJobId() {
        return jobId;
    }

    public void setJobId(long jobId) {
        this.jobId = jobId;
    }
}
