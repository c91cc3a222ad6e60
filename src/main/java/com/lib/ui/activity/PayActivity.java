/*
 * Runs the payment screen for one service plan, chosen by the payTypeIndex extra. That index
 * selects a "title-price" entry to display and a matching service id in two parallel resource
 * arrays. Tapping either payment row sets payType and requests payment parameters, which are
 * handed to NativeAliPay or WXPay. Meanwhile one Handler drives two chains. getNoticeRun polls for
 * new notices every 30 seconds using a stored time cursor. runnable adds the collected notices to
 * the list one per second. onDestroy removes both chains.
 */
package com.lib.ui.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.finalteam.toolsfinal.StringUtils;
import cn.finalteam.toolsfinal.logger.ILogger;

import com.alipay.android.msp.NativeAliPay;
import com.lib.IApplication;
import com.lib.http.ApiRequest;
import com.lib.http.MyBaseHttpRequestCallback;
import com.lib.http.model.Request.GetPayNoticeRequest;
import com.lib.http.model.Request.GetPayRequest;
import com.lib.http.model.Response.GetPayNoticeResponse;
import com.lib.http.model.Response.GetPayResponse;
import com.lib.ui.adapter.PayNoticeRecyclerAdapter;
import com.lib.utils.DBTools;
import com.lib.utils.Tools;
import com.lib.widget.RecyclerView.CustomSpeedLayoutManager;
import com.lib.widget.RecyclerView.HotFixRecyclerView;
import com.lib.widget.RecyclerView.SlideInUpAnimator;
import com.lib.widget.dialog.LoadingDialog;
import com.quavovan.lib.R;
import com.melmevio.base.ui.BaseActivity;
import com.tencent.WXPay;

import java.util.ArrayList;

/**
 * 开通支付
 *
 */
public class PayActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created in afterCreate and shared by both chains. It is set to null in onDestroy, and the
     * poll callbacks check it before posting again.
     */
    private Handler mHandler;
    private PayNoticeRecyclerAdapter mAdapter;
    private HotFixRecyclerView mRecyclerView;
    /**
     * Holds every notice received since the screen opened and is never cleared. currentIndex
     * points into it.
     */
    private ArrayList<String> listNotice = null;
    /**
     * Index of the next notice to display. It only grows, so a restarted ticker resumes where it
     * stopped.
     */
    private int currentIndex = 0;
    /**
     * payType is 0 until a row is tapped; tapping sets it to 2 for NativeAliPay or 1 for WXPay.
     * payTypeIndex must be a valid index into both resource arrays.
     */
    private int payType = 0,payTypeIndex;

    @Override
    protected int getLayoutId() {
        return R.layout.pay_layout;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        initActionBar();
        // The views and the adapter are built before the first poll is posted, because a
        // successful poll starts the ticker, which uses mAdapter and mRecyclerView.
        initView();
        initRecyclerView();
        mHandler = new Handler();
        mHandler.post(getNoticeRun);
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
        toolbar.setTitle(R.string.str_payment_title);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView(){
        payTypeIndex = getIntent().getIntExtra("payTypeIndex",0);
        String[] priceKeyArray = IApplication.getInstance().getResources().getStringArray(R.array.pay_dialog_service_price);
        // Only entries that split into exactly two parts are shown, as the day count and the
        // price. For example, "A-B" shows "A" and "B". An entry with no dash, or with more than
        // one dash, leaves the layout's default text.
        String[] titleAndPrice = priceKeyArray[payTypeIndex].split("-");
        if(titleAndPrice!=null&&titleAndPrice.length==2){
            TextView dayNumView = findViewById(R.id.tv_day_num);
            dayNumView.setText(titleAndPrice[0]);
            TextView priceView = findViewById(R.id.tv_price);
            priceView.setText(titleAndPrice[1]);
        }
        RelativeLayout aliPayLayout = findViewById(R.id.ali_pay_layout);
        aliPayLayout.setOnClickListener(this);
        RelativeLayout wxPayLayout = findViewById(R.id.wx_pay_layout);
        wxPayLayout.setOnClickListener(this);
    }

    private void initRecyclerView() {
        mRecyclerView = findViewById(R.id.pay_notice_list);
        mRecyclerView.setScanScroll(false);
        CustomSpeedLayoutManager linearLayoutManager = new CustomSpeedLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        linearLayoutManager.setSpeedSlow();
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every row except the first gets a 5dp top gap, so the gaps fall only between
                // rows.
                if (parent.getChildPosition(view) != 0)
                    outRect.top = Tools.dp2px(5);
            }
        });
        mAdapter = new PayNoticeRecyclerAdapter(mContext);
        mRecyclerView.setAdapter(mAdapter);
        SlideInUpAnimator slideInUpAnimator = new SlideInUpAnimator();
        slideInUpAnimator.setInterpolator(new OvershootInterpolator());
        mRecyclerView.setItemAnimator(slideInUpAnimator);
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }
        });
    }

    //逐条显示通知，每秒一条，显示完后停止
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Adds one notice per tick and scrolls to the end. Once all stored notices are shown,
            // it stops rescheduling itself. For example, if the first poll returns 3 notices,
            // ticks at 0, 1 and 2 seconds add them and the next tick stops. A later poll that
            // brings 2 more restarts the ticker at the fourth notice.
            if (getListNotice() != null) {
                if (currentIndex < getListNotice().size()) {
                    String msg = getListNotice().get(currentIndex);
                    mAdapter.addMessage(msg);
                    mRecyclerView.smoothScrollToPosition(mAdapter.getItemCount());
                    currentIndex++;
                    mHandler.postDelayed(runnable, 1000);
                } else mHandler.removeCallbacks(runnable);
            }

        }
    };

    /**
     * Creates the list on first use, so callers never get null.
     */
    private ArrayList<String> getListNotice() {
        if (listNotice == null)
            listNotice = new ArrayList<String>();
        return listNotice;
    }

    private Runnable getNoticeRun = new Runnable() {
        @Override
        public void run() {
            // The cursor comes from the stored "payLastTime" config. If it is missing or empty,
            // the request asks from time 0.
            String lastTime = DBTools.getInstance().getCfg("payLastTime");
            long time = StringUtils.isEmpty(lastTime) ? 0 : Long.valueOf(lastTime);
            ApiRequest.getInstance(PayActivity.this).getPayNotice(new GetPayNoticeRequest(time), new MyBaseHttpRequestCallback<GetPayNoticeResponse>() {
                @Override
                public void onLogicSuccess(GetPayNoticeResponse response) {
                    super.onLogicSuccess(response);
                    // The server's lastTime is saved before the notices are processed, so the next
                    // poll asks only for notices after it.
                    DBTools.getInstance().saveCfg("payLastTime", String.valueOf(response.getLastTime()));
                    ArrayList<String> newNotices = response.getListNotice();
                    if (newNotices != null && newNotices.size() > 0) {
                        if (PayActivity.this.listNotice == null)
                            PayActivity.this.listNotice = new ArrayList<String>();
                        PayActivity.this.listNotice.addAll(newNotices);
                    }
                    if (mHandler != null) {
                        // The next poll is scheduled 30 seconds later whether or not any notices
                        // arrived. Removing the ticker before posting it again keeps only one
                        // ticker chain running.
                        mHandler.postDelayed(getNoticeRun, 30 * 1000);
                        mHandler.removeCallbacks(runnable);
                        mHandler.post(runnable);
                    }

                }

                @Override
                public void onLogicFailure(GetPayNoticeResponse response) {
                    super.onLogicFailure(response);
                    // After a failed poll the next attempt is scheduled 30 seconds later. The
                    // ticker is left as it is.
                    if (mHandler != null)
                        mHandler.postDelayed(getNoticeRun, 30 * 1000);

                }
            });
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes both pending chains so neither runs after the activity is destroyed, and drops
        // the handler so a poll answered after this posts no new one.
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
    }

    @Override
    public void onClick(View v) {
        // Both payment rows share this handler. A tap on any other view leaves payType at its last
        // value.
        int viewId = v.getId();
        if (R.id.ali_pay_layout == viewId) {
            payType = 2;
        } else if (R.id.wx_pay_layout == viewId) {
            payType = 1;
        }
        int[] serviceTypeIds = IApplication.getInstance().getResources().getIntArray(R.array.pay_dialog_service_type_id);
        // The service id is taken from the integer array at the same index as the displayed price
        // entry.
        int serviceId = serviceTypeIds[payTypeIndex];
        GetPayRequest payRequest = new GetPayRequest(serviceId,payType);
        ApiRequest.getInstance(this).getPay(payRequest, new MyBaseHttpRequestCallback<GetPayResponse>(){
            @Override
            public void onLogicSuccess(GetPayResponse getPayResponse) {
                super.onLogicSuccess(getPayResponse);
                String payParams = getPayResponse.getPayParams();
                // payType is read when the response arrives, and the payment parameter string is
                // handed over unchanged. On the WXPay path the payment starts only if an instance
                // exists, hasWxPay is true and check() returns 0. Any other check value is only
                // logged. A missing instance or missing WXPay support shows an install prompt.
                if (payType == 2) {
                    NativeAliPay.getInstance(PayActivity.this).pay2(payParams);
                } else if (payType == 1) {
                    WXPay wxPay = WXPay.getInstance();
                    if (wxPay != null && wxPay.hasWxPay()) {
                        int check = wxPay.check();
                        ILogger.e("wxPay.check()="+check);
                        if (check == 0)
                            wxPay.pay(payParams);
                    } else{
                        Tools.showToast("对不起，请您安装微信");
                    }

                }
            }

            @Override
            public void onLogicFailure(GetPayResponse getPayResponse) {
                super.onLogicFailure(getPayResponse);
            }

            @Override
            public void onStart() {
                super.onStart();
                // The loading dialog stays up from the start of the request until onFinish,
                // whether the request succeeds or fails.
                LoadingDialog.getInstance().showLoading("正在处理中",getSupportFragmentManager());
            }

            @Override
            public void onFinish() {
                super.onFinish();
                LoadingDialog.getInstance().dismissAllowingStateLoss();
            }
        });
    }
}
