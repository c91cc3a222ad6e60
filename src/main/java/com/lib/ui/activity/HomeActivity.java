/*
 * Main screen that hosts three tabs (jobs, messages and the user's own space) and wires app-wide
 * concerns around them. On creation it sets up push, builds the tabs and fetches outboxes from the
 * server if the local store has none. It then handles the launch intent, which can switch to the
 * message tab. An unread-count query is subscribed while the header menu is shown. Apollo events
 * drive the message tab badge and shortcut count, tab switching, foreground logging and closing by
 * class name.
 */
package com.lib.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.KeyEvent;

import cn.finalteam.toolsfinal.StringUtils;
import cn.finalteam.toolsfinal.logger.ILogger;

import com.igexin.sdk.PushManager;
import com.lib.Service.PushIntentService;
import com.lib.Service.PushService;
import com.lib.http.ApiRequest;
import com.lib.http.MyBaseHttpRequestCallback;
import com.lib.http.model.MailBox;
import com.lib.http.model.Request.GetMailBoxRequest;
import com.lib.http.model.Response.GetMailBoxResponse;
import com.lib.ui.fragment.JobFragment;
import com.lib.ui.fragment.MailBoxFragment;
import com.lib.ui.fragment.MyFragment;
import com.lib.utils.DBTools;
import com.lib.utils.DoubleClickExitUtils;
import com.lib.utils.Tools;
import com.quavovan.lib.R;
import com.melmevio.base.model.TabMode;
import com.melmevio.base.ui.BaseActivity;
import com.melmevio.base.util.BackHandlerHelper;
import com.melmevio.base.widget.TabFragment;
import com.lsxiao.apollo.core.annotations.Receive;

import io.objectbox.android.AndroidScheduler;
import io.objectbox.reactive.DataSubscriptionList;

import java.util.ArrayList;

public class HomeActivity extends BaseActivity {

    /**
     * Tab ids handed to TabMode; HOME_TAB_MESSAGE is also used to select that tab and to place the
     * unread badge on it.
     */
    public static final int HOME_TAB_JOB = 1000;//找工作
    public static final int HOME_TAB_MESSAGE = 2000;//消息
    public static final int HOME_TAB_MY_SPACE = 3000;//我


    private TabFragment tabFragment;
    /**
     * Collects each query subscription made in isShowHeadMenu, so onDestroy can cancel them all
     * together.
     */
    private DataSubscriptionList subscriptions = new DataSubscriptionList();

    private DoubleClickExitUtils doubleClickExitHelper;

    @Override
    protected int getLayoutId() {
        return R.layout.home_layout;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        doubleClickExitHelper = new DoubleClickExitUtils(this);//双击退出helper
        initPush();
        // initTab must run before the intent is replayed below, because onNewIntent switches tabs
        // only when tabFragment is already set.
        initTab();//让该activity创建的时候就可以运行该方法
        loadCacheData();//读取缓存数据，更新界面
        // Replays the launch intent through the same path as later intents, so a cold start with
        // from=showMessageTab opens the message tab.
        onNewIntent(getIntent());
    }

    private void initPush(){
        //个推SDK初始化
        PushManager.getInstance().initialize(getApplicationContext(), PushService.class);
        PushManager.getInstance().registerPushIntentService(getApplicationContext(), PushIntentService.class);
    }

    @Override
    protected boolean isShowHeadMenu() {
        // Each call subscribes a new count query into subscriptions. Results are delivered on the
        // main thread and pass through the count transformer before the observer gets them.
        DBTools.getInstance().getNewMailBoxCountQuery()
                .subscribe(subscriptions)
                .on(AndroidScheduler.mainThread())
                .transform(DBTools.getInstance().getMsgCounDataTransformer(this))
                .observer(DBTools.getInstance().getMsgCountDataObserver(this));
        return true;
    }

    @Override
    protected void destroyHeadMenu() {
        // Removes this activity's header count observer through DBTools; the query subscriptions
        // are cancelled only in onDestroy.
        DBTools.getInstance().removeHeadMenuMsgCountObserver(this);
    }

    //初始化tab
    private void initTab(){
        // Looks up the tab bar fragment declared in the layout; the later event handlers
        // null-check it in case an event arrives before this runs.
        tabFragment = (TabFragment) getSupportFragmentManager().findFragmentById(R.id.tab_bar_fragment);
        ArrayList<TabMode> listTabModes = new ArrayList<>();

        //首页Tab
        TabMode tabMode = new TabMode(HOME_TAB_JOB, R.drawable.tab_1_selector, getString(R.string.str_job_title), R.color.tab_text_color_selector, new JobFragment(), true);
        listTabModes.add(tabMode);

        //消息Tab
        tabMode = new TabMode(HOME_TAB_MESSAGE, R.drawable.tab_2_selector, getString(R.string.str_message_title), R.color.tab_text_color_selector, new MailBoxFragment());
        listTabModes.add(tabMode);

        //我的空间Tab
        tabMode = new TabMode(HOME_TAB_MY_SPACE, R.drawable.tab_3_selector, "我", R.color.tab_text_color_selector, new MyFragment());
        listTabModes.add(tabMode);

        tabFragment.creatTab(this, listTabModes, new TabFragment.IFocusChangeListener() {
            @Override
            public void OnFocusChange(int currentTabId, int tabIndex) {

            }
        });
    }

    /**
     * app前后台状态监听
     */
    @Receive("isRunningForeground")
    public void onEvent(boolean isRunningForeground){
        // Logs only while the screen is on; events that arrive with the screen off are dropped
        // without a log line.
        PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = pm.isScreenOn();
        if (isScreenOn) {
            if (isRunningForeground){
                ILogger.i("app状态-->进入前台运行");
            }else {
                ILogger.i("app状态-->切到后台运行");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Fragments get the back press first; only when none consumes it does the double-click
        // exit helper receive a back key, passed with a null event.
        if (!BackHandlerHelper.handleBackPress(this)) {
            doubleClickExitHelper.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels every query subscription and clears all header count observers before the base
        // class tears down.
        subscriptions.cancel();
        DBTools.getInstance().clearAllHeadMenuMsgCountObserver();
        super.onDestroy();
    }

    private void loadCacheData(){
        // Skips the network call when DBTools reports the mailbox already initialized, so the
        // server is asked only when no outbox data is stored.
        if (!DBTools.getInstance().isInitMailBox()){
            //从服务器读取发件箱信息
            GetMailBoxRequest request = new GetMailBoxRequest(0);
            ApiRequest.getInstance(this).getMailBox(request, new MyBaseHttpRequestCallback<GetMailBoxResponse>(){
                @Override
                public void onLogicSuccess(GetMailBoxResponse getMailBoxResponse) {
                    super.onLogicSuccess(getMailBoxResponse);
                    // The marker is saved as a string under "lastBoxId" before the list is saved;
                    // nothing is written outside onLogicSuccess.
                    DBTools.getInstance().saveCfg("lastBoxId", String.valueOf(getMailBoxResponse.getLastBoxId()));
                    ArrayList<MailBox> listBox = getMailBoxResponse.getListBox();
                    DBTools.getInstance().saveMailBox(listBox);
                }
            });
        }
    }

    @Receive("headMenuObj")
    public void onEvent(Object headMenuObj){
        // Relaunches this activity with CLEAR_TOP, which drops the screens above it. The "from"
        // extra reaches the tab switch either through onNewIntent or, if the activity is
        // recreated, through afterCreate calling onNewIntent.
        Intent intent = new Intent(mContext, HomeActivity.class);
        intent.putExtra("from", "showMessageTab");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Receive("showHomeTabMsgCount")
    public void onEvent(Long count){
        // The launcher shortcut count updates even before the tab bar exists; only the tab badge
        // waits on tabFragment, and both narrow the Long to int.
        Tools.updateShortcut(count.intValue());
        if (null != tabFragment){
            tabFragment.showMessageNum(HOME_TAB_MESSAGE, count.intValue(), 11);//如果无字数限制，来几条消息撑死了
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String from = intent.getStringExtra("from");
        // The comparison starts from the constant, so a missing extra (null) does nothing instead
        // of throwing.
        if ("showMessageTab".equals(from) && null != tabFragment){
            tabFragment.setShowTab(HOME_TAB_MESSAGE);
        }
    }

    /**
     * 关闭指定activity事件
     * @param activityName
     */
    @Receive("closeActivity")
    public void onCloseActivityEvent(String activityName){
        if(ILogger.DEBUG){
            ILogger.d("onCloseActivityEvent activityName " + activityName + ", this class = "+ getClass().getSimpleName());
        }
        // An empty name closes this screen no matter which activity it targets. Otherwise, only an
        // exact simple-class-name match such as "HomeActivity" closes it, and any other name is
        // ignored.
        if(StringUtils.isEmpty(activityName)){
            finish();
            return;
        }
        if(activityName.equals(getClass().getSimpleName())){
            finish();
            return;
        }
    }
}
