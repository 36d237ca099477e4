/*
 * Pairs a count with a display flag; the field initialisers run first, then the constructor body
 * overwrites both with its arguments.
 */
package com.android.nageban.enties;

public class MarkCountEntity 
{
	public MarkCountEntity(int count, boolean isdisplay)
	{
		this.count = count;
		this.isdisplay = isdisplay;
	}
	
	// 数量
	public int count = 0;
	
	// 是否显示
	public boolean isdisplay = false;
}
