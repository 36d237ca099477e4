/*
 * Message-box button sets, each paired with a fixed int code from 0 to 4 that getValue returns.
 */
package android.slcore.enums;

/**
 * 消息框按钮组
 */
public enum MsgBoxButtonsEnum {
	YesNo(0),
	ConfirmCancel(1),
	Determine(2),
	Cancel(3),
	UpdateNowLater(4);

	private int value = 0;

	private MsgBoxButtonsEnum(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
