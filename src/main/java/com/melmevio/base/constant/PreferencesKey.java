/*
 * Keys for values kept through PreferencesTools; BaseApplication writes the two screen keys, and
 * BaseActivity keeps the foreground flag under KEY_RUNNINGFOREGROUND.
 */
package com.melmevio.base.constant;

public interface PreferencesKey {

	/**
	 * 屏幕分辨率
	 */
	String KEY_SCREENHEIGHT = "screenHeight";
	/**
	 * Written once by BaseApplication; -1 when read back means it is not set.
	 */
	String KEY_SCREENWIDTH = "screenWidth";
	/**
	 * 用户登录token
	 */
	String KEY_TOKEN = "token";
	/**
	 * 是否已经创建了快捷方式
	 */
	String KEY_ISSHORTCUTCREATED = "isShortcutCreated";
	/**
	 * 唯一标识
	 */
	String KEY_UNIQUEID = "uniqueId";
	/**
	 * 账号
	 */
	String KEY_ACCOUNT = "account";
	/**
	 * 密码
	 */
	String KEY_PASSWORD = "password";
	/**
	 * 会员登录id
	 */
	String KEY_USERID = "userId";
	/**
	 * 发布权限设置
	 */
	String KEY_CONFIGRELEASE = "configRelease";
	/**
	 * 当前appication是否处于前台，即是否正在运行，如果处于退出后台的状况，则返回false
	 */
	String KEY_RUNNINGFOREGROUND = "isRunningForeground";
	/**
	 * 公众号是否已激活
	 */
	String KEY_POSTACTIVATION = "postActivation";
	/**
	 * 是否有支付宝支付宝账号
	 */
	String KEY_HASALIPAY = "hasAlipay";
}
