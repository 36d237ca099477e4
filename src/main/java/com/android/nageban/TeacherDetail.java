/*
 * Shows a teacher's profile page. init reads a TeacherId from the launching intent and posts a
 * TeacherInfoPage request through the base class's httpRequestData. RequestDataComplete then fills
 * every view from the parsed result and keeps that result in teachEntity. One click listener
 * routes taps by view id and takes its inputs from view tags or teachEntity, which are set during
 * that fill, so those taps only carry data once a profile has loaded. The contact button either
 * opens a chat or sends an AddFriend request; that response comes back through the same
 * RequestDataComplete and is told apart by its action string.
 */
package com.android.nageban;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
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

import com.android.nageban.enties.AddFriendActionRequest;
import com.android.nageban.enties.AddFriendMethodResult;
import com.android.nageban.enties.CourseIntroduceInitData;
import com.android.nageban.enties.FriendUserEntity;
import com.android.nageban.enties.RosterRequest;
import com.android.nageban.enties.TeacherInfoPageActionRequest;
import com.android.nageban.enties.TeacherInfoPageMethodResult;
import com.android.nageban.enties.TechCourseItem;
import com.android.nageban.enties.TechGainItem;
import com.android.nageban.enums.ActivityKeys;
import com.android.nageban.enums.FriendOperateEnum;
import com.android.nageban.enums.LoginOutEnum;
import com.android.nageban.enums.MessageSourceType;
import com.android.nageban.enums.RequestEnum;
import com.android.nageban.enums.UserTypeEnum;
import com.android.nageban.passparam.enties.ChatInitData;
import com.android.nageban.passparam.enties.CoruseInitData;
import com.android.nageban.passparam.enties.GainShowinitData;
import com.android.nageban.passparam.enties.LocationEntity;
import com.android.nageban.passparam.enties.OrgAreaInitData;
import com.android.nageban.utils.AlertDialogUtil;
import com.android.nageban.utils.LoadWait;
import com.android.nageban.utils.LogUnit;
import com.android.nageban.utils.MessageWhat;
import com.android.nageban.utils.NGBCommon;
import com.android.nageban.utils.PictureUtil;
import com.android.nageban.utils.PublicObject;
import com.android.nageban.utils.SmackIQ;
import com.android.nageban.views.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.jivesoftware.smack.packet.IQ;

/**
 * The base class is typed on the profile request, so every completion callback receives a
 * TeacherInfoPageActionRequest, including the AddFriend call, which passes null for it.
 */
public class TeacherDetail extends BaseForActivity<TeacherInfoPageActionRequest>{

	/**
	 * Starts as an empty result and is replaced by whatever the server returns, successful or not;
	 * the moregain and address handlers read Gains, GainIntroduce and Org from it rather than from
	 * view tags.
	 */
	TeacherInfoPageMethodResult teachEntity = new TeacherInfoPageMethodResult();//教师详情实体;
	private ImageView backbtnib = null;//返回
	private TextView teachername = null;//教师名称;
	private TextView teacherprofit = null;//教师简介;
	private CircleImageView teacherphoto = null;//教师头像;
	private RelativeLayout thmoredetail = null;//查看教师详情;
	private TextView teachage = null;//教师教龄;
	private TextView specilarea = null;//专业领域;
	private TextView teacherIdentity = null;//教师身份;
	private TextView teachexperience = null;//教学经历;
	private TextView profitshow = null;//成果展示;
	private RelativeLayout profitdetail = null;//查看成果;
	private LinearLayout fragmentimage = null;//成果图片;
	private LinearLayout teachcourse = null;//当前课程;
	private RelativeLayout moreteachercourse = null;//查看更多老师，当前课程;
	private ImageView orglogo = null;//机构logo;
	private TextView orgname = null;//机构名字;
	private LinearLayout attest = null;//机构认证;
	private TextView address = null;//机构地址;
	private ImageView phone = null;//机构电话;
	private RelativeLayout moregain = null;//查看更多成果图片;
	private TextView titlecourse = null;//上课课程名字;
	private LinearLayout chatmail = null;//聊一聊(发消息/添加到通讯录);
	private TextView chatmailtv = null;//发送TextView
	private ImageView morethdetailimg = null;//展开样式老师详情;
	private ImageView moreprofitdetailimg = null;//展开样式成果详情;
	private LinearLayout orgInfoll = null;
	private LinearLayout choicecourse= null;
	private ScrollView scrollview = null;
	
	/**
	 * Filled only when the loaded teacher is not yet a friend; the AddFriend response uses its JID
	 * as the IQ target and hands it to the confirmation message task.
	 */
	private FriendUserEntity fid = new FriendUserEntity();
	/**
	 * Both expand flags are toggled by the click handler and reset to collapsed in onNewIntent.
	 */
	private Boolean isShowTeacherDetail = false;//是否展示老师详情
	private Boolean isShowGainDetail = false;//是否展示老师成果详情
	/**
	 * Passed to the call helper; onDestroy dismisses it if it is still showing.
	 */
	private Dialog dialog = null;//电话弹窗
	private MAApplication currapp = null;
	private LoadWait loadmsg = null;
	/**
	 * Keeps its previous value when a new intent lacks the TeacherId extra.
	 */
	private int TeacherId = 0;
	/**
	 * Copied from each loaded result; a value of 3 makes the contact button open a chat, and a
	 * successful AddFriend with IsFriend also sets it to 3.
	 */
	private int Sub = 0;//3=已是好友
	/**
	 * Captured in onCreate before any setTextColor call, so a teacher with an introduction can get
	 * the default color back after an earlier gray placeholder.
	 */
	private ColorStateList teacherprofitColors = null;//教师简介默认颜色
	
	/**
	 * 绑定静态点击事件;
	 */
	private View.OnClickListener clickevent = new View.OnClickListener() {
		
		// The unchecked cast is for the phone tag, which holds the Org.Phone list stored in
		// RequestDataComplete.
		@SuppressWarnings("unchecked")
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.backbtnib://关闭Activity;
				TeacherDetail.this.finish();
				break;
			// Only reachable while a phone list exists; without phones the tag and listener are
			// both cleared.
			case R.id.phone://拨打电话;
				List<String> phoneList=(List<String>)view.getTag();
				AlertDialogUtil.getInstance().onCall(TeacherDetail.this, dialog, "机构电话", phoneList);
				break;
			case R.id.thmoredetail://展开老师详情;
				// 999 lines acts as unlimited when expanded, and 3 matches the limit applied after
				// layout when the text was longer than three lines.
				if(!isShowTeacherDetail){
					teacherprofit.setMaxLines(999);
					morethdetailimg.setImageResource(R.drawable.ic_up);
					isShowTeacherDetail = true;
				}else{
					teacherprofit.setMaxLines(3);
					morethdetailimg.setImageResource(R.drawable.ic_down);
					isShowTeacherDetail = false;
				}
				break;
			case R.id.profitdetail://展开成果展示;
				if(!isShowGainDetail){
					profitshow.setMaxLines(999);
					moreprofitdetailimg.setImageResource(R.drawable.ic_up);
					isShowGainDetail = true;
				}else{
					profitshow.setMaxLines(3);
					moreprofitdetailimg.setImageResource(R.drawable.ic_down);
					isShowGainDetail = false;
				}
				
				break;
			// The listener is attached only when there is more than one gain; this hands the full
			// gain list and the introduction text to the gain screen.
			case R.id.moregain://查看更多成果;
				GainShowinitData gainData = new GainShowinitData();
				gainData.gainList = teachEntity.Gains;
				gainData.title = "成果展示";
				gainData.briefTitle = "成果简介:";
				gainData.briefContent = teachEntity.GainIntroduce;
				gainData.type = 1;
				Intent gainintent = new Intent(getApplicationContext(), GainShow.class);
				gainintent.putExtra("84e2601ccbd5c4222830d9c7623afd3b", BaseGsonEntity.ToJson(gainData));
				startActivity(gainintent);
				break;
			case R.id.moreteachercourse://跳转	,查看老师课程;
				CourseIntroduceInitData coursedata = new CourseIntroduceInitData();
				// The tag is the TeacherId stored when the result reported HasMoreCourse.
				coursedata.TeacherId = ConvertUtils.toInt(view.getTag());
				coursedata.type = 0;
				Intent morecourseintent = new Intent(getApplicationContext(), CourseIntroduce.class);
				morecourseintent.putExtra("d791fd01f68f435cb91e28419dd2e10b", BaseGsonEntity.ToJson(coursedata));
				startActivity(morecourseintent);
				break;
			case R.id.teachercourse://跳转，课程详情;
				CoruseInitData data = new CoruseInitData();
				// Each course row's tag is set to its CourseID while the course list is built.
				data.CourseId = ConvertUtils.toInt(view.getTag());
				Intent courseintent = new Intent(getApplicationContext(), CourseDetail.class);
				courseintent.putExtra("3f7bfda6bf29405c850cfcc33a1df8ac", BaseGsonEntity.ToJson(data));
				startActivity(courseintent);
				break;
			case R.id.orgInfoll:
				Intent orgintent = new Intent(getApplicationContext(), OrgAreaDetail.class);
				OrgAreaInitData initdata = new OrgAreaInitData();
				// The tag holds the organisation's OrgId, which is sent here as the AreaId.
				initdata.AreaId = ConvertUtils.toInt(view.getTag(), 0);
				orgintent.putExtra("03d9fa4604cc47c38b6b4d3f19278ffa", BaseGsonEntity.ToJson(initdata));
				startActivity(orgintent);
				break;
			case R.id.chatmail:
				// The tag is the whole result entity, stored while the profile is filled.
				ChatMail((TeacherInfoPageMethodResult)view.getTag());
				break;
			case R.id.address:
				LocationEntity locaent = new LocationEntity();
				// Reads the coordinates from teachEntity.Org rather than from the address tag,
				// converting them to float for the location screen.
				locaent.Latitude = ConvertUtils.toFloat(teachEntity.Org.Latitude);
				locaent.Longitude = ConvertUtils.toFloat(teachEntity.Org.Longitude);
				locaent.SendType = 1;
				locaent.OrgAreaId = teachEntity.Org.OrgId;
				String locajson = BaseGsonEntity.ToJson(locaent);
				Intent locaintent = new Intent();
				locaintent.putExtra("b37f259d5c964399826afd3dc12c382e", locajson);
				locaintent.setClass(getApplication(),LocationView.class);
				startActivity(locaintent);
				overridePendingTransition(R.anim.zoomin,  R.anim.zoomout); 
				break;
			}
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout, view lookups and the first request all happen before super.onCreate, which
		// runs last.
		setContentView(R.layout.teacherdetail);
		// Registers this activity with the base class; onDestroy removes it again.
		addCurrActivity(this);
		
		//初始化所有控件;
		this.backbtnib = (ImageView)this.findViewById(R.id.backbtnib);
		this.backbtnib.setOnClickListener(this.clickevent);
		this.teacherphoto = (CircleImageView)this.findViewById(R.id.teacherphoto);
		this.teachername = (TextView)this.findViewById(R.id.teachername);
		this.teacherprofit = (TextView)this.findViewById(R.id.teacherprofit);
		// Snapshot of the introduction's default colors, taken before any gray placeholder is
		// applied.
		this.teacherprofitColors = this.teacherprofit.getTextColors();
		this.thmoredetail = (RelativeLayout)this.findViewById(R.id.thmoredetail);
		this.thmoredetail.setOnClickListener(this.clickevent);
		this.teachage = (TextView)this.findViewById(R.id.teachage);
		this.specilarea = (TextView)this.findViewById(R.id.specilarea);
		this.teacherIdentity = (TextView)this.findViewById(R.id.teacherIdentity);
		this.teachexperience = (TextView)this.findViewById(R.id.teachexperience);
		this.profitshow = (TextView)this.findViewById(R.id.profitshow);
		this.profitdetail = (RelativeLayout)this.findViewById(R.id.profitdetail);
		this.profitdetail.setOnClickListener(this.clickevent);
		this.fragmentimage = (LinearLayout)this.findViewById(R.id.fragmentimage);
		this.teachcourse = (LinearLayout)this.findViewById(R.id.teachcourse);
		this.moreteachercourse = (RelativeLayout)this.findViewById(R.id.moreteachercourse);
		this.moregain = (RelativeLayout)this.findViewById(R.id.moregain);
		this.orglogo = (ImageView)this.findViewById(R.id.orglogo);
		this.orgname = (TextView)this.findViewById(R.id.orgname);
		this.attest = (LinearLayout)this.findViewById(R.id.attest);
		this.address = (TextView)this.findViewById(R.id.address);
		this.phone = (ImageView)this.findViewById(R.id.phone);
		this.titlecourse = (TextView)this.findViewById(R.id.titlecourse);
		this.chatmail =(LinearLayout)this.findViewById(R.id.chatmail);
		this.chatmail.setOnClickListener(this.clickevent);
		this.chatmailtv = (TextView)this.findViewById(R.id.chatmailtv);
		this.morethdetailimg = (ImageView)this.findViewById(R.id.morethdetailimg);
		this.moreprofitdetailimg = (ImageView)this.findViewById(R.id.moreprofitdetailimg);
		this.orgInfoll = (LinearLayout)this.findViewById(R.id.orgInfoll);
		this.orgInfoll.setOnClickListener(this.clickevent);
		this.choicecourse = (LinearLayout)this.findViewById(R.id.choicecourse);
		this.scrollview = (ScrollView)this.findViewById(R.id.scrollview);
		
		// Source of the logged-in user's info and the XMPP connection used for friend requests.
		this.currapp = (MAApplication)getApplication();
		// Shown by init and dismissed in the completion finally block or in RequestDataError.
		this.loadmsg = new LoadWait(this,getString(R.string.loadingpleasewait));
		
		//初始化数据;
		this.init();
		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent is needed so init reads the new extras; without it getIntent would still
		// return the original intent.
		setIntent(intent);
		this.init();
		// Resets the friend state and expand toggles and scrolls back to the top, so the reused
		// page starts fresh for the new teacher.
		this.Sub = 0;
		this.isShowTeacherDetail = false;//是否展示老师详情
		this.isShowGainDetail = false;//是否展示老师成果详情
		this.morethdetailimg.setImageResource(R.drawable.ic_down);
		this.moreprofitdetailimg.setImageResource(R.drawable.ic_down);
		scrollview.fullScroll(ScrollView.FOCUS_UP);
	}
	
	/**
	 * 初始化数据;
	 */
	private void init(){
		//获取传递进来的参数;
		Bundle _bundle = getIntent().getExtras(); // 获取被传递进来的参数
		// Without a TeacherId extra, the request uses whatever value the field already holds, 0 on
		// first launch.
		if (_bundle != null && _bundle.containsKey("TeacherId")) {
			this.TeacherId = _bundle.getInt("TeacherId");
		}
		
		//发送http请求;
		this.loadmsg.show();
		TeacherInfoPageActionRequest requestentity = new TeacherInfoPageActionRequest();
		// The request carries the logged-in user's ID along with the teacher's ID.
		requestentity.UserId =this.currapp.FULR.UserInfo.ID;
		requestentity.TeacherId = this.TeacherId;
		String json = BaseGsonEntity.ToJson(requestentity);
		String action = RequestEnum.TeacherInfoPage.getValue();
		// The response arrives in RequestDataComplete, or in RequestDataError on failure, tagged
		// with this action string.
		this.httpRequestData(action, json, requestentity);
	}
	
	@Override
	protected void loadDataByClickScreen() {
		
	}

	@Override
	protected void onRunningForeground() {
		
	}

	@Override
	protected void RequestDataBegin(String action,TeacherInfoPageActionRequest postEntity) {
	}
	
	@Override
	protected void RequestDataComplete(String result, String action,TeacherInfoPageActionRequest postEntity) {
		// The finally block dismisses the loading dialog in every case, including a parse failure,
		// which is only logged.
		try {
			if (TextUtils.equals(action, RequestEnum.TeacherInfoPage.getValue())) {
				//获取成功后;
				TeacherInfoPageMethodResult result_entity = BaseGsonEntity.FromJson(result, TeacherInfoPageMethodResult.class);
				// Stored before the Success check, so click handlers see the latest response even
				// when it failed.
				this.teachEntity = result_entity;
				if (result_entity.Success) {
					//加载老师头像;
					ImageLoader.getInstance().displayImage(result_entity.UserLogo,this.teacherphoto);
					this.teachername.setText(result_entity.UserName);
					if(!ObjectJudge.isNullOrEmpty(result_entity.Introduce)){
						this.teacherprofit.setText(result_entity.Introduce);
						this.teacherprofit.setTextColor(this.teacherprofitColors);
						this.thmoredetail.setVisibility(View.VISIBLE);
						// Posted so getLineCount runs after layout and reflects wrapped text; with
						// 5 lines the text is clamped to 3 and the expand row stays, with 2 lines
						// the row is hidden.
						this.teacherprofit.post(new Runnable() {
							@Override
							public void run() {
								int linecount = teacherprofit.getLineCount();
								if(linecount<=3){
									thmoredetail.setVisibility(View.GONE);	
								}else{
									teacherprofit.setMaxLines(3);
								}
							}
						});
					}else{
						this.thmoredetail.setVisibility(View.GONE);
						this.teacherprofit.setText("暂无");
						this.teacherprofit.setTextColor(Color.GRAY);
					}
					// A nonzero year count is shown with a suffix, e.g. 8 becomes "8年"; 0 shows
					// the placeholder.
					if(result_entity.TechYear !=0){
						this.teachage.setText(String.valueOf(result_entity.TechYear)+"年");
					}else{
						this.teachage.setText("暂无");
					}
					if(!ObjectJudge.isNullOrEmpty(result_entity.Skill)){
						this.specilarea.setText(result_entity.Skill);
					}else{
						this.specilarea.setText("暂无");
					}
					if(!ObjectJudge.isNullOrEmpty(result_entity.TechIdentity)){
						this.teacherIdentity.setText(result_entity.TechIdentity);
					}else{
						this.teacherIdentity.setText("暂无");
					}
					
					if(!ObjectJudge.isNullOrEmpty(result_entity.TechExp)){
						// Joins the entries with a blank line between them, using the counter to
						// skip the separator after the last; ["A","B","C"] becomes "A\n\nB\n\nC".
						String experience = "";
						int i = 1;
						for(String exc : result_entity.TechExp){
							if(i == result_entity.TechExp.size()){
								experience =experience+exc;
							}else{
								experience =experience+exc+"\n\n";
							}
							i++;
						}
						this.teachexperience.setText(experience);
					}else{
						this.teachexperience.setText("暂无");
					}
					// Clears the previous teacher's gain views so a reload does not stack them.
					this.fragmentimage.removeAllViews();
					if(!ObjectJudge.isNullOrEmpty(result_entity.GainIntroduce)){
						this.profitshow.setText(result_entity.GainIntroduce);
						this.profitdetail.setVisibility(View.VISIBLE);
						// Same deferred line count as the introduction: more than 3 lines clamps
						// to 3, otherwise the expand row is hidden.
						this.profitshow.post(new Runnable() {
							@Override
							public void run() {
								int linecount = profitshow.getLineCount();
								if(linecount<=3){
									profitdetail.setVisibility(View.GONE);	
								}else{
									profitshow.setMaxLines(3);
								}
							}
						});
					}else{
						this.profitdetail.setVisibility(View.GONE);
						this.profitshow.setText("暂无");
					}
					
					// Only the first gain is previewed here; the rest are reached through the
					// moregain screen.
					if(result_entity.Gains.size() >0){
						TechGainItem item = result_entity.Gains.get(0);
						View view = GlobalUtils.getLayoutByResId(getApplication(),R.layout.gainitem);
						ImageView gainimage = (ImageView)view.findViewById(R.id.gainimage);
						ImageView pagenumber = (ImageView)view.findViewById(R.id.pagenumber);
						TextView gaincontent = (TextView)view.findViewById(R.id.gaincontent);
						String numberurl = "drawable://2130837664";
						ViewGroup.LayoutParams params = gainimage.getLayoutParams();
						// The image height comes from PictureUtil rather than from the layout.
						params.height = PictureUtil.getHeight(this);
						gainimage.setLayoutParams(params);
						ImageLoader.getInstance().displayImage(item.Photo, gainimage);
						ImageLoader.getInstance().displayImage(numberurl, pagenumber);
						gaincontent.setText(item.Remark);
						this.fragmentimage.addView(view);
						this.fragmentimage.setVisibility(View.VISIBLE);
						// The moregain listener is attached only on this path.
						if(result_entity.Gains.size()>1){
							this.moregain.setVisibility(View.VISIBLE);
							this.moregain.setOnClickListener(this.clickevent);
						}else{
							this.moregain.setVisibility(View.GONE);
						}
					}else{
						this.fragmentimage.setVisibility(View.GONE);
						this.moregain.setVisibility(View.GONE);
					}
					// Clears the previous course rows before rebuilding.
					this.teachcourse.removeAllViews();
					if(result_entity.Courses.size()!=0){
						this.choicecourse.setVisibility(View.VISIBLE);
						// The heading count comes from CourseNumber, not from the size of the
						// returned list.
						this.titlecourse.setText(String.format("%s(%s)",getResources().getString(R.string.nowteachcourse), result_entity.CourseNumber));
						// i<=4 caps the preview at five rows; with 8 courses only rows 0 to 4 are
						// added.
						for(int i=0;i < result_entity.Courses.size() && i<=4; i++){
							TechCourseItem cositem = result_entity.Courses.get(i);
							View view = GlobalUtils.getLayoutByResId(getApplication(),R.layout.teachercourseitem);
							LinearLayout teachercourse = (LinearLayout)view.findViewById(R.id.teachercourse);
							TextView courseName = (TextView)view.findViewById(R.id.coursename);
							TextView courseType = (TextView)view.findViewById(R.id.coursetype);
							View line = view.findViewById(R.id.line_top);
							// The top divider is hidden on the first row only.
							if(i==0){
								line.setVisibility(View.GONE);
							}else{
								line.setVisibility(View.VISIBLE);
							}
							teachercourse.setTag(cositem.CourseID);
							teachercourse.setOnClickListener(this.clickevent);
							courseName.setText(cositem.CourseName);
							courseType.setText(cositem.TypeName);
							this.teachcourse.addView(view);
						}
						if(result_entity.HasMoreCourse){
							// Stores the TeacherId that the more-courses handler reads back.
							this.moreteachercourse.setTag(this.TeacherId);
							this.moreteachercourse.setVisibility(View.VISIBLE);
							this.moreteachercourse.setOnClickListener(this.clickevent);
						}else{
							this.moreteachercourse.setVisibility(View.GONE);
						}
					}else{
						this.choicecourse.setVisibility(View.GONE);
					}
					
					//机构信息;
					this.orgInfoll.setTag(result_entity.Org.OrgId);
					ImageLoader.getInstance().displayImage(result_entity.Org.Logo, this.orglogo);
					this.orgname.setText(result_entity.Org.OrgName);
					// This tag is set, but the address handler reads teachEntity.Org, which holds
					// the same object.
					this.address.setTag(result_entity.Org);
					this.address.setOnClickListener(this.clickevent);
					this.address.setText(result_entity.Org.Address);
					if(!ObjectJudge.isNullOrEmpty(result_entity.Org.Phone)){
						// Appends a cancel entry in place to the result's phone list, so the call
						// dialog shows it as the last option.
						result_entity.Org.Phone.add("取消");
						this.phone.setTag(result_entity.Org.Phone);
						this.phone.setOnClickListener(this.clickevent);
					}else{
						// With no phones, the tag and listener are cleared so tapping does
						// nothing.
						this.phone.setTag(null);
						this.phone.setOnClickListener(null);
					}
					//机构列表;认证;
					this.attest.removeAllViews();
					// Adds a single badge image whenever Tags is non-empty, whatever its size.
					if(result_entity.Org.Tags.size() >0){
						ImageView iv = new ImageView(this);
						this.attest.addView(iv);
						ImageLoader.getInstance().displayImage("drawable://2130837639", iv);
					}
					this.Sub = result_entity.Sub;
					this.chatmail.setTag(result_entity);
					// Sub 3 switches the button to messaging; any other value prepares fid for a
					// friend request.
					if(Sub == 3){
						this.chatmailtv.setText("发消息");
					}else{
						this.fid.JID = result_entity.UserJID;
						this.fid.Name = result_entity.UserName;
						this.fid.Photo = result_entity.UserLogo;
						this.fid.UserType = UserTypeEnum.Theacher.getValue();
						this.chatmailtv.setText("添加到通讯录");
					}
					
				}else{
					MsgTip.msgTipByLong(this,result_entity.ErrorMessage);
				}
			}else if(TextUtils.equals(action, RequestEnum.AddFriend.getValue())){
				// Response to the request sent from ChatMail when the teacher was not yet a
				// friend.
				AddFriendMethodResult result_entity = BaseGsonEntity.FromJson(result, AddFriendMethodResult.class);
				if (result_entity.Success) {
					String friendjid = this.fid.JID;
					// IsFriend true sends an accept IQ, records the roster request, notifies the
					// main screen and marks the teacher as a friend; false only sends an
					// add-friend IQ and shows a pending message.
					if (result_entity.IsFriend) {
						SmackIQ iq = new SmackIQ(FriendOperateEnum.AcceptFriend.getValue());
						iq.setType(IQ.Type.SET);
						iq.getChildElementXML();
						iq.setFrom(this.currapp.FULR.UserInfo.JID);
						iq.setTo(friendjid);
						// The IQ goes out only over a live connection; otherwise it is skipped
						// while the rest of this branch still runs.
						if(this.currapp.XLEntity.xmppconn != null && this.currapp.XLEntity.xmppconn.isConnected()){
							this.currapp.XLEntity.xmppconn.sendPacket(iq);
						}
						
						RosterRequest ritem = NGBCommon.getInstance().getRosterRequestEntity(this.currapp, friendjid);
						// ReqFrom is set to the friend's JID before the roster request is saved.
						ritem.ReqFrom = friendjid;
						NGBCommon.getInstance().insertOrUpdateRosterRequest(this.currapp, ritem);

						MsgTip.msgTipByLong(this, "成功添加好友");
						NGBCommon.getInstance().new SendConfirmSystemMessageTask().execute(this.currapp, fid);

						// Asks the main activity to refresh its contact count.
						this.sendMessage(ActivityKeys.Main.getValue(),MessageWhat.UPDATE_MAIL_COUNT,null);
						// Sets Sub to 3 so the next tap on the contact button opens a chat instead
						// of sending another request.
						this.Sub = 3;
						this.chatmailtv.setText("发起会话");
					}else{
						SmackIQ iq = new SmackIQ(FriendOperateEnum.AddFriend.getValue());
						iq.setType(IQ.Type.SET);
						iq.getChildElementXML();
						iq.setFrom(this.currapp.FULR.UserInfo.JID);
						iq.setTo(friendjid);
						if(this.currapp.XLEntity.xmppconn != null && this.currapp.XLEntity.xmppconn.isConnected()){
							this.currapp.XLEntity.xmppconn.sendPacket(iq);
						}
						MsgTip.msgTipByLong(this, getString(R.string.addfriendMessage));
					}
				}else{
					MsgTip.msgTipByLong(this, "添加好友失败,请重试.");
				}
			}
		} catch (Exception e) {
			LogUnit.getInstance().logexception(e);
		}finally{
			this.loadmsg.dismiss();
		}
	}

	@Override
	protected void RequestDataError(String result, String action,TeacherInfoPageActionRequest postEntity) {
		//请求失败;
		this.loadmsg.dismiss();
	}
	
	/**
	 * 聊一聊，发消息;
	 */
	private void ChatMail(TeacherInfoPageMethodResult entity){
		// Sub 3 opens the chat screen with both users' details; any other value posts an AddFriend
		// request handled in RequestDataComplete.
		if(this.Sub ==3){
			ChatInitData cpe= new ChatInitData();
			cpe.FromJID = this.currapp.FULR.UserInfo.JID;
			cpe.ToJID = entity.UserJID;
			cpe.RoomPhoto = entity.UserLogo;
			cpe.RoomName = entity.UserName;
			// The login name is the part of the teacher's JID before '@'; "t123@host" gives
			// "t123".
			cpe.LoginName = entity.UserJID.split("\\@")[0];
			cpe.FromPhoto = this.currapp.FULR.UserInfo.Photo;
			cpe.UserName = this.currapp.FULR.UserInfo.Name;
			cpe.MSType = MessageSourceType.Teacher;
			cpe.IsMass =false;
			
			String json = BaseGsonEntity.ToJson(cpe);
			
			Bundle _bundle = new Bundle();
			_bundle.putString("2d5425a95c2e433ab48dff2e4e4cd8f7", json);
			Intent _intent = new Intent();
			_intent.putExtras(_bundle);
			_intent.setClass(this, ChatMain.class);
			this.startActivity(_intent);
			overridePendingTransition(R.anim.zoomin,  R.anim.zoomout);
		}else{
			AddFriendActionRequest request = new AddFriendActionRequest();
			request.MyJid = this.currapp.FULR.UserInfo.JID;
			request.FriendJid = entity.UserJID;
			String json = BaseGsonEntity.ToJson(request);
			// The post entity is null because the base class is typed on the profile request.
			this.httpRequestData(RequestEnum.AddFriend.getValue(), json, null);
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//友盟功能统计接入;
		MobclickAgent.onPageStart("TeacherDetail");
		MobclickAgent.onResume(this);
		// A user ID of 0 is treated as logged out and triggers logout on every resume.
		if(this.currapp.FULR.UserInfo.ID ==0){
			PublicObject.logout(this.currapp, LoginOutEnum.SetLoginOut.getValue());
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		//友盟功能统计接入;
		MobclickAgent.onPageEnd("TeacherDetail");
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onDestroy() {
        super.onDestroy();
        removeActivity(this);
        
        // Dismisses the call dialog if it is still showing so it does not outlive the activity.
        if(this.dialog != null){
			if(this.dialog.isShowing()){
				this.dialog.dismiss();
				this.dialog=null;
			}
		}
	}
}
