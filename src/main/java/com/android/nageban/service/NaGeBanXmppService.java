/*
 * Started service that owns the app's XMPP connection. onStartCommand records which screen started
 * it, taken from an intent extra, and connects to the host and port read from string resources; a
 * broadcast received by the application's smackloginreceiver triggers the same connect.
 * connectSuccess logs in, routes incoming packets by type to MAApplication handlers, stores the
 * connection on the application and tells the starting screen through currapp.sendMessage.
 * Failures send that screen a not-authorised or no-response message, a successful reconnect calls
 * NGBCommon.addMultiUserChat, and onDestroy disconnects.
 */
package com.android.nageban.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.slcore.ConvertUtils;
import android.slcore.RSCReceiver;
import android.slcore.xmpp.XmppService;

import com.android.nageban.MAApplication;
import com.android.nageban.R;
import com.android.nageban.enums.ActivityKeys;
import com.android.nageban.utils.LogUnit;
import com.android.nageban.utils.MessageWhat;
import com.android.nageban.utils.NGBCommon;

import java.util.Collection;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smackx.muc.packet.MUCUser;

public class NaGeBanXmppService extends Service {

	private MAApplication currapp = null;
	/**
	 * Set on each start command and read by the connection callbacks to choose which screen to
	 * notify; only "StartServiceForLogin" and "StartServiceForSetPassWord" lead to a message.
	 */
	private String action = null;
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		currapp = (MAApplication) getApplication();
		// The receiver is kept on the application object, and onStartCommand registers it for its
		// action, not onCreate.
		currapp.smackloginreceiver = new RSCReceiver(currapp) {
			@Override
			protected void receiveBroadResult(Intent receiveintent) {
				LogUnit.getInstance().logSdk("NaGeBanXmppService RSCReceiver");
				connectionsmack();
			}
		};

		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUnit.getInstance().logSdk("onStartCommand");
		if (currapp.smackloginreceiver != null) {
			currapp.smackloginreceiver
					.registerAction("ed4cb792b6954dd8a75e651e3160853b");
		}
		
		action = intent.getStringExtra("0f3854f44bc6907b10ee924cc9a5e2cf");
		if (action == null) {
			// Defaulting to empty keeps the equals checks in the callbacks from failing on null.
			action = "";
		}
		connectionsmack();
		
		// START_REDELIVER_INTENT makes the system restart a killed service with the last intent,
		// so the action extra is read again.
		return START_REDELIVER_INTENT;
	}

	@Override
	public void onDestroy() {
		try {
			// Only an open connection is disconnected; errors are logged so destruction still
			// completes.
			if (currapp.XLEntity.xmppconn != null
					&& currapp.XLEntity.xmppconn.isConnected()) {
				currapp.XLEntity.xmppconn.disconnect();
			}
		} catch (Exception e) {
			LogUnit.getInstance().logexception(e);
		}

		super.onDestroy();
	}

	private XmppService xmppservice = new XmppService() {
		@Override
		public void connected(XMPPConnection arg0) {

		}

		@Override
		public void connectSuccess(XMPPConnection conn) {
			try {
				// login runs first; if it throws, the listener is not added and the connection is
				// not stored.
				login(conn,
						currapp.XLEntity.username,
						currapp.XLEntity.password,
						currapp.XLEntity.resourcename);
				
				PacketFilter filter = new AndFilter();
				PacketListener listener = new PacketListener() {
					@Override
					public void processPacket(Packet packet) {

						// Branch order matters: RosterPacket extends IQ in Smack, so it is tested
						// before the IQ branch, which would otherwise take roster updates.
						if (packet instanceof Presence) {
							currapp.receivePresence((Presence) packet);
						} else if (packet instanceof Message) {
							// Only the first extension is inspected: a MUCUser there keeps the
							// message from receiveMessage, while messages with another first
							// extension or with an empty extension collection are forwarded.
							Collection<PacketExtension> pext = packet.getExtensions();
							if(pext != null)
							{
								if(pext.size() > 0)
								{
									Object pextobj = pext.toArray()[0];
									if(pextobj instanceof MUCUser)
									{
										MUCUser user = (MUCUser)pextobj;
										user.getPassword();
									}
									else
									{
										currapp.receiveMessage((Message) packet);
									}
								}	
								else
								{
									currapp.receiveMessage((Message) packet);
								}
							}
						} else if (packet instanceof RosterPacket) {
							currapp.receiveRosterPacket((RosterPacket) packet);
						} else if (packet instanceof IQ) {
							currapp.receiveIQPacket((IQ) packet);
						}
					}
				};
				
				conn.addPacketListener(listener, filter);
				
				// Stored only after login returned without error, so onDestroy acts on a logged-in
				// connection.
				currapp.XLEntity.xmppconn = conn;
				
				// The screen that hears of success depends on action; any other value sends
				// nothing.
				if(action.equals("StartServiceForLogin"))
				{
					currapp.sendMessage(ActivityKeys.Login.getValue(), MessageWhat.LOGIN_XMPP_SUCCESSFULL, null);
				}
				else if(action.equals("StartServiceForSetPassWord"))
				{
					currapp.sendMessage(ActivityKeys.SetPassWord.getValue(), MessageWhat.LOGIN_XMPP_SUCCESSFULL, null);
				}
			} catch (Exception e) {
				// An exception message containing "authorized" in any case is treated as rejected
				// credentials; any other message, or a null one, goes to connectFailure.
				if(e.getMessage() != null)
				{
					if(e.getMessage().toLowerCase().contains("authorized"))
					{
						if(action.equals("StartServiceForLogin"))
						{
							currapp.sendMessage(ActivityKeys.Login.getValue(), MessageWhat.XMPP_SERVICE_NOTAUTHORIZED, null);
						}
						else if(action.equals("StartServiceForSetPassWord"))
						{
							currapp.sendMessage(ActivityKeys.SetPassWord.getValue(), MessageWhat.XMPP_SERVICE_NOTAUTHORIZED, null);
						}
					}
					else
					{
						connectFailure(e);
					}
				}
				else
				{
					connectFailure(e);
				}
			}
		}

		@Override
		public void connectFailure(Exception ex) {
			// Connecting or logging in failed for another reason than the password, so the screen
			// that started the service stops waiting.
			if(action.equals("StartServiceForLogin"))
			{
				currapp.sendMessage(ActivityKeys.Login.getValue(), MessageWhat.XMPP_SERVICE_NORESPONSE, null);
			}
			else if(action.equals("StartServiceForSetPassWord"))
			{
				currapp.sendMessage(ActivityKeys.SetPassWord.getValue(), MessageWhat.XMPP_SERVICE_NORESPONSE, null);
			}
		}

		@Override
		public void reconnectingIn(int arg0) {
			
		}

		@Override
		public void reconnectionFailed(Exception arg0) {
			
		}

		@Override
		public void reconnectionSuccessful() {
         
			// After a reconnect, NGBCommon.addMultiUserChat is called again with the application.
			NGBCommon.getInstance().addMultiUserChat(currapp);
		}

		@Override
		public void authenticated(XMPPConnection xmconn) {
			// Unlike the other callbacks, this one notifies the Login screen whatever the action
			// is.
			if(!xmconn.isAuthenticated())
			{
				currapp.sendMessage(ActivityKeys.Login.getValue(), MessageWhat.XMPP_SERVICE_NOTAUTHORIZED, null);
			}
		}

		@Override
		public void connectionClosed() {
			
		}

		@Override
		public void connectionClosedOnError(Exception ex) {
			// The localized message may be null, and it is lowercased so that "conflict" matches
			// in any case.
			String localmsg = ex.getLocalizedMessage();
			if (localmsg != null) {
				localmsg = localmsg.toLowerCase();
				//账号在其他设备登录
				if (localmsg.contains("conflict")) {
					LogUnit.getInstance().logSdk(localmsg);
					currapp.hasbeenuserdinotherdevice();
				}
			}
		}
	};

	private void connectionsmack() {
		// Called from onStartCommand and from the broadcast receiver, so each start command or
		// broadcast begins a new connection attempt.
		String host = getString(R.string.chathost);
		int port = ConvertUtils.toInt(getString(R.string.chatport));
		xmppservice.ConnectToServer(host, port);
	}
}
