/*
 * Shows a paged job list fetched from the server and filtered by three expanding tabs: area, job
 * type and welfare. Each tab selection stores its id in a filter field, closes the open panel,
 * retitles the tab, shows a loading dialog and reloads from page 1. A refresh resets index and
 * replaces the adapter's rows, while a load-more asks for page index, appends the rows and
 * advances index. refreshCount lets a load-more that was sent before a newer refresh drop its
 * result. A ripple animation starts on the first visibility and is stopped and hidden when a
 * refresh finishes.
 */
package com.lib.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.lib.IApplication;
import com.lib.http.ApiRequest;
import com.lib.http.MyBaseHttpRequestCallback;
import com.lib.http.model.AreaBean;
import com.lib.http.model.IdNamePair;
import com.lib.http.model.Job;
import com.lib.http.model.Request.GetJobRequest;
import com.lib.http.model.Response.GetJobResponse;
import com.lib.ui.activity.JobDetailsActivity;
import com.lib.ui.adapter.JobListAdapter;
import com.lib.utils.UserInfoTools;
import com.lib.widget.dialog.LoadingDialog;
import com.lib.widget.view.AreaTabView;
import com.lib.widget.view.ExpandTabView;
import com.lib.widget.view.FilterActionBarView;
import com.lib.widget.view.WaveView;
import com.quavovan.lib.R;
import com.melmevio.base.ui.BaseFragment;
import com.melmevio.base.widget.irecyclerview.IRecyclerView;
import com.lib.constants.OnItemClickListener;
import com.melmevio.base.widget.irecyclerview.OnLoadMoreListener;
import com.melmevio.base.widget.irecyclerview.OnRefreshListener;
import com.melmevio.base.widget.irecyclerview.footer.LoadMoreFooterView;
import com.lsxiao.apollo.core.annotations.Receive;

import java.util.ArrayList;

public class JobFragment extends BaseFragment implements OnRefreshListener,OnLoadMoreListener,OnItemClickListener<Job>{

    private IRecyclerView iRecyclerView;
    private LoadMoreFooterView loadMoreFooterView;
    private JobListAdapter mAdapter;

    private ExpandTabView expandTabView;
    /**
     * Tab content views in tab order. getPositon turns a view back into the title slot it owns, so
     * this order must match the title list given to setValue.
     */
    ArrayList<View> mViewArray = new ArrayList<View>();

    /**
     * Set when a tab button is clicked, so that the next back press closes the panel instead of
     * passing through. It is cleared when a selection is made or when that back press is handled.
     */
    boolean backHandled = false;

    /**
     * The four filter ids start at 0 and are sent with every page request, both on refresh and on
     * load-more.
     */
    private int provinceId = 0;
    private int cityId = 0;
    private int jobTypeId = 0;
    private int welfareId = 0;

    /**
     * Next page number for load-more. A refresh always asks for page 1 and sets this to 2 only if
     * that page had rows.
     */
    private int index = 1;
    /**
     * Counts refreshes, so a load-more answered after a refresh leaves the new list alone.
     */
    private int refreshCount = 0;

    private WaveView mWaveView;

    @Override
    protected int getLayoutId() {
        return R.layout.job_layout;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        initFilterActionBar();
        initListView();
    }

    @Override
    protected void onVisible(boolean isInit) {
        if(isInit){
            // 只是要一次
            initMapRipple();
        }
    }

    private void initMapRipple() {
        mWaveView = mRootView.findViewById(R.id.wave_view);
        ((ViewGroup)mWaveView.getParent()).setVisibility(View.VISIBLE);
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // The ripple grows to a bit over half the screen width, e.g. 1080 px wide gives a radius
        // of 600 px.
        mWaveView.setMaxRadius((float) (screenWidth/1.8));
        mWaveView.setColor(Color.parseColor("#4c056fff"));
        mWaveView.setDuration(6000);
        mWaveView.setStyle(Paint.Style.FILL);
        mWaveView.setInterpolator(new LinearOutSlowInInterpolator());
        mWaveView.start();
    }

    private void initListView(){
        iRecyclerView = mRootView.findViewById(R.id.job_list_view);
        iRecyclerView.setLayoutManager(new LinearLayoutManager(IApplication.getInstance()));
        loadMoreFooterView = (LoadMoreFooterView) iRecyclerView.getLoadMoreFooterView();
        // The adapter is built with this fragment passed in.
        mAdapter = new JobListAdapter(this);
        iRecyclerView.setIAdapter(mAdapter);
        iRecyclerView.setOnRefreshListener(this);
        iRecyclerView.setOnLoadMoreListener(this);

        mAdapter.setOnItemClickListener(this);
        // 自动加载
        iRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                iRecyclerView.setRefreshing(true);
            }
        });

    }


    private void initFilterActionBar(){
        expandTabView = mRootView.findViewById(R.id.expandtab_view);
        final AreaTabView areaTabView = new AreaTabView(IApplication.getInstance());
        final FilterActionBarView workTabView = new FilterActionBarView(IApplication.getInstance(), UserInfoTools.UserInfoType.WORK);
        final FilterActionBarView salaryTabView = new FilterActionBarView(IApplication.getInstance(), UserInfoTools.UserInfoType.SALARY);

        // Titles are added in the same order as the views below, so title i labels view i.
        ArrayList<String> textArray = new ArrayList<String>();
        textArray.add("区域");
        textArray.add("工种");
        textArray.add("待遇");

        mViewArray.add(areaTabView);
        mViewArray.add(workTabView);
        mViewArray.add(salaryTabView);
        expandTabView.setValue(textArray, mViewArray);
        expandTabView.setTitle("区域", 0);
        expandTabView.setTitle("工种", 1);
        expandTabView.setTitle("待遇", 2);

        expandTabView.setOnButtonClickListener(new ExpandTabView.OnButtonClickListener() {
            @Override
            public void onClick(int selectPosition) {
                // Any tab button click arms the back-press intercept, whichever tab was pressed.
                backHandled = true;
            }
        });
        // 区域
        areaTabView.setOnSelectListener(new AreaTabView.OnSelectListener() {
            @Override
            public void getValue(int leftPosition, int rightPosition, AreaBean.ProvinceArrayBean provinceArrayBean, AreaBean.ProvinceArrayBean.CityListArrayBean cityListArrayBean) {
                // Only a city pick applies the filter, and a province pick with no city is
                // ignored. The province bean is used without a null check once a city is present.
                if(cityListArrayBean != null){
                    provinceId = provinceArrayBean.getId();
                    cityId = cityListArrayBean.getId();
                    onRefresh(areaTabView,cityListArrayBean.getName());
                }
            }
        });

        // 工种
        workTabView.setOnSelectListener(new FilterActionBarView.OnSelectListener() {
            @Override
            public void getValue(int position, IdNamePair idNamePair) {
                // A null pick changes nothing and triggers no reload.
                if(idNamePair != null){
                    jobTypeId = idNamePair.getId();
                    onRefresh(workTabView,idNamePair.getName());
                }
            }
        });

        // 待遇
        salaryTabView.setOnSelectListener(new FilterActionBarView.OnSelectListener() {
            @Override
            public void getValue(int position, IdNamePair idNamePair) {
                if(idNamePair != null){
                    welfareId = idNamePair.getId();
                    onRefresh(salaryTabView,idNamePair.getName());
                }
            }
        });

    }

    /**
     * Shared by all three tabs: it clears the intercept flag, closes the panel and renames the
     * pressed tab to the chosen item. It then shows the loading dialog and reloads, and the dialog
     * is dismissed in refresh's onFinish.
     */
    private void onRefresh(View view, String showText) {
        backHandled = false;
        expandTabView.onPressBack();
        int position= getPositon(view);
        // A view not found in mViewArray gives -1, so no title is touched. An unchanged title is
        // not set again.
        if(position >= 0 && !expandTabView.getTitle(position).equals(showText)){
            expandTabView.setTitle(showText, position);
        }

        LoadingDialog.getInstance().showLoading("正在加载....", getChildFragmentManager());
        onRefresh();
    }

    /**
     * Matches by reference, not equals. For example, salaryTabView returns 2, and a view that was
     * never added returns -1.
     */
    private int getPositon(View tabView) {
        for (int i = 0; i < mViewArray.size(); i++) {
            if (mViewArray.get(i) == tabView) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean interceptBackPressed() {
        if(backHandled){
            expandTabView.onPressBack();
            backHandled = false;
            return true;
        }
        return false;
    }

    @Override
    public void onItemClick(int position, Job job, View v) {
        if(job!= null){
            Intent intent = new Intent(mContext, JobDetailsActivity.class);
            intent.putExtra("job", job);
            intent.putExtra("position",position);
            startActivity(intent);
        }
    }

    @Receive("updateJobItem")
    public void onEvent(Job job) {
        // The list row with the received job's id is flagged as applied (1) and the whole list is
        // redrawn.
        job.setIsApplication(1);
        if(mAdapter != null){
            // Every row with a matching id is updated, not only the first one.
            for (int i = 0; i < mAdapter.getItemCount(); i++) {
                if (mAdapter.getItem(i).getId() == job.getId()) mAdapter.getItem(i).setIsApplication(1);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {
        // Hides the footer so a footer left as end or error from the old list is cleared before
        // page 1 is reloaded.
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
        refresh();
    }



    @Override
    public void onLoadMore() {
        // The non-empty check keeps load-more from running before the first page has arrived.
        if (loadMoreFooterView.canLoadMore() &&
                mAdapter.getItemCount() > 0) {
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADING);
            loadMore();
        }
    }


    private void refresh(){
        // Both steps happen before the request is sent. Any load-more still in flight has captured
        // the old count and will drop its response.
        index = 1;
        refreshCount++;
        GetJobRequest request = new GetJobRequest(provinceId,cityId,jobTypeId,welfareId,index);
        ApiRequest.getInstance(this).getJob(request, new MyBaseHttpRequestCallback<GetJobResponse>() {

            @Override
            public void onLogicSuccess(GetJobResponse getJobResponse) {
                super.onLogicSuccess(getJobResponse);
                ArrayList<Job> listJob = getJobResponse.getList();
                if(listJob != null && listJob.size()>0) {
                    // If page 1 is empty, index stays 1 and the list is cleared.
                    index = 2;
                    mAdapter.setList(listJob);
                }else{
                    // 数据为空
                    mAdapter.clear();
                }
            }

            @Override
            public void onLogicFailure(GetJobResponse getJobResponse) {
                super.onLogicFailure(getJobResponse);
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Ends both the pull indicator and the loading dialog that a tab selection opened.
                // dismissAllowingStateLoss avoids an exception if the fragment state was already
                // saved.
                iRecyclerView.setRefreshing(false);
                LoadingDialog.getInstance().dismissAllowingStateLoss();
                // mWaveView is null until the first visibility, and it is stopped and hidden on
                // every refresh that finishes after that.
                if(mWaveView != null){
                    mWaveView.stopImmediately();
                    ((ViewGroup)mWaveView.getParent()).setVisibility(View.GONE);
                }
            }
        });
    }


    private void loadMore(){
        // Snapshot of the refresh counter at the time of the request, compared again when the
        // response arrives.
        final int count = refreshCount;
        GetJobRequest request = new GetJobRequest(provinceId,cityId,jobTypeId,welfareId,index);
        ApiRequest.getInstance(this).getJob(request, new MyBaseHttpRequestCallback<GetJobResponse>() {

            @Override
            public void onLogicSuccess(GetJobResponse getJobResponse) {
                super.onLogicSuccess(getJobResponse);
                // A page asked for before the last refresh belongs to the old list.
                if (count != refreshCount) return;
                ArrayList<Job> listJob = getJobResponse.getList();
                if(listJob != null && listJob.size()>0){
                    // Moves to the following page, e.g. after a refresh index is 2, and a
                    // non-empty page 2 makes it 3.
                    index++;
                    loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
                    mAdapter.append(listJob);
                }else{
                    // An empty page marks the end of the list in the footer, and index is not
                    // advanced.
                    loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
                }
            }

            @Override
            public void onLogicFailure(GetJobResponse getJobResponse) {
                super.onLogicFailure(getJobResponse);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                // A failure for a list that has since been refreshed leaves the new footer alone.
                if (count == refreshCount)
                    loadMoreFooterView.setStatus(LoadMoreFooterView.Status.ERROR);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }
}
