/*
 * Carries a user ID and a list of notice IDs; the list starts as an empty ArrayList, not null.
 */
package com.android.nageban.enties;

import java.util.ArrayList;
import java.util.List;

public class ReplyOrgNoticeActionRequest {
    public int UserId = 0;
    public List<Integer> NoticeIdList = new ArrayList<Integer>();
}
