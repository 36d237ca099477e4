/*
 * Collects named int constants, each with its purpose noted beside it; the class holds no state
 * and no methods. Only a code's exact value carries meaning: the numbers follow no order or range.
 * Neighbours such as INIT_MAPFORMER and PAUSE_MAPFORMER (391746413 and 391746414) differ by one
 * while others are unrelated, so a new code should be checked against every existing value rather
 * than derived from one.
 */
package com.android.nageban.utils;

/**
 * Because each field is a compile-time constant, classes that read it get the number copied in
 * when they compile, so changing a value takes effect only after those classes are rebuilt.
 */
public class MessageWhat {
	
	/** 登录phpwindid获取成功 */
	public static final int LOGIN_XMPP_SUCCESSFULL = 338062233;
	/** 未响应 */
	public static final int XMPP_SERVICE_NORESPONSE = 691404031;
	/** 未授权 */
	public static final int XMPP_SERVICE_NOTAUTHORIZED = 1308426246;

	/** 接收cm/m消息 */
	public static final int XMPP_RECEIVE_MESSAGE_CM = 14184489;
	/** 接收只m消息 */
	public static final int XMPP_RECEIVE_MESSAGE_M = 249137786;
	/** 刷新未读消息计数(老师端接收m家长发来的消息) */
	public static final int UPDATE_MESSAGE_COUNT = 1991284357;
	/** 绑定消息列表数据 */
	public static final int BIND_MESSAGE_LIST = 1991283136;
	/** 更改消息的发送状态 */
	public static final int SET_MESSAGE_COUNT = 1614450414;


	/** 绑定私信消息列表数据 */
	public static final int BIND_NOTICE_LIST = 1991673136;

	/** 最新动态 > 我的新消息 数量 */
	public static final int UPDATE_MY_NEWFAMILYMEMBER = 1879484543;
	/**首页 > 我的新消息 数量 */
	public static final int UPDATE_MAIN_NEWFAMILYMEMBER = 1484587943;
	
	/**删除好友*/
	public static final int XMPP_REMOVE_FRIENDS = 1994888705;

	/**接收订阅消息*/
	public static final int RECEIVE_SUBSCRIBE_PRESENCE_PACKET = 691404032;
	/**接收订阅通知*/
	public static final int RECEIVE_SUBSCRIBED_PRESENCE_PACKET = 1779588760;

	/**刷新新的朋友 的数量*/
	public static final int REFRESH_NEW_FRIENDS = 1119372071;

	/**删除好友*/
	public static final int DELETE_FRIEND = 18436127;

	/** 刷新“我的”红点提示消息计数*/
	public static final int REFRESH_NEW_MY=12238766;

	/** 刷新“宝宝圈” 栏目列表*/
	public static final int DISCOVER_CMS = 12895766;

	/** 刷新“联系人” 未读消息*/
	public static final int UPDATE_MAIL_COUNT = 1879484543;

	/** 刷新“我“的家庭记录*/
	public static final int GET_GROWUP_RECORD = 1891023047;

	/**进入首页发现栏目*/
	public static final int GO_CHATLIST_END = 18694787;

	/**发布状态*/
	public static final int PUBLIC_STATUS = 1222959527;

	/**跟新机构聊天集合*/
	public static final int REFRESH_ORGLIST = 18784527;

	/**初始化地图*/
	public static final int INIT_MAPFORMER = 391746413;

	/**暂停地图*/
	public static final int PAUSE_MAPFORMER = 391746414;

	/**刷新在局域小助手*/
	public static final int REFRESH_MY_FAMILY = 12766238;

	/** 刷新“直接设置密码按钮显示*/
	public static final int SET_BASEPWD = 13442476;

	/** 半窿提示信息*/
	public static final int SSO_REMIND = 1691976337;

	/** 从相册选择图片发布成长记录*/
	public static final int SELECT_IMAGES_FOR_ADD_GROWUP_RECORD = 18802327;

	public static final int SEND_CARD = 30901459;

	/** 绑定搜索结果数据*/
	public static final int LOAD_SEARCH_RESULT_LIST = 487358438;
}
