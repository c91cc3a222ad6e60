/*
 * Keeps the app's local ObjectBox data behind one shared instance: boxes for mailbox rows,
 * key/value config rows and chat messages, each fetched from the application's BoxStore on first
 * use. Config values are found by a unique query on key, and the "initMailBox" flag is written the
 * first time a non-empty mailbox list is saved. Every "seen me" event is folded into one mailbox
 * row with a fixed id, whose counter grows with each event. For unread counts it caches a
 * DataObserver and DataTransformer per activity. The transformer recounts rows with isRead 0, and
 * the observer shows or closes that activity's head menu and emits the count as an Apollo event.
 * Both stay cached, holding the activity, until removeHeadMenuMsgCountObserver or
 * clearAllHeadMenuMsgCountObserver drops them.
 */
package com.lib.utils;

import android.support.v4.util.ArrayMap;

import cn.finalteam.toolsfinal.StringUtils;

import com.lib.IApplication;
import com.lib.http.model.DBCfg;
import com.lib.http.model.DBCfg_;
import com.lib.http.model.MailBox;
import com.lib.http.model.MailBox_;
import com.lib.http.model.Message;
import com.lib.http.model.Message_;
import com.lib.http.model.SeeMe;
import com.melmevio.base.ui.BaseActivity;
import com.lsxiao.apollo.core.Apollo;

import io.objectbox.Box;
import io.objectbox.exception.DbException;
import io.objectbox.query.Query;
import io.objectbox.reactive.DataObserver;
import io.objectbox.reactive.DataTransformer;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据操作工具类
 */

public class DBTools {

    /**
     * The shared instance, created by the first getInstance call.
     */
    private static DBTools instance;
    /**
     * Fixed entity id under which all "seen me" events share a single mailbox row; the same number
     * is also stored as that row's uid string.
     */
    private final long SEEME_TO_MAILBOX_ID = 1024;
    /**
     * These three boxes stay null until their getters first run, so read them through the getters
     * only.
     */
    private Box<MailBox> mMailBox;
    private Box<DBCfg> mCfg;
    private Box<Message> mMessage;
    /**
     * Keyed by the activity instance, so two instances of the same class each get their own
     * observer.
     */
    private ArrayMap<BaseActivity, DataObserver<Long>> headMenuDataObservers = new ArrayMap<>();
    /**
     * Same keying as headMenuDataObservers: there is one transformer per activity instance.
     */
    private ArrayMap<BaseActivity, DataTransformer<List<MailBox>, Long>> headMenuDataTransformers = new ArrayMap<>();

    /**
     * Returns the shared instance, creating it on the first call.
     */
    public static DBTools getInstance() {
        if (instance == null) {
            synchronized (DBTools.class) {
                instance = new DBTools();
            }
        }
        return instance;
    }

    /**
     * 获取邮件数据box
     */
    public Box<MailBox> getMailBox() {
        // The box is fetched once from the application's BoxStore and reused on later calls.
        if (mMailBox == null) {
            mMailBox = IApplication.getInstance().getBoxStore().boxFor(MailBox.class);
        }
        return mMailBox;
    }

    /**
     * 获取配置数据box
     */
    public Box<DBCfg> getCfgBox() {
        if (mCfg == null) {
            mCfg = IApplication.getInstance().getBoxStore().boxFor(DBCfg.class);
        }
        return mCfg;
    }

    /**
     * 获取聊天信息数据box
     */
    public Box<Message> getMessageBox() {
        if (mMessage == null) {
            mMessage = IApplication.getInstance().getBoxStore().boxFor(Message.class);
        }
        return mMessage;
    }

    /**
     * 是否初始化过邮件列表数据
     *
     * @return
     */
    public boolean isInitMailBox() {
        // getCfg returns "" when no row exists, so a missing key gives false. Boolean.valueOf is
        // true only for "true" in any letter case, so any other stored text also counts as false.
        String value = getCfg("initMailBox");
        boolean isInitMailBox = false;
        if (!StringUtils.isEmpty(value)) {
            isInitMailBox = Boolean.valueOf(value);
        }
        return isInitMailBox;
    }

    /**
     * 保存邮件列表数据
     *
     * @param mailBoxList
     */
    public void saveMailBox(ArrayList<MailBox> mailBoxList) {
        // A null or empty list is ignored: nothing is stored and the init flag is not set.
        if (mailBoxList != null && mailBoxList.size() > 0) {
            // The flag is written only once; later saves skip the config write.
            if (!isInitMailBox()) {
                saveCfg("initMailBox", "true");
            }
            // Stores every entry of the list in a single put call.
            getMailBox().put(mailBoxList);
        }
    }

    /**
     * 保存邮件数据
     *
     * @param mailBox
     */
    public void saveMailBox(MailBox mailBox) {
        getMailBox().put(mailBox);
    }

    /**
     * 获取已保存的邮件列表
     *
     * @return
     */
    public List<MailBox> getListMailBox() {
        return getMailBoxQuery().find();
    }

    /**
     * isRead sorts ascending, so unread rows (0) come before read ones, and within each group the
     * newest time is first. Example: unread t=5, read t=9, unread t=7 gives unread 7, unread 5,
     * read 9.
     */
    public Query<MailBox> getMailBoxQuery() {
        return getMailBox()
                .query()
                .order(MailBox_.isRead)
                .orderDesc(MailBox_.time)
                .build();
    }

    /**
     * 保存app配置信息
     *
     * @param key
     * @param value
     */
    public void saveCfg(String key, String value) {
        // Reusing the row already stored for this key makes put update it instead of adding a
        // second row with the same key.
        DBCfg cfg = getDBCfg(key);
        if (cfg == null) {
            cfg = new DBCfg();
        }
        cfg.setKey(key);
        cfg.setValue(value);
        getCfgBox().put(cfg);
    }

    /**
     * 获取app配置信息
     *
     * @param key
     * @return
     * @throws DbException
     */
    public String getCfg(String key) throws DbException {
        // A missing key yields "" rather than null, so callers can test the result with isEmpty.
        DBCfg cfg = getDBCfg(key);
        return cfg != null ? cfg.getValue() : "";
    }

    /**
     * Returns the single row whose key matches, or null when none matches or when findUnique
     * throws a DbException, which is only logged.
     */
    private DBCfg getDBCfg(String key) {
        Query<DBCfg> cfgBoxQuery = getCfgBox()
                .query()
                .equal(DBCfg_.key, key)
                .build();
        DBCfg cfg = null;
        try {
            cfg = cfgBoxQuery.findUnique();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return cfg;
    }

    /**
     * 获取userId与我的聊天历史消息
     *
     * @param uid
     * @return
     */
    public Query<Message> getMessageQuery(String uid) {
        // One conversation's messages, matched by mailBoxId against uid and ordered oldest first
        // by time.
        return getMessageBox().query().equal(Message_.mailBoxId, uid).order(Message_.time).build();
    }

    /**
     * 保存聊天信息
     *
     * @param msgList
     */
    public void saveMessage(ArrayList<Message> msgList) {
        getMessageBox().put(msgList);
    }

    /**
     * 保存聊天信息
     *
     * @param msg
     */
    public void saveMessage(Message msg) {
        getMessageBox().put(msg);
    }

    /**
     * 保存有新看过我工作信息到邮箱
     *
     * @param seeMe
     */
    public void saveSeeMeToMailBox(SeeMe seeMe) {
        // Loads the shared row; when none exists, a new one is given the fixed id before it is
        // filled and saved.
        MailBox mailBox = getMailBox(SEEME_TO_MAILBOX_ID);
        if (mailBox == null) {
            mailBox = new MailBox();
            mailBox.setId(SEEME_TO_MAILBOX_ID);
        }
        // Each call adds one event to the counter and stamps the row with this event's time, which
        // getMailBoxQuery uses for ordering.
        mailBox.setMsgNum(mailBox.getMsgNum() + 1);
        mailBox.setTime(seeMe.getTime());
        mailBox.setMsg("有招聘经理刚刚看过你");
        mailBox.setUid(String.valueOf(SEEME_TO_MAILBOX_ID));
        if (mailBox.getMsgNum() > 0) {
            // isRead 0 marks the row unread, which is the value getNewMailBoxCountQuery filters
            // on.
            mailBox.setIsRead(0);
        } else {
            mailBox.setIsRead(1);
        }
        mailBox.setType(1);
        saveMailBox(mailBox);
    }

    /**
     * 获取邮件数据
     *
     * @param id
     * @return
     */
    private MailBox getMailBox(long id) {
        // Looks a row up by id; returns null when there is no row or when findUnique throws, which
        // is only logged.
        Query<MailBox> mailBoxQuery = getMailBox()
                .query()
                .equal(MailBox_.id, id)
                .build();
        MailBox mailBox = null;
        try {
            mailBox = mailBoxQuery.findUnique();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return mailBox;
    }

    /**
     * 获取未读邮件个数
     */
    public Query<MailBox> getNewMailBoxCountQuery() {
        // Matches rows with isRead equal to 0; the transformer counts them.
        return getMailBox()
                .query()
                .equal(MailBox_.isRead, 0)
                .build();
    }

    /**
     * 未读消息数量数据观察
     *
     * @return
     */
    public DataObserver<Long> getMsgCountDataObserver(final BaseActivity activity) {
        // Returns null when activity is null. Otherwise it returns the cached observer for this
        // activity or creates one.
        DataObserver<Long> dataObserver = null;
        if (activity != null && headMenuDataObservers != null) {
            dataObserver = headMenuDataObservers.get(activity);
            if (dataObserver == null) {
                dataObserver = new DataObserver<Long>() {
                    @Override
                    public void onData(Long count) {
                        // A positive count shows the head menu with the formatted message, and
                        // zero closes it. In both cases the count is then emitted on
                        // "showHomeTabMsgCount".
                        if (count > 0) {
                            activity.showHeadMenu(String.format("你有%1$s条未读消息", count), "");
                        } else {
                            activity.closeHeadMenu();
                        }
                        //发送消息给主界面Tab
                        Apollo.emit("showHomeTabMsgCount", count);
                    }
                };
                // Cached so later calls for this activity return the same observer object.
                headMenuDataObservers.put(activity, dataObserver);
            }
        }
        return dataObserver;
    }

    /**
     * 未读消息数量数据转换
     *
     * @return
     */
    public DataTransformer<List<MailBox>, Long> getMsgCounDataTransformer(final BaseActivity activity) {
        // Same pattern as getMsgCountDataObserver: null for a null activity, otherwise a cached or
        // new transformer.
        DataTransformer<List<MailBox>, Long> dataTransformer = null;
        if (activity != null && headMenuDataTransformers != null) {
            dataTransformer = headMenuDataTransformers.get(activity);
            if (dataTransformer == null) {
                dataTransformer = new DataTransformer<List<MailBox>, Long>() {
                    @Override
                    public Long transform(List<MailBox> source) {
                        // The delivered list is ignored. A fresh count query runs instead, so the
                        // result is the number of all rows with isRead 0, whatever the subscribed
                        // query produced.
                        return getInstance().getNewMailBoxCountQuery().count();
                    }
                };
                headMenuDataTransformers.put(activity, dataTransformer);
            }
        }
        return dataTransformer;
    }

    /**
     * 移除某个Activity的Head Menu上的未读消息数量数据转换
     */
    private void removeMsgCounDataTransformer(final BaseActivity activity) {
        if (headMenuDataTransformers != null) {
            // Removing an activity that has no entry leaves the map unchanged.
            headMenuDataTransformers.remove(activity);
        }
    }

    /**
     * 移除某个Activity的Head Menu上的未读消息数量数据观察
     */
    private void removeMsgCountDataObserver(final BaseActivity activity) {
        if (headMenuDataObservers != null) {
            headMenuDataObservers.remove(activity);
        }
    }

    /**
     * 移除消息数量提示观察者
     *
     * @param activity
     */
    public void removeHeadMenuMsgCountObserver(final BaseActivity activity) {
        // Drops both cached objects for the activity, so the getters build new ones if it asks
        // again.
        removeMsgCounDataTransformer(activity);
        removeMsgCountDataObserver(activity);
    }

    /**
     * 清空所有Head Menu未读消息数量提示监听
     */
    public void clearAllHeadMenuMsgCountObserver() {
        // Empties both caches for every activity at once.
        if (headMenuDataObservers != null) {
            headMenuDataObservers.clear();
        }
        if (headMenuDataTransformers != null) {
            headMenuDataTransformers.clear();
        }
    }

}
