/*
 * Shows one campus's detail page. The campus id comes from the launching intent and is posted as
 * an info-page request, and the JSON reply fills the header, teachers, courses, other campuses and
 * achievement sections. The same activity toggles whether the user follows the campus, updates the
 * application's shared Orgs list and messages other screens to refresh. One click listener serves
 * every tappable view, dispatching by view id and reading ids stored in view tags during binding.
 * onNewIntent reuses the instance for another campus by resetting the expand state and reloading.
 */
package com.android.nageban;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.slcore.BaseForActivity;
import android.slcore.ConvertUtils;
import android.slcore.GlobalUtils;
import android.slcore.ObjectJudge;
import android.slcore.entitys.BaseGsonEntity;
import android.slcore.msgbox.MsgTip;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.android.nageban.enties.AttentionOrgAreaActionRequest;
import com.android.nageban.enties.CourseIntroduceInitData;
import com.android.nageban.enties.MethodResult;
import com.android.nageban.enties.OrgAreaInfoPageActionRequest;
import com.android.nageban.enties.OrgAreaInfoPageMethodResult;
import com.android.nageban.enties.OrgEntity;
import com.android.nageban.enties.TeachInfoItem;
import com.android.nageban.enties.TechCourseItem;
import com.android.nageban.enties.TechGainItem;
import com.android.nageban.enums.ActivityKeys;
import com.android.nageban.enums.LoginOutEnum;
import com.android.nageban.enums.RequestEnum;
import com.android.nageban.passparam.enties.CoruseInitData;
import com.android.nageban.passparam.enties.GainShowinitData;
import com.android.nageban.passparam.enties.InstTeacherInitData;
import com.android.nageban.passparam.enties.LocationEntity;
import com.android.nageban.passparam.enties.OrgAreaInitData;
import com.android.nageban.utils.AlertDialogUtil;
import com.android.nageban.utils.LoadWait;
import com.android.nageban.utils.LogUnit;
import com.android.nageban.utils.MessageWhat;
import com.android.nageban.utils.NGBCommon;
import com.android.nageban.utils.PictureUtil;
import com.android.nageban.utils.PublicObject;
import com.android.nageban.views.CircleImageView;
import com.android.sharesdk.onekeyshare.OnekeyShare;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class OrgAreaDetail extends BaseForActivity<Void>
{
	
	/**
	 * Latest info-page reply, replaced whole on each parse and read later by the click handlers,
	 * attention() and share(); a follow toggle flips its HasAttention in place.
	 */
	OrgAreaInfoPageMethodResult orgEntity=new OrgAreaInfoPageMethodResult();
	private MAApplication currapp=null;
	private LoadWait loadmsg=null;
	private ImageView backbtnib=null;
	private ImageView orgattention=null;
	private ImageView orgshare=null;
	private ImageView fragmentorgimage=null;
	private ImageView orglogo=null;
	private TextView orgname=null;
	private LinearLayout attest=null;
	private TextView address=null;
	private ImageView phone=null;
	private TextView orgidt=null;
	private RelativeLayout orgmoredetail=null;
	private TextView titlecourse=null;
	private TextView moreteacher=null;
	private TextView titleteachers=null;
	private LinearLayout otherorgcontainer=null;
	private LinearLayout choicecourse=null;
	private LinearLayout otherorgll=null;
	private TextView titleotherorg=null;	
	private RelativeLayout moreotherorg=null;
	private LinearLayout teachercontainer=null;
	private RelativeLayout rlmoreteacher=null;
	private LinearLayout teachcourse=null;
	private RelativeLayout moregain=null;
	private RelativeLayout moreteachercourse=null;
	private TextView profitshow=null;
	private RelativeLayout profitdetail=null;
	private RelativeLayout correction=null;
	private LinearLayout fragmentimage=null;
	private ImageView icon_moreorgdetail=null;
	private ImageView moreprofitdetailimg=null;
	private ScrollView scrollview=null;
	/**
	 * Passed to the call dialog helper in the phone case and dismissed in onDestroy if it is
	 * non-null and showing.
	 */
	private Dialog dialog=null;
	/**
	 * Campus id sent in the info request; init() sets it from the intent, the reply overwrites it,
	 * and it becomes the tag of the more-courses and more-other-campuses rows.
	 */
	private int OrgAreaId=0;
	/**
	 * True while the introduction is expanded past three lines; the orgmoredetail row toggles it
	 * and onNewIntent resets it to false.
	 */
	private Boolean isShowOrgDetail=false;
	/**
	 * Same expand flag for the achievement text, toggled by the profitdetail row.
	 */
	private Boolean isShowGainDetail=false;
	
	/**
	 * Picks the wait text by action: loading for the page fetch, processing for the follow toggle.
	 * Any other action keeps the previous text, and the dialog is shown in every case.
	 */
	@Override
	protected void RequestDataBegin(String actionName, Void obj)
	{
		if(TextUtils.equals(actionName, RequestEnum.OrgAreaInfoPage.getValue()))
		{
			loadmsg.setLoadText(getString(R.string.loadingpleasewait));
		}else if(TextUtils.equals(actionName, RequestEnum.AttentionOrgArea.getValue())){
			loadmsg.setLoadText(getString(R.string.dealwithingpleasewait));
		}
		loadmsg.show();
	}
	/**
	 * Parses the reply by action name: the page fetch rebinds every section and the follow request
	 * flips the local follow flag. Exceptions are logged, not rethrown, and the finally block
	 * dismisses the wait dialog on every path.
	 */
	@Override
	protected void RequestDataComplete(String response, String actionName,
			Void obj)
	{
		try {
			if(TextUtils.equals(actionName, RequestEnum.OrgAreaInfoPage.getValue()))
			{
				OrgAreaInfoPageMethodResult result=BaseGsonEntity.FromJson(response, OrgAreaInfoPageMethodResult.class);
				this.orgEntity=result;
				// Taken from the reply before Success is checked, so even a failed reply replaces
				// the stored id.
				OrgAreaId=result.OrgAreaId;
				if(result.Success){
					//初始化分享
					if(!ObjectJudge.isNullOrEmpty(orgEntity.ShareUrl)){
						// Sharing is offered only when a share URL came back.
						orgshare.setVisibility(View.VISIBLE);
					}
					//logo以及校区的基本信息
					if(result.Photos.size()>0){
						// Only the first photo is used as the banner; its click opens the full
						// photo gallery through the fragmentorgimage case.
						ImageLoader.getInstance().displayImage(result.Photos.get(0).Photo, fragmentorgimage);						
						fragmentorgimage.setOnClickListener(clickevent);
					}
					// The follow icon reflects the server's state for this user.
					if(result.HasAttention){
						orgattention.setImageDrawable(this.getResources().getDrawable(R.drawable.attention_press));
						orgattention.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					}else{						
						orgattention.setImageDrawable(this.getResources().getDrawable(R.drawable.attention_normal));
						orgattention.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					}			
					ImageLoader.getInstance().displayImage(result.OrgLogo, orglogo);
					orgname.setText(result.Name);
					//认证信息
					attest.removeAllViews();
					// The badge container was just cleared so reloads don't stack badges; one
					// badge is added when the campus has any tags, whatever their count.
					if(result.Tags.size()>0){
						ImageView iv=new ImageView(this);
						attest.addView(iv);
						String url="drawable://2130837639";
						ImageLoader.getInstance().displayImage(url, iv);
					}
					address.setTag(result);
					address.setOnClickListener(clickevent);
					address.setText(result.Address);
					// A cancel entry is appended to the numbers, and that list becomes the tag
					// that the phone click hands to the call dialog.
					if(!ObjectJudge.isNullOrEmpty(result.Phone)){
						result.Phone.add("取消");
						phone.setTag(result.Phone);
						phone.setOnClickListener(clickevent);
					}else{
						// With no numbers, the tag and listener are cleared so a reused page can't
						// act on the previous campus's numbers.
						phone.setTag(null);
						phone.setOnClickListener(null);
					}
					orgidt.setText(result.Introduce);
					if(!ObjectJudge.isNullOrEmpty(result.Introduce)){
						// The expand row is shown first, and the posted runnable runs after
						// layout, when getLineCount reflects the wrapped text. Three lines or
						// fewer hide the row; more clamp to three. A five-line introduction shows
						// three lines plus the row.
						orgmoredetail.setVisibility(View.VISIBLE);
						orgidt.post(new Runnable() {
							
							@Override
							public void run() {
								int linecount=orgidt.getLineCount();
								if(linecount<=3){
									orgmoredetail.setVisibility(View.GONE);										
								}else{
									orgidt.setMaxLines(3);
								}
							}
						});
					}else{
						// An empty introduction hides the toggle and shows a placeholder.
						orgmoredetail.setVisibility(View.GONE);
						orgidt.setText("暂无");
					}
					//机构老师德数量
					teachercontainer.removeAllViews();
					if(result.Teachers.size()!=0){
						// The title shows the server's TeacherNumber, which can exceed the list;
						// the loop adds at most five avatars (indices 0 to 4).
						titleteachers.setText(String.format("%s(%s)", this.getResources().getString(R.string.courseteacher),result.TeacherNumber));
						moreteacher.setText(getString(R.string.searchmore));
						moreteacher.setTextColor(this.getResources().getColor(R.color.titlebarbg));
						for(int i=0;i<result.Teachers.size()&&i<=4;++i){
							TeachInfoItem teacherinfoitem= result.Teachers.get(i);
							View view=GlobalUtils.getLayoutByResId(this.getApplication(), R.layout.circlephotoitem);
							CircleImageView photo=(CircleImageView)view.findViewById(R.id.photo);
							// The avatar's tag is the teacher id that the photo click case reads.
							photo.setTag(teacherinfoitem.TeacherId);
							photo.setOnClickListener(clickevent);
							TextView name=(TextView)view.findViewById(R.id.name);
							ImageLoader.getInstance().displayImage(teacherinfoitem.Photo, photo);
							name.setText(teacherinfoitem.Name);
							teachercontainer.addView(view);
						}
						if(result.HasMoreTeachers){
							rlmoreteacher.setVisibility(View.VISIBLE);
							// The more-teachers row carries the campus id for the teacher list
							// screen.
							rlmoreteacher.setTag(result.OrgAreaId);
							rlmoreteacher.setOnClickListener(clickevent);
						}else{
							rlmoreteacher.setVisibility(View.GONE);
						}
					}else{
						// With no teachers, the row stays visible as a grey placeholder with no
						// listener instead of being hidden.
						rlmoreteacher.setVisibility(View.VISIBLE);
						titleteachers.setText(getString(R.string.courseteacher));
						moreteacher.setText("暂无");
						moreteacher.setTextColor(Color.GRAY);
						rlmoreteacher.setOnClickListener(null);
					}
					//选课指南的课程集合	
					teachcourse.removeAllViews();
					// Section visibility keys off CourseNumber, not the Courses size; at most five
					// rows are added, and only the first hides its top divider.
					if(result.CourseNumber!=0){
						choicecourse.setVisibility(View.VISIBLE);
						titlecourse.setText(String.format("%s(%s)", this.getResources().getString(R.string.teachcourse),result.CourseNumber));
						for(int i=0;i<result.Courses.size()&&i<=4;++i){
							TechCourseItem cositem=result.Courses.get(i);
							View view=GlobalUtils.getLayoutByResId(this.getApplication(), R.layout.teachercourseitem);
							LinearLayout teachercourse=(LinearLayout)view.findViewById(R.id.teachercourse);
							TextView courseName=(TextView)view.findViewById(R.id.coursename);
							TextView courseType=(TextView)view.findViewById(R.id.coursetype);
							View line=view.findViewById(R.id.line_top);
							if(i==0){
								line.setVisibility(View.GONE);
							}else{
								line.setVisibility(View.VISIBLE);
							}
							// The row's tag is the course id that the teachercourse click case
							// reads.
							teachercourse.setTag(cositem.CourseID);
							teachercourse.setOnClickListener(clickevent);
							courseName.setText(cositem.CourseName);
							courseType.setText(cositem.TypeName);
							teachcourse.addView(view);
						}			
						if(result.HasMoreCourse){
							moreteachercourse.setTag(this.OrgAreaId);
							moreteachercourse.setVisibility(View.VISIBLE);
							moreteachercourse.setOnClickListener(clickevent);
						}else{
							moreteachercourse.setVisibility(View.GONE);
						}
					}else{
						choicecourse.setVisibility(View.GONE);
					}
				
					// Inside the loop a local named otherorgll shadows the field, so the section
					// container is addressed as this.otherorgll.
					otherorgcontainer.removeAllViews();
					if(result.OtherAreasNumber!=0){
						this.otherorgll.setVisibility(View.VISIBLE);
						titleotherorg.setText(String.format("%s(%s)", this.getResources().getString(R.string.otherorg),result.OtherAreasNumber));
						for(int i=0;i<result.OtherAreas.size()&&i<=4;++i){
							com.android.nageban.enties.OtherOrgArea otherorgitem=result.OtherAreas.get(i);
							View view=GlobalUtils.getLayoutByResId(this.getApplication(), R.layout.otherorgitem);
							LinearLayout otherorgll=(LinearLayout)view.findViewById(R.id.otherorgll);
							TextView Name=(TextView)view.findViewById(R.id.Name);
							View line=view.findViewById(R.id.line_top);							
							if(i==0){
								line.setVisibility(View.GONE);
							}else{
								line.setVisibility(View.VISIBLE);
							}
							// Each row carries the other campus's id, which the otherorgll click
							// case opens in a new OrgAreaDetail.
							otherorgll.setTag(otherorgitem.OrgAreaId);
							otherorgll.setOnClickListener(clickevent);
							Name.setText(otherorgitem.AreaName);
							otherorgcontainer.addView(view);
						}						
						if(result.HasMoreOtherAreas){
							moreotherorg.setTag(this.OrgAreaId);
							moreotherorg.setVisibility(View.VISIBLE);
							moreotherorg.setOnClickListener(clickevent);
						}else{
							moreotherorg.setVisibility(View.GONE);
						}
					}else{
						this.otherorgll.setVisibility(View.GONE);
					}
					
					
					//添加机构成果简介以及图片集合
					if(!ObjectJudge.isNullOrEmpty(result.GainIntroduce)){
						profitshow.setText(result.GainIntroduce);
						profitdetail.setVisibility(View.VISIBLE);
						profitshow.post(new Runnable() {
							
							@Override
							public void run() {
								int linecount=profitshow.getLineCount();
								if(linecount<=3){
									profitdetail.setVisibility(View.GONE);										
								}else{
									profitshow.setMaxLines(3);
								}
							}
						});
					}else{
						profitdetail.setVisibility(View.GONE);
						profitshow.setText("暂无");
					}
					//添加第一张图片
					fragmentimage.removeAllViews();
					// Only the first achievement is rendered inline, its image height taken from
					// PictureUtil as the banner's is. The more row appears when there are at least
					// two, and its click sends the whole Gains list to the gallery.
					if(result.Gains.size()>0){
						TechGainItem item=result.Gains.get(0);
						View view=GlobalUtils.getLayoutByResId(this.getApplication(), R.layout.gainitem);
						ImageView gainimage=(ImageView)view.findViewById(R.id.gainimage);
						ImageView pagenumber=(ImageView)view.findViewById(R.id.pagenumber);
						TextView gaincontent=(TextView)view.findViewById(R.id.gaincontent);
						String numberurl="drawable://2130837664";
						ViewGroup.LayoutParams params=gainimage.getLayoutParams();
						params.height=PictureUtil.getHeight(this);
						gainimage.setLayoutParams(params);
						ImageLoader.getInstance().displayImage(item.Photo, gainimage);
						ImageLoader.getInstance().displayImage(numberurl, pagenumber);
						gaincontent.setText(item.Remark);
						fragmentimage.addView(view);
						fragmentimage.setVisibility(View.VISIBLE);
						if(result.Gains.size()>1){
							moregain.setVisibility(View.VISIBLE);
							moregain.setOnClickListener(clickevent);
						}else{
							moregain.setVisibility(View.GONE);
						}
					}else{
						fragmentimage.setVisibility(View.GONE);
						moregain.setVisibility(View.GONE);
					}
					
					
					// The correction row's listener is set once in onCreate; each bind refreshes
					// its tag to the current campus id.
					correction.setTag(result.OrgAreaId);
				}else{
					// A failed reply shows its error message, and the sections keep what they
					// showed before.
					MsgTip.msgTipByLong(this, result.ErrorMessage);
				}
			}else if(TextUtils.equals(actionName, RequestEnum.AttentionOrgArea.getValue())){
				// attention() asked for the opposite of the current flag, so on success the flag
				// is just flipped locally with no refetch.
				MethodResult mresult=BaseGsonEntity.FromJson(response, MethodResult.class);
				if(mresult.Success){
					orgEntity.HasAttention=!orgEntity.HasAttention;
					if(orgEntity.HasAttention){
						orgattention.setImageDrawable(this.getResources().getDrawable(R.drawable.attention_press));
						orgattention.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
						// The campus is added to the app's followed list unless an entry whose JID
						// equals the campus AreaCode already exists, so repeat follows don't
						// duplicate; new entries get a generated id.
						boolean isexistorg=false;
						for(int i=0;i<currapp.FULR.Orgs.size();++i){
							OrgEntity oe = currapp.FULR.Orgs.get(i);
							if (TextUtils.equals(oe.JID, orgEntity.AreaCode)) {
								isexistorg = true;
								break;
							}
						}
						if(!isexistorg){
							OrgEntity oe=new OrgEntity();
							oe.AreaID=orgEntity.OrgAreaId;
							oe.Name=orgEntity.Name;
							oe.Photo=orgEntity.OrgLogo;
							oe.JID=orgEntity.AreaCode;
							oe.ID=GlobalUtils.getHashCodeByUUID();
							currapp.FULR.Orgs.add(oe);
						}
						//通知刷新消息列表
						sendMessage(ActivityKeys.MessageKey.getValue(), MessageWhat.BIND_MESSAGE_LIST, null);
						//通新我的列表
						sendMessage(ActivityKeys.Main.getValue(), MessageWhat.XMPP_RECEIVE_MESSAGE_M, null);
					}else{						
						orgattention.setImageDrawable(this.getResources().getDrawable(R.drawable.attention_normal));
						orgattention.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
						//删除机构数组
						for (int i = 0; i < currapp.FULR.Orgs.size(); ++i) {
							OrgEntity oe = currapp.FULR.Orgs.get(i);
							if (TextUtils.equals(oe.JID, orgEntity.AreaCode)) {
								currapp.FULR.Orgs.remove(i);
								break;
							}
						}
						//删除消息数组里面的消息
						NGBCommon.getInstance().delMessageByFrdjid(currapp, orgEntity.AreaCode);
						//刷新消息列表
						sendMessage(ActivityKeys.MessageKey.getValue(), MessageWhat.BIND_MESSAGE_LIST, null);
						//通新我的列表
						sendMessage(ActivityKeys.Main.getValue(), MessageWhat.XMPP_RECEIVE_MESSAGE_M, null);
						//机构列表更新
						sendMessage(ActivityKeys.OrgList.getValue(), MessageWhat.REFRESH_ORGLIST, "");
					}
				}else{
					MsgTip.msgTipByLong(this, mresult.ErrorMessage);
				}
			}
		}
		catch (Exception e) {
			// Parse or binding failures end here; the user sees no message, only the dialog
			// closing.
			LogUnit.getInstance().logexception(e);
		}
		finally{
			loadmsg.dismiss();
		}
	}
	@Override
	protected void RequestDataError(String response, String actionName,
			Void obj)
	{
		// A failed request only closes the wait dialog; nothing is shown or rebound.
		loadmsg.dismiss();
	}
	
	/**
	 * Shared handler for every clickable view. Rows built during binding read their target id back
	 * from the view tag via ConvertUtils.toInt; the photo case passes 0 as the default.
	 */
	private View.OnClickListener clickevent = new View.OnClickListener()
	{
		@Override
		@SuppressWarnings("unchecked")
		public void onClick(View v)
		{
			Intent _intent = null;
			switch (v.getId())
			{
			case R.id.photo:
				_intent=new Intent(getApplicationContext(),TeacherDetail.class);
				_intent.putExtra("TeacherId", ConvertUtils.toInt(v.getTag(), 0));
				startActivity(_intent);
				break;
			case R.id.address:
				LocationEntity locaent=new LocationEntity();
				// The campus coordinates are converted to floats and sent to the map screen as
				// JSON with SendType 1 and the campus id.
				locaent.Latitude=ConvertUtils.toFloat(orgEntity.Latitude);
				locaent.Longitude=ConvertUtils.toFloat(orgEntity.Longitude);
				locaent.SendType=1;
				locaent.OrgAreaId=orgEntity.OrgAreaId;
				String locajson=BaseGsonEntity.ToJson(locaent);
				Intent locaintent=new Intent();
				locaintent.putExtra("b37f259d5c964399826afd3dc12c382e",locajson);
				locaintent.setClass(OrgAreaDetail.this.getApplication(), LocationView.class);
				startActivity(locaintent);
				OrgAreaDetail.this.overridePendingTransition(R.anim.zoomin,R.anim.zoomout);
				break;
			case R.id.phone:
				// The tag is the number list set during binding, cancel entry included, and the
				// unchecked cast relies on that.
				AlertDialogUtil.getInstance().onCall(OrgAreaDetail.this, dialog, "机构电话", (List<String>)v.getTag());
				break;
			case R.id.fragmentorgimage:
				// The banner opens the gallery with campus photos and type 0; the moregain case
				// reuses the same screen and key with achievements and type 1.
				GainShowinitData orgData=new GainShowinitData();
				orgData.gainList=orgEntity.Photos;
				orgData.title="校区简介";
				orgData.briefTitle="校区简介:";
				orgData.briefContent=orgEntity.Introduce;
				orgData.name=orgEntity.Name;
				orgData.type=0;
				// The gallery's cover photo stays unset when the campus has no photos.
				if(!ObjectJudge.isNullOrEmpty(orgEntity.Photos)){
					orgData.photo=orgEntity.Photos.get(0).Photo;
				}
				Intent orgintent=new Intent(getApplicationContext(),GainShow.class);
				orgintent.putExtra("84e2601ccbd5c4222830d9c7623afd3b", BaseGsonEntity.ToJson(orgData));
				startActivity(orgintent);
				break;
			case R.id.teachercourse:
				CoruseInitData initData=new CoruseInitData();
				initData.CourseId=ConvertUtils.toInt(v.getTag());
				Intent courseintent=new Intent(getApplicationContext(),CourseDetail.class);
				courseintent.putExtra("3f7bfda6bf29405c850cfcc33a1df8ac", BaseGsonEntity.ToJson(initData));
				startActivity(courseintent);
				break;
			case R.id.moregain:
				// The achievement gallery gets no name or cover photo, unlike the banner case.
				GainShowinitData gainData1=new GainShowinitData();
				gainData1.gainList=orgEntity.Gains;
				gainData1.title="成果展示";
				gainData1.briefTitle="成果简介:";
				gainData1.briefContent=orgEntity.GainIntroduce;
				gainData1.type=1;
				Intent gainintent1=new Intent(getApplicationContext(),GainShow.class);				
				gainintent1.putExtra("84e2601ccbd5c4222830d9c7623afd3b", BaseGsonEntity.ToJson(gainData1));
				startActivity(gainintent1);
				break;
			case R.id.rlmoreteacher:
				InstTeacherInitData data=new InstTeacherInitData();
				// The more-teachers row's tag holds the campus id set during binding, sent with
				// type 1.
				data.OrgAreaId=ConvertUtils.toInt(v.getTag());
				data.type=1;
				Intent courseteacherintent=new Intent(getApplicationContext(),TeachersList.class);
				courseteacherintent.putExtra("2e4511981c3c4fb48697824edc2c3041", BaseGsonEntity.ToJson(data));
				startActivity(courseteacherintent);
				break;			
			case R.id.moreteachercourse:
				CourseIntroduceInitData coursedata=new CourseIntroduceInitData();
				coursedata.OrgAreaId=ConvertUtils.toInt(v.getTag());
				coursedata.type=1;
				Intent morecourseintent=new Intent(getApplicationContext(),CourseIntroduce.class);
				morecourseintent.putExtra("d791fd01f68f435cb91e28419dd2e10b", BaseGsonEntity.ToJson(coursedata));
				startActivity(morecourseintent);
				break;
			case R.id.moreotherorg:
				Intent otherorg=new Intent(getApplication(),OtherOrgArea.class);
				// This screen and the feedback screen get the campus id as a plain int extra, not
				// JSON.
				otherorg.putExtra("84e2601ccbd54222830d9c7623cafd3b", ConvertUtils.toInt(v.getTag()));
				startActivity(otherorg);
				break;
			case R.id.orgmoredetail:
				if(isShowOrgDetail==false){
					// Toggles between the three-line clamp and an effectively unlimited 999 lines,
					// with the arrow icon swapped to match.
					orgidt.setMaxLines(999);
					icon_moreorgdetail.setImageResource(R.drawable.ic_up);
					isShowOrgDetail=true;
				}else{
					orgidt.setMaxLines(3);
					icon_moreorgdetail.setImageResource(R.drawable.ic_down);
					isShowOrgDetail=false;
				}
				break;
			case R.id.profitdetail:
				if(isShowGainDetail==false){
					profitshow.setMaxLines(999);
					moreprofitdetailimg.setImageResource(R.drawable.ic_up);
					isShowGainDetail=true;
				}else{
					profitshow.setMaxLines(3);
					moreprofitdetailimg.setImageResource(R.drawable.ic_down);
					isShowGainDetail=false;
				}
				break;
			case R.id.correction:
				Intent postfeedback=new Intent(getApplication(),PostFeedBack.class);
				postfeedback.putExtra("b37f9826afd3dc12c38259d5c964392e", ConvertUtils.toInt(v.getTag()));
				startActivity(postfeedback);
				break;
			case R.id.otherorgll:
				// Scrolls this page to the top, then starts OrgAreaDetail for the tapped campus
				// under the same extra key that init() reads.
				OrgAreaDetail.this.scrollview.fullScroll(ScrollView.FOCUS_UP);
				OrgAreaInitData orgAreaData=new OrgAreaInitData();
				orgAreaData.AreaId=ConvertUtils.toInt(v.getTag());
				Intent orgAreaIntent=new Intent(getApplication(),OrgAreaDetail.class);
				orgAreaIntent.putExtra("03d9fa4604cc47c38b6b4d3f19278ffa", BaseGsonEntity.ToJson(orgAreaData));
				startActivity(orgAreaIntent);
				break;
			case R.id.backbtnib:
				finish();
				break;
			case R.id.orgshare:
				//分享给朋友
				share();
				break;
			case R.id.orgattention:
				attention();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Asks for the opposite of the current follow state (Add is true when not followed), for the
	 * logged-in user id from the app's FULR data; the local flag changes only when the reply
	 * succeeds.
	 */
	private void attention()
	{
		AttentionOrgAreaActionRequest requestentity=new AttentionOrgAreaActionRequest();
		requestentity.OrgAreaId=orgEntity.OrgAreaId;
		requestentity.UserId=currapp.FULR.UserInfo.ID;
		requestentity.Add=!orgEntity.HasAttention;
		String attentionjson=BaseGsonEntity.ToJson(requestentity);
		String action=RequestEnum.AttentionOrgArea.getValue();
		this.httpRequestData(action, attentionjson, null);
	}
	/**
	 * The campus name becomes the title, the share URL serves as both title link and target, and
	 * the introduction over 100 characters is cut: 150 characters become the first 100 plus "...".
	 * The first photo is attached when one exists.
	 */
	private void share()
	{
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		String orgName=orgEntity.Name;
		oks.setNotification(R.drawable.logo_large, getString(R.string.app_name));
		oks.setTitle(orgName);	
		oks.setTitleUrl(orgEntity.ShareUrl);
		String content=orgEntity.Introduce;
		if(!ObjectJudge.isNullOrEmpty(content)&&content.length()>100){
			content=content.substring(0, 100)+"...";
		}
		oks.setText(content);
		if(orgEntity.Photos.size()>0){
			oks.setImageUrl(orgEntity.Photos.get(0).Photo);
		}
		oks.setUrl(orgEntity.ShareUrl);
		oks.setSite(getString(R.string.app_name));
		oks.show(this);

	}
	/**
	 * Binds all views and attaches listeners to the fixed ones; rows built later get theirs in
	 * RequestDataComplete. The banner height comes from PictureUtil, and currapp and loadmsg are
	 * set before init(), which reads currapp and starts the request whose begin callback shows
	 * loadmsg.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.setContentView(R.layout.orgareadetail);		
		super.addCurrActivity(this);
		backbtnib=(ImageView)super.findViewById(R.id.backbtnib);
		backbtnib.setOnClickListener(clickevent);
		orgattention=(ImageView)super.findViewById(R.id.orgattention);
		orgattention.setOnClickListener(clickevent);
		orgshare=(ImageView)super.findViewById(R.id.orgshare);
		orgshare.setOnClickListener(clickevent);
		fragmentorgimage=(ImageView)super.findViewById(R.id.fragmentorgimage);
		orglogo=(ImageView)super.findViewById(R.id.orglogo);
		orgname=(TextView)super.findViewById(R.id.orgname);
		attest=(LinearLayout)super.findViewById(R.id.attest);
		address=(TextView)super.findViewById(R.id.address);
		phone=(ImageView)super.findViewById(R.id.phone);
		orgidt=(TextView)super.findViewById(R.id.orgidt);
		orgmoredetail=(RelativeLayout)super.findViewById(R.id.orgmoredetail);
		orgmoredetail.setOnClickListener(clickevent);
		titleotherorg=(TextView)super.findViewById(R.id.titleotherorg);
		otherorgcontainer=(LinearLayout)super.findViewById(R.id.otherorgcontainer);
		choicecourse=(LinearLayout)super.findViewById(R.id.choicecourse);
		otherorgll=(LinearLayout)super.findViewById(R.id.otherorgll);
		moreotherorg=(RelativeLayout)super.findViewById(R.id.moreotherorg);
		titlecourse=(TextView)super.findViewById(R.id.titlecourse);
		moreteacher=(TextView)super.findViewById(R.id.moreteacher);
		titleteachers=(TextView)super.findViewById(R.id.titleteachers);
		teachercontainer=(LinearLayout)super.findViewById(R.id.teachercontainer);
		fragmentimage=(LinearLayout)super.findViewById(R.id.fragmentimage);
		rlmoreteacher=(RelativeLayout)super.findViewById(R.id.rlmoreteacher);
		teachcourse=(LinearLayout)super.findViewById(R.id.teachcourse);
		moreteachercourse=(RelativeLayout)super.findViewById(R.id.moreteachercourse);
		profitshow=(TextView)super.findViewById(R.id.profitshow);
		profitdetail=(RelativeLayout)super.findViewById(R.id.profitdetail);
		profitdetail.setOnClickListener(clickevent);
		moregain=(RelativeLayout)super.findViewById(R.id.moregain);
		correction=(RelativeLayout)super.findViewById(R.id.correction);
		correction.setOnClickListener(clickevent);
		icon_moreorgdetail=(ImageView)super.findViewById(R.id.icon_moreorgdetail);
		moreprofitdetailimg=(ImageView)super.findViewById(R.id.moreprofitdetailimg);
		scrollview=(ScrollView)super.findViewById(R.id.scrollview);
		ViewGroup.LayoutParams params = fragmentorgimage
				.getLayoutParams();
		params.height = PictureUtil.getHeight(this);
		fragmentorgimage.setLayoutParams(params);
		currapp=(MAApplication)this.getApplication();
		loadmsg=new LoadWait(this,getString(R.string.loadingpleasewait));
		init();
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent is needed because init() reads getIntent(); without it the previous campus id
		// would be fetched again.
		setIntent(intent);
		this.isShowOrgDetail=false;
		this.isShowGainDetail=false;
		// Arrow icons go back to collapsed to match the reset flags before the reload.
		icon_moreorgdetail.setImageResource(R.drawable.ic_down);
		moreprofitdetailimg.setImageResource(R.drawable.ic_down);
		init();	
		scrollview.fullScroll(ScrollView.FOCUS_UP);
	}
	@Override
	protected void onRunningForeground()
	{

	}

	@Override
	protected void loadDataByClickScreen()
	{

	}
	/**
	 * Reads the campus id from the JSON extra when extras exist, otherwise keeps the current
	 * OrgAreaId (0 on a bare launch). It sends that id with the user id, and the action name picks
	 * the branch in RequestDataComplete.
	 */
	private void init() {
		Bundle _bundle = getIntent().getExtras();
		if (_bundle != null)
		{
			OrgAreaInitData initData=BaseGsonEntity.FromJson(_bundle.getString("03d9fa4604cc47c38b6b4d3f19278ffa"), OrgAreaInitData.class);
			this.OrgAreaId=initData.AreaId;
		}
		OrgAreaInfoPageActionRequest requestentity=new OrgAreaInfoPageActionRequest();
		requestentity.OrgAreaId=this.OrgAreaId;
		requestentity.UserId=currapp.FULR.UserInfo.ID;
		String requestjson=BaseGsonEntity.ToJson(requestentity);
		String action=RequestEnum.OrgAreaInfoPage.getValue();
		this.httpRequestData(action, requestjson, null);
	}
	@Override
	protected void onResume()
	{
		// Starts page and session analytics, then logs out through PublicObject when the shared
		// user id is 0.
		super.onResume();
		MobclickAgent.onPageStart("OrgAreaDetail"); // 统计页面
		MobclickAgent.onResume(this);// 统计时长
		if(currapp.FULR.UserInfo.ID==0){
			PublicObject.logout(currapp, LoginOutEnum.SetLoginOut.getValue());			
		}
	}
	
	@Override
	protected void onPause()
	{
		// Ends the page and session analytics that onResume started.
		super.onPause();
		MobclickAgent.onPageEnd("OrgAreaDetail"); // 保证 onPageEnd 在 onPause 之前调用
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onDestroy()
	{
		// Unregisters this activity, pairing with addCurrActivity in onCreate, and closes the call
		// dialog if it is open.
		super.onDestroy();
		removeActivity(this);
		if(dialog!=null&&dialog.isShowing()){
			dialog.dismiss();
			dialog=null;
		}
	}
}
