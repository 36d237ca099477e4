/*
 * Holds process-wide session state for the activities: the login result with its friend list, chat
 * rooms, a chatting flag and the last coordinates. At startup it sets up the image loader, the map
 * SDK, a location client and a crash handler. Location fixes are turned into broadcasts, with the
 * first fix after a login handled apart from later ones. XMPP events passed to the receive methods
 * become handler messages addressed by activity key, or are saved when no chat screen is open.
 */
package com.android.nageban;

import android.os.AsyncTask;
import android.slcore.BaseApplication;
import android.slcore.CrashHandler;
import android.slcore.RSCReceiver;
import android.slcore.abstractinterface.ActionEntrust;
import android.slcore.enums.RequestUrlEnum;
import android.slcore.serializable.Dict;

import com.android.nageban.enties.FamilyUserLoginResult;
import com.android.nageban.enties.FriendUserEntity;
import com.android.nageban.enums.ActivityKeys;
import com.android.nageban.enums.LoginOutEnum;
import com.android.nageban.utils.LogUnit;
import com.android.nageban.utils.MessageWhat;
import com.android.nageban.utils.NGBCommon;
import com.android.nageban.utils.PublicObject;
import com.android.nageban.utils.SendBroadUtils;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smackx.muc.MultiUserChat;

public class MAApplication extends BaseApplication {

    public LocationClient locaclent = null;
    /**
     * Set first thing in onCreate. The crash handler and the friend and message helpers receive it
     * as the application.
     */
    private MAApplication mcurrapp = null;

    private CrashHandler crashhandler = new CrashHandler() {

        @Override
        protected void PostErrorReportFile(File errorfile) {
        }

        @Override
        protected void dealUnCatchError(Throwable ex) {
            // An uncaught error is logged and then forces a logout with the global-error reason.
            LogUnit.getInstance().logSdk(ex.toString());
            PublicObject.logout(mcurrapp, LoginOutEnum.GlobalErrorLoginOut
                    .getValue());
        }
    };

    /**
     * Replaced as a whole by the login screen, both on reset and on each HTTP login reply. Its
     * Friends list is changed in place by the friend methods below.
     */
    public FamilyUserLoginResult FULR = new FamilyUserLoginResult();
    public HashMap<String, MultiUserChat> MUCList = new HashMap<String, MultiUserChat>();//房间的列表
    /**
     * Chooses the route in receiveMessage. The login screen resets it to false.
     */
    public boolean isChating = false;//判断当前是否是在聊天界面
    public boolean isNGBsearch = false;

    public RSCReceiver smackloginreceiver = null;

    /**
     * Coordinates of the last location fix. They stay 0 until the first fix arrives.
     */
    public double CurrLatitude = 0;
    public double CurrLongitude = 0;

    @Override
    public void onCreate() {
        mcurrapp = this;

        // Image loading runs at lower thread priority, keeps one size per image in memory, names
        // disk-cache files by MD5 and serves the newest requests first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplicationContext())
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .enableLogging() // Not necessary in common
                .build();
        ImageLoader.getInstance().init(config);
        SDKInitializer.initialize(this);

        emptyTask et = new emptyTask();
        et.execute("");
        //百度地图，定位当前位置
        locaclent = new LocationClient(this);
        locaclent.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceivePoi(BDLocation poi) {

            }

            @Override
            public void onReceiveLocation(BDLocation location) {
                // A null location is ignored and the client keeps running. A real fix is stored
                // and then the client is stopped, so each start yields one fix.
                if (location != null) {
                    CurrLatitude = location.getLatitude();
                    CurrLongitude = location.getLongitude();
                    locaclent.stop();
                    // The login screen sets IsFirstLogin to true before starting the client. The
                    // first fix flips it to false and sends the login-location broadcast once;
                    // later fixes notify the merchant and chat maps instead.
                    if (IsFirstLogin) {
                        IsFirstLogin = false;
                        SendBroadUtils.sendMapLoginLocation(MAApplication.this.getApplicationContext());
                    } else {// 通知商家刷新商家的位置和自己登陆的位置
                        SendBroadUtils.sendMapForMerLocation(MAApplication.this.getApplicationContext());
                        SendBroadUtils.sendChatMapLocation(getApplicationContext());
                    }
                }
            }
        });
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        // Asks for a fix every 1000 ms while the client runs. In practice the listener stops the
        // client after its first fix.
        option.setScanSpan(1000);
        locaclent.setLocOption(option);

        // The crash handler is set up before super.onCreate runs.
        crashhandler.init(this.getApplicationContext());
        super.onCreate();
    }

    private class emptyTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            return null;
        }
    }

    @Override
    public List<Dict<RequestUrlEnum, String>> buildHttpRequestAddress() {
        // For a host string H, data requests go to H + "/MobileService/ActionHandler.ashx" and
        // uploads go to H + "/MobileService/FileUploadHandler.ashx".
        String requesthost = getString(R.string.requesthost);
        List<Dict<RequestUrlEnum, String>> addrs = new ArrayList<Dict<RequestUrlEnum, String>>();
        addrs.add(new Dict<RequestUrlEnum, String>(RequestUrlEnum.DataUrl, String
                .format("%1$s/MobileService/ActionHandler.ashx",
                        requesthost)));
        addrs.add(new Dict<RequestUrlEnum, String>(
                RequestUrlEnum.UploadFileUrl, String
                .format("%1$s/MobileService/FileUploadHandler.ashx",
                        requesthost)));
        return addrs;
    }

    // 添加新好友
    public void AddNewFriend(FriendUserEntity userEntity) {
        // Adds the friend only if no entry in the list has the same ID, so a duplicate is ignored.
        Boolean canAdd = true;
        for (FriendUserEntity item : this.FULR.Friends) {
            if (item.ID == userEntity.ID) {
                canAdd = false;
                break;
            }
        }
        if (canAdd) {
            this.FULR.Friends.add(userEntity);
        }
    }

    public void passRosterRequest(String jid) {
        for (FriendUserEntity item : this.FULR.Friends) {
            if (item.JID.equals(jid)) {
                // A UserType above 100 marks a request not yet handled; subtracting 100 marks it
                // handled, so 103 becomes 3. Only the first matching entry above 100 is changed,
                // and the loop stops there.
                if (item.UserType > 100) {
                    item.UserType -= 100;//减去100表示已经处理了
                    break;
                }
            }
        }
    }

    // 处理接收好友请求
    public void receivePresence(Presence presence) {
        // Only subscribe and subscribed presences refresh the count on the main screen. Other
        // presence types are ignored.
        if (presence.getType().equals(Presence.Type.subscribe) || presence.getType().equals(Presence.Type.subscribed)) {
            sendMessage(ActivityKeys.Main.getValue(), MessageWhat.UPDATE_MAIL_COUNT, null);
        }
    }

    // 接受删除好友
    public void receiveRosterPacket(RosterPacket rpacket) {
        // Deleting the friend is delegated to the common helper, which receives this application
        // and the roster packet.
        NGBCommon.getInstance().deleteFriends(mcurrapp, rpacket);
    }

    // 刷新消息
    public void receiveIQPacket(IQ ipacket) {
        sendMessage(ActivityKeys.Main.getValue(), MessageWhat.UPDATE_MAIL_COUNT,
                null);
    }

    // 接受消息
    public void receiveMessage(org.jivesoftware.smack.packet.Message message) {
        // While a chat screen is open, the message goes straight to its handler. Otherwise it is
        // saved first.
        if (isChating) {
            sendMessage(ActivityKeys.ChatMain.getValue(), MessageWhat.XMPP_RECEIVE_MESSAGE_CM, message);
        } else {
            // 保存消息,
            String pushjid = getApplicationContext().getString(R.string.pushjid);
            String appdir = getApplicationContext().getString(R.string.approotdirectory);
            NGBCommon.getInstance().saveMessage(message, mcurrapp, pushjid, appdir, new ActionEntrust<Void>() {

                @Override
                public void execute(Void arg0) {
                    // Runs after the save, telling the main screen and the message list to
                    // refresh.
                    sendMessage(ActivityKeys.Main.getValue(), MessageWhat.XMPP_RECEIVE_MESSAGE_M, null);
                    sendMessage(ActivityKeys.MessageKey.getValue(), MessageWhat.BIND_MESSAGE_LIST, null);
                }

            });
        }
    }

    // 被踢出xmpp服务器
    public void hasbeenuserdinotherdevice() {
        // Tells the main screen that the account was signed in elsewhere.
        sendMessage(ActivityKeys.Main.getValue(), MessageWhat.SSO_REMIND, null);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        LogUnit.getInstance().logSdk("MAApplication onLowMemory");
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        LogUnit.getInstance().logSdk("MAApplication onTerminate");
    }

}
