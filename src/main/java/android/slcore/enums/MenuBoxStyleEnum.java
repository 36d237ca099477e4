/*
 * Lists the menu box styles, each tying a numeric value to a layout name and a description;
 * getEnumByValue maps a number back to its style.
 */
package android.slcore.enums;

/**
 * 菜单框 样式 枚举
 *
 */
public enum MenuBoxStyleEnum {
	// 此处枚举值 必须按 “层级”数字的顺序来创建属性
	// 菜单框 样式 (白色主题)
	WhiteTheme(0,"menudailogwithwhitetheme","白色主题"),

    // 菜单框 样式 (面板-白色主题)
	PanelWhiteTheme(1,"panelwhitethemeforfromdialog","面板-白色主题"),

	;


	private int value = 0;
	private String layoutname = "";
	private String des = "";

    private MenuBoxStyleEnum(int value, String layoutname, String des)
    {
        this.value = value;
        this.layoutname = layoutname;
        this.des = des;
    }
    public int getValue() {
		return value;
	}
	/**
	 * Affects every holder of this constant, and getEnumByValue then matches the new number.
	 */
	public void setValue(int value) {
		this.value = value;
	}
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
	 * Returns the first style in declaration order whose value matches, or null; e.g. 1 gives
	 * PanelWhiteTheme and 2 gives null.
	 */
	public static  MenuBoxStyleEnum getEnumByValue(int value){
		MenuBoxStyleEnum currEnum=null;
		for(MenuBoxStyleEnum e: MenuBoxStyleEnum.values()){
			if(e.getValue()==value){
				currEnum=e;
				break;
			}
		}
		return currEnum;
	}
}
