/*
 * Shows the pending requests to join the family named by the "familycode" intent extra, and lets
 * the user accept or ignore each one. onCreate binds a list to SlideAdapter, then init posts a
 * fetch. RequestDataComplete either fills memberlist from that fetch or applies the outcome of one
 * accept or ignore. A row's click handler stores its row position and whether it is an ignore in
 * shared fields just before posting, and the completion reads those fields back. On leaving, a
 * result is set only if something was applied; it tells the caller whether any unaccepted
 * applicants remain.
 */
package com.android.nageban;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.slcore.BaseForActivity;
import android.slcore.entitys.BaseGsonEntity;
import android.slcore.msgbox.MsgTip;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.nageban.enties.ApplyNewFamilyMemberActionRequest;
import com.android.nageban.enties.FamilyMemberInfo;
import com.android.nageban.enties.GetNewFamilyMemberActionRequest;
import com.android.nageban.enties.GetNewFamilyMemberResult;
import com.android.nageban.enties.MethodResult;
import com.android.nageban.enties.OwnerFamily;
import com.android.nageban.enums.ActivityKeys;
import com.android.nageban.enums.FriendOperateEnum;
import com.android.nageban.enums.LoginOutEnum;
import com.android.nageban.enums.RequestEnum;
import com.android.nageban.utils.LoadWait;
import com.android.nageban.utils.LogUnit;
import com.android.nageban.utils.MessageWhat;
import com.android.nageban.utils.PublicObject;
import com.android.nageban.utils.SmackIQ;
import com.android.nageban.views.ListViewSide;
import com.android.nageban.views.SlideView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;

public class NewFamilyMember extends BaseForActivity<OwnerFamily> implements AdapterView.OnItemClickListener, View.OnClickListener, SlideView.OnSlideListener {

    private MAApplication currapp = null;
    private LoadWait loadmsg = null;
    private DisplayImageOptions options = null;
    /**
     * Becomes true after any successful accept or ignore. Only then do back and onKeyDown set a
     * result.
     */
    private Boolean isEdit = false;
    /**
     * Tracks whether any listed applicant is still not accepted. revert passes it back to the
     * caller.
     */
    private Boolean HasNewApplyMember = false;

    private String familyCode = "";
    /**
     * Position and isIgnore are written by a click handler right before httpRequestData and read
     * in RequestDataComplete. They therefore always describe the most recently posted apply
     * request.
     */
    private int Position = -1;
    private boolean isIgnore = false;

    private SlideAdapter slideAdapter;
    private ListViewSide listView = null;

    /**
     * Holds the row that is currently slid open, so that sliding a different row can shrink it
     * first.
     */
    private SlideView mLastSlideViewWithStatusOn;

    /**
     * Backing list for SlideAdapter, which reads it directly. It is created before init posts the
     * fetch.
     */
    private List<MemberItem> memberlist = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.newfamilymember);
        this.addCurrActivity(this);
        this.currapp = (MAApplication) getApplication();
        this.loadmsg = new LoadWait(this, getString(R.string.loading_default_text));

        // The loading, empty-URI and failure images all use the same drawable. Photos are drawn
        // with rounded corners of radius 5 and cached in memory and on disc.
        this.options = new DisplayImageOptions.Builder()
                .showStubImage(
                        R.drawable.qw)
                .showImageForEmptyUri(R.drawable.qw)
                .showImageOnFail(R.drawable.qw)
                .cacheInMemory()
                .cacheOnDisc()
                .displayer(new RoundedBitmapDisplayer(5))
                .build();
        this.slideAdapter = new SlideAdapter();
        this.listView = (ListViewSide) this
                .findViewById(R.id.newfamilymanager_list);
        this.memberlist = new ArrayList<MemberItem>();
        this.listView.setAdapter(slideAdapter);
        this.listView.setOnItemClickListener(this);

        // Runs before super.onCreate, so the fetch is already posted with the loading dialog
        // showing by the time the base class finishes creating.
        this.init();
        super.onCreate(savedInstanceState);
    }

    private void init() {
        // Both click handlers reuse familyCode in their apply requests. If the extra is absent it
        // is null.
        familyCode = this.getIntent().getStringExtra("familycode");

        GetNewFamilyMemberActionRequest request = new GetNewFamilyMemberActionRequest();
        request.UserId = this.currapp.FULR.UserInfo.ID;
        request.FamilyCode = this.familyCode;
        // The apply path reads its request back from the OwnerFamily that arrives as req in
        // RequestDataComplete. Each request is therefore stored on the object passed to
        // httpRequestData.
        OwnerFamily myFamily = new OwnerFamily();
        String json = BaseGsonEntity.ToJson(request);
        String action = RequestEnum.GetNewFamilyMember.getValue();
        myFamily.getNewFamilyMemberActionRequest = request;
        this.loadmsg.show();
        this.httpRequestData(action, json, myFamily);
    }

    @Override
    protected void RequestDataBegin(String actionName, OwnerFamily obj) {
    }

    @Override
    protected void RequestDataComplete(String result, String actionName,
                                       OwnerFamily req) {
        try {
            // actionName, compared without case, picks which reply this is. A reply for any other
            // action does nothing except dismiss the dialog in finally.
            if (RequestEnum.GetNewFamilyMember.getValue().equalsIgnoreCase(actionName)) {
                GetNewFamilyMemberResult data = BaseGsonEntity.FromJson(
                        result, GetNewFamilyMemberResult.class);
                if (data.Success) {
                    // For an empty list, a short tip appears and the screen closes 2000 ms later.
                    // The list below is still cleared, so no rows show in the meantime.
                    if (data.List.size() == 0) {
                        MsgTip.msgTipByShort(NewFamilyMember.this, "没有新的家庭成员");
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                NewFamilyMember.this.finish();
                            }
                        }, 2000);
                    } else {
                        this.HasNewApplyMember = true;
                    }
                    memberlist.clear();

                    // Every applicant starts with isPass false, so getView gives it the blue
                    // accept button.
                    for (FamilyMemberInfo item : data.List) {
                        MemberItem memberItem = new MemberItem();
                        memberItem.member = item;
                        memberItem.isPass = false;
                        memberlist.add(memberItem);
                    }
                    this.slideAdapter.notifyDataSetChanged();
                } else {
                    MsgTip.msgTipByShort(this, data.ErrorMessage);
                }
            } else if (RequestEnum.ApplyNewFamilyMember.getValue().equalsIgnoreCase(actionName)) {
                MethodResult data = BaseGsonEntity.FromJson(result,
                        MethodResult.class);
                if (data.Success) {
                    // Position indexes the list as it was when the click was made. For example,
                    // ignoring row 1 of three removes it, and the old row 2 moves to index 1.
                    // Accepting keeps the row but marks it passed, so it turns grey.
                    isEdit = true;
                    if (isIgnore) {
                        memberlist.remove(this.Position);
                    } else {
                        memberlist.get(this.Position).isPass = true;
                    }
                    slideAdapter.notifyDataSetChanged();
                    // res becomes true as soon as any row is still not accepted. For example,
                    // after both of two rows are accepted, res stays false: the app-wide flag is
                    // cleared and the Main and My screens are told to update. An empty list after
                    // ignores gives the same outcome.
                    Boolean res = false;
                    for (MemberItem item : memberlist) {
                        if (!item.isPass) {
                            res = true;
                            break;
                        }
                    }
                    if (res) {
                        this.HasNewApplyMember = true;
                    } else {
                        this.HasNewApplyMember = false;
                        this.currapp.FULR.UserInfo.HasNewApplyMember = false;
                        this.sendMessage(ActivityKeys.Main.getValue(), MessageWhat.UPDATE_MAIN_NEWFAMILYMEMBER, null);
                        this.sendMessage(ActivityKeys.My.getValue(),
                                MessageWhat.UPDATE_MY_NEWFAMILYMEMBER, null);
                    }
                    // The mail count update goes to Main after every successful accept or ignore,
                    // whatever res was.
                    this.sendMessage(ActivityKeys.Main.getValue(), MessageWhat.UPDATE_MAIL_COUNT, null);

                    // For an accept, the XMPP IQ goes out only after the server has confirmed the apply. It is
                    // sent from our own JID to the Jid stored in the request that came back with
                    // this reply.
                    if (req.applyNewFamilyMemberActionRequest.Agree) {
                        String jid = req.applyNewFamilyMemberActionRequest.Jid;
                        SmackIQ iq = new SmackIQ(FriendOperateEnum.AcceptFriend.getValue());
                        iq.setType(IQ.Type.SET);
                        iq.getChildElementXML();

                        iq.setFrom(this.currapp.FULR.UserInfo.JID);
                        iq.setTo(jid);
                        this.currapp.XLEntity.xmppconn.sendPacket(iq);
                    }
                } else {
                    MsgTip.msgTipByShort(this, data.ErrorMessage);
                }
            }
        } catch (Exception ex) {
            // Any exception from parsing or updating the list is logged and swallowed. finally
            // still closes the loading dialog.
            LogUnit.getInstance().logexception(ex);
        } finally {
            this.loadmsg.dismiss();
        }
    }

    @Override
    protected void RequestDataError(String response, String actionName, OwnerFamily obj) {
        // On a failed request only the dialog is closed. Position and isIgnore keep their values
        // until the next click.
        this.loadmsg.dismiss();
    }

    /**
     * Click handler that takes a View. When nothing was applied, no result is set, so the caller
     * receives Android's default RESULT_CANCELED.
     */
    public void back(View v) {
        if (isEdit) {
            this.revert();
        }

        this.finish();
    }


    private void revert() {
        Intent _intent = new Intent();
        // The receiving screen must read this boolean under exactly this fixed extra key.
        _intent.putExtra("0f3854f44b10ee924cc9a5e2cc6907bf", this.HasNewApplyMember);
        setResult(RESULT_OK, _intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key behaves like back(View): it sets a result if anything changed, then
        // finishes. Other keys go straight to super.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (isEdit) {
                    this.revert();
                }
                finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

    }

    /**
     * ListView持有者类
     */
    private static class ViewHolder {
        public TextView name;
        public TextView manager;
        public ImageView photo;
        public ViewGroup deleteHolder;

        /**
         * The widgets are looked up through the SlideView, because the inflated row layout was set
         * as its content view.
         */
        ViewHolder(View view) {
            photo = (ImageView) view.findViewById(R.id.member_photo);
            name = (TextView) view.findViewById(R.id.member_name);
            manager = (TextView) view.findViewById(R.id.changemanager);
            deleteHolder = (ViewGroup) view.findViewById(R.id.holder);
        }
    }

    /**
     * Pairs one applicant with its UI state. isPass is true once the server has confirmed an
     * accept. slideView is the row view this item was last bound to.
     */
    public class MemberItem {
        public SlideView slideView;
        public FamilyMemberInfo member;
        public boolean isPass;

    }

    /**
     * Reads memberlist directly, so every change to that list is followed by notifyDataSetChanged.
     */
    private class SlideAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        SlideAdapter() {
            super();
            mInflater = getLayoutInflater();
        }

        @Override
        public int getCount() {
            return memberlist.size();
        }

        @Override
        public Object getItem(int position) {
            return memberlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            // IDs are just positions, so they shift when an ignored row is removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The cast holds because every row this adapter creates is a SlideView.
            SlideView slideView = (SlideView) convertView;
            ViewHolder viewHolder;
            if (slideView == null) {
                View itemView = mInflater.inflate(R.layout.newfamilymember_item, null);

                slideView = new SlideView(NewFamilyMember.this);
                slideView.setContentView(itemView);

                viewHolder = new ViewHolder(slideView);
                slideView.setOnSlideListener(NewFamilyMember.this);
                slideView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) slideView.getTag();
            }
            MemberItem item = memberlist.get(position);

            item.slideView = slideView;
            // A recycled row may still be slid open from the applicant it showed before, so it is
            // shrunk before rebinding.
            item.slideView.shrink();

            ImageLoader.getInstance().displayImage(item.member.Photo, viewHolder.photo, options);

            viewHolder.name.setText(item.member.Name);
            // Accepted rows get a grey button with no listener. Otherwise a new OperateClick
            // captures this row's position and the applicant's JID.
            if (item.isPass) {
                viewHolder.manager.setBackgroundResource(R.drawable.grayshort);
                viewHolder.manager.setOnClickListener(null);
            } else {
                viewHolder.manager.setBackgroundResource(R.drawable.blueshort);
                viewHolder.manager.setOnClickListener(new OperateClick(viewHolder.manager, item.member.UserId, item.member.JID, position));
            }
            // The ignore listener is attached to every row, including accepted ones, and captures
            // the same position.
            viewHolder.deleteHolder.setOnClickListener(new igNoreClick(item.member.UserId, position));
            return slideView;

        }

    }

    /**
     * Sends a refusal (Agree false) for one applicant. No Jid is set, because the completion sends
     * the XMPP IQ only when Agree is true.
     */
    class igNoreClick implements View.OnClickListener {

        private int NewUserId = 0;
        private int position;

        igNoreClick(int newuserid, int position) {
            this.NewUserId = newuserid;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            NewFamilyMember.this.getIntent();

            ApplyNewFamilyMemberActionRequest request = new ApplyNewFamilyMemberActionRequest();
            request.FamilyCode = familyCode;
            request.NewUserId = NewUserId;
            request.UserId = currapp.FULR.UserInfo.ID;
            request.Agree = false;

            OwnerFamily myFamily = new OwnerFamily();
            myFamily.applyNewFamilyMemberActionRequest = request;

            String json = BaseGsonEntity.ToJson(request);
            String action = RequestEnum.ApplyNewFamilyMember.getValue();

            loadmsg.show();
            // Set just before the request, so a successful reply removes this row rather than
            // marking it passed.
            Position = this.position;
            isIgnore = true;
            httpRequestData(action, json, myFamily);
        }
    }

    /**
     * When a slide is reported on a row other than the last open one, that older row shrinks. Only
     * SLIDE_STATUS_ON records the new row as open.
     */
    @Override
    public void onSlide(View view, int status) {

        if (mLastSlideViewWithStatusOn != null && mLastSlideViewWithStatusOn != view) {
            mLastSlideViewWithStatusOn.shrink();
        }

        // the item has been slid open
        if (status == SlideView.SLIDE_STATUS_ON) {
            mLastSlideViewWithStatusOn = (SlideView) view;
        }
    }

    @Override
    protected void loadDataByClickScreen() {

    }

    /**
     * Each OperateClick constructor overwrites this, so it refers to the one most recently built
     * by getView. onDestroy clears it.
     */
    static private OperateClick Instance = null;

    /**
     * Accept handler for one row. It carries the applicant's Jid in the request, so that the
     * completion can address the accept IQ.
     */
    class OperateClick implements View.OnClickListener {

        private int NewUserId;
        private String Jid;
        private TextView manager = null;
        private int position;

        OperateClick(TextView manager, int newuserid, String jid, int Position) {
            this.position = Position;
            this.NewUserId = newuserid;
            this.Jid = jid;
            this.manager = manager;
            Instance = this;
        }

        /**
         * Greys and disables this handler's button, removes its listener, and redraws the list.
         */
        public void successBack() {
            this.manager.setBackgroundResource(R.drawable.grayshort);
            this.manager.setClickable(false);
            this.manager.setOnClickListener(null);
            slideAdapter.notifyDataSetChanged();

        }

        @Override
        public void onClick(View v) {
            NewFamilyMember.this.getIntent();

            ApplyNewFamilyMemberActionRequest request = new ApplyNewFamilyMemberActionRequest();
            request.Jid = this.Jid;
            request.FamilyCode = familyCode;
            request.NewUserId = NewUserId;
            request.UserId = currapp.FULR.UserInfo.ID;
            request.Agree = true;

            OwnerFamily myFamily = new OwnerFamily();
            myFamily.applyNewFamilyMemberActionRequest = request;

            String json = BaseGsonEntity.ToJson(request);
            String action = RequestEnum.ApplyNewFamilyMember.getValue();

            loadmsg.show();
            // isIgnore is false here, so a successful reply marks row Position as passed instead
            // of removing it.
            NewFamilyMember.this.Position = this.position;
            isIgnore = false;
            httpRequestData(action, json, myFamily);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("NewFamilyMember"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
        // A user ID of 0 is treated as no logged-in user, and logout is triggered on every resume
        // in that state.
        if (this.currapp.FULR.UserInfo.ID == 0) {
            PublicObject.logout(this.currapp, LoginOutEnum.SetLoginOut.getValue());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("NewFamilyMember");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // OperateClick is an inner class holding a reference to this activity. Clearing the static
        // field stops it from keeping the activity reachable after destroy.
        Instance = null;
        removeActivity(this);
    }

    @Override
    protected void onRunningForeground() {

    }


    @Override
    public void onClick(View arg0) {

    }

}
