/*
 * End-to-end Robolectric tests of the app's chat, message list, notice and push handling against
 * the local XMPP and HTTP servers reached through AppHarness, with the second seed account
 * connected as a separate Smack client (Peer). A test either has the Peer send MessageEntity JSON
 * as chat bodies, or waits for what the app sent with Peer.next(type), then checks list adapters,
 * the local SQLite store via NGBCommon, files under external storage, notifications and started
 * activities. Before each test the server store makes users 1 and 2 friends and storage is
 * mounted; after it the Peer is disconnected, the harness closed and the friendship removed, so
 * tests do not share a friendship or a connection. The helpers at the end find rows by message id
 * or display name, force list layout so child views exist, and poll with AppHarness.until because
 * the app works on other threads.
 */
package com.android.nageban;

import static com.android.nageban.AppHarness.app;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.slcore.entitys.BaseGsonEntity;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.nageban.enties.FriendUserEntity;
import com.android.nageban.enties.MessageEntity;
import com.android.nageban.utils.ChatMassPacketExt;
import com.android.nageban.utils.NGBCommon;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import standin.server.Store;

/** Chat and message jobs: 张丽 in the app, 王强 (the second seed parent) as a Smack client. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	/**
	 * JIDs of the app's logged-in account (login 13800000001) and of the Peer's account; text()
	 * takes them as sender and receiver, so a message from B to A is one the app receives.
	 */
	static final String A = "13800000001@127.0.0.1";
	static final String B = "13800000002@127.0.0.1";
	/**
	 * Class-room JIDs the Peer joins as B; the app keys its joined rooms by the local part, so
	 * these appear in app().MUCList as "c1001" and "c2001".
	 */
	static final String ROOM = "c1001@conference.127.0.0.1";
	static final String ROOM2 = "c2001@conference.127.0.0.1";

	/**
	 * Connection of the other party for the current test; null in tests that log the app in as
	 * that account, which is why tearDown checks it.
	 */
	Peer peer;

	@Before
	public void friendsWithStorage() {
		// Received voice, location and image files are searched for under the external storage
		// directory, so it must be mounted before the app starts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Store store = AppHarness.server().store();
		// Server threads use the same store, so every change to it is made while holding its
		// monitor.
		synchronized (store) {
			// openChatWithB clicks the first row of the friend list and expects it to be this
			// friend.
			store.makeFriends(1, 2);
		}
	}

	@After
	public void tearDown() throws Exception {
		// The Peer is disconnected before the harness closes, and the friendship is removed last
		// so the next @Before starts from the same state.
		if (peer != null) {
			peer.conn.disconnect();
		}
		AppHarness.close();
		Store store = AppHarness.server().store();
		synchronized (store) {
			store.removeFriendship(1, 2);
		}
	}

	@Test
	public void chatWithFriendTextAndEmoji() throws Exception {
		peer = new Peer("13800000002");
		ChatMain chat = openChatWithB(AppHarness.login());

		EditText txt = (EditText) chat.findViewById(R.id.sendmsgtxt);
		txt.setText("你好");
		chat.findViewById(R.id.smilingfacebtn).performClick();
		ViewGroup emoji = (ViewGroup) chat.findViewById(R.id.emojicontainer);
		// The emoji grid is filled asynchronously; clicking the first cell of its first page
		// inserts the bracketed code built from expression_names[0].
		AppHarness.until(() -> emoji.getChildCount() > 0, AppHarness.WAIT_MS);
		((ViewGroup) emoji.getChildAt(0)).getChildAt(0).performClick();
		AppHarness.step();
		String code = "[" + app().getResources().getStringArray(R.array.expression_names)[0] + "]";
		assertEquals("你好" + code, txt.getText().toString());
		chat.findViewById(R.id.sendbtn).performClick();

		// Type 0 is a plain text message; the app's own message must carry A as sender and B as
		// receiver.
		MessageEntity sent = peer.next(0);
		assertEquals("你好" + code, sent.messageContent);
		assertEquals(A, sent.messageFrom);
		assertEquals(B, sent.messageTo);

		MessageEntity in = text(B, A, "在吗");
		peer.send(in);
		ListView list = (ListView) chat.findViewById(R.id.chatinfolist);
		// Both the received message and the one sent earlier must be items in the chat adapter.
		assertTrue(AppHarness.until(() -> shows(list, in.messageUniqueID), AppHarness.WAIT_MS));
		assertTrue(shows(list, sent.messageUniqueID));
	}

	@Test
	public void messageOutsideChatGivesBadgeAndInBackgroundANotification() throws Exception {
		peer = new Peer("13800000002");
		Main main = loginSettled();
		MessageEntity first = text(B, A, "It's late");
		peer.send(first);
		// Waiting for the first message to be stored before reading the count keeps unread() from
		// being read too early.
		assertTrue(AppHarness.until(() -> stored(first.messageUniqueID), AppHarness.WAIT_MS));
		TextView badge = (TextView) main.findViewById(R.id.messagecountmarktv);
		// The expected badge comes from the database rather than a fixed number, since room
		// history from earlier tests in this JVM counts too.
		int unread = unread();
		assertTrue(AppHarness.until(() -> String.valueOf(unread).equals(badge.getText().toString()), AppHarness.WAIT_MS));

		// Reporting the app's process as background importance makes the next incoming message
		// produce a notification; exactly one is expected in total.
		RunningAppProcessInfo process = new RunningAppProcessInfo(app().getPackageName(), android.os.Process.myPid(), null);
		process.importance = RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
		shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(process));
		MessageEntity second = text(B, A, "明天见");
		peer.send(second);
		ShadowNotificationManager notes = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
		assertTrue(AppHarness.until(() -> notes.size() == 1, AppHarness.WAIT_MS));
		assertTrue(AppHarness.until(() -> String.valueOf(unread + 1).equals(badge.getText().toString()), AppHarness.WAIT_MS));
		Notification note = notes.getAllNotifications().get(0);
		// The notification text is the sender's display name, a colon and the content.
		assertEquals("王强:明天见", note.extras.getString(Notification.EXTRA_TEXT));

		// The intent saved in the notification's PendingIntent is used to build ChatMain directly,
		// which must then load both messages from the database.
		Intent tap = shadowOf(note.contentIntent).getSavedIntent();
		ChatMain chat = Robolectric.buildActivity(ChatMain.class, tap).setup().get();
		ListView list = (ListView) chat.findViewById(R.id.chatinfolist);
		assertTrue(AppHarness.until(() -> shows(list, first.messageUniqueID) && shows(list, second.messageUniqueID), AppHarness.WAIT_MS));
	}

	@Test
	public void imageFromGalleryIsUploadedSentAsThumbnailAndOpensChatPhoto() throws Exception {
		peer = new Peer("13800000002");
		ChatMain chat = openChatWithB(AppHarness.login());
		File picked = new File(app().getCacheDir(), "picked.png");
		// The picked file is a real PNG fetched from the local HTTP server, so the app can decode
		// and upload it.
		Files.write(picked.toPath(), httpGet("http://127.0.0.1:18080/img/user2.png"));

		chat.findViewById(R.id.mediafilesbtn).performClick();
		chat.findViewById(R.id.photobtn).performClick();
		// The photo button starts an ACTION_PICK activity for a result; Robolectric does not
		// answer it, so the result with the file Uri is delivered by hand.
		ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

		// Type 1 is an image message.
		MessageEntity sent = peer.next(1);
		assertTrue(sent.imageUrl, sent.imageUrl.startsWith("http://127.0.0.1:18080/"));
		// The uploaded bytes served at imageUrl must equal the local file at imagepath, and
		// messageContent must be the Base64 of the thumbnail file.
		assertArrayEquals(Files.readAllBytes(new File(sent.imagepath).toPath()), httpGet(sent.imageUrl));
		assertArrayEquals(Files.readAllBytes(new File(sent.thumpath).toPath()), Base64.decode(sent.messageContent, Base64.DEFAULT));

		ListView list = (ListView) chat.findViewById(R.id.chatinfolist);
		View row = row(list, sent.messageUniqueID);
		row.findViewById(R.id.chatimgiv).performClick();
		ChatPhoto photo = AppHarness.started(ChatPhoto.class, AppHarness.WAIT_MS);
		// Clicking the thumbnail opens ChatPhoto whose counter shows one image out of one.
		assertEquals("1/1", ((TextView) photo.findViewById(R.id.photonulber)).getText().toString());
	}

	@Test
	public void voiceHeldToTalkIsSentAndAReceivedVoicePlays() throws Exception {
		peer = new Peer("13800000002");
		ChatMain chat = openChatWithB(AppHarness.login());
		// Switches the input to hold-to-talk, which must make the hold button visible.
		chat.findViewById(R.id.speechinfoswitchingbtn).performClick();
		View hold = chat.findViewById(R.id.holdspeakbtn);
		assertTrue(hold.isShown());

		long still = SystemClock.uptimeMillis();
		hold.dispatchTouchEvent(MotionEvent.obtain(still, still, MotionEvent.ACTION_DOWN, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100)); // held without moving
		hold.dispatchTouchEvent(MotionEvent.obtain(still, still, MotionEvent.ACTION_UP, 5, 5, 0));
		// Even a press held for 2.1 s of looper time without moving sends a type 2 message named
		// after the newest .amr file.
		assertEquals(newest(Environment.getExternalStorageDirectory(), ".amr").getName(), peer.next(2).voiceName);

		long down = SystemClock.uptimeMillis();
		hold.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// the host's MediaRecorder writes nothing: the test speaks into the file the app records to
		File recording = newest(Environment.getExternalStorageDirectory(), ".amr");
		// The bytes written here are what the app must Base64-encode into messageContent once the
		// press ends.
		Files.write(recording.toPath(), "AMR-voice".getBytes("UTF-8"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100)); // the app's clock: past the 2 s minimum
		// The move keeps the finger inside the button (y 5 to 6) before the release.
		hold.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_MOVE, 5, 6, 0));
		AppHarness.run(2500); // the recording timer counts real time
		hold.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_UP, 5, 6, 0));

		MessageEntity sent = peer.next(2);
		assertEquals(recording.getName(), sent.voiceName);
		assertTrue("" + sent.voiceDuration, sent.voiceDuration >= 2);
		// The duration is checked as at least 2 seconds, matching the time both clocks were
		// advanced.
		assertEquals("AMR-voice", new String(Base64.decode(sent.messageContent, Base64.DEFAULT), "UTF-8"));

		// An incoming voice message carries the audio Base64-encoded in its content; the app must
		// write the decoded bytes to a file named after voiceName.
		MessageEntity in = text(B, A, Base64.encodeToString("peer-voice".getBytes("UTF-8"), Base64.NO_WRAP));
		in.messagetype = 2;
		in.voiceName = "peer.amr";
		in.voiceDuration = 3;
		peer.send(in);
		ListView list = (ListView) chat.findViewById(R.id.chatinfolist);
		assertTrue(AppHarness.until(() -> shows(list, in.messageUniqueID), AppHarness.WAIT_MS));
		File stored = newest(Environment.getExternalStorageDirectory(), "peer.amr");
		assertEquals("peer-voice", new String(Files.readAllBytes(stored.toPath()), "UTF-8"));
		// ShadowMediaPlayer needs media info for the data source, here 3000 ms, or preparing it
		// fails; the create listener captures each player the app makes.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stored.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
		List<ShadowMediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		row(list, in.messageUniqueID).findViewById(R.id.voicecontainer).performClick();
		assertTrue(AppHarness.until(() -> !players.isEmpty() && players.get(0).getState() == ShadowMediaPlayer.State.STARTED, AppHarness.WAIT_MS));
		// Advancing past the 3000 ms clip lets playback run to its end on the main looper before
		// the test finishes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
	}

	@Test
	public void locationIsSentWithAddressAndMapSnapshotAndOpensTheMap() throws Exception {
		peer = new Peer("13800000002");
		ChatMain chat = openChatWithB(AppHarness.login());
		chat.findViewById(R.id.mediafilesbtn).performClick();
		chat.findViewById(R.id.locationbtn).performClick();
		LocationView map = AppHarness.started(LocationView.class, AppHarness.WAIT_MS);
		assertNotNull(map);
		TextView send = (TextView) map.findViewById(R.id.sendbtntv);
		assertEquals("发送", send.getText().toString());
		// The send click is repeated until LocationView finishes, since the screen may not finish
		// on the first click.
		AppHarness.until(() -> {
			send.performClick();
			return map.isFinishing();
		}, AppHarness.WAIT_MS);
		// The map's result code and intent are forwarded to ChatMain by hand, as Robolectric does
		// not pass results between activities.
		ShadowActivity.IntentForResult asked = shadowOf(chat).getNextStartedActivityForResult();
		shadowOf(chat).receiveResult(asked.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());

		MessageEntity sent = peer.next(3);
		// Type 3 is a location message carrying these coordinates; its content is a non-empty
		// address text.
		assertEquals(31.2304, sent.messageLatitude, 1e-9);
		assertEquals(121.4737, sent.messageLongitude, 1e-9);
		assertTrue(sent.messageContent.length() > 0);
		// locationSnapshot is the Base64 of the map image file stored at thumpath.
		assertArrayEquals(Files.readAllBytes(new File(sent.thumpath).toPath()), Base64.decode(sent.locationSnapshot, Base64.DEFAULT));

		ListView list = (ListView) chat.findViewById(R.id.chatinfolist);
		View bubble = row(list, sent.messageUniqueID).findViewById(R.id.locationcontainer);
		assertEquals(sent.messageContent, ((TextView) bubble.findViewById(R.id.locationtexttv)).getText().toString());
		bubble.performClick();
		LocationView shown = AppHarness.started(LocationView.class, AppHarness.WAIT_MS);
		// Opened from a received bubble, LocationView hides its send button.
		assertEquals(View.GONE, shown.findViewById(R.id.sendbtntv).getVisibility());
	}

	@Test
	public void nameCardPickedFromFriendsIsSentAndOpensFriendCard() throws Exception {
		peer = new Peer("13800000002");
		ChatMain chat = openChatWithB(AppHarness.login());
		chat.findViewById(R.id.mediafilesbtn).performClick();
		chat.findViewById(R.id.callingcardbtn).performClick();
		SelectContacts select = AppHarness.started(SelectContacts.class, AppHarness.WAIT_MS);
		ListView contacts = (ListView) select.findViewById(R.id.contactlistlv);
		// The contact picker lists two friends; their order is not fixed, so the row is chosen by
		// name.
		assertTrue(AppHarness.until(() -> contacts.getAdapter().getCount() == 2, AppHarness.WAIT_MS));
		int teacher = ((FriendUserEntity) contacts.getAdapter().getItem(0)).Name.equals("李老师") ? 0 : 1;
		contacts.performItemClick(null, teacher, 0);
		RecommendFriends confirm = AppHarness.started(RecommendFriends.class, AppHarness.WAIT_MS);
		assertEquals("李老师", ((TextView) confirm.findViewById(R.id.friendnametwotv)).getText().toString());
		confirm.findViewById(R.id.confirmtv).performClick();
		// Confirming closes both the confirmation and the picker.
		assertTrue(confirm.isFinishing() && select.isFinishing());

		// Type 4 is a name card: content is the friend's name, cardLoginName the login and
		// imageUrl the avatar.
		MessageEntity sent = peer.next(4);
		assertEquals("李老师", sent.messageContent);
		assertEquals("13900000001", sent.cardLoginName);
		assertEquals("http://127.0.0.1:18080/img/teacher1.png", sent.imageUrl);

		ListView list = (ListView) chat.findViewById(R.id.chatinfolist);
		row(list, sent.messageUniqueID).findViewById(R.id.vcardcontainer).performClick();
		FriendCard card = AppHarness.started(FriendCard.class, AppHarness.WAIT_MS);
		TextView name = (TextView) card.findViewById(R.id.friendnametv);
		// FriendCard fills the name asynchronously, so the test waits for it.
		assertTrue(AppHarness.until(() -> "李老师".equals(name.getText().toString()), AppHarness.WAIT_MS));
		assertEquals(View.VISIBLE, card.findViewById(R.id.sendmessagebtn).getVisibility());
	}

	@Test
	public void historyPagesFromTheDatabaseAndLongPressCopiesOrDeletes() throws Exception {
		peer = new Peer("13800000002");
		Main main = AppHarness.login();
		List<MessageEntity> sent = new ArrayList<>();
		for (int i = 1; i <= 20; i++) {
			// One second of looper time between sends gives each message a distinct time, keeping
			// the history order fixed.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			MessageEntity m = text(B, A, "第" + i + "条");
			peer.send(m);
			sent.add(m);
			String id = m.messageUniqueID;
			assertTrue(AppHarness.until(() -> stored(id), AppHarness.WAIT_MS));
		}
		ChatMain chat = openChatWithB(main);
		ListView list = (ListView) chat.findViewById(R.id.chatinfolist);
		// The chat first loads 16 adapter items that include the newest message and not the
		// oldest.
		assertTrue(AppHarness.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 16, AppHarness.WAIT_MS));
		assertTrue(shows(list, sent.get(19).messageUniqueID));
		assertFalse(shows(list, sent.get(0).messageUniqueID));
		// Selecting position 0 and laying out only moves the list; the app's scroll listener is
		// read by reflection and called with an idle state to trigger loading the older page,
		// which brings the count to 21.
		list.setSelection(0);
		layout(list);
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertTrue(AppHarness.until(() -> list.getAdapter().getCount() == 21, AppHarness.WAIT_MS));
		assertTrue(shows(list, sent.get(0).messageUniqueID));

		// A long press on a message text opens a popup window whose copy entry puts the text on
		// the clipboard.
		row(list, sent.get(0).messageUniqueID).findViewById(R.id.tv_chatcontent).performLongClick();
		shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.copytv).performClick();
		ClipboardManager clip = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("第1条", clip.getText().toString());
		row(list, sent.get(1).messageUniqueID).findViewById(R.id.tv_chatcontent).performLongClick();
		// The delete entry must remove the message from the adapter and from the database.
		shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.deltv).performClick();
		AppHarness.step();
		assertFalse(shows(list, sent.get(1).messageUniqueID));
		assertFalse(stored(sent.get(1).messageUniqueID));
	}

	@Test
	public void classGroupChatReachesTheOtherMembers() throws Exception {
		peer = new Peer("13800000002");
		// The Peer joins the room before the app logs in, so it is a member when the app's message
		// arrives.
		MultiUserChat room = new MultiUserChat(peer.conn, ROOM);
		room.join(B);
		Main main = AppHarness.login();
		// Tab 3 is the Mail tab; the class row is found by its name and clicked.
		AppHarness.showTab(main, 3);
		ViewGroup classes = (ViewGroup) AppHarness.tab(main, Mail.class).findViewById(R.id.classeslistll);
		for (int i = 0; i < classes.getChildCount(); i++) {
			TextView name = (TextView) classes.getChildAt(i).findViewById(R.id.classesnametv);
			if (name != null && name.getText().toString().equals("数学思维周六班")) {
				classes.getChildAt(i).performClick();
			}
		}
		ClassesMembers members = AppHarness.started(ClassesMembers.class, AppHarness.WAIT_MS);
		ListView memberList = (ListView) members.findViewById(R.id.classesmemberlstlv);
		assertTrue(AppHarness.until(() -> memberList.getAdapter() != null && memberList.getAdapter().getCount() == 2, AppHarness.WAIT_MS));
		members.findViewById(R.id.groupchatbtn).performClick();
		ChatMain chat = AppHarness.started(ChatMain.class, AppHarness.WAIT_MS);
		// The group chat is only usable once the app has joined the room under its local part.
		assertTrue(AppHarness.until(() -> app().MUCList.containsKey("c1001") && app().MUCList.get("c1001").isJoined(), AppHarness.WAIT_MS));

		((EditText) chat.findViewById(R.id.sendmsgtxt)).setText("各位家长好");
		chat.findViewById(R.id.sendbtn).performClick();
		// Peer.next accepts groupchat messages too, since its listener queues every Message
		// packet.
		MessageEntity sent = peer.next(0);
		assertEquals("各位家长好", sent.messageContent);
		assertEquals(ROOM, sent.messageTo);
		// sourceType 2 marks a class-room message.
		assertEquals(2, sent.sourceType);
		assertTrue(AppHarness.until(() -> stored(sent.messageUniqueID), AppHarness.WAIT_MS));
		// The room sends the message back to its sender too, so after a second there must still be
		// a single stored row.
		AppHarness.run(1000);
		assertEquals(1, rowsWith(sent.messageUniqueID));

		// The Peer's room message is built like the app's, with the group extension, and must show
		// in the open group chat.
		MessageEntity in = text(B, ROOM, "收到");
		in.sourceType = 2;
		groupSend(room, in);
		ListView list = (ListView) chat.findViewById(R.id.chatinfolist);
		assertTrue(AppHarness.until(() -> shows(list, in.messageUniqueID), AppHarness.WAIT_MS));
	}

	@Test
	public void messageListCountsOpensChatsNoticesAndSingleGraphics() throws Exception {
		peer = new Peer("13800000002");
		Main main = AppHarness.login();
		// Tab 2 is the message list tab.
		AppHarness.showTab(main, 2);
		ListView rows = (ListView) AppHarness.tab(main, com.android.nageban.Message.class).findViewById(R.id.messagelstlv);
		MessageEntity first = text(B, A, "第一条");
		peer.send(first);
		assertTrue(AppHarness.until(() -> stored(first.messageUniqueID), AppHarness.WAIT_MS));
		// The second message comes a second later so it is the latest shown in the row.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		peer.send(text(B, A, "第二条"));
		// pushNotice returns the notice id in the server store, used later to check that the read
		// mark reached the server.
		int notice = AppHarness.server().pushNotice("13800000001", 1, "周六停课一次");
		AppHarness.server().push("13800000001", "{\"Type\":1,\"Title\":\"春季招生\",\"Pic\":\"http://127.0.0.1:18080/img/org1.png\","
				+ "\"Introduce\":\"名额有限\",\"Url\":\"http://127.0.0.1:18080/pages/help.html\",\"CreateUserJID\":\"area1@127.0.0.1\",\"CreateUserName\":\"启明教育徐汇校区\"}");
		// Three rows are expected: the friend with two unread, the organisation's single graphic
		// with one and the notice row.
		assertTrue(AppHarness.until(() -> rows.getAdapter().getCount() == 3 && "2".equals(count(rows, "王强")) && "1".equals(count(rows, "启明教育徐汇校区")), AppHarness.WAIT_MS));
		assertEquals("第二条", ((TextView) item(rows, "王强").findViewById(R.id.lastchatlogtv)).getText().toString());
		// At least one, since notices from earlier tests may remain unread.
		assertTrue(Integer.parseInt(count(rows, app().getString(R.string.notice))) >= 1);

		click(rows, "王强");
		ChatMain chat = AppHarness.started(ChatMain.class, AppHarness.WAIT_MS);
		// Opening a conversation hides that row's unread mark.
		assertTrue(AppHarness.until(() -> "".equals(count(rows, "王强")), AppHarness.WAIT_MS));
		chat.findViewById(R.id.backbtnib).performClick();

		click(rows, "启明教育徐汇校区");
		// Type 1 pushes open CheckSingleImage with the pushed title and introduction.
		CheckSingleImage graphic = AppHarness.started(CheckSingleImage.class, AppHarness.WAIT_MS);
		assertEquals("春季招生", ((TextView) graphic.findViewById(R.id.singleimagetitletv)).getText().toString());
		assertEquals("名额有限", ((TextView) graphic.findViewById(R.id.singleimagecontenttv)).getText().toString());

		click(rows, app().getString(R.string.notice));
		NoticeList notices = AppHarness.started(NoticeList.class, AppHarness.WAIT_MS);
		ListView orgs = (ListView) notices.findViewById(R.id.noticelstlv);
		assertTrue(Integer.parseInt(count(orgs, "启明教育徐汇校区")) >= 1);
		click(orgs, "启明教育徐汇校区");
		NoticeMain read = AppHarness.started(NoticeMain.class, AppHarness.WAIT_MS);
		ListView texts = (ListView) read.findViewById(R.id.chatinfolist);
		assertTrue(AppHarness.until(() -> texts.getAdapter() != null && noticeShown(texts, "周六停课一次"), AppHarness.WAIT_MS));
		Store store = AppHarness.server().store();
		// Opening the notice must mark it read for user 1 on the server, and then clear both the
		// organisation's and the notice row's marks.
		assertTrue(AppHarness.until(() -> { synchronized (store) { return store.notices.get(notice).readBy.contains(1); } }, AppHarness.WAIT_MS));
		assertTrue(AppHarness.until(() -> "".equals(count(orgs, "启明教育徐汇校区")) && "".equals(count(rows, app().getString(R.string.notice))), AppHarness.WAIT_MS));
	}

	@Test
	public void pushesFromThePushAccountLandWhereTheyBelong() throws Exception {
		// This test logs the app in as the second account itself, so no Peer is made.
		Main main = AppHarness.login("13800000002", "123456");
		AppHarness.showTab(main, 2);
		ListView rows = (ListView) AppHarness.tab(main, com.android.nageban.Message.class).findViewById(R.id.messagelstlv);
		AppHarness.server().pushText("13800000002", 3, "本周六开放日");
		assertTrue(AppHarness.until(() -> item(rows, "乐动艺术黄浦中心") != null, AppHarness.WAIT_MS));
		View org = item(rows, "乐动艺术黄浦中心");
		assertEquals("本周六开放日", ((TextView) org.findViewById(R.id.lastchatlogtv)).getText().toString());
		// A text push from organisation 3 becomes a row with the pushed text and the
		// organisation-notice label.
		assertEquals("机构通知", ((TextView) org.findViewById(R.id.relationshiptv)).getText().toString());

		AppHarness.server().pushNotice("13800000002", 3, "钢琴课改到周日");
		// A notice push is stored in the local notice list with the organisation's JID as sender.
		assertTrue(AppHarness.until(() -> NGBCommon.getInstance().getNoticeList(app()).size() == 1, AppHarness.WAIT_MS));
		assertEquals("钢琴课改到周日", NGBCommon.getInstance().getNoticeList(app()).get(0).messageContent);
		assertEquals("area3@127.0.0.1", NGBCommon.getInstance().getNoticeList(app()).get(0).messageFrom);

		AppHarness.showTab(main, 3);
		ViewGroup classes = (ViewGroup) AppHarness.tab(main, Mail.class).findViewById(R.id.classeslistll);
		int before = classes.getChildCount();
		// A join-class push must make the app join the new room, add two child views to the class
		// list and append the group last to FULR.Groups.
		AppHarness.server().pushJoinClass("13800000002", "c3001");
		assertTrue(AppHarness.until(() -> app().MUCList.containsKey("c3001") && app().MUCList.get("c3001").isJoined(), AppHarness.WAIT_MS));
		assertTrue(AppHarness.until(() -> classes.getChildCount() == before + 2, AppHarness.WAIT_MS));
		assertEquals("钢琴启蒙周日班", app().FULR.Groups.get(app().FULR.Groups.size() - 1).NaturalName);
	}

	@Test
	public void messagesSentWhileOfflineArriveAfterLogin() throws Exception {
		peer = new Peer("13800000002");
		MessageEntity early = text(B, A, "你上线后看这条");
		// The Peer sends before the app logs in; the server holds the message and delivers it
		// after login, giving an unread mark of 1.
		peer.send(early);
		Main main = AppHarness.login();
		assertTrue(AppHarness.until(() -> stored(early.messageUniqueID), AppHarness.WAIT_MS));
		AppHarness.showTab(main, 2);
		ListView rows = (ListView) AppHarness.tab(main, com.android.nageban.Message.class).findViewById(R.id.messagelstlv);
		assertEquals("1", count(rows, "王强"));
		assertEquals("你上线后看这条", ((TextView) item(rows, "王强").findViewById(R.id.lastchatlogtv)).getText().toString());
	}

	// ---------------------------------------------------------------- rules

	@Test
	public void eachMessageTypeIsDecodedAndStoredWhenTheChatIsClosed() throws Exception {
		peer = new Peer("13800000002");
		Main main = AppHarness.login();
		// Each incoming type carries its payload Base64-encoded in content or locationSnapshot;
		// the app must decode and store it while no chat is open.
		MessageEntity image = text(B, A, Base64.encodeToString("thumb".getBytes("UTF-8"), Base64.NO_WRAP));
		image.messagetype = 1;
		image.imageUrl = "http://127.0.0.1:18080/img/user2.png";
		MessageEntity voice = text(B, A, Base64.encodeToString("voice".getBytes("UTF-8"), Base64.NO_WRAP));
		voice.messagetype = 2;
		voice.voiceName = "b1.amr";
		voice.voiceDuration = 4;
		MessageEntity place = text(B, A, "上海市人民广场");
		place.messagetype = 3;
		place.messageLatitude = 31.23;
		place.messageLongitude = 121.47;
		place.thumbImageName = "b1.png";
		place.locationSnapshot = Base64.encodeToString("map".getBytes("UTF-8"), Base64.NO_WRAP);
		MessageEntity card = text(B, A, "李老师");
		card.messagetype = 4;
		card.cardLoginName = "13900000001";
		// Type 6 must be stored as a type 0 message whose content the app replaces with its own
		// greeting text.
		MessageEntity system = text(B, A, "你已经添加了张丽,现在可以开始聊天了");
		system.messagetype = 6;
		for (MessageEntity m : Arrays.asList(image, voice, place, card, system)) {
			peer.send(m);
			assertTrue(AppHarness.until(() -> stored(m.messageUniqueID), AppHarness.WAIT_MS));
		}
		NGBCommon db = NGBCommon.getInstance();
		// For an image, the stored messageContent is the path of the decoded thumbnail file.
		assertEquals("thumb", new String(Files.readAllBytes(new File(db.getMessageEntity(app(), image.messageUniqueID).messageContent).toPath()), "UTF-8"));
		assertEquals("http://127.0.0.1:18080/img/user2.png", db.getMessageEntity(app(), image.messageUniqueID).imageUrl);
		assertEquals("voice", new String(Files.readAllBytes(newest(Environment.getExternalStorageDirectory(), "b1.amr").toPath()), "UTF-8"));
		assertEquals(4, db.getMessageEntity(app(), voice.messageUniqueID).voiceDuration);
		// The location snapshot is written under the name given in thumbImageName.
		assertEquals("map", new String(Files.readAllBytes(newest(Environment.getExternalStorageDirectory(), "b1.png").toPath()), "UTF-8"));
		assertEquals(31.23, db.getMessageEntity(app(), place.messageUniqueID).messageLatitude, 1e-9);
		assertEquals("13900000001", db.getMessageEntity(app(), card.messageUniqueID).cardLoginName);
		MessageEntity greeting = db.getMessageEntity(app(), system.messageUniqueID);
		assertEquals(0, greeting.messagetype);
		assertEquals("我已经通过了你的好友请求，我们现在可以开始聊天了", greeting.messageContent);

		ChatMain chat = openChatWithB(main);
		ListView list = (ListView) chat.findViewById(R.id.chatinfolist);
		// Opening the chat loads the stored messages as 6 adapter items.
		assertTrue(AppHarness.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 6, AppHarness.WAIT_MS));
		assertEquals("上海市人民广场", ((TextView) row(list, place.messageUniqueID).findViewById(R.id.locationtexttv)).getText().toString());
		File stored = newest(Environment.getExternalStorageDirectory(), "b1.amr");
		// Media info lets the decoded voice file play for 4000 ms when its bubble is clicked.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stored.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(4000, 0));
		List<ShadowMediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		row(list, voice.messageUniqueID).findViewById(R.id.voicecontainer).performClick();
		assertTrue(AppHarness.until(() -> !players.isEmpty() && players.get(0).getState() == ShadowMediaPlayer.State.STARTED, AppHarness.WAIT_MS));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
	}

	@Test
	public void unreadCountsArePerConversationAndOpeningOneClearsOnlyIt() throws Exception {
		peer = new Peer("13800000002");
		// The Peer joins this second room before login; loginSettled then waits until every room
		// is joined.
		MultiUserChat room = new MultiUserChat(peer.conn, ROOM2);
		room.join(B);
		Main main = loginSettled();
		AppHarness.showTab(main, 2);
		ListView rows = (ListView) AppHarness.tab(main, com.android.nageban.Message.class).findViewById(R.id.messagelstlv);
		assertTrue(AppHarness.until(() -> app().MUCList.containsKey("c2001") && app().MUCList.get("c2001").isJoined(), AppHarness.WAIT_MS));
		peer.send(text(B, A, "一"));
		peer.send(text(B, A, "二"));
		// roomName is the class name the message list shows for the room's row.
		MessageEntity group = text(B, ROOM2, "班级群里的消息");
		group.sourceType = 2;
		group.roomName = "英语口语周三班";
		groupSend(room, group);
		AppHarness.server().pushNotice("13800000001", 1, "家长会通知");
		String notice = app().getString(R.string.notice);
		// The wait needs two unread for the friend, one for the room and a visible notice mark.
		assertTrue(AppHarness.until(() -> "2".equals(count(rows, "王强")) && "1".equals(count(rows, "英语口语周三班")) && !"".equals(count(rows, notice)), AppHarness.WAIT_MS));
		int notices = Integer.parseInt(count(rows, notice));
		TextView badge = (TextView) main.findViewById(R.id.messagecountmarktv);
		int unread = unread();
		assertTrue(AppHarness.until(() -> String.valueOf(unread).equals(badge.getText().toString()), AppHarness.WAIT_MS));

		click(rows, "英语口语周三班");
		ChatMain chat = AppHarness.started(ChatMain.class, AppHarness.WAIT_MS);
		// The intent that opens a room chat carries JSON with IsMass set to true.
		assertTrue(chat.getIntent().getStringExtra("2d5425a95c2e433ab48dff2e4e4cd8f7").contains("\"IsMass\":true"));
		assertTrue(AppHarness.until(() -> "".equals(count(rows, "英语口语周三班")), AppHarness.WAIT_MS));
		assertEquals("2", count(rows, "王强"));
		assertEquals(String.valueOf(notices), count(rows, notice));
		// Opening the room clears only its own mark: the friend and notice counts stay and the
		// badge drops by exactly one.
		assertTrue(AppHarness.until(() -> String.valueOf(unread - 1).equals(badge.getText().toString()), AppHarness.WAIT_MS));
	}

	@Test
	public void noticeListKeepsItsRowsWhenAChatMessageArrives() throws Exception {
		peer = new Peer("13800000002");
		Main main = AppHarness.login();
		AppHarness.showTab(main, 2);
		ListView rows = (ListView) AppHarness.tab(main, com.android.nageban.Message.class).findViewById(R.id.messagelstlv);
		AppHarness.server().pushNotice("13800000001", 1, "下周一返校");
		String notice = app().getString(R.string.notice);
		assertTrue(AppHarness.until(() -> !"".equals(count(rows, notice)), AppHarness.WAIT_MS));
		click(rows, notice);
		NoticeList notices = AppHarness.started(NoticeList.class, AppHarness.WAIT_MS);
		ListView orgs = (ListView) notices.findViewById(R.id.noticelstlv);
		// The notice list starts with one organisation row; a chat message arriving afterwards
		// must not change it.
		assertEquals(1, orgs.getAdapter().getCount());

		peer.send(text(B, A, "在吗"));
		assertTrue(AppHarness.until(() -> "1".equals(count(rows, "王强")), AppHarness.WAIT_MS));
		assertEquals(1, orgs.getAdapter().getCount());
		assertNotNull(item(orgs, "启明教育徐汇校区"));
	}

	@Test
	public void aMessageIdSeenTwiceIsKeptOnce() throws Exception {
		peer = new Peer("13800000002");
		Main main = AppHarness.login();
		MessageEntity twice = text(B, A, "重发的消息");
		// The same entity is sent twice, so both copies share one messageUniqueID.
		peer.send(twice);
		peer.send(twice);
		MessageEntity after = text(B, A, "之后一条");
		peer.send(after);
		assertTrue(AppHarness.until(() -> stored(after.messageUniqueID), AppHarness.WAIT_MS));
		// The extra half second lets a late duplicate be handled before rows are counted.
		AppHarness.run(500);
		assertEquals(1, rowsWith(twice.messageUniqueID));

		ChatMain chat = openChatWithB(main);
		ListView list = (ListView) chat.findViewById(R.id.chatinfolist);
		MessageEntity live = text(B, A, "聊天中重发");
		// Sent twice while the chat is open, the message must appear once in the adapter and once
		// in the database.
		peer.send(live);
		peer.send(live);
		MessageEntity last = text(B, A, "聊天中之后");
		peer.send(last);
		assertTrue(AppHarness.until(() -> shows(list, last.messageUniqueID) && stored(last.messageUniqueID), AppHarness.WAIT_MS));
		int shown = 0;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object o = list.getAdapter().getItem(i);
			if (o instanceof MessageEntity && live.messageUniqueID.equals(((MessageEntity) o).messageUniqueID)) {
				shown++;
			}
		}
		assertEquals(1, shown);
		assertEquals(1, rowsWith(live.messageUniqueID));
		assertEquals(1, rowsWith(twice.messageUniqueID));
	}

	@Test
	public void pushesArrivingDuringAChatAreRoutedOutOfIt() throws Exception {
		peer = new Peer("13800000002");
		ChatMain chat = openChatWithB(AppHarness.login());
		// An organisation text, a notice and a single-graphic push arrive while a friend chat is
		// open.
		AppHarness.server().pushText("13800000001", 1, "机构发来的消息");
		int id = AppHarness.server().pushNotice("13800000001", 1, "机构发来的通知");
		AppHarness.server().push("13800000001", "{\"Type\":1,\"Title\":\"暑期班\",\"Introduce\":\"七月开课\",\"Url\":\"http://127.0.0.1:18080/pages/help.html\","
				+ "\"CreateUserJID\":\"area2@127.0.0.1\",\"CreateUserName\":\"启明教育静安校区\"}");
		NGBCommon db = NGBCommon.getInstance();
		// Three entries are expected in the message friend list, two of them the organisation rows
		// checked below.
		assertTrue(AppHarness.until(() -> db.getMessageFriendList(app()).size() == 3, AppHarness.WAIT_MS));
		assertTrue(AppHarness.until(() -> !db.getNoticeList(app()).isEmpty(), AppHarness.WAIT_MS));
		MessageEntity notice = null;
		for (MessageEntity n : db.getNoticeList(app())) {
			if (n.messageContent.equals("机构发来的通知")) {
				notice = n;
			}
		}
		assertNotNull(notice);
		// A stored notice keeps the server's notice id in cardLoginName.
		assertEquals(String.valueOf(id), notice.cardLoginName);
		int orgs = 0;
		for (MessageEntity e : db.getMessageFriendList(app())) {
			if ("area1@127.0.0.1".equals(e.messageFrom)) {
				assertEquals("机构发来的消息", e.messageContent);
				// The organisation text is stored unread with sourceType 3; the graphic is type 5
				// with its title as content.
				assertEquals(0, e.isReaded);
				assertEquals(3, e.sourceType);
				orgs++;
			} else if ("area2@127.0.0.1".equals(e.messageFrom)) {
				assertEquals(5, e.messagetype);
				assertEquals("暑期班", e.messageContent);
				orgs++;
			}
		}
		assertEquals(2, orgs);
		ListView list = (ListView) chat.findViewById(R.id.chatinfolist);
		// The open friend chat must not have gained the pushes: its adapter is absent or holds at
		// most one item.
		assertTrue(list.getAdapter() == null || list.getAdapter().getCount() <= 1);
	}

	// ---------------------------------------------------------------- helpers

	/** Logs 张丽 in and lets the class rooms' history (from earlier tests in this JVM) arrive. */
	static Main loginSettled() {
		// The wait passes only when MUCList has at least as many rooms as FULR.Groups and each is
		// joined.
		Main main = AppHarness.login();
		assertTrue(AppHarness.until(() -> {
			if (app().MUCList.size() < app().FULR.Groups.size()) {
				return false;
			}
			for (MultiUserChat muc : app().MUCList.values()) {
				if (!muc.isJoined()) {
					return false;
				}
			}
			return true;
		}, AppHarness.WAIT_MS));
		// Half a second more of real time lets room history arrive before callers read counts.
		AppHarness.run(500);
		return main;
	}

	/** Mail tab → the friend row of 王强 → Friend → "send message". */
	static ChatMain openChatWithB(Main main) {
		// Tab 3 is Mail; the first friend row is expected to be the Peer's account.
		AppHarness.showTab(main, 3);
		Mail mail = AppHarness.tab(main, Mail.class);
		ViewGroup rows = (ViewGroup) mail.findViewById(R.id.friendlistll);
		rows.getChildAt(0).performClick();
		Friend friend = AppHarness.started(Friend.class, AppHarness.WAIT_MS);
		assertNotNull(friend);
		// The Friend screen shows its send-message button only after loading, so the click waits
		// for it.
		AppHarness.until(() -> friend.findViewById(R.id.sendmessagebtn).isShown(), AppHarness.WAIT_MS);
		friend.findViewById(R.id.sendmessagebtn).performClick();
		ChatMain chat = AppHarness.started(ChatMain.class, AppHarness.WAIT_MS);
		assertNotNull(chat);
		return chat;
	}

	/** The laid-out row of a message-list style list (messageitem) whose name is this. */
	static View item(ListView list, String name) {
		// ListView makes child views only during layout, so the search covers laid-out children
		// and returns null when no name matches.
		layout(list);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView tv = (TextView) list.getChildAt(i).findViewById(R.id.friendnametv);
			if (tv != null && name.equals(tv.getText().toString())) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** The unread mark of that row: its number, "" when hidden, null when there is no such row. */
	static String count(ListView list, String name) {
		View row = item(list, name);
		if (row == null) {
			return null;
		}
		View mark = row.findViewById(R.id.friendmcountmarkll);
		// The number is read from marktexttv only when the mark container is visible.
		return mark.getVisibility() == View.VISIBLE ? ((TextView) row.findViewById(R.id.marktexttv)).getText().toString() : "";
	}

	static void click(ListView list, String name) {
		View row = item(list, name);
		// The laid-out row is mapped to its adapter position so the item click listener gets the
		// right position and id.
		int pos = list.getPositionForView(row);
		list.performItemClick(row, pos, list.getAdapter().getItemId(pos));
	}

	static boolean noticeShown(ListView list, String text) {
		// Scans adapter items rather than views, so no layout is needed.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object o = list.getAdapter().getItem(i);
			if (o instanceof MessageEntity && text.equals(((MessageEntity) o).messageContent)) {
				return true;
			}
		}
		return false;
	}

	static void layout(ListView list) {
		// An exact 1080 by 100000 pixel size makes the list lay out a very tall area, so even 21
		// rows become child views.
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 100000);
	}

	/** The list row showing this message (the list is laid out first). */
	static View row(ListView list, String uniqueId) {
		layout(list);
		// Child i stands for adapter position getFirstVisiblePosition() + i; an id with no
		// laid-out row fails the test.
		for (int i = 0; i < list.getChildCount(); i++) {
			int pos = list.getFirstVisiblePosition() + i;
			Object o = list.getAdapter().getItem(pos);
			if (o instanceof MessageEntity && uniqueId.equals(((MessageEntity) o).messageUniqueID)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row for " + uniqueId);
	}

	/** The most recently changed file under dir whose name ends so. */
	static File newest(File dir, String end) throws Exception {
		// Walks the directory tree recursively and keeps the regular file with the largest
		// lastModified, failing when no name ends with end.
		try (java.util.stream.Stream<java.nio.file.Path> files = Files.walk(dir.toPath())) {
			return files.map(java.nio.file.Path::toFile).filter(f -> f.isFile() && f.getName().endsWith(end))
					.max((x, y) -> Long.compare(x.lastModified(), y.lastModified())).orElseThrow(() -> new AssertionError("no file " + end));
		}
	}

	static byte[] httpGet(String url) throws Exception {
		// Reads the whole response body from the local HTTP server.
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	static int rowsWith(String uniqueId) {
		// Counts rows in the Message table with this id, so a duplicate shows as 2.
		try (Cursor c = NGBCommon.getInstance().getSQLiteConn(app()).rawQuery("select count(*) from Message where messageUniqueID=?", new String[] { uniqueId })) {
			c.moveToFirst();
			return c.getInt(0);
		}
	}

	/** Unread rows in the local database (MUC history of earlier tests in this JVM counts too). */
	static int unread() {
		// The count is taken from a callback into a one-element array; if the callback has not run
		// when the method returns, the result is 0.
		int[] n = new int[1];
		NGBCommon.getInstance().getAllFriendsNotReadedMessageCount(app(), c -> n[0] = c);
		return n[0];
	}

	static boolean stored(String uniqueId) {
		// True when the local database returns an entity carrying this id.
		return uniqueId.equals(NGBCommon.getInstance().getMessageEntity(app(), uniqueId).messageUniqueID);
	}

	static boolean shows(ListView list, String uniqueId) {
		// Only MessageEntity items are compared; other adapter items are skipped.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object o = list.getAdapter().getItem(i);
			if (o instanceof MessageEntity && uniqueId.equals(((MessageEntity) o).messageUniqueID)) {
				return true;
			}
		}
		return false;
	}

	static MessageEntity text(String from, String to, String content) {
		// Each call makes a new random UUID, so two messages never share an id unless the same
		// entity is sent twice.
		MessageEntity e = new MessageEntity();
		e.messageFrom = from;
		e.messageTo = to;
		e.messageContent = content;
		// The display name set here is what the app shows in rows and in notification text.
		e.userName = "王强";
		e.messageUniqueID = UUID.randomUUID().toString();
		return e;
	}

	/** A class-room message as the app sends one: the MessageEntity JSON with its group marker. */
	static void groupSend(MultiUserChat room, MessageEntity e) throws Exception {
		// Sent as groupchat to the room JID in messageTo, with ChatMassPacketExt added as on the
		// app's room messages.
		Message m = new Message(e.messageTo, Message.Type.groupchat);
		m.setBody(BaseGsonEntity.ToJson(e));
		m.addExtension(new ChatMassPacketExt());
		room.sendMessage(m);
	}

	/** The other party: a Smack 4.0.7 client, as the app's own. */
	static class Peer {
		final XMPPTCPConnection conn;
		final BlockingQueue<Message> in = new LinkedBlockingQueue<>();

		Peer(String login) throws Exception {
			// Connects to the local XMPP server on port 15222 and requires TLS.
			ConnectionConfiguration c = new ConnectionConfiguration("127.0.0.1", 15222);
			c.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
			conn = new XMPPTCPConnection(c);
			conn.setPacketReplyTimeout(AppHarness.WAIT_MS);
			// The listener is added before connect so no Message packet sent to the Peer is
			// missed; every one is queued for next.
			conn.addPacketListener(p -> in.add((Message) p), new PacketTypeFilter(Message.class));
			conn.connect();
			// Logs in with the shared test password under the resource "peer".
			conn.login(login, "123456", "peer");
		}

		void send(MessageEntity e) throws Exception {
			// Sent as a chat message to messageTo, with the entity's JSON as body.
			Message m = new Message(e.messageTo, Message.Type.chat);
			m.setBody(BaseGsonEntity.ToJson(e));
			conn.sendPacket(m);
		}

		/** The next chat message of this type the app sent, while the app host runs. */
		MessageEntity next(int type) {
			// The queue is drained inside the poll loop: bodiless messages and those from JIDs
			// starting with ngbpush are skipped, and other types are dropped. For example, with a
			// type 0 and then a type 2 message queued, next(2) drops the type 0 and returns the
			// type 2, leaving later messages queued.
			MessageEntity[] got = new MessageEntity[1];
			AppHarness.until(() -> {
				Message m;
				while (got[0] == null && (m = in.poll()) != null) {
					if (m.getBody() == null || m.getFrom().startsWith("ngbpush")) {
						continue;
					}
					MessageEntity e = BaseGsonEntity.FromJson(m.getBody(), MessageEntity.class);
					if (e != null && e.messagetype == type) {
						got[0] = e;
					}
				}
				return got[0] != null;
			}, AppHarness.WAIT_MS);
			// Fails when no message of the type arrived within AppHarness.WAIT_MS.
			assertNotNull("no message of type " + type, got[0]);
			return got[0];
		}
	}
}
