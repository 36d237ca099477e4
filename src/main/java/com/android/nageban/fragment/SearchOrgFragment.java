/*
 * Shows a paged list of organisation areas that match the search filters, with each row previewing
 * up to two of its courses. Taps on a row open the area detail, one of the two previewed courses,
 * or the area's full course list. The filters come from the fragment arguments in onCreate or from
 * refreshDataList(SearchResultInitData). The list callbacks set the shared page index and notify
 * type before calling requestCourseList. RequestDataComplete binds the returned areas, and
 * RequestDataError undoes the page step of a failed load-more.
 */
package com.android.nageban.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.slcore.BaseForFragment;
import android.slcore.ConvertUtils;
import android.slcore.ObjectJudge;
import android.slcore.entitys.BaseGsonEntity;
import android.slcore.enums.PullDownViewNotifyAdapterEnum;
import android.slcore.listview.AdvancedListView;
import android.slcore.listview.PullDownView;
import android.slcore.msgbox.MsgTip;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.nageban.CourseDetail;
import com.android.nageban.CourseIntroduce;
import com.android.nageban.MAApplication;
import com.android.nageban.OrgAreaDetail;
import com.android.nageban.R;
import com.android.nageban.enties.CourseIntroduceInitData;
import com.android.nageban.enties.FindOrgArea2ActionRequest;
import com.android.nageban.enties.FindOrgArea2Item;
import com.android.nageban.enties.FindOrgArea2MethodResult;
import com.android.nageban.enums.DefValueEnum;
import com.android.nageban.enums.RequestEnum;
import com.android.nageban.passparam.enties.CoruseInitData;
import com.android.nageban.passparam.enties.OrgAreaInitData;
import com.android.nageban.passparam.enties.SearchResultInitData;
import com.android.nageban.utils.LogUnit;

import java.util.ArrayList;

public class SearchOrgFragment extends BaseForFragment<FindOrgArea2ActionRequest> {
    /**
     * Holds area rows of type FindOrgArea2Item. It is built in onActivityCreated and stays null
     * before that.
     */
    private AdvancedListView<FindOrgArea2Item> courselistview = null;
    private MAApplication currapp = null;
    private PullDownView searchorgpdvlist = null;
    /**
     * Starts as an empty filter object and is replaced by the argument JSON or by refreshDataList.
     */
    private SearchResultInitData srid = new SearchResultInitData();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.currapp = (MAApplication) getActivity().getApplication();
        // The default filters are replaced only when the arguments carry the serialized filter
        // under this key.
        if (getArguments().containsKey("12a6f19408cf431eb655f0d220e9802f")) {
            this.srid = BaseGsonEntity.FromJson(getArguments().getString("12a6f19408cf431eb655f0d220e9802f"), SearchResultInitData.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.searchorgfragment, container, false);
        this.searchorgpdvlist = (PullDownView) result.findViewById(R.id.searchorgpdvlist);
        return result;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list attaches to searchorgpdvlist, which onCreateView inflates, so it is created
        // only after the view exists.
        this.courselistview = new AdvancedListView<FindOrgArea2Item>(getActivity(), R.id.searchorgpdvlist, false, R.layout.loadingforview_one) {
            @Override
            protected void onItemClickListener(View convertView, FindOrgArea2Item entity, int position) {
            }

            @Override
            protected void onItemLongClickListener(View convertView, FindOrgArea2Item entity, int position) {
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
                // A pull-to-refresh resets to the default page and marks the response to be bound
                // with REFRESH_LIST.
                SearchOrgFragment.this.currpageindex = DefValueEnum.PageIndexDefault.getValue();
                SearchOrgFragment.this.notifyType = PullDownViewNotifyAdapterEnum.REFRESH_LIST;
                SearchOrgFragment.this.requestCourseList();
            }

            @Override
            protected void loadMoreDataList() {
                SearchOrgFragment searchOrgFragment = SearchOrgFragment.this;
                // The page advances before the request, and RequestDataError steps it back if the
                // request fails. For example, a failed request for page 2 leaves the index at 1,
                // so the next load-more asks for page 2 again.
                searchOrgFragment.currpageindex = searchOrgFragment.currpageindex + 1;
                SearchOrgFragment.this.notifyType = PullDownViewNotifyAdapterEnum.LOAD_MORE;
                SearchOrgFragment.this.requestCourseList();
            }

            @Override
            protected void loadDataList() {
                // The initial load also starts from the default page, but its response is bound
                // with LOAD_DATA.
                SearchOrgFragment.this.currpageindex = DefValueEnum.PageIndexDefault.getValue();
                SearchOrgFragment.this.notifyType = PullDownViewNotifyAdapterEnum.LOAD_DATA;
                SearchOrgFragment.this.requestCourseList();
            }

            @Override
            public Boolean onControlViewListener(View v, int controlid, int position, FindOrgArea2Item entity) {
                // The attestation marker is VISIBLE (0) only when the area has at least one tag,
                // and GONE (8) otherwise.
                if (controlid == R.id.orgAttest) {
                    if (entity.Tags.size() > 0) {
                        v.setVisibility(0);
                    } else {
                        v.setVisibility(8);
                    }
                }
                // An area with no courses hides both course slots and the more-courses row.
                if (entity.Courses.size() == 0) {
                    if (controlid == R.id.morecourserl) {
                        v.setVisibility(8);
                    }
                    if (controlid == R.id.courserl) {
                        v.setVisibility(8);
                    }
                    if (controlid == R.id.courserl1) {
                        v.setVisibility(8);
                    }
                } else {
                    // Both course slots are set to GONE first. The loop below then makes a slot
                    // VISIBLE again only if a course exists for it, so an area with one course
                    // shows courserl and keeps courserl1 hidden.
                    if (controlid == R.id.courserl) {
                        v.setVisibility(8);
                    }
                    if (controlid == R.id.courserl1) {
                        v.setVisibility(8);
                    }
                    // The condition i <= 1 caps the preview at two courses. Index 0 fills
                    // CourseName, TypeName and courserl, and index 1 fills CourseName1, TypeName1
                    // and courserl1. An area with five courses still shows only the first two.
                    for (int i = 0; i < entity.Courses.size() && i <= 1; i++) {
                        if (i == 0) {
                            if (controlid == R.id.CourseName) {
                                ((TextView) v).setText(entity.Courses.get(i).CourseName);
                            }
                            if (controlid == R.id.TypeName) {
                                ((TextView) v).setText(entity.Courses.get(i).TypeName);
                            }
                            if (controlid == R.id.courserl) {
                                v.setVisibility(0);
                            }
                        } else {
                            if (controlid == R.id.CourseName1) {
                                ((TextView) v).setText(entity.Courses.get(i).CourseName);
                            }
                            if (controlid == R.id.TypeName1) {
                                ((TextView) v).setText(entity.Courses.get(i).TypeName);
                            }
                            if (controlid == R.id.courserl1) {
                                v.setVisibility(0);
                            }
                        }
                    }
                    // The more-courses row is shown only when the server reports HasMoreCourse,
                    // however many courses are in the list.
                    if (entity.HasMoreCourse) {
                        if (controlid == R.id.morecourserl) {
                            v.setVisibility(0);
                        }
                    } else if (controlid == R.id.morecourserl) {
                        v.setVisibility(8);
                    }
                }
                // Every control returns true, including the text views filled above.
                return true;
            }

            @Override
            public void onControlClickListener(View v, int controlid, int position, FindOrgArea2Item entity) {
                // A tap on the row body opens the area detail for this AreaId, with the zoom-in
                // and zoom-out transition.
                if (controlid == R.id.orgll) {
                    OrgAreaInitData initdata = new OrgAreaInitData();
                    initdata.AreaId = entity.AreaId;
                    Intent _intent = new Intent();
                    _intent.setClass(SearchOrgFragment.this.getActivity(), OrgAreaDetail.class);
                    _intent.putExtra("03d9fa4604cc47c38b6b4d3f19278ffa", BaseGsonEntity.ToJson(initdata));
                    SearchOrgFragment.this.startActivity(_intent);
                    SearchOrgFragment.this.getActivity().overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                } else if (controlid == R.id.courserl) {
                    CoruseInitData data = new CoruseInitData();
                    data.CourseId = entity.Courses.get(0).CourseID;
                    Intent _intent2 = new Intent();
                    _intent2.setClass(SearchOrgFragment.this.getActivity(), CourseDetail.class);
                    _intent2.putExtra("3f7bfda6bf29405c850cfcc33a1df8ac", BaseGsonEntity.ToJson(data));
                    SearchOrgFragment.this.startActivity(_intent2);
                    SearchOrgFragment.this.getActivity().overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                } else if (controlid == R.id.courserl1) {
                    CoruseInitData data2 = new CoruseInitData();
                    data2.CourseId = entity.Courses.get(1).CourseID;
                    Intent _intent3 = new Intent();
                    _intent3.setClass(SearchOrgFragment.this.getActivity(), CourseDetail.class);
                    _intent3.putExtra("3f7bfda6bf29405c850cfcc33a1df8ac", BaseGsonEntity.ToJson(data2));
                    SearchOrgFragment.this.startActivity(_intent3);
                    SearchOrgFragment.this.getActivity().overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                } else if (controlid != R.id.morecourserl) {
                } else {
                    if (entity.HasMoreCourse) {
                        CourseIntroduceInitData coursedata = new CourseIntroduceInitData();
                        coursedata.OrgAreaId = entity.AreaId;
                        coursedata.type = 1;
                        Intent morecourseintent = new Intent(SearchOrgFragment.this.getActivity(), CourseIntroduce.class);
                        morecourseintent.putExtra("d791fd01f68f435cb91e28419dd2e10b", BaseGsonEntity.ToJson(coursedata));
                        SearchOrgFragment.this.startActivity(morecourseintent);
                    }
                }
            }

            @Override
            protected void afterInit() {
            }
        };
        this.courselistview.init(R.layout.discoveritem);
    }

    /**
     * Builds the area search request from the current filters, page index and app state. Any
     * exception, for example from a missing filter item or missing user info, is logged and no
     * request is sent.
     */
    private void requestCourseList() {
        try {
            FindOrgArea2ActionRequest entityparam = new FindOrgArea2ActionRequest();
            entityparam.Text = this.srid.SearchText;
            entityparam.Longitude = this.currapp.CurrLongitude;
            entityparam.Latitude = this.currapp.CurrLatitude;
            entityparam.UserId = this.currapp.FULR.UserInfo.ID;
            // The request's CourseType is filled from the organisation type filter. It is an empty
            // list when nothing is selected, otherwise one int per item, in order.
            if (!ObjectJudge.isNullOrEmpty(this.srid.OrgTypeItems)) {
                entityparam.CourseType = new ArrayList<>();
                for (int i = 0; i < this.srid.OrgTypeItems.size(); i++) {
                    entityparam.CourseType.add(Integer.valueOf(ConvertUtils.toInt(this.srid.OrgTypeItems.get(i).Id)));
                }
            } else {
                entityparam.CourseType = new ArrayList<>();
            }
            // The distance id is converted to an int with ConvertUtils.toInt.
            entityparam.Distance = ConvertUtils.toInt(this.srid.OrgDistanceItem.Id);
            // OrderBy is set only when an order id was chosen. Otherwise it keeps the request
            // object's default.
            if (!ObjectJudge.isNullOrEmpty(this.srid.OrderItem.Id)) {
                entityparam.OrderBy = ConvertUtils.toInt(this.srid.OrderItem.Id);
            }
            entityparam.PageIndex = this.currpageindex;
            // RequestDataComplete and RequestDataError compare against the action name passed
            // here.
            httpRequestData(RequestEnum.FindOrgArea2.getValue(), BaseGsonEntity.ToJson(entityparam), entityparam);
        } catch (Exception e) {
            LogUnit.getInstance().logexception(e);
        }
    }

    @Override
    protected void RequestDataBegin(String action, FindOrgArea2ActionRequest entity) {
    }

    @Override
    protected void RequestDataComplete(String result, String action, FindOrgArea2ActionRequest entity) {
        try {
            // Responses for any other action are ignored.
            if (TextUtils.equals(action, RequestEnum.FindOrgArea2.getValue())) {
                FindOrgArea2MethodResult ret = BaseGsonEntity.FromJson(result, FindOrgArea2MethodResult.class);
                if (ret.Success) {
                    // On success the areas are bound to these control ids with the stored notify
                    // type. On failure the server's ErrorMessage is shown as a long tip.
                    this.courselistview.bindDataList(ret.List, new int[]{R.id.orgll, R.id.OrgLogo, R.id.AreaName, R.id.orgAttest, R.id.Distance, R.id.courserl, R.id.CourseName, R.id.TypeName, R.id.courserl1, R.id.CourseName1, R.id.TypeName1, R.id.morecourserl, R.id.grayempty}, this.notifyType);
                } else {
                    MsgTip.msgTipByLong(getActivity(), ret.ErrorMessage);
                }
            }
        } catch (Exception e) {
            LogUnit.getInstance().logexception(e);
        }
    }

    @Override
    protected void RequestDataError(String result, String action, FindOrgArea2ActionRequest entity) {
        // Only a failed load-more rolls the page index back. Refresh and initial load already use
        // the default page.
        if (TextUtils.equals(action, RequestEnum.FindOrgArea2.getValue()) && this.notifyType == PullDownViewNotifyAdapterEnum.LOAD_MORE) {
            this.currpageindex--;
        }
    }

    /**
     * Applies new filters from outside the fragment: it scrolls to the top, resets to the default
     * page and reloads with REFRESH_LIST. It uses searchorgpdvlist, so onCreateView must have run
     * first.
     */
    public void refreshDataList(SearchResultInitData srid) {
        this.srid = srid;
        this.searchorgpdvlist.getListView().setSelection(0);
        this.currpageindex = DefValueEnum.PageIndexDefault.getValue();
        this.notifyType = PullDownViewNotifyAdapterEnum.REFRESH_LIST;
        requestCourseList();
    }
}
