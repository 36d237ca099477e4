package android.slcore.enums;

/// <summary>
/// serialnumber组成
/// </summary>
public enum SerialNumberGroupEnum
{
    //此处枚举值 必须按 “层级”数字的顺序来创建属性

    /// <summary>
    /// 时间序列号
    /// </summary>
    TimeSerialNumber(0,"时间序列号"),
    /// <summary>
    /// 时间-Guid序列号
    /// </summary>
    TimeGuidSerialNumber(1,"时间-Guid序列号"),
    /// <summary>
    /// 时间-自定义序列号
    /// </summary>
    TimeCustomSerialNumber(2,"时间-自定义序列号"),
    /// <summary>
    /// 时间-自定义-Guid序列号
    /// </summary>
    TimeCustomGuidSerialNumber(3,"时间-自定义-Guid序列号"),
    /// <summary>
    /// 时间-Guid-自定义
    /// </summary>
    TimeGuidCustomSerialNumber(4,"时间-Guid-自定义"),

    /// <summary>
    /// Guid序列号
    /// </summary>
    GuidSerialNumber(5,"Guid序列号"),
    /// <summary>
    /// Guid-时间序列号
    /// </summary>
    GuidTimeSerialNumber(6,"Guid-时间序列号"),
    /// <summary>
    /// Guid-时间-自定义序列号
    /// </summary>
    GuidTimeCustomSerialNumber(7,"Guid-时间-自定义序列号"),
    /// <summary>
    /// Guid-自定义-时间序列号
    /// </summary>
    GuidCustomTimeSerialNumber(8,"Guid-自定义-时间序列号"),
    /// <summary>
    /// Guid-自定义序列号
    /// </summary>
    GuidCustomSerialNumber(9,"Guid-自定义序列号"),

    /// <summary>
    /// 自定义-时间序列号
    /// </summary>
    CustomTimeSerialNumber(10,"自定义-时间序列号"),
    /// <summary>
    /// 自定义-Guid序列号
    /// </summary>
    CustomGuidSerialNumber(11,"自定义-Guid序列号"),
    /// <summary>
    /// 自定义-时间-Guid序列号
    /// </summary>
    CustomTimeGuidSerialNumber(12,"自定义-时间-Guid序列号"),
    /// <summary>
    /// 自定义-Guid-时间序列号
    /// </summary>
    CustomGuidTimeSerialNumber(13,"自定义-Guid-时间序列号");


    /**
     * The value groups constants by their leading part. Values 0 to 4 start with time, 5 to 9
     * start with Guid, and 10 to 13 start with custom. Within a name, the parts are listed in the
     * order they are combined.
     */
    private int value = 0;
    private String des = "";

    private SerialNumberGroupEnum(int value, String des) {
        this.value = value;
        this.des = des;
    }

    public int getValue() {
        return value;
    }

    /**
     * A change here affects every user of the constant and every later lookup.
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
     * Returns null for any value without a match, such as 14 or a negative number.
     */
    public static final SerialNumberGroupEnum getEnumByValue(int value){
        SerialNumberGroupEnum currEnum=null;
        for(SerialNumberGroupEnum e: SerialNumberGroupEnum.values()){
            if(e.getValue()==value){
                currEnum=e;
                break;
            }
        }
        return currEnum;
    }
}
