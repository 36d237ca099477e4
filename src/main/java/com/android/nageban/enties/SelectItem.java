package com.android.nageban.enties;

/**
 * Id identifies the item and Name is shown; the no-argument form keeps both empty.
 */
public class SelectItem {
    /**
     * 标识
     */
    public String Id = "";
    /**
     * 显示文字
     */
    public String Name = "";
    /**
     * 选中状态
     */
    public boolean isChk = false;

    /**
     * 选择项目
     */
    public SelectItem() {

    }

    /**
     * 选择项目
     *
     * @param _Id
     * @param _Name
     */
    public SelectItem(String _Id, String _Name) {
        // Leaves isChk at false, so the item starts unselected.
        Id = _Id;
        Name = _Name;
    }

    /**
     * 选择项目
     * @param _Id
     * @param _Name
     * @param _isChk
     */
    public SelectItem(String _Id, String _Name, boolean _isChk) {
        Id = _Id;
        Name = _Name;
        isChk = _isChk;
    }


}
