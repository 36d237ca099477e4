/*
 * Shows a paged, pull-to-refresh list of courses that match the search filters, and opens a course
 * detail screen when a row's photo, logo or detail area is tapped. The filters arrive as JSON in
 * the fragment arguments in onCreate, or later through refreshDataList(SearchResultInitData). The
 * list's initial-load, refresh and load-more callbacks set the shared page index and notify type,
 * then call requestCourseList, which sends the filters with the application's location and user
 * id. RequestDataComplete binds the returned items using the stored notify type, and
 * RequestDataError rolls the page index back after a failed load-more.
 */
package com.android.nageban.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.slcore.BaseForFragment;
import android.slcore.ConvertUtils;
import android.slcore.ObjectJudge;
import android.slcore.entitys.BaseGsonEntity;
import android.slcore.enums.PullDownViewNotifyAdapterEnum;
import android.slcore.listview.AdvancedListViewEx;
import android.slcore.listview.PullDownView;
import android.slcore.msgbox.MsgTip;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.nageban.CourseDetail;
import com.android.nageban.MAApplication;
import com.android.nageban.R;
import com.android.nageban.enties.FindCourse2ActionRequest;
import com.android.nageban.enties.FindCourseMethodResult;
import com.android.nageban.enties.FindCourseMethodResultItem;
import com.android.nageban.enums.DefValueEnum;
import com.android.nageban.enums.RequestEnum;
import com.android.nageban.passparam.enties.CoruseInitData;
import com.android.nageban.passparam.enties.SearchResultInitData;
import com.android.nageban.utils.LogUnit;
import com.android.nageban.utils.PictureUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class SearchCourseFragment extends BaseForFragment<FindCourse2ActionRequest> {
    /**
     * Holds course rows; it is built in onActivityCreated and stays null until then, so binding a
     * response needs that step to have run.
     */
    private AdvancedListViewEx<FindCourseMethodResultItem> courselistview = null;
    private DisplayImageOptions options = null;
    private PullDownView discoverypdvlist = null;
    /**
     * Starts as an empty filter object and is replaced either by the argument JSON in onCreate or
     * by refreshDataList.
     */
    private SearchResultInitData srid = new SearchResultInitData();
    private MAApplication currapp = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.currapp = (MAApplication) getActivity().getApplication();
        // One options object is shared by every Photo cell: it shows the large background drawable
        // while loading or when the URI is empty, and caches images in memory and on disk.
        this.options = new DisplayImageOptions.Builder().showStubImage(R.drawable.ic_largebg) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.ic_largebg).showStubImage(R.drawable.ic_largebg).cacheInMemory() // 设置下载的图片是否缓存在内存中
                .cacheOnDisc() // 设置下载的图片是否缓存在SD卡中
                .build();
        // The default filters are replaced only when the arguments carry the serialized filter
        // under this key.
        if (getArguments().containsKey("12a6f19408cf431eb655f0d220e9802f")) {
            this.srid = BaseGsonEntity.FromJson(getArguments().getString("12a6f19408cf431eb655f0d220e9802f"), SearchResultInitData.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.searchfragment, container, false);
        this.discoverypdvlist = (PullDownView) result.findViewById(R.id.discoverypdvlist);
        return result;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list attaches to the PullDownView with id discoverypdvlist, which onCreateView
        // inflates, so it is created here, after the view exists.
        this.courselistview = new AdvancedListViewEx<FindCourseMethodResultItem>(getActivity(), R.id.discoverypdvlist, false, R.layout.loadingforview_one) {
            @Override
            protected void onItemClickListener(View convertView, FindCourseMethodResultItem entity, int position) {
            }

            @Override
            protected void onItemLongClickListener(View convertView, FindCourseMethodResultItem entity, int position) {
            }

            @Override
            protected Boolean onEnable(int position) {
                return false;
            }

            @Override
            protected void beforeInit() {
            }

            @Override
            protected void refreshDataList() {
                // A pull-to-refresh goes back to the default page and marks the response to be
                // bound with REFRESH_LIST.
                SearchCourseFragment.this.currpageindex = DefValueEnum.PageIndexDefault.getValue();
                SearchCourseFragment.this.notifyType = PullDownViewNotifyAdapterEnum.REFRESH_LIST;
                SearchCourseFragment.this.requestCourseList();
            }

            @Override
            protected void loadMoreDataList() {
                SearchCourseFragment searchCourseFragment = SearchCourseFragment.this;
                // The page is advanced before the request. If that request fails, RequestDataError
                // steps it back, so a retry asks for the same page: page 3 failing leaves the
                // index at 2, and the next load-more asks for 3 again.
                searchCourseFragment.currpageindex = searchCourseFragment.currpageindex + 1;
                SearchCourseFragment.this.notifyType = PullDownViewNotifyAdapterEnum.LOAD_MORE;
                SearchCourseFragment.this.requestCourseList();
            }

            @Override
            protected void loadDataList() {
                SearchCourseFragment.this.currpageindex = DefValueEnum.PageIndexDefault.getValue();
                SearchCourseFragment.this.notifyType = PullDownViewNotifyAdapterEnum.LOAD_DATA;
                SearchCourseFragment.this.requestCourseList();
            }

            @Override
            public Boolean onControlViewListener(View v, int controlid, int position, FindCourseMethodResultItem entity) {
                // View.GONE (8) hides the short name label when the entity has none; otherwise it
                // is set to View.VISIBLE (0).
                if (controlid == R.id.OrgShortName) {
                    if (ObjectJudge.isNullOrEmpty(entity.OrgShortName)) {
                        v.setVisibility(8);
                    } else {
                        v.setVisibility(0);
                    }
                }
                // Every control except Photo returns true at this point. Photo is sized and loaded
                // below and returns false.
                if (controlid != R.id.Photo) {
                    return true;
                }
                ViewGroup.LayoutParams para = v.getLayoutParams();
                // The photo height comes from PictureUtil for this activity and is applied before
                // the image load starts.
                para.height = PictureUtil.getHeight(SearchCourseFragment.this.getActivity());
                v.setLayoutParams(para);
                ImageLoader.getInstance().displayImage(entity.Photo, (ImageView) v, SearchCourseFragment.this.options);
                return false;
            }

            @Override
            public void onControlClickListener(View v, int controlid, int position, FindCourseMethodResultItem entity) {
                // The detail area, the photo and the logo all open the same screen. The course id
                // is wrapped in CoruseInitData and passed as JSON in an intent extra.
                if (controlid == R.id.courseDetail || controlid == R.id.Photo || controlid == R.id.OrgLogo) {
                    CoruseInitData cid = new CoruseInitData();
                    cid.CourseId = entity.CourseId;
                    Intent courseintent = new Intent(SearchCourseFragment.this.getActivity(), CourseDetail.class);
                    courseintent.putExtra("3f7bfda6bf29405c850cfcc33a1df8ac", BaseGsonEntity.ToJson(cid));
                    SearchCourseFragment.this.startActivity(courseintent);
                }
            }

            @Override
            protected void afterInit() {
            }
        };
        this.courselistview.init(R.layout.orgcourseitem);
    }

    /**
     * Builds the search request from the current filters, page index and app state. Any exception,
     * for example from a missing filter item or missing user info, is logged and no request is
     * sent.
     */
    private void requestCourseList() {
        try {
            FindCourse2ActionRequest param = new FindCourse2ActionRequest();
            param.UserId = this.currapp.FULR.UserInfo.ID;
            param.Latitude = this.currapp.CurrLatitude;
            param.Longitude = this.currapp.CurrLongitude;
            param.PageIndex = this.currpageindex;
            param.SearchText = this.srid.SearchText;
            // The distance and age filter ids are converted to ints with ConvertUtils.toInt.
            param.Distance = ConvertUtils.toInt(this.srid.CourseDistanceItem.Id);
            param.Age = ConvertUtils.toInt(this.srid.AgeItem.Id);
            // CourseType is never left null. It becomes an empty list when no type is selected, or
            // one int per selected item, in the order of the selection.
            if (!ObjectJudge.isNullOrEmpty(this.srid.CourseTypeItems)) {
                param.CourseType = new ArrayList<>();
                for (int i = 0; i < this.srid.CourseTypeItems.size(); i++) {
                    param.CourseType.add(Integer.valueOf(ConvertUtils.toInt(this.srid.CourseTypeItems.get(i).Id)));
                }
            } else {
                param.CourseType = new ArrayList<>();
            }
            param.WeekDays = this.srid.WeekDays;
            param.Times = this.srid.Times;
            // The action name passed here is the one RequestDataComplete and RequestDataError
            // compare against.
            httpRequestData(RequestEnum.FindCourse2.getValue(), BaseGsonEntity.ToJson(param), param);
        } catch (Exception e) {
            LogUnit.getInstance().logexception(e);
        }
    }

    @Override
    protected void RequestDataBegin(String action, FindCourse2ActionRequest entity) {
    }

    @Override
    protected void RequestDataComplete(String result, String action, FindCourse2ActionRequest entity) {
        try {
            // Responses for any other action are ignored.
            if (TextUtils.equals(action, RequestEnum.FindCourse2.getValue())) {
                FindCourseMethodResult ret = BaseGsonEntity.FromJson(result, FindCourseMethodResult.class);
                // On success the items are bound to the listed control ids with the notify type
                // set by whichever callback issued the request. On failure the server's
                // ErrorMessage is shown as a long tip.
                if (ret.Success) {
                    this.courselistview.bindDataList(ret.List, new int[]{R.id.Photo, R.id.CourseName, R.id.CourseTypeName, R.id.OrgLogo, R.id.OrgShortName, R.id.courseDetail}, this.notifyType);
                } else {
                    MsgTip.msgTipByLong(getActivity(), ret.ErrorMessage);
                }
            }
        } catch (Exception e) {
            LogUnit.getInstance().logexception(e);
        }
    }

    @Override
    protected void RequestDataError(String result, String action, FindCourse2ActionRequest entity) {
        // Only a failed load-more undoes its page increment. Refresh and initial load already use
        // the default page.
        if (TextUtils.equals(action, RequestEnum.FindCourse2.getValue()) && this.notifyType == PullDownViewNotifyAdapterEnum.LOAD_MORE) {
            this.currpageindex--;
        }
    }

    /**
     * Applies new filters from outside the fragment: it scrolls to the top, resets to the default
     * page and reloads with REFRESH_LIST. It uses discoverypdvlist, so onCreateView must have run
     * first.
     */
    public void refreshDataList(SearchResultInitData srid) {
        this.srid = srid;
        this.discoverypdvlist.getListView().setSelection(0);
        this.currpageindex = DefValueEnum.PageIndexDefault.getValue();
        this.notifyType = PullDownViewNotifyAdapterEnum.REFRESH_LIST;
        requestCourseList();
    }
}
