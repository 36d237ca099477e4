/*
 * Drives the friend flows of the Mail tab end to end: the app logs in as user 1 through
 * AppHarness, and a second XMPP client logs in over TCP as user 2. The backend's Store holds the
 * friendships that both sides read. Tests act through the app's views, then check the outcome in
 * three places: pushes and chats the second client collects in inbox, the sub value the Store
 * reports for a pair, and backend replies fetched through call. until advances the main looper 100
 * ms per poll so that delayed reloads run. tearDown undoes the friendships the tests create so
 * each test starts from the seeded data.
 */
package com.android.nageban;

import static com.android.nageban.AppHarness.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.slcore.entitys.BaseGsonEntity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.nageban.enties.MessageEntity;
import com.android.nageban.enums.ActivityKeys;
import com.android.nageban.enums.FriendOperateEnum;
import com.android.nageban.passparam.enties.OrgAreaInitData;
import com.android.nageban.utils.NGBCommon;
import com.android.nageban.utils.SmackIQ;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.BooleanSupplier;

import standin.server.Store;

/**
 * Contact and friend jobs from the Mail tab. The app is 张丽 (13800000001, id 1); the other party is
 * 王强 (13800000002, id 2), a Smack 4.0.7 client plus the stand-in backend's actions.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

	/**
	 * Full JIDs of the app's user and of the second party; push and chat senders are matched by
	 * prefix against these.
	 */
	private static final String ME = "13800000001@127.0.0.1";
	private static final String OTHER = "13800000002@127.0.0.1";
	/**
	 * Sender prefix of the push messages that push() looks for.
	 */
	private static final String PUSH = "ngbpush@127.0.0.1";

	/**
	 * Set only by connectOther, so it stays null in tests that never bring up the second party.
	 */
	private XMPPTCPConnection other;
	/**
	 * Filled from Smack's listener thread while the test thread iterates it, hence a concurrent
	 * queue; it is never drained during a test.
	 */
	private final Queue<Message> inbox = new ConcurrentLinkedQueue<>();

	@After
	public void tearDown() throws Exception {
		// The second client disconnects before the harness closes; only then are the test
		// friendships removed, under the store's lock.
		if (other != null) {
			other.disconnect();
		}
		AppHarness.close();
		Store store = store();
		synchronized (store) {
			store.removeFriendship(1, 2);
			store.removeFriendship(1, 103);
		}
	}

	// ---------------------------------------------------------------- jobs

	@Test
	public void browseContacts() {
		// Checks the seeded Mail lists, the path to an organisation's detail screen, and that a
		// friendship added on the server shows after a reload.
		Main main = AppHarness.login();
		AppHarness.showTab(main, 3);
		Mail mail = AppHarness.tab(main, Mail.class);
		assertEquals(Arrays.asList("数学思维周六班", "钢琴启蒙周日班", "英语口语周三班"), texts(mail.findViewById(R.id.classeslistll), R.id.classesnametv));
		assertEquals(Arrays.asList("李老师"), texts(mail.findViewById(R.id.theacherlistll), R.id.theachernametv));
		assertEquals(0, texts(mail.findViewById(R.id.friendlistll), R.id.friendnametv).size());

		mail.findViewById(R.id.orginmailll).performClick();
		OrgList orgs = AppHarness.started(OrgList.class, AppHarness.WAIT_MS);
		ListView orglist = orgs.findViewById(R.id.orglstlv);
		List<View> rows = rows(orglist);
		assertEquals(Arrays.asList("启明教育徐汇校区"), texts(orglist, R.id.orgnametv));
		orglist.performItemClick(rows.get(0), 0, 0);
		OrgAreaDetail detail = AppHarness.started(OrgAreaDetail.class, AppHarness.WAIT_MS);
		// The detail screen receives its init data as JSON under this extra key; the single listed
		// organisation carries area 1.
		assertEquals(1, BaseGsonEntity.FromJson(detail.getIntent().getStringExtra("03d9fa4604cc47c38b6b4d3f19278ffa"), OrgAreaInitData.class).AreaId);
		// a list that is left and destroyed is no longer held for logout
		ActivityController<OrgList> left = Robolectric.buildActivity(OrgList.class).setup();
		left.pause().stop().destroy();
		assertFalse(AppHarness.app().activityList.contains(left.get()));

		// a friendship made elsewhere shows after the friend-list reload and the Mail broadcast
		Store store = store();
		synchronized (store) {
			// The store is changed under its lock because the server threads read it concurrently.
			store.makeFriends(1, 2);
		}
		// After the server change, the test posts this message to Main's key; the friend list must
		// then show the new friend once the reload runs.
		app().sendMessage(ActivityKeys.Main.getValue(), 1879484543, null);
		assertTrue(until(() -> texts(mail.findViewById(R.id.friendlistll), R.id.friendnametv).equals(Arrays.asList("王强"))));
	}

	@Test
	public void findSomeone() {
		AddFriend add = openAddFriend(AppHarness.login());

		// Searching by phone number opens the Friend profile for user 2; as a non-friend it shows
		// add and hides send-message.
		search(add, "13800000002");
		Friend friend = AppHarness.started(Friend.class, AppHarness.WAIT_MS);
		assertEquals("王强", text(friend, R.id.friendnametv));
		assertEquals(View.VISIBLE, friend.findViewById(R.id.addfriendbtn).getVisibility());
		assertEquals(View.GONE, friend.findViewById(R.id.sendmessagebtn).getVisibility());

		// An unknown number opens no profile and raises a toast; the toast is polled because it
		// arrives after the lookup returns.
		search(add, "13899999999");
		assertTrue(until(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast())));

		add.findViewById(R.id.findsameclassfamilyll).performClick();
		SameClassParentsList parents = AppHarness.started(SameClassParentsList.class, AppHarness.WAIT_MS);
		ListView list = parents.findViewById(R.id.sameclassparentslstlv);
		assertEquals(Arrays.asList("数学思维周六班", "钢琴启蒙周日班", "英语口语周三班"), texts(list, R.id.headeritem));
		assertEquals(Arrays.asList("王强"), texts(list, R.id.friendnametv));
		// Opens the first row that holds the list-item view, which in the seeded data is user 2's
		// row.
		find(list, R.id.scplistitemll).performClick();
		Friend parent = AppHarness.started(Friend.class, AppHarness.WAIT_MS);
		// The add button's visibility is set once the profile has loaded, so it is polled rather
		// than read at once.
		assertTrue(until(() -> parent.findViewById(R.id.addfriendbtn).getVisibility() == View.VISIBLE));
		assertEquals("13800000002", text(parent, R.id.friendteltv));

		add.findViewById(R.id.findorgll).performClick();
		assertNotNull(AppHarness.started(NGBSearch.class, AppHarness.WAIT_MS));
	}

	@Test
	public void addFriend() {
		// The second party connects before the add click so its inbox catches the push the click
		// causes.
		AddFriend add = openAddFriend(AppHarness.login());
		connectOther();
		search(add, "13800000002");
		Friend friend = AppHarness.started(Friend.class, AppHarness.WAIT_MS);
		friend.findViewById(R.id.addfriendbtn).performClick();

		// The add click sends a push titled 4 whose Content JSON names the requester's JID.
		JsonObject request = push("4");
		assertEquals(ME, content(request).getAsJsonObject().get("JID").getAsString());
		assertEquals("好友请求已发送，请等待对方验证", ShadowToast.getTextOfLatestToast());
		// The request is one-sided in the store: sub(1,2) becomes 1 while sub(2,1) stays 0.
		assertEquals(1, sub(1, 2));
		assertEquals(0, sub(2, 1));
		// The profile closes after a delay, so isFinishing is polled.
		assertTrue(until(friend::isFinishing));
		// the other account's "new friends" count and its NewFriend list
		assertEquals(Arrays.asList("张丽"), names(call("GetFriendsIncludeRequestAndClass", "{\"userid\":2}"), 0));
		assertEquals(Arrays.asList("张丽"), names(call("GetMyRoster", "{\"UserId\":2}"), 0));
	}

	@Test
	public void acceptFriend() {
		Main main = AppHarness.login();
		AppHarness.showTab(main, 3);
		Mail mail = AppHarness.tab(main, Mail.class);
		connectOther();
		// Registers user 2's request on the backend, then sends the add IQ that tells the app to
		// refresh.
		otherAsks("AddFriend", "addnewfriend xmlns=\"add:www.friendapp.example\"");

		TextView mainCount = main.findViewById(R.id.mailcountmarktv);
		// Main's badge and the Mail tab's new-friend badge both show one pending request to me.
		assertTrue(until(() -> "1".equals(mainCount.getText().toString())));
		assertEquals("1", text(mail, R.id.nfcmarktexttv));
		assertEquals(View.VISIBLE, mail.findViewById(R.id.newfriendcountmarkll).getVisibility());

		mail.findViewById(R.id.newfriendrl).performClick();
		NewFriend news = AppHarness.started(NewFriend.class, AppHarness.WAIT_MS);
		ListView list = news.findViewById(R.id.newfriendlstlv);
		assertTrue(until(() -> list.getAdapter() != null && texts(list, R.id.friendnametv).contains("王强")));
		View accept = row(list, "王强").findViewById(R.id.receivebtn);
		assertEquals(View.VISIBLE, accept.getVisibility());
		// Accepting sends a push titled 5 to the other party and a chat whose JSON body has
		// messagetype 6.
		accept.performClick();

		assertEquals(ME, content(push("5")).getAsJsonObject().get("JID").getAsString());
		Message hello = chatFrom(ME);
		assertEquals(6, JsonParser.parseString(hello.getBody()).getAsJsonObject().get("messagetype").getAsInt());
		assertTrue(news.isFinishing());
		// After the accept the pair reads sub 3, and the new-friend badge is hidden once the list
		// reloads.
		assertEquals(3, sub(1, 2));
		assertTrue(until(() -> texts(mail.findViewById(R.id.friendlistll), R.id.friendnametv).equals(Arrays.asList("王强"))));
		assertEquals(View.GONE, mail.findViewById(R.id.newfriendcountmarkll).getVisibility());
		assertTrue(names(call("GetFriendsIncludeRequestAndClass", "{\"userid\":2}"), 3).contains("张丽"));
	}

	@Test
	public void deleteFriend() {
		Store store = store();
		synchronized (store) {
			store.makeFriends(1, 2);
		}
		Main main = AppHarness.login();
		AppHarness.showTab(main, 3);
		Mail mail = AppHarness.tab(main, Mail.class);
		connectOther();
		// Waits until the app has stored the incoming chat locally, so the later check can show
		// that the delete removed it.
		String said = chatToMe("你好");
		assertTrue(until(() -> !NGBCommon.getInstance().getMessageEntity(app(), said).messageUniqueID.isEmpty()));

		rows(mail.findViewById(R.id.friendlistll)).get(0).performClick();
		Friend friend = AppHarness.started(Friend.class, AppHarness.WAIT_MS);
		View delete = friend.findViewById(R.id.delfriendbtn);
		assertTrue(until(() -> delete.getVisibility() == View.VISIBLE));
		delete.performClick();
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("将同时删除与该好友的聊天记录", shadowOf(confirm).getMessage().toString());
		// Confirming the dialog deletes the friend; a push titled 6 follows, carrying the
		// deleter's JID as a plain string in Content.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		assertEquals(ME, content(push("6")).getAsString());
		assertEquals(-1, sub(1, 2));
		assertTrue(friend.isFinishing());
		// The stored chat is gone: looking up its id now yields an entity with an empty
		// messageUniqueID.
		assertTrue(NGBCommon.getInstance().getMessageEntity(app(), said).messageUniqueID.isEmpty());
		assertTrue(until(() -> texts(mail.findViewById(R.id.friendlistll), R.id.friendnametv).isEmpty()));
		assertFalse(names(call("GetFriendsIncludeRequestAndClass", "{\"userid\":2}"), 3).contains("张丽"));
	}

	// ---------------------------------------------------------------- rules

	/** Only requests to me are counted; my own request waits, a request to me gets the accept button, friends get neither. */
	@Test
	public void requestStatesAndCounts() {
		Store store = store();
		synchronized (store) {
			// pending(1,2) is a request from me; pending(103,1) is a request to me, and only that
			// one feeds the badge count of 1.
			store.friendships.add(pending(1, 2));
			store.friendships.add(pending(103, 1));
		}
		Main main = AppHarness.login();
		AppHarness.showTab(main, 3);
		Mail mail = AppHarness.tab(main, Mail.class);
		assertEquals("1", text(main, R.id.mailcountmarktv));
		assertEquals("1", text(mail, R.id.nfcmarktexttv));
		assertEquals(Arrays.asList("李老师"), texts(mail.findViewById(R.id.theacherlistll), R.id.theachernametv));
		assertTrue(texts(mail.findViewById(R.id.friendlistll), R.id.friendnametv).isEmpty());

		mail.findViewById(R.id.newfriendrl).performClick();
		NewFriend news = AppHarness.started(NewFriend.class, AppHarness.WAIT_MS);
		ListView list = news.findViewById(R.id.newfriendlstlv);
		// The list holds three rows: my outgoing request, the incoming one from user 103, and an
		// existing friend; the adapter fills in later, hence the poll.
		assertTrue(until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3));
		View mine = row(list, "王强");
		// My own request shows a waiting status and no accept button, while the incoming request
		// shows the accept button.
		assertEquals(View.VISIBLE, mine.findViewById(R.id.friendstatustv).getVisibility());
		assertEquals("等待验证", text(mine, R.id.friendstatustv));
		assertEquals(View.GONE, mine.findViewById(R.id.receivebtn).getVisibility());
		assertEquals(View.VISIBLE, row(list, "周老师").findViewById(R.id.receivebtn).getVisibility());
		View friend = row(list, "李老师");
		assertEquals(View.GONE, friend.findViewById(R.id.receivebtn).getVisibility());
		assertEquals(View.GONE, friend.findViewById(R.id.friendstatustv).getVisibility());
	}

	/** "Add" on someone who already asked me makes us friends at once and sends the "now friends" message. */
	@Test
	public void addingSomeoneWhoAskedMeAccepts() {
		// The other side has already asked me, so searching and pressing add on their profile must
		// accept rather than request.
		AddFriend add = openAddFriend(loginAskedByOther());
		search(add, "13800000002");
		acceptsAtOnce(AppHarness.started(Friend.class, AppHarness.WAIT_MS));
	}

	/** The same from the card a chat shows (FriendCard, opened as ChatMain opens it). */
	@Test
	public void addingFromCardSomeoneWhoAskedMeAccepts() {
		loginAskedByOther();
		// FriendCard is opened by login name alone, as a chat opens it, without going through
		// search.
		Intent card = new Intent(app(), FriendCard.class).putExtra("cardLoginName", "13800000002");
		acceptsAtOnce(Robolectric.buildActivity(FriendCard.class, card).setup().get());
	}

	/** When the other side accepts my request my list gains them; when they delete me it drops them. */
	@Test
	public void otherSideAcceptsThenDeletes() {
		Store store = store();
		synchronized (store) {
			// My request to user 2 is pending before login, so the accept IQ only has to trigger
			// the reload.
			store.friendships.add(pending(1, 2));
		}
		Main main = AppHarness.login();
		AppHarness.showTab(main, 3);
		Mail mail = AppHarness.tab(main, Mail.class);
		connectOther();

		// The backend marks the accept first and the IQ then makes the app refresh; the delete
		// below follows the same order.
		otherAsks("AgreeFriend", "acceptfriend xmlns=\"accept:www.friendapp.example\"");
		assertTrue(until(() -> texts(mail.findViewById(R.id.friendlistll), R.id.friendnametv).equals(Arrays.asList("王强"))));

		otherAsks("DeleteFriend", "deletefriend xmlns=\"delete:www.friendapp.example\"");
		assertTrue(until(() -> texts(mail.findViewById(R.id.friendlistll), R.id.friendnametv).isEmpty()));
	}

	/** Adding myself just closes the profile: nothing is sent. */
	@Test
	public void selfAddRefused() {
		AddFriend add = openAddFriend(AppHarness.login());
		search(add, "13800000001");
		Friend me = AppHarness.started(Friend.class, AppHarness.WAIT_MS);
		assertEquals("张丽", text(me, R.id.friendnametv));
		// The toast state is cleared so that the null check below proves the self-add raised no
		// toast.
		ShadowToast.reset();
		me.findViewById(R.id.addfriendbtn).performClick();
		assertTrue(me.isFinishing());
		// Runs the app for 500 ms so that any delayed toast or request would have had time to
		// appear.
		AppHarness.run(500);
		assertNull(ShadowToast.getLatestToast());
		// No relation from user 1 to itself exists, so sub reads -1.
		assertEquals(-1, sub(1, 1));
	}

	/** A friend IQ carries its own namespace on its child only; later messages stay plain jabber:client stanzas. */
	@Test
	public void friendIqLeavesOtherStanzasAlone() {
		// Indexed by op.getValue(), so the enum's values must be 0, 1 and 2 in this order of
		// operations.
		String[] children = { "<addnewfriend xmlns=\"add:www.friendapp.example\">", "<deletefriend xmlns=\"delete:www.friendapp.example\">",
				"<acceptfriend xmlns=\"accept:www.friendapp.example\">" };
		for (FriendOperateEnum op : FriendOperateEnum.values()) {
			SmackIQ iq = new SmackIQ(op.getValue());
			iq.setType(IQ.Type.SET);
			iq.setTo(OTHER);
			assertTrue(iq.toXML().toString().contains(children[op.getValue()]));
			// A chat message is built after each IQ to show that the IQ's namespace does not carry
			// over to other stanzas.
			String message = new Message(OTHER, Message.Type.chat).toXML().toString();
			assertFalse(message, message.contains("friendapp"));
		}
	}

	// ---------------------------------------------------------------- helpers

	private Main loginAskedByOther() {
		// Seeds a pending request from user 2 to user 1, then logs the app in and connects the
		// second party.
		Store store = store();
		synchronized (store) {
			store.friendships.add(pending(2, 1));
		}
		Main main = AppHarness.login();
		connectOther();
		return main;
	}

	private void acceptsAtOnce(Activity profile) {
		// The profile fills in asynchronously, so its name is polled before the add button is
		// pressed.
		assertTrue(until(() -> "王强".equals(text(profile, R.id.friendnametv))));
		profile.findViewById(R.id.addfriendbtn).performClick();
		assertEquals(ME, content(push("5")).getAsJsonObject().get("JID").getAsString());
		assertEquals("成功添加好友", ShadowToast.getTextOfLatestToast());
		assertEquals(3, sub(1, 2));
		Message hello = chatFrom(ME);
		assertEquals(6, JsonParser.parseString(hello.getBody()).getAsJsonObject().get("messagetype").getAsInt());
	}

	private static Store store() {
		return AppHarness.server().store();
	}

	/**
	 * The store is read under its lock, since server threads change it while the test runs.
	 */
	private static int sub(int viewer, int other) {
		Store store = store();
		synchronized (store) {
			return store.sub(viewer, other);
		}
	}

	/**
	 * Only the two user ids are set; every other field keeps its default, which the tests rely on
	 * to mean a pending request from a to b.
	 */
	private static Store.Friendship pending(int from, int to) {
		Store.Friendship f = new Store.Friendship();
		f.a = from;
		f.b = to;
		return f;
	}

	/** Steps the host with the clock moving (the app delays its friend-list reload and some closes). */
	private static boolean until(BooleanSupplier condition) {
		// Each poll advances the main looper 100 ms before testing the condition, so delayed
		// reloads and closes get to run.
		return AppHarness.until(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return condition.getAsBoolean();
		}, AppHarness.WAIT_MS);
	}

	/**
	 * The add menu is a PopupWindow held in a private field of Mail, so it is read by reflection
	 * to reach its add-friend entry.
	 */
	private static AddFriend openAddFriend(Main main) {
		AppHarness.showTab(main, 3);
		Mail mail = AppHarness.tab(main, Mail.class);
		mail.findViewById(R.id.addfriendib).performClick();
		PopupWindow menu = ReflectionHelpers.getField(mail, "popupWindow");
		menu.getContentView().findViewById(R.id.addfriendtv).performClick();
		return AppHarness.started(AddFriend.class, AppHarness.WAIT_MS);
	}

	private static void search(AddFriend add, String phone) {
		((EditText) add.findViewById(R.id.phonenumbersearchet)).setText(phone);
		add.findViewById(R.id.searchfriendbtn).performClick();
	}

	/**
	 * Accepts a View or an Activity; the view with this id must be a TextView.
	 */
	private static String text(Object parent, int id) {
		View v = parent instanceof View ? ((View) parent).findViewById(id) : ((Activity) parent).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	/** The rows of a list (laid out), or the children of a plain container. */
	private static List<View> rows(ViewGroup group) {
		// A ListView creates row views only once it is measured and laid out; a 480x4000 box is
		// tall enough for every row these tests use.
		if (group instanceof ListView) {
			ListView list = (ListView) group;
			list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
			list.layout(0, 0, 480, 4000);
		}
		List<View> out = new ArrayList<>();
		for (int i = 0; i < group.getChildCount(); i++) {
			out.add(group.getChildAt(i));
		}
		return out;
	}

	/** The text of the view with this id in each row that has one, in order. */
	private static List<String> texts(View group, int id) {
		List<String> out = new ArrayList<>();
		for (View row : rows((ViewGroup) group)) {
			// Rows without a TextView of this id, such as headers, are skipped, so the list can be
			// shorter than the row count.
			View v = row.findViewById(id);
			if (v instanceof TextView) {
				out.add(((TextView) v).getText().toString());
			}
		}
		return out;
	}

	private static View find(View group, int id) {
		for (View row : rows((ViewGroup) group)) {
			View v = row.findViewById(id);
			// Returns the first match in row order and fails the test if no row has the id.
			if (v != null) {
				return v;
			}
		}
		throw new AssertionError("no row with view " + id);
	}

	private static View row(ListView list, String name) {
		for (View row : rows(list)) {
			// Rows are matched on the exact text of their name view; the first match wins.
			View v = row.findViewById(R.id.friendnametv);
			if (v != null && ((TextView) v).getText().toString().equals(name)) {
				return row;
			}
		}
		throw new AssertionError("no row " + name);
	}

	// ---------------------------------------------------------------- the other party

	private void connectOther() {
		try {
			// Connects to the local XMPP server on port 15222 and requires TLS; replies may take
			// up to 10 s.
			ConnectionConfiguration cfg = new ConnectionConfiguration("127.0.0.1", 15222);
			cfg.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
			other = new XMPPTCPConnection(cfg);
			other.setPacketReplyTimeout(10000);
			other.connect();
			// The listener is added before login so that no message delivered right after login is
			// missed.
			other.addPacketListener(p -> inbox.add((Message) p), new PacketTypeFilter(Message.class));
			other.login("13800000002", "123456", "android");
		} catch (Exception e) {
			throw new AssertionError("second party did not log in", e);
		}
	}

	private static JsonObject call(String action, String postData) {
		try {
			// Calls the backend in-process rather than over HTTP, serialises the reply with the
			// store's Gson, and parses it back so it can be inspected as JSON.
			return JsonParser.parseString(store().gson.toJson(AppHarness.server().backend().call(action, postData, Collections.emptyList())))
					.getAsJsonObject();
		} catch (Exception e) {
			throw new AssertionError(action, e);
		}
	}

	/** The other party's friend action as the app does it: the HTTP action, then the IQ to me. */
	private void otherAsks(String action, String child) {
		// The backend expects this JSON with MyJid and FriendJid, and its reply must report
		// Success before the IQ is sent.
		JsonObject r = call(action, "{\"MyJid\":\"" + OTHER + "\",\"FriendJid\":\"" + ME + "\"}");
		assertTrue(r.toString(), r.get("Success").getAsBoolean());
		// The IQ's only child is the empty element built from the given tag and namespace text.
		IQ iq = new IQ() {
			@Override
			public CharSequence getChildElementXML() {
				return "<" + child + "/>";
			}
		};
		iq.setType(IQ.Type.SET);
		iq.setTo(ME);
		try {
			other.sendPacket(iq);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** A chat message from the other party to me, as the app's chat sends it; returns its id. */
	private String chatToMe(String text) {
		MessageEntity m = new MessageEntity();
		m.messageFrom = OTHER;
		m.messageTo = ME;
		m.messageContent = text;
		m.userName = "王强";
		// The random id lets the test later look up this exact message in the app's local store.
		m.messageUniqueID = UUID.randomUUID().toString();
		Message msg = new Message(ME, Message.Type.chat);
		msg.setBody(BaseGsonEntity.ToJson(m));
		try {
			other.sendPacket(msg);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		return m.messageUniqueID;
	}

	/** Waits (stepping the app) for the push with this Title to the other party. */
	private JsonObject push(String title) {
		// The one-element array carries the match out of the lambda; since inbox is never drained,
		// a matching push from earlier in the same test also counts.
		JsonObject[] found = new JsonObject[1];
		assertTrue("push " + title, until(() -> {
			for (Message m : inbox) {
				if (m.getFrom() != null && m.getFrom().startsWith(PUSH) && m.getBody() != null) {
					JsonObject p = JsonParser.parseString(m.getBody()).getAsJsonObject();
					if (p.get("Title").getAsString().equals(title)) {
						found[0] = p;
						return true;
					}
				}
			}
			return false;
		}));
		return found[0];
	}

	private Message chatFrom(String jid) {
		Message[] found = new Message[1];
		assertTrue("chat from " + jid, until(() -> {
			for (Message m : inbox) {
				// Returns the first message with a body from a sender whose address starts with
				// jid, whatever its type.
				if (m.getFrom() != null && m.getFrom().startsWith(jid) && m.getBody() != null) {
					found[0] = m;
					return true;
				}
			}
			return false;
		}));
		return found[0];
	}

	private static JsonElement content(JsonObject push) {
		String c = push.get("Content").getAsString();
		// A Content string that starts with { is parsed as JSON; any other Content is returned as
		// the raw element.
		return c.startsWith("{") ? JsonParser.parseString(c) : push.get("Content");
	}

	/** Names of the Friends rows with this Sub in a FULR-shaped reply. */
	private static List<String> names(JsonObject fulr, int sub) {
		List<String> out = new ArrayList<>();
		// Keeps the names of Friends entries whose Sub equals the given value, in reply order.
		for (JsonElement e : fulr.getAsJsonArray("Friends")) {
			if (e.getAsJsonObject().get("Sub").getAsInt() == sub) {
				out.add(e.getAsJsonObject().get("Name").getAsString());
			}
		}
		return out;
	}
}
