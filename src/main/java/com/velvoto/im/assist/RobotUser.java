/*
 * EaseUser for a robot account, with the username lowercased.
 */
package com.velvoto.im.assist;

import com.hyphenate.easeui.domain.EaseUser;

/**
 * 机器人
 *
 */
public class RobotUser extends EaseUser {

	public RobotUser(String username) {
		super(username.toLowerCase());
	}
	
}
