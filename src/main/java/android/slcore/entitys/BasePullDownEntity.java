/*
 * Resource ids and initial texts for a pull-to-refresh list's header and footer, plus flags to
 * disable either part.
 */
package android.slcore.entitys;

import java.util.Date;

/**
 * Each instance builds its header date text once, at construction. The fixed prefix is followed by
 * the current year-month-day hour:minute:second. The text is not updated afterwards.
 */
public class BasePullDownEntity {
	/**
	 * 头部布局资源ID
	 */
	public int  HeaderLayoutId=0;
	/**
	 * 底部索引布局资源ID
	 */
	public int FooterLayoutId=0;
	
	/**
	 * 箭头资源ID
	 */
	public int HeaderImgViewId=0;
	
	/**
	 * 向下的箭头资源
	 */
	public int HeaderDownImgResId=0;
	
	/**
	 * 向上的箭头资源
	 */
	public int HeaderPullImgResId=0;
	
	/**
	 * 描述更新文本域控件ID
	 */
	public int HeaderDesTextViewId=0;
	/**
	 * 顶部文字初始化值
	 */
	public String HeaderDesTextInitialValue="下拉可以刷新";
	
	/**
	 * 日期时间文本域ID
	 */
	public int HeaderDateTextViewId=0;
	/**
	 * 日期时间初始化字符串
	 */
	public String HeaderDateTextInitialValue=String.format("更新于%1$s",
        String.format("%1$tY-%1$tm-%1$td %1$tH:%1$tM:%1$tS", new Date()));
	
	/**
	 * 等待控件
	 */
	public int HeaderLoadingViewId=0;
	/**
	 * 底部文本域控件ID
	 */
	public int FooterTextViewId=0;
	/**
	 * 底部加载
	 */
	public int FooterProgressBarId=0;
	/**
	 * 是否禁用顶部
	 */
	public Boolean isDisableHeaderView=false;
	/**
	 * 是否禁用底部
	 */
	public Boolean isDisableFooterView=false;
}
