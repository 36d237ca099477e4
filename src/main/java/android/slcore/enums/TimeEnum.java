/*
 * Lists time-format precisions from year down to picosecond, numbered 0 to 9 so that a higher
 * value covers finer fields, each with a description naming those fields.
 */
package android.slcore.enums;

/// <summary>
/// 时间格式化
/// </summary>
public enum TimeEnum
{
    //此处枚举值 必须按 “层级”数字的顺序来创建属性

    YYYY(0,"年"),
    YYYYMM(1,"年 月"),
    YYYYMMdd(2,"年 月 日"),
    YYYYMMddHH(3,"年 月 日 小时"),
    YYYYMMddHHmm(4,"年 月 日 小时 分"),
    YYYYMMddHHmmss(5,"年 月 日 小时 分 秒"),
    YYYYMMddHHmmssMS(6,"年 月 日 小时 分 秒 毫秒"),
    YYYYMMddHHmmssMSUS(7,"年 月 日 小时 分 秒 毫秒 微秒"),
    YYYYMMddHHmmssMSUSNS(8,"年 月 日 小时 分 秒 毫秒 微秒 纳秒"),
    YYYYMMddHHmmssMSUSNSPS(9,"年 月 日 小时 分 秒 毫秒 微秒 纳秒 皮秒");


    private int value = 0;
    private String des = "";

    private TimeEnum(int value, String des) {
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
     * Scans values() on each call and returns the first constant with an equal value, or null;
     * e.g. 5 gives YYYYMMddHHmmss, while -1 or 10 give null.
     */
    public static final TimeEnum getEnumByValue(int value){
        TimeEnum currEnum=null;
        for(TimeEnum e: TimeEnum.values()){
            if(e.getValue()==value){
                currEnum=e;
                break;
            }
        }
        return currEnum;
    }
}
