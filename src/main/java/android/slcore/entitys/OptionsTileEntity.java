/*
 * Two flags: multi-select off by default, deletion enabled by default.
 */
package android.slcore.entitys;

public class OptionsTileEntity {
	/**
	 * 是否多选
	 */
	public Boolean IsMultiSelect=false;
	/**
	 * 是否可删除
	 */
	public Boolean IsEnableDel=true;
}
