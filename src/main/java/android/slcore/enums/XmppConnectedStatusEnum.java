/*
 * Three connection states with fixed codes 0 to 2, returned by getValue.
 */
package android.slcore.enums;

/**
 * Xmpp连接状态
 */
public enum XmppConnectedStatusEnum {
	DISCONNECTED(0),
	CONNECTING(1),
	CONNECTED(2);

	private int value = 0;

	private XmppConnectedStatusEnum(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
