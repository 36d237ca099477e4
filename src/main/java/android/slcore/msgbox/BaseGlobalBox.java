/*
 * An activity that shows a message box built entirely in code from static fields the caller sets
 * before starting it. gpeent supplies the theme, animation, backgrounds, title and which button
 * set to show; currcontentview is the body; currcontext creates every view and converts dp; and
 * msgCallback receives the pressed button. onCreate builds MsgBoxLayout (title, body and an empty
 * button area), finds the button area by its id and fills it through createMsgButtons. A button
 * press reports its MsgBoxButtonEnum to the callback and closes the box when isfinishmsgbox is
 * true. The back key is swallowed, so in this class the buttons are the only way the box closes.
 */
package android.slcore.msgbox;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.slcore.GlobalUtils;
import android.slcore.entitys.GlobalPanelEntity;
import android.slcore.enums.MsgBoxButtonEnum;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BaseGlobalBox extends Activity {

    /**
     * Read during onCreate, so changing it afterwards does not alter a box already shown.
     */
    public static GlobalPanelEntity gpeent = new GlobalPanelEntity();
    /**
     * Added as a child of the body layout, so it must not already have a parent. Otherwise
     * Android's addView throws, and the catch in MsgBoxLayout leaves the layout half built.
     */
    public static View currcontentview = null;
    /**
     * When false, a button press only runs the callback and leaves the box open.
     */
    public static Boolean isfinishmsgbox = true;
    /**
     * Every view and every dp conversion here uses this context rather than the activity, so it
     * must be set before the activity starts.
     */
    public static Context currcontext = null;
    /**
     * Static, so one callback serves whichever box is shown and stays set until it is replaced.
     */
    private static IMsgBoxCallback msgCallback = null;

    /**
     * The ids let onCreate find the button area after setContentView. containerId and titleId are
     * set on their views but not looked up here.
     */
    private int containerId = GlobalUtils.getHashCodeByUUID("msgboxcontainer");
    private int titleId = GlobalUtils.getHashCodeByUUID("msgtiptitle");
    private int btnareaId = GlobalUtils.getHashCodeByUUID("btnarea");

    /**
     * onCreate overwrites this with 270 dp in pixels before createMsgBoxContainer reads it, so 420
     * applies only until then.
     */
    private int dialogwidth = 420;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, so it and the theme are
        // applied first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setTheme(gpeent.ThemeStyleResId);
        dialogwidth = GlobalUtils.dip2px(currcontext, 270);
        LinearLayout ll = new MsgBoxLayout();
        this.setContentView(ll);
        // The layout does not expose the button area, so it is found by btnareaId inside the built
        // tree.
        LinearLayout btnareall = (LinearLayout) ll.findViewById(btnareaId);
        createMsgButtons(btnareall);

        Window win = getWindow();
        // The enter and exit animation is set from gpeent only when a window is present.
        if (win != null) {
            win.setWindowAnimations(gpeent.AnimationStyleResId);
        }
    }

    /**
     * 屏幕以外区域不处理事件
     *
     * @param event
     * @return
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * 设置回调事件
     *
     * @param callback
     */
    public static void SetMsgCallback(IMsgBoxCallback callback) {
        msgCallback = callback;
    }

    /**
     * 布局管理
     */
    private class MsgBoxLayout extends LinearLayout{
        public MsgBoxLayout(){
            super(currcontext);
            try
            { 
                // The root fills the window and centers its single child, the fixed-width
                // container, in both directions.
                LinearLayout.LayoutParams mainparam = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                this.setGravity(Gravity.CENTER);
                this.setOrientation(LinearLayout.VERTICAL);
                this.setLayoutParams(mainparam);

                LinearLayout container = createMsgBoxContainer();
                container.addView(createTitleText());

                // The body has zero height with weight 1, so it takes the space left after the
                // title. Inside it the content view comes first and the button row sits below.
                LinearLayout.LayoutParams nottilellparam = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, 0);
                nottilellparam.weight = 1;

                LinearLayout ll = new LinearLayout(currcontext);
                ll.setLayoutParams(nottilellparam);
                ll.setBackgroundResource(gpeent.DialogBgResId);
                ll.setOrientation(LinearLayout.VERTICAL);
                ll.addView(currcontentview);

                LinearLayout.LayoutParams btnareaparam = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // These margins are raw pixels, unlike the dp-based dialog width and button sizes.
                btnareaparam.setMargins(12, 10, 12, 6);
                LinearLayout btnarea = createBtnArea();
                btnarea.setOrientation(LinearLayout.HORIZONTAL);

                ll.addView(btnarea, btnareaparam);
                container.addView(ll);
                this.addView(container);
            }catch(Exception ex){
                ex.printStackTrace();
            }

        }

        /**
         * 创建消息框容器
         */
        private LinearLayout createMsgBoxContainer() {
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    dialogwidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout container = new LinearLayout(currcontext);
            container.setId(containerId);
            container.setOrientation(LinearLayout.VERTICAL);
            container.setLayoutParams(param);
            return container;
        }

        /**
         * 创建标题文字
         */
        private TextView createTitleText() {
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // The title text sits left and vertically centered, with 12 px of bottom padding
            // before the body.
            param.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            TextView tvtitle = new TextView(currcontext);
            tvtitle.setId(titleId);
            tvtitle.setPadding(0, 0, 0, 12);
            tvtitle.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            tvtitle.setTextColor(Color.WHITE);
            tvtitle.setText(gpeent.Title);
            tvtitle.setLayoutParams(param);
            tvtitle.setBackgroundResource(gpeent.TitleBgResId);
            return tvtitle;
        }

        /**
         * 创建按钮区
         *
         * @return
         */
        private LinearLayout createBtnArea() {
            LinearLayout btnarea = new LinearLayout(currcontext);
            btnarea.setId(btnareaId);
            btnarea.setGravity(Gravity.CENTER_HORIZONTAL);
            btnarea.setOrientation(LinearLayout.HORIZONTAL);
            btnarea.setPadding(0, 3, 0, 3);
            return btnarea;
        }
    }

    /**
     * 回调接口
     */
    public interface IMsgBoxCallback {
        void MsgBoxCallback(MsgBoxButtonEnum buttonEnum);
    }

    /**
     * 创建按钮
     *
     * @param btnarea
     */
    private void createMsgButtons(LinearLayout btnarea) {
        // The area is cleared first, so building the buttons again does not duplicate them.
        btnarea.removeAllViews();
        // The value selects the set: 0 gives Yes and No, 1 gives Confirm and Cancel, 2 gives
        // Determine alone, 3 gives Cancel alone, and 4 gives UpdateNow and UpdateLater. Any other
        // value leaves the area empty. The first button of a pair passes true to get a gap on its
        // right.
        int btnidx = gpeent.CurrBtnsEnum.getValue();
        int btnyesid = 0;
        String btnyestext = "";
        int btnnoid = 0;
        String btnnotext = "";
        int btnconfirmid = 0;
        String btnconfirmtext = "";
        int btncancelid = 0;
        String btncanceltext = "";
        int btndetermineid = 0;
        String btndeterminetext = "";
        int btnupdatenowid = 0;
        String btnupdatenowtext = "";
        int btnupdatelaterid = 0;
        String btnupdatelatertext = "";

        switch (btnidx) {
            case 0:   //是否选择
                // Each button's view id is its MsgBoxButtonEnum value, which the click handler
                // turns back into the enum with getEnumByValue.
                btnyesid = MsgBoxButtonEnum.Yes.getValue();
                btnyestext = MsgBoxButtonEnum.Yes.getDes();
                btnarea.addView(createButton(btnyesid, btnyestext, true));
                btnnoid = MsgBoxButtonEnum.No.getValue();
                btnnotext = MsgBoxButtonEnum.No.getDes();
                btnarea.addView(createButton(btnnoid, btnnotext, false));

                break;
            case 1:   //操作判断
                btnconfirmid = MsgBoxButtonEnum.Confirm.getValue();
                btnconfirmtext = MsgBoxButtonEnum.Confirm.getDes();
                btnarea.addView(createButton(btnconfirmid, btnconfirmtext, true));
                btncancelid = MsgBoxButtonEnum.Cancel.getValue();
                btncanceltext = MsgBoxButtonEnum.Cancel.getDes();
                btnarea.addView(createButton(btncancelid, btncanceltext, false));
                break;
            case 2:   //单一确定
                btndetermineid = MsgBoxButtonEnum.Determine.getValue();
                btndeterminetext = MsgBoxButtonEnum.Determine.getDes();
                btnarea.addView(createButton(btndetermineid, btndeterminetext, false));
                break;
            case 3:      //单一取消关闭
                btncancelid = MsgBoxButtonEnum.Cancel.getValue();
                btncanceltext = MsgBoxButtonEnum.Cancel.getDes();
                btnarea.addView(createButton(btncancelid, btncanceltext, false));
                break;
            case 4:      //软件升级框
                btnupdatenowid = MsgBoxButtonEnum.UpdateNow.getValue();
                btnupdatenowtext = MsgBoxButtonEnum.UpdateNow.getDes();
                btnarea.addView(createButton(btnupdatenowid, btnupdatenowtext, true));
                btnupdatelaterid = MsgBoxButtonEnum.UpdateLater.getValue();
                btnupdatelatertext = MsgBoxButtonEnum.UpdateLater.getDes();
                btnarea.addView(createButton(btnupdatelaterid, btnupdatelatertext, false));
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key means it cannot dismiss the box, which stays until a button
        // closes it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 创建按钮对象
     */
    private Button createButton(int btnid, String btntext, Boolean isplit) {
        Button btnmode = null;
        try {
            // The height is 30 dp in pixels, with wrap width and weight 1, so the two buttons of a
            // pair share the leftover row width equally.
            int dp_15 = GlobalUtils.dip2px(currcontext, 30);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, dp_15);
            params.weight = 1;

            btnmode = new msgboxButton();
            // A 10 dp right margin on the first button of a pair keeps a gap before the second.
            if (isplit) {
                int dp_10 = GlobalUtils.dip2px(currcontext, 10);
                params.setMargins(0, 0, dp_10, 0);
            }
            // These params replace the MATCH_PARENT ones set in msgboxButton's constructor.
            btnmode.setLayoutParams(params);
            btnmode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Button currbtn = (Button) v;
                        if (currbtn != null) {
                            // The callback runs before finish. finish happens only while
                            // isfinishmsgbox is true, even if the callback throws; the
                            // error is logged.
                            if (msgCallback != null) msgCallback.MsgBoxCallback(MsgBoxButtonEnum.getEnumByValue(currbtn.getId()));
                            if (isfinishmsgbox) BaseGlobalBox.this.finish();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        if (isfinishmsgbox) BaseGlobalBox.this.finish();
                    }
                }
            });
            btnmode.setId(btnid);
            btnmode.setText(btntext);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return btnmode;
    }

    private class msgboxButton extends Button {
        public msgboxButton() {
            super(currcontext);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Every box button gets the same look: the gpeent background and centered black text
            // at size 14, in the default sp unit.
            this.setBackgroundResource(gpeent.BtnBgResId);
            this.setGravity(Gravity.CENTER);
            this.setTextColor(Color.BLACK);
            this.setTextSize(14);
            this.setLayoutParams(param);
        }
    }


}
