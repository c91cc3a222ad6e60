/*
 * Shows the SeeMe records fetched from the server and opens the matching job when a row is tapped.
 * afterCreate sets up the toolbar, then the list and adapter, and only then calls refresh, because
 * refresh's success callback writes into mAdapter. Tapping a row opens JobDetailsActivity with
 * that record's job and its list position.
 */
package com.lib.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.lib.IApplication;
import com.lib.http.ApiRequest;
import com.lib.http.MyBaseHttpRequestCallback;
import com.lib.http.model.Response.SeeMeListResponse;
import com.lib.http.model.SeeMe;
import com.lib.ui.adapter.SeeMeListAdapter;
import com.lib.widget.dialog.LoadingDialog;
import com.quavovan.lib.R;
import com.melmevio.base.ui.BaseActivity;
import com.melmevio.base.widget.irecyclerview.IRecyclerView;
import com.lib.constants.OnItemClickListener;

import java.util.ArrayList;

/**
 * 谁看过我
 */

public class SeeMeActivity extends BaseActivity  implements OnItemClickListener<SeeMe> {

    private IRecyclerView iRecyclerView;

    /**
     * Created in initListView and filled by refresh. Calling refresh first would leave the success
     * callback with a null adapter.
     */
    private SeeMeListAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.see_me_layout;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        initActionBar();
        initListView();
        refresh();
    }

    @Override
    protected boolean isShowHeadMenu() {
        return false;
    }

    @Override
    protected void destroyHeadMenu() {

    }

    public void initActionBar() {
        Toolbar toolbar = findViewById(R.id.activity_main_toolbar);
        toolbar.setTitle(R.string.str_see_me_title);
        this.setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void initListView() {

        iRecyclerView = findViewById(R.id.see_me_list_view);
        iRecyclerView.setLayoutManager(new LinearLayoutManager(IApplication.getInstance()));
        mAdapter = new SeeMeListAdapter();
        iRecyclerView.setIAdapter(mAdapter);
        // The activity itself is the item listener, so row taps arrive in onItemClick below.
        mAdapter.setOnItemClickListener(this);

    }


    @Override
    public void onItemClick(int position, SeeMe seeMeInfo, View v) {
        // A null record is ignored and nothing opens.
        if(seeMeInfo != null) {
            Intent intent = new Intent(mContext,JobDetailsActivity.class);
            intent.putExtra("job",seeMeInfo.getJob());
            intent.putExtra("position",position);
            startActivity(intent);
        }
    }


    public void refresh() {
        ApiRequest.getInstance(this).seeMeList(new MyBaseHttpRequestCallback<SeeMeListResponse>() {

            @Override
            public void onStart() {
                super.onStart();
                LoadingDialog.getInstance().showLoading("正在加载....",getSupportFragmentManager());
            }

            @Override
            public void onLogicSuccess(SeeMeListResponse response) {
                super.onLogicSuccess(response);
                ArrayList<SeeMe> listSeeMe = response.getListSeeMe();
                // A null or empty list leaves the adapter untouched, so a refresh returning
                // nothing keeps the rows already shown; on the first load there are none.
                if(listSeeMe != null && listSeeMe.size() > 0) {
                    mAdapter.setList(listSeeMe);
                }
            }

            @Override
            public void onLogicFailure(SeeMeListResponse response) {
                // Only the base failure handling runs, and the list keeps its current rows.
                super.onLogicFailure(response);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Dismissed in onFinish, matching the show in onStart, so the dialog closes after
                // both success and failure.
                LoadingDialog.getInstance().dismissAllowingStateLoss();
            }
        });


    }

}
