/*
 * Builds and drives a month calendar grid inside a given LinearLayout. buildCalendarView adds a
 * header row of weekday labels and a seven-column GridView whose adapter renders
 * dnomentity.DNOMValueList from index 7 onward. The displayed year and month live in year_c and
 * month_c. The navigation methods change them, call getCalendar to regenerate the list through
 * calendarutil, then notify the adapter and rewrite the top title. Each in-month cell gets a click
 * listener that records selitement, clears highlights on visible cells and reports the date with a
 * fourteen-entry window to subclass hooks, while flings and header buttons are routed to abstract
 * methods.
 */
package android.slcore.calendar;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.slcore.GlobalUtils;
import android.slcore.ObjectJudge;
import android.slcore.entitys.CalendarEntity;
import android.slcore.entitys.CalendarItemHolderForNGB;
import android.slcore.entitys.DNOMEntity;
import android.slcore.entitys.DNOMValues;
import android.slcore.entitys.DateItemEntity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 提供周课时信息提示的日历类
 * 
 */
@SuppressLint("SimpleDateFormat")
public abstract class CalendarView {

	/**
	 * Today's date as yyyy-M-d text, set once in the constructor and read only there to seed
	 * year_c and month_c.
	 */
	private String sysDate = "";
	/**
	 * Configuration given to buildCalendarView: activity, views, resource ids, title format and
	 * grid height. The header, grid and adapter all read it, so it must be set before they are
	 * created.
	 */
	private CalendarEntity cent = new CalendarEntity();

	/**
	 * Month and day are not zero padded; the constructor splits the output on '-' to read the year
	 * and month.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
	/**
	 * Year and month currently displayed. They are moved by the prev/next methods and getInfoByYM,
	 * and passed to onClickCalendarItem on grid clicks.
	 */
	private int year_c = 0;
	private int month_c = 0;
	private boolean isLeapyear = false; // 是否为闰年
	/**
	 * Both are set by getCalendar and together fix which list indices hold days of the displayed
	 * month: index i is in the month when dayOfWeek + 6 <= i < daysOfMonth + dayOfWeek + 6.
	 */
	private int daysOfMonth = 0; // 某月的天数
	private int dayOfWeek = 0; // 具体某一天是星期几

	/**
	 * Cell data for the displayed month. Entries 0 to 6 are skipped by the adapter and the click
	 * handler, so grid position p maps to index p + 7. The list is replaced by getCalendar and by
	 * calendarutil.todayListener.
	 */
	private DNOMEntity dnomentity = new DNOMEntity();
	
	private CalendarAdapter calendarbaseadapter = null; // 日历Adapter
	protected GestureDetector gestureDetector = null; // 手势识别器
	private GridView currcalendargv = null; // 当前calendargridview
	/**
	 * Selected date. getView highlights the cell whose DIE year, month and day equal it, and a
	 * cell click replaces it with that cell's DIE.
	 */
	public DateItemEntity selitement = new DateItemEntity(); // 当前选择日期
	
	public CalendarView() {
		// Starts on the device's current month; the day part of the formatted text is ignored.
		sysDate = sdf.format(new Date()); // 当期日期
		year_c = Integer.parseInt(sysDate.split("-")[0]);
		month_c = Integer.parseInt(sysDate.split("-")[1]);
	}

	public void buildCalendarView(LinearLayout container, CalendarEntity entity) {
		// Stored first because the header, grid and adapter built below all read cent.
		this.cent = entity;

		container.addView(new CalendarHeadView()); // 创建日历的Header
		currcalendargv = createCalendarGrid(); // 创建日历Body
		this.calendarbaseadapter = new CalendarAdapter(); // 重写BaseAdapter

		// Fills dnomentity before the adapter is attached, so the first layout already has a full
		// month. This also fires onMonthChangedByFling once for the starting month.
		this.getCalendar(year_c, month_c);
		currcalendargv.setAdapter(calendarbaseadapter);
		container.addView(currcalendargv);

		// Created last; the grid's touch listener reads this field only when a touch arrives, so
		// it need not exist while the grid is built.
		this.gestureDetector = new GestureDetector(gesturelisten); // 设置手势
	}
	
	/**
	 * 获取上一页年月
	 */
	public int[] getPrevYearMonth(){
		// Computes the neighbouring month without changing state, wrapping January back to
		// December of the year before, e.g. month 1 of year Y gives {Y - 1, 12}.
		int year = year_c;
		int month_c = this.month_c;
		int month;
		if (this.month_c > 1) {
			month = this.month_c - 1;
		} else {
			month = 12;
			year = year_c - 1;
		}
		return new int[] { year, month };
	}
	
	/**
	 * 获取上一页数据
	 */
	public void getPrevInfoByMonth(){
		// Unlike getPrevYearMonth this moves year_c and month_c. The title is then rebuilt by
		// String.format with year and month as the two arguments of DateTxtFormatOfTop.
		if (month_c > 1) {
			month_c--;
		} else {
			month_c = 12;
			year_c--;
		} // 取上一页

		this.getCalendar(year_c, month_c);
		this.calendarbaseadapter.notifyDataSetChanged();
		if (cent.CalendarTV != null) { // 更新顶部文字
			String text = String.format(cent.DateTxtFormatOfTop, year_c, month_c);
			cent.CalendarTV.setText(text);
		}
	}
	
	/**
	 * 根据年月获取数据
	 */
	public void getInfoByYM(int year,int month){
		// getCalendar runs before the fields are updated, so onMonthChangedByFling receives the
		// new year and month as arguments while year_c and month_c still hold the old ones.
		this.getCalendar(year, month);
		this.year_c = year;
		this.month_c = month;
		this.calendarbaseadapter.notifyDataSetChanged();
		if (cent.CalendarTV != null) { // 更新顶部文字
			String text = String.format(cent.DateTxtFormatOfTop, year, month);
			cent.CalendarTV.setText(text);
		}
	}
	
	/**
	 * Regenerates the current month's list and redraws the cells without changing year, month or
	 * title.
	 */
	public void refresh(){
		this.getCalendar(year_c, month_c);
		this.calendarbaseadapter.notifyDataSetChanged();
	}
	
	/**
	 * 获取下一页年月
	 */
	public int[] getNextYearMonth(){
		// Mirror of getPrevYearMonth: December rolls over to January of the next year, e.g. month
		// 12 of year Y gives {Y + 1, 1}.
		int year = year_c;
		int month_c = this.month_c;
		int month;
		if (this.month_c < 12) {
			month = this.month_c + 1;
		} else {
			month = 1;
			year = year_c + 1;
		}
		return new int[]{year, month};
	}
	
	/**
	 * 获取下一页数据
	 */
	public void getNextInfoByMonth(){
		// Advances the displayed month with the same December-to-January rollover, then
		// regenerates the data and rewrites the title.
		if (month_c < 12) {
			month_c++;
		} else {
			month_c = 1;
			year_c++;
		} // 取下一页

		this.getCalendar(year_c, month_c);
		this.calendarbaseadapter.notifyDataSetChanged();
		if (cent.CalendarTV != null) { // 更新顶部文字
			String text = String.format(cent.DateTxtFormatOfTop, year_c, month_c);
			cent.CalendarTV.setText(text);
		}
	}

	/**
	 * 创建日历Header
	 */
	private class CalendarHeadView extends LinearLayout {
		public CalendarHeadView() {
			// cent's buttons and title view are not added to this header; they only receive
			// listeners here.
			super(cent.CurrActivity);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			param.gravity = Gravity.CENTER;
			this.setBackgroundResource(cent.CalendarHeadBg);
			this.setGravity(Gravity.CENTER_VERTICAL);
			this.setOrientation(LinearLayout.HORIZONTAL);
			this.setPadding(0, 3, 0, 3);
			this.setLayoutParams(param);

			if (cent.PrevMonthIB != null) { // 前一页按钮
				cent.PrevMonthIB.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						upturningListening();
					}
				});
			}
			if (cent.CalendarTV != null) {
				// Shows the raw format pattern until a navigation method or
				// calendarutil.todayListener replaces it with the formatted year and month.
				cent.CalendarTV.setText(cent.DateTxtFormatOfTop);
				cent.CalendarTV.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onClickByTopDate(cent.CalendarTV);
					}
				});
			}
			if (cent.NextMonthIB != null) { // 后一页按钮
				cent.NextMonthIB.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						underListening();
					}
				});
			}
			// Labels run Monday to Sunday, with Saturday and Sunday in the dark red used for
			// weekend dates.
			this.addView(createWeekText("周一", true));
			this.addView(createWeekText("周二", true));
			this.addView(createWeekText("周三", true));
			this.addView(createWeekText("周四", true));
			this.addView(createWeekText("周五", true));
			this.addView(createWeekText("周六", false));
			this.addView(createWeekText("周日", false));
		}

		private TextView createWeekText(String text, Boolean isworkday) {
			// Zero width with weight 1 makes all seven labels share the row equally.
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
			param.weight = 1.0f;
			TextView tv = new TextView(cent.CurrActivity);
			tv.setGravity(Gravity.CENTER);
			tv.setLayoutParams(param);
			if (isworkday) {
				tv.setTextColor(Color.rgb(31, 31, 31));
			} else {
				tv.setTextColor(Color.rgb(165, 0, 0));
			}
			tv.setText(text);
			return tv;
		}
	}

	/**
	 * 创建日历Body
	 */
	private GridView createCalendarGrid() {
		// Height comes from cent.GridViewHeight, which getView also divides by 6 to size each row.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				cent.GridViewHeight);
		GridView gv = new GridView(cent.CurrActivity);
		gv.setLayoutParams(param);
		gv.setBackgroundResource(cent.GridViewBg);
		gv.setGravity(Gravity.CENTER_VERTICAL);
		gv.setHorizontalSpacing(0);
		gv.setVerticalSpacing(0);
		gv.setNumColumns(7);
		gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// 46 is kept only when the display reports a width of 0. Otherwise each column gets a
		// seventh of the display plus 2 pixels, e.g. 720 gives 102 + 2 = 104.
		gv.setColumnWidth(46);

		WindowManager winmanager = cent.CurrActivity.getWindowManager();
		int diswidth = winmanager.getDefaultDisplay().getWidth();
		if (diswidth > 0) {
			int disw = diswidth / 7;
			gv.setColumnWidth(disw + 2);
		}

		// Every grid touch goes through gestureDetector. When it returns true the event is
		// consumed and the GridView's own handling of it is skipped.
		gv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});

		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Grid positions skip the 7 leading entries. year_c and month_c are passed rather
				// than the item's own year and month, for every cell.
				DNOMValues item = dnomentity.DNOMValueList.get(position + 7);
				onClickCalendarItem(year_c, month_c, item.day, item);
			}
		});
		return gv;
	}

	/**
	 * 生成一个月份的日历数据
	 */
	public void getCalendar(int year, int month) {
		// Recomputes the month metrics the adapter uses, replaces dnomentity with a new list from
		// calendarutil, then notifies the subclass. It does not touch year_c, month_c or the
		// adapter, so callers must call notifyDataSetChanged themselves.
		isLeapyear = calendarutil.isLeapYear(year); // 是否为闰年
		daysOfMonth = calendarutil.getDaysOfMonth(isLeapyear, month); // 某月的总天数
		dayOfWeek = calendarutil.getWeekdayOfMonth(year, month); // 某月第一天为星期几

		dnomentity = calendarutil.getDayNumberOfMonth(year, month, cent.IsShowLunarCalendar, cent.IsShowAnimals,
				cent.IsShowCyclical);
		this.onMonthChangedByFling(year, month);
	}

	/**
	 * 日历对应Adapter
	 */
	private class CalendarAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Everything after the 7 leading entries is a cell, e.g. 49 entries give 42 cells, six
			// rows of seven.
			return dnomentity.DNOMValueList.size() - 7; // 7个星期Header
		}

		@Override
		public Object getItem(int position) {
			return dnomentity.DNOMValueList.get(position + 7);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			try {
				CalendarItemHolderForNGB holder = null;
				// View-holder reuse: the holder is built once per inflated view and stored as its
				// tag, which the click listener and both background loops read back.
				if (convertView == null) {
					holder = new CalendarItemHolderForNGB();
					convertView = GlobalUtils.getLayoutByResId(cent.CurrActivity, cent.CILPForNGB.ItemLayoutId);

					holder.ItemContainer = convertView;
					holder.CalendarText = (TextView) convertView.findViewById(cent.CILPForNGB.CalendarTextIdOfDay);
					holder.CalendarMark = (ImageView) convertView
							.findViewById(cent.CILPForNGB.GrowupMarkIdOfDay);
					holder.CourseNumsContainer = (LinearLayout) convertView
							.findViewById(cent.CILPForNGB.CourseNumsContainerId);

					convertView.setTag(holder);
				} else {
					holder = (CalendarItemHolderForNGB) convertView.getTag();
				}

				int columnWidth = GlobalUtils.getDisplayWidth(cent.CurrActivity) / 7; // 动态计算列的宽度
				int rowHeight = cent.GridViewHeight / (dnomentity.DNOMValueList.size() / 7); // 动态计算某些设备屏幕高度除尽y值不为整数时高度
				// Rounds GridViewHeight / 6 to the nearest pixel for a six-row grid, e.g. 400
				// gives 66 with remainder 4 >= 3, so 67 per row.
				int remainder = cent.GridViewHeight % 6 >= 3 ? 1 : 0;
				AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
						cent.GridViewHeight / 6 + remainder);
				holder.ItemContainer.setLayoutParams(param);

				DNOMValues item = dnomentity.DNOMValueList.get(position + 7);

				// 构建日期文本
				String dayText = new StringBuilder(String.valueOf(item.day)).toString();
				SpannableString spannable = null;
				if (!ObjectJudge.isNullOrEmpty(item.lunar)) {
					spannable = new SpannableString(new StringBuilder(String.valueOf(dayText)).append("\n")
							.append(item.lunar).toString());
				} else {
					spannable = new SpannableString(dayText);
				}
				spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, dayText.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				spannable.setSpan(new RelativeSizeSpan(1.2f), 0, dayText.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				if (!ObjectJudge.isNullOrEmpty(item.lunar)) {
					spannable.setSpan(new RelativeSizeSpan(0.75f), dayText.length() + 1, spannable.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				holder.CalendarText.setText(spannable);

				// A recycled view may carry another cell's state, so both optional containers are
				// hidden on every bind; buildEffectiveItemCallback can show them again for
				// in-month days.
				holder.CourseNumsContainer.setVisibility(View.GONE); // 首次执行初始时隐藏
																		// 周课时容器
				holder.CalendarMark.setVisibility(View.GONE); // 首次执行初始时隐藏 生长日记/课程备注容器

				// In-month test on list indices, e.g. dayOfWeek 3 and 30 days accept indices 9 to
				// 38, which are grid positions 2 to 31; all other cells take the else branch.
				if (position + 7 < daysOfMonth + dayOfWeek + 7 - 1 && position + 7 >= dayOfWeek + 7 - 1) {
					DateItemEntity curdie = new DateItemEntity(); // 标记有效的当前日期
					curdie.IsEffectiveOfDay = true;

					int curryear = item.year;
					int currmonth = item.month;
					int itemday = item.day;
					// 当前项为已选日期时高亮显示
					if (selitement.Year == curryear && selitement.Month == currmonth
							&& selitement.Day == itemday) {
						// IsToday flags the selected cell here, not the current date.
						// selectItemListening fires on every bind of this cell, so each
						// notifyDataSetChanged repeats it.
						curdie.IsToday = true;

						selectItemListening(selitement.Year, selitement.Month,
								selitement.Day,
								getTheLastTwoWeeksItems(selitement.Year, selitement.Month,
										selitement.Day));

						holder.CalendarText.setTextColor(Color.WHITE);
						holder.ItemContainer.setBackgroundResource(cent.SelItemBg);
					} else {
						holder.CalendarText.setTextColor(Color.rgb(31, 31, 31));
						holder.ItemContainer.setBackgroundResource(cent.ItemBg);
					}

					// Only dayofweek 5 and 6 set IsWeekDay, which the background loops use to
					// restore red text.
					if (item.dayofweek >= 0 && (item.dayofweek == 5 || item.dayofweek == 6)) {
						curdie.IsWeekDay = true;
					} else {
						curdie.IsWeekDay = false;
					}
					// Every listed value gets red text, overriding the color chosen just above,
					// the white of a selected cell included.
					switch (item.dayofweek) {
					case 5: // 星期六
					case 6: // 星期日
					case 12:
					case 13:
					case 19:
					case 20:
					case 24:
					case 26:
					case 27:
					case 33:
						holder.CalendarText.setTextColor(Color.rgb(165, 0, 0)); // 设置周末等日期的文字颜色
						break;
					}

					// The hook runs before holder.DIE is replaced below, so during it the holder
					// still carries the DIE of its previous binding.
					CalendarView.this.buildEffectiveItemCallback(holder, curryear, currmonth, itemday); // 构建具备一些属性的item回调

					curdie.Year = curryear;
					curdie.Month = currmonth;
					curdie.Day = itemday;
					holder.DIE = curdie;

					// The tag read back in the listener is the holder, since ItemContainer is the
					// inflated root whose tag was set above.
					holder.ItemContainer.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								CalendarItemHolderForNGB holder = (CalendarItemHolderForNGB) v.getTag();

								selitement = holder.DIE;
								// Clears every visible highlight and notifies setOnItemClick
								// before this view is highlighted; in the reverse order the loop
								// would wipe the new highlight.
								itemClickDealWidth(selitement, true, true);

								v.setBackgroundResource(cent.SelItemBg);
								TextView curtv = (TextView) v.findViewById(cent.CILPForNGB.CalendarTextIdOfDay);
								curtv.setTextColor(Color.WHITE);
							} catch (Exception ex) {
								ex.printStackTrace();
							}

						}
					});
				} else {
					int curryear = item.year;
					int currmonth = item.month;
					int itemday = item.day;
					DateItemEntity curdie = new DateItemEntity(); // 标记无效的当前日期
					curdie.Year = curryear;
					curdie.Month = currmonth;
					curdie.Day = itemday;
					curdie.IsEffectiveOfDay = false;
					holder.DIE = curdie;

					// Clears any listener left on a recycled view and greys the text of cells
					// outside the month.
					holder.ItemContainer.setOnClickListener(null);
					holder.CalendarText.setTextColor(Color.rgb(204, 204, 204));
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return convertView;
		}

	}

	/**
	 * 构建具备一些属性的item回调
	 * 
	 * @param year 年
	 * @param month 月
	 * @param day 日
	 */
	protected abstract void buildEffectiveItemCallback(CalendarItemHolderForNGB holder, int year, int month, int day);

	/**
	 * item点击处理辅助类
	 */
	public void itemClickDealWidth(DateItemEntity die, boolean isbuildgroworcoursecalendarview, boolean isresetbg) {
		// When isresetbg is false, visible highlights are left as they are. Either way
		// setOnItemClick gets the date and its fourteen-entry window from getTheLastTwoWeeksItems.
		if (isresetbg) {
			clearSelectedBackground();
		} // 清除已选择的背景背景
		this.setOnItemClick(die.Year, die.Month, die.Day, this.getTheLastTwoWeeksItems(die.Year, die.Month, die.Day),
				isbuildgroworcoursecalendarview);
	}

	/**
	 * 清除已选项目的背景背景
	 */
	private void clearSelectedBackground() {
		try {
			if (currcalendargv != null) {
				// Only attached children are visited. Each must be a RelativeLayout with a holder
				// tag; otherwise the cast throws and the catch ends the loop early. Cells outside
				// the month keep their grey text, since only effective days have their color
				// restored.
				int count = currcalendargv.getChildCount();
				for (int i = 0; i < count; i++) {
					RelativeLayout v = (RelativeLayout) currcalendargv.getChildAt(i);
					CalendarItemHolderForNGB itemhodler = (CalendarItemHolderForNGB) v.getTag();

					itemhodler.ItemContainer.setBackgroundResource(cent.ItemBg);
					if (itemhodler.DIE.IsEffectiveOfDay) {
						if (itemhodler.DIE.IsWeekDay) {
							itemhodler.CalendarText.setTextColor(Color.rgb(165, 0, 0));
						} else {
							itemhodler.CalendarText.setTextColor(Color.rgb(31, 31, 31));
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * 重置日历视图底色
	 */
	public void resetCalendarViewBySelItem(){
		// Like clearSelectedBackground, but re-highlights the visible cell whose DIE matches
		// selitement, and passes every visible container to clearItemListening.
		try {
			if (currcalendargv != null) {
				int count = currcalendargv.getChildCount();
				for (int i = 0; i < count; i++) {
					RelativeLayout v = (RelativeLayout) currcalendargv.getChildAt(i);
					CalendarItemHolderForNGB itemhodler = (CalendarItemHolderForNGB) v.getTag();

					if(itemhodler.DIE.Year==selitement.Year && itemhodler.DIE.Month==selitement.Month
							&& itemhodler.DIE.Day==selitement.Day){
						itemhodler.ItemContainer.setBackgroundResource(cent.SelItemBg);
						itemhodler.CalendarText.setTextColor(Color.WHITE);
					}else{
						itemhodler.ItemContainer.setBackgroundResource(cent.ItemBg);
						if (itemhodler.DIE.IsEffectiveOfDay) {
							if (itemhodler.DIE.IsWeekDay) {
								itemhodler.CalendarText.setTextColor(Color.rgb(165, 0, 0));
							} else {
								itemhodler.CalendarText.setTextColor(Color.rgb(31, 31, 31));
							}
						}
					}
					this.clearItemListening(itemhodler.ItemContainer);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 获取给定日期所在周起的两周日期项目
	 * 
	 * @param year 年份
	 * @param month 月份
	 * @param day 日期
	 */
	public List<DateItemEntity> getTheLastTwoWeeksItems(int year, int month, int day) {
		// Builds a fourteen-entry window of consecutive list entries around the given date. A date
		// missing from the list is treated as position 0.
		int position = this.getPositionByDay(year, month, day);

		List<DateItemEntity> lst = new ArrayList<DateItemEntity>();
		int dayofweek = calendarutil.getWeekdayOfDate(year, month, day);
		// With dayofweek > 0 the window begins dayofweek - 1 entries before the date, e.g.
		// position 20 with dayofweek 3 gives indices 18 to 31.
		if (dayofweek > 0) {
			int start = position - dayofweek + 1;
			int end = (position - dayofweek + 1) + 13;
			// The last row has no week after it, so the window then ends with that row.
			if (end >= dnomentity.DNOMValueList.size()) {
				// E.g. with 49 entries, start 42 and end 55 shift to 35 and 48.
				start -= 7;
				end -= 7;
			}
			for (int i = start; i <= end; i++) {
				DateItemEntity die = new DateItemEntity();
				DNOMValues item = dnomentity.DNOMValueList.get(i);
				die.Day = item.day;
				// Only in-month indices get year, month and IsEffectiveOfDay. IsToday here comes
				// from calendarutil.isMatchDate, not from the selection flag set in getView.
				if (i < daysOfMonth + dayOfWeek + 7 - 1 && i >= dayOfWeek + 7 - 1) {
					die.Year = year;
					die.Month = month;
					die.IsEffectiveOfDay = true;
					die.IsToday = calendarutil.isMatchDate(year, month, die.Day);
				}
				lst.add(die);
			}
			return lst;
		} else {
			// For dayofweek <= 0 the window spans the six entries before the date through seven
			// after it, again fourteen entries, with no end-of-list shift.
			int start = position - 7 + 1;
			int end = position + 7;
			for (int i = start; i <= end; i++) {
				DateItemEntity die = new DateItemEntity();
				DNOMValues item = dnomentity.DNOMValueList.get(i);
				die.Day = item.day;
				if (i < daysOfMonth + dayOfWeek + 7 - 1 && i >= dayOfWeek + 7 - 1) {
					die.Year = year;
					die.Month = month;
					die.IsEffectiveOfDay = true;
					die.IsToday = calendarutil.isMatchDate(year, month, die.Day);
				}
				lst.add(die);
			}
			return lst;
		}
	}

	/**
	 * 获取给定年月日的position
	 */
	private int getPositionByDay(int year, int month, int day) {
		// Linear scan returning the first matching index, or 0 when nothing matches.
		int position = 0;
		for (int i = 0; i < dnomentity.DNOMValueList.size(); i++) {
			DNOMValues item = dnomentity.DNOMValueList.get(i);
			if (item.year == year && item.month == month && item.day == day) {
				position = i;
				break;
			}
		}
		return position;
	}

	/**
	 * Its result becomes onDown's return value and so decides whether the grid's touch listener
	 * consumes the down event.
	 */
	protected abstract boolean onDownOfGesture(MotionEvent e, ViewParent vparent);

	/**
	 * Called for any fling whose vertical speed is at least as large as its horizontal speed.
	 */
	protected abstract void updownListening();

	/**
	 * Called by the next button and by rightward flings.
	 */
	protected abstract void underListening();

	/**
	 * Called by the previous button and by leftward flings.
	 */
	protected abstract void upturningListening();

	/**
	 * Called from the grid's item click with year_c, month_c and the item's day.
	 */
	protected abstract void onClickCalendarItem(int year, int month, int day, DNOMValues item);

	/**
	 * Called at the end of every getCalendar, including the first build and refresh, not only
	 * after flings.
	 */
	protected abstract void onMonthChangedByFling(int year, int month);

	/**
	 * Called when the title view is tapped, with that view.
	 */
	protected abstract void onClickByTopDate(TextView cur_tv);

	/**
	 * Called by itemClickDealWidth after any background reset.
	 */
	protected abstract void setOnItemClick(int year, int month, int day, List<DateItemEntity> dielst,
			boolean isbuildgroworcoursecalendarview);
	
	/**
	 * Called for each visible cell container by resetCalendarViewBySelItem.
	 */
	protected abstract void clearItemListening(View v);
	
	/**
	 * Called from getView each time the selected cell is bound.
	 */
	protected abstract void selectItemListening(int year, int month, int day, List<DateItemEntity> dielst);
	
	/**
	 * Called by calendarutil.todayListener after the list and title are updated.
	 */
	protected abstract void todayListening(int year, int month, int day);

	/**
	 * Its todayListener swaps in the supplied list, updates the title and forwards to
	 * todayListening. getCalendar also replaces dnomentity, so whichever ran last supplies the
	 * cells.
	 */
	public CalendarUtils calendarutil = new CalendarUtils() {
		@Override
		protected void todayListener(int year, int month, int day, List<DNOMValues> DNOMValues) {
			if (cent.CalendarTV != null) {
				String text = String.format(cent.DateTxtFormatOfTop, year, month);
				cent.CalendarTV.setText(text);
			}
			dnomentity.DNOMValueList = DNOMValues;
			CalendarView.this.todayListening(year, month, day);
		}
	};

	private GestureDetector.OnGestureListener gesturelisten = new GestureDetector.OnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			// currcalendargv is set here, because the detector is created in buildCalendarView
			// after the grid.
			return CalendarView.this.onDownOfGesture(e, currcalendargv.getParent());
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			try {
				// A missing event counts as coordinate 0, so the distance is then measured from
				// the origin.
				float x1 = e1 == null ? 0 : e1.getX();
				float x2 = e2 == null ? 0 : e2.getX();

				float y1 = e1 == null ? 0 : e1.getY();
				float y2 = e2 == null ? 0 : e2.getY();

				double distance = Math.sqrt(Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2));
				// Horizontal flings need at least 2 px of travel. Anything else, equal speeds
				// included, goes to updownListening with no distance check. E.g. from (100, 50) to
				// (40, 52) with velocityX -1500 and velocityY 30: horizontal, negative, distance
				// about 60, so upturningListening runs.
				if (Math.abs(velocityX) > Math.abs(velocityY)) {
					if (velocityX > 0) { // 向右翻滚
						if (distance >= 2) {
							underListening();
							return true;
						}
					} else if (velocityX < 0) { // 向左翻滚
						if (distance >= 2) {
							upturningListening();
							return true;
						}
					}
				} else {
					updownListening();
					return true;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// Reached for horizontal flings shorter than 2 px or after an exception, leaving the
			// event unconsumed.
			return false;
		}

	};

}
