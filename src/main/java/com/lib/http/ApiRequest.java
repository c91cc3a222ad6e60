/*
 * Builds and sends every backend call through one shared instance. Each public method picks a path
 * from Api and passes its request object to post, which sends JSON; the image and voice uploads
 * instead fill multipart fields and hand them to postFile. Both senders attach the saved token as
 * a header and a "baseInfo" description of the device taken from the application, refreshed on
 * each call by getBaseInfoJsonObject. The HttpCycleContext given to getInstance is kept in the
 * shared instance and bound to every request built afterwards, so callers should obtain the
 * instance through getInstance just before sending.
 */
package com.lib.http;

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;
import cn.finalteam.okhttpfinal.HttpCycleContext;
import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.RequestParams;
import cn.finalteam.toolsfinal.DeviceUtils;

import com.alibaba.fastjson.JSONObject;
import com.lib.IApplication;
import com.lib.http.model.BaseInfo;
import com.lib.http.model.Request.AcceptRequest;
import com.lib.http.model.Request.AskForContactRequest;
import com.lib.http.model.Request.ChangePasswordRequest;
import com.lib.http.model.Request.GetCodeRequest;
import com.lib.http.model.Request.GetConfigRequest;
import com.lib.http.model.Request.GetJobRequest;
import com.lib.http.model.Request.GetMailBoxRequest;
import com.lib.http.model.Request.GetMessageRequest;
import com.lib.http.model.Request.GetPayNoticeRequest;
import com.lib.http.model.Request.GetPayRequest;
import com.lib.http.model.Request.GetPushMsgRequest;
import com.lib.http.model.Request.HangupRequest;
import com.lib.http.model.Request.JobApplicationRequest;
import com.lib.http.model.Request.JobDetailsRequest;
import com.lib.http.model.Request.LoginRequest;
import com.lib.http.model.Request.MobileLoginRequest;
import com.lib.http.model.Request.ModifyInfoRequest;
import com.lib.http.model.Request.MyInfoRequest;
import com.lib.http.model.Request.PayResultRequest;
import com.lib.http.model.Request.PushSettingRequest;
import com.lib.http.model.Request.RegisterRequest;
import com.lib.http.model.Request.ReplyMsgRequest;
import com.lib.http.model.Request.SendMessageRequest;
import com.lib.http.model.Request.SendVoiceRequest;
import com.lib.http.model.Request.UploadGeTuiIdRequest;
import com.lib.http.model.Request.UploadImgRequest;
import com.lib.http.model.Request.UploadLocationRequest;
import com.lib.http.model.Request.VerifyPhoneRequest;
import com.melmevio.base.util.PreferencesTools;

import java.io.File;

public class ApiRequest {

    /**
     * Key for the device description, used as a JSON property in post and as a form field in
     * postFile.
     */
    private final String KEY_BASEINFO="baseInfo";
    /**
     * Used both as the preferences key the token is read from and as the header name it is sent
     * under; MyBaseHttpRequestCallback stores a login token under the same literal "token".
     */
    private final String KEY_TOKEN="token";

    /**
     * Single shared instance, created lazily by getInstance; the public constructor still allows
     * separate instances that keep their own context.
     */
    private static ApiRequest mApiData = null;
    /**
     * Context handed to every RequestParams; it is replaced whenever getInstance or
     * setHttpCycleContext is called, so requests use whichever context was set last.
     */
    private HttpCycleContext httpCycleContext;

    public ApiRequest() {
    }

    /**
     * Creates the instance on first use and then always overwrites its context with the argument.
     * For example, if screen A calls getInstance(a) and screen B then calls getInstance(b), a
     * later send made through A's saved reference is bound to b.
     */
    public static ApiRequest getInstance(HttpCycleContext httpCycleContext) {
        if (mApiData == null) {
            mApiData = new ApiRequest();
        }
        mApiData.setHttpCycleContext(httpCycleContext);
        return mApiData;
    }


    public HttpCycleContext getHttpCycleContext() {
        return httpCycleContext;
    }

    public void setHttpCycleContext(HttpCycleContext httpCycleContext) {
        this.httpCycleContext = httpCycleContext;
    }

    /**
     * 初始化APP
     *
     * @param callback
     */
    public void initApp(MyBaseHttpRequestCallback callback) {
        // A null request makes post send a body holding only the baseInfo object.
        post(Api.API_INITAPP, null, callback);
    }

    /**
     * 注册
     *
     * @param request
     * @param callback
     */
    public void register(RegisterRequest request, MyBaseHttpRequestCallback callback) {
        post(Api.API_REGISTER, request, callback);
    }


    /**
     * 登录
     *
     * @param request
     * @param callback
     */
    public void login(LoginRequest request, MyBaseHttpRequestCallback callback) {
        post(Api.API_LOGIN, request, callback);
    }

    /**
     * 免密登录
     *
     * @param request
     * @param callback
     */
    public void mobileLogin(MobileLoginRequest request, MyBaseHttpRequestCallback callback) {
        post(Api.API_MOBILELOGIN, request, callback);
    }

    /**
     * 获取验证码
     *
     * @param request
     * @param callback
     */
    public void getCode(GetCodeRequest request, MyBaseHttpRequestCallback callback) {
        post(Api.API_GETCODE, request, callback);
    }


    /**
     * 赚点外快列表
     *
     * @param request
     * @param callback
     */
    public void getJob(GetJobRequest request, MyBaseHttpRequestCallback callback) {
        post(Api.API_GETJOB, request, callback);
    }

    /**
     * 工作详情
     *
     * @param request
     * @param callback
     */
    public void jobDetails(JobDetailsRequest request, MyBaseHttpRequestCallback callback) {
        post(Api.API_JOBDETAILS, request, callback);
    }

    /**
     * 提交申请
     *
     * @param request
     * @param callback
     */
    public void jobApplication(JobApplicationRequest request, MyBaseHttpRequestCallback callback) {
        post(Api.API_JOBAPPLICATION, request, callback);
    }

    /**
     * 获取留言列表
     *
     * @param request
     * @param callback
     */
    public void getMailBox(GetMailBoxRequest request, MyBaseHttpRequestCallback callback) {
        post(Api.API_GETMAILBOX, request, callback);
    }

    /**
     * 获取留言内容
     *
     * @param request
     * @param callback
     */
    public void getMessage(GetMessageRequest request, MyBaseHttpRequestCallback callback) {
        post(Api.API_GETMESSAGE, request, callback);
    }

    /**
     * 回复留言
     *
     * @param request
     * @param callback
     */
    public void replyMsg(ReplyMsgRequest request, MyBaseHttpRequestCallback callback) {
        post(Api.API_REPLYMSG, request, callback);
    }

    /**
     * 索要联系方式
     *
     * @param request
     * @param callback
     */
    public void askForContact(AskForContactRequest request, MyBaseHttpRequestCallback callback) {
        post(Api.API_ASKFORCONTACT, request, callback);
    }

    /**
     * 生成留言
     *
     * @param request
     * @param callback
     */
    public void sendMessage(SendMessageRequest request, MyBaseHttpRequestCallback callback) {
        post(Api.API_SENDMESSAGE, request, callback);
    }

    /**
     * 挂断
     *
     * @param request
     * @param callback
     */
    public void hangup(HangupRequest request, MyBaseHttpRequestCallback callback) {
        post(Api.API_HANGUP, request, callback);
    }

    /**
     * 消息接通
     *
     * @param request
     * @param callback
     */
    public void accept(AcceptRequest request, MyBaseHttpRequestCallback callback) {
        post(Api.API_ACCEPT, request, callback);
    }

    /**
     * 我要解锁套餐列表
     *
     * @param request
     * @param callback
     */
    public void getPay(GetPayRequest request, MyBaseHttpRequestCallback callback) {
        post(Api.API_GETPAY, request, callback);
    }

    /**
     * 上传个推clientId
     *
     * @param request
     * @param callback
     */
    public void uploadGeTuiId(UploadGeTuiIdRequest request, MyBaseHttpRequestCallback callback) {
        post(Api.API_UPLOADGETUIID, request, callback);
    }


    /**
     * 获取消息列表
     *
     * @param request
     * @param callback
     */
    public void getPushMsg(GetPushMsgRequest request, MyBaseHttpRequestCallback callback) {
        post(Api.API_GETPUSHMSG, request, callback);
    }


    /**
     * 上传头像
     *
     * @param request
     * @param callback
     */
    public void uploadImg(UploadImgRequest request, MyBaseHttpRequestCallback callback) {
        // Only the file and its length in bytes are sent; other fields of the request are not read
        // here.
        RequestParams params = new RequestParams(getHttpCycleContext());
        File file = request.getFile();
        // With a null file nothing is sent and the callback is never invoked, so a caller waiting
        // on it gets neither a success nor a failure call.
        if (file != null) {
            params.addFormDataPart("file", file);
            params.addFormDataPart("size", file.length());
            postFile(Api.API_UPLOADIMG, params, callback);
        }
    }

    /**
     * 查看我
     *
     * @param callback
     */
    public void seeMeList(MyBaseHttpRequestCallback callback) {
        post(Api.API_SEEMELIST, null, callback);
    }

    /**
     * 语音留言
     *
     * @param request
     * @param callback
     */
    public void sendVoice(SendVoiceRequest request, MyBaseHttpRequestCallback callback) {
        RequestParams params = new RequestParams(getHttpCycleContext());
        File file = request.getFile();
        if (file != null) {
            params.addFormDataPart("file", file);
            // Time and uid travel as separate form parts next to the audio; the size part is the
            // file length in bytes, e.g. 20480 for a 20 KB recording.
            params.addFormDataPart("time", request.getTime());
            params.addFormDataPart("uid", request.getUid());
            params.addFormDataPart("size", file.length());
            postFile(Api.API_SENDVOICE, params, callback);
        }
    }

    /**
     * 修改密码
     *
     * @param request
     * @param callback
     */
    public void changePassword(ChangePasswordRequest request, BaseHttpRequestCallback callback) {
        // This and the next few methods accept any BaseHttpRequestCallback, so a plain callback
        // passed here skips the state check, token saving and session handling in
        // MyBaseHttpRequestCallback.
        post(Api.API_CHANGEPASSWORD, request, callback);
    }

    /**
     * 修改推送设置
     *
     * @param request
     * @param callback
     */
    public void pushSetting(PushSettingRequest request, BaseHttpRequestCallback callback) {
        post(Api.API_PUSHSETTING, request, callback);
    }

    /**
     * 判断手机号是否已注册
     *
     * @param request
     * @param callback
     */
    public void verifyPhone(VerifyPhoneRequest request, BaseHttpRequestCallback callback) {
        post(Api.API_VERIFYPHONE, request, callback);
    }

    /**
     * 修改用户信息
     *
     * @param request
     * @param callback
     */
    public void modifyInfo(ModifyInfoRequest request, BaseHttpRequestCallback callback) {
        post(Api.API_MODIFYINFO, request, callback);
    }


    /**
     * 获取其他配置信息
     *
     * @param request
     * @param callback
     */
    public void getConfig(GetConfigRequest request, BaseHttpRequestCallback callback) {
        post(Api.API_GETCONFIG, request, callback);
    }

    /**
     * 获取个人信息
     *
     * @param request
     * @param callback
     */
    public void myInfo(MyInfoRequest request, MyBaseHttpRequestCallback callback) {
        post(Api.API_MYINFO, request, callback);
    }

    /**
     * 上传定位信息
     *
     * @param request
     * @param callback
     */
    public void uploadLocation(UploadLocationRequest request, MyBaseHttpRequestCallback callback) {
        post(Api.API_UPLOADLOCATION, request, callback);
    }


    /**
     * 我要解锁支付结果提交
     *
     * @param request
     * @param callback
     */
    public void payResult(PayResultRequest request, MyBaseHttpRequestCallback callback) {
        post(Api.API_PAYRESULT, request, callback);
    }

    /**
     * 获取费用说明信息
     *
     * @param request
     * @param callback
     */
    public void getPayNotice(GetPayNoticeRequest request, MyBaseHttpRequestCallback callback) {
        post(Api.API_GETPAYNOTICE, request, callback);
    }

    /**
     * Sends a JSON POST to the base URL plus apiName. fastjson turns the request bean into a
     * JSONObject of its properties, and baseInfo is added on top. For example, a request with a
     * phone property becomes {"phone": ..., "baseInfo": {...}}. The request must serialize to a
     * JSON object for the cast to succeed.
     */
    private void post(String apiName, Object request, BaseHttpRequestCallback callback) {
        String url = Api.BASE_API_URL + apiName;
        RequestParams params = new RequestParams(getHttpCycleContext());
        // The token is read on every call, so one saved after login is used by the next request;
        // when nothing is stored, the header carries whatever PreferencesTools returns for a
        // missing key.
        params.addHeader(KEY_TOKEN, PreferencesTools.getInstance().getString(KEY_TOKEN));
        if (request != null) {
            JSONObject requestObj = (JSONObject) JSONObject.toJSON(request);
            // put replaces any property of the request that is already named baseInfo.
            requestObj.put(KEY_BASEINFO, getBaseInfoJsonObject());
            params.applicationJson(requestObj);
        } else {
            JSONObject requestObj = new JSONObject();
            requestObj.put(KEY_BASEINFO, getBaseInfoJsonObject());
            params.applicationJson(requestObj);
        }
        HttpRequest.post(url, params, callback);
    }

    /**
     * Multipart counterpart of post; params must already hold the caller's form parts and context.
     * baseInfo goes as a JSON string field because form parts are flat, and a fixed format=json
     * part is added.
     */
    private void postFile(String apiName, RequestParams params, MyBaseHttpRequestCallback callback) {
        String url = Api.BASE_API_URL + apiName;
        params.addHeader(KEY_TOKEN, PreferencesTools.getInstance().getString(KEY_TOKEN));
        params.addFormDataPart(KEY_BASEINFO, getBaseInfoJsonObject().toJSONString());
        params.addFormDataPart("format", "json");
        HttpRequest.post(url, params, callback);
    }

    /**
     * On the first call the application has no BaseInfo yet, so a new one is created and stored,
     * and this code does not set its network type on that call. Every later call reuses that same
     * object and refreshes its network type from DeviceUtils before serializing, so changes made
     * to it elsewhere also reach the server.
     */
    private JSONObject getBaseInfoJsonObject() {
        BaseInfo baseInfo = IApplication.getInstance().getBaseInfo();
        if (baseInfo == null) {
            baseInfo = new BaseInfo();
            IApplication.getInstance().setBaseInfo(baseInfo);
        } else {
            baseInfo.setNetType(DeviceUtils.getNetType(IApplication.getInstance()));
        }
        return (JSONObject) JSONObject.toJSON(baseInfo);
    }

}
