/*
 * Lets the user choose public or private visibility and returns the choice to the calling screen.
 * onCreate reads the current flag from the "VisibleRangeFlag" extra and shows the check icon
 * beside the matching row. Tapping either row sets ispublic, writes it back under the same key on
 * the launching intent, sets RESULT_OK and finishes.
 */
package com.android.nageban;

import android.content.Intent;
import android.os.Bundle;
import android.slcore.BaseActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.nageban.enums.LoginOutEnum;
import com.android.nageban.utils.PublicObject;
import com.umeng.analytics.MobclickAgent;

public class VisibleRange extends BaseActivity {
    /**
     * Stays false, meaning private, when the extra is missing.
     */
    private boolean ispublic = false;

    private LinearLayout publicll = null;
    private LinearLayout privatell = null;

    private ImageView publicstatusiv = null;
    private ImageView privatestatusiv = null;
    private MAApplication currapp = null;

    private View.OnClickListener clickevent = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.publicll:
                    try {
                        ispublic = true;
                        publicstatusiv.setVisibility(View.VISIBLE);
                        privatestatusiv.setVisibility(View.GONE);
                        // The launching intent is reused as the result, so any other extras it
                        // carried go back to the caller as well.
                        Intent intent = getIntent();
                        intent.putExtra("VisibleRangeFlag", ispublic);
                        setResult(RESULT_OK, intent);
                        finish();
                    } catch (Exception ex) {
                        Log.e("public click", String.valueOf(ex.getMessage()));
                    }
                    break;
                case R.id.privatell:
                    try {
                        ispublic = false;
                        publicstatusiv.setVisibility(View.GONE);
                        privatestatusiv.setVisibility(View.VISIBLE);
                        Intent intent = getIntent();
                        intent.putExtra("VisibleRangeFlag", ispublic);
                        setResult(RESULT_OK, intent);
                        finish();
                    } catch (Exception ex) {
                        Log.e("private click", String.valueOf(ex.getMessage()));
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.visiblerange);
        addCurrActivity(this);
        currapp = (MAApplication) getApplication();
        publicll = (LinearLayout) findViewById(R.id.publicll);
        publicll.setOnClickListener(clickevent);
        privatell = (LinearLayout) findViewById(R.id.privatell);
        privatell.setOnClickListener(clickevent);
        publicstatusiv = (ImageView) findViewById(R.id.publicstatusiv);
        privatestatusiv = (ImageView) findViewById(R.id.privatestatusiv);
        // With no extras, neither icon's visibility is changed here, so the layout's own settings
        // stand.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            ispublic = bundle.getBoolean("VisibleRangeFlag", false);
            if (ispublic) {
                publicstatusiv.setVisibility(View.VISIBLE);
                privatestatusiv.setVisibility(View.GONE);
            } else {
                publicstatusiv.setVisibility(View.GONE);
                privatestatusiv.setVisibility(View.VISIBLE);
            }
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Closes without calling setResult, so the caller receives RESULT_CANCELED.
     */
    public void backForVisibleRange(View view) {
        finish();
    }

    @Override
    protected void loadDataByClickScreen() {

    }

    @Override
    protected void onRunningForeground() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("VisibleRange");
        MobclickAgent.onResume(this);
        // Same login check as in TeachersList: a stored user ID of 0 logs the user out on every
        // resume.
        if (currapp.FULR.UserInfo.ID == 0) {
            PublicObject.logout(currapp, LoginOutEnum.SetLoginOut.getValue());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("VisibleRange");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addCurrActivity in onCreate.
        removeActivity(this);
    }
}
