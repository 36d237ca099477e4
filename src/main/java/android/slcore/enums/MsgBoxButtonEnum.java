package android.slcore.enums;

/**
 * 消息框 按钮 的枚举
 *
 */
public enum MsgBoxButtonEnum
{
    //此处枚举值 必须按 “层级”数字的顺序来创建属性
    /// <summary>
    /// 是
    /// </summary>
    Yes(0,"是"),
    /// <summary>
    /// 否
    /// </summary>
    No(1,"否"),

    ///<summary>
    ///确认
    ///</summary>
    Confirm(2,"确  认"),
    ///<summary>
    ///取消
    ///</summary>
    Cancel(3,"取  消"),

    ///<summary>
    ///确定
    ///</summary>
    Determine(4,"确  定"),


    /// <summary>
    /// 立即更新
    /// </summary>
    UpdateNow(5,"立即更新"),
    /// <summary>
    /// 稍候更新
    /// </summary>
    UpdateLater(6,"稍候更新");

	/**
	 * The values run 0 to 6 in declaration order. The spaced labels, such as "确  认", are the text
	 * stored in des.
	 */
	private int value = 0;
	private String des = "";

   private MsgBoxButtonEnum(int value, String des)
   {
		this.value = value;
		this.des = des;
	}

	public int getValue() {
		return value;
	}

	/**
	 * This changes the constant for all users. If two constants share a value, the lookup returns
	 * whichever is declared first.
	 */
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
	 * Returns null for any value without a match, such as 7.
	 */
	public static final MsgBoxButtonEnum getEnumByValue(int value){
		MsgBoxButtonEnum currEnum=null;
		for(MsgBoxButtonEnum e: MsgBoxButtonEnum.values()){
			if(e.getValue()==value){
				currEnum=e;
				break;
			}
		}
		return currEnum;
	}
}
