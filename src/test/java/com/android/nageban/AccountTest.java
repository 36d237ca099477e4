/*
 * Runs the account flows end to end with Robolectric: it opens the app's activities, types into
 * fields, taps buttons and waits through AppHarness for replies from the servers that
 * AppHarness.server() starts. Each test then checks toasts, the screen on top and the server's
 * Store. The test plays the system's part with the screens back stack. open(type, intent) pauses
 * and stops the top screen before building the next, open(type) waits for an intent the app
 * started for that class, and settle destroys finishing screens and resumes the one uncovered.
 * newMobile and newUser make fresh accounts, so tests never share a user they change.
 */
package com.android.nageban;

import static com.android.nageban.AppHarness.click;
import static com.android.nageban.AppHarness.find;
import static com.android.nageban.AppHarness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.slcore.PreferenceUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.android.nageban.service.NaGeBanXmppService;
import com.android.nageban.utils.PublicObject;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.server.Store;

/**
 * Account jobs through the app's own screens against the stand-in servers: register,
 * forgotten password, change password, log out and forced log-out, update check, About and help;
 * then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Appended to each new phone number, so two numbers made in the same second still differ.
	 */
	private static int serial = 0;
	/** The activities shown, bottom to top, as the system keeps them. */
	private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

	@After
	public void tearDown() {
		// Disconnects the app's XMPP session and destroys the services started, so the next test
		// starts from nothing.
		AppHarness.close();
	}

	// ------------------------------------------------------------------ jobs

	@Test
	public void registerWithSmsCodeThenLogsInToMain() throws Exception {
		String mobile = newMobile();
		open(Login.class, null);
		Register register = tap(R.id.registerbtn, Register.class);
		// Waits until Register has stored the protocol URL preference, before the protocol link is
		// tapped.
		assertTrue(AppHarness.until(() -> !PreferenceUtils.getPrefString(register, "ProtocolUrlForNGB", "").isEmpty(), AppHarness.WAIT_MS));
		DetailIntroduce protocol = tap(R.id.protocol, DetailIntroduce.class);
		assertEquals(getString(R.string.protocol), text(protocol, R.id.detailintrotitletv));
		// Fetches the URL the WebView last loaded and checks the served page itself.
		assertTrue(new String(get(shadowOf((WebView) protocol.findViewById(R.id.wvdisplayer)).getLastLoadedUrl()),
				StandardCharsets.UTF_8).contains("用户协议"));
		protocol.findViewById(R.id.backbtnib).performClick();
		// top() settles first: DetailIntroduce, now finishing, is destroyed and Register resumes.
		assertTrue(top() == register);

		// a number already registered is refused; the same button then asks a code for the corrected one
		TextView getcode = (TextView) register.findViewById(R.id.get_code);
		// PHONE is the seeded account, so the server refuses it and the button becomes usable
		// again.
		type(R.id.register_mobile, AppHarness.PHONE);
		getcode.performClick();
		assertTrue(AppHarness.until(() -> "该手机号码已注册".equals(ShadowToast.getTextOfLatestToast()), AppHarness.WAIT_MS));
		assertTrue(getcode.isClickable());
		type(R.id.register_mobile, mobile);
		getcode.performClick();
		// An accepted number starts the countdown text, and the button stays disabled while it
		// runs.
		assertTrue(AppHarness.until(() -> getcode.getText().toString().startsWith("获取中("), AppHarness.WAIT_MS));
		assertFalse(getcode.isClickable());

		// lastCode reads the code the server issued for this number, the way the phone would
		// receive it.
		type(R.id.register_code, AppHarness.server().lastCode(mobile));
		type(R.id.invite, "YQ01");
		SetPassword setpwd = tap(R.id.btnregister, SetPassword.class);
		assertEquals(mobile, text(setpwd, R.id.phonenumber));
		type(R.id.newpwd, "abc123");
		type(R.id.confirmpwd, "abc123");
		// The save button is found by its text because it carries only an android:onClick.
		clickText(R.string.save);

		assertNotNull("Main did not open; last toast: " + ShadowToast.getTextOfLatestToast(), open(Main.class));
		assertEquals(mobile, AppHarness.app().FULR.UserInfo.LoginName);
		// The server's Store must hold both the chosen password and the invite code.
		Store.User u = AppHarness.server().store().userByLogin(mobile);
		assertEquals("abc123", u.password);
		assertEquals("YQ01", u.inviteCode);
	}

	@Test
	public void forgottenPasswordIsReplacedThenOnlyTheNewOneLogsIn() {
		String mobile = newUser();
		SetPassword setpwd = forgotPassword(mobile);
		type(R.id.newpwd, "654321");
		type(R.id.confirmpwd, "654321");
		clickText(R.string.save);
		// Saving finishes SetPassword, and the next settle uncovers Login.
		AppHarness.until(() -> top() instanceof Login, AppHarness.WAIT_MS);
		assertTrue(setpwd.isFinishing());
		assertTrue("back on Login", top() instanceof Login);

		// The old password must now fail with the authentication-failed toast.
		typeAndLogin(mobile, "123456");
		assertTrue(AppHarness.until(() -> getString(R.string.authenticationfailed).equals(ShadowToast.getTextOfLatestToast()),
				AppHarness.WAIT_MS));
		typeAndLogin(mobile, "654321");
		assertNotNull("the new password logs in", open(Main.class));
	}

	@Test
	public void changePasswordWhenLoggedIn() {
		String mobile = newUser();
		MySetting setting = loginToSettings(mobile, "123456");
		SetOldPassword old = tap(R.id.changepwd, SetOldPassword.class);
		type(R.id.oldpwd, "wrong1");
		old.findViewById(R.id.btnsure).performClick();
		assertTrue(AppHarness.until(() -> "密码错误,请重新输入".equals(ShadowToast.getTextOfLatestToast()), AppHarness.WAIT_MS));
		// A wrong old password is refused and the field is cleared.
		assertEquals("", text(old, R.id.oldpwd));

		type(R.id.oldpwd, "123456");
		SetPassword setpwd = tap(R.id.btnsure, SetPassword.class);
		assertEquals(mobile, text(setpwd, R.id.phonenumber));
		type(R.id.newpwd, "newpw1");
		type(R.id.confirmpwd, "newpw1");
		clickText(R.string.save);
		// Saving finishes both SetPassword and SetOldPassword, which leaves settings on top.
		assertTrue(AppHarness.until(() -> top() == setting, AppHarness.WAIT_MS));
		assertEquals("newpw1", AppHarness.server().store().userByLogin(mobile).password);
	}

	@Test
	public void logoutFromSettingsStopsTheSessionAndShowsLogin() {
		MySetting setting = loginToSettings(AppHarness.PHONE, AppHarness.PASSWORD);
		XMPPTCPConnection conn = (XMPPTCPConnection) AppHarness.app().XLEntity.xmppconn;
		assertTrue(conn.isConnected());
		// The logged-in app has joined its rooms, so the check that they are left after logout
		// means something.
		assertFalse("in the class rooms", AppHarness.app().MUCList.isEmpty());
		setting.findViewById(R.id.loginout).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定退出登录吗?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		Intent[] stopped = new Intent[1];
		// Only the main looper is idled here because AppHarness.step drains the stopped-service
		// queue, so polling with it would consume the stop intent before it could be checked. The
		// array lets the lambda pass the intent out.
		assertTrue(waitOnMainLooper(() -> (stopped[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null));
		assertEquals(NaGeBanXmppService.class.getName(), stopped[0].getComponent().getClassName());
		assertFalse(conn.isConnected());
		assertTrue(AppHarness.app().MUCList.isEmpty());
		assertTrue(setting.isFinishing());
		assertNotNull(open(Login.class));
	}

	@Test
	public void secondLoginElsewhereShowsGlobalQuitWhoseTapReturnsToLogin() throws Exception {
		String mobile = newUser();
		login(mobile, "123456");
		// A second client logs in to the same account under another resource, which makes the app
		// show GlobalQuit.
		XMPPTCPConnection elsewhere = xmppLogin(mobile, "123456");
		try {
			GlobalQuit quit = open(GlobalQuit.class);
			assertNotNull("GlobalQuit did not show", quit);
			quit.findViewById(R.id.quit).performClick();
			assertNotNull(open(Login.class));
		} finally {
			// Disconnects even when an assertion fails, so the extra session does not reach later
			// tests.
			elsewhere.disconnect();
		}
	}

	@Test
	public void checkNewVersionShowsTheNewerOneAndDownloadsIt() throws Exception {
		Store.Apk apk = AppHarness.server().store().settings.apk;
		AlertDialog remind = offerVersionTwo(apk.ApkName);
		assertEquals("版本:2.0", ((TextView) remind.findViewById(R.id.updateversiontv)).getText().toString());
		assertEquals("更新日期:" + apk.IssueDate, ((TextView) remind.findViewById(R.id.updateddatetv)).getText().toString());
		assertEquals(apk.UpdateContent, ((TextView) remind.findViewById(R.id.updatecontenttv)).getText().toString());
		acceptOffWifi(remind);

		// peekNextStartedActivity leaves the intent queued, and the next line consumes it.
		assertTrue(AppHarness.until(() -> {
			Intent i = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
			return i != null && Intent.ACTION_VIEW.equals(i.getAction());
		}, AppHarness.WAIT_MS));
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		File file = new File(install.getData().getPath());
		// The saved file must be exactly as long as the APK the server serves under that name.
		assertEquals(get(AppHarness.server().store().url("android-apk/" + apk.ApkName)).length,
				java.nio.file.Files.size(file.toPath()));
	}

	@Test
	public void aDownloadThatFailsClosesItsProgressBox() throws Exception {
		// With this name the download fails, so the progress box must close and a failure toast
		// show.
		acceptOffWifi(offerVersionTwo("missing.apk"));
		AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(progress.findViewById(R.id.updateprogressbar));
		assertTrue(AppHarness.until(() -> !progress.isShowing(), AppHarness.WAIT_MS));
		assertEquals("应用下载失败", ShadowToast.getTextOfLatestToast());
	}

	/** A new user checks for a new version from the settings while the server offers 2.0 under this file name. */
	private AlertDialog offerVersionTwo(String apkName) throws Exception {
		Store.Apk apk = AppHarness.server().store().settings.apk;
		MySetting setting = loginToSettings(newUser(), "123456");
		// Mounted external storage is set before the check.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		int was = apk.ApkVersion;
		String wasName = apk.DisplayVersion;
		String wasApk = apk.ApkName;
		// Mutates the Store's shared APK settings, which every test sees.
		apk.ApkVersion = 2;
		apk.DisplayVersion = "2.0";
		apk.ApkName = apkName;
		try {
			setting.findViewById(R.id.checkNewVersion).performClick();
			assertTrue(AppHarness.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null, AppHarness.WAIT_MS));
		} finally {
			// Puts the settings back once the dialog is showing, and does so even on failure, so
			// later tests see the installed version again.
			apk.ApkVersion = was;
			apk.DisplayVersion = wasName;
			apk.ApkName = wasApk;
		}
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Updates now; not on wifi, the app asks first and is told yes. */
	private static void acceptOffWifi(AlertDialog remind) {
		remind.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Lets the off-wifi question appear before it is looked up as the latest dialog.
		AppHarness.step();
		Dialog ask = ShadowDialog.getLatestDialog();
		click(ask.getWindow().getDecorView(), "是");
	}

	@Test
	public void aboutAndHelpPagesOpen() throws Exception {
		Main main = login(newUser(), "123456");
		// Tab 4 is My, where help and settings are reached.
		AppHarness.showTab(main, 4);
		AppHarness.tab(main, My.class).findViewById(R.id.help).performClick();
		DetailIntroduce help = open(DetailIntroduce.class);
		assertEquals("帮助", text(help, R.id.detailintrotitletv));
		String url = shadowOf((WebView) help.findViewById(R.id.wvdisplayer)).getLastLoadedUrl();
		assertEquals(getString(R.string.helpurl), url);
		assertTrue(new String(get(url), StandardCharsets.UTF_8).contains("帮助"));
		help.findViewById(R.id.backbtnib).performClick();
		// Destroys the finished help screen and resumes Main before the settings row is tapped.
		settle();

		AppHarness.tab(main, My.class).findViewById(R.id.setting).performClick();
		open(MySetting.class);
		AboutUs about = tap(R.id.aboutnageban, AboutUs.class);
		assertEquals("版本 1.0", text(about, R.id.version));
	}

	// ------------------------------------------------------------------ rules

	/** Register: the phone must have 11 characters; a wrong code is refused; the voice code. */
	@Test
	public void phoneAndCodeChecks() {
		open(Login.class, null);
		Register register = tap(R.id.registerbtn, Register.class);
		// Ten digits: refused locally, and no code is issued for it.
		type(R.id.register_mobile, "1390000000");
		register.findViewById(R.id.get_code).performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		assertNull(AppHarness.server().lastCode("1390000000"));

		String mobile = newMobile();
		type(R.id.register_mobile, mobile);
		register.findViewById(R.id.get_code).performClick();
		assertTrue(AppHarness.until(() -> AppHarness.server().lastCode(mobile) != null, AppHarness.WAIT_MS));
		register.findViewById(R.id.btnregister).performClick();
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		String sms = AppHarness.server().lastCode(mobile);
		// Picks a code certain to differ from the issued one: 111111 if the issued code happens to
		// be 000000, otherwise 000000.
		type(R.id.register_code, sms.equals("000000") ? "111111" : "000000");
		register.findViewById(R.id.btnregister).performClick();
		assertTrue(AppHarness.until(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()), AppHarness.WAIT_MS));
		// A wrong code starts no activity.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// the countdown ends: the code can be asked again, or by voice
		type(R.id.register_code, "");
		// Moves the looper's clock 61 seconds ahead, so the countdown runs out without real
		// waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals(getString(R.string.getcode), text(register, R.id.get_code));
		assertTrue(register.findViewById(R.id.get_code).isClickable());
		assertEquals(View.VISIBLE, register.findViewById(R.id.mobilecall).getVisibility());
		register.findViewById(R.id.mobilecall).performClick();
		assertTrue(AppHarness.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null, AppHarness.WAIT_MS));
		assertNotNull(find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), "获取语音验证码"));
		// After the voice request, lastCode gives the code to use.
		type(R.id.register_code, AppHarness.server().lastCode(mobile));
		assertNotNull("the voice code is accepted", tap(R.id.btnregister, SetPassword.class));
	}

	/** Forgotten password: only a registered phone gets a code. */
	@Test
	public void forgottenPasswordNeedsARegisteredPhone() {
		open(Login.class, null);
		type(R.id.loginaccount, newMobile());
		GetBackPassword back = tap(R.id.forgotpasswordtv, GetBackPassword.class);
		back.findViewById(R.id.get_code).performClick();
		assertTrue(AppHarness.until(() -> "该手机号码未注册".equals(ShadowToast.getTextOfLatestToast()), AppHarness.WAIT_MS));
		// A refused number gives the button back so the user can correct the number.
		assertTrue("the button works again for a corrected number", back.findViewById(R.id.get_code).isClickable());
	}

	/** SetPassword: a new password of at least 6 characters, typed twice alike; nothing is sent otherwise. */
	@Test
	public void passwordRules() {
		String mobile = newUser();
		forgotPassword(mobile);
		// Each row holds the new password, the repeat and the expected toast. For example, "12345"
		// has 5 characters and gets minpwd, and 123457 against 123458 gets setpwderror.
		Object[][] cases = { { "", "", R.string.setnewpwd }, { "12345", "12345", R.string.minpwd },
				{ "123457", "", R.string.setnewpwdagain }, { "123457", "123458", R.string.setpwderror } };
		for (Object[] c : cases) {
			type(R.id.newpwd, (String) c[0]);
			type(R.id.confirmpwd, (String) c[1]);
			clickText(R.string.save);
			// Gives any server reply time to arrive, so the checks below would catch a request
			// that was sent.
			AppHarness.run(300);
			assertEquals(getString((Integer) c[2]), ShadowToast.getTextOfLatestToast());
			assertFalse(top().isFinishing());
		}
		// No case changed the password on the server.
		assertEquals("123456", AppHarness.server().store().userByLogin(mobile).password);
	}

	/** The update is offered only when the server's version is higher than the installed one (1). */
	@Test
	public void versionComparison() {
		Store.Apk apk = AppHarness.server().store().settings.apk;
		MySetting setting = loginToSettings(newUser(), "123456");
		int was = apk.ApkVersion;
		try {
			for (int version : new int[] { 1, 0 }) {
				apk.ApkVersion = version;
				// Cleared each round so that the previous round's toast cannot satisfy the wait.
				ShadowToast.reset();
				setting.findViewById(R.id.checkNewVersion).performClick();
				assertTrue("version " + version, AppHarness.until(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()),
						AppHarness.WAIT_MS));
			}
			// the silent check after login says nothing
			ShadowToast.reset();
			apk.ApkVersion = 1;
			// The check run with both flags false must show neither a toast nor a dialog within
			// 1.5 s.
			PublicObject.checkNewVersion(AppHarness.app(), setting, false, false);
			AppHarness.run(1500);
			assertNull(ShadowToast.getTextOfLatestToast());
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
		} finally {
			apk.ApkVersion = was;
		}
	}

	// ------------------------------------------------------------------ steps through the app

	private static String newMobile() {
		// 137, then 4 digits of seconds mod 10000, then a serial padded to 4 digits. For example,
		// 1234 and 5 give 13712340005, which is 11 characters as Register needs; a serial past
		// 9999 makes the number longer.
		return String.format("137%04d%04d", (int) (System.currentTimeMillis() / 1000 % 10000), ++serial);
	}

	/** A parent account (password 123456) made on the server for this test. */
	private static String newUser() {
		String mobile = newMobile();
		Store store = AppHarness.server().store();
		// Holds the Store's monitor while adding the user.
		synchronized (store) {
			store.addUser(mobile, "123456", 30);
		}
		return mobile;
	}

	private void typeAndLogin(String mobile, String password) {
		type(R.id.loginaccount, mobile);
		type(R.id.loginpassword, password);
		top().findViewById(R.id.loginbtn).performClick();
	}

	private Main login(String mobile, String password) {
		// Pushes a new Login on top of whatever is shown.
		open(Login.class, null);
		typeAndLogin(mobile, password);
		Main main = open(Main.class);
		assertNotNull("Main did not open; last toast: " + ShadowToast.getTextOfLatestToast(), main);
		return main;
	}

	private MySetting loginToSettings(String mobile, String password) {
		Main main = login(mobile, password);
		AppHarness.showTab(main, 4);
		AppHarness.tab(main, My.class).findViewById(R.id.setting).performClick();
		return open(MySetting.class);
	}

	/** Login → forgot password → code → SetPassword in its forgot mode. */
	private SetPassword forgotPassword(String mobile) {
		open(Login.class, null);
		type(R.id.loginaccount, mobile);
		GetBackPassword back = tap(R.id.forgotpasswordtv, GetBackPassword.class);
		// GetBackPassword is prefilled with the number typed on Login.
		assertEquals(mobile, text(back, R.id.register_mobile));
		back.findViewById(R.id.get_code).performClick();
		assertTrue(AppHarness.until(() -> AppHarness.server().lastCode(mobile) != null, AppHarness.WAIT_MS));
		type(R.id.register_code, AppHarness.server().lastCode(mobile));
		return tap(R.id.btngetbackpwd, SetPassword.class);
	}

	/** A second client logging in to the same account elsewhere. */
	private static XMPPTCPConnection xmppLogin(String mobile, String password) throws Exception {
		ConnectionConfiguration config = new ConnectionConfiguration(getString(R.string.chathost),
				Integer.parseInt(getString(R.string.chatport)));
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
		// Reconnection is off, so once disconnected in the finally block, this client does not
		// return.
		config.setReconnectionAllowed(false);
		XMPPTCPConnection conn = new XMPPTCPConnection(config);
		conn.setPacketReplyTimeout(10000);
		conn.connect();
		// The resource "elsewhere" marks this as a second login to the account.
		conn.login(mobile, password, "elsewhere");
		return conn;
	}

	// ------------------------------------------------------------------ the system's part

	/** Starts this activity as the system would: the screen below pauses and the new one shows. */
	private <T extends Activity> T open(Class<T> type, Intent intent) {
		// Makes sure the servers run before any activity starts.
		AppHarness.server();
		if (!screens.isEmpty()) {
			// The covered screen is paused and then stopped, in lifecycle order, before the new
			// one is created.
			screens.get(screens.size() - 1).pause().stop();
		}
		// setup runs create, start and resume.
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		screens.add(c);
		settle();
		return c.get();
	}

	/** Waits until the app asks for an activity of this class and opens it; null if none comes in time. */
	private <T extends Activity> T open(Class<T> type) {
		Intent[] found = new Intent[1];
		AppHarness.until(() -> {
			Intent i;
			// Drains every queued start, dropping intents for other classes, until one of this
			// class turns up.
			while (found[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
					found[0] = i;
				}
			}
			// Settles on each poll so that screens finishing meanwhile are destroyed.
			settle();
			return found[0] != null;
		}, AppHarness.WAIT_MS);
		return found[0] == null ? null : open(type, found[0]);
	}

	/** Finished screens are destroyed; the one on top resumes. */
	private void settle() {
		AppHarness.step();
		// Iterates over a copy because matching controllers are removed from screens inside the
		// loop.
		for (ActivityController<? extends Activity> c : new ArrayList<>(screens)) {
			if (c.get().isFinishing()) {
				boolean top = c == screens.get(screens.size() - 1);
				// Only the top screen is still resumed. The ones below were already paused and
				// stopped when covered.
				if (top) {
					c.pause();
				}
				c.stop().destroy();
				screens.remove(c);
				if (top && !screens.isEmpty()) {
					// For example, with [Login, Register, DetailIntroduce] and DetailIntroduce
					// finishing, it is destroyed and Register restarts and resumes.
					screens.get(screens.size() - 1).restart().resume();
				}
			}
		}
		AppHarness.step();
	}

	/** Idles the main looper only (the services the app stops stay visible) until the condition holds. */
	private static boolean waitOnMainLooper(java.util.function.BooleanSupplier condition) {
		long end = System.currentTimeMillis() + AppHarness.WAIT_MS;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		return true;
	}

	private Activity top() {
		// Settles first, so a screen that has already finished is not returned.
		settle();
		return screens.get(screens.size() - 1).get();
	}

	private <T extends Activity> T tap(int id, Class<T> next) {
		// Taps on the top screen, then waits for the app to start the expected class.
		top().findViewById(id).performClick();
		return open(next);
	}

	private void type(int id, String text) {
		((EditText) top().findViewById(id)).setText(text);
	}

	/** Clicks the view showing this text (views that carry only an android:onClick). */
	private void clickText(int stringId) {
		click(top().getWindow().getDecorView(), getString(stringId));
	}

	private static String getString(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private static byte[] get(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// A reply other than 200 fails the test before the body is read.
		assertEquals(200, conn.getResponseCode());
		try (InputStream in = conn.getInputStream()) {
			return in.readAllBytes();
		}
	}
}
