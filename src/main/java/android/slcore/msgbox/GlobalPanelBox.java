/*
 * Opens BaseGlobalBox as an activity for result. It hands that activity the panel entity, content
 * view, button callback and finish flag through BaseGlobalBox's static fields, and later closes it
 * by the same request code. Subclasses receive button clicks in buttonClickListening.
 */
package android.slcore.msgbox;

import android.app.Activity;
import android.content.Intent;
import android.slcore.entitys.GlobalPanelEntity;
import android.slcore.enums.MsgBoxButtonEnum;
import android.view.View;

/**
 * 全局窗口操作类
 */
public abstract class GlobalPanelBox {

    private GlobalPanelEntity gpe = new GlobalPanelEntity();
    private View currcontentview = null;
    /**
     * Request code shared by show and finish; finishActivity closes only the activity started with
     * this code.
     */
    private int FINISH_REQUEST_CODE = 1583323549;

    public GlobalPanelBox(GlobalPanelEntity gpeentity) {
        this.gpe = gpeentity;
    }

    public void setContentView(View v) {
        this.currcontentview = v;
    }

    /**
     * 点击消息按钮后是否自动关闭当前窗口
     *
     * @param isfinish true为自动关闭页面
     */
    public void isFinishBox(Boolean isfinish) {
        // Writes a static shared with BaseGlobalBox, so it applies to whichever box reads it next.
        BaseGlobalBox.isfinishmsgbox = isfinish;
    }

    public void show(Activity activity) {
        // These statics are set before the activity starts so it can read them when created; a
        // later show replaces them.
        BaseGlobalBox.gpeent = this.gpe;
        BaseGlobalBox.currcontentview = this.currcontentview;
        BaseGlobalBox.SetMsgCallback(new BaseGlobalBox.IMsgBoxCallback() {

            @Override
            public void MsgBoxCallback(MsgBoxButtonEnum msgenum) {
                buttonClickListening(msgenum);
            }
        });
        BaseGlobalBox.currcontext = activity;
        Intent _intent = new Intent();
        _intent.setClass(activity, BaseGlobalBox.class);
        activity.startActivityForResult(_intent, FINISH_REQUEST_CODE);
    }

    /**
     * 结束此页面
     *
     * @param activity
     */
    public void finish(Activity activity) {
        BaseGlobalBox.isfinishmsgbox = true;
        activity.finishActivity(FINISH_REQUEST_CODE);
    }

    protected abstract void buttonClickListening(MsgBoxButtonEnum msgenum);
}
