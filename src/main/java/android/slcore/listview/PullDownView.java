/*
 * Wraps a ListView in a vertical layout so that dragging down while the list is at its top reveals
 * a header, which starts a refresh when released after being pulled to its full height. A footer
 * row inside the list starts loading more when clicked or, optionally, when scrolling comes near
 * the end. initHeaderViewAndFooterViewAndListView must run before any touch or notify call touches
 * the header or footer. One state field and the isLoadingMore flag gate each other: a pull cannot
 * begin while more is loading, and loading more cannot begin during a refresh. After onRefresh or
 * onMore, the host must call a notify method to reset the header and footer.
 */
package android.slcore.listview;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.slcore.GlobalUtils;
import android.slcore.entitys.BasePullDownEntity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Date;

/**
 * 下拉刷新、底部加载更多列表容器
 * 头部(pulldown_header)拉出后松开刷新，底部(pulldown_footer)点击加载更多
 */
public class PullDownView extends LinearLayout {

	/**
	 * 刷新、加载更多事件
	 */
	public interface OnPullDownListener {
		/**
		 * Called from startRefresh once the header is released fully pulled out. The host should
		 * fetch and then answer with notifyDidRefresh or notifyDidRefreshNoData, or the header
		 * stays in the refreshing state.
		 */
		void onRefresh();

		/**
		 * Called from a footer click or from auto-fetch. Answering with notifyDidMore or
		 * notifyDidNoMore clears isLoadingMore; until then, no further load-more or pull can
		 * start.
		 */
		void onMore();
	}

	/**
	 * DONE means the header is hidden and idle, PULL means it is dragged less than its height,
	 * RELEASE means it is dragged at least its height, and REFRESHING means the host is waiting to
	 * be notified.
	 */
	private static final int STATE_DONE = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_REFRESHING = 3;

	/**
	 * 是否正在拉动头部
	 */
	public Boolean IsSliding = false;

	private ListView listView = null;
	private BasePullDownEntity entity = null;
	private OnPullDownListener listener = null;

	private View headerView = null;
	private TextView headerDesText = null;
	private TextView headerDateText = null;
	private ImageView headerArrow = null;
	private View headerLoading = null;
	private Drawable headerDownImg = null;
	private Animation arrowUpAnim = null;
	private Animation arrowDownAnim = null;
	/**
	 * Measured once during init. It serves both as the negative margin that hides the header and
	 * as the pull distance that switches the state to RELEASE.
	 */
	private int headerHeight = 0;

	private View footerView = null;
	private TextView footerText = null;
	private View footerLoading = null;
	/**
	 * Captured from the inflated layout so that showFooter can restore it after startLoadMore
	 * swaps in the loading text.
	 */
	private CharSequence footerInitialText = "";

	private int state = STATE_DONE;
	private boolean isLoadingMore = false;
	private boolean isAutoFetchMore = false;
	/**
	 * The number of items from the end at which auto-fetch fires; it defaults to 1 and can be
	 * changed through enableAutoFetchMore.
	 */
	private int autoFetchIndex = 1;
	private float downY = 0;
	private int touchSlop = 0;

	public PullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initListView(context);
	}

	private void initListView(Context context) {
		setOrientation(VERTICAL);
		// The platform's minimum finger travel before a move counts as a drag; smaller downward
		// moves are left to the list.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		listView = new ListView(context);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// 自动加载：滚动到距末尾autoFetchIndex项以内时加载更多
				if (isAutoFetchMore && !isLoadingMore && state != STATE_REFRESHING && footerView != null
						&& footerView.getVisibility() == View.VISIBLE
						&& firstVisibleItem + visibleItemCount >= totalItemCount - autoFetchIndex) {
					// totalItemCount counts the footer wrapper too. With 20 rows and
					// autoFetchIndex 1, loading starts once firstVisibleItem + visibleItemCount
					// reaches 19.
					startLoadMore();
				}
			}
		});
		// The list is the only child until init inserts the header at the list's index, which
		// places the header above it.
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * 初始化头部、底部视图
	 */
	public void initHeaderViewAndFooterViewAndListView(Activity activity, BasePullDownEntity pde) {
		// Stored because canPull, changeState, resetHeader and showFooter all read its flags and
		// initial texts later.
		entity = pde;
		LayoutInflater inflater = LayoutInflater.from(activity);

		//头部
		headerView = inflater.inflate(pde.HeaderLayoutId, this, false);
		headerDesText = (TextView) headerView.findViewById(pde.HeaderDesTextViewId);
		headerDateText = (TextView) headerView.findViewById(pde.HeaderDateTextViewId);
		headerArrow = (ImageView) headerView.findViewById(pde.HeaderImgViewId);
		headerLoading = headerView.findViewById(pde.HeaderLoadingViewId);
		headerDesText.setText(pde.HeaderDesTextInitialValue);
		headerDateText.setText(pde.HeaderDateTextInitialValue);
		// Without a configured down image, the arrow's own layout drawable is kept so that the
		// header can switch back to it after showing the pull image.
		headerDownImg = pde.HeaderDownImgResId != 0 ? getResources().getDrawable(pde.HeaderDownImgResId) : headerArrow.getDrawable();
		// Both animations are optional. A zero id leaves the field null, and changeState then
		// changes the image without animating.
		int animid = GlobalUtils.getResIDByName(activity, "anim", "pull_down_in");
		if (animid != 0)
			arrowUpAnim = AnimationUtils.loadAnimation(activity, animid);
		animid = GlobalUtils.getResIDByName(activity, "anim", "pull_down_out");
		if (animid != 0)
			arrowDownAnim = AnimationUtils.loadAnimation(activity, animid);
		// The header is measured before it is attached so its height is known now, not after the
		// first layout pass.
		GlobalUtils.calcViewMeasure(headerView);
		headerHeight = headerView.getMeasuredHeight();
		addView(headerView, indexOfChild(listView));
		// A top margin equal to minus the height pushes the header completely above this view's
		// top edge. It stays laid out but is off screen.
		setHeaderTopMargin(-headerHeight);
		// A disabled header is also hidden, and canPull checks the same flag, so no pull ever
		// starts.
		if (pde.isDisableHeaderView)
			headerView.setVisibility(View.GONE);

		//底部 [隐藏时外层高度为0]
		footerView = inflater.inflate(pde.FooterLayoutId, listView, false);
		footerText = (TextView) footerView.findViewById(pde.FooterTextViewId);
		footerLoading = footerView.findViewById(pde.FooterProgressBarId);
		footerInitialText = footerText.getText();
		footerLoading.setVisibility(View.GONE);
		footerView.setVisibility(View.GONE);
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isLoadingMore && state != STATE_REFRESHING)
					startLoadMore();
			}
		});
		// The wrapper stays in the list permanently while footerView alone toggles between VISIBLE
		// and GONE, so the list's footer never has to be removed.
		LinearLayout footerwrap = new LinearLayout(activity);
		footerwrap.addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Not selectable, so the row does not act as a list item; taps reach footerView's own
		// click listener.
		listView.addFooterView(footerwrap, null, false);
	}

	public void setOnPullDownListener(OnPullDownListener l) {
		listener = l;
	}

	public ListView getListView() {
		return listView;
	}

	/**
	 * @param enable 是否滚动到底部时自动加载更多
	 * @param index  距末尾多少项时开始加载
	 */
	public void enableAutoFetchMore(boolean enable, int index) {
		isAutoFetchMore = enable;
		// Taken as given. For example, an index of 3 with 30 total rows fires once
		// firstVisibleItem + visibleItemCount reaches 27.
		autoFetchIndex = index;
	}

	/**
	 * 首次加载完成
	 */
	public void notifyDidLoad() {
		resetHeader();
		// showFooter also clears isLoadingMore, so each notify method releases the load-more gate.
		showFooter(true);
	}

	/**
	 * 刷新完成
	 */
	public void notifyDidRefresh() {
		resetHeader();
		// Only the refresh variants stamp the header's date text.
		updateDateText();
		showFooter(true);
	}

	/**
	 * 加载更多完成
	 */
	public void notifyDidMore() {
		// Leaves the header alone, because loading more never changes the header state.
		showFooter(true);
	}

	/**
	 * 首次加载无数据
	 */
	public void notifyDidLoadNoData() {
		resetHeader();
		showFooter(false);
	}

	/**
	 * 无更多数据
	 */
	public void notifyDidNoMore() {
		showFooter(false);
	}

	/**
	 * 刷新无数据
	 */
	public void notifyDidRefreshNoData() {
		resetHeader();
		updateDateText();
		showFooter(false);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Steals the gesture only when it moves downward by more than touchSlop while the list is
		// scrolled to the top. The rest of the gesture then goes to onTouchEvent.
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// After interception, onTouchEvent usually misses ACTION_DOWN, so the downY
				// recorded here is the origin for measuring the pull.
				downY = ev.getY();
				IsSliding = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (canPull() && ev.getY() - downY > touchSlop && isListAtTop()) {
					IsSliding = true;
					return true;
				}
				break;
			default:
				break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// When pulling is not allowed, default LinearLayout handling applies.
		if (!canPull())
			return super.onTouchEvent(ev);
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				//拉动距离减半，手感更重
				int pull = Math.max((int) ((ev.getY() - downY) / 2), 0);
				// For example, a 200 px finger move gives pull 100; with an 80 px header the
				// margin becomes 20 and the state becomes RELEASE. A 100 px move gives pull 50,
				// margin -30 and the state PULL. Upward moves clamp to 0, leaving the header
				// hidden.
				setHeaderTopMargin(pull - headerHeight);
				changeState(pull >= headerHeight ? STATE_RELEASE : STATE_PULL);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Releasing while in RELEASE commits a refresh; releasing in any other state, or a
				// cancelled gesture, hides the header again.
				if (state == STATE_RELEASE)
					startRefresh();
				else
					resetHeader();
				break;
			default:
				break;
		}
		// Returns true to keep receiving the rest of the gesture.
		return true;
	}

	private boolean canPull() {
		// entity is set before headerView in init, so a non-null header guarantees that entity is
		// readable here.
		return headerView != null && !entity.isDisableHeaderView && state != STATE_REFRESHING && !isLoadingMore;
	}

	private boolean isListAtTop() {
		if (listView.getFirstVisiblePosition() != 0)
			return false;
		// The list counts as at the top when its first row begins at or below the top padding; an
		// empty list also counts.
		return listView.getChildCount() == 0 || listView.getChildAt(0).getTop() >= listView.getPaddingTop();
	}

	private void changeState(int newstate) {
		// Repeated MOVE events in the same state return here, so the text and animation are not
		// restarted on every move.
		if (state == newstate)
			return;
		if (newstate == STATE_RELEASE) {
			headerDesText.setText(getResString("release_to_refresh"));
			headerArrow.setImageResource(entity.HeaderPullImgResId);
			if (arrowUpAnim != null)
				headerArrow.startAnimation(arrowUpAnim);
		} else if (newstate == STATE_PULL && state == STATE_RELEASE) {
			// Only a drop from RELEASE back to PULL restores the initial look. Moving from DONE to
			// PULL needs no change, because resetHeader already set that look.
			headerDesText.setText(entity.HeaderDesTextInitialValue);
			headerArrow.setImageDrawable(headerDownImg);
			if (arrowDownAnim != null)
				headerArrow.startAnimation(arrowDownAnim);
		}
		state = newstate;
	}

	private void startRefresh() {
		// The state is set before the listener runs, so canPull and the load-more checks already
		// see the refresh in progress.
		state = STATE_REFRESHING;
		// A zero margin keeps the whole header visible while refreshing.
		setHeaderTopMargin(0);
		headerArrow.clearAnimation();
		headerArrow.setVisibility(View.GONE);
		headerLoading.setVisibility(View.VISIBLE);
		headerDesText.setText(getResString("refreshing"));
		if (listener != null)
			listener.onRefresh();
	}

	private void resetHeader() {
		// The state is reset even without a header, so the gates never stay stuck in REFRESHING.
		state = STATE_DONE;
		if (headerView == null)
			return;
		setHeaderTopMargin(-headerHeight);
		headerArrow.clearAnimation();
		headerArrow.setImageDrawable(headerDownImg);
		headerArrow.setVisibility(View.VISIBLE);
		headerLoading.setVisibility(View.GONE);
		headerDesText.setText(entity.HeaderDesTextInitialValue);
	}

	private void updateDateText() {
		// Formats the current time as zero-padded year-month-day hour:minute:second after the
		// prefix in the outer format string.
		if (headerDateText != null)
			headerDateText.setText(String.format("更新于%1$s",
					String.format("%1$tY-%1$tm-%1$td %1$tH:%1$tM:%1$tS", new Date())));
	}

	private void startLoadMore() {
		// The flag is set before the listener is called, so scroll and click events cannot trigger
		// a second load while waiting.
		isLoadingMore = true;
		footerText.setText(getResString("loading_default_text"));
		footerLoading.setVisibility(View.VISIBLE);
		if (listener != null)
			listener.onMore();
	}

	private void showFooter(boolean show) {
		// Cleared before the null check, so the gate is released even when no footer was built.
		isLoadingMore = false;
		if (footerView == null)
			return;
		footerText.setText(footerInitialText);
		footerLoading.setVisibility(View.GONE);
		// A disabled footer stays GONE even when show is true.
		footerView.setVisibility(show && !entity.isDisableFooterView ? View.VISIBLE : View.GONE);
	}

	private void setHeaderTopMargin(int margin) {
		// The cast holds because the header was inflated with this LinearLayout as its parent.
		LayoutParams lp = (LayoutParams) headerView.getLayoutParams();
		lp.topMargin = margin;
		headerView.setLayoutParams(lp);
	}

	private String getResString(String name) {
		// The string is looked up by resource name in this context's package.
		return getContext().getString(GlobalUtils.getResIDByName(getContext(), "string", name));
	}
}
