/*
 * Shows the teachers of one course or one org area in a list, and opens a teacher's detail screen
 * when a row is tapped. init reads an InstTeacherInitData from a JSON extra, and its type picks
 * which of two actions requestTeacherList sends through httpRequestData. RequestDataComplete
 * parses the reply, replaces the Teachers list and tells TeacherAdapter to redraw. TeacherAdapter
 * and the item-click handler both read the Teachers field directly, so what they use is whatever
 * that field holds at the time. onResume logs the user out when the stored user ID is 0.
 */
package com.android.nageban;

import android.content.Intent;
import android.os.Bundle;
import android.slcore.BaseForActivity;
import android.slcore.GlobalUtils;
import android.slcore.entitys.BaseGsonEntity;
import android.slcore.enums.PullDownViewNotifyAdapterEnum;
import android.slcore.listview.AdvancedListView;
import android.slcore.msgbox.MsgTip;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.nageban.enties.GetAllTeachersForCourseActionRequest;
import com.android.nageban.enties.GetAllTeachersForOrgAreaActionRequest;
import com.android.nageban.enties.GetMoreTeachersMethodResult;
import com.android.nageban.enties.TeacherDetailInitData;
import com.android.nageban.enties.TeacherRowItem;
import com.android.nageban.enums.LoginOutEnum;
import com.android.nageban.enums.RequestEnum;
import com.android.nageban.passparam.enties.InstTeacherInitData;
import com.android.nageban.utils.LogUnit;
import com.android.nageban.utils.PublicObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class TeachersList extends BaseForActivity<Object> {
    /**
     * Starts as a fresh InstTeacherInitData, so requestTeacherList has an object to read even when
     * the launching intent carries no extras.
     */
    private InstTeacherInitData itid = new InstTeacherInitData();
    private ImageView backbtnib = null;
    private ListView teacherslistpdvlist = null;
    private TeacherAdapter teacherAdapter = null;
    /**
     * Backing list for TeacherAdapter and eventClick. RequestDataComplete replaces this reference
     * rather than filling the list, so neither reader keeps its own copy.
     */
    private List<TeacherRowItem> Teachers = null;
    private MAApplication currapp = null;

    /**
     * Paging helper bound to the same list view ID. Its load, refresh and load-more hooks set the
     * shared currpageindex and notifyType and then call requestTeacherList: load-more raises the
     * page by one, and the other two reset it to 1.
     */
    private AdvancedListView<TeacherRowItem> teacherslist = new AdvancedListView<TeacherRowItem>(this, R.id.teacherslistpdvlist, false, R.layout.loadingforview_one) {
        @Override
        protected void refreshDataList() {
            TeachersList.this.currpageindex = 1;
            TeachersList.this.notifyType = PullDownViewNotifyAdapterEnum.REFRESH_LIST;
            TeachersList.this.requestTeacherList();
        }

        @Override
        protected void beforeInit() {

        }

        @Override
        protected void afterInit() {

        }

        @Override
        protected Boolean onEnable(int position) {
            return true;
        }

        @Override
        protected void onItemLongClickListener(View v, TeacherRowItem entity, int position) {

        }

        // Opens TeacherDetail with only the TeacherId, as the int extra "TeacherId". Any
        // exception is logged, so a failed open leaves the user on this list.
        @Override
        protected void onItemClickListener(View v, TeacherRowItem entity, int position) {
            try {
                TeacherDetailInitData tdid = new TeacherDetailInitData();
                tdid.TeacherId = entity.TeacherId;
                Intent intent = new Intent();
                intent.putExtra("TeacherId", tdid.TeacherId);
                intent.setClass(TeachersList.this, TeacherDetail.class);
                TeachersList.this.startActivity(intent);
                TeachersList.this.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
            } catch (Exception ex) {
                LogUnit.getInstance().logexception(ex);
            }
        }

        @Override
        public Boolean onControlViewListener(View v, int controlid, int position, TeacherRowItem entity) {
            return true;
        }

        @Override
        public void onControlClickListener(View v, int controlid, int position, TeacherRowItem entity) {

        }

        @Override
        protected void loadMoreDataList() {
            TeachersList.this.currpageindex++;
            TeachersList.this.notifyType = PullDownViewNotifyAdapterEnum.LOAD_MORE;
            TeachersList.this.requestTeacherList();
        }

        @Override
        protected void loadDataList() {
            TeachersList.this.currpageindex = 1;
            TeachersList.this.notifyType = PullDownViewNotifyAdapterEnum.LOAD_DATA;
            TeachersList.this.requestTeacherList();
        }
    };

    private AdapterView.OnItemClickListener eventClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Passes only the TeacherId, under the same "TeacherId" extra key that the
            // AdvancedListView click handler uses.
            TeacherRowItem rowItem = Teachers.get(position);
            Intent intent = new Intent(getApplication(), TeacherDetail.class);
            intent.putExtra("TeacherId", rowItem.TeacherId);
            startActivity(intent);
        }
    };

    private View.OnClickListener clickevent = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only the back button is given this listener, and it just closes the screen.
            switch (view.getId()) {
                case R.id.backbtnib:
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout has to be set before init, because init's findViewById calls look up views
        // inside it.
        setContentView(R.layout.teacherslist);
        addCurrActivity(this);
        currapp = (MAApplication) getApplication();
        init();
        super.onCreate(savedInstanceState);
    }

    private void init() {
        try {
            backbtnib = (ImageView) findViewById(R.id.backbtnib);
            backbtnib.setOnClickListener(clickevent);
            teacherslistpdvlist = (ListView) findViewById(R.id.teacherslistpdvlist);

            Teachers = new ArrayList<TeacherRowItem>();
            teacherAdapter = new TeacherAdapter();
            teacherslistpdvlist.setAdapter(teacherAdapter);
            teacherslistpdvlist.setOnItemClickListener(eventClick);
            Bundle bundle = this.getIntent().getExtras();
            if (bundle != null) {
                // The init data arrives as a JSON string under a fixed key. When the bundle is
                // missing, itid keeps its default object.
                String itidjson = bundle.getString("2e4511981c3c4fb48697824edc2c3041");
                itid = BaseGsonEntity.FromJson(itidjson, InstTeacherInitData.class);
            }
            // The first load runs straight from init. Any exception during setup, including a bad
            // JSON extra, is logged instead of ending the activity.
            requestTeacherList();
        } catch (Exception ex) {
            LogUnit.getInstance().logexception(ex);
        }
    }

    /**
     * Picks the request from itid.type. Type 0 sends CourseId under GetAllTeachersForCourse, type
     * 1 sends OrgAreaId under GetAllTeachersForOrgArea, and any other type sends nothing. For
     * example, type 1 with OrgAreaId 5 posts a GetAllTeachersForOrgAreaActionRequest serialized
     * with OrgAreaId 5.
     */
    private void requestTeacherList() {
        if (itid.type == 0) {
            GetAllTeachersForCourseActionRequest Request = new GetAllTeachersForCourseActionRequest();
            Request.CourseId = itid.CourseId;
            String json = BaseGsonEntity.ToJson(Request);
            String Action = RequestEnum.GetAllTeachersForCourse.getValue();
            httpRequestData(Action, json, null);
        } else if (itid.type == 1) {
            GetAllTeachersForOrgAreaActionRequest Request = new GetAllTeachersForOrgAreaActionRequest();
            Request.OrgAreaId = itid.OrgAreaId;
            String json = BaseGsonEntity.ToJson(Request);
            String Action = RequestEnum.GetAllTeachersForOrgArea.getValue();
            httpRequestData(Action, json, null);
        }
    }

    @Override
    protected void RequestDataBegin(String action, Object obj) {

    }

    @Override
    protected void RequestDataComplete(String json, String action, Object obj) {
        try {
            // Both actions share one result type, GetMoreTeachersMethodResult, so this one branch
            // handles either reply.
            if (TextUtils.equals(action, RequestEnum.GetAllTeachersForCourse.getValue()) || TextUtils.equals(action, RequestEnum.GetAllTeachersForOrgArea.getValue())) {
                GetMoreTeachersMethodResult entity = BaseGsonEntity.FromJson(json, GetMoreTeachersMethodResult.class);
                if (entity.Success) {
                    // Swapping the reference is enough because TeacherAdapter reads the Teachers
                    // field on every call, and the notify makes the list view ask it again.
                    Teachers = entity.Teachers;
                    teacherAdapter.notifyDataSetChanged();
                } else {
                    // On a failed result the list keeps its previous rows, and the ErrorMessage
                    // from the reply is shown through MsgTip.msgTipByLong.
                    MsgTip.msgTipByLong(this, entity.ErrorMessage);
                }
            }
        } catch (Exception ex) {
            LogUnit.getInstance().logexception(ex);
        }
    }

    @Override
    protected void RequestDataError(String json, String action, Object obj) {

    }

    @Override
    protected void loadDataByClickScreen() {
        // A tap on the screen reloads from page 1 as a full refresh.
        currpageindex = 1;
        notifyType = PullDownViewNotifyAdapterEnum.REFRESH_LIST;
        requestTeacherList();
    }

    @Override
    protected void onRunningForeground() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("TeachersList");
        MobclickAgent.onResume(this);
        // A user ID of 0 in the application's stored login info calls PublicObject.logout with the
        // SetLoginOut value. This check runs every time the screen resumes.
        if (currapp.FULR.UserInfo.ID == 0) {
            PublicObject.logout(currapp, LoginOutEnum.SetLoginOut.getValue());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("TeachersList");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addCurrActivity in onCreate.
        removeActivity(this);
    }

    private class TeacherAdapter extends BaseAdapter {
        /**
         * One holder field is shared by all rows. getView reassigns it before each use, so it
         * points at the row currently being built.
         */
        private ViewHolder holder = null;

        @Override
        public int getCount() {
            return Teachers.size();
        }

        @Override
        public Object getItem(int position) {
            return Teachers.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports ID 0, and the click handlers use the position instead.
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            TeacherRowItem rowItem = Teachers.get(position);
            // A new row inflates teacherslistitem and stores its ViewHolder in the view's tag. A
            // recycled row takes the holder back from the tag, so the findViewById lookups run
            // once per inflated row.
            if (view == null) {
                view = GlobalUtils.getLayoutByResId(getApplicationContext(), R.layout.teacherslistitem);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Hands the Photo value to Universal Image Loader, which loads it into the row's
            // (possibly recycled) ImageView.
            ImageLoader.getInstance().displayImage(rowItem.Photo, holder.Photo);
            holder.Name.setText(rowItem.Name);
            return view;
        }
    }

    private class ViewHolder {
        private TextView Name;
        private ImageView Photo;

        public ViewHolder(View convertView) {
            this.Name = (TextView) convertView.findViewById(R.id.Name);
            this.Photo = (ImageView) convertView.findViewById(R.id.Photo);
        }
    }
}
