/*
 * Drives the app's family screens and children's-course screens end to end under Robolectric,
 * against a shared in-process Store, and checks both what the screens show and what the store
 * holds afterwards. Each test logs in through AppHarness and moves from screen to screen by
 * opening the next started Intent. Because replies arrive asynchronously, it polls with until.
 * setUp wraps the store's pusher so that pushed can inspect every push, and it records which
 * comment ids already exist. tearDown restores the pusher, drops comments made during the test,
 * and removes every user made by parent along with the families those users own. Fixtures are
 * written straight into the store under its lock, so no UI is needed to set them up.
 */
package com.android.nageban;

import static com.android.nageban.AppHarness.WAIT_MS;
import static com.android.nageban.AppHarness.app;
import static com.android.nageban.AppHarness.clickText;
import static com.android.nageban.AppHarness.editName;
import static com.android.nageban.AppHarness.giveBack;
import static com.android.nageban.AppHarness.nextStarted;
import static com.android.nageban.AppHarness.open;
import static com.android.nageban.AppHarness.pickBirthday;
import static com.android.nageban.AppHarness.step;
import static com.android.nageban.AppHarness.text;
import static com.android.nageban.AppHarness.texts;
import static com.android.nageban.AppHarness.until;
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
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.nageban.views.SlideView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.server.Store;

/**
 * My tab, part 2: families (create, join, applicants, members, owner change, quit, dissolve) and the
 * children's courses (attendance, class comment and its follow-up), against the stand-in servers.
 * Family tests use parents made for the test (the seed parents keep their families); the course test
 * uses the seed parent 张丽 and removes the comment it makes.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyTest {

	/**
	 * Static, so it keeps counting across tests in the same JVM; parent also skips any login that
	 * already exists.
	 */
	private static int serial = 0;

	/**
	 * Shared with the server, so every read or write of its collections here is done inside
	 * synchronized (store).
	 */
	private Store store;
	/**
	 * The store's own pusher, kept so the wrapper can forward to it and tearDown can put it back.
	 */
	private Store.Pusher pusher;
	/**
	 * A copy-on-write list, so pushed can iterate it even if the wrapper appends during the loop.
	 */
	private final List<String> pushes = new CopyOnWriteArrayList<>();
	/**
	 * Ids of the users made by parent; tearDown removes these users and whatever they own.
	 */
	private final Set<Integer> users = new HashSet<>();
	/**
	 * Comment ids present before the test; any comment not in this set is deleted in tearDown.
	 */
	private final Set<Integer> comments = new HashSet<>();

	@Before
	public void setUp() {
		store = AppHarness.server().store();
		pusher = store.pusher;
		// Each push is recorded as "jid body" and then forwarded, so the app still receives the
		// push.
		store.pusher = (jid, body) -> {
			pushes.add(jid + " " + body);
			pusher.push(jid, body);
		};
		synchronized (store) {
			// The snapshot is taken under the store lock because the server may be writing
			// comments at the same time.
			comments.addAll(store.comments.keySet());
		}
	}

	@After
	public void tearDown() {
		AppHarness.close();
		// The original pusher is restored so the next test's setUp wraps it rather than this
		// test's wrapper.
		store.pusher = pusher;
		synchronized (store) {
			// Keeps only the pre-existing comments, so comments made by the course tests disappear
			// while seed comments stay.
			store.comments.keySet().retainAll(comments);
			// A family owned by a test user is removed together with its children. In any other
			// family, test users are only taken out of the members and applications lists, so seed
			// families keep their state.
			store.families.values().removeIf(f -> {
				if (users.contains(f.owner)) {
					store.children.values().removeIf(c -> c.family == f.id);
					return true;
				}
				f.members.removeAll(users);
				f.applications.removeAll(users);
				return false;
			});
			store.friendships.removeIf(f -> users.contains(f.a) || users.contains(f.b));
			store.users.keySet().removeAll(users);
		}
	}

	// ------------------------------------------------------------------ jobs

	@Test
	public void createFamily() {
		Store.User me = parent("赵敏");
		MyFamily family = myFamily(me);
		// The add icon ends up hidden for a user with no family, alongside the "no family yet"
		// text checked next.
		assertTrue(until(() -> gone(family, R.id.addfamilyiv), WAIT_MS));
		assertTrue(texts(family).contains("你还没有家庭"));

		family.findViewById(R.id.addfamily).performClick();
		ApplyFamily apply = open(nextStarted(ApplyFamily.class.getName()), ApplyFamily.class);
		assertEquals("建立/加入家庭", text(apply, R.id.title));
		apply.findViewById(R.id.buildfamily).performClick();
		ChildInfo child = open(nextStarted(ChildInfo.class.getName()), ChildInfo.class);
		// The child form shows the city row when it is reached through the build-family path.
		assertEquals(View.VISIBLE, child.findViewById(R.id.layout_city).getVisibility());
		editName(child, R.id.child_info_name, "赵小宝");
		// Month 4 is stored as "2019-05-06" below, so the month argument is zero-based, as in
		// Calendar.
		pickBirthday(child, 2019, 4, 6);
		clickText(child, "保存");

		// Saving starts a new MyFamily screen and finishes the child form.
		MyFamily created = open(nextStarted(MyFamily.class.getName()), MyFamily.class);
		assertTrue(child.isFinishing());
		Store.Family f = store.ownedFamily(me.id);
		assertNotNull(f);
		// The family code appears only after the new screen has loaded the family from the server.
		assertTrue(until(() -> texts(created).contains(f.code), WAIT_MS));
		assertTrue(texts(created).containsAll(List.of("赵敏", "管理")));
		assertTrue(app().FULR.UserInfo.HasFamily);
		Store.Child c = store.childrenOf(f.id).get(0);
		// refs maps a parent's user id to that parent's relation to the child; the creator gets
		// the value checked here.
		assertEquals(List.of("赵小宝", "2019-05-06", "妈妈"), List.of(c.name, c.birthday, c.refs.get(me.id)));
	}

	@Test
	public void joinFamily() {
		Store.Family f = family(parent("钱多多"));
		Store.User me = parent("孙悦");
		MyFamily family = myFamily(me);
		assertTrue(until(() -> gone(family, R.id.addfamilyiv), WAIT_MS));
		family.findViewById(R.id.addfamily).performClick();
		ApplyFamily apply = open(nextStarted(ApplyFamily.class.getName()), ApplyFamily.class);

		// An unknown code only produces a toast, so the next started Intent belongs to the real
		// code's search.
		search(apply, "999999");
		assertTrue(toasted("不存在对应家庭"));
		search(apply, f.code);
		Intent found = nextStarted(ApplyFamilyDetail.class.getName());
		ApplyFamilyDetail detail = open(found, ApplyFamilyDetail.class);
		assertEquals("钱多多", text(detail, R.id.apply_name));
		assertEquals("申请加入", text(detail, R.id.apply));
		detail.findViewById(R.id.btnapply).performClick();
		assertTrue(toasted("申请已提交,请等待对方验证通过."));
		assertTrue(f.applications.contains(me.id));
		// Lets the screen's delayed steps after the toast run before the screen is handed back.
		later(2);
		giveBack(apply, found, detail);

		// Back on the search screen, the list now shows the family that was applied to, with its
		// code.
		assertTrue(until(() -> texts(apply).containsAll(List.of("钱多多的家庭", f.code)), WAIT_MS));
		ListView list = (ListView) apply.findViewById(R.id.applyfamily_list);
		list.performItemClick(null, 0, 0);
		ApplyFamilyDetail waiting = open(nextStarted(ApplyFamilyDetail.class.getName()), ApplyFamilyDetail.class);
		assertEquals("等待验证", text(waiting, R.id.apply));
		// When an application is pending, the button is left without a click listener, so it
		// cannot be applied for twice.
		assertFalse(waiting.findViewById(R.id.btnapply).hasOnClickListeners());
	}

	@Test
	public void handleApplicants() {
		Store.User me = parent("周芳");
		Store.User accepted = parent("吴刚");
		Store.User ignored = parent("郑爽");
		Store.Family f = family(me);
		// Applications are added directly in the store, so the owner sees two applicants as soon
		// as they log in.
		synchronized (store) {
			f.applications.add(accepted.id);
			f.applications.add(ignored.id);
		}
		Main main = AppHarness.login(me.login, AppHarness.PASSWORD);
		// The red dot marks pending applications on the main screen, the My tab, the family row
		// and the manage screen.
		assertEquals(View.VISIBLE, main.findViewById(R.id.dotiv).getVisibility());
		My my = myTab(main);
		assertEquals(View.VISIBLE, my.findViewById(R.id.dotiv).getVisibility());
		MyFamily family = openFamily(my);
		assertTrue(until(() -> texts(family).contains("管理"), WAIT_MS));
		assertEquals(View.VISIBLE, row(family, 0).findViewById(R.id.dotiv).getVisibility());

		row(family, 0).findViewById(R.id.layout_operate).performClick();
		FamilyManage manage = open(nextStarted(FamilyManage.class.getName()), FamilyManage.class);
		assertEquals(View.VISIBLE, manage.findViewById(R.id.dotiv).getVisibility());
		manage.findViewById(R.id.newmember).performClick();
		Intent newIntent = nextStarted(NewFamilyMember.class.getName());
		NewFamilyMember applicants = open(newIntent, NewFamilyMember.class);
		assertTrue(until(() -> texts(applicants).containsAll(List.of("吴刚", "郑爽")), WAIT_MS));

		ListView list = (ListView) applicants.findViewById(R.id.newfamilymanager_list);
		// Row 0 is the first applicant; its button accepts that applicant.
		list.getChildAt(0).findViewById(R.id.changemanager).performClick();
		assertTrue(until(() -> f.members.contains(accepted.id), WAIT_MS));
		// Accepting sends a push to the accepted user, which is matched by a fragment of its body.
		assertTrue(until(() -> pushed(accepted, "\"Title\":\"5\""), WAIT_MS));
		// One application is still pending, so the dot stays visible.
		assertEquals(View.VISIBLE, my.findViewById(R.id.dotiv).getVisibility());

		// The second row is a SlideView, and swiping it left reveals its holder button.
		SlideView slide = (SlideView) list.getChildAt(1);
		swipeLeft(list, slide);
		View holder = slide.findViewById(R.id.holder);
		assertTrue(holder.getWidth() > 0);
		// The row is fully open when its scroll equals the holder's width.
		assertEquals(holder.getWidth(), slide.getScrollX());
		// The holder drops the application without adding the applicant as a member.
		holder.performClick();
		assertTrue(until(() -> list.getAdapter().getCount() == 1, WAIT_MS));
		assertTrue(f.applications.isEmpty());
		assertFalse(f.members.contains(ignored.id));
		// With no applications left, the dots go out on both the My tab and the main screen.
		assertEquals(View.GONE, my.findViewById(R.id.dotiv).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.dotiv).getVisibility());

		back(applicants);
		// After returning from the applicants screen, the manage screen finishes itself.
		giveBack(manage, newIntent, applicants);
		assertTrue(manage.isFinishing());
		// Two photos are shown: the owner and the accepted applicant.
		assertTrue(until(() -> grid(family, 0) == 2, WAIT_MS));
		assertEquals(View.GONE, row(family, 0).findViewById(R.id.dotiv).getVisibility());
	}

	@Test
	public void familyMembers() {
		Store.User me = parent("冯丽");
		Store.User deleted = parent("陈晨");
		Store.User next = parent("褚卫");
		// The owner is counted as a member, so the row shows three photos.
		Store.Family f = family(me, deleted, next);
		MyFamily family = myFamily(me);
		assertTrue(until(() -> grid(family, 0) == 3, WAIT_MS));

		row(family, 0).findViewById(R.id.layout_members).performClick();
		Intent membersIntent = nextStarted(FamilyMember.class.getName());
		FamilyMember members = open(membersIntent, FamilyMember.class);
		assertTrue(texts(members).containsAll(List.of("冯丽", "管理员", "陈晨", "褚卫")));
		((ListView) members.findViewById(R.id.familymember_list)).performItemClick(null, 1, 1);
		Intent infoIntent = nextStarted(MemberInfo.class.getName());
		MemberInfo info = open(infoIntent, MemberInfo.class);
		assertEquals("陈晨", text(info, R.id.apply_name));
		info.findViewById(R.id.btndelete).performClick();
		// Deleting a member closes the info screen once the server has replied.
		assertTrue(until(info::isFinishing, WAIT_MS));
		assertFalse(f.members.contains(deleted.id));
		giveBack(members, infoIntent, info);
		assertFalse(texts(members).contains("陈晨"));
		back(members);
		giveBack(family, membersIntent, members);
		assertTrue(until(() -> grid(family, 0) == 2, WAIT_MS));

		row(family, 0).findViewById(R.id.layout_operate).performClick();
		FamilyManage manage = open(nextStarted(FamilyManage.class.getName()), FamilyManage.class);
		manage.findViewById(R.id.change_manager).performClick();
		Intent changeIntent = nextStarted(ChangeFamilyManager.class.getName());
		ChangeFamilyManager change = open(changeIntent, ChangeFamilyManager.class);
		ListView list = (ListView) change.findViewById(R.id.changefamilymanager_list);
		// The result is unused; the call runs before getChildAt reads the rows, as row does.
		texts(change);
		// The owner's own row has no button for handing over ownership.
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.changemanager).getVisibility());
		// After the deletion only two members remain, so row 1 is the member who becomes the new
		// owner.
		list.getChildAt(1).findViewById(R.id.changemanager).performClick();
		assertTrue(until(change::isFinishing, WAIT_MS));
		assertEquals(next.id, f.owner);
		giveBack(manage, changeIntent, change);
		assertTrue(until(() -> texts(family).containsAll(List.of("褚卫", "退出")), WAIT_MS));
		// HasFamily goes false once ownership has moved, even though the user is still a member.
		assertFalse(app().FULR.UserInfo.HasFamily);

		// As a plain member, the operate button now asks for confirmation to quit.
		row(family, 0).findViewById(R.id.layout_operate).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定退出褚卫的家庭吗?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(until(() -> !f.members.contains(me.id) && gone(family, R.id.addfamilyiv), WAIT_MS));
		assertTrue(texts(family).contains("你还没有家庭"));
	}

	@Test
	public void dissolveFamily() {
		Store.User me = parent("卫东");
		Store.Family f = family(me, parent("蒋琴"));
		MyFamily family = myFamily(me);
		assertTrue(until(() -> texts(family).contains("管理"), WAIT_MS));
		row(family, 0).findViewById(R.id.layout_operate).performClick();
		FamilyManage manage = open(nextStarted(FamilyManage.class.getName()), FamilyManage.class);

		manage.findViewById(R.id.dissolvefamily).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要解散家庭吗?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming starts a new MyFamily screen and finishes the manage screen.
		MyFamily after = open(nextStarted(MyFamily.class.getName()), MyFamily.class);
		assertTrue(manage.isFinishing());
		assertNull(store.families.get(f.id));
		assertTrue(until(() -> gone(after, R.id.addfamilyiv), WAIT_MS));
		assertFalse(app().FULR.UserInfo.HasFamily);
	}

	@Test
	public void childrenCourses() {
		// Logs in as the default account, which is the seed parent with three course rows.
		Main main = AppHarness.login();
		myTab(main).findViewById(R.id.course).performClick();
		ChildrenCourse courses = open(nextStarted(ChildrenCourse.class.getName()), ChildrenCourse.class);
		ListView list = (ListView) courses.findViewById(R.id.clildcourse_list);
		assertTrue(until(() -> list.getAdapter().getCount() == 3, WAIT_MS));
		// courseRow joins the visible texts of each row. The second row shows no child name, so
		// its hidden title is skipped. The last word is the comment button: "评论" before any
		// comment, "写评论…" when a comment exists, and "查看评价" after the follow-up.
		assertEquals(List.of("张小明 数学思维周六班 评论", "钢琴启蒙周日班 评论", "张小红 英语口语周三班 写评论…"),
				List.of(courseRow(list, 0), courseRow(list, 1), courseRow(list, 2)));

		list.performItemClick(null, 0, 0);
		Attendance attendance = open(nextStarted(Attendance.class.getName()), Attendance.class);
		// The arrived, leave, remaining and total counts come from the seed data for this child's
		// class.
		assertEquals(List.of("4", "1", "19", "24"), List.of(text(attendance, R.id.child_arrivedays),
				text(attendance, R.id.child_leavedays), text(attendance, R.id.child_remaincourse), text(attendance, R.id.child_totalcourse)));
		ListView lessons = (ListView) attendance.findViewById(R.id.attendance_list);
		assertTrue(until(() -> lessons.getAdapter().getCount() == 12, WAIT_MS));
		List<String> statuses = new ArrayList<>();
		for (int i = 0; i < 12; i++) {
			// getView with a null convertView builds each row, so rows scrolled off screen can be
			// read too.
			statuses.add(((TextView) lessons.getAdapter().getView(i, null, lessons).findViewById(R.id.attendance_status)).getText().toString());
		}
		assertEquals(List.of("出勤", "出勤", "迟到", "出勤", "请假", "出勤"), statuses.subList(0, 6));
		assertEquals("未开始", statuses.get(statuses.size() - 1));

		Intent takeIntent = commentButton(list, 0);
		TakeComment take = open(takeIntent, TakeComment.class);
		((SeekBar) take.findViewById(R.id.seekbar_course)).setProgress(45);
		// The seek bar is shown divided by ten, so progress 45 reads as "4.5" and is stored as
		// star 4.5.
		assertEquals("4.5", text(take, R.id.point));
		((EditText) take.findViewById(R.id.comment)).setText("老师讲得清楚");
		clickText(take, "提交");
		assertTrue(toasted("成功评价"));
		later(1);
		giveBack(courses, takeIntent, take);
		// With a first comment in place, the button switches to the follow-up label.
		assertTrue(until(() -> courseRow(list, 0).endsWith("写评论…"), WAIT_MS));
		Store.Comment mine = comment(1, 1, 1);
		assertEquals(List.of("老师讲得清楚", "4.5"), List.of(mine.content, String.valueOf(mine.star)));

		Intent threadIntent = commentButton(list, 0);
		ClassComment thread = open(threadIntent, ClassComment.class);
		assertTrue(texts(thread).containsAll(List.of("张丽", "4.5", "老师讲得清楚", "班级:数学思维周六班")));
		((EditText) thread.findViewById(R.id.commentreplaytv)).setText("孩子进步很大");
		thread.findViewById(R.id.save).performClick();
		assertTrue(toasted("成功追加评价"));
		later(1);
		giveBack(courses, threadIntent, thread);
		assertEquals("孩子进步很大", mine.content2);
		assertTrue(until(() -> courseRow(list, 0).endsWith("查看评价"), WAIT_MS));
		ClassComment done = open(commentButton(list, 0), ClassComment.class);
		assertTrue(texts(done).contains("孩子进步很大"));
		// Once the follow-up exists, the submit area is hidden.
		assertEquals(View.GONE, done.findViewById(R.id.commentsubmit).getVisibility());
	}

	// ------------------------------------------------------------------ rules

	/** Only the owner manages: a member gets "quit", no delete; a stale owner's dissolve is refused. */
	@Test
	public void ownerOnlyActions() {
		Store.User owner = parent("韩梅");
		Store.User me = parent("杨光");
		Store.Family f = family(owner, me, parent("朱红"));
		MyFamily family = myFamily(me);
		assertTrue(until(() -> texts(family).containsAll(List.of("韩梅", "退出")), WAIT_MS));
		assertFalse(texts(family).contains("管理"));

		row(family, 0).findViewById(R.id.layout_members).performClick();
		FamilyMember members = open(nextStarted(FamilyMember.class.getName()), FamilyMember.class);
		ListView list = (ListView) members.findViewById(R.id.familymember_list);
		// Position 2 is the third member, a non-owner, and a member cannot delete that person.
		list.performItemClick(null, 2, 2);
		MemberInfo other = open(nextStarted(MemberInfo.class.getName()), MemberInfo.class);
		assertEquals("朱红", text(other, R.id.apply_name));
		assertEquals(View.GONE, other.findViewById(R.id.btndelete).getVisibility());
		// Position 0 is the owner, who is shown as family admin, also without a delete button.
		list.performItemClick(null, 0, 0);
		MemberInfo boss = open(nextStarted(MemberInfo.class.getName()), MemberInfo.class);
		assertEquals("家庭管理员", text(boss, R.id.apply_manage));
		assertEquals(View.GONE, boss.findViewById(R.id.btndelete).getVisibility());
		// Closes the member's session before logging in as the owner.
		AppHarness.close();

		MyFamily owned = myFamily(owner);
		assertTrue(until(() -> texts(owned).contains("管理"), WAIT_MS));
		row(owned, 0).findViewById(R.id.layout_operate).performClick();
		FamilyManage manage = open(nextStarted(FamilyManage.class.getName()), FamilyManage.class);
		// The owner changes in the store after the manage screen has opened, so the app's view of
		// who owns the family is out of date.
		synchronized (store) {
			f.owner = me.id;   // handed over from the owner's other phone meanwhile
		}
		manage.findViewById(R.id.dissolvefamily).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(toasted("只有家庭管理员可以解散家庭"));
		// A refused dissolve leaves the manage screen open and the family still in the store.
		assertFalse(manage.isFinishing());
		assertNotNull(store.families.get(f.id));
	}

	/** Member → "joined", pending → "waiting" (no button), none → apply; an application already made is refused. */
	@Test
	public void applicationStates() {
		Store.User me = parent("秦岚");
		Store.Family joined = family(parent("尤勇"), me);
		Store.Family pending = family(parent("许诺"));
		Store.Family other = family(parent("何平"));
		synchronized (store) {
			pending.applications.add(me.id);
		}
		MyFamily family = myFamily(me);
		assertTrue(until(() -> texts(family).contains("尤勇"), WAIT_MS));
		// A user who already has a family reaches the apply screen through the icon rather than
		// the empty-state button.
		family.findViewById(R.id.addfamilyiv).performClick();
		ApplyFamily apply = open(nextStarted(ApplyFamily.class.getName()), ApplyFamily.class);
		// The list shows families with a pending application but not the family the user already
		// belongs to.
		assertTrue(until(() -> texts(apply).contains("许诺的家庭"), WAIT_MS));
		assertFalse(texts(apply).contains("尤勇的家庭"));

		search(apply, joined.code);
		ApplyFamilyDetail member = open(nextStarted(ApplyFamilyDetail.class.getName()), ApplyFamilyDetail.class);
		assertEquals("已加入", text(member, R.id.apply));
		assertFalse(member.findViewById(R.id.btnapply).hasOnClickListeners());
		search(apply, pending.code);
		ApplyFamilyDetail waiting = open(nextStarted(ApplyFamilyDetail.class.getName()), ApplyFamilyDetail.class);
		assertEquals("等待验证", text(waiting, R.id.apply));
		assertFalse(waiting.findViewById(R.id.btnapply).hasOnClickListeners());

		search(apply, other.code);
		ApplyFamilyDetail fresh = open(nextStarted(ApplyFamilyDetail.class.getName()), ApplyFamilyDetail.class);
		assertEquals("申请加入", text(fresh, R.id.apply));
		synchronized (store) {
			// The application is added in the store after the button was shown, so the server, not
			// the screen, refuses the tap.
			other.applications.add(me.id);   // applied from another phone meanwhile
		}
		fresh.findViewById(R.id.btnapply).performClick();
		assertTrue(toasted("您已提交过申请，请等待管理员审核"));
		later(2);
		// The refusal does not close the screen, even after the delay has passed.
		assertFalse(fresh.isFinishing());
	}

	/** One comment per child and class, then one follow-up: empty text is not sent, stale screens are refused. */
	@Test
	public void commentOnceThenAppend() {
		Main main = AppHarness.login();
		myTab(main).findViewById(R.id.course).performClick();
		ChildrenCourse courses = open(nextStarted(ChildrenCourse.class.getName()), ChildrenCourse.class);
		ListView list = (ListView) courses.findViewById(R.id.clildcourse_list);
		assertTrue(until(() -> list.getAdapter().getCount() == 3, WAIT_MS));
		Intent firstIntent = commentButton(list, 1);
		TakeComment first = open(firstIntent, TakeComment.class);
		// Both forms for the same row are opened before either one submits, so the second form is
		// out of date.
		TakeComment second = open(commentButton(list, 1), TakeComment.class);

		// Empty text is refused with a toast before anything is sent.
		clickText(first, "提交");
		assertTrue(toasted("请输入评论内容."));
		((SeekBar) first.findViewById(R.id.seekbar_course)).setProgress(30);
		((EditText) first.findViewById(R.id.comment)).setText("很好");
		clickText(first, "提交");
		assertTrue(toasted("成功评价"));
		((EditText) second.findViewById(R.id.comment)).setText("再评一次");
		clickText(second, "提交");
		// The server refuses a second comment for the same child and class.
		assertTrue(toasted("您已经评价过了"));
		later(1);
		assertFalse(second.isFinishing());
		Store.Comment mine = comment(1, 3, 1);
		assertEquals("很好", mine.content);

		giveBack(courses, firstIntent, first);
		assertTrue(until(() -> courseRow(list, 1).endsWith("写评论…"), WAIT_MS));
		ClassComment one = open(commentButton(list, 1), ClassComment.class);
		ClassComment two = open(commentButton(list, 1), ClassComment.class);
		((EditText) one.findViewById(R.id.commentreplaytv)).setText("   ");
		one.findViewById(R.id.save).performClick();
		// Gives any request that might have been sent time to land before checking.
		AppHarness.run(300);
		assertEquals("", mine.content2);
		((EditText) one.findViewById(R.id.commentreplaytv)).setText("补充一句");
		one.findViewById(R.id.save).performClick();
		assertTrue(toasted("成功追加评价"));
		((EditText) two.findViewById(R.id.commentreplaytv)).setText("再补充");
		two.findViewById(R.id.save).performClick();
		// Only one follow-up is allowed, so the second screen's submission is refused and the
		// first text stays.
		assertTrue(toasted("只能追加一次评价"));
		assertEquals("补充一句", mine.content2);
	}

	// ------------------------------------------------------------------ helpers

	/** A parent account made for this test (removed again with its family afterwards). */
	private Store.User parent(String name) {
		synchronized (store) {
			String login;
			do {
				// For example, serial 0 becomes 1 and gives login "13700000001"; the loop moves on
				// while a login is taken.
				login = String.format("1370000%04d", ++serial);
			} while (store.userByLogin(login) != null);
			Store.User u = store.addUser(login, AppHarness.PASSWORD, 30);
			u.name = name;
			u.baseInfo = true;
			users.add(u.id);
			return u;
		}
	}

	/** A family the owner made earlier, with these members. */
	private Store.Family family(Store.User owner, Store.User... members) {
		synchronized (store) {
			Store.Family f = new Store.Family();
			f.id = store.newId("family");
			// The code starts at 300000 plus the id, so id 12 gives "300012". It is raised by one
			// until no family uses it, so every code stays unique.
			int code = 300000 + f.id;
			while (store.familyByCode(String.valueOf(code)) != null) {
				code++;
			}
			f.code = String.valueOf(code);
			f.owner = owner.id;
			f.city = 310100;
			// The owner is added as a member, which is why the member counts include the owner.
			f.members.add(owner.id);
			for (Store.User m : members) {
				f.members.add(m.id);
			}
			store.families.put(f.id, f);
			return f;
		}
	}

	/**
	 * Scans all comments under the lock for the matching user, class and child. It fails the test
	 * with a message when no comment matches.
	 */
	private Store.Comment comment(int user, int clazz, int child) {
		synchronized (store) {
			for (Store.Comment c : store.comments.values()) {
				if (c.user == user && c.clazz == clazz && c.child == child) {
					return c;
				}
			}
		}
		throw new AssertionError("no comment");
	}

	private boolean pushed(Store.User to, String part) {
		for (String p : pushes) {
			// The space after the jid matches the "jid body" format, so one jid cannot match as
			// the prefix of a longer one.
			if (p.startsWith(store.jid(to) + " ") && p.contains(part)) {
				return true;
			}
		}
		return false;
	}

	private static My myTab(Main main) {
		// Tab index 4 is the one that holds the My screen, which tab then returns.
		AppHarness.showTab(main, 4);
		return AppHarness.tab(main, My.class);
	}

	private static MyFamily openFamily(My my) {
		my.findViewById(R.id.family).performClick();
		return open(nextStarted(MyFamily.class.getName()), MyFamily.class);
	}

	/** Logs in and opens My → family. */
	private static MyFamily myFamily(Store.User user) {
		return openFamily(myTab(AppHarness.login(user.login, AppHarness.PASSWORD)));
	}

	private static void back(Activity activity) {
		// Only a key-down event is sent; step then runs the work it queued.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		step();
	}

	/** Lets the app's delayed steps (closing after a toast) run. */
	private static void later(int seconds) {
		// Advances the main looper's clock so that runnables posted with a delay of up to that
		// many seconds run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
		step();
	}

	private static boolean toasted(String text) {
		// Polls, because the toast appears only after the server's reply.
		return until(() -> text.equals(ShadowToast.getTextOfLatestToast()), WAIT_MS);
	}

	private static void search(ApplyFamily apply, String code) {
		EditText box = (EditText) apply.findViewById(R.id.searchfamily);
		box.setText(code);
		// Acts like pressing send on the keyboard, which starts the search for the typed code.
		box.onEditorAction(EditorInfo.IME_ACTION_SEND);
	}

	/** Drags the row to the left through the list, as a finger would. */
	private static void swipeLeft(ListView list, View row) {
		// Aims at the row's vertical middle and starts 20 px inside the list's right edge.
		float y = row.getTop() + row.getHeight() / 2f;
		float x = list.getWidth() - 20;
		long t = SystemClock.uptimeMillis();
		// Moves 60 px and then 200 px to the left, and lifts at the last position, so the row ends
		// fully open.
		float[] xs = { x, x - 60, x - 200, x - 200 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < xs.length; i++) {
			// Events are spaced 20 ms apart and share one down time, and they go through the list
			// so its touch handling sees the whole gesture.
			MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], xs[i], y, 0);
			list.dispatchTouchEvent(e);
			e.recycle();
		}
		step();
	}

	private static View row(MyFamily family, int position) {
		texts(family);
		// getChildAt indexes visible rows, which equals the adapter position only while the list
		// is scrolled to its top.
		return ((ListView) family.findViewById(R.id.my_family_list)).getChildAt(position);
	}

	/** Member photos shown in a family row. */
	private static int grid(MyFamily family, int position) {
		View row = row(family, position);
		// Returns -1 while the row is not laid out yet, so an until loop keeps polling instead of
		// failing on null.
		return row == null ? -1 : ((GridView) row.findViewById(R.id.gridview)).getAdapter().getCount();
	}

	private static String courseRow(ListView list, int position) {
		// Builds a fresh row view and joins the visible title, class and comment texts with single
		// spaces; hidden views are left out.
		View row = list.getAdapter().getView(position, null, list);
		StringBuilder sb = new StringBuilder();
		for (int id : new int[] { R.id.title, R.id.class_name, R.id.comment }) {
			TextView t = (TextView) row.findViewById(id);
			if (t.getVisibility() == View.VISIBLE) {
				sb.append(sb.length() > 0 ? " " : "").append(t.getText());
			}
		}
		return sb.toString();
	}

	/** Taps the comment button of a course row and returns the screen it starts. */
	private static Intent commentButton(ListView list, int position) {
		// Clicks the button on a freshly built row, whose click listener is set by the adapter.
		list.getAdapter().getView(position, null, list).findViewById(R.id.comment).performClick();
		Intent i;
		// Drains the started activities and skips anything else until it finds the comment or
		// thread screen, which it matches by class-name suffix.
		while ((i = shadowOf(app()).getNextStartedActivity()) != null) {
			if (i.getComponent() != null && (i.getComponent().getClassName().endsWith(".TakeComment")
					|| i.getComponent().getClassName().endsWith(".ClassComment"))) {
				return i;
			}
		}
		throw new AssertionError("comment button started nothing");
	}

	private static boolean gone(Activity a, int id) {
		// Expects the view to exist on the activity's current layout.
		return a.findViewById(id).getVisibility() == View.GONE;
	}
}
