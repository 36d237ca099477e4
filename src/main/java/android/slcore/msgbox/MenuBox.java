/*
 * Wraps BaseMenuBox for callers. show stores the entity in BaseMenuBox's static field, starts the
 * activity, and registers listeners that forward selection and load events to the subclass's
 * abstract methods.
 */
package android.slcore.msgbox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.slcore.entitys.MenuBoxEntity;
import android.widget.TextView;

/**
 * 菜单框类
 */
public abstract class MenuBox {

    private MenuBoxEntity currmenuentity = null;

    public MenuBox(MenuBoxEntity entity) {
        this.currmenuentity = entity;
    }

    public void show(Context context) {
        Intent _intent = new Intent();
        _intent.setClass(context, BaseMenuBox.class);
        // Set before startActivity so the new activity finds it in onCreate; only one menu
        // configuration exists at a time.
        BaseMenuBox.mbent = this.currmenuentity;
        context.startActivity(_intent);
        // Registered after startActivity. This works when show runs on the main thread, because
        // the activity's onCreate runs only after the calling code returns.
        BaseMenuBox.SetSelectItemCallback(new BaseMenuBox.ISelectedItemListener() {

            @Override
            public void SelectItemCallback(TextView currview, String disName,
                    String disValue) {
                selectedItemListener(currview, disName, disValue);
            }
        });
        BaseMenuBox.SetLoadedCallback(new BaseMenuBox.ILoadedListener() {

            @Override
            public void loadedCallback(Activity currcontext) {
                loadedListener(currcontext);
            }

        });
    }

    /**
     * select事件
     *
     * @param currview 选中view
     */
    protected abstract void selectedItemListener(TextView currview,
            String disName, String disValue);

    /**
     * 加载完成事件
     *
     * @param currcontext
     */
    protected abstract void loadedListener(Activity currcontext);
}
