package com.android.nageban.enums;

/**
 * 好友操作(SmackIQ)
 */
public enum FriendOperateEnum {
	AddFriend(0, "添加好友"),
	DeleteFriend(1, "删除好友"),
	AcceptFriend(2, "接受好友");

	private int value = 0;
	private String des = "";

	private FriendOperateEnum(int value, String des) {
		this.value = value;
		this.des = des;
	}

	public int getValue() {
		return value;
	}

	public String getDes() {
		return des;
	}

	public static final FriendOperateEnum getEnumByValue(int value) {
		FriendOperateEnum currEnum = null;
		for (FriendOperateEnum e : FriendOperateEnum.values()) {
			if (e.getValue() == value) {
				currEnum = e;
				break;
			}
		}
		return currEnum;
	}
}
