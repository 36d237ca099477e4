/*
 * Shows a dialog with a single-choice radio list inflated from the "radiobuttonlist" layout and
 * reports choices to a subclass. The constructor first turns optional string rows into
 * ComponentsEntity items. It then sizes the window and wires the confirm button, and finally fills
 * the RadioGroup with one button per item, separated by thin lines. Every change of selection
 * calls checkedChangeListener. Pressing confirm passes the checked button, if any, to
 * confirmListener and dismisses the dialog.
 */
package android.slcore.msgbox;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.slcore.GlobalUtils;
import android.slcore.ObjectJudge;
import android.slcore.entitys.ComponentsEntity;
import android.slcore.entitys.RadioListBoxEntity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public abstract class RadioListBox extends Dialog implements View.OnClickListener {

	/**
	 * Both ids stay 0 until confirmOptor finds the confirm button. onClick reacts only when the
	 * clicked view's id equals confirmid.
	 */
	private int groupid = 0;
	private int confirmid = 0;

	public RadioListBox(RadioListBoxEntity entity) {
		super(entity.context);
		try {
			// 构造数据源
			ArrayList<ComponentsEntity> list = new ArrayList<ComponentsEntity>();
			// Each row of dataStringList must hold at least two strings, the value at index 0 and
			// the display name at index 1. The built list replaces entity.dataArrayList. A shorter
			// row throws, and the outer catch prints the error and skips the remaining setup.
			if (!ObjectJudge.isNullOrEmpty(entity.dataStringList)) {
				for (int i = 0; i < entity.dataStringList.length; i++) {
					ComponentsEntity ce = new ComponentsEntity();
					ce.DisplayValue = entity.dataStringList[i][0];
					ce.DisplayName = entity.dataStringList[i][1];
					list.add(ce);
				}
				entity.dataArrayList = list;
			}
			// The order matters: instanceConfig sets the content view, and both createRadioList
			// and the background lookup find their views in that inflated layout.
			instanceConfig(entity);
			createRadioList(entity);
			if (entity.btnBgResId > 0) {
				// 自定义样式
				Button confirmbtn = (Button) findViewById(entity.confirmBtnId);
				if (confirmbtn != null) {
					confirmbtn.setBackgroundResource(entity.btnBgResId);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void createRadioList(RadioListBoxEntity entity) {
		RadioGroup group = (RadioGroup) findViewById(entity.radioListContainerId);
		if (group != null) {
			if (!ObjectJudge.isNullOrEmpty(entity.dataArrayList)) {
				int num = 0;
				int total = entity.dataArrayList.size();
				for (ComponentsEntity ceitem : entity.dataArrayList) {
					num++;
					if (entity != null) {
						group.addView(createRadioButton(entity, ceitem));
						// A 2px separator goes between items only, with none after the last one.
						if (num < total) {
							group.addView(createBaseLine(entity.context));
						}
					}
				}
			}
			// The listener is attached after the buttons are added, so buttons pre-checked through
			// IsSelected don't trigger checkedChangeListener.
			group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					RadioButton chkbtn = (RadioButton) group
							.findViewById(checkedId);
					if (chkbtn != null) {
						// Concatenating with an empty string turns a null tag into the text
						// "null".
						String displayvalue = "" + chkbtn.getTag();
						String displayname = "" + chkbtn.getText();
						checkedChangeListener(chkbtn, displayvalue, displayname);
					}
				}
			});
		}
	}

	private void instanceConfig(RadioListBoxEntity entity) {
		try {
			// requestWindowFeature has to run before setContentView, so it comes first.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			int currwidth = 280;
			int currheight = 200;
			// Width and height have floors of 280 and 200 dp, and 40 dp is then added to the
			// height. For width 300, height 150 and density 2, the window becomes 600 × 480 px.
			if (entity.width > currwidth)
				currwidth = entity.width;
			if (entity.height > currheight)
				currheight = entity.height;
			
			setContentView(GlobalUtils.getLayoutResIDByName(entity.context,
					"radiobuttonlist"));

			Window win = getWindow();
			android.view.WindowManager.LayoutParams params = win
					.getAttributes();
			float density = GlobalUtils.getDensity(entity.context);
			params.width = (int) (currwidth * density);
			params.height = (int) ((currheight + 40) * density);
			params.gravity = Gravity.CENTER;
			win.setAttributes(params);
			win.setBackgroundDrawableResource(android.R.color.transparent);

			confirmOptor(entity);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private RadioButton createRadioButton(RadioListBoxEntity rlbentity,
			ComponentsEntity comentity) {
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		RadioButton btn = new RadioButton(rlbentity.context);
		btn.setPadding(0, 10, 0, 0);
		btn.setGravity(Gravity.RIGHT);
		// A generated id lets the RadioGroup track the checked button and report it by id.
		btn.setId(GlobalUtils.getHashCodeByUUID());
		btn.setLayoutParams(param);
		btn.setButtonDrawable(rlbentity.radioResId);
		btn.setTag(comentity.DisplayValue);
		btn.setText(comentity.DisplayName);
		if (comentity.IsSelected)
			btn.setChecked(true);
		btn.setTextColor(Color.rgb(31, 31, 31));
		return btn;
	}

	private View createBaseLine(Context context) {
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				2);
		View v = new View(context);
		v.setLayoutParams(param);
		v.setBackgroundColor(Color.rgb(185, 185, 185));
		return v;
	}

	private void confirmOptor(RadioListBoxEntity rlbentity) {
		final Button btn = (Button) findViewById(rlbentity.confirmBtnId);
		if (btn != null) {
			confirmid = rlbentity.confirmBtnId;
			groupid = rlbentity.radioListContainerId;
			btn.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == confirmid) {
			RadioGroup group = (RadioGroup) findViewById(groupid);
			if (group != null) {
				// With nothing checked the id is -1, so findViewById returns null. confirmListener
				// is then skipped, but the dialog is still dismissed.
				int selId = group.getCheckedRadioButtonId();
				RadioButton chkbtn = (RadioButton) group.findViewById(selId);
				if (chkbtn != null) {
					String displayvalue = "" + chkbtn.getTag();
					String displayname = "" + chkbtn.getText();
					confirmListener(chkbtn, displayvalue, displayname);
				}
			}
			dismiss();
		}
	}

	protected abstract void checkedChangeListener(RadioButton chkbtn,
			String displayvalue, String displayname);

	protected abstract void confirmListener(RadioButton chkbtn,
			String displayvalue, String displayname);
}
