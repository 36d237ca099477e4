/*
 * Fragment base carrying a page index that starts at 1 and a data-load notification mode.
 */
package android.slcore;

import android.app.Fragment;
import android.slcore.enums.PullDownViewNotifyAdapterEnum;

public class BaseFragment extends Fragment {
	// 当前页码
	protected int currpageindex = 1;
	// 当前的数据加载通知方式
	protected PullDownViewNotifyAdapterEnum notifyType = null;
}
