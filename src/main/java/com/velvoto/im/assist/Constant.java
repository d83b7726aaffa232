/*
 * Holds the app's string keys and broadcast actions. Because the class extends EaseConstant,
 * callers reach both the library's constants and these through one class.
 */
package com.velvoto.im.assist;

import com.hyphenate.easeui.EaseConstant;

/**
 * 常量
 *
 */
public class Constant extends EaseConstant {

	/**
	 * These two strings identify account-removed and account-conflict states.
	 */
	public static final String ACCOUNT_REMOVED = "account_removed";
	public static final String ACCOUNT_CONFLICT = "conflict";
	public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
	public static final String GROUP_USERNAME = "item_groups";
	public static final String CHAT_ROOM = "item_chatroom";
	public static final String CHAT_ROBOT = "item_robots";

	public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";
	/**
	 * UserinfoPopwin broadcasts this action after a friend is added successfully.
	 */
	public static final String ACTION_CONTACT_CHANAGED = "action_contact_changed";
	public static final String ACTION_GROUP_CHANAGED = "action_group_changed";
	public static final String ACTION_NEW_MESSAGE = "action_new_message";
	public static final String ACTION_HUAN_TOUXIANG = "action_huan_touxiang";
	public static final String ACTION_DUO_BAO = "action_duo_bao";
	public static final String ACTION_CROWDFUNDING = "action_crowdfunding";
	public static final String ACTION_FUKUBKURO = "action_fukubkuro";
	/**
	 * MessageNotify broadcasts this action after it resets the unread message count.
	 */
	public static final String ACTION_MESSAGE = "action_message";
}
