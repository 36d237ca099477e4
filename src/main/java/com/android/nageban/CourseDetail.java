/*
 * Shows the detail page of one course. On creation, and again whenever a new intent reuses the
 * activity, it reads a course id from the intent extras and posts a CourseInfoPage request through
 * the base class's httpRequestData. RequestDataComplete then fills the page's sections from the
 * parsed result: photo, names, teachers, gain text and first gain, organization, phone, tags,
 * rating and first comment. The parsed result is cached in courseEntity, and the shared click
 * listener and share() read it to build JSON extras for the follow-up screens. A loading dialog is
 * shown before each request and dismissed in the completion callback's finally block or in
 * RequestDataError.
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
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.android.nageban.enties.CourseCommentRowItem;
import com.android.nageban.enties.CourseInfoPageActionRequest;
import com.android.nageban.enties.CourseInfoPageMethodResult;
import com.android.nageban.enties.MethodResult;
import com.android.nageban.enties.TeachInfoItem;
import com.android.nageban.enties.TechGainItem;
import com.android.nageban.enums.LoginOutEnum;
import com.android.nageban.enums.RequestEnum;
import com.android.nageban.passparam.enties.CommentInitData;
import com.android.nageban.passparam.enties.CoruseInitData;
import com.android.nageban.passparam.enties.GainShowinitData;
import com.android.nageban.passparam.enties.InstTeacherInitData;
import com.android.nageban.passparam.enties.LocationEntity;
import com.android.nageban.passparam.enties.OrgAreaInitData;
import com.android.nageban.utils.AlertDialogUtil;
import com.android.nageban.utils.LoadWait;
import com.android.nageban.utils.LogUnit;
import com.android.nageban.utils.PictureUtil;
import com.android.nageban.utils.PublicObject;
import com.android.nageban.views.CircleImageView;
import com.android.sharesdk.onekeyshare.OnekeyShare;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

/***课程信息***/
public class CourseDetail extends BaseForActivity<Object> {
	/**
	 * Application object; its FULR.UserInfo.ID supplies the request's user id and is checked in
	 * onResume.
	 */
	private  MAApplication currapp=null;
	/**
	 * Starts as an empty result so click handlers have an object to read before any response. It
	 * is replaced by each parsed CourseInfoPage response, whether or not Success is true.
	 */
	private CourseInfoPageMethodResult courseEntity = new CourseInfoPageMethodResult();
	/**
	 * Created in onCreate before init() runs, because init() calls show() on it.
	 */
	private LoadWait loadmsg = null;
	
	private ImageView backbtnib = null;			// 返回按钮
	private ImageView orgshare = null;			// 分享
	private TextView coursename = null;			// 课程名称
	private TextView coursetype = null;			// 课程类型
	private ImageView org_logo = null;			// 机构图标
	private TextView OrgShortName =null;		// 机构简称
	private ImageView orglogo = null;			// 机构图标
	private TextView childage = null;			// 适龄年龄
	private TextView teachaim = null;			// 教学目标
	private TextView teachcontent = null;		// 课程介绍
	private RelativeLayout rlmoreteacher =null;	// 查看更多老师的按钮
	private TextView moreteacher =null;			// 查看更多老师
	private ImageView fragmentcourseimage = null;// 课程图片
	private LinearLayout teachercontainer =null;// 老师列表
	private TextView profitshow =null;			// 课程收获信息展示
	private RelativeLayout profitdetail =null;	// 课程收获展开/收起区域
	private TextView orgname =null;				// 机构名称
	private LinearLayout attest =null;			// 认证信息集合
	private TextView address =null;				// 机构具体地址
	private ImageView phone =null;				// 电话按钮
	private RatingBar starlevel =null;			// 机构总评级
	private TextView appraisestar =null;		// 具体评级
	private TextView moreappraise =null;		// 更多评价文本
	private LinearLayout commentcontainer =null;// 评论展示
	private RelativeLayout morecomment =null;	// 更多评论button
	private TextView appraise =null;			// 评价标题文本
	private TextView titleteachers=null;	    // 标题老师文本
	private LinearLayout fragmentimage=null;	// 成果图片
	private RelativeLayout moregain=null;	    // 更多成果
    private LinearLayout orgInfoll=null;        // 机构详细信息
    private ImageView moreprofitdetailimg =null;// 更多收获详细信息图标
    private ScrollView scrollview=null;			// scrollview
    
    /**
     * Passed to AlertDialogUtil.onCall when the phone icon is tapped; dismissed in onDestroy if
     * still showing.
     */
    private Dialog dialog = null;
    /**
     * Comes from the intent extras; keeps its previous value, 0 on first launch, when the extra is
     * absent.
     */
    private int CourseId = 0;
    /**
     * Whether the gain introduction is expanded past three lines; toggled by the profitdetail
     * click and reset in onNewIntent.
     */
    private Boolean isShowGainDetail = false;
    @SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views are looked up before init() because init() resizes fragmentcourseimage and starts
		// the request. Only the back, share, gain-toggle and organization views get listeners
		// here; the others get theirs once data arrives.
		setContentView(R.layout.coursedetail);
		addCurrActivity(this);
		backbtnib = (ImageView) findViewById(R.id.backbtnib);
		backbtnib.setOnClickListener(clickevent);
		
		orgshare = (ImageView) findViewById(R.id.orgshare);
		orgshare.setOnClickListener(clickevent);
		
		fragmentcourseimage = (ImageView) findViewById(R.id.fragmentcourseimage);
		coursename = (TextView) findViewById(R.id.coursename);
		coursetype = (TextView) findViewById(R.id.coursetype);
		org_logo = (ImageView) findViewById(R.id.org_logo);
		orglogo = (ImageView) findViewById(R.id.orglogo);
		OrgShortName= (TextView) findViewById(R.id.OrgShortName);
		childage= (TextView) findViewById(R.id.childage);
		teachaim= (TextView) findViewById(R.id.teachaim);
		teachcontent= (TextView) findViewById(R.id.teachcontent);
		rlmoreteacher = (RelativeLayout) findViewById(R.id.rlmoreteacher);
		moreteacher =((TextView)findViewById(R.id.moreteacher));
		teachercontainer= (LinearLayout) findViewById(R.id.teachercontainer);
		profitshow= (TextView) findViewById(R.id.profitshow);
		profitdetail= (RelativeLayout) findViewById(R.id.profitdetail);
		profitdetail.setOnClickListener(clickevent);
		orgname= (TextView) findViewById(R.id.orgname);
		attest= (LinearLayout) findViewById(R.id.attest);
		address= (TextView) findViewById(R.id.address);
		phone= (ImageView) findViewById(R.id.phone);
		appraise= (TextView) findViewById(R.id.appraise);
		starlevel= (RatingBar) findViewById(R.id.starlevel);
		appraisestar= (TextView) findViewById(R.id.appraisestar);
		moreappraise= (TextView) findViewById(R.id.moreappraise);
		commentcontainer= (LinearLayout) findViewById(R.id.commentcontainer);
		morecomment= (RelativeLayout) findViewById(R.id.morecomment);
		titleteachers= (TextView) findViewById(R.id.titleteachers);
		fragmentimage=(LinearLayout) findViewById(R.id.fragmentimage);
		moregain=(RelativeLayout) findViewById(R.id.moregain);
		orgInfoll=(LinearLayout)findViewById(R.id.orgInfoll);
		orgInfoll.setOnClickListener(clickevent);
		moreprofitdetailimg =(ImageView)findViewById(R.id.moreprofitdetailimg);
		scrollview=(ScrollView)findViewById(R.id.scrollview);
		// currapp and loadmsg must be set before init(), which reads the user id and shows the
		// loading dialog.
		currapp =(MAApplication)getApplication();
		loadmsg = new LoadWait(this, getString(R.string.loadingpleasewait));
		init();
		super.onCreate(savedInstanceState);
	}
	 /**
	  * Reloads this activity for another course instead of opening a new one. It collapses the
	  * gain text state, then re-requests and scrolls back to the top. The three-line limit itself
	  * is re-applied by the completion callback.
	  */
	 @Override
		protected void onNewIntent(Intent intent)
		{
		  super.onNewIntent(intent);
		  // Without setIntent, getIntent() in init() would keep returning the original launch
		  // intent and reload the old course.
		  setIntent(intent);
		  isShowGainDetail = false;
		  moreprofitdetailimg.setImageResource(R.drawable.ic_down);
		  init();
		  scrollview.fullScroll(ScrollView.FOCUS_UP); 
		}
	@SuppressWarnings("deprecation")
	private void init(){
		// Sets the banner height from PictureUtil.getHeight before any image loads; the inline
		// gain image gets the same height later.
		ViewGroup.LayoutParams params = fragmentcourseimage.getLayoutParams();
		params.height = PictureUtil.getHeight(this);
		fragmentcourseimage.setLayoutParams(params);
		
		// If there are no extras or the key is missing, the request uses the previous CourseId.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("3f7bfda6bf29405c850cfcc33a1df8ac")) {
				CoruseInitData data = BaseGsonEntity.FromJson(bundle.getString("3f7bfda6bf29405c850cfcc33a1df8ac"), CoruseInitData.class);
				CourseId = data.CourseId;
			}
		}
		
		// Dismissed in RequestDataComplete's finally block or in RequestDataError, whichever
		// callback runs.
		loadmsg.show();
		
		CourseInfoPageActionRequest  request = new CourseInfoPageActionRequest();
		request.CourseId = CourseId;
		// Requests are sent with the logged-in user's id; onResume logs out when that id is 0.
		request.UserId =currapp.FULR.UserInfo.ID;
		String json = BaseGsonEntity.ToJson(request);
		String actioname = RequestEnum.CourseInfoPage.getValue();
		// The null third argument is the obj value handed back to the callbacks, which ignore it.
		super.httpRequestData(actioname, json, null);
	}
	
	@Override
	protected void RequestDataBegin(String actionName, Object obj) {				
		
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void RequestDataComplete(String response,String actionName, Object obj) {		
		// Any exception while parsing or filling views is logged. The finally block dismisses the
		// dialog for every action name.
		try {
			// Dispatches on the action name; only CourseInfoPage and PraiseCourseComment are
			// handled, and any other action only dismisses the dialog.
			if(TextUtils.equals(actionName, RequestEnum.CourseInfoPage.getValue()))
			{
				CourseInfoPageMethodResult result = BaseGsonEntity.FromJson(response, CourseInfoPageMethodResult.class);
				// Cached before the Success check, so click handlers read this response even when
				// it reports failure.
				courseEntity = result;
				if (result.Success) {
					// Only made visible when a share URL exists; nothing here hides it again, so
					// its starting visibility comes from the layout.
					if(!ObjectJudge.isNullOrEmpty(courseEntity.ShareUrl)){
						orgshare.setVisibility(View.VISIBLE);
					}
					
					// Only the first photo is shown, and the banner becomes clickable only when at
					// least one photo exists.
					if(result.Photos.size()>0){
						ImageLoader.getInstance().displayImage(result.Photos.get(0).Photo,
								fragmentcourseimage);
						fragmentcourseimage.setOnClickListener(clickevent);
					}
					
					
					coursename.setText(result.Name);
					coursetype.setText(result.TypeName);
					// 加载机构logo
					ImageLoader.getInstance().displayImage(
							result.Org.Logo,
							orglogo);
					ImageLoader.getInstance().displayImage(
							result.Org.Logo,
							org_logo);
					
					OrgShortName.setText(result.Org.OrgShortName);
					
					// Hides the short-name label when the organization has none.
					if(ObjectJudge.isNullOrEmpty(result.Org.OrgShortName)){
						OrgShortName.setVisibility(View.GONE);
					}
					
					childage.setText(result.AgeString);
					teachaim.setText(result.TechAim);
					teachcontent.setText(result.TechContent);
					// Cleared first so a reload through onNewIntent does not append a second set
					// of teachers.
					teachercontainer.removeAllViews();
					
					if(result.Teachers.size() != 0)
					{
						// The title shows the total from TeacherNumber, for example "title(5)",
						// even though at most three avatars are drawn.
						titleteachers.setText(String.format("%s(%s)", this.getResources().getString(R.string.courseteacher),result.TeacherNumber));
						moreteacher.setText(this.getString(R.string.searchmore));
						moreteacher.setTextColor(this.getResources().getColor(R.color.titlebarbg));
						for (int i = 0; i < result.Teachers.size(); i++) 
						{
							// Caps the row at three avatars: with 5 teachers, indexes 0 to 2 are
							// added and the loop breaks at i = 3.
							if(i > 2){
								break;
							}
							TeachInfoItem teachInfoItem = result.Teachers.get(i);
							View view = GlobalUtils.getLayoutByResId(getApplication(), R.layout.circlephotoitem);
							CircleImageView photo =  (CircleImageView) view.findViewById(R.id.photo);
							
							// The tag carries TeacherId for the R.id.photo click case, which reads
							// it with a default of 0.
							photo.setTag(teachInfoItem.TeacherId);
							photo.setOnClickListener(clickevent);
							TextView name= (TextView) view.findViewById(R.id.name);
							
							// 加载老师logo
							ImageLoader.getInstance().displayImage(teachInfoItem.Photo,
									photo);
							name.setText(teachInfoItem.Name);
							
							teachercontainer.addView(view);
						}
						// The "more" row is tagged with CourseId, which its click case converts
						// back into an int.
						if(result.HasMoreTeachers){
							rlmoreteacher.setVisibility(View.VISIBLE);
							rlmoreteacher.setTag(CourseId);
							rlmoreteacher.setOnClickListener(clickevent);
						}
						else{
							rlmoreteacher.setVisibility(View.GONE);
							rlmoreteacher.setOnClickListener(null);							
						}						
					}
					else
					{
						// With no teachers the row stays visible as a gray "暂无" label with no
						// click action.
						titleteachers.setText( this.getString(R.string.courseteacher));
						moreteacher.setText("暂无");
						moreteacher.setTextColor(Color.GRAY);
						rlmoreteacher.setVisibility(View.VISIBLE);
						rlmoreteacher.setOnClickListener(null);
					}
					
					// Cleared so a reload does not stack a second gain item.
					fragmentimage.removeAllViews();
					if(!ObjectJudge.isNullOrEmpty(result.GainIntroduce)){
						profitshow.setText(result.GainIntroduce);	
						profitdetail.setVisibility(View.VISIBLE);
						// Deferred with post until the TextView has been laid out, so getLineCount
						// counts wrapped lines. For example, 5 lines are capped to 3 and the
						// toggle is shown, while 2 lines hide the toggle.
						profitshow.post(new Runnable() {							
							@Override
							public void run() {
								int linecount = profitshow.getLineCount();
								if(linecount<=3){
									profitdetail.setVisibility(View.GONE);
								}
								else{
									profitshow.setMaxLines(3);
								}
							}
						});						
					}
					else{
						profitdetail.setVisibility(View.GONE);
					}
					
					
					
					// Only the first gain is shown inline; the rest are reached through moregain.
					if(result.Gains.size()>0){
						TechGainItem item = result.Gains.get(0);
						
						View view =GlobalUtils.getLayoutByResId(this.getApplication(), R.layout.gainitem);
						ImageView gainimage = (ImageView) view.findViewById(R.id.gainimage);
						ImageView pagenumber = (ImageView) view.findViewById(R.id.pagenumber);
						TextView gaincontent = (TextView) view.findViewById(R.id.gaincontent);
						
						String numberurl = "drawable://2130837664";
						ViewGroup.LayoutParams params = gainimage.getLayoutParams();
						params.height = PictureUtil.getHeight(this);
						gainimage.setLayoutParams(params);
						
						ImageLoader.getInstance().displayImage(item.Photo,gainimage);
						ImageLoader.getInstance().displayImage(numberurl,pagenumber);
						gaincontent.setText(item.Remark);						
						
						fragmentimage.addView(view);	
						fragmentimage.setVisibility(View.VISIBLE);
						
						// With 3 gains, one is shown inline and the "more" button opens all of
						// them; with exactly 1, the button is hidden and loses its listener.
						if(result.Gains.size()>1){
							moregain.setVisibility(View.VISIBLE);
							moregain.setOnClickListener(clickevent);
						}
						else{
							moregain.setVisibility(View.GONE);
							moregain.setOnClickListener(null);
						}
					}
					else{
						fragmentimage.setVisibility(View.GONE);
						moregain.setVisibility(View.GONE);
					}
					
					// The organization id is stored as the tag and read back as AreaId when the
					// info row is tapped.
					orgInfoll.setTag(result.Org.OrgId);
					
					// 加载机构logo
					ImageLoader.getInstance().displayImage(
							result.Org.Logo,
							orglogo);
					orgname.setText(result.Org.OrgName);
					// The click case does not read this tag; it takes coordinates from
					// courseEntity.Org.
					address.setTag(result.Org);
					address.setText(result.Org.Address);
					address.setOnClickListener(clickevent);
					// Appends "取消" so the call dialog's last entry is a cancel choice. This adds
					// to the list held inside courseEntity, and the tagged list is what the phone
					// click passes on.
					if (!ObjectJudge.isNullOrEmpty(result.Org.Phone)) {
						result.Org.Phone.add("取消");
						phone.setTag(result.Org.Phone);
						phone.setOnClickListener(clickevent);
					} else {
						phone.setTag(null);
						phone.setOnClickListener(null);
					}	
									
					attest.removeAllViews();
					// One badge image is added when the organization has any tags, whatever their
					// count.
					if(result.Org.Tags.size()>0){
						ImageView iv = new ImageView(this);
						attest.addView(iv);
						ImageLoader.getInstance().displayImage("drawable://2130837639",
								iv);
					}
					
					// The rating bar takes the raw score, and the label rounds it to one decimal,
					// for example 3.66 becomes "3.7".
					starlevel.setRating((float)result.CommentPoint);
					appraisestar.setText(String.format("%.1f",result.CommentPoint));
					commentcontainer.removeAllViews();
					// With no comments, the "more" label turns gray "暂无" and the row loses its
					// click action.
					if(result.Comments.size()==0){
						appraise.setText( this.getString(R.string.courseappraise));
						moreappraise.setText("暂无");
						moreappraise.setTextColor(Color.GRAY);
						morecomment.setOnClickListener(null);
					}
					else
					{
						moreappraise.setText(this.getString(R.string.searchmore));
						moreappraise.setTextColor(this.getResources().getColor(R.color.titlebarbg));
						appraise.setText(String.format("%s(%s)", this.getResources().getString(R.string.courseappraise),result.CommentNumber));
						// Only the first comment is rendered inline; the full list opens from
						// morecomment.
						CourseCommentRowItem commentRowItem = result.Comments.get(0);
						
						View view =GlobalUtils.getLayoutByResId(this.getApplication(), R.layout.appraiseitem);
						RelativeLayout title = (RelativeLayout) view.findViewById(R.id.title);
						CircleImageView photo = (CircleImageView) view.findViewById(R.id.photo);
						TextView name = (TextView) view.findViewById(R.id.name);
						TextView content = (TextView) view.findViewById(R.id.content);
						TextView time = (TextView) view.findViewById(R.id.time);
						TextView classname = (TextView) view.findViewById(R.id.classname);
						LinearLayout orgreplyll = (LinearLayout) view.findViewById(R.id.orgreplyll);
						TextView orgreply = (TextView) view.findViewById(R.id.orgreply);
						LinearLayout addappraisell = (LinearLayout) view.findViewById(R.id.addappraisell);
						TextView addappraise = (TextView) view.findViewById(R.id.addappraise);
						LinearLayout orgreplyll2 = (LinearLayout) view.findViewById(R.id.orgreplyll2);
						TextView orgreply2 = (TextView) view.findViewById(R.id.orgreply2);
						
						// The row's header section is hidden for the inline preview.
						title.setVisibility(View.GONE);
						// 加载评论者头像
						ImageLoader.getInstance().displayImage(commentRowItem.CommentUserPhoto,
								photo);
						
						name.setText(commentRowItem.CommentUserName);
						content.setText(commentRowItem.CommentContent);
						time.setText(commentRowItem.CreateTime);
						classname.setText(commentRowItem.ClassName);
						orgreply.setText(commentRowItem.CommentReplyContent);
						addappraise.setText(commentRowItem.CommentContent2);
						orgreply2.setText(commentRowItem.CommentReplyContent2);
						// Each optional block (organization reply, follow-up comment, second
						// reply) is hidden when its text is empty.
						if(ObjectJudge.isNullOrEmpty(commentRowItem.CommentReplyContent)){
							orgreplyll.setVisibility(View.GONE);
						}
						if(ObjectJudge.isNullOrEmpty(commentRowItem.CommentContent2)){
							addappraisell.setVisibility(View.GONE);
						}
						if(ObjectJudge.isNullOrEmpty(commentRowItem.CommentReplyContent2)){
							orgreplyll2.setVisibility(View.GONE);
						}
						commentcontainer.addView(view);
						
						if(result.HasMoreComment){
							morecomment.setOnClickListener(clickevent);
							morecomment.setVisibility(View.VISIBLE);
						}
						else{
							morecomment.setOnClickListener(null);
							morecomment.setVisibility(View.GONE);
						}
					}
				} 
				else 
				{
					// A failed result shows the server's error message as a long toast.
					MsgTip.msgTipByLong(this, result.ErrorMessage);
				}
			}
			else if (TextUtils.equals(actionName, RequestEnum.PraiseCourseComment.getValue()))
			{
				// Only a failure is reported, as a short toast; success changes nothing on screen.
				MethodResult result = BaseGsonEntity.FromJson(response, MethodResult.class);
				if(!result.Success){
					MsgTip.msgTipByShort(this, result.ErrorMessage);
				}
			}
		} catch (Exception e) {
			// Exceptions are logged without telling the user; the finally block still closes the
			// loading dialog.
			LogUnit.getInstance().logexception(e);
		} finally {
			loadmsg.dismiss();
		}
	}

	@Override
	protected void RequestDataError(String response,String actionName, Object obj) {
		// On a request error only the loading dialog is closed; the page keeps its previous
		// content.
		loadmsg.dismiss();
	}
	
	
	@Override
	protected void loadDataByClickScreen() {
		
	}

	@Override
	protected void onRunningForeground() {
		
	}
	
	/**
	 * Single listener for all clickable views, dispatched on view id, with per-view data carried
	 * in tags. As a field initializer it exists before onCreate attaches it.
	 */
	private View.OnClickListener clickevent=new View.OnClickListener(){
		@SuppressWarnings("unchecked")
		@Override
		public void onClick(final View v) {
			Intent intent;
			switch (v.getId()){
			case R.id.backbtnib:
				finish();
				break;
			// Only teacher avatars get this listener (comment avatars share the id but not the
			// listener), so the tag is a TeacherId.
			case R.id.photo:
				 intent = new Intent(getApplicationContext(),TeacherDetail.class);
				intent.putExtra("TeacherId", ConvertUtils.toInt(v.getTag(),0));
				startActivity(intent);
				break;
			case R.id.morecomment:
				// Built from the cached response so the comment list opens with the same score,
				// course id and count shown here.
				CommentInitData comentData = new CommentInitData();
				comentData.CommontPoint = courseEntity.CommentPoint;
				comentData.CourseId = courseEntity.CourseId;
				comentData.CommentCount = courseEntity.CommentNumber;
				intent = new Intent(getApplication(), CommentList.class);				
				intent.putExtra("94982cfca0a142fdb38e47bc7cffd97f", BaseGsonEntity.ToJson(comentData));				
				startActivity(intent);
				break;
			case R.id.orgshare:
				share();
				break;
			case R.id.fragmentcourseimage:
				// Opens the gallery with the course photos. type is 0 here and 1 in the gain case,
				// and the brief fields are left empty.
				GainShowinitData courseData = new GainShowinitData();
				courseData.gainList =  courseEntity.Photos;
				courseData.title = "课程介绍";
				courseData.briefTitle = "";
				courseData.briefContent = "";
				courseData.name =courseEntity.Name;
				courseData.type = 0;
				if(courseEntity.Photos.size() > 0){
					courseData.photo = courseEntity.Photos.get(0).Photo;
				}
				intent = new Intent(getApplicationContext(),GainShow.class);
				intent.putExtra("84e2601ccbd5c4222830d9c7623afd3b", BaseGsonEntity.ToJson(courseData));
				startActivity(intent);
				break;
			case R.id.rlmoreteacher:				
				InstTeacherInitData data = new InstTeacherInitData();
				// Reads the CourseId tag set when HasMoreTeachers was true.
				data.CourseId = ConvertUtils.toInt(v.getTag());
				data.type = 0;
				Intent corseteacherintent =new Intent(getApplicationContext(),TeachersList.class);
				corseteacherintent.putExtra("2e4511981c3c4fb48697824edc2c3041", BaseGsonEntity.ToJson(data));
				startActivity(corseteacherintent);
				break;
			
			case R.id.moregain:
				GainShowinitData gainData = new GainShowinitData();
				// Passes the full gain list and the gain introduction text as the brief.
				gainData.gainList =  courseEntity.Gains;
				gainData.title = "成果展示";
				gainData.briefTitle = "成果简介:";
				gainData.briefContent = courseEntity.GainIntroduce;
				gainData.type = 1;
				Intent gainintent = new Intent(getApplicationContext(),GainShow.class);
				gainintent.putExtra("84e2601ccbd5c4222830d9c7623afd3b", BaseGsonEntity.ToJson(gainData));
				startActivity(gainintent);
				break;
			case R.id.phone:
				// The tag is the phone list with the cancel entry appended in RequestDataComplete.
				AlertDialogUtil.getInstance().onCall(CourseDetail.this,dialog,"机构电话",(List<String>) v.getTag());				
				break;
			case R.id.address:	
				LocationEntity locaent = new LocationEntity();
				// Coordinates come from the cached organization and are converted with
				// ConvertUtils.toFloat; SendType is 1 and OrgAreaId is the organization id.
				locaent.Latitude = ConvertUtils.toFloat(courseEntity.Org.Latitude);
				locaent.Longitude = ConvertUtils.toFloat(courseEntity.Org.Longitude);
				locaent.SendType = 1;
				locaent.OrgAreaId = courseEntity.Org.OrgId;
				String locajson = BaseGsonEntity.ToJson(locaent);
				Intent addressintent = new Intent();
				addressintent.putExtra("b37f259d5c964399826afd3dc12c382e", locajson);
				addressintent.setClass(getApplication(), LocationView.class);
				startActivity(addressintent);
				// Plays the zoom-in/zoom-out transition for the map screen.
				overridePendingTransition(R.anim.zoomin,
						R.anim.zoomout);
				break;
			case R.id.orgInfoll:
				Intent orgintent =new Intent(getApplicationContext(),OrgAreaDetail.class);
				OrgAreaInitData initdata = new OrgAreaInitData();
				initdata.AreaId =ConvertUtils.toInt(v.getTag(),0);
				orgintent.putExtra("03d9fa4604cc47c38b6b4d3f19278ffa", BaseGsonEntity.ToJson(initdata));
				startActivity(orgintent);
				break;
			case R.id.profitdetail:
				// Toggles between the full text (999 lines) and the three-line preview, and swaps
				// the arrow icon to match.
				if(!isShowGainDetail){
					profitshow.setMaxLines(999);
					moreprofitdetailimg.setImageResource(R.drawable.ic_up);
					isShowGainDetail = true;			
				}
				else{
					profitshow.setMaxLines(3);
					moreprofitdetailimg.setImageResource(R.drawable.ic_down);
					isShowGainDetail = false;
				}
			default:
				break;
			}
		  }	
	 };
	 
	 /**
	  * Share-result listener whose three callbacks do nothing.
	  */
	 PlatformActionListener callback = new PlatformActionListener() {
			
		@Override
		public void onError(Platform arg0, int arg1, Throwable arg2) {					
		}
			
		@Override
		public void onComplete(Platform arg0, int arg1,
				HashMap<String, Object> arg2) {					
		}
			
		@Override
		public void onCancel(Platform arg0, int arg1) {					
		} 
	 };
	 
	 /**
	  * Builds a one-key share dialog from the cached course: the course name as title, and the
	  * share URL as both title link and link.
	  */
	 private void share() {

		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
				
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		String orgName = courseEntity.Name;
		
		// 通知栏
		oks.setNotification(R.drawable.logo_large, this.getString(R.string.app_name));
		// 标题
		oks.setTitle(orgName);

		oks.setTitleUrl(courseEntity.ShareUrl);
		// Shares the age range and teaching aim. Text over 100 characters is cut: 130 characters
		// become the first 100 plus "...", 103 in total.
		String content = courseEntity.AgeString + "\n" + courseEntity.TechAim;
		
		// 分享文本超过100个字符时截断
		if (!ObjectJudge.isNullOrEmpty(content) && content.length() > 100) {
			content = content.substring(0, 100) + "...";
		}
			
		// text是分享文本
		oks.setText(content);
		
		// 分享图片地址，取第一张课程图片
		if(courseEntity.Photos.size() > 0){
			oks.setImageUrl(courseEntity.Photos.get(0).Photo);
		}
			
		// 分享链接
		oks.setUrl(courseEntity.ShareUrl);

		// site是分享此内容的网站名称
		oks.setSite(this.getString(R.string.app_name));

		// 启动分享
		oks.show(this);
	 }
	 
	@Override
	protected void onResume() {
		super.onResume();
		// Page and session statistics start here and end in onPause.
		MobclickAgent.onPageStart("CourseDetail");
		MobclickAgent.onResume(this);
		// A user id of 0 triggers a logout through PublicObject.
		if(currapp.FULR.UserInfo.ID==0){
			PublicObject.logout(currapp, LoginOutEnum.SetLoginOut.getValue());	
		}
	}
	
	@Override
	protected void onPause() {
		// Closes the statistics page and session opened in onResume.
		super.onPause();
		MobclickAgent.onPageEnd("CourseDetail"); 
		MobclickAgent.onPause(this);
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onDestroy() {
		// Removes the activity from the stack it joined in onCreate, and closes the call dialog if
		// it is still showing so its window does not outlive the activity.
		super.onDestroy();
		removeActivity(this);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}
	
}
