/*
 * SQLite paging request: SQL, where arguments, page size 10, first page index 1, totals.
 */
package android.slcore.entitys;

public class SqlitePageEntity {
	/**
	 * Sql查询
	 */
	public String SqlStr="";
	/**
	 * where条件
	 */
	public String[] SqlWhere=null;
	/**
	 * 每页显示记录数
	 */
	public int PageSize=10;
	/**
	 * 当前页码
	 */
	public int PageIndex=1;
	/**
	 * 总记录数
	 */
	public int RecordCount=0;
	/**
	 * 总页数
	 */
	public int PageNum=0;
}
