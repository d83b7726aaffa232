package com.velvoto.http;

public interface ActionCode {

	String ACTION_IMPROVE_USERINFO = "1001";// 完善用户信息
	String ACTION_CHAKAN_JIEKOU = "1002";// 查看结果
	String ACTION_USER_ACCOUNT_INFO = "1003";// 用户账户信息
	String ACTION_DELIVER_LUCKY_BAG = "1006";// 发福袋
	String ACTION_CHANGE ="1008";//兑现

	String ACTION_BIND_ON_ACCOUNT = "1009";// 绑定提现账户
	String ACTION_WITHDRAW_DEPOSIT = "1010";// 申请提现
	String ACTION_TRANSACTION_RECORD = "1011";// 交易记录
	String ACTION_CHANGE_PASSWORD = "1012";// 修改密码
	String ACTION_ACCOUNT_RELATING = "1013";// 第三方账户关联
	String ACTION_CERTAIN_ADD = "1016";//决定添加好友

	String ACTION_CONTACT_LIST = "1017";//联系人列表（手机通讯录）
	String ACTION_FIND_FRIENDS = "1019";// 查找好友；
	String ACTION_ACCOUNT_USER = "1015";//好友账户信息
	String ACTION_MESSAGE = "1021";// 查询待处理消息;
	
	String ACTION_RANKING = "1023";// 各种排行榜；朋友通bao排行榜，好友排行榜，通bao排行榜，彩头小能手排行榜
	
	String ACTION_QIANG = "1025";// 抢红包
	String ACTION_FA = "1026";// 发红包

	String ACTION_CREATE_GROUP = "1027";// 创建群
	String ACTION_GROUP_DETAILS = "1029";// 查看群详情
	String ACTION_GET_MANAGEGROUP = "1030";// 查看管理群
	String ACTION_GET_JOINGROUP = "1031";// 查看加入的群
	String ACTION_SEARCH_JOINGROUP = "1032";// 查看群
	String ACTION_VIEW_APPLYFOR = "1033";// 查看群中是否有待审批
	String ACTION_GROUP_CONSENT = "1034";// 同意用户进群
	String ACTION_GROUP_DELETE = "1035";// 将用户踢出群
	String ACTION_SEARCH_GROUP = "1036";// 群聊时查看群人员
	String ACTION_CLIENT_PAYMENT = "1037";// 通bao支付
	String ACTION_GROUP_INVITE = "1038";// 邀请人进群
	String ACTION_VIEW_INVITE = "1039";// 查询邀请信息
	String ACTION_USER_CONSEN = "1040";// 处理邀请
	
	String ACTION_USER_REGISTER = "1041";// 用户注册
	String ACTION_USER_LOGIN = "1042";// 用户登录
	
	String ACTION_TYPE_SELECT = "1043";// 福袋类型查询
	String ACTION_GRAB_RED_PACKET = "1044";// 抢红包
	String ACTION_XIUGAI_MIMA = "1045";// 账户 - 提现密码
	String ACTION_XIUGAI_ZHANGHAO = "1046";// 账户 - 充值提现帐户
	String ACTION_ZHAOHUI_DENGLU = "1047";// 手机号码 - 登录密码
	String ACTION_ZHAOHUI_JIAOYI = "1048";// 手机号码 - 交易密码
	String ACTION_DUOBAO = "1049";// 夺宝
	String ACTION_WEIXIN = "1051";// 用户微信登录
	String ACTION_QQ = "1052";// 用户QQ登录
	String ACTION_UPDATE = "1053";// 版本更新
	String ACTION_USERINFO = "1054";// 首页用户信息调用接口
	String ACTION_RECHARGE_MONEY = "1055";// 用户充值


	// 福袋
	String ACTION_DUO_BAO = "2001";// 夺宝提交
	String ACTION_SNATCH_LIST = "2002";// 夺宝列表查询
	String ACTION_SNATCH_DETAILS = "2003";// 夺宝详情查询
	String ACTION_FA_HUO = "2006";// 通过发货单号查询发货状况
	String ACTION_TUI_KUAN = "2007";// 退款信息查询
	// 用户蚕豆
	String ACTION_CAN_YU = "2005";// 兑入兑出

}
