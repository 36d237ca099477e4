/*
 * Lays out a list of option entities as rows of toggle Buttons inside a vertical LinearLayout. It
 * starts a new row whenever the next button would not fit the available width, and it can append a
 * transparent EditText after the last button so that the delete key selects or removes items.
 * Selection state lives on each Button as tags: a 0/1 check flag plus the bound entity. That state
 * is copied into the entity's IsSelected, and every query rebuilds its answer by walking the
 * container's rows and buttons rather than keeping a separate list. createOptionsItems must run
 * first, because it sets the activity, options, tag keys and container that all other methods
 * read. Subclasses receive item clicks and the entities removed by delAllSelectedItmes.
 */
package android.slcore;

import android.app.Activity;
import android.content.Context;
import android.slcore.entitys.OptionsEntity;
import android.slcore.entitys.OptionsTileEntity;
import android.text.Editable;
import android.text.method.KeyListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 选项平铺数据列表抽象类
 * 
 */
public abstract class OptionsTileList<T> {
	/*平铺项的Tag键*/
	private int DisValueKey = 0;
	/**
	 * Tag key under which each button stores 1 when selected and 0 otherwise; bindItemValue sets
	 * this tag only while the key is positive.
	 */
	private int IsCheckkey = 0;
	/**
	 * Tag key holding the OptionsEntity bound to a button; every list-reading method recovers
	 * entities through it.
	 */
	private int ItemObjectKey = 0;
	/*选项平铺项的默认背景*/
	private int defaultBackgroundResId = 0;
	/*选项平铺项被选中的背景*/
	private int changedBackgroundResId = 0;
	/**
	 * When positive, replaces the screen width as the base width; when negative, it is added to
	 * the computed row width, shrinking it; zero leaves the screen width in use.
	 */
	private int containerOrMgTotalWidth = 0;
	/**
	 * Subtracted from the base width when positive.
	 */
	private int freeWidth = 0;
	/**
	 * Buttons measuring narrower than this are widened to it, so very short labels still get a
	 * usable target.
	 */
	private int ItemMinWidth = 62;//最小显示62个像素
	/*当前的过选项平铺数据源*/
	private List<OptionsEntity<T>> currdatasource = new ArrayList<OptionsEntity<T>>();
	/**
	 * Options from the latest createOptionsItems call; IsEnableDel gates the keyboard, edit box
	 * and delete handling, and IsMultiSelect controls whether a click clears other selections.
	 */
	private OptionsTileEntity ote = new OptionsTileEntity();
	/**选项平铺父容器控件**/
	private LinearLayout ctrlcontainer = null;
	/**
	 * Height passed to the most recent createEditText call, reused when getLastItemHeight yields
	 * zero.
	 */
	private int editcontainerheight = 0;
	/**
	 * Obtained only when IsEnableDel is set; every use of it sits behind an IsEnableDel check.
	 */
	private InputMethodManager imm = null;
	private Activity curractivity = null;
	/**
	 * The EditText made by the latest createEditText call; each call replaces it, so only the
	 * newest box gets focus.
	 */
	private EditText cursorEditText = null;

	/**
	 * Only stores sizes and background resources; no views exist until createOptionsItems runs.
	 */
	public OptionsTileList(int containerOrMarginTotalWidth, int defBgResId, int changedBgResId, int containerfreeWidth) {
		this.containerOrMgTotalWidth = containerOrMarginTotalWidth;
		this.defaultBackgroundResId = defBgResId;
		this.changedBackgroundResId = changedBgResId;
		this.freeWidth = containerfreeWidth;
	}

	/**
	 * 删除选中项
	 */
	private void deleteSelItems() {
		// Runs when the delete key is released on a button or the edit box: with a selection it
		// removes all selected items, otherwise it selects (or removes) the last item, then
		// returns focus to the edit box.
		try {
			if (hasSelectedItems()) {
				// 有选中项，删除所有选中
				delAllSelectedItmes();
				List<OptionsEntity<T>> datalist = getResidualDataSource();
				// createOptionsItems replaces ctrlcontainer with a new layout, so the on-screen
				// container is kept here, its rows are swapped for the rebuilt ones, and the field
				// is pointed back at it.
				LinearLayout oldcontainer = ctrlcontainer;
				oldcontainer.removeAllViews();
				LinearLayout newcontainer = createOptionsItems(curractivity, datalist, ote);
				// Each row is detached from the temporary container before being added, because
				// Android refuses to add a view that still has a parent; index 0 is reused since
				// removal shifts the rest forward.
				while (newcontainer.getChildCount() > 0) {
					View child = newcontainer.getChildAt(0);
					newcontainer.removeViewAt(0);
					oldcontainer.addView(child);
				}
				ctrlcontainer = oldcontainer;
			} else {
				// 无选中项，选中或删除最后一项
				selOrDelLastItem();
			}
			//重置焦点到最末
			positionTheCursorToLast();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 重置焦点到最末
	 */
	private void positionTheCursorToLast() {
		// If the last view of the last row is not the edit box, it is appended there again before
		// focus is requested and the soft keyboard forced open.
		try {
			if (ote.IsEnableDel && null != cursorEditText) {
				if (!isContainerEditText()) {
					addEditTextToLast();
				}
				cursorEditText.requestFocus();
				cursorEditText.setFocusable(true);
				cursorEditText.setFocusableInTouchMode(true);
				imm.showSoftInput(cursorEditText, InputMethodManager.SHOW_FORCED);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Looks only at the final child of the final row; a Button there fails the EditText cast, and
	 * the catch returns false, so true means the edit box is last.
	 */
	private Boolean isContainerEditText() {
		try {
			if (null == ctrlcontainer) {
				return false;
			}
			LinearLayout row = null;
			int rownumber = ctrlcontainer.getChildCount();
			if (rownumber <= 0) {
				return false;
			}
			row = (LinearLayout) ctrlcontainer.getChildAt(rownumber - 1);
			if (null == row) {
				return false;
			}
			int items = row.getChildCount();
			if (items <= 0) {
				return false;
			}

			EditText text = (EditText) row.getChildAt(items - 1);
			if (null == text) {
				return false;
			}
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	/**
	 * 重置EditText到容器底端
	 */
	private void addEditTextToLast() {
		// Does nothing when there are no rows; any exception from addView is printed and ignored.
		try {
			if (null == ctrlcontainer) {
				return;
			}
			LinearLayout row = null;
			int rownumber = ctrlcontainer.getChildCount();
			if (rownumber <= 0) {
				return;
			}
			row = (LinearLayout) ctrlcontainer.getChildAt(rownumber - 1);
			if (null == row) {
				return;
			}
			row.addView(cursorEditText);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Gathers the entities of buttons still in the container, in row order; the edit box fails the
	 * Button cast and is skipped by the inner catch. It returns null without a container and an
	 * empty list when there are no rows.
	 */
	private List<OptionsEntity<T>> getResidualDataSource() {
		try {
			if (null == ctrlcontainer) {
				return null;
			}
			LinearLayout row = null;
			List<OptionsEntity<T>> list = new ArrayList<OptionsEntity<T>>();
			int rownumber = ctrlcontainer.getChildCount();
			if (rownumber <= 0) {
				return list;
			}
			int perrowitems;
			for (int i = 0; i < rownumber; i++) {
				try {
					row = (LinearLayout) ctrlcontainer.getChildAt(i);
					if (null == row) {
						continue;
					}
					perrowitems = row.getChildCount();
					if (perrowitems <= 0) {
						continue;
					}
					for (int j = 0; j < perrowitems; j++) {
						try {
							Button item = (Button) row.getChildAt(j);
							if (null == item) {
								continue;
							}

							Object dataObj = item.getTag(ItemObjectKey);
							if (null == dataObj) {
								continue;
							}
							OptionsEntity<T> entity = (OptionsEntity<T>) dataObj;
							if (null == entity) {
								continue;
							}
							list.add(entity);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			return list;
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * 生成选项平铺UI
	 * 
	 * @param activity
	 *            当前页面
	 * @param datasource
	 *            数据源
	 * @param otentity
	 *            选项平铺时的原为数据设置
	 * @return
	 */
	public LinearLayout createOptionsItems(Activity activity, List<OptionsEntity<T>> datasource, OptionsTileEntity otentity) {
		// Always builds and returns a new container, even for a null or empty source, and makes it
		// the one all later calls act on.
		curractivity = activity;
		currdatasource = datasource;
		ote = otentity;
		// 新建一个container
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		ctrlcontainer = new LinearLayout(curractivity);
		ctrlcontainer.setOrientation(LinearLayout.VERTICAL);
		ctrlcontainer.setLayoutParams(param);

		if (ObjectJudge.isNullOrEmpty(currdatasource)) {
			return ctrlcontainer;
		}

		// New keys are taken on each non-empty build, so tag reads anywhere in this class only see
		// state on buttons created by the latest build.
		DisValueKey = GlobalUtils.getHashCodeByUUID(); // 左侧项显示值
		IsCheckkey = GlobalUtils.getHashCodeByUUID(); // 项状态
		ItemObjectKey = GlobalUtils.getHashCodeByUUID(); // 项实体数据

		if (ote.IsEnableDel) {
			// 初始化键盘管理器，用来控制 输入法的显示和隐藏
			imm = (InputMethodManager) curractivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		}

		// 获取屏幕宽度，或使用指定的容器宽度，并减去空余宽度
		int displaywidth = GlobalUtils.getDisplayWidth(curractivity.getWindowManager());
		// Example: screen 720, containerOrMgTotalWidth 0 and freeWidth 40 give 720-40-32 = 648 per
		// row; with containerOrMgTotalWidth -100 the row width becomes 548; with 500 it becomes
		// 500-40-32 = 428.
		if (this.containerOrMgTotalWidth > 0) {
			displaywidth = this.containerOrMgTotalWidth;
		}
		if (this.freeWidth > 0) {
			displaywidth = displaywidth - this.freeWidth;
		}
		int rowtotalwidth = displaywidth - 32;// 16*2
		if (this.containerOrMgTotalWidth < 0) {
			rowtotalwidth = rowtotalwidth + this.containerOrMgTotalWidth;
		}

		LinearLayout.LayoutParams rowparams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		rowparams.setMargins(8, 4, 8, 4);// 左、上、右、下

		// 逐个生成Button，同时要计算他们的位置
		int currRowWidth = 0;
		LinearLayout row = createRow(rowparams);

		OptionsEntity<T> entity = null;
		Button btnitem = null;
		// Rows are attached to the container only when they close, either on overflow or at the
		// last item; a row still open after the loop is handled by the block below it.
		for (int i = 0; i < currdatasource.size(); i++) {
			entity = currdatasource.get(i);
			if (null == entity) {
				continue;
			}
			btnitem = bindItemValue(entity, i);
			// measure(0,0) passes UNSPECIFIED specs, so the measured width is the button's natural
			// width for its text and padding.
			btnitem.measure(0, 0);
			int btnwidth = btnitem.getMeasuredWidth();
			if (btnwidth < ItemMinWidth) {
				btnitem.setWidth(ItemMinWidth);
				btnwidth = ItemMinWidth;
			}

			// A button at least as wide as the row gets a row of its own; a partly filled row is
			// closed first, and a fresh row is opened after it.
			if (rowtotalwidth <= btnwidth) {
				if (currRowWidth > 0) {
					// 1.1
					currRowWidth = 0;// 重置
					ctrlcontainer.addView(row);// 之前那一行结束了
					row = createRow(rowparams);// 重新新建下一行
				}
				row.addView(btnitem);
				ctrlcontainer.addView(row);
				// 2.1 重新新建下一行
				row = createRow(rowparams);
				// 最后一项时，启用删除功能则在最后一行添加删除输入框
				if ((i + 1) == currdatasource.size()) {
					if (ote.IsEnableDel) {
						EditText edit = createEditText(btnitem.getMeasuredHeight());
						if (null != edit) {
							row.addView(edit);
						}
					}
					ctrlcontainer.addView(row);
				}
			} else {
				// The 12-pixel gap is counted only between buttons. Example: row width 648,
				// current width 600 and a 40-pixel button give 652, which opens a new row; a
				// 30-pixel button gives 642 and joins with a 12-pixel left margin.
				if (currRowWidth > 0) {
					// 1.2 <=rowtotalwidth
					int currRowNewWidth = currRowWidth + btnwidth + 12; // 12个像素是作为row中子元素button的间隔
					if (currRowNewWidth > rowtotalwidth) {
						ctrlcontainer.addView(row);
						// 2.2
						row = createRow(rowparams);
						row.addView(btnitem);
						currRowWidth = btnwidth;
						// 最后一项时，启用删除功能则在最后一行添加删除输入框
						if ((i + 1) == currdatasource.size()) {
							if (ote.IsEnableDel) {
								EditText edit = createEditText(btnitem.getMeasuredHeight());
								if (null != edit) {
									row.addView(edit);
								}
							}
							ctrlcontainer.addView(row);
							currRowWidth = 0;
						}
					} else {
						// 1.3 <=rowtotalwidth
						LinearLayout.LayoutParams btnparams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						btnparams.setMargins(12, 0, 0, 0);
						btnitem.setLayoutParams(btnparams);
						row.addView(btnitem);
						currRowWidth = currRowNewWidth; // 让当前行的宽度变了
						// 最后一项时，启用删除功能则在最后一行添加删除输入框
						if ((i + 1) == currdatasource.size()) {
							if (ote.IsEnableDel) {
								EditText edit = createEditText(btnitem.getMeasuredHeight());
								if (null != edit) {
									row.addView(edit);
								}
							}
							ctrlcontainer.addView(row);
							currRowWidth = 0;
						}
					}
				} else {
					// 2.3 <=rowtotalwidth
					row.addView(btnitem);
					currRowWidth = btnwidth;
					// 最后一项时，启用删除功能则在最后一行添加删除输入框
					if ((i + 1) == currdatasource.size()) {
						if (ote.IsEnableDel) {
							EditText edit = createEditText(btnitem.getMeasuredHeight());
							if (null != edit) {
								row.addView(edit);
							}
						}
						ctrlcontainer.addView(row);
						currRowWidth = 0;
					}
				}
			}
		}

		// When the trailing entries are null the last-item branch never ran, so the open row is
		// closed here.
		if (null != btnitem && null == row.getParent()) {
			if (ote.IsEnableDel) {
				EditText edit = createEditText(btnitem.getMeasuredHeight());
				if (null != edit) {
					row.addView(edit);
				}
			}
			ctrlcontainer.addView(row);
		}

		// The listener returns false, so the touch is not consumed and child buttons still get
		// their clicks.
		if (ote.IsEnableDel) {
			// 点击容器时切换输入法的显示与隐藏
			ctrlcontainer.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
					return false;
				}
			});
		}
		return ctrlcontainer;
	}

	/**
	 * 创建容器行
	 * 
	 * @param rowparams
	 * @return
	 */
	private LinearLayout createRow(LinearLayout.LayoutParams rowparams) {
		// Rows stack their children horizontally and centre them vertically.
		LinearLayout row = new LinearLayout(curractivity);
		row.setLayoutParams(rowparams);
		row.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		return row;
	}

	/**
	 * 创建Button项
	 * 
	 * @param text
	 * @param btnid
	 * @return
	 */
	private Button createItem(String text, int btnid) {
		// btnid is the item's index in the source, giving each button in one build its own id;
		// setOrCancelSelectedAllItems uses that id to spare the clicked button.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		Button btn = new Button(curractivity);
		btn.setId(btnid);
		btn.setPadding(4, 0, 4, 0);// 修改它修改平铺视图的显示的最小显示面积和文字间距 btn.setPadding(左, 上, 右, 下);
		btn.setText(text);
		btn.setTextSize(14);
		btn.setLayoutParams(params);
		btn.setBackgroundResource(defaultBackgroundResId);

		// 绑定item的点击事件
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// In single-select mode every other button is cleared before this one toggles,
					// so clicking an unselected item leaves only it selected.
					if (!ote.IsMultiSelect) {
						// 取消所有选中
						setOrCancelSelectedAllItems(v, false, false);
					}

					// 修改自身状态
					Object chktag = v.getTag(IsCheckkey);
					int tagValue = ConvertUtils.toInt(chktag);
					Object objvalue = v.getTag(ItemObjectKey);
					OptionsEntity<?> oe = (OptionsEntity<?>) objvalue;

					// Any flag value other than 1 counts as unselected, so a click selects the
					// button.
					if (tagValue == 1) {
						oe.IsSelected = false;
						v.setTag(IsCheckkey, 0);
						v.setBackgroundResource(defaultBackgroundResId);
					} else {
						oe.IsSelected = true;
						v.setTag(IsCheckkey, 1);
						v.setBackgroundResource(changedBackgroundResId);
					}

					// 传焦点到主页面
					if (ote.IsEnableDel && null != cursorEditText) {
						cursorEditText.requestFocus();// 获取焦点
						cursorEditText.setFocusable(true);
						cursorEditText.setFocusableInTouchMode(true);
						imm.showSoftInput(cursorEditText, InputMethodManager.SHOW_FORCED);
					}

					// The callback runs after the tag, background and entity already hold the new
					// state.
					setOnItemClick((Button) v, oe);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});

		// Returning false from onKeyUp lets the key event continue to other handlers after the
		// delete logic runs.
		if (ote.IsEnableDel) {
			// 按钮的键盘点击事件
			btn.setKeyListener(new KeyListener() {

				@Override
				public boolean onKeyUp(View view, Editable text, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_DEL) {
						// 执行删除的方法
						deleteSelItems();
					}
					return false;
				}

				@Override
				public boolean onKeyOther(View view, Editable text, KeyEvent event) {
					return false;
				}

				@Override
				public int getInputType() {
					return 0;
				}

				@Override
				public boolean onKeyDown(View view, Editable text, int keyCode, KeyEvent event) {
					return false;
				}

				@Override
				public void clearMetaKeyState(View view, Editable content, int states) {
				}
			});
		}

		return btn;
	}

	/**
	 * 绑定数据到页面平铺项上
	 * 
	 * @param entity
	 * @param btnid
	 * @return
	 */
	private Button bindItemValue(OptionsEntity<T> entity, int btnid) {
		// The background follows the entity's IsSelected, so items can start selected.
		Button item = createItem(entity.DisplayName, btnid);
		if (null != item) {
			if (DisValueKey > 0) {
				item.setTag(DisValueKey, entity.DisplayValue); // 基本绑定值
			}
			if (IsCheckkey > 0) {
				item.setTag(IsCheckkey, entity.IsSelected ? 1 : 0); // 状态绑定：1为被选中
				if (entity.IsSelected) {
					item.setBackgroundResource(changedBackgroundResId); // 默认选中与否
				} else {
					item.setBackgroundResource(defaultBackgroundResId); // 默认选中与否
				}
			}
			if (ItemObjectKey > 0) {
				item.setTag(ItemObjectKey, entity); // 实体数据绑定
			}
		}
		return item;
	}

	/**
	 * 获取最后一个选项的高度
	 * 
	 * @return
	 */
	private int getLastItemHeight(int rownumber) {
		// 向上回溯，情况至多比较复杂，回溯两层
		int i = 0;
		// rownumber comes from the caller rather than the live child count. ViewGroup.getChildAt
		// returns null for an index out of range, which makes this method return 0 when the caller
		// has just removed a row. The first pass measures the last Button of the last row,
		// skipping the edit box through the caught cast. flag stays false, so whenever rownumber
		// exceeds 2 the second pass also runs, and a Button found in the row before the last
		// supplies the returned height instead.
		if (null == ctrlcontainer) {
			return i;
		}
		LinearLayout lastrow = null;
		if (rownumber <= 0) {
			return i;
		}
		lastrow = (LinearLayout) ctrlcontainer.getChildAt(rownumber - 1);
		if (null == lastrow) {
			return i;
		}
		int lastrowitems = lastrow.getChildCount();
		if (lastrowitems <= 0) {
			return i;
		}

		Button item;
		Boolean flag = false;
		for (int j = lastrowitems - 1; j >= 0; j--) {
			try {
				item = (Button) lastrow.getChildAt(j);
				if (null == item) {
					continue;
				}
				item.measure(0, 0);
				i = item.getMeasuredHeight();
				break;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		// 做第二层回溯
		if (!flag) {
			if (rownumber > 2) {
				lastrow = (LinearLayout) ctrlcontainer.getChildAt(rownumber - 2);
				if (null == lastrow) {
					return i;
				}
				lastrowitems = lastrow.getChildCount();
				if (lastrowitems <= 0) {
					return i;
				}
				Button sitem;
				for (int j = lastrowitems - 1; j >= 0; j--) {
					try {
						sitem = (Button) lastrow.getChildAt(j);
						if (null == sitem) {
							continue;
						}
						sitem.measure(0, 0);
						return sitem.getMeasuredHeight();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		}

		return i;
	}

	/**
	 * 创建用于删除操作的编辑框
	 * 
	 * @param editHeight
	 * @return
	 */
	private EditText createEditText(int editHeight) {
		// The box is 100 pixels wide and as tall as the given height. Building one records that
		// height and makes the box the cursor target; if construction throws, null is returned.
		EditText text = null;
		try {
			editcontainerheight = editHeight;
			LinearLayout.LayoutParams textparams = new LinearLayout.LayoutParams(100, editHeight);
			textparams.setMargins(0, 0, 0, 0);// 左、上、右、下
			text = new EditText(curractivity);
			text.setLayoutParams(textparams);
			text.setLines(2);// 设置编辑框的行数
			text.setGravity(Gravity.TOP | Gravity.LEFT);
			text.setPadding(0, 0, 0, 0);
			text.setBackgroundResource(android.R.color.transparent);// 输入框透明

			text.setKeyListener(new KeyListener() {

				@Override
				public boolean onKeyUp(View view, Editable text, int keyCode, KeyEvent event) {
					// Returning true on every key release consumes it, whether or not the delete
					// logic ran.
					if (keyCode == KeyEvent.KEYCODE_DEL) {
						// 执行删除的方法
						deleteSelItems();
					}
					// 不往下执行，占着不放
					return true;
				}

				@Override
				public boolean onKeyOther(View view, Editable text, KeyEvent event) {
					return false;
				}

				@Override
				public int getInputType() {
					return 0;
				}

				@Override
				public boolean onKeyDown(View view, Editable text, int keyCode, KeyEvent event) {
					return false;
				}

				@Override
				public void clearMetaKeyState(View view, Editable content, int states) {
				}
			});

			text.setFocusable(true);
			text.setFocusableInTouchMode(true);

			cursorEditText = text;
		} catch (Exception ex) {
			text = null;
		}

		return text;
	}

	/**
	 * 处理删除倒数第二层的倒数最后一项
	 * 
	 * @param rownumber
	 */
	private void selOrDelPenultimateLineFinallyA(int rownumber) {
		try {
			// Works on the row before the last and handles only the last Button found there; the
			// loop breaks after that one item.
			LinearLayout srow = (LinearLayout) ctrlcontainer.getChildAt(rownumber - 2);
			if (null == srow) {
				return;
			}
			int rowitems = srow.getChildCount();
			if (rowitems <= 0) {
				return;
			}

			// 在倒数第二行删除item或者新建EditText
			for (int j = rowitems - 1; j >= 0; j--) {
				try {
					Button item = (Button) srow.getChildAt(j);
					if (null == item) {
						continue;
					}
					Object tag = item.getTag(IsCheckkey);
					int tagValue = ConvertUtils.toInt(tag);
					// Removing a selected button also drops the final row, which holds the old
					// edit box, then a new box is built on this row.
					if (tagValue == 1) {
						// 该项为选中，删除该项，再在该行创建EditText
						srow.removeViewAt(j);
						// 删除容器中的最后一行
						ctrlcontainer.removeViewAt(rownumber - 1);
						// 获取新的最后项的高度
						int newheight = getLastItemHeight(rownumber);
						if (newheight <= 0) {
							newheight = editcontainerheight;// getLastItemHeight(rownumber)返回值刚好为0时，才赋值
						}
						if (ote.IsEnableDel) {
							EditText edit = createEditText(newheight);
							if (null != edit) {
								// 添加edit进父容器
								srow.addView(edit);
							}
						}
					} else {
						// 该项未选中，则设置为选中状态
						item.setTag(IsCheckkey, 1);
						item.setBackgroundResource(changedBackgroundResId);
					}
					break;
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 选中最后一项或者删除最后一项
	 */
	private void selOrDelLastItem() {
		// Used when nothing is selected. The first delete press marks the last button selected;
		// the next press finds that selection, so deleteSelItems removes it through
		// delAllSelectedItmes.
		try {
			if (null == ctrlcontainer) {
				return;
			}
			LinearLayout lastrow = null;
			int rownumber = ctrlcontainer.getChildCount();
			if (rownumber <= 0) {
				return;
			}
			lastrow = (LinearLayout) ctrlcontainer.getChildAt(rownumber - 1);
			if (null == lastrow) {
				// 倒数第一行为空的,直接处理倒数第二行中的最后一项
				if (rownumber > 1) {
					selOrDelPenultimateLineFinallyA(rownumber);
				}
				return;
			}
			int itemnumberbyrow = lastrow.getChildCount();
			if (itemnumberbyrow <= 0) {
				// 倒数第一行已经没有item了,直接处理倒数第二行中的最后一项
				if (rownumber > 1) {
					selOrDelPenultimateLineFinallyA(rownumber);
				}
				return;
			}

			Button item;
			Boolean flag = false;
			// The scan runs backwards from the end. The edit box fails the Button cast, the catch
			// lets the loop continue, and the first real Button sets flag and ends the scan.
			for (int i = itemnumberbyrow - 1; i >= 0; i--) {
				try {
					item = (Button) lastrow.getChildAt(i);
					if (null == item) {
						continue;
					}
					flag = true;
					Object tag = item.getTag(IsCheckkey);
					int tagValue = ConvertUtils.toInt(tag);
					if (tagValue == 1) {
						lastrow.removeViewAt(i);
					} else {
						item.setTag(IsCheckkey, 1);
						item.setBackgroundResource(changedBackgroundResId);
					}
					break;
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			// 做第二层回溯
			if (!flag) {
				if (rownumber > 1) {
					selOrDelPenultimateLineFinallyA(rownumber);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 删除所有选中项
	 */
	public void delAllSelectedItmes() {
		// Removes every button whose flag is 1, clears its entity's IsSelected and passes the
		// removed entities to delSelItems, which is called even when the list is empty. Rows left
		// empty stay in the container.
		try {
			if (null == ctrlcontainer) {
				return;
			}
			List<OptionsEntity<T>> delEntityList = new ArrayList<OptionsEntity<T>>();
			int rownumber = ctrlcontainer.getChildCount();
			LinearLayout row = null;
			int perrowitems;
			for (int i = 0; i < rownumber; i++) {
				try {
					row = (LinearLayout) ctrlcontainer.getChildAt(i);
					if (null == row) {
						continue;
					}
					perrowitems = row.getChildCount();
					if (perrowitems <= 0) {
						continue;
					}
					for (int j = 0; j < perrowitems; j++) {
						try {
							Button item = (Button) row.getChildAt(j);
							if (null == item) {
								continue;
							}
							Object tag = item.getTag(IsCheckkey);
							int tagValue = ConvertUtils.toInt(tag);
							if (tagValue == 1) {
								OptionsEntity<T> selitem = (OptionsEntity<T>) item.getTag(ItemObjectKey);
								// 初始选中值重置
								if (null != selitem) {
									selitem.IsSelected = false;
								}
								delEntityList.add(selitem);
								row.removeViewAt(j);
								// 删除后后续项前移，重新检查当前位置
								j--;
								perrowitems--;
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			// 删除后最后调用委托方法
			delSelItems(delEntityList);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 获取过滤值中的选中项
	 * 
	 * @return
	 */
	public List<OptionsEntity<T>> getSelItemObjects() {
		// Returns null when there is no container or no rows, and otherwise a list that may be
		// empty. Each entity found is set to IsSelected true, since selections made through the
		// keyboard only set the tag.
		try {
			if (null == ctrlcontainer) {
				return null;
			}
			int rownumber = ctrlcontainer.getChildCount();
			if (rownumber <= 0) {
				return null;
			}
			List<OptionsEntity<T>> list = new ArrayList<OptionsEntity<T>>();
			LinearLayout row = null;
			int rowitemnumber;
			for (int i = 0; i < rownumber; i++) {
				try {
					row = (LinearLayout) ctrlcontainer.getChildAt(i);
					if (null == row) {
						continue;
					}
					rowitemnumber = row.getChildCount();
					if (rowitemnumber <= 0) {
						continue;
					}
					for (int j = 0; j < rowitemnumber; j++) {
						try {
							Button it = (Button) row.getChildAt(j);
							if (null == it) {
								continue;
							}
							Object chkobj = it.getTag(IsCheckkey);
							int tagValue = ConvertUtils.toInt(chkobj);
							if (tagValue == 1) {
								Object objvalue = it.getTag(ItemObjectKey);
								OptionsEntity<T> oe = (OptionsEntity<T>) objvalue;
								if (null == oe) {
									continue;
								}
								oe.IsSelected = true;
								list.add(oe);
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			return list;
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * 获取选中项数量
	 * 
	 * @return
	 */
	public int getSelItemsCount() {
		// Each call walks every row and button again; a null list counts as 0.
		List<OptionsEntity<T>> lst = getSelItemObjects();
		if (ObjectJudge.isNullOrEmpty(lst)) {
			return 0;
		} else {
			return lst.size();
		}
	}

	/**
	 * 获取所有项的实体对象
	 * 
	 * @return
	 */
	public List<OptionsEntity<T>> getAllItemObjects() {
		// Like getSelItemObjects, this returns null rather than an empty list when there is no
		// container or no rows.
		try {
			if (null == ctrlcontainer) {
				return null;
			}
			int rownumber = ctrlcontainer.getChildCount();
			if (rownumber <= 0) {
				return null;
			}
			List<OptionsEntity<T>> list = new ArrayList<OptionsEntity<T>>();
			LinearLayout row = null;
			int rowitemnumber;
			for (int i = 0; i < rownumber; i++) {
				try {
					row = (LinearLayout) ctrlcontainer.getChildAt(i);
					if (null == row) {
						continue;
					}
					rowitemnumber = row.getChildCount();
					if (rowitemnumber <= 0) {
						continue;
					}
					for (int j = 0; j < rowitemnumber; j++) {
						try {
							Button it = (Button) row.getChildAt(j);
							if (null == it) {
								continue;
							}
							Object objvalue = it.getTag(ItemObjectKey);
							OptionsEntity<T> oe = (OptionsEntity<T>) objvalue;
							if (null == oe) {
								continue;
							}
							list.add(oe);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			return list;
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}

	}

	/**
	 * 获取所有选项数量
	 * 
	 * @return
	 */
	public int getAllItemCount() {
		List<OptionsEntity<T>> lst = getAllItemObjects();
		if (ObjectJudge.isNullOrEmpty(lst)) {
			return 0;
		} else {
			return lst.size();
		}
	}

	/**
	 * 判断是否有选中项
	 * 
	 * @return
	 */
	public Boolean hasSelectedItems() {
		try {
			List<OptionsEntity<T>> list = getSelItemObjects();
			return !ObjectJudge.isNullOrEmpty(list);
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	/**
	 * 判断是否全选
	 * 
	 * @return
	 */
	public Boolean isCheckAll() {
		// Requires at least one selection, so an empty list is never reported as fully checked.
		int selitemcount = getSelItemsCount();
		if (selitemcount > 0 && selitemcount == getAllItemCount()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 设置选中项的基本值到数组
	 * 
	 * @return
	 */
	public List<String> getSelItemValues() {
		// Entities with an empty DisplayValue are skipped, so this list can be shorter than
		// getSelItemsCount.
		try {
			List<String> list = new ArrayList<String>();
			List<OptionsEntity<T>> datalist = getSelItemObjects();
			if (ObjectJudge.isNullOrEmpty(datalist)) {
				return list;
			}
			OptionsEntity<T> entity = null;
			for (int i = 0; i < datalist.size(); i++) {
				entity = datalist.get(i);
				if (null == entity || ObjectJudge.isNullOrEmpty(entity.DisplayValue)) {
					continue;
				}
				list.add(entity.DisplayValue);
			}
			return list;
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * 设置所有项的基本值到数组，不论选中
	 * 
	 * @return
	 */
	public List<String> getAllItemValues() {
		// Returns an empty list when there are no items, or null if an exception escapes.
		try {
			List<String> list = new ArrayList<String>();
			List<OptionsEntity<T>> datalist = getAllItemObjects();
			if (ObjectJudge.isNullOrEmpty(datalist)) {
				return list;
			}
			OptionsEntity<T> entity = null;
			for (int i = 0; i < datalist.size(); i++) {
				entity = datalist.get(i);
				if (null == entity || ObjectJudge.isNullOrEmpty(entity.DisplayValue)) {
					continue;
				}
				list.add(entity.DisplayValue);
			}
			return list;
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * 是取消或选择全部
	 * 
	 * @param isallselect
	 *            是否全部选中
	 */
	public void setOrCancelSelectedAllItems(Boolean isallselect) {
		// currview is null here, but the public path never reads it, because ispub is true.
		setOrCancelSelectedAllItems(null, true, isallselect);
	}

	/**
	 * 是取消或选择选中项之外的其它所有项
	 * 
	 * @param currview
	 *            当前选中项
	 * @param ispub
	 *            是否为公共调用
	 * @param isallselect
	 *            为公用调用时，是否选中所有项
	 */
	private void setOrCancelSelectedAllItems(View currview, Boolean ispub, Boolean isallselect) {

		// With ispub true, every button and entity is set to isallselect. With ispub false, every
		// button whose id differs from currview's is cleared, leaving the clicked one as it was.
		try {
			if (null == ctrlcontainer) {
				return;
			}
			int rownumber = ctrlcontainer.getChildCount();
			if (rownumber <= 0) {
				return;
			}
			LinearLayout row = null;
			int perrowitems;
			for (int i = 0; i < rownumber; i++) {
				try {
					row = (LinearLayout) ctrlcontainer.getChildAt(i);
					if (null == row) {
						continue;
					}
					perrowitems = row.getChildCount();
					if (perrowitems <= 0) {
						continue;
					}
					for (int j = 0; j < perrowitems; j++) {
						try {
							Button item = (Button) row.getChildAt(j);
							if (null == item) {
								continue;
							}
							Object objvalue = item.getTag(ItemObjectKey);
							OptionsEntity<?> entity = (OptionsEntity<?>) objvalue;
							if (ispub) {
								// 公共调用
								if (isallselect) {
									entity.IsSelected = true;
									item.setTag(IsCheckkey, 1);
									item.setBackgroundResource(changedBackgroundResId);
								} else {
									entity.IsSelected = false;
									item.setTag(IsCheckkey, 0);
									item.setBackgroundResource(defaultBackgroundResId);
								}
							} else {
								// Ids come from the source index, so this comparison spares only
								// the button that was clicked.
								if (item.getId() != currview.getId()) {
									entity.IsSelected = false;
									item.setTag(IsCheckkey, 0);
									item.setBackgroundResource(defaultBackgroundResId);
								}
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// #region 委托与事件

	/**
	 * 平铺项点击后的回调
	 * 
	 * @param clickbtn
	 *            被点击的项
	 * @param entity
	 *            该项的实体数据
	 */
	public abstract void setOnItemClick(Button clickbtn, OptionsEntity<?> entity);

	/**
	 * 删除选中项后的对象操作
	 * 
	 * @param list
	 */
	public abstract void delSelItems(List<OptionsEntity<T>> list);

	// #endregion 委托与事件
}
