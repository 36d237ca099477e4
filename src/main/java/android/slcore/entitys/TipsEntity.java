/*
 * Carries the settings for a tips box: its size, text, layout name and resource ids, as public
 * fields with defaults that callers may overwrite.
 */
package android.slcore.entitys;

import android.content.Context;

/**
 * UI Tips 提示框
 *
 */
public class TipsEntity {

    /**
     * Starts null, and no code in this class assigns it.
     */
    public Context context = null;
    /**
     * 宽
     */
    public int width = 160;
    /**
     * 高
     */
    public int height = 120;
    /**
     * 提示文本内容
     */
    public String tiptext = "数据加载中...";
    /**
     * 提示布局
     */
    public String TipsLayoutName = "";
    /**
     * 提示布局里的样式Id
     */
    public int tipsThemeResId = 0;
    /**
     * 提示布局里的容器Id
     */
    public int tipsContainerId = 0;
    /**
     * 提示布局里的提示文本Id
     */
    public int tipsTextId = 0;

}
