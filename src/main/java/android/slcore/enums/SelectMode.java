package android.slcore.enums;

/**
 * 多选 选择模式
 *
 */
public enum SelectMode
    {
        /**
         * 全选
         */
        checkall,
        /**
         * 全不选
         */
        unselect,
        /**
         * 反选
         */
        invertselection
}
