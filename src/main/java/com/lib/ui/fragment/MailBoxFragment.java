/*
 * Shows the mailbox list from the local database and uses the server only to pull new boxes into
 * that database. A reactive query subscription delivers on the main thread: each database change
 * passes through the transformer, which re-reads the first (index + 1) × pageSize rows, and the
 * observer puts those rows into the adapter. Load-more raises index and subscribes again. Refresh
 * asks the server for boxes after the stored lastBoxId, saves the new marker and boxes, and resets
 * index to 0. The subscription is cancelled when the view is destroyed.
 */
package com.lib.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.lib.IApplication;
import com.lib.http.ApiRequest;
import com.lib.http.MyBaseHttpRequestCallback;
import com.lib.http.model.MailBox;
import com.lib.http.model.Request.GetMailBoxRequest;
import com.lib.http.model.Response.GetMailBoxResponse;
import com.lib.ui.activity.HomeActivity;
import com.lib.ui.activity.MessageChatActivity;
import com.lib.ui.activity.SeeMeActivity;
import com.lib.ui.adapter.MailBoxAdapter;
import com.lib.utils.DBTools;
import com.quavovan.lib.R;
import com.melmevio.base.ui.BaseFragment;
import com.melmevio.base.widget.irecyclerview.IRecyclerView;
import com.lib.constants.OnItemClickListener;
import com.melmevio.base.widget.irecyclerview.OnLoadMoreListener;
import com.melmevio.base.widget.irecyclerview.OnRefreshListener;
import com.melmevio.base.widget.irecyclerview.footer.LoadMoreFooterView;

import io.objectbox.android.AndroidScheduler;
import io.objectbox.reactive.DataObserver;
import io.objectbox.reactive.DataSubscriptionList;
import io.objectbox.reactive.DataTransformer;

import java.util.ArrayList;
import java.util.List;

public class MailBoxFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener, OnItemClickListener<MailBox> {

    private IRecyclerView iRecyclerView;
    private LoadMoreFooterView loadMoreFooterView;
    private MailBoxAdapter mAdapter;

    /**
     * Zero-based last page of the local query. The list holds pages 0 to index, e.g. index 2 reads
     * rows 0 to 59.
     */
    private int index = 0;
    /**
     * Server marker for the newest box already fetched, read from config on each refresh.
     */
    private long lastBoxId = 0;

    /**
     * Rows per page, used both for the query limit and for the end-of-list test.
     */
    private int pageSize = 20;

    /**
     * Holds the live query subscription, so loadMore and onDestroyView can cancel it.
     */
    private DataSubscriptionList subscriptions = new DataSubscriptionList();

    private DataObserver<List<MailBox>> mDataObserver = new DataObserver<List<MailBox>>() {
        @Override
        public void onData(List<MailBox> data) {
            // Deliveries that arrive before the adapter exists, or that are null, are dropped.
            if(data != null && mAdapter != null) {
                // Every delivery holds all pages read so far and replaces the list, and an empty
                // later page marks the end.
                mAdapter.setList(data);
                if (index > 0) {
                    // The footer is only updated after a load-more. For example, with index 1 the
                    // limit is 40 rows: 35 rows is more than 20, so the footer is hidden, while
                    // exactly 20 rows means the new page was empty and the footer shows the end.
                    loadMoreFooterView.setStatus(data.size() > index * pageSize ? LoadMoreFooterView.Status.GONE : LoadMoreFooterView.Status.THE_END);
                }
            }
        }
    };

    private DataTransformer<List<MailBox>, List<MailBox>> mDataTransformer = new DataTransformer<List<MailBox>, List<MailBox>>() {
        @Override
        public List<MailBox> transform(List<MailBox> source) {
            // The query's own result is ignored. It is re-run with the limit of the pages read so
            // far instead.
            return DBTools.getInstance().getMailBoxQuery().find(0, (index + 1) * pageSize);
        }
    };




    @Override
    protected int getLayoutId() {
        return R.layout.message_layout;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        initActionBar();
        initListView();
    }

    @Override
    protected void onVisible(boolean isInit) {
        // iRecyclerView is null until afterCreate has run, and this call is then skipped.
        if(iRecyclerView != null){
            if(isInit){
                // 自动加载
                iRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        iRecyclerView.setRefreshing(true);
                    }
                });
            }else{
                // Later visibilities reload straight from the server without showing the pull
                // indicator.
                refresh();
            }
        }
    }

    public void initActionBar() {
        Toolbar toolbar = mRootView.findViewById(R.id.activity_main_toolbar);
        toolbar.setTitle(R.string.str_message_title);
        ((HomeActivity) getActivity()).setSupportActionBar(toolbar);
    }


    private void initListView() {
        iRecyclerView = mRootView.findViewById(R.id.job_list_view);
        iRecyclerView.setLayoutManager(new LinearLayoutManager(IApplication.getInstance()));
        loadMoreFooterView = (LoadMoreFooterView) iRecyclerView.getLoadMoreFooterView();
        mAdapter = new MailBoxAdapter();
        iRecyclerView.setIAdapter(mAdapter);
        iRecyclerView.setOnRefreshListener(this);
        iRecyclerView.setOnLoadMoreListener(this);
        mAdapter.setOnItemClickListener(this);

        // The subscription is held in subscriptions until loadMore renews it or onDestroyView
        // cancels it.
        DBTools.getInstance().getMailBoxQuery() .subscribe(subscriptions)
                .on(AndroidScheduler.mainThread())
                .transform(mDataTransformer)
                .observer(mDataObserver);
    }

    @Override
    public void onDestroyView() {
        // Cancelled before the view goes away, so no delivery reaches a destroyed list.
        subscriptions.cancel();
        super.onDestroyView();
    }

    @Override
    public void onItemClick(int position, MailBox mailBox, View v) {
        if(mailBox != null){
            // Type 1 opens the visitors screen without extras, and every other type opens the chat
            // with the box as an extra. Both branches then mark the box read, zero its count and
            // save it, which changes the database and redraws the list.
            switch (mailBox.getType()){
                case 1:// 查看谁看过我
                    Intent intent = new Intent(IApplication.getInstance(),SeeMeActivity.class);
                    startActivity(intent);
                    mailBox.setIsRead( 1);
                    mailBox.setMsgNum(0);
                    DBTools.getInstance().saveMailBox(mailBox);
                    break;
                default:
                    Intent chatIntent = new Intent(IApplication.getInstance(), MessageChatActivity.class);
                    chatIntent.putExtra("mailBox",mailBox);
                    startActivity(chatIntent);
                    mailBox.setIsRead( 1);
                    mailBox.setMsgNum(0);
                    DBTools.getInstance().saveMailBox(mailBox);
                    break;
            }
        }
    }


    @Override
    public void onRefresh() {
        // Clears any end or error footer left from earlier paging before reloading.
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
        refresh();
    }

    @Override
    public void onLoadMore() {
        // Paging only starts once at least one row is shown and the footer allows it.
        if (loadMoreFooterView.canLoadMore() &&
                mAdapter.getItemCount() > 0) {
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADING);
            loadMore();
        }
    }


    private void refresh(){
        try{
            // Any exception, such as a missing or non-numeric stored value, falls back to 0.
            lastBoxId = Long.valueOf(DBTools.getInstance().getCfg("lastBoxId"));
        }catch (Exception e){
            e.printStackTrace();
            lastBoxId = 0;
        }
        GetMailBoxRequest request = new GetMailBoxRequest(lastBoxId);
        ApiRequest.getInstance(this).getMailBox(request, new MyBaseHttpRequestCallback<GetMailBoxResponse>() {

            @Override
            public void onLogicSuccess(GetMailBoxResponse getMailBoxResponse) {
                super.onLogicSuccess(getMailBoxResponse);
                // The marker is saved even when no boxes came back, so the next refresh starts
                // from it.
                DBTools.getInstance().saveCfg("lastBoxId",String.valueOf(getMailBoxResponse.getLastBoxId()));
                ArrayList<MailBox> listBox = getMailBoxResponse.getListBox();
                if(listBox != null && listBox.size()>0) {
                    // Back to page 0 so the next delivery replaces the list. Saving the boxes changes
                    // the database, which re-runs the subscribed query to redraw the list.
                    index = 0;
                    DBTools.getInstance().saveMailBox(listBox);
                }
            }

            @Override
            public void onLogicFailure(GetMailBoxResponse getMailBoxResponse) {
                super.onLogicFailure(getMailBoxResponse);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Ends the pull indicator when the request ends.
                iRecyclerView.setRefreshing(false);
            }
        });
    }


    private void loadMore(){
        // Moves to the next page before subscribing, since the transformer reads index when it
        // runs. The new subscription replaces the old one, so a database change redraws once.
        index ++;
        subscriptions.cancel();
        DBTools.getInstance().getMailBoxQuery() .subscribe(subscriptions)
                .on(AndroidScheduler.mainThread())
                .transform(mDataTransformer)
                .observer(mDataObserver);
    }



}
