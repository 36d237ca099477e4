/*
 * Covers the login path under Robolectric. A wrong password is refused with a toast, and the right
 * one opens Main, whose five tabs each show the harness server's seed data. The course types from
 * the login result must land in the local SQLite table in the server's order. Bad input, a missing
 * network and an unreachable chat server must each show their message without starting the
 * location client or an XMPP connection. tearDown closes the harness after every test.
 */
package com.android.nageban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.slcore.PreferenceUtils;
import android.view.View;
import android.widget.EditText;

import com.android.nageban.utils.NGBCommon;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.server.Store;

/** Log in: Login → location fix → XMPP login → HTTP login → local data → Main with its five tabs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginTest {

	@After
	public void tearDown() {
		AppHarness.close();
	}

	@Test
	public void wrongPasswordIsRefusedThenRightPasswordOpensMainWithTheUsersData() throws Exception {
		Login login = AppHarness.loginScreen();
		AppHarness.typeAndLogin(login, AppHarness.PHONE, "654321");
		String refused = login.getString(R.string.authenticationfailed);
		assertTrue(AppHarness.until(() -> refused.equals(ShadowToast.getTextOfLatestToast()), AppHarness.WAIT_MS));
		// A null from started within 1000 ms means Main never opened after the refusal.
		assertNull(AppHarness.started(Main.class, 1000));
		assertFalse(login.isFinishing());

		AppHarness.typeAndLogin(login, AppHarness.PHONE, AppHarness.PASSWORD);
		Main main = AppHarness.started(Main.class, AppHarness.WAIT_MS);
		assertNotNull(main);
		// A successful login closes the Login screen.
		assertTrue(login.isFinishing());

		AppHarness.showTab(main, 0);
		// Tab 0 is Discovery, and it is polled because its content loads from the server.
		assertTrue(AppHarness.until(() -> AppHarness.texts(AppHarness.tab(main, Discovery.class)).contains("乐动艺术黄浦中心"), AppHarness.WAIT_MS));
		Launch.save(main, new File("target/main.png"));
		AppHarness.showTab(main, 1);
		Growup growup = AppHarness.tab(main, Growup.class);
		// the calendar marks the days of the children's classes
		assertTrue(AppHarness.until(() -> shown(growup, R.id.coursenumsll) > 0, AppHarness.WAIT_MS));
		AppHarness.showTab(main, 2);
		assertTrue(AppHarness.texts(AppHarness.tab(main, Message.class)).contains(main.getString(R.string.notice)));
		AppHarness.showTab(main, 3);
		assertTrue(AppHarness.texts(AppHarness.tab(main, Mail.class)).containsAll(List.of("数学思维周六班", "钢琴启蒙周日班", "李老师")));
		AppHarness.showTab(main, 4);
		assertTrue(AppHarness.texts(AppHarness.tab(main, My.class)).containsAll(List.of("张丽", AppHarness.PHONE)));

		// the lookup lists of the login result are local now (the screening screen reads them)
		List<String> types = new ArrayList<>();
		try (Cursor c = NGBCommon.getInstance().getCommSQLiteConn(AppHarness.app())
				.rawQuery("select CourseTypeName from CourseTypeList order by CourseTypeOrder", null)) {
			while (c.moveToNext()) {
				types.add(c.getString(0));
			}
		}
		List<String> served = new ArrayList<>();
		for (Store.Item i : AppHarness.server().store().courseTypes) {
			served.add(i.Name);
		}
		assertEquals(served, types);
		// the next Login screen offers the same phone
		assertEquals(AppHarness.PHONE, ((EditText) AppHarness.loginScreen().findViewById(R.id.loginaccount)).getText().toString());
	}

	@Test
	public void badInputOrNoNetworkShowsItsMessageAndSendsNothing() {
		Login login = AppHarness.loginScreen();
		// Waits until the Login screen has stored the service phone number in preferences, which
		// shows it has finished its startup request.
		assertTrue(AppHarness.until(() -> "400-820-0000".equals(PreferenceUtils.getPrefString(login, "ServicePhoneKey", "")), AppHarness.WAIT_MS));

		// Validation runs in order: an empty phone, a too-short phone, then an empty password,
		// each with its own message.
		assertRefused(login, "", AppHarness.PASSWORD, R.string.pleaseinputmobilenumber);
		assertRefused(login, "138000", AppHarness.PASSWORD, R.string.mobilenumbererror);
		assertRefused(login, AppHarness.PHONE, "", R.string.pleasepassword);
		ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// A null active network makes the app report the network as abnormal before sending
		// anything; the saved network is put back below.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertRefused(login, AppHarness.PHONE, AppHarness.PASSWORD, R.string.netabnormal);

		// a chat server that cannot be reached ends the wait with the same message
		shadowOf(cm).setActiveNetworkInfo(network);
		// With the server stopped, the network check passes but the chat connection cannot be
		// made.
		AppHarness.server().stop();
		try {
			ShadowToast.reset();
			AppHarness.typeAndLogin(login, AppHarness.PHONE, AppHarness.PASSWORD);
			assertTrue(AppHarness.until(() -> login.getString(R.string.netabnormal).equals(ShadowToast.getTextOfLatestToast()), AppHarness.WAIT_MS));
			// No XMPP connection is kept after the failed attempt.
			assertNull(AppHarness.app().XLEntity.xmppconn);
		} finally {
			AppHarness.server();
		}
	}

	private static void assertRefused(Login login, String phone, String password, int message) {
		AppHarness.typeAndLogin(login, phone, password);
		// The toast is checked right after the tap, so the message must appear before any
		// background work.
		assertEquals(login.getString(message), ShadowToast.getTextOfLatestToast());
		// Gives any login work 1.5 s to start, then checks that neither the location client nor
		// the XMPP connection did.
		AppHarness.run(1500);
		assertFalse(AppHarness.app().locaclent.isStarted());
		assertNull(AppHarness.app().XLEntity.xmppconn);
	}

	/** How many views with this id the activity shows (after laying it out). */
	private static int shown(Activity activity, int id) {
		AppHarness.texts(activity);
		List<View> all = new ArrayList<>();
		collect(activity.getWindow().getDecorView(), id, all);
		return all.size();
	}

	private static void collect(View v, int id, List<View> out) {
		// A hidden view's whole subtree is skipped, so views inside it are not counted even if
		// they are visible themselves.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v.getId() == id) {
			out.add(v);
		}
		if (v instanceof android.view.ViewGroup) {
			// Recurses through every child, so matching views at any depth are collected.
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				collect(((android.view.ViewGroup) v).getChildAt(i), id, out);
			}
		}
	}
}
