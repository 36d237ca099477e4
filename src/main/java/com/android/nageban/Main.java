/*
 * Hosts the app's main tabbed screen: it builds a TabPager over six page entries and five bottom
 * tab items, then keeps a message badge, a mail badge and a new-member dot in step with chat,
 * roster and friend data. Other components reach it by posting codes to _handler, which onCreate
 * registers under the Main activity key. Each code leads to a badge update, a delayed friend-list
 * request, a roster check, the sign-on reminder screen or hiding the dot. The friend-list reply
 * arrives in RequestDataComplete, which stores the friends on the application object and recounts
 * the mail badge.
 */
package com.android.nageban;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.slcore.BaseForActivity;
import android.slcore.GlobalUtils;
import android.slcore.TabPager;
import android.slcore.abstractinterface.ActionEntrust;
import android.slcore.entitys.ActivityRelationEntity;
import android.slcore.entitys.BaseGsonEntity;
import android.slcore.entitys.TabPagerEntity;
import android.slcore.msgbox.MsgTip;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.nageban.enties.FamilyUserLoginResult;
import com.android.nageban.enties.FriendUserEntity;
import com.android.nageban.enties.GetFriendsIncludeRequestAndClassAction;
import com.android.nageban.enties.MarkCountEntity;
import com.android.nageban.enums.ActivityKeys;
import com.android.nageban.enums.LoginOutEnum;
import com.android.nageban.enums.MailRSCEnum;
import com.android.nageban.enums.RequestEnum;
import com.android.nageban.passparam.enties.MailRSCEntity;
import com.android.nageban.utils.LogUnit;
import com.android.nageban.utils.MessageWhat;
import com.android.nageban.utils.NGBCommon;
import com.android.nageban.utils.PublicObject;
import com.android.nageban.utils.SendBroadUtils;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.RosterPacket;

public class Main extends BaseForActivity<Object>
{
	/**
	 * Public and static, so it is reachable without an instance; tabViewBind replaces it each time
	 * onCreate runs.
	 */
	public static TabPager pager = null;
	
	/**
	 * Window of the most recently created Main, read only by setSoftInputMode; it stays null until
	 * the first onCreate.
	 */
	private static Window mwin = null;
	/**
	 * Time in milliseconds of the last back press that showed the exit tip; 0 means no such press
	 * yet.
	 */
	private long exitTime = 0;
	private MAApplication currapp = null;
	private LinearLayout messagecountmarkll = null;
	private LinearLayout mailcountmarkll = null;
	private TextView messagecountmarktv = null;
	private ImageView dotiv = null;

	/**
	 * These four arrays list the same five tabs in the same order (discovery, grow-up, message,
	 * mail, my), and tabViewBind hands all four to TabPager together.
	 */
	private Integer[] tabids=new Integer[]{R.id.discoverytabitem,R.id.growuptabitem,R.id.messagetabitem,R.id.mailtabitem,R.id.mytabitem};		
	private int[] tabimgids = new int[]{R.id.discoveryiconiv, R.id.growupiconiv, R.id.messageiconiv, R.id.mymailiconiv, R.id.myiconiv};
	private int[] normaliconids = new int[]{R.drawable.discovery_normal,R.drawable.growup_normal,R.drawable.message_normal,R.drawable.mail_normal,R.drawable.my_normal};	
	private int[] pressediconids = new int[]{R.drawable.discovery_press,R.drawable.growup_press,R.drawable.message_press,R.drawable.mail_press,R.drawable.my_press};	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The layout must be set before the findViewById calls below, including those made inside
		// tabViewBind.
		setContentView(R.layout.main);
		
		addCurrActivity(this);
		addCurrActivity("Main", this);
		mwin = getWindow();
		tabViewBind(savedInstanceState);
		// Any handler already stored under the Main key is removed first, so the key maps to this
		// instance's _handler.
		removeHandler(ActivityKeys.Main.getValue());
		addHandler(ActivityKeys.Main.getValue(), _handler);
		currapp = (MAApplication)getApplication();
		// The count goes through _handler as code SET_MESSAGE_COUNT, which setMessageCount handles. The
		// badge shows only when the count is above 0.
		NGBCommon.getInstance().getAllFriendsNotReadedMessageCount(currapp, new ActionEntrust<Integer>(){
			@Override
			public void execute(Integer obj) 
			{
				currmsgh = _handler.obtainMessage();
				currmsgh.what = MessageWhat.SET_MESSAGE_COUNT;
				currmsgh.obj = new MarkCountEntity(obj, obj > 0);
				_handler.sendMessage(currmsgh);
			}});
		messagecountmarkll = (LinearLayout)findViewById(R.id.messagecountmarkll);
		messagecountmarktv = (TextView)messagecountmarkll.findViewById(R.id.messagecountmarktv);

		mailcountmarkll = (LinearLayout)findViewById(R.id.mailcountmarkll);
		dotiv=(ImageView)findViewById(R.id.dotiv);
		// A broadcast with a fixed action string is sent once per creation, before the mail badge
		// is first counted.
		Intent _intent = new Intent("ad8ff298f0e6446d8d15a41bf469418a");
		sendBroadcast(_intent);
		// This first count uses the friends already stored on the application, before any server
		// refresh.
		setMailCount();
		NGBCommon.getInstance().addMultiUserChat(currapp);
		// Passing false lets the pager's parents keep intercepting touch events.
		pager.requestDisallowInterceptTouchEvent(false);
		
		// The dot is hidden again when _handler receives code UPDATE_MAIN_NEWFAMILYMEMBER.
		if(currapp.FULR.UserInfo.HasNewApplyMember){
			dotiv.setVisibility(View.VISIBLE);
		}else{
			dotiv.setVisibility(View.GONE);
		}
		// The base class's onCreate runs only after the layout, the pager and the handler are in
		// place.
		super.onCreate(savedInstanceState);
	}
	/**
	 * Fills a TabPagerEntity with the layout ids, the icon arrays, the saved state and the page
	 * list, then creates the TabPager with hooks for tab clicks and page tags and binds the tab
	 * items. The flags ask for icons in tabs, no highlight image on tiles and kept view state.
	 */
	private void tabViewBind(Bundle savedInstanceState)
	{
		TabPagerEntity entity = new TabPagerEntity();
		entity.curractivity = Main.this;
		entity.currtablightimgid=R.id.img_tab_now;
		entity.currviewpagerid=R.id.maintabpager;
		entity.normaliconids = normaliconids;
		entity.pressediconids = pressediconids;
		entity.tabids = tabids;
		entity.tabimgids = tabimgids;
		entity.tabitemcontainerid = R.id.main_bottom_bar;
		entity.currmainactivitybundle = savedInstanceState;
		entity.IsTileWithLightImg = false;		
		entity.activityobjs = getActivityObjs();
		entity.IsHasIconInTabs=true;
		entity.IskeepViewState=true;
		pager = new TabPager(entity){
			@Override
			protected void onClickTabItem(int position)
			{	
				Log.e("google", "google"+position);
				// Every tab except the first sends PAUSE_MAPFORMER.
				if(position!=0){
					Main.this.sendMessage(ActivityKeys.MapForMerKey.getValue(), MessageWhat.PAUSE_MAPFORMER, null);
				}
			}
			@Override
			protected void getItemTag(Object itemtagvalue){};

			@Override
			protected void getItemTag(String itemkey){
				// A page tagged with the map or discovery key sends INIT_MAPFORMER.
				if(TextUtils.equals(itemkey, ActivityKeys.MapForMerKey.getValue())||TextUtils.equals(itemkey, ActivityKeys.DiscoveryKey.getValue())){
					Main.this.sendMessage(ActivityKeys.MapForMerKey.getValue(), MessageWhat.INIT_MAPFORMER, null);
				}
			}

			@Override
			protected void instantiateCurrentItem(ViewGroup container,
					int position, Object object) {
				
			}
		};
		pager.bindTabItems();
	}
	
	/**
	 * The final argument runs 0, 0, 1, 2, 3, 4, so the map and discovery entries share 0 and the
	 * other four entries take 1 to 4.
	 */
	private List<ActivityRelationEntity> getActivityObjs()
	{
		List<ActivityRelationEntity> arentitylist = new ArrayList<ActivityRelationEntity>();
		arentitylist.add(new ActivityRelationEntity(ActivityKeys.MapForMerKey.getValue(),MapForMer.class, false, true, R.layout.mapformer, true,0));
		arentitylist.add(new ActivityRelationEntity(ActivityKeys.DiscoveryKey.getValue(),Discovery.class, true, true, R.layout.discovery, true,0));
		arentitylist.add(new ActivityRelationEntity(ActivityKeys.GrowupKey.getValue(),Growup.class, true, true, R.layout.growup, true,1));
		arentitylist.add(new ActivityRelationEntity(ActivityKeys.MessageKey.getValue(),Message.class, true, true, R.layout.message, true,2));
		arentitylist.add(new ActivityRelationEntity(ActivityKeys.MailKey.getValue(),Mail.class, true, true, R.layout.mail, true,3));
		arentitylist.add(new ActivityRelationEntity(ActivityKeys.MyKey.getValue(),My.class, true, true, R.layout.my, true,4));
		return arentitylist;
	}

	
	/**
	 * Created as a field, so it is bound to the looper of the thread that constructs the activity.
	 * Codes not listed fall to default and are ignored.
	 */
	private Handler _handler = new Handler()
	{
		@Override
		public void handleMessage(android.os.Message msg)
		{
			switch (msg.what) 
			{
			case MessageWhat.SET_MESSAGE_COUNT:
				setMessageCount((MarkCountEntity)msg.obj);
				break;
			case MessageWhat.XMPP_RECEIVE_MESSAGE_M:
				refreshMessageCount();
				break;
			// The mail count is not recounted here; httpFriendList fetches the friends, and its
			// reply recounts the badge.
			case MessageWhat.UPDATE_MAIL_COUNT:
				httpFriendList();
				break;
			case MessageWhat.SSO_REMIND:
				ssoRemind();
				break;
			case MessageWhat.RECEIVE_SUBSCRIBED_PRESENCE_PACKET:
				receiveAddedFriendPresence();
				break;
			case MessageWhat.RECEIVE_SUBSCRIBE_PRESENCE_PACKET:
				receiveAddFriendPresence();
				break;
			case MessageWhat.XMPP_REMOVE_FRIENDS:
				deleteFriends((RosterPacket)msg.obj);
				break;
			case MessageWhat.UPDATE_MAIN_NEWFAMILYMEMBER:
				dotiv.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Does nothing, so RECEIVE_SUBSCRIBE_PRESENCE_PACKET has no visible effect.
	 */
	public void receiveAddFriendPresence()
	{
	}
	
	/**
	 * Does nothing, so RECEIVE_SUBSCRIBED_PRESENCE_PACKET has no visible effect.
	 */
	public void receiveAddedFriendPresence()
	{
	}
	
	/**
	 * Sends one mail refresh broadcast for each roster item whose type is remove or both, so a
	 * packet with three such items sends three. Any exception, such as a null item list, is logged
	 * and ends the loop.
	 */
	private void deleteFriends(RosterPacket rpacket)
	{
		try 
		{
			List<RosterPacket.Item> lst = (List<RosterPacket.Item>)rpacket.getRosterItems();
			for (int i = 0; i < lst.size(); i++)
			{
				RosterPacket.Item ritem = lst.get(i);
				if (ritem.getItemType().compareTo(RosterPacket.ItemType.remove) == 0 || ritem.getItemType().compareTo(RosterPacket.ItemType.both) == 0)
				{
					SendBroadUtils.refreshMail(currapp, new MailRSCEntity(MailRSCEnum.RefreshFrdTH));
				}
			}
		}
		catch (Exception ex)
		{
			LogUnit.getInstance().logexception(ex);
		}
	}
	/**
	 * Opens GlobalQuit over this screen with a zoom transition; Main itself is not finished.
	 */
	public void ssoRemind()
	{
		Intent _intent = new Intent(Main.this, GlobalQuit.class);
		startActivity(_intent);
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
	}
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		removeActivity(this);
	}
	@Override
	protected void RequestDataBegin(String actionName, Object obj)
	{
		
	}
	/**
	 * Unlike onCreate, the callback calls setMessageCount directly instead of posting
	 * SET_MESSAGE_COUNT to _handler.
	 */
	public void refreshMessageCount()
	{
		NGBCommon.getInstance().getAllFriendsNotReadedMessageCount(currapp, new ActionEntrust<Integer>(){
			@Override
			public void execute(Integer obj)
			{
				setMessageCount(new MarkCountEntity(obj, obj > 0));
			}});
	}
	/**
	 * Example: a count of 150 shows 99+ and a count of 7 shows 7. When isdisplay is false, the
	 * badge is hidden and its text cleared whatever the count.
	 */
	private void setMessageCount(MarkCountEntity mce)
	{
		if (mce.isdisplay)
		{
			messagecountmarkll.setVisibility(View.VISIBLE);
			if (mce.count > 99)
				messagecountmarktv.setText("99+");
			else
				messagecountmarktv.setText(mce.count + "");
		}
		else
		{
			messagecountmarkll.setVisibility(View.GONE);
			messagecountmarktv.setText("");
		}
	}
	
	/**
	 * The badge counts friends whose Sub is 0 and uses the same 99+ cap.
	 */
	private void setMailCount()
	{
		TextView mailcountmarktv = (TextView)mailcountmarkll.findViewById(R.id.mailcountmarktv);
		int count = 0;
		// A null friend list counts as empty, so the count is 0 and the badge is hidden.
		for (FriendUserEntity item : currapp.FULR.Friends != null ? currapp.FULR.Friends
				: new ArrayList<FriendUserEntity>())
		{
			if (item.Sub == 0)
				count++;
		}
		if (count > 0)
		{
			mailcountmarkll.setVisibility(View.VISIBLE);
			if (count > 99)
				mailcountmarktv.setText("99+");
			else
				mailcountmarktv.setText(count + "");
		}
		else
		{
			mailcountmarkll.setVisibility(View.GONE);
			mailcountmarktv.setText("");
		}
	}
	
	/**
	 * Waits 500 ms on a new Handler bound to the calling thread, then requests the friend list for
	 * the current user id. The reply is handled by the GetFriendsIncludeRequestAndClass branch of
	 * RequestDataComplete.
	 */
	private void httpFriendList()
	{
		new android.os.Handler().postDelayed(new Runnable()
		{
			public void run()
			{
				GetFriendsIncludeRequestAndClassAction request = new GetFriendsIncludeRequestAndClassAction();
				request.userid = currapp.FULR.UserInfo.ID;
				String json = BaseGsonEntity.ToJson(request);
				String action = RequestEnum.GetFriendsIncludeRequestAndClass.getValue();
				httpRequestData(action, json, request);
			}
		}, 500);
	}
	
	@Override
	protected void RequestDataComplete(String response, String actionName,Object obj)
	{
		try
		{
			// Exact match on the action name. On success, the stored friend list is replaced with
			// the reply's, and the loop returns at the first friend whose JID equals obj as text.
			// On failure, ErrorMessage is shown as a long tip.
			if (TextUtils.equals(actionName, RequestEnum.Login.getValue()))
			{
				FamilyUserLoginResult fulr = BaseGsonEntity.FromJson(response, FamilyUserLoginResult.class);
				if (fulr.Success)
				{
					this.currapp.FULR.Friends = fulr.Friends;
					String frdjid=""+obj;
					FriendUserEntity item=new FriendUserEntity();
					for (int i = 0; i < fulr.Friends.size(); i++)
					{
						item = fulr.Friends.get(i);
						if(TextUtils.equals(frdjid, item.JID)){
							return;
						}
					}
				}
				else
				{
					MsgTip.msgTipByLong(getApplication(), fulr.ErrorMessage);
				}
			}
			else if (RequestEnum.GetFriendsIncludeRequestAndClass.getValue().equalsIgnoreCase(actionName))
			{
				FamilyUserLoginResult fulr = BaseGsonEntity.FromJson(response, FamilyUserLoginResult.class);
				if (fulr.Success)
				{
					this.currapp.FULR.Friends = fulr.Friends;
					setMailCount();
					SendBroadUtils.refreshMail(currapp, new MailRSCEntity(MailRSCEnum.RefreshFrdTH));
					currapp.sendMessage(ActivityKeys.NewFriend.getValue(), MessageWhat.REFRESH_NEW_FRIENDS, null);
				}
				else
				{
					MsgTip.msgTipByLong(getApplication(), fulr.ErrorMessage);
				}
			}
		}
		catch (Exception ex)
		{
			LogUnit.getInstance().logexception(ex);
		}
	}
	@Override
	protected void RequestDataError(String response, String actionName,
			Object obj)
	{
		
	}
	@Override
	protected void loadDataByClickScreen() {
		
	}
	@Override
	protected void onRunningForeground() {
		
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		// A user id of 0 when the screen resumes triggers a logout with SetLoginOut.
		if(currapp.FULR.UserInfo.ID == 0){
			PublicObject.logout(currapp, LoginOutEnum.SetLoginOut.getValue());
		}
	}
    /**
     * 双击后退键退入桌面
     */
    @Override 
    public boolean dispatchKeyEvent(KeyEvent event){
            // Only back key down events are consumed here; back key up and every other key go to
            // the base class.
            if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
                    // Example: presses at 10000 ms and 11500 ms. The first is more than 2000 ms
                    // after exitTime 0, so it shows the tip and stores 10000; the second is 1500
                    // ms later, so it brings up the home screen.
                    if ((System.currentTimeMillis() - exitTime) > 2000){
                    		MsgTip.msgTipByShort(this, "再按一次返回键回到桌面");
                            exitTime = System.currentTimeMillis();
                    }else{
                            // Main is not finished; the launcher is started over it.
                            Intent home = new Intent(Intent.ACTION_MAIN);
                            home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            home.addCategory(Intent.CATEGORY_HOME);
                            startActivity(home);
                    }
                    return true;
            }
            return super.dispatchKeyEvent(event);
    }
	
	/**
	 * Applies GlobalUtils' soft input mode to the window that the latest onCreate stored.
	 */
	public static void setSoftInputMode()
	{
		GlobalUtils.setSoftInputMode(mwin);
	}
}
