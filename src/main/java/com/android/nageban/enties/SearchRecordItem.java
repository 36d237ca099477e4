/*
 * Pairs a user ID with a search keyword; both default to empty strings, and the two-argument
 * constructor sets them in one step.
 */
package com.android.nageban.enties;

public class SearchRecordItem {
    /**
     * 用户id
     */
    public String userid = "";
    /**
     * 搜索的关键字
     */
    public String searchkey = "";

    /**
     * RecordItem
     */
    public SearchRecordItem() {

    }

    /**
     * RecordItem
     *
     * @param _userid
     * @param _searchkey
     */
    public SearchRecordItem(String _userid, String _searchkey) {
        // The arguments are stored as given, so passing null replaces the empty-string default.
        userid = _userid;
        searchkey = _searchkey;
    }


}
