/*
 * Holds the server base address and the relative path of every backend endpoint; request code
 * joins the base with one of these paths to form each full URL.
 */
package com.lib.http;

/**
 * Each path constant starts with a slash and the base has no trailing slash, so plain string
 * concatenation in ApiRequest yields a well-formed URL; a new endpoint should follow the same
 * form.
 */
public class Api {

    /**
     * Public, static and not final, so any code can reassign it at runtime; ApiRequest reads it
     * each time a request is built, so a new value applies from the next request onward.
     */
    public static String BASE_API_URL = "https://203.0.113.10/api";

    // 初始化APP
    public static final String API_INITAPP = "/sys/initApp";

    //注册
    public static final String API_REGISTER = "/user/register";

    //登录
    public static final String API_LOGIN = "/user/login";

    //免密登录
    public static final String API_MOBILELOGIN = "/user/mobileLogin";

    //获取验证码
    public static final String API_GETCODE = "/sys/getCode";

    //赚点外快列表
    public static final String API_GETJOB = "/job/getJob";

    //工作详情
    public static final String API_JOBDETAILS = "/job/jobDetails";

    //提交申请
    public static final String API_JOBAPPLICATION = "/job/jobApplication";

    //获取留言列表
    public static final String API_GETMAILBOX = "/msg/getMailBox";

    //获取留言内容
    public static final String API_GETMESSAGE = "/msg/getMessage";

    //生成留言
    public static final String API_SENDMESSAGE = "/msg/sendMessage";

    //回复留言
    public static final String API_REPLYMSG = "/msg/replyMsg";

    //索要联系方式
    public static final String API_ASKFORCONTACT = "/msg/askForContact";

    //挂断
    public static final String API_HANGUP = "/msg/hangup";

    //我要解锁套餐列表
    public static final String API_GETPAY = "/sys/getPay";

    //我要解锁支付结果提交
    public static final String API_PAYRESULT = "/sys/payResult";

    //上传个推clientId
    public static final String API_UPLOADGETUIID = "/sys/uploadGeTuiId";

    //消息接通
    public static final String API_ACCEPT = "/msg/accept";

    //获取消息列表
    public static final String API_GETPUSHMSG = "/msg/getPushMsg";

    //上传头像
    public static final String API_UPLOADIMG = "/user/uploadImg";

    //查看我
    public static final String API_SEEMELIST = "/msg/seeMeList";

    //语音留言
    public static final String API_SENDVOICE = "/msg/sendVoice";

    //修改密码
    public static final String API_CHANGEPASSWORD = "/user/changePassword";

    //修改推送设置
    public static final String API_PUSHSETTING = "/sys/pushSetting";

    //判断手机号是否已注册
    public static final String API_VERIFYPHONE = "/user/verifyPhone";

    //修改用户信息
    public static final String API_MODIFYINFO = "/user/modifyInfo";

    //获取其他配置信息
    public static final String API_GETCONFIG = "/sys/getConfig";

    //获取个人信息
    public static final String API_MYINFO= "/user/myInfo";

    //上传定位信息
    public static final String API_UPLOADLOCATION = "/user/uploadLocation";

    //获取费用说明信息
    public static final String API_GETPAYNOTICE = "/sys/getPayNotice";
}
