package android.slcore.enums;

/// <summary>
/// 消息类型
/// </summary>
public enum MessageType
{
    /// <summary>
    /// 错误消息
    /// </summary>
    error(1,"错误消息"),
    /// <summary>
    /// 登录
    /// </summary>
    login(2,"登录"),
    /// <summary>
    /// 消息
    /// </summary>
    message(3,"消息"),
    /// <summary>
    /// 附件
    /// </summary>
    attach(4,"附件"),
    /// <summary>
    /// 推送消息
    /// </summary>
    push(5,"推送消息"),
    /// <summary>
    /// 请求数据
    /// </summary>
    request(6,"请求数据"),
    /// <summary>
    /// 响应数据
    /// </summary>
    response(7,"响应数据");


    private int value=0;
    private String des="";

    /**
     * The values start at 1 while ordinals start at 0, so error has value 1 but ordinal 0. Convert
     * with getEnumByValue, not values()[n].
     */
    private MessageType(int value,String des){
        this.value=value;
        this.des=des;
    }

    public int getValue() {
        return value;
    }
    /**
     * This mutates the shared constant, so later lookups by the old number return null.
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
     * Returns null for any number outside 1 to 7, including 0.
     */
    public static final MessageType getEnumByValue(int value){
        MessageType currEnum=null;
        for(MessageType e:MessageType.values()){
            if(e.getValue()==value){
                currEnum=e;
                break;
            }
        }
        return currEnum;
    }



}
