/*
 * Builds a text-entry dialog entirely in code from an EditBoxEntity. A vertical layout holds a
 * title bar, with cancel and confirm buttons around a centred subject, above a multi-line input.
 * The constructor sizes the window from the entity's Width and Height scaled by screen density,
 * plus the title bar height. show stores an optional parameter, which is handed back to the
 * abstract setOnClickCancel or setOnClickConfirm, the latter together with the typed text. Either
 * click then dismisses the dialog, so subclasses only supply those two handlers.
 */
package android.slcore.msgbox;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.slcore.GlobalUtils;
import android.slcore.ObjectJudge;
import android.slcore.entitys.EditBoxEntity;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 编辑框类
 */
public abstract class EditBox<T> extends Dialog {

    private EditBoxEntity ebent = new EditBoxEntity();
    /**
     * Fixed view ids given to the two buttons. They let the subject TextView sit between the
     * buttons through LEFT_OF and RIGHT_OF, and let show find the confirm button.
     */
    private int cancelbtnid = 1673443054;
    private int confirmbtnid = 1841027298;
    /**
     * Set by show(T) and passed unchanged to both click handlers; null when the dialog is shown
     * through show(String) or the plain show().
     */
    private T ParamObj = null;
    /**
     * Assigned while EditBoxLayout is built, and read by the confirm handler to get the typed
     * text.
     */
    private EditText etext = null;

    public EditBox(EditBoxEntity entity) {
        // The dialog uses the style named fulltransparent, looked up by name in the activity's
        // resources.
        super(entity.CurrActivity, GlobalUtils.getResIDByName(
                entity.CurrActivity, "style", "fulltransparent"));
        // Requested before setContentView, as the window requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Assigned before the layout is built because every inner layout constructor reads ebent.
        ebent = entity;
        setContentView((new EditBoxLayout()));
        @SuppressWarnings("deprecation")
        Window win = getWindow();
        // Width is Width scaled by density: for example, Width 300 at density 2 gives 600 px. If
        // getDensity had no activity, the density would be 0 and so would the width.
        WindowManager.LayoutParams params = win.getAttributes();
        // 获取缩放比
        float density = getDensity(ebent.CurrActivity);
        // 设置宽度
        params.width = (int) (ebent.Width * density);
        // 设置高度
        int dp_30 = GlobalUtils.dip2px(this.getContext(), 30);
        // dp_30 is already in px and is added after Height is scaled. For example, with density 2
        // and Height 200, dp_30 is 60 and the height is 200 * 2 + 60 = 460 px, matching the title
        // bar's 60 px.
        params.height = (int) (ebent.Height * density) + dp_30;
        // 设置显示位置
        params.gravity = Gravity.CENTER;
        // 更新参数
        win.setAttributes(params);
    }

    /**
     * Root content view filling the window, with the title bar first and the input below it.
     */
    private class EditBoxLayout extends LinearLayout {

        public EditBoxLayout() {
            super(ebent.CurrActivity);
            LinearLayout.LayoutParams mainparam = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            this.setOrientation(LinearLayout.VERTICAL);
            this.setBackgroundResource(ebent.DialogBgResId);
            this.setLayoutParams(mainparam);
            this.addView(new EditBoxTitleLayout());
            // 输入框
            etext = new EditTextLayout();
            this.addView(etext);
        }
    }

    /**
     * The title bar is 30 dp high, matching the dp_30 added to the window height in the
     * constructor.
     */
    private class EditBoxTitleLayout extends RelativeLayout {

        public EditBoxTitleLayout() {
            super(ebent.CurrActivity);
            int dp_30 = GlobalUtils.dip2px(this.getContext(), 30);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, dp_30);
            this.setGravity(RelativeLayout.CENTER_VERTICAL);
            this.setBackgroundResource(ebent.TitleBgResId);
            this.setLayoutParams(param);
            this.addView(new EditBoxCancelLayout());// 取消按钮layout
            this.addView(new EditBoxConfirmLayout());// 确定按钮layout
            this.addView(new EditBoxSubjectLayout());// 标题Layout
        }
    }

    /**
     * The input fills the space below the title, starts its text at the top and allows multi-line
     * entry.
     */
    private class EditTextLayout extends EditText {

        @SuppressWarnings("deprecation")
        public EditTextLayout() {
            super(ebent.CurrActivity);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            param.setMargins(12, 8, 12, 12);
            this.setBackgroundResource(ebent.EditTextBgResId);
            this.setGravity(Gravity.TOP);
            this.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE
                    | InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE);
            this.setPadding(2, 1, 0, 0);
            this.setLayoutParams(param);
        }
    }

    /**
     * Stretches between the cancel and confirm buttons by their ids and centres the subject text
     * in that span.
     */
    private class EditBoxSubjectLayout extends TextView {

        public EditBoxSubjectLayout() {
            super(ebent.CurrActivity);
            android.widget.RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            param.addRule(RelativeLayout.CENTER_IN_PARENT);
            param.setMargins(4, 0, 4, 0);
            param.addRule(RelativeLayout.LEFT_OF, confirmbtnid);// 在某个控件的左边
            param.addRule(RelativeLayout.RIGHT_OF, cancelbtnid);// 在某个控件的右边
            this.setTextColor(Color.WHITE);
            this.setGravity(Gravity.CENTER);

            this.setText(ebent.SubjectText);
            this.setLayoutParams(param);
        }
    }

    /**
     * 取消按钮
     *
     */
    private class EditBoxCancelLayout extends TextView {

        /**
         * Anchored left and vertically centred; its text colours come from a ColorStateList
         * resource, so they can change with the view state.
         */
        public EditBoxCancelLayout() {
            super(ebent.CurrActivity);
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            param.addRule(RelativeLayout.CENTER_VERTICAL);
            param.setMargins(12, 0, 0, 0);
            this.setId(cancelbtnid);
            this.setPadding(2, 0, 2, 0);
            this.setText(ebent.CancelText);
            ColorStateList csl = ebent.CurrActivity.getResources()
                    .getColorStateList(ebent.CancelTextColor);
            this.setTextColor(csl);
            this.setLayoutParams(param);
            this.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The subclass handler runs before dismiss and receives the parameter stored
                    // by show.
                    setOnClickCancel((TextView) v, ParamObj);
                    EditBox.this.dismiss();
                }
            });
        }
    }

    /**
     * 确定按钮
     *
     */
    private class EditBoxConfirmLayout extends TextView {

        public EditBoxConfirmLayout() {
            super(ebent.CurrActivity);
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            param.addRule(RelativeLayout.CENTER_VERTICAL);
            param.setMargins(0, 0, 6, 0);
            // Anchored right; show(T, String) uses this id to relabel the button.
            this.setId(confirmbtnid);
            this.setPadding(2, 0, 2, 0);
            this.setText(ebent.ConfirmText);
            ColorStateList csl = ebent.CurrActivity.getResources()
                    .getColorStateList(ebent.ConfirmTextColor);
            this.setTextColor(csl);
            this.setLayoutParams(param);
            this.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 输入内容
                    String content = etext.getText().toString();
                    // The text is read at click time, so the handler gets the input's current
                    // contents.
                    setOnClickConfirm((TextView) v, content, ParamObj);
                    EditBox.this.dismiss();
                }
            });
        }
    }

    // 获取缩放比
    private float getDensity(Activity activity) {
        // 屏幕缩放比率
        float f = 0;
        // Returns 0 when no activity is given, which makes every scaled size 0.
        if (activity != null) {
            // 获取当前资源
            Resources res = activity.getResources();
            // 获取屏幕矩阵
            DisplayMetrics dms = res.getDisplayMetrics();
            f = dms.density;
        }
        return f;
    }

    /**
     * Stores the parameter before showing, so both buttons later pass it to their handlers.
     */
    public void show(T obj) {
        this.ParamObj = obj;
        this.show();
    }

    public void show(T obj,String submittext) {
        // A null or empty label keeps the current confirm text. A new label stays on the button
        // for later shows too, because it changes the view itself.
        if(!ObjectJudge.isNullOrEmpty(submittext)){
            TextView tv = (TextView)findViewById(confirmbtnid);
            tv.setText(submittext);
        }
        this.show(obj);
    }
    public void show(String submittext) {
        // Shows the dialog with no parameter, so the handlers receive null.
        this.show(null, submittext);
    }

    /**
     * Called on a cancel click, before the dialog is dismissed.
     */
    public abstract void setOnClickCancel(TextView currview, T param);

    /**
     * 确认回调事件
     *
     * @param currview 回调对象
     * @param content 此时输入内容
     * @param param 参数
     */
    public abstract void setOnClickConfirm(TextView currview, String content,
            T param);
}
