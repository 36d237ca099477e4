/*
 * Holds a JIDList of strings that starts as an empty ArrayList, so callers can add to it without a
 * null check.
 */
package com.android.nageban.enties;

import java.util.ArrayList;
import java.util.List;

public class QueryUserInfoListActionRequest
{
	public List<String> JIDList = new ArrayList<String>();
}
