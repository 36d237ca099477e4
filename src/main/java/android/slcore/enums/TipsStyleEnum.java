/*
 * Lists the tips box styles, each with a numeric value, a layout name and a description;
 * getEnumByValue finds a style by its number.
 */
package android.slcore.enums;

/**
 * 窗体显示框样式 枚举
 *
 */
public enum TipsStyleEnum {
	// 此处枚举值 必须按 “层级”数字的顺序来创建属性
	// 窗体显示框 样式（浅灰色主题 loding）
	Lightgray(0,"default_theme_loading","浅灰色主題"),

    // 窗体显示框 样式（黑色主题 loding）
	Black(1,"default_theme_loading","黑色主題"),

	// 窗体显示框 样式（黄色主题透明背景 loading）
	YellowThemeBackgroundTransparent(2,"yellow_theme_loading","黄色主题透明背景"),

	;


	private int value = 0;
	/**
	 * Lightgray and Black share the same layout name, so only value and des tell them apart.
	 */
	private String layoutname = "";
	private String des = "";

    private TipsStyleEnum(int value, String layoutname, String des)
    {
        this.value = value;
        this.layoutname = layoutname;
        this.des = des;
    }
    public int getValue() {
        return value;
    }
    public void setValue(int value) {
        this.value = value;
    }
    /**
     * Changes the layout for every holder of this constant, not just for one caller.
     */
    public void setLayoutName(String layoutname) {
        this.layoutname = layoutname;
    }
    public String getLayoutName() {
        return layoutname;
    }
    public String getDes() {
        return des;
    }
    public void setDes(String des) {
        this.des = des;
    }
    /**
     * Returns the first match or null; e.g. 2 gives YellowThemeBackgroundTransparent.
     */
    public static  TipsStyleEnum getEnumByValue(int value){
        TipsStyleEnum currEnum=null;
        for(TipsStyleEnum e: TipsStyleEnum.values()){
            if(e.getValue()==value){
                currEnum=e;
                break;
            }
        }
        return currEnum;
    }
}
