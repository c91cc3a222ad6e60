/*
 * Shows one job's details, loaded from the server for the Job passed in the intent under "job". On
 * a successful response, initView fills the layout and wires two buttons. The more-info button
 * toggles the company section, which showCompanyInfo fills on each expand. The apply button posts
 * an application and, on success, marks the shared response object as applied and emits it on
 * Apollo as "updateJobItem". Separately, isShowHeadMenu feeds the header message count from an
 * ObjectBox query whose subscription is kept in subscriptions and cancelled in onDestroy.
 */
package com.lib.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.finalteam.okhttpfinal.BaseApiResponse;
import cn.finalteam.toolsfinal.DateUtils;
import cn.finalteam.toolsfinal.StringUtils;

import com.lib.http.ApiRequest;
import com.lib.http.MyBaseHttpRequestCallback;
import com.lib.http.model.Job;
import com.lib.http.model.Request.JobApplicationRequest;
import com.lib.http.model.Request.JobDetailsRequest;
import com.lib.http.model.Response.JobDetailsResponse;
import com.lib.utils.DBTools;
import com.lib.utils.Tools;
import com.lib.widget.dialog.LoadingDialog;
import com.lib.widget.view.ExpandableTextView;
import com.lib.widget.view.TagCloudView;
import com.quavovan.lib.R;
import com.melmevio.base.ui.BaseActivity;
import com.melmevio.base.widget.DrawableCenterTextView;
import com.lsxiao.apollo.core.Apollo;

import io.objectbox.android.AndroidScheduler;
import io.objectbox.reactive.DataSubscriptionList;

import java.util.ArrayList;

public class JobDetailsActivity extends BaseActivity {

    /**
     * True while the company-info section is expanded; it starts collapsed and is flipped only by
     * the more-info button's listener.
     */
    private boolean isMoreCompanyInfo = false;
    /**
     * Handed to the description's ExpandableTextView together with position 0, so only key 0 of
     * this array is ever used here.
     */
    private final SparseBooleanArray mCollapsedStatus = new SparseBooleanArray();

    /**
     * Collects the ObjectBox subscription made in isShowHeadMenu so that onDestroy can cancel it
     * with one call.
     */
    private DataSubscriptionList subscriptions = new DataSubscriptionList();

    @Override
    protected int getLayoutId() {
        return R.layout.job_detail_layout;
    }

    @Override
    protected boolean isShowHeadMenu() {
        // Runs the new-mail count query with results delivered on the main thread, passed through
        // the DBTools transformer and then to the observer bound to this activity; the
        // subscription is added to subscriptions so it ends with the activity.
        DBTools.getInstance().getNewMailBoxCountQuery()
                .subscribe(subscriptions)
                .on(AndroidScheduler.mainThread())
                .transform(DBTools.getInstance().getMsgCounDataTransformer(this))
                .observer(DBTools.getInstance().getMsgCountDataObserver(this));
        return true;
    }

    @Override
    protected void destroyHeadMenu() {
        // Detaches this activity's count observer in DBTools; this is separate from the
        // subscription cancel done in onDestroy.
        DBTools.getInstance().removeHeadMenuMsgCountObserver(this);
    }


    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        initActionBar();
        // Only the id of the passed job is used; every field shown on screen comes from the server
        // response instead.
        Job job = (Job) getIntent().getSerializableExtra("job");
        if (job == null) {
            // With no job, a toast is shown and nothing is requested, so the screen stays open
            // with its empty layout.
            Tools.showToast("非法请求");
        } else {
            JobDetailsRequest request = new JobDetailsRequest(job.getId());

            // The loading dialog is shown in onStart and dismissed in onFinish;
            // dismissAllowingStateLoss avoids failing if the activity state was already saved.
            ApiRequest.getInstance(this).jobDetails(request, new MyBaseHttpRequestCallback<JobDetailsResponse>() {
                @Override
                public void onLogicSuccess(final JobDetailsResponse jobDetailsResponse) {
                    super.onLogicSuccess(jobDetailsResponse);
                    // Views are filled only on logic success; on failure only the base callback's
                    // handling runs and the layout stays empty.
                    initView(jobDetailsResponse);
                }

                @Override
                public void onLogicFailure(JobDetailsResponse jobDetailsResponse) {
                    super.onLogicFailure(jobDetailsResponse);
                }

                @Override
                public void onStart() {
                    super.onStart();
                    LoadingDialog.getInstance().showLoading("正在加载....", getSupportFragmentManager());
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    LoadingDialog.getInstance().dismissAllowingStateLoss();
                }
            });
        }
    }

    /**
     * Sets the toolbar as the action bar with a back arrow that simply finishes this activity.
     */
    public void initActionBar() {
        final Toolbar toolbar = findViewById(R.id.activity_main_toolbar);
        toolbar.setTitle(R.string.str_job_details_title);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Fills every detail view from the response and installs the listeners, which keep a reference
     * to this same response object for later expands and applications.
     */
    private void initView(final JobDetailsResponse jobDetailsResponse) {
        TextView jobTitle = findViewById(R.id.job_title);
        jobTitle.setText(jobDetailsResponse.getTitle());
        TextView jobSalary = findViewById(R.id.job_salary);
        jobSalary.setText(jobDetailsResponse.getSalary());
        TextView jobShowNum = findViewById(R.id.job_show_num);
        // Read and delivery counts are shown with a unit suffix appended to the number.
        jobShowNum.setText(jobDetailsResponse.getReadNum() + "次");
        TextView jobDeliveryNum = findViewById(R.id.job_delivery_num);
        jobDeliveryNum.setText(jobDetailsResponse.getDeliveryNum() + "次");
        TextView jobTime = findViewById(R.id.job_time);
        jobTime.setText(DateUtils.getTimeInterval(jobDetailsResponse.getTime()));
        TextView jobType = findViewById(R.id.job_type);
        jobType.setText(jobDetailsResponse.getJobType());
        // Requirements are joined with "/" and no trailing separator, e.g. ["A","B","C"] gives
        // "A/B/C"; a null or empty list leaves the view's layout text untouched.
        ArrayList<String> listRequire = jobDetailsResponse.getListRequire();
        if (listRequire != null) {
            int size = listRequire.size();
            if (size > 0) {
                TextView jobRequire = findViewById(R.id.job_require);
                final StringBuilder builder = new StringBuilder();
                for (int i = 0; i < size; i++) {
                    String require = listRequire.get(i);
                    builder.append(require);
                    if (i < size - 1) {
                        builder.append("/");
                    }
                }
                jobRequire.setText(builder.toString());
            }
        }
        TextView jobPlace = findViewById(R.id.job_place);
        jobPlace.setText(jobDetailsResponse.getPlace());
        TagCloudView jobTag = findViewById(R.id.job_tag);
        jobTag.setStrTags(jobDetailsResponse.getListTag());
        TextView jobCompany = findViewById(R.id.job_company);
        jobCompany.setText(jobDetailsResponse.getCompany());

        // One tag view is inflated per authentication entry, with 15dp right and 6.2dp top
        // margins. The container is made visible only when at least one entry exists, and views
        // are appended to whatever it already holds.
        ArrayList<String> listAuth = jobDetailsResponse.getListAuthentication();
        if (listAuth != null && listAuth.size() > 0) {
            LinearLayout jobAuthTagLayout = findViewById(R.id.job_auth_tag_layout);
            for (String auth : listAuth) {
                final TextView itemView = (TextView) View.inflate(mContext, R.layout.job_auth_tag_layout, null);
                itemView.setText(auth);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.rightMargin = Tools.dp2px(15.0f);
                params.topMargin = Tools.dp2px(6.2f);
                jobAuthTagLayout.addView(itemView, params);
            }
            jobAuthTagLayout.setVisibility(View.VISIBLE);
        }
        TextView jobContacts = findViewById(R.id.job_contacts);
        jobContacts.setText(jobDetailsResponse.getContacts());

        final RelativeLayout jobCompanyInfoLayout = findViewById(R.id.job_company_info_layout);
        final DrawableCenterTextView btnMoreCompanyInfo = findViewById(R.id.btn_more_company_info);
        // Collapsing only hides the section and restores the down arrow. Expanding calls
        // showCompanyInfo each time, so the fields are re-read from the response on every expand.
        btnMoreCompanyInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isMoreCompanyInfo) {
                    isMoreCompanyInfo = false;
                    jobCompanyInfoLayout.setVisibility(View.GONE);
                    btnMoreCompanyInfo.setText("查看更多");
                    btnMoreCompanyInfo.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.common_dda_dark_downward, 0);
                } else {
                    isMoreCompanyInfo = true;
                    showCompanyInfo(jobDetailsResponse);
                    jobCompanyInfoLayout.setVisibility(View.VISIBLE);
                    btnMoreCompanyInfo.setText("收起");
                    btnMoreCompanyInfo.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.common_dda_dark_upward, 0);
                }
            }
        });
        ExpandableTextView expandView = findViewById(R.id.more_view);
        // The description view is made non-clickable here.
        expandView.setClickable(false);
        String jobDescription = jobDetailsResponse.getJobDescription();
        // The description is set and shown only when non-empty; otherwise the view keeps its
        // layout visibility.
        if (!StringUtils.isEmpty(jobDescription)) {
            expandView.setText(jobDescription, mCollapsedStatus, 0);
            expandView.setVisibility(View.VISIBLE);
        }
        final Button btnApplication = findViewById(R.id.btn_job_application);
        // Only the value 1 means already applied and disables the button; any other value leaves
        // it enabled.
        if (jobDetailsResponse.getIsApplication() == 1) {
            btnApplication.setEnabled(false);
            btnApplication.setText("已申请");
        } else {
            btnApplication.setEnabled(true);
            btnApplication.setText("申请");
        }
        btnApplication.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The application uses the id from the details response, not the id of the
                // intent's Job.
                JobApplicationRequest request = new JobApplicationRequest(jobDetailsResponse.getId());
                ApiRequest.getInstance(JobDetailsActivity.this).jobApplication(request, new MyBaseHttpRequestCallback<BaseApiResponse>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        LoadingDialog.getInstance().showLoading("正在加载....", getSupportFragmentManager());
                    }

                    @Override
                    public void onLogicSuccess(BaseApiResponse baseApiResponse) {
                        super.onLogicSuccess(baseApiResponse);
                        // The shared response is updated before it is emitted, so "updateJobItem"
                        // receivers get isApplication 1, and later expands of the company section
                        // see the same object.
                        jobDetailsResponse.setIsApplication(1);
                        btnApplication.setEnabled(false);
                        btnApplication.setText("已申请");
                        Apollo.emit("updateJobItem", jobDetailsResponse);
                    }

                    @Override
                    public void onLogicFailure(BaseApiResponse baseApiResponse) {
                        super.onLogicFailure(baseApiResponse);

                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        LoadingDialog.getInstance().dismissAllowingStateLoss();
                    }
                });
            }
        });
    }

    /**
     * Copies scale, nature, industry, address and introduction into the company section; it is
     * called only from the expand branch of the more-info toggle.
     */
    private void showCompanyInfo(JobDetailsResponse jobDetailsResponse) {
        TextView jobScale = findViewById(R.id.job_company_scale);
        jobScale.setText(jobDetailsResponse.getScale());
        TextView jobNature = findViewById(R.id.job_company_nature);
        jobNature.setText(jobDetailsResponse.getNature());
        TextView jobIndustry = findViewById(R.id.job_company_industry);
        jobIndustry.setText(jobDetailsResponse.getIndustry());
        TextView jobAddress = findViewById(R.id.job_company_address);
        jobAddress.setText(jobDetailsResponse.getAddress());
        TextView jobIntroduction = findViewById(R.id.job_company_introduction);
        jobIntroduction.setText(jobDetailsResponse.getIntroduction());
    }

    @Override
    protected void onDestroy() {
        // Cancels the message-count subscription before the base class tears the activity down.
        subscriptions.cancel();
        super.onDestroy();
    }
}
