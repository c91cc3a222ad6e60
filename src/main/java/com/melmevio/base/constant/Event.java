/*
 * Apollo event tags shared between screens; BaseActivity emits ISRUNNINGFOREGROUND with a boolean
 * and HEADMENUOBJ with the head menu's tag object.
 */
package com.melmevio.base.constant;

public interface Event {

	/**
	 * 刷新发放求职状态
	 */
	String UPDATEJOBITEM = "updateJobItem";

	/**
	 * 关闭Activity
	 */
	String CLOSEACTIVITY = "closeActivity";

	/**
	 * 编辑用户昵称
	 */
	String EDITUSERNAME = "editUserName";

	/**
	 * 编辑用户联系电话
	 */
	String EDITUSERPHONE = "editUserPhone";

	/**
	 * 编辑用户个人介绍
	 */
	String USERINTRODUCTION = "userIntroduction";

	/**
	 * 首页Tab消息数量显示
	 */
	String SHOWHOMETABMSGCOUNT = "showHomeTabMsgCount";

	/**
	 * 当前appication是否处于前台，即是否正在运行，如果处于退出后台的状况，则返回false
	 */
	String ISRUNNINGFOREGROUND = "isRunningForeground";

	/**
	 * 更新当前位置
	 */
	String UPDATELOCATION = "updateLocation";

	/**
	 * 头标题栏按钮点击事件
	 */
	String HEADMENUOBJ = "headMenuObj";
}
