/*
 * Builds a message-box dialog entirely in code and reports which button was pressed to a subclass.
 * The constructor stores the MsgBoxEntity and sets a MsgBoxLayout as content. That layout reads
 * the entity for context, title, message, button set and background resources, and nests a
 * fixed-width container holding a title bar and a body with the message text and a button row.
 * Each button's id is its MsgBoxButtonEnum value. On click the id is mapped back to the enum,
 * passed to submitChangedListener, and the dialog is dismissed.
 */
package android.slcore.msgbox;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.slcore.GlobalUtils;
import android.slcore.ObjectJudge;
import android.slcore.entitys.MsgBoxEntity;
import android.slcore.enums.MsgBoxButtonEnum;
import android.slcore.enums.MsgBoxButtonsEnum;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Subclasses supply submitChangedListener, the only hook for reacting to a button press.
 */
public abstract class MsgBox extends Dialog {
	/**
	 * Each instance takes view ids from GlobalUtils.getHashCodeByUUID and sets them on the built
	 * views, so setMsgContent can find them again with findViewById.
	 */
	private int containerId = GlobalUtils.getHashCodeByUUID("msgboxcontainer");
	private int titleId = GlobalUtils.getHashCodeByUUID("msgtiptitle");
	private int msgId = GlobalUtils.getHashCodeByUUID("msgcontent");
	private int btnareaId = GlobalUtils.getHashCodeByUUID("btnarea");
	/**
	 * Field initializers run after the Dialog super constructor returns, so getContext() already
	 * holds the dialog's context here. 220dp is the width of the visible box.
	 */
	private int dialogwidth = GlobalUtils.dip2px(this.getContext(), 220);
	private MsgBoxEntity currmbent = new MsgBoxEntity();

	public MsgBox() {
		super(null);
	}

	public MsgBox(MsgBoxEntity entity) {
		super(entity.context, GlobalUtils.getResIDByName(entity.context,
				"style", "fulltransparent"));
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The entity must be stored before MsgBoxLayout is built, because that constructor reads
		// currmbent for the context, texts, button set and background resources.
		this.currmbent = entity;
		this.setContentView(new MsgBoxLayout());

		Window win = this.getWindow();
		if (win != null) {
			win.setWindowAnimations(GlobalUtils.getResIDByName(entity.context,
					"style", "dialog_animation_one"));
		}
	}

	/**
	 * Null or empty content leaves the current message unchanged. The text view is found by msgId,
	 * so this has an effect only once the constructor has set the layout.
	 */
	public void setMsgContent(String content) {
		if (!ObjectJudge.isNullOrEmpty(content)) {
			TextView tv = (TextView) this.findViewById(this.msgId);
			if (tv != null)
				tv.setText(content);
		}
	}

	/**
	 * Called on a button click with the clicked view and the enum looked up from its id. The
	 * dialog is dismissed right after this returns.
	 */
	protected abstract void submitChangedListener(View cuttentbtn,
			MsgBoxButtonEnum value);

	@SuppressLint("ViewConstructor")
	private class MsgBoxLayout extends LinearLayout {

		/**
		 * The tree is centered root, then the 220dp container, then the title, then a weighted
		 * body with the content text and the button row. An exception while building is printed,
		 * and only the views added so far remain.
		 */
		public MsgBoxLayout() {
			super(currmbent.context);
			try {
				LinearLayout.LayoutParams mainparam = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				this.setGravity(Gravity.CENTER);
				this.setOrientation(LinearLayout.VERTICAL);
				this.setLayoutParams(mainparam);

				LinearLayout container = createMsgBoxContainer(currmbent);
				container.addView(createTitleText(currmbent));
				// Height 0 with weight 1 lets the body take the space left under the title inside
				// the container.
				LayoutParams nottilellparam = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, 0);
				nottilellparam.weight = 1;
				LinearLayout ll = new LinearLayout(currmbent.context);
				ll.setLayoutParams(nottilellparam);
				ll.setBackgroundResource(currmbent.DialogBgResId);
				ll.setOrientation(LinearLayout.VERTICAL);
				ll.addView(createContentText(currmbent.context,
						currmbent.msg));
				LinearLayout btnarea = createBtnArea(currmbent.context);
				createMsgButtons(currmbent.context, btnarea,	currmbent.btnenum);
				ll.addView(btnarea);
				container.addView(ll);
				this.addView(container);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		private LinearLayout createMsgBoxContainer(MsgBoxEntity entity) {
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					dialogwidth, LayoutParams.WRAP_CONTENT);
			LinearLayout container = new LinearLayout(entity.context);
			container.setId(containerId);
			container.setOrientation(LinearLayout.VERTICAL);
			container.setLayoutParams(param);
			return container;
		}

		private TextView createTitleText(MsgBoxEntity entity) {
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			param.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
			TextView tvtitle = new TextView(entity.context);
			tvtitle.setId(titleId);
			int dp_10 = GlobalUtils.dip2px(this.getContext(), 10);
			tvtitle.setPadding(dp_10, dp_10, dp_10, dp_10);
			tvtitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			tvtitle.setTextColor(Color.WHITE);
			tvtitle.setText(entity.title);
			tvtitle.setLayoutParams(param);
			tvtitle.setBackgroundResource(currmbent.DialogTitleBgResId);
			return tvtitle;
		}

		private TextView createContentText(Context context, String msg) {
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, 0);
			param.weight = 1;
			TextView tvcontent = new TextView(context);
			tvcontent.setId(msgId);
			tvcontent.setGravity(Gravity.CENTER_VERTICAL);
			tvcontent.setTextColor(Color.BLACK);
			tvcontent.setLayoutParams(param);
			int dp_10 = GlobalUtils.dip2px(this.getContext(), 10);
			tvcontent.setPadding(dp_10, dp_10, dp_10, dp_10);
			tvcontent.setText(msg);
			tvcontent.setTextSize(15f);
			return tvcontent;
		}

		private LinearLayout createBtnArea(Context context) {
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			int dp_10 = GlobalUtils.dip2px(this.getContext(), 10);
			param.setMargins(dp_10, 0, dp_10, dp_10);
			LinearLayout btnarea = new LinearLayout(context);
			btnarea.setId(btnareaId);
			btnarea.setGravity(Gravity.CENTER_HORIZONTAL);
			btnarea.setOrientation(LinearLayout.HORIZONTAL);
			btnarea.setLayoutParams(param);
			return btnarea;
		}

		private Button createButton(Context context, int btnid,
				String btntext, int btnwidth, Boolean isplit) {
			// Null is returned if building the button throws before it is assigned.
			Button btnmode = null;
			try {
				int dp_10 = GlobalUtils.dip2px(this.getContext(), 10);
				// Only the first button of a pair gets a 10dp right margin, which forms the gap
				// between the two buttons.
				int mright = isplit ? dp_10 : 0;

				btnmode = new msgboxButton(context, btnwidth, mright);
				btnmode.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// An exception from the listener is logged, and the dialog is still
						// dismissed.
						try {
							Button currbtn = (Button) v;
							if (currbtn != null) {
								// Button ids equal MsgBoxButtonEnum values, as set in
								// createMsgButtons, so getEnumByValue turns the clicked id back
								// into its enum.
								submitChangedListener(
										v,
										MsgBoxButtonEnum.getEnumByValue(currbtn
												.getId()));
								MsgBox.this.dismiss();
							}
						} catch (Exception ex) {
							ex.printStackTrace();
							MsgBox.this.dismiss();
						}
					}
				});
				btnmode.setId(btnid);
				if (!ObjectJudge.isNullOrEmpty(btntext))
					btnmode.setText(btntext);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return btnmode;
		}

		private void createMsgButtons(Context context, LinearLayout btnarea,
				MsgBoxButtonsEnum btnenum) {
			if (context != null && btnarea != null) {
				btnarea.removeAllViews();
				// Measuring with 0 specs (unspecified) after removing all children gives the row's
				// own width. When that width minus 60 px is positive, it is split between two
				// buttons; for example 260 gives 200, so each button gets 100 px. Otherwise each
				// button is 90dp wide.
				btnarea.measure(0, 0);
				int btnwidth = GlobalUtils.dip2px(this.getContext(), 90);
				int btnwidth3 = btnarea.getMeasuredWidth() - 60;
				if (btnwidth3 > 0)
					btnwidth = btnwidth3 / 2;

				// Value 0 adds Yes and No, 1 adds Confirm and Cancel, and 2 adds a single
				// Determine button. Any other value adds no buttons.
				int btnidx = btnenum.getValue();
				switch (btnidx) {
				case 0:
					int btnyesid = MsgBoxButtonEnum.Yes.getValue();
					String btnyestext = MsgBoxButtonEnum.Yes.getDes();
					btnarea.addView(createButton(context, btnyesid, btnyestext,
							btnwidth, true));

					int btnnoid = MsgBoxButtonEnum.No.getValue();
					String btnnotext = MsgBoxButtonEnum.No.getDes();
					btnarea.addView(createButton(context, btnnoid, btnnotext,
							btnwidth, false));
					break;
				case 1:
					int btnconfirmid = MsgBoxButtonEnum.Confirm.getValue();
					String btnconfirmtext = MsgBoxButtonEnum.Confirm.getDes();
					btnarea.addView(createButton(context, btnconfirmid,
							btnconfirmtext, btnwidth, true));

					int btncancelid = MsgBoxButtonEnum.Cancel.getValue();
					String btncanceltext = MsgBoxButtonEnum.Cancel.getDes();
					btnarea.addView(createButton(context, btncancelid,
							btncanceltext, btnwidth, false));
					break;
				case 2:
					int btndetermineid = MsgBoxButtonEnum.Determine.getValue();
					String btndeterminetext = MsgBoxButtonEnum.Determine
							.getDes();
					btnarea.addView(createButton(context, btndetermineid,
							btndeterminetext,
							btnwidth3 > 0 ? btnwidth3 : 0, false));
					break;
				}
			}
		}

		@SuppressLint("ViewConstructor")
		private class msgboxButton extends Button {
			public msgboxButton(Context context, int btnwidth, int mright) {
				super(context);
				// Each button is 30dp high, and weight 1 makes the buttons in a row share its free
				// width.
				int dp_20 = GlobalUtils.dip2px(this.getContext(), 30);
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
						btnwidth, dp_20);
				param.weight = 1;
				if (mright > 0) {
					param.setMargins(0, 0, mright, 0);
				}
				setGravity(Gravity.CENTER);
				setTextColor(Color.BLACK);
				setBackgroundResource(currmbent.DialogBtnBgStyleResId);
				setTextSize(14f);
				setPadding(0, 0, 0, 0);
				setLayoutParams(param);
			}
		}
	}
}
