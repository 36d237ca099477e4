/*
 * Two Boolean flags, both false by default, for disabling header and footer.
 */
package android.slcore.entitys;

public class AdvancedListConfigEntity {
	/**
	 * 是否禁用顶部
	 */
	public Boolean isDisableHeaderView=false;
	/**
	 * 是否禁用底部
	 */
	public Boolean isDisableFooterView=false;
}
