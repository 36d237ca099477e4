package com.android.nageban.enties;

public class GetTeacherDetailActionRequest
{
	public int TeacherId = 0;
}
