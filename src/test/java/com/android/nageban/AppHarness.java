package com.android.nageban;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.LocalActivityManager;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import standin.server.StandInServer;

/**
 * Test host for job tests: starts the stand-in servers once per JVM, plays the phone's part
 * (runs the services the app starts, starts the activities it asks for) while idling the main
 * looper, and logs in through the real Login screen.
 */
public final class AppHarness {

	/** Seed parent 张丽 (stubs/server/data/seed.json). */
	public static final String PHONE = "13800000001";
	public static final String PASSWORD = "123456";
	public static final long WAIT_MS = 30000;
	private static int startId = 0;

	private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

	private AppHarness() {
	}

	public static StandInServer server() {
		try {
			// Each Robolectric sandbox loads its own StandInServer class: the one another sandbox
			// started holds the ports, so it is stopped first.
			Object other = System.getProperties().get("standin.server");
			if (other != null && other.getClass() != StandInServer.class) {
				other.getClass().getMethod("stop").invoke(other);
			}
			StandInServer server = StandInServer.start();
			System.getProperties().put("standin.server", server);
			return server;
		} catch (Exception e) {
			throw new AssertionError("stand-in servers did not start", e);
		}
	}

	public static MAApplication app() {
		return (MAApplication) RuntimeEnvironment.getApplication();
	}

	/** One step of the host: runs what is due on the main looper and starts the services asked for. */
	public static void step() {
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null) {
			ServiceController<? extends Service> c = services.remove(intent.getComponent().getClassName());
			if (c != null) {
				c.destroy();
			}
		}
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			startService(intent);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Steps the host (with short real sleeps, for the servers' answers) until the condition holds or ms pass. */
	public static boolean until(BooleanSupplier condition, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (true) {
			step();
			if (condition.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			sleep(20);
		}
	}

	/** Steps the host for ms, e.g. to let an answer that should not come have its chance. */
	public static void run(long ms) {
		until(() -> false, ms);
	}

	/**
	 * Steps the host until the app starts an activity of this class, then starts it as the system
	 * would and returns it. Other activities started meanwhile are skipped; null if none in time.
	 */
	public static <T extends Activity> T started(Class<T> type, long ms) {
		Intent[] found = new Intent[1];
		until(() -> {
			Intent i;
			while (found[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
					found[0] = i;
				}
			}
			return found[0] != null;
		}, ms);
		if (found[0] == null) {
			return null;
		}
		T activity = Robolectric.buildActivity(type, found[0]).setup().get();
		step();
		return activity;
	}

	/** Opens the Login screen (as the guide page or a logout would). */
	public static Login loginScreen() {
		server();
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		step();
		return login;
	}

	/** Types phone and password into Login and taps the login button. */
	public static void typeAndLogin(Login login, String phone, String password) {
		((EditText) login.findViewById(R.id.loginaccount)).setText(phone);
		((EditText) login.findViewById(R.id.loginpassword)).setText(password);
		login.findViewById(R.id.loginbtn).performClick();
	}

	/** Logs in through the real Login screen and returns Main (fails if Main does not open in time). */
	public static Main login(String phone, String password) {
		typeAndLogin(loginScreen(), phone, password);
		Main main = started(Main.class, WAIT_MS);
		assertNotNull("Main did not open; last toast: " + ShadowToast.getTextOfLatestToast(), main);
		return main;
	}

	public static Main login() {
		return login(PHONE, PASSWORD);
	}

	/** Shows Main's tab (0 Discovery, 1 Growup, 2 Message, 3 Mail, 4 My) by tapping it. */
	public static void showTab(Main main, int index) {
		int[] tabs = { R.id.discoverytabitem, R.id.growuptabitem, R.id.messagetabitem, R.id.mailtabitem, R.id.mytabitem };
		main.findViewById(tabs[index]).performClick();
		step();
		// lets the pager's page animation finish (the clock only moves when told)
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** The activity of this class embedded in Main's tab pager, or null if that tab was not built yet. */
	public static <T extends Activity> T tab(Main main, Class<T> type) {
		LocalActivityManager manager = ReflectionHelpers.getField(Main.pager, "manager");
		Map<String, ?> records = ReflectionHelpers.getField(manager, "mActivities");
		for (Object record : records.values()) {
			Activity a = ReflectionHelpers.getField(record, "activity");
			if (type.isInstance(a)) {
				return type.cast(a);
			}
		}
		return null;
	}

	/**
	 * The texts an activity shows now (TextViews, visible, not empty), after laying out its screen
	 * (for a tab page: Main's) at 480x800.
	 */
	public static List<String> texts(Activity activity) {
		Activity top = activity;
		while (top.getParent() != null) {
			top = top.getParent();
		}
		View root = top.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		List<String> out = new ArrayList<>();
		collectTexts(activity.getWindow().getDecorView(), out);
		return out;
	}

	private static void collectTexts(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collectTexts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** Ends the session of this test: disconnects the app's XMPP connection and destroys the services started. */
	public static void close() {
		try {
			if (app().XLEntity.xmppconn != null && app().XLEntity.xmppconn.isConnected()) {
				app().XLEntity.xmppconn.disconnect();
			}
		} catch (Exception e) {
			// already gone
		}
		for (ServiceController<? extends Service> s : services.values()) {
			try {
				s.destroy();
			} catch (RuntimeException e) {
				// already destroyed
			}
		}
		services.clear();
	}

	/** Starts a service as the system does: created once, then one onStartCommand per start. */
	@SuppressWarnings("unchecked")
	private static void startService(Intent intent) {
		String name = intent.getComponent().getClassName();
		ServiceController<? extends Service> c = services.get(name);
		try {
			if (c == null) {
				c = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
				services.put(name, c);
			}
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		c.withIntent(intent).startCommand(0, ++startId);
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** The view under v (a TextView) that shows exactly this text, or null. */
	public static View find(View v, String text) {
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** Clicks the view showing this text (views that carry only an android:onClick). */
	public static void click(View root, String text) {
		View v = find(root, text);
		assertNotNull("no view shows " + text, v);
		v.performClick();
	}

	/** Clicks the view of the activity's window that shows this text. */
	public static void clickText(Activity a, String text) {
		click(a.getWindow().getDecorView(), text);
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The next activity the app asked to start that matches (class name or action); others started meanwhile are dropped. */
	public static Intent nextStarted(String classOrAction) {
		Intent[] found = new Intent[1];
		Predicate<Intent> match = i -> classOrAction.equals(i.getAction())
				|| (i.getComponent() != null && classOrAction.equals(i.getComponent().getClassName()));
		until(() -> {
			Intent i;
			while (found[0] == null && (i = shadowOf(app()).getNextStartedActivity()) != null) {
				if (match.test(i)) {
					found[0] = i;
				}
			}
			return found[0] != null;
		}, WAIT_MS);
		assertNotNull("not started: " + classOrAction, found[0]);
		return found[0];
	}

	/** Starts the activity the app asked for, as the system would. */
	public static <T extends Activity> T open(Intent intent, Class<T> type) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		step();
		return activity;
	}

	/** The host hands the finished activity's result back to the one that started it. */
	public static void giveBack(Activity caller, Intent started, Activity finished) {
		assertTrue(finished.isFinishing());
		shadowOf(caller).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		step();
	}

	/** Taps the item with this label in the list dialog shown last. */
	public static void pickItem(String label) {
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		CharSequence[] items = dialog.getItems();
		for (int i = 0; i < items.length; i++) {
			if (label.contentEquals(items[i])) {
				dialog.clickOnItem(i);
				step();
				return;
			}
		}
		throw new AssertionError("no item " + label);
	}

	/** Taps the row (e.g. a name row) that opens NameEdit, types the name, saves and hands it back. */
	public static void editName(Activity from, int row, String name) {
		from.findViewById(row).performClick();
		Intent intent = nextStarted(NameEdit.class.getName());
		NameEdit edit = open(intent, NameEdit.class);
		((EditText) edit.findViewById(R.id.name_edit)).setText(name);
		edit.findViewById(R.id.name_edit_save).performClick();
		giveBack(from, intent, edit);
	}

	/** Picks this date in ChildInfo's birthday dialog. */
	public static void pickBirthday(ChildInfo info, int year, int month, int day) {
		info.findViewById(R.id.child_info_birthday).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(year, month, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		step();
	}
}
