/*
 * Four map resource ids, each zero until set: view, marker, popup title, subject.
 */
package android.slcore.entitys;

public class BMapResourceEntity {
	/**
	 * 地图ID
	 */
	public int MapViewId=0;
	/**
	 * 标记资源
	 */
	public int MarkArrowId=0;
	/**
	 * 气泡标题资源
	 */
	public int PopTitleId=0;
	/**
	 * 气泡内容资源
	 */
	public int PopSubjectId=0;
}
