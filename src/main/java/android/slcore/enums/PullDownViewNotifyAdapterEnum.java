/*
 * Names the commands sent to a pull-down view's adapter, each with a numeric code and a
 * description; getEnumByValue turns a code back into its command.
 */
package android.slcore.enums;

/**
 * 给下拉视图通知适配器 命令 枚举
 */
public enum PullDownViewNotifyAdapterEnum {

	// 此处枚举值 必须按 “层级”数字的顺序来创建属性
	LOAD_DATA(0,"加载数据"),

	FIRST_NULL_DATA(1,"首次加载没有数据"),

	REFRESH_LIST(2,"刷新列表"),

	LOAD_MORE(3,"加载更多"),

	NO_MORE_DATA(4,"没有更多数据(或已经是最后一条数据了)"),

	REFRESH_NO_DATA(5,"刷新没有数据")

	;

	private int value = 0;
	private String des = "";

    PullDownViewNotifyAdapterEnum(int value, String des)
    {
		this.value = value;
		this.des = des;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	/**
	 * Scans values() and stops at the first equal code, returning null when none matches; e.g. 3
	 * gives LOAD_MORE and 6 gives null.
	 */
	public static final PullDownViewNotifyAdapterEnum getEnumByValue(int value){
		PullDownViewNotifyAdapterEnum currEnum=null;
		for(PullDownViewNotifyAdapterEnum e: PullDownViewNotifyAdapterEnum.values()){
			if(e.getValue()==value){
				currEnum=e;
				break;
			}
		}
		return currEnum;
	}
}
