/*
 * Receives callbacks from the push SDK and turns two of them into app work: a new client ID is
 * uploaded to the server, and a pass-through payload is parsed as a Push and acted on. Both paths
 * go through sendMessage, which is keyed by the two constants below. A Push acts only if its owner
 * uid matches the user id saved in preferences. Types 1 and 2 then fetch the full content by push
 * id and store it through DBTools, and type 3 opens the voice-chat screen. Tag and feedback
 * command results are decoded only for debug logging, and the remaining callbacks do nothing.
 */
package com.lib.Service;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import cn.finalteam.toolsfinal.StringUtils;
import cn.finalteam.toolsfinal.logger.ILogger;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;
import com.lib.IApplication;
import com.lib.constants.KeyConstants;
import com.lib.http.ApiRequest;
import com.lib.http.MyBaseHttpRequestCallback;
import com.lib.http.model.MailBox;
import com.lib.http.model.Push;
import com.lib.http.model.Request.GetPushMsgRequest;
import com.lib.http.model.Request.UploadGeTuiIdRequest;
import com.lib.http.model.Response.GetPushMsgResponse;
import com.lib.http.model.SeeMe;
import com.lib.ui.activity.VoiceChatActivity;
import com.lib.utils.DBTools;
import com.melmevio.base.util.PreferencesTools;

/**
 * 个推服务
 *
 */
public class PushIntentService extends GTIntentService {

    /*
     * 消息类型标识
     */
    private final int RECEIVER_CID_PUSH = 0;
    /**
     * Value 1 marks a pass-through payload string and value 0 a client ID; sendMessage switches on
     * these values.
     */
    private final int RECEIVER_TRANSPARENT_TRANSMISSION_PUSH = 1;

    /**
     * The process id callback and the two notification callbacks take no action.
     */
    @Override
    public void onReceiveServicePid(Context context, int pid) {

    }

    /**
     * 通知 到达在通知栏
     */
    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {

    }

    /**
     * 通知 已点击
     */
    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {

    }

    /**
     * 透传消息 数据
     */
    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {

        // These identifiers are read only for the acknowledgement and the debug log below.
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();

        // 第三方回执调用接口
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
        // The acknowledgement is sent before the payload is checked, so a message with a null
        // payload is still acknowledged; the success flag is only logged.
        if (ILogger.DEBUG) {
            ILogger.d("call sendFeedbackMessage = " + (result ? "success" : "failed"));
            ILogger.d("onReceiveMessageData -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = "
                    + messageid + "\npkg = " + pkg + "\ncid = " + cid);
        }

        if (payload == null) {
            if (ILogger.DEBUG) ILogger.e("receiver payload = null");
        } else {
            // The bytes are decoded with the platform default charset, which is UTF-8 on Android,
            // and the string is parsed as JSON in sendMessage.
            String data = new String(payload);
            if (ILogger.DEBUG) ILogger.d("receiver payload = " + data);
            sendMessage(data, RECEIVER_TRANSPARENT_TRANSMISSION_PUSH);
        }
    }

    /**
     * 客户端 ID
     */
    @Override
    public void onReceiveClientId(Context context, String clientid) {
        if (ILogger.DEBUG) ILogger.e("onReceiveClientId -> clientid = " + clientid);
        // Each new client ID is uploaded through sendMessage with no callback, so the outcome of
        // the upload is not observed here.
        sendMessage(clientid, RECEIVER_CID_PUSH);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        // Online state changes are only logged.
        if (ILogger.DEBUG) ILogger.e("onReceiveOnlineState -> online = " + online);
    }

    /**
     * 各种事件处理回执
     */
    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        if (ILogger.DEBUG) ILogger.e("onReceiveCommandResult -> cmdMessage = " + cmdMessage.getAppid());

        // The action code picks the concrete subclass. The casts rely on a SetTagCmdMessage
        // arriving for 10009 and a FeedbackCmdMessage for 10006, and any other action is ignored.
        int action = cmdMessage.getAction();

        if (action == 10009) { // 设置标签结果
            setTagResult((SetTagCmdMessage) cmdMessage);
        } else if (action == 10006) { // 第三方回执结果
            feedbackResult((FeedbackCmdMessage) cmdMessage);
        }
    }

    /**
     * 接收 tag 结果
     */
    private void setTagResult(SetTagCmdMessage setTagCmdMsg) {
        String sn = setTagCmdMsg.getSn();
        String code = setTagCmdMsg.getCode();

        String text = "设置标签失败, 未知异常";
        // Integer.valueOf throws NumberFormatException for a null or non-numeric code. A numeric
        // code not listed keeps the default text, which is the same text as 20005.
        switch (Integer.valueOf(code)) {
            case 0:
                text = "设置标签成功";
                break;

            case 20001:
                text = "设置标签失败, tag数量过大, 最大不能超过200个";
                break;

            case 20002:
                text = "设置标签失败, 频率过快, 两次间隔应大于1s且一天只能成功调用一次";
                break;

            case 20003:
                text = "设置标签失败, 标签重复";
                break;

            case 20004:
                text = "设置标签失败, 服务未初始化成功";
                break;

            case 20005:
                text = "设置标签失败, 未知异常";
                break;

            case 20006:
                text = "设置标签失败, tag 为空";
                break;

            case 20008:
                text = "还未登陆成功";
                break;

            case 20009:
                text = "该应用已经在黑名单中,请联系售后支持!";
                break;

            case 20010:
                text = "已存 tag 超过限制";
                break;

            default:
                break;
        }

        // The text is used only in this debug log, and nothing else reacts to the tag result.
        if (ILogger.DEBUG) ILogger.d("settag result sn = " + sn + ", code = " + code + ", text = " + text);
    }

    /**
     * 接收 第三方回执结果
     */
    private void feedbackResult(FeedbackCmdMessage feedbackCmdMsg) {
        // The fields are gathered only for the debug log, and no state changes.
        String appid = feedbackCmdMsg.getAppid();
        String taskid = feedbackCmdMsg.getTaskId();
        String actionid = feedbackCmdMsg.getActionId();
        String result = feedbackCmdMsg.getResult();
        long timestamp = feedbackCmdMsg.getTimeStamp();
        String cid = feedbackCmdMsg.getClientId();

        if (ILogger.DEBUG) {
            ILogger.d("onReceiveCommandResult -> "
                    + "appid = " + appid
                    + "\ntaskid = " + taskid
                    + "\nactionid = " + actionid
                    + "\nresult = " + result
                    + "\ncid = " + cid
                    + "\ntimestamp = " + timestamp);
        }
    }


    /**
     * 传递数据
     *
     * @param data 数据
     * @param what 类型标识
     */
    private void sendMessage(String data, int what) {
        // The Message only carries what and obj for the switch and the closing debug log; it is
        // not dispatched to a handler here.
        Message msg = Message.obtain();
        msg.obj = data;
        msg.what = what;
        switch (msg.what) {
            case RECEIVER_CID_PUSH:
                /**
                 * 上传客户端ID
                 */
                ApiRequest.getInstance(null).uploadGeTuiId(new UploadGeTuiIdRequest(data), null);
                break;

            case RECEIVER_TRANSPARENT_TRANSMISSION_PUSH:
                /**
                 * 获取透传消息
                 */
                if (!StringUtils.isEmpty(data)) {
                    // Empty data skips parsing. The anonymous TypeReference gives fastjson the
                    // target type, and a null result skips all handling.
                    Push push = JSON.parseObject(data, new TypeReference<Push>() {
                    });
                    if (push != null) {
                        final int type = push.getType();
                        // Dispatch happens only when the push's owner uid equals the user id
                        // stored under KEY_USERID. Otherwise the method returns early and skips
                        // the closing debug log.
                        if (PreferencesTools.getInstance().getString(KeyConstants.KEY_USERID).equals(push.getOwnedUid())) {
                            switch (type) {
                                case 1://普通信息
                                case 2://2是透传消息
                                    // Types 1 and 2 share one path: the content is fetched from
                                    // the server using the push id and the type.
                                    GetPushMsgRequest request = new GetPushMsgRequest(push.getPushId(), type);
                                    ApiRequest.getInstance(null).getPushMsg(request, new MyBaseHttpRequestCallback<GetPushMsgResponse>() {
                                        @Override
                                        public void onLogicSuccess(GetPushMsgResponse response) {
                                            super.onLogicSuccess(response);
                                            // Each part of the response is optional and is saved
                                            // on its own. For example, a response with a mailbox
                                            // but no message stores only the mailbox.
                                            com.lib.http.model.Message message = response.getMessage();
                                            if (message != null) {
                                                ILogger.e("message=" + message.toString());
                                                DBTools.getInstance().saveMessage(message);
                                            }
                                            MailBox mailBox = response.getMailBox();
                                            if (mailBox != null) {
                                                ILogger.e("mailBox=" + mailBox.toString());
                                                DBTools.getInstance().saveMailBox(mailBox);
                                            }
                                            SeeMe seeMe = response.getSeeMe();
                                            if (seeMe != null) {
                                                DBTools.getInstance().saveSeeMeToMailBox(seeMe);
                                            }
                                        }

                                        @Override
                                        public void onLogicFailure(GetPushMsgResponse response) {
                                            // On failure only the base callback's handling runs,
                                            // and nothing is stored.
                                            super.onLogicFailure(response);
                                        }
                                    });
                                    break;
                                // Type 3 opens the call screen directly. Types other than 1, 2 and
                                // 3 match no case and do nothing.
                                case 3://语音电话推送
                                    Intent intent = new Intent(IApplication.getInstance(), VoiceChatActivity.class);
                                    // The application context is used here, and starting an
                                    // activity from a context that is not an activity requires
                                    // FLAG_ACTIVITY_NEW_TASK.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    // The extras carry the caller's image, id and name for the
                                    // voice-chat screen to read.
                                    intent.putExtra(KeyConstants.KEY_USERIMG, push.getUserImg());
                                    intent.putExtra(KeyConstants.KEY_USERID, push.getUserId());
                                    intent.putExtra(KeyConstants.KEY_USERNAME, push.getUserName());
                                    IApplication.getInstance().startActivity(intent);
                                    break;
                            }
                        } else { //OwnedUid不属于当前用户
                            if (ILogger.DEBUG)
                                ILogger.e("PushIntentService收到的OwnedUid=" + push.getOwnedUid() + ",不是属于当前登录用户currentUid="
                                        + PreferencesTools.getInstance().getString(KeyConstants.KEY_USERID));
                            return;
                        }
                    }
                }

                break;
        }
        // This runs for client IDs and for empty or null-parsed payloads, and after dispatch; only
        // the owner-mismatch return skips it.
        if (ILogger.DEBUG)
            ILogger.d("sendMessage -> what = " + msg.what + "\nobj = " + msg.obj);
    }

}
