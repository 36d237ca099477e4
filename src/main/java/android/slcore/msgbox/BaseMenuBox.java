/*
 * Shows a menu or panel as a separate activity whose configuration and callbacks arrive through
 * static fields: a caller fills mbent and the two listener statics before the activity starts, and
 * onCreate reads them. onCreate picks one of two layouts by mbent.menuStyleEnum. The WhiteTheme
 * path sets the subject text and builds one clickable TextView per command, with separators
 * between them. The PanelWhiteTheme path inflates a caller-supplied content layout into a
 * container and can close on touches of the screen panel. Both paths notify the loaded listener
 * once content is in place, and clicking an item reports it to the selection listener and finishes
 * the activity.
 */
package android.slcore.msgbox;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.slcore.GlobalUtils;
import android.slcore.ObjectJudge;
import android.slcore.entitys.ComponentsEntity;
import android.slcore.entitys.MenuBoxEntity;
import android.slcore.enums.MenuBoxStyleEnum;
import android.slcore.event.ClickEvent;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 菜单框基类
 */
public class BaseMenuBox extends Activity {

    /**
     * Shared by all instances and written by the caller before the activity starts. When it is
     * null, onCreate does nothing beyond the title feature, and a later caller overwrites it.
     */
    public static MenuBoxEntity mbent = null;
    /**
     * Key under which each item TextView keeps its whole ComponentsEntity, separate from the plain
     * tag that holds DisplayValue.
     */
    private int ITEM_COMMAND_ENTITY_TAG = 694316209;

    // 回调类
    public interface ISelectedItemListener {

        void SelectItemCallback(TextView currview, String disName,
                String disValue);
    }

    public interface ILoadedListener {

        void loadedCallback(Activity currcontext);
    }

    /**
     * Static so they persist from the caller setting them until the activity instance uses them;
     * each registration replaces the previous one.
     */
    private static ISelectedItemListener selitemCallback = null;
    private static ILoadedListener _loadedcb = null;

    // 设置回调方法
    public static void SetSelectItemCallback(ISelectedItemListener callback) {
        selitemCallback = callback;
    }

    public static void SetLoadedCallback(ILoadedListener callback) {
        _loadedcb = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must be requested before setContentView, which is why it comes ahead of both branches.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Styles other than WhiteTheme and PanelWhiteTheme leave the activity without content, and
        // no loaded callback fires.
        if (mbent != null) {
            if (mbent.menuStyleEnum == MenuBoxStyleEnum.WhiteTheme) {
                int layoutResId = GlobalUtils.getLayoutResIDByName(
                        BaseMenuBox.this, MenuBoxStyleEnum.WhiteTheme
                                .getLayoutName());
                setContentView(layoutResId);
                // Title and buttons are looked up by id in the layout just set, so these calls
                // must follow setContentView.
                setSubjectText();
                createOptorObjects();
                if (_loadedcb != null) {
                    _loadedcb.loadedCallback(BaseMenuBox.this);
                }
            } else if (mbent.menuStyleEnum == MenuBoxStyleEnum.PanelWhiteTheme) {
                int layoutResId = GlobalUtils.getLayoutResIDByName(
                        BaseMenuBox.this, MenuBoxStyleEnum.PanelWhiteTheme
                                .getLayoutName());
                setContentView(layoutResId);
                // ContainerId, ContentLayoutId and ScreenPanelId come from the caller and must
                // name views that exist in the panel layout.
                LinearLayout panelcontainer = (LinearLayout) findViewById(mbent.ContainerId);
                panelcontainer.addView(GlobalUtils.getLayoutByResId(
                        BaseMenuBox.this, mbent.ContentLayoutId));
                LinearLayout pscreenll = (LinearLayout) findViewById(mbent.ScreenPanelId);
                if (mbent.IsHideInEmpty) {
                    // Any touch on the screen panel finishes the activity; returning false leaves
                    // the event unconsumed by this listener.
                    pscreenll.setOnTouchListener(new OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            BaseMenuBox.this.finish();
                            return false;
                        }
                    });
                }
                if (_loadedcb != null) {
                    _loadedcb.loadedCallback(this);
                }
            }
        }
        super.onCreate(savedInstanceState);
    }

    // 设置标题类
    private void setSubjectText() {
        // A null or empty subjectText hides the title view instead of showing blank text; if the
        // layout has no view with subjectTextId, the title is skipped.
        TextView subjecttv = (TextView) findViewById(mbent.subjectTextId);
        if (subjecttv != null) {
            if (ObjectJudge.isNullOrEmpty(mbent.subjectText)) {
                subjecttv.setVisibility(View.GONE);
            } else {

                subjecttv.setVisibility(View.VISIBLE);
                subjecttv.setText(mbent.subjectText);
            }
        }
    }

    // 创建操作对象
    private void createOptorObjects() {
        try {
            // No commands or no button container leaves the inflated layout unchanged.
            if (ObjectJudge.isNullOrEmpty(mbent.cmdList))
                return;
            LinearLayout btncontainer = (LinearLayout) findViewById(mbent.btnsContainerId);
            if (btncontainer == null)
                return;
            // 清空子控件
            btncontainer.removeAllViews();
            // 创建按钮
            for (int i = 0; i < mbent.cmdList.size(); i++) {
                // Null entries are skipped but still count for the separator check. For example,
                // with three entries where the last is null, the result is item, separator, item,
                // separator, ending with a trailing separator.
                ComponentsEntity entity = mbent.cmdList.get(i);
                if (entity == null)
                    continue;
                btncontainer.addView(this.createTextView(entity));
                // 创建分隔线
                if (i + 1 < mbent.cmdList.size()) {
                    // A separator follows each item except the one at the last index, so n
                    // non-null items normally give n-1 separators.
                    btncontainer.addView(this.createSplitView());
                }
            }

        } catch (Exception ex) {
            // An exception while building buttons is printed and leaves whatever views were
            // already added.
            ex.printStackTrace();
        }
    }

    // 创建文本控件
    private TextView createTextView(ComponentsEntity entity) {
        TextView view = null;
        try {

            // Padding, size and colours are fixed here; only the background comes from
            // mbent.itemBackgroundStyle.
            view = new TextView(BaseMenuBox.this);
            view.setPadding(0, 16, 0, 16);
            view.setGravity(Gravity.CENTER);
            view.setTextSize(14);
            view.setTextColor(Color.rgb(0x1f, 0x1f, 0x1f));
            // Turns the text white while pressed and restores the normal colour on release.
            // Returning false lets the click listener still receive the tap.
            view.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {

                        TextView tv = (TextView) v;
                        tv.setTextColor(Color.rgb(0x1f, 0x1f, 0x1f));
                    } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        TextView tv = (TextView) v;
                        tv.setTextColor(Color.WHITE);
                    }

                    return false;
                }
            });
            view.setText(entity.DisplayName);
            // The plain tag holds DisplayValue, while the keyed tag set below holds the whole
            // entity for the click handler.
            view.setTag(entity.DisplayValue);
            view.setBackgroundResource(mbent.itemBackgroundStyle);
            view.setTag(ITEM_COMMAND_ENTITY_TAG, entity);
            // 单击事件
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // ClickEvent wraps the click and calls ClickCallback. The entity is read back
                    // from the keyed tag, and the activity finishes after the selection listener,
                    // if one is set, runs.
                    new ClickEvent(v) {

                        @Override
                        protected void ClickCallback(View v) {
                            ComponentsEntity entity = (ComponentsEntity) v
                                    .getTag(ITEM_COMMAND_ENTITY_TAG);
                            if (selitemCallback != null) {
                                selitemCallback.SelectItemCallback(
                                        (TextView) v, entity.DisplayValue,
                                        entity.DisplayName);
                            }
                            BaseMenuBox.this.finish();
                        }
                    };
                }
            });

        } catch (Exception ex) {
            // On failure the method returns null instead of a partly built view.
            ex.printStackTrace();
            view = null;
        }
        return view;
    }

    // 创建分隔线
    private View createSplitView() {
        View view = null;
        try {
            // Each separator spans the full width and is 2 px high, coloured by
            // itemSplitBackgroundStyle.
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 2);
            view = new View(this);
            view.setLayoutParams(param);
            view.setBackgroundResource(mbent.itemSplitBackgroundStyle);
        } catch (Exception ex) {
            ex.printStackTrace();
            view = null;
        }
        return view;
    }
}
