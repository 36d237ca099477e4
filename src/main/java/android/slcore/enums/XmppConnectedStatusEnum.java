package android.slcore.enums;

/**
 * Xmpp连接状态
 */
public enum XmppConnectedStatusEnum {
	DISCONNECTED(0, "未连接"),
	CONNECTING(1, "连接中"),
	CONNECTED(2, "已连接");

	private int value = 0;
	private String des = "";

	private XmppConnectedStatusEnum(int value, String des) {
		this.value = value;
		this.des = des;
	}

	public int getValue() {
		return value;
	}

	public String getDes() {
		return des;
	}

	public static final XmppConnectedStatusEnum getEnumByValue(int value) {
		XmppConnectedStatusEnum currEnum = null;
		for (XmppConnectedStatusEnum e : XmppConnectedStatusEnum.values()) {
			if (e.getValue() == value) {
				currEnum = e;
				break;
			}
		}
		return currEnum;
	}
}
