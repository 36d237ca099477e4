/*
 * Friend operation codes read through getValue: AddFriend is 0, DeleteFriend 1 and AcceptFriend 2.
 */
package com.android.nageban.enums;

/**
 * 好友操作(SmackIQ)
 */
public enum FriendOperateEnum {
	AddFriend(0),
	DeleteFriend(1),
	AcceptFriend(2);

	private int value = 0;

	private FriendOperateEnum(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
