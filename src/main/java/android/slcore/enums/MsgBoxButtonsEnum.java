package android.slcore.enums;

/**
 * 消息框按钮组
 */
public enum MsgBoxButtonsEnum {
	YesNo(0, "是/否"),
	ConfirmCancel(1, "确认/取消"),
	Determine(2, "确定"),
	Cancel(3, "取消"),
	UpdateNowLater(4, "立即更新/稍候更新");

	private int value = 0;
	private String des = "";

	private MsgBoxButtonsEnum(int value, String des) {
		this.value = value;
		this.des = des;
	}

	public int getValue() {
		return value;
	}

	public String getDes() {
		return des;
	}

	public static final MsgBoxButtonsEnum getEnumByValue(int value) {
		MsgBoxButtonsEnum currEnum = null;
		for (MsgBoxButtonsEnum e : MsgBoxButtonsEnum.values()) {
			if (e.getValue() == value) {
				currEnum = e;
				break;
			}
		}
		return currEnum;
	}
}
