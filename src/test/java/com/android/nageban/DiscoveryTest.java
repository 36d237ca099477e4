/*
 * Tests the discovery screens end to end under Robolectric: each test logs in through AppHarness,
 * drives the real activities with clicks and hand-built touch events, and then polls with
 * AppHarness.until until the list adapters, map overlays or server store reach the expected state.
 * The server answers from a Store that the tests also edit directly, always under the store's
 * lock, and every edit registers a matching Runnable in undo. tearDown closes the app and then
 * runs those Runnables newest first, so each test starts from the seed again. Helpers read adapter
 * rows, private view fields and map overlays through ReflectionHelpers rather than through the UI
 * text alone. pushesTo opens its own XMPP login to see what the server pushed to another account.
 */
package com.android.nageban;

import static com.android.nageban.AppHarness.WAIT_MS;
import static com.android.nageban.AppHarness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Point;
import android.os.SystemClock;
import android.slcore.entitys.BaseGsonEntity;
import android.slcore.listview.PullDownView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.nageban.enties.FindCourseMethodResultItem;
import com.android.nageban.enties.FindOrgArea2Item;
import com.android.nageban.enties.OrgAreaInfoPageMethodResult;
import com.android.nageban.enties.OrgEntity;
import com.android.nageban.enties.SearchRecordItem;
import com.android.nageban.enties.SelectItem;
import com.android.nageban.passparam.enties.MapMarkDataEntity;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import standin.server.StandInServer;
import standin.server.Store;

/**
 * Discovery: browse and filter organisations and courses, the map, keyword search, and
 * the organisation, course and teacher pages, against the stand-in servers and their seed
 * (areas 1 徐汇 and 2 静安 of org 启明, area 3 黄浦 of org 乐动; the phone's fix is near area 3).
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest {

	/**
	 * The area names exactly as the seed holds them; order-sensitive assertions compare lists of
	 * these.
	 */
	private static final String XUHUI = "启明教育徐汇校区", JINGAN = "启明教育静安校区", HUANGPU = "乐动艺术黄浦中心";

	/**
	 * The data the server answers from; a change made here shows up in the app's next request, so
	 * each one needs an undo entry.
	 */
	private final Store store = AppHarness.server().store();
	/**
	 * Undo actions run in reverse order of registration, so a later edit is reverted before the
	 * earlier edit it may build on.
	 */
	private final List<Runnable> undo = new ArrayList<>();

	@After
	public void tearDown() {
		// The app is closed first, so no screen is left issuing requests against the store while
		// it is being restored.
		AppHarness.close();
		// The same lock the tests take while seeding, so the restore is not seen half-done.
		synchronized (store) {
			// Newest first: for example, moreData saves the course's teacher list before adding
			// teachers, and it is restored only after those teachers are removed.
			for (int i = undo.size() - 1; i >= 0; i--) {
				undo.get(i).run();
			}
		}
	}

	// ------------------------------------------------------------ the discovery screens, one test each

	/** The org list is nearest first with the distance from the fix; the course tab lists courses. */
	@Test
	public void browseOrganisationsAndCourses() {
		Discovery discovery = discovery(AppHarness.login());
		// The list loads asynchronously, so the test waits for all three seeded areas before
		// checking their order.
		assertTrue(AppHarness.until(() -> areaNames(discovery).size() == 3, WAIT_MS));
		// Nearest first: the fix is near 黄浦, so it comes before 静安 and 徐汇.
		assertEquals(List.of(HUANGPU, JINGAN, XUHUI), areaNames(discovery));
		Store.Area near = store.areas.get(3);
		// The expected text is computed from the app's current fix and the area's coordinates with
		// Store's distance and formatting helpers, so no metre figure is hard-coded.
		String metres = Store.distanceText(Store.distance(AppHarness.app().CurrLatitude, AppHarness.app().CurrLongitude, near.lat, near.lng));
		// A fresh row drawn by the adapter carries the same bindings as the row on screen.
		View row = rowView(discovery, R.id.searchorgpdvlist, 0);
		assertEquals(metres, ((TextView) row.findViewById(R.id.Distance)).getText().toString());
		assertEquals("钢琴启蒙", ((TextView) row.findViewById(R.id.CourseName)).getText().toString());

		discovery.findViewById(R.id.courselstll).performClick();
		// The course tab loads its own list, so the test waits again, this time for all five
		// courses.
		assertTrue(AppHarness.until(() -> courseNames(discovery).size() == 5, WAIT_MS));
		assertEquals(List.of("钢琴启蒙", "少儿舞蹈", "少儿英语口语", "少儿数学思维", "趣味英语"), courseNames(discovery));
	}

	/** The map shows the area around the fix, a marker opens its popup row, locate me comes back. */
	@Test
	public void exploreOnTheMap() {
		Main main = AppHarness.login();
		// This button switches the discovery tab over to the map screen.
		discovery(main).findViewById(R.id.userswitchib).performClick();
		// Lets the tab switch run before the map screen is looked up.
		AppHarness.step();
		MapForMer mapScreen = AppHarness.tab(main, MapForMer.class);
		assertNotNull(mapScreen);
		// The map object is private to the screen, so it is read by reflection to inspect overlays
		// and projection.
		BaiduMap map = ReflectionHelpers.getField(mapScreen, "mBaiduMap");
		MapView view = (MapView) ((ViewGroup) mapScreen.findViewById(R.id.mersmapviewll)).getChildAt(0);
		// Only the area near the fix falls inside the first bounds, so only its marker is drawn.
		assertTrue(AppHarness.until(() -> markedAreas(map).equals(Set.of(HUANGPU)), WAIT_MS));

		// Projects the marker's position to screen pixels so the tap lands on it.
		Point p = map.getProjection().toScreenLocation(markers(map).get(0).getPosition());
		touch(view, p.x, p.y - 2, p.x, p.y - 2);
		ViewGroup popup = (ViewGroup) mapScreen.findViewById(R.id.popcontainerll);
		assertEquals(HUANGPU, ((TextView) popup.getChildAt(0).findViewById(R.id.orgnametv)).getText().toString());
		assertFalse(((TextView) popup.getChildAt(0).findViewById(R.id.distancetv)).getText().toString().isEmpty());
		// closed and opened again, the marker's call list still ends with one cancel
		touch(mapScreen.findViewById(R.id.mmerlstpanelrl), 1, 1, 1, 1);
		touch(view, p.x, p.y - 2, p.x, p.y - 2);
		// The call list is kept on the phone icon's tag; opening the popup a second time must not
		// add a second cancel entry.
		assertEquals(List.of("021-63000003", "13700000003", "取消"), popup.getChildAt(0).findViewById(R.id.orgteliv).getTag());
		// the centre's address, answered after the marker's list replaced it, is dropped
		mapScreen.findViewById(R.id.currcenterlliv).performClick();
		touch(view, p.x, p.y - 2, p.x, p.y - 2);
		// The late address answer must not overwrite the marker's row.
		assertEquals(HUANGPU, ((TextView) popup.getChildAt(0).findViewById(R.id.orgnametv)).getText().toString());
		popup.getChildAt(0).performClick();
		// started waits until the tapped row has opened the area page.
		OrgAreaDetail detail = AppHarness.started(OrgAreaDetail.class, WAIT_MS);
		assertTrue(AppHarness.until(() -> text(detail, R.id.orgname).equals(HUANGPU), WAIT_MS));

		// drag the map to 徐汇 (5 km away): only that area is in the new bounds
		Store.Area xuhui = store.areas.get(1);
		// The screen point at the centre of the map.
		Point c = map.getMapStatus().targetScreen;
		Point to = map.getProjection().toScreenLocation(new LatLng(xuhui.lat, xuhui.lng));
		// Dragging from the centre to the centre mirrored through the target point shifts the map
		// by centre minus target. For example, with the centre at (540, 960) and 徐汇 at (300,
		// 1200), the finger ends at (780, 720), the map shifts by (240, -240), and 徐汇 lands at the
		// centre.
		touch(view, c.x, c.y, 2 * c.x - to.x, 2 * c.y - to.y);
		assertTrue(AppHarness.until(() -> markedAreas(map).equals(Set.of(XUHUI)), WAIT_MS));

		mapScreen.findViewById(R.id.currlocationib).performClick();
		// Locate me recentres on the fix, and the next bounds again hold only 黄浦.
		assertTrue(AppHarness.until(() -> markedAreas(map).equals(Set.of(HUANGPU)), WAIT_MS));
		// The map centre must be back on the fix's latitude, not just near it.
		assertEquals(31.2304, map.getMapStatus().target.latitude, 1e-6);
	}

	/** A keyword finds organisations, a preset topic finds courses; the history is kept and cleared. */
	@Test
	public void searchByKeyword() {
		Discovery discovery = discovery(AppHarness.login());
		NGBSearch search = openSearch(discovery);
		((EditText) search.findViewById(R.id.searchedittext)).setText("钢琴");
		search.findViewById(R.id.search).performClick();
		SearchResultList orgs = AppHarness.started(SearchResultList.class, WAIT_MS);
		// Only one area matches the keyword, so the wait is for exactly one row.
		assertTrue(AppHarness.until(() -> areaNames(orgs).size() == 1, WAIT_MS));
		assertEquals(HUANGPU, areaNames(orgs).get(0));

		((Spinner) search.findViewById(R.id.spingorgcourse)).setSelection(1);
		// A preset topic button starts a course search without typing.
		search.findViewById(R.id.music).performClick();
		SearchResultList courses = AppHarness.started(SearchResultList.class, WAIT_MS);
		assertTrue(AppHarness.until(() -> courseNames(courses).size() == 1, WAIT_MS));
		assertEquals("钢琴启蒙", courseNames(courses).get(0));

		NGBSearch again = openSearch(discovery);
		// Both searches are kept in the history, the preset under its own label. The comparison
		// uses sets because the history's order is not what is under test.
		assertEquals(Set.of("音乐", "钢琴"), new HashSet<>(history(again)));
		// touching the box offers cancel, and the keyboard's search key searches
		EditText box = (EditText) again.findViewById(R.id.searchedittext);
		// A tap inside the box is what brings up the cancel link.
		touch(box, 5, 5, 5, 5);
		assertEquals(View.VISIBLE, again.findViewById(R.id.canceltv).getVisibility());
		box.setText("钢琴");
		// The keyboard's search action must search just as the button does.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		SearchResultList byKey = AppHarness.started(SearchResultList.class, WAIT_MS);
		assertTrue(AppHarness.until(() -> areaNames(byKey).equals(List.of(HUANGPU)), WAIT_MS));
		ListView lv = (ListView) again.findViewById(R.id.ngbsearchlstlv);
		// The clear-history link lives in the adapter's last row, so that row is drawn and its
		// link clicked.
		lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).findViewById(R.id.clearhistorytv).performClick();
		assertEquals(List.of(), history(again));
		// Reopening the search shows an empty history as well, so the clearing was kept and did
		// not only empty this screen.
		assertEquals(List.of(), history(openSearch(discovery)));
	}

	/** The organisation page and its sub pages: more teachers, courses, campuses, correction, share, location. */
	@Test
	public void organisationPage() {
		// The extra data goes in before login, so the very first loads already include it.
		moreData();
		Discovery discovery = discovery(AppHarness.login());
		assertTrue(AppHarness.until(() -> areaNames(discovery).contains(XUHUI), WAIT_MS));
		rowView(discovery, R.id.searchorgpdvlist, areaNames(discovery).indexOf(XUHUI)).findViewById(R.id.orgll).performClick();
		OrgAreaDetail org = AppHarness.started(OrgAreaDetail.class, WAIT_MS);
		assertTrue(AppHarness.until(() -> text(org, R.id.orgname).equals(XUHUI), WAIT_MS));
		// The page shows five of the area's six teachers; the full list below has all six.
		assertEquals(5, ((ViewGroup) org.findViewById(R.id.teachercontainer)).getChildCount());

		org.findViewById(R.id.rlmoreteacher).performClick();
		TeachersList teachers = AppHarness.started(TeachersList.class, WAIT_MS);
		ListView tl = (ListView) teachers.findViewById(R.id.teacherslistpdvlist);
		assertTrue(AppHarness.until(() -> tl.getAdapter().getCount() == 6, WAIT_MS));
		// With a null view, only the position reaches the list's click listener; row 0 is the
		// first teacher.
		tl.performItemClick(null, 0, 0);
		TeacherDetail teacher = AppHarness.started(TeacherDetail.class, WAIT_MS);
		assertTrue(AppHarness.until(() -> text(teacher, R.id.teachername).equals("李老师"), WAIT_MS));
		teacher.findViewById(R.id.moreteachercourse).performClick();
		CourseIntroduce taught = AppHarness.started(CourseIntroduce.class, WAIT_MS);
		ListView ml = (ListView) taught.findViewById(R.id.courseintroducepdvlist);
		// The adapter is set only after the data arrives, so the wait checks for null before
		// counting. The seven courses are the teacher's two seeded ones plus the five from
		// moreData.
		assertTrue(AppHarness.until(() -> ml.getAdapter() != null && ml.getAdapter().getCount() == 7, WAIT_MS));

		// The area page's own more-courses link opens the same list screen.
		org.findViewById(R.id.moreteachercourse).performClick();
		CourseIntroduce courses = AppHarness.started(CourseIntroduce.class, WAIT_MS);
		ListView cl = (ListView) courses.findViewById(R.id.courseintroducepdvlist);
		assertTrue(AppHarness.until(() -> cl.getAdapter() != null && cl.getAdapter().getCount() == 7, WAIT_MS));

		org.findViewById(R.id.moreotherorg).performClick();
		OtherOrgArea others = AppHarness.started(OtherOrgArea.class, WAIT_MS);
		ListView ol = (ListView) others.findViewById(R.id.otherorgareapdvlist);
		// Six other campuses: 静安 plus the five far-away ones from moreData.
		assertTrue(AppHarness.until(() -> ol.getAdapter() != null && ol.getAdapter().getCount() == 6, WAIT_MS));
		ol.performItemClick(null, 0, 0);
		OrgAreaDetail jingan = AppHarness.started(OrgAreaDetail.class, WAIT_MS);
		// The first row is 静安, the nearest of the six.
		assertTrue(AppHarness.until(() -> text(jingan, R.id.orgname).equals(JINGAN), WAIT_MS));

		org.findViewById(R.id.correction).performClick();
		PostFeedBack correction = AppHarness.started(PostFeedBack.class, WAIT_MS);
		((EditText) correction.findViewById(R.id.content)).setText("电话已经换了");
		// The feedback count is taken before saving, so the new report can be found by index
		// afterwards.
		int reports = store.feedbacks.size();
		correction.findViewById(R.id.save).performClick();
		assertTrue(AppHarness.until(correction::isFinishing, WAIT_MS));
		assertEquals("感谢您的提交.", ShadowToast.getTextOfLatestToast());
		Store.Feedback report = store.feedbacks.get(reports);
		// Removes exactly the report this test created.
		undo.add(() -> store.feedbacks.remove(report));
		// Area 1 is 徐汇, the page the correction was sent from.
		assertEquals(1, report.area);
		assertEquals("电话已经换了", report.content);

		org.findViewById(R.id.orgshare).performClick();
		// Sharing opens a dialog titled with the area's name.
		assertEquals(XUHUI, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

		org.findViewById(R.id.phone).performClick();
		// The phone link lists the area's number followed by a cancel entry.
		assertEquals(List.of("021-64000001", "取消"), List.of(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()));

		// The image opens the gallery screen, and the address opens the location screen.
		org.findViewById(R.id.fragmentorgimage).performClick();
		assertNotNull(AppHarness.started(GainShow.class, WAIT_MS));
		org.findViewById(R.id.address).performClick();
		assertNotNull(AppHarness.started(LocationView.class, WAIT_MS));
	}

	/** The course page with its teachers and comments, and their full lists. */
	@Test
	public void coursePage() {
		moreData();
		Discovery discovery = discovery(AppHarness.login());
		discovery.findViewById(R.id.courselstll).performClick();
		assertTrue(AppHarness.until(() -> courseNames(discovery).contains("少儿数学思维"), WAIT_MS));
		// The row is found by name rather than by position, so it does not depend on the list's
		// order.
		rowView(discovery, R.id.discoverypdvlist, courseNames(discovery).indexOf("少儿数学思维")).findViewById(R.id.courseDetail).performClick();
		CourseDetail course = AppHarness.started(CourseDetail.class, WAIT_MS);
		assertTrue(AppHarness.until(() -> text(course, R.id.coursename).equals("少儿数学思维"), WAIT_MS));
		assertEquals("启明教育", text(course, R.id.orgname));
		// The page shows three teachers and the full list below has four: the seeded teacher plus
		// the three that moreData adds to this course.
		assertEquals(3, ((ViewGroup) course.findViewById(R.id.teachercontainer)).getChildCount());
		// The first comment shown is the one moreData added.
		View comment = ((ViewGroup) course.findViewById(R.id.commentcontainer)).getChildAt(0);
		assertEquals("又学会了新的数独。", ((TextView) comment.findViewById(R.id.content)).getText().toString());

		course.findViewById(R.id.rlmoreteacher).performClick();
		TeachersList teachers = AppHarness.started(TeachersList.class, WAIT_MS);
		ListView tl = (ListView) teachers.findViewById(R.id.teacherslistpdvlist);
		assertTrue(AppHarness.until(() -> tl.getAdapter().getCount() == 4, WAIT_MS));

		course.findViewById(R.id.morecomment).performClick();
		CommentList comments = AppHarness.started(CommentList.class, WAIT_MS);
		// Two comments: the seeded one and the one moreData added.
		assertTrue(AppHarness.until(() -> rows(comments, R.id.commentlistpdvlist).size() == 2, WAIT_MS));
	}

	/** A teacher who is no friend gets a friend request (its push reaches the teacher); a friend opens the chat. */
	@Test
	public void teacherPage() throws Exception {
		// Registered before anything else, so the friendship is removed even if an assertion fails
		// midway.
		undo.add(() -> store.removeFriendship(1, 103));
		Discovery discovery = discovery(AppHarness.login());
		discovery.findViewById(R.id.courselstll).performClick();
		assertTrue(AppHarness.until(() -> courseNames(discovery).size() == 5, WAIT_MS));
		TeacherDetail zhou = teacherOf(rowView(discovery, R.id.discoverypdvlist, courseNames(discovery).indexOf("钢琴启蒙")));
		assertEquals("周老师", text(zhou, R.id.teachername));
		// This label marks a teacher who is not yet a contact.
		assertEquals("添加到通讯录", text(zhou, R.id.chatmailtv));
		zhou.findViewById(R.id.chatmail).performClick();
		// The request is sent in the background; the test waits for the store to record the
		// friendship.
		assertTrue(AppHarness.until(() -> store.friendship(1, 103) != null, WAIT_MS));
		assertEquals(1, store.sub(1, 103));
		// The success toast can arrive after the store changes, so it is polled for as well.
		assertTrue(AppHarness.until(() -> zhou.getString(R.string.addfriendMessage).equals(ShadowToast.getTextOfLatestToast()), WAIT_MS));
		// Logs in as the teacher's account to collect the push the request produced.
		List<String> pushes = pushesTo("13900000003");
		assertEquals(1, pushes.size());
		// The push body must name the requesting user; the assertion message shows the body if it
		// does not.
		assertTrue(pushes.get(0), pushes.get(0).contains("张丽"));

		TeacherDetail li = teacherOf(rowView(discovery, R.id.discoverypdvlist, courseNames(discovery).indexOf("少儿数学思维")));
		// This teacher is already a contact, so the button offers a message and opens the chat.
		assertEquals("发消息", text(li, R.id.chatmailtv));
		li.findViewById(R.id.chatmail).performClick();
		assertNotNull(AppHarness.started(ChatMain.class, WAIT_MS));
	}

	// ------------------------------------------------------------ the rules they rest on

	/** The org filter (distance, course type) is applied on confirm, saved for the next visit, and reset. */
	@Test
	public void organisationFilterIsAppliedSavedAndReset() {
		Discovery discovery = discovery(AppHarness.login());
		assertTrue(AppHarness.until(() -> areaNames(discovery).size() == 3, WAIT_MS));
		CMScreening screening = openScreening(discovery);
		// Within 3 km and teaching languages, only 静安 remains.
		pick(screening, R.id.distancelstlv, "3公里");
		pick(screening, R.id.courselstlv, "语言");
		screening.findViewById(R.id.confirmtv).performClick();
		assertTrue(AppHarness.until(() -> areaNames(discovery).equals(List.of(JINGAN)), WAIT_MS));

		CMScreening again = openScreening(discovery);
		// Reopening the filter shows the saved choices ticked.
		assertEquals(List.of("3公里"), checked(again, R.id.distancelstlv));
		assertEquals(List.of("语言"), checked(again, R.id.courselstlv));
		// Reset alone changes nothing until confirm applies it, which brings back all three areas.
		again.findViewById(R.id.resettingtv).performClick();
		again.findViewById(R.id.confirmtv).performClick();
		assertTrue(AppHarness.until(() -> areaNames(discovery).size() == 3, WAIT_MS));
	}

	/** The course filter's weekdays and time window (the wheels) select by the courses' classes. */
	@Test
	public void courseFilterWeekdaysAndTimeWindow() {
		Discovery discovery = discovery(AppHarness.login());
		discovery.findViewById(R.id.courselstll).performClick();
		assertTrue(AppHarness.until(() -> courseNames(discovery).size() == 5, WAIT_MS));
		CMScreening screening = openScreening(discovery);
		// Ticking Saturday changes the scope label, and the default window stays as it was.
		screening.findViewById(R.id.saturdaytv).performClick();
		assertEquals("周六 06:00-20:55", text(screening, R.id.screeningtimerscopetv));
		screening.findViewById(R.id.confirmtv).performClick();
		// Only one course has a Saturday class in the default window.
		assertTrue(AppHarness.until(() -> courseNames(discovery).equals(List.of("少儿数学思维")), WAIT_MS));

		// the Saturday class is at 09:00: a window from 10:00 leaves nothing
		CMScreening again = openScreening(discovery);
		// Each row of the hour wheel is one hour, so four rows up moves the start from 06 to 10.
		dragWheel(((ViewGroup) again.findViewById(R.id.starthoursll)).getChildAt(0), 4);
		assertEquals("周六 10:00-20:55", text(again, R.id.screeningtimerscopetv));
		again.findViewById(R.id.confirmtv).performClick();
		// The only Saturday class starts before the new window, so no course is left.
		assertTrue(AppHarness.until(() -> courseNames(discovery).isEmpty(), WAIT_MS));

		// unticking the only day leaves every day, still from 10:00
		CMScreening any = openScreening(discovery);
		// Unticking the only ticked day falls back to every day and keeps the 10:00 start.
		any.findViewById(R.id.saturdaytv).performClick();
		assertEquals("每天 10:00-20:55", text(any, R.id.screeningtimerscopetv));
		any.findViewById(R.id.confirmtv).performClick();
		// Two courses have a class inside 10:00–20:55 on some day; the comparison is a set because
		// their order is not under test.
		assertTrue(AppHarness.until(() -> new HashSet<>(courseNames(discovery)).equals(Set.of("少儿英语口语", "钢琴启蒙")), WAIT_MS));
	}

	/** The org list pages by ten, nearest first across pages, and stops when a page comes back empty. */
	@Test
	public void pagingKeepsDistanceOrder() {
		synchronized (store) {
			// Nine more areas placed further north, one step per area, make twelve in all: more
			// than one page of ten.
			for (int i = 1; i <= 9; i++) {
				addArea(2, "远郊校区" + i, 31.2304 + 0.01 * i, 121.60);
			}
		}
		Discovery discovery = discovery(AppHarness.login());
		assertTrue(AppHarness.until(() -> areaNames(discovery).size() == 10, WAIT_MS));
		PullDownView list = (PullDownView) discovery.findViewById(R.id.searchorgpdvlist);
		// The footer is a private field of the pull-down view, so it is read by reflection.
		View footer = footer(list);
		assertEquals(View.VISIBLE, footer.getVisibility());
		// The footer click loads the second page, which adds the last two areas.
		footer.performClick();
		assertTrue(AppHarness.until(() -> areaNames(discovery).size() == 12, WAIT_MS));
		List<Double> distances = new ArrayList<>();
		for (Object row : rows(discovery, R.id.searchorgpdvlist)) {
			// The raw distance each row carries, so the order can be checked across both pages.
			distances.add(((FindOrgArea2Item) row)._dis);
		}
		List<Double> sorted = new ArrayList<>(distances);
		Collections.sort(sorted);
		// Sorting a copy and comparing it to the original proves the rows are already in ascending
		// order.
		assertEquals(sorted, distances);
		assertEquals(List.of(HUANGPU, JINGAN, XUHUI), areaNames(discovery).subList(0, 3));

		// A third page comes back empty, which hides the footer, and the row count stays at
		// twelve.
		footer.performClick();
		assertTrue(AppHarness.until(() -> footer.getVisibility() == View.GONE, WAIT_MS));
		assertEquals(12, areaNames(discovery).size());

		// back at the top, pull to refresh starts again from the first page
		list.getListView().setSelection(0);
		AppHarness.step();
		// Three header heights plus 100 px, so the pull passes the header's refresh threshold
		// whatever the header's measured height.
		int pull = 3 * ReflectionHelpers.<Integer>getField(list, "headerHeight") + 100;
		long t = SystemClock.uptimeMillis();
		// Down, a short move, then a long move and up, with the event times spaced as a real
		// finger would space them.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 60, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, 60 + pull, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 50, 60 + pull, 0));
		// The refresh replaces the list with the first page only, so the count falls back to ten.
		assertTrue(AppHarness.until(() -> areaNames(discovery).size() == 10, WAIT_MS));
	}

	/** Follow and unfollow on the organisation page: the server, the icon and the followed list (Mail's OrgList) agree. */
	@Test
	public void followToggle() {
		// Puts back user 1's follow of area 1, in case the test ends while the area is unfollowed.
		undo.add(() -> store.follows.computeIfAbsent(1, k -> new java.util.LinkedHashSet<>()).add(1));
		Main main = AppHarness.login();
		// The app keeps followed organisations by this code, not by the area id.
		String code = store.areaJid(store.areas.get(1));
		// The seed already has 徐汇 followed, so the first click unfollows it.
		assertTrue(followed().contains(code));
		OrgAreaDetail org = openArea(discovery(main), XUHUI);
		org.findViewById(R.id.orgattention).performClick();
		// The server drops the follow first; the app's own followed list catches up after that, so
		// each is awaited in turn.
		assertTrue(AppHarness.until(() -> !store.follows.get(1).contains(1), WAIT_MS));
		assertTrue(AppHarness.until(() -> !followed().contains(code), WAIT_MS));
		// Mail's list has no other followed organisation, so its count goes from 0 back to 1.
		assertEquals(0, orgListCount(main));

		org.findViewById(R.id.orgattention).performClick();
		assertTrue(AppHarness.until(() -> store.follows.get(1).contains(1), WAIT_MS));
		assertTrue(AppHarness.until(() -> followed().contains(code), WAIT_MS));
		assertEquals(1, orgListCount(main));

		OrgAreaDetail reopened = openArea(discovery(main), XUHUI);
		// A fresh page must load the followed state from the server, read here from the page's
		// private entity.
		assertTrue(ReflectionHelpers.<OrgAreaInfoPageMethodResult>getField(reopened, "orgEntity").HasAttention);
	}

	// ------------------------------------------------------------ helpers

	private static Discovery discovery(Main main) {
		// Tab 0 is the discovery screen.
		AppHarness.showTab(main, 0);
		Discovery d = AppHarness.tab(main, Discovery.class);
		assertNotNull(d);
		return d;
	}

	/** The data rows of a PullDownView list (not its footer). */
	private static List<Object> rows(Activity a, int pullDownId) {
		// Reads the list inside the pull-down view; before the first load its adapter may still be
		// null, which gives an empty result.
		ListAdapter ad = ((PullDownView) a.findViewById(pullDownId)).getListView().getAdapter();
		List<Object> out = new ArrayList<>();
		for (int i = 0; ad != null && i < ad.getCount(); i++) {
			// Null items (the footer rows) are skipped, so only data rows are returned.
			if (ad.getItem(i) != null) {
				out.add(ad.getItem(i));
			}
		}
		return out;
	}

	/** Row i of a PullDownView list as its adapter draws it (with the row's click handlers). */
	private static View rowView(Activity a, int pullDownId, int i) {
		ListView lv = ((PullDownView) a.findViewById(pullDownId)).getListView();
		// A null convertView makes the adapter inflate a new row with its click handlers bound.
		return lv.getAdapter().getView(i, null, lv);
	}

	private static View footer(PullDownView list) {
		return ReflectionHelpers.getField(list, "footerView");
	}

	private static List<String> areaNames(Activity a) {
		List<String> out = new ArrayList<>();
		for (Object o : rows(a, R.id.searchorgpdvlist)) {
			out.add(((FindOrgArea2Item) o).AreaName);
		}
		return out;
	}

	private static List<String> courseNames(Activity a) {
		List<String> out = new ArrayList<>();
		for (Object o : rows(a, R.id.discoverypdvlist)) {
			out.add(((FindCourseMethodResultItem) o).CourseName);
		}
		return out;
	}

	private static OrgAreaDetail openArea(Discovery discovery, String name) {
		assertTrue(AppHarness.until(() -> areaNames(discovery).contains(name), WAIT_MS));
		rowView(discovery, R.id.searchorgpdvlist, areaNames(discovery).indexOf(name)).findViewById(R.id.orgll).performClick();
		OrgAreaDetail org = AppHarness.started(OrgAreaDetail.class, WAIT_MS);
		// Waits until the page has loaded this area, not just until the screen has opened.
		assertTrue(AppHarness.until(() -> text(org, R.id.orgname).equals(name), WAIT_MS));
		return org;
	}

	/** Opens a course row's page, then its first teacher's page. */
	private static TeacherDetail teacherOf(View courseRow) {
		courseRow.findViewById(R.id.courseDetail).performClick();
		CourseDetail course = AppHarness.started(CourseDetail.class, WAIT_MS);
		ViewGroup teachers = (ViewGroup) course.findViewById(R.id.teachercontainer);
		// The teacher rows arrive after the course page opens, so the wait is for at least one
		// row.
		assertTrue(AppHarness.until(() -> teachers.getChildCount() > 0, WAIT_MS));
		teachers.getChildAt(0).findViewById(R.id.photo).performClick();
		TeacherDetail teacher = AppHarness.started(TeacherDetail.class, WAIT_MS);
		// A non-empty name shows that the teacher's data has loaded.
		assertTrue(AppHarness.until(() -> !text(teacher, R.id.teachername).isEmpty(), WAIT_MS));
		return teacher;
	}

	private static NGBSearch openSearch(Discovery discovery) {
		discovery.findViewById(R.id.searchedittext).performClick();
		NGBSearch search = AppHarness.started(NGBSearch.class, WAIT_MS);
		assertNotNull(search);
		return search;
	}

	private static List<String> history(NGBSearch search) {
		ListView lv = (ListView) search.findViewById(R.id.ngbsearchlstlv);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Only saved-search rows count; the other rows, such as the one holding the
			// clear-history link, are skipped.
			if (lv.getAdapter().getItem(i) instanceof SearchRecordItem) {
				out.add(((SearchRecordItem) lv.getAdapter().getItem(i)).searchkey);
			}
		}
		return out;
	}

	private static CMScreening openScreening(Discovery discovery) {
		discovery.findViewById(R.id.screening).performClick();
		CMScreening screening = AppHarness.started(CMScreening.class, WAIT_MS);
		assertNotNull(screening);
		return screening;
	}

	/** Taps the row with this label in one of CMScreening's lists. */
	private static void pick(CMScreening screening, int listId, String label) {
		ListView lv = (ListView) screening.findViewById(listId);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (label.equals(((SelectItem) lv.getAdapter().getItem(i)).Name)) {
				// Passes a freshly drawn row and the adapter's id, as a real tap on that row
				// would.
				lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, lv.getAdapter().getItemId(i));
				return;
			}
		}
		// Fails the test when no row has this label, instead of leaving the selection unchanged.
		throw new AssertionError("no row " + label);
	}

	private static List<String> checked(CMScreening screening, int listId) {
		ListView lv = (ListView) screening.findViewById(listId);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			SelectItem item = (SelectItem) lv.getAdapter().getItem(i);
			// The ticked state comes from the row items themselves, not from the views.
			if (item.isChk) {
				out.add(item.Name);
			}
		}
		return out;
	}

	/** Drags a WheelView up by this many rows, as a finger would. */
	private static void dragWheel(View wheel, int rows) {
		// The wheel's row height is private; the drag length is rows times that height. For
		// example, 4 rows at 50 px move the finger from y 400 to y 200.
		int h = ReflectionHelpers.getField(wheel, "itemHeight");
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 400, 0));
		// The move is spread over a full second, so the wheel should settle by drag distance
		// rather than fling on.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 10, 400 - rows * h, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 10, 400 - rows * h, 0));
		AppHarness.step();
	}

	/** A finger down at one point and up at another (the same point: a tap). */
	private static void touch(View v, float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		// Equal points make a tap: down and up only, with no move.
		if (x0 != x1 || y0 != y1) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x1, y1, 0));
		}
		// The up event is 200 ms after down, longer than the move, so the events stay in time
		// order.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x1, y1, 0));
		AppHarness.step();
	}

	private static List<Marker> markers(BaiduMap map) {
		List<Marker> out = new ArrayList<>();
		// Markers sit among other overlays in the map's private list, so only Marker instances are
		// kept.
		for (Object o : ReflectionHelpers.<List<?>>getField(map, "overlays")) {
			if (o instanceof Marker) {
				out.add((Marker) o);
			}
		}
		return out;
	}

	/** The areas the map's markers stand for (a marker may be drawn twice when two answers cross). */
	private static Set<String> markedAreas(BaiduMap map) {
		Set<String> out = new HashSet<>();
		for (Marker m : markers(map)) {
			// Each marker carries its areas as JSON under MarkData; one marker can stand for more
			// than one area.
			MapMarkDataEntity data = BaseGsonEntity.FromJson(m.getExtraInfo().getString("MarkData"), MapMarkDataEntity.class);
			for (int i = 0; i < data.FAMItemList.size(); i++) {
				// Collecting into a set absorbs a marker that was drawn twice.
				out.add(data.FAMItemList.get(i).AreaName);
			}
		}
		return out;
	}

	/** JIDs of the organisations the app holds as followed. */
	private static List<String> followed() {
		List<String> out = new ArrayList<>();
		// The app's in-memory list of followed organisations for the signed-in user.
		for (OrgEntity o : AppHarness.app().FULR.Orgs) {
			out.add(o.JID);
		}
		return out;
	}

	/** Rows of Mail's followed-organisation list (OrgList). */
	private static int orgListCount(Main main) {
		// Tab 3 is the Mail screen, whose link opens the followed-organisation list.
		AppHarness.showTab(main, 3);
		AppHarness.tab(main, Mail.class).findViewById(R.id.orginmailll).performClick();
		OrgList list = AppHarness.started(OrgList.class, WAIT_MS);
		return ((AdapterView<?>) list.findViewById(R.id.orglstlv)).getAdapter().getCount();
	}

	/** Logs in as this account over XMPP and returns the bodies of the pushes waiting for it. */
	private static List<String> pushesTo(String login) throws Exception {
		ConnectionConfiguration cfg = new ConnectionConfiguration(StandInServer.HOST, StandInServer.XMPP_PORT, StandInServer.CHAT_DOMAIN);
		// The connection requires a secured session.
		cfg.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
		XMPPTCPConnection conn = new XMPPTCPConnection(cfg);
		List<String> bodies = Collections.synchronizedList(new ArrayList<>());
		// The listener is added before connecting, so pushes delivered right at login are not
		// missed; only messages from the push sender are kept.
		conn.addPacketListener(p -> {
			if (p.getFrom() != null && p.getFrom().startsWith(StandInServer.PUSH_JID)) {
				bodies.add(((Message) p).getBody());
			}
		}, new PacketTypeFilter(Message.class));
		try {
			conn.connect();
			conn.login(login, "123456", "test");
			// Waits up to five seconds for the first push, then 300 ms more for any that follow
			// it.
			long end = System.currentTimeMillis() + 5000;
			while (bodies.isEmpty() && System.currentTimeMillis() < end) {
				Thread.sleep(50);
			}
			Thread.sleep(300);
		} finally {
			// Disconnects in all cases, so a failed login does not leave a connection open.
			conn.disconnect();
		}
		// Copies the list so the caller gets a fixed snapshot, not the list the listener still
		// writes to.
		return new ArrayList<>(bodies);
	}

	private Store.Area addArea(int org, String name, double lat, double lng) {
		Store.Area a = new Store.Area();
		// Ids start at 900 plus the current area count: with three seeded areas, the first added
		// area gets 903 and the next 904. Removing them newest first keeps the next run's ids the
		// same.
		a.id = 900 + store.areas.size();
		a.org = org;
		a.name = name;
		a.code = "area" + a.id;
		a.address = name + "路1号";
		a.lat = lat;
		a.lng = lng;
		// Every added area gets this same course type.
		a.courseType = 161;
		store.areas.put(a.id, a);
		// Removes the area by id when the test ends.
		undo.add(() -> store.areas.remove(a.id));
		return a;
	}

	/**
	 * Enough to show every "more" link of 徐汇 (area 1) and its course 少儿数学思维 (course 1): five more
	 * teachers there (three also teach course 1), five more courses there by 李老师, five more campuses
	 * of 启明 far away, and a second comment on course 1.
	 */
	private void moreData() {
		synchronized (store) {
			Store.Course math = store.courses.get(1);
			// Keeps the original teacher ids so the course's list can be put back exactly.
			List<Integer> mathTeachers = new ArrayList<>(math.teachers);
			undo.add(() -> math.teachers = mathTeachers);
			// Works on a new list, so the teachers added below do not change the list object saved
			// for undo.
			math.teachers = new ArrayList<>(math.teachers);
			for (int i = 0; i < 5; i++) {
				Store.Teacher t = new Store.Teacher();
				// Ids 900–904, all for the same user and all at area 1.
				t.id = 900 + i;
				t.user = 102;
				t.area = 1;
				store.teachers.put(t.id, t);
				undo.add(() -> store.teachers.remove(t.id));
				// Only the first three of the five new teachers also teach the course.
				if (i < 3) {
					math.teachers.add(t.id);
				}
				Store.Course c = new Store.Course();
				c.id = 900 + i;
				c.area = 1;
				c.name = "思维拓展" + (i + 1);
				c.type = 111;
				// Teacher 1 teaches each new course, which gives that teacher five more courses.
				c.teachers.add(1);
				store.courses.put(c.id, c);
				undo.add(() -> store.courses.remove(c.id));
				// Each new campus lies far from the fix, so it sorts after the seeded areas.
				addArea(1, "启明教育分校" + (i + 1), 30.0 + 0.01 * i, 120.0);
			}
			Store.Comment c = new Store.Comment();
			// The store hands out the id, so it cannot clash with an existing comment.
			c.id = store.newId("comment");
			c.user = 1;
			c.child = 1;
			c.clazz = 1;
			c.content = "又学会了新的数独。";
			c.star = 5;
			c.time = "2026-12-10 20:00:00";
			store.comments.put(c.id, c);
			undo.add(() -> store.comments.remove(c.id));
		}
	}
}
