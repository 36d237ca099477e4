/*
 * Drives the growth-record screens end to end under Robolectric. Most tests put records or lessons
 * straight into the harness server's Store, log in, and open the Growup tab. They then tap views
 * and check what the month calendar, the record cards and the sub-screens show, and what the Store
 * holds afterward. The helpers below locate views by id and by text, and read or change the shared
 * Store while holding its monitor. MediaHost answers the "media" authority, so the album and
 * camera flows see the image files it lists. The Store and the static MediaHost.images list
 * outlive a single test, so texts carry a nanoTime suffix and some tests remove what they added in
 * finally blocks.
 */
package com.android.nageban;

import static com.android.nageban.AppHarness.find;
import static com.android.nageban.AppHarness.giveBack;
import static com.android.nageban.AppHarness.pickItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.slcore.msgbox.BaseMenuBox;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.nageban.views.ReviewImage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;

import standin.server.Store;

/** Growth records: the growth calendar, adding a record with photos, praise, comment, delete. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GrowthTest {

	@After
	public void tearDown() {
		// Runs after every test, including failed ones, so the next test starts from a fresh
		// harness.
		AppHarness.close();
		// Emptying the list also makes the next MediaHost.add register the provider again, because
		// add registers only while the list is empty.
		MediaHost.images.clear();
	}

	@Test
	public void browseTheCalendarAndTheDaysRecords() {
		// The nanoTime suffix keeps these texts unique in the Store that all tests share, so
		// card() and stored() match only this test's records.
		String own = "学会骑车了 " + System.nanoTime(), friends = "李老师的课堂 " + System.nanoTime();
		// Two photo paths give the own card a photo row of two, which is why tapping its second
		// photo later titles the viewer "2 of 2".
		record(1, own, false, LocalDate.now(), 0, "img/child1.png", "img/child2.png");
		record(101, friends, true, LocalDate.now(), 0);
		// contentType 1 makes record() set a title and a contentUrl, so this card shows a link box
		// titled with the content; link() finds it by that title.
		record(101, "育儿文章", true, LocalDate.now(), 1);
		Main main = AppHarness.login();
		Growup growup = growup(main);
		// Records load asynchronously after the tab opens, so both cards are polled for rather
		// than read once.
		assertTrue(AppHarness.until(() -> card(growup, own) != null && card(growup, friends) != null, AppHarness.WAIT_MS));
		TextView month = (TextView) growup.findViewById(R.id.currcalendartv);
		assertEquals(LocalDate.now().getYear() + "年" + LocalDate.now().getMonthValue() + "月", month.getText().toString());
		// The day mark is visible on today's cell because all three records above are dated today.
		assertEquals(View.VISIBLE, cell(growup, LocalDate.now().getDayOfMonth()).findViewById(R.id.calendarmarkiv).getVisibility());

		growup.findViewById(R.id.arrowleftib).performClick();
		// minusMonths also crosses a year boundary, so in January the expected title is December
		// of the previous year.
		LocalDate prev = LocalDate.now().minusMonths(1);
		assertTrue(AppHarness.until(() -> month.getText().toString().equals(prev.getYear() + "年" + prev.getMonthValue() + "月"), AppHarness.WAIT_MS));
		growup.findViewById(R.id.todayingrowuptv).performClick();
		// Only the month part is checked after jumping back to today.
		assertTrue(AppHarness.until(() -> month.getText().toString().endsWith(LocalDate.now().getMonthValue() + "月"), AppHarness.WAIT_MS));

		ViewGroup photos = (ViewGroup) card(growup, own).findViewById(R.id.photocontainerll);
		((ViewGroup) photos.getChildAt(0)).getChildAt(1).performClick();
		ReviewImage viewer = AppHarness.started(ReviewImage.class, AppHarness.WAIT_MS);
		// The tap was on child 1 of the first photo row, which is the second of the record's two
		// photos.
		assertEquals("2 of 2", ((TextView) viewer.findViewById(R.id.imgreviewtitletv)).getText().toString());

		link(growup, "育儿文章").performClick();
		DetailIntroduce page = AppHarness.started(DetailIntroduce.class, AppHarness.WAIT_MS);
		assertTrue(AppHarness.texts(page).contains("育儿文章"));

		growup.findViewById(R.id.growupattachib).performClick();
		// popup() returns the latest popup window, so it is read right after the click that opened
		// it.
		TextView toggle = (TextView) popup().findViewById(R.id.settingfriendcommenttv);
		// While friends' records are shown, the toggle offers to hide them.
		assertEquals("隐藏朋友的记录", toggle.getText().toString());
		toggle.performClick();
		// Hiding removes the friend's card but keeps the user's own card.
		assertTrue(AppHarness.until(() -> card(growup, friends) == null, AppHarness.WAIT_MS));
		assertNotNull(card(growup, own));
	}

	@Test
	public void addARecordWithTextAlbumPhotosChildrenAndVisibility() throws Exception {
		// Three images in the one "Camera" folder make the folder list show a single entry with a
		// count of 3.
		MediaHost.add("Camera", RED);
		MediaHost.add("Camera", BLUE);
		MediaHost.add("Camera", RED);
		Growup growup = growup(AppHarness.login());
		AddGrowupRecord add = addRecordScreen(growup);
		String text = "第一次自己画画 " + System.nanoTime();
		((EditText) add.findViewById(R.id.growuprecordet)).setText(text);

		// With no photos yet, the only photo cell is the "add" cell.
		thumbs(add).get(0).performClick();
		pickItem("从手机相册选择");
		PhotoDirectories folders = AppHarness.started(PhotoDirectories.class, AppHarness.WAIT_MS);
		ListView list = (ListView) folders.findViewById(R.id.directorylstlv);
		assertTrue(AppHarness.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, AppHarness.WAIT_MS));
		View folder = list.getAdapter().getView(0, null, list);
		// The folder label is the name, two spaces, then the image count in brackets.
		assertEquals("Camera  (3)", ((TextView) folder.findViewById(R.id.directorytv)).getText().toString());
		list.performItemClick(folder, 0, 0);
		MultiImageSelects pick = AppHarness.started(MultiImageSelects.class, AppHarness.WAIT_MS);
		ViewGroup row = (ViewGroup) ((ViewGroup) pick.findViewById(R.id.imgcontainerll)).getChildAt(0);
		// Children 0 and 2 of the first row are two of the three Camera images, so two photos are
		// picked.
		row.getChildAt(0).performClick();
		row.getChildAt(2).performClick();
		click(pick, "完成");
		// Confirming the pick closes both picker screens and returns to the add screen.
		assertTrue(folders.isFinishing() && pick.isFinishing());
		// Two picked photos plus the trailing "add" cell make 3 cells.
		assertEquals(3, thumbs(add).size());

		click(add, "选择孩子");
		SelectChilds children = AppHarness.started(SelectChilds.class, AppHarness.WAIT_MS);
		ListView kids = (ListView) children.findViewById(R.id.childslistlv);
		// The logged-in parent has two children in the seed data, and the first one is picked.
		assertTrue(AppHarness.until(() -> kids.getAdapter() != null && kids.getAdapter().getCount() == 2, AppHarness.WAIT_MS));
		kids.performItemClick(kids.getAdapter().getView(0, null, kids), 0, 0);
		children.onBackPressed();
		// AppHarness.giveBack carries the child screen's result back to the add screen, whose
		// label then names the one picked child.
		giveBack(add, children.getIntent(), children);
		assertEquals("张小明1名孩子", ((TextView) add.findViewById(R.id.selectedchildstv)).getText().toString());

		click(add, "可见范围");
		VisibleRange range = AppHarness.started(VisibleRange.class, AppHarness.WAIT_MS);
		range.findViewById(R.id.publicll).performClick();
		giveBack(add, range.getIntent(), range);
		assertEquals("公开", ((TextView) add.findViewById(R.id.visiblescopetv)).getText().toString());

		// This toggle marks the record as the child's work; the saved record's isProduct and the
		// card's works badge check it below.
		add.findViewById(R.id.childworkstb).performClick();
		click(add, "提交");
		assertTrue(AppHarness.until(() -> add.isFinishing() && card(growup, text) != null, AppHarness.WAIT_MS));
		Store.GrowRecord saved = stored(text);
		// Only the two album photos are saved, not the "add" cell.
		assertEquals(2, saved.photos.size());
		// The first child in the list has id 1 in the Store.
		assertEquals(List.of(1), saved.children);
		assertTrue(saved.isPublic && saved.isProduct);
		ViewGroup photos = (ViewGroup) card(growup, text).findViewById(R.id.photocontainerll);
		assertEquals(2, ((ViewGroup) photos.getChildAt(0)).getChildCount());
		assertEquals(View.VISIBLE, card(growup, text).findViewById(R.id.works).getVisibility());
	}

	@Test
	public void praiseSeePraisersCommentAndDeleteOwnRecord() {
		String own = "今天去了动物园 " + System.nanoTime(), friends = "李老师的公开课 " + System.nanoTime();
		record(1, own, false, LocalDate.now(), 0);
		record(101, friends, true, LocalDate.now(), 0);
		Growup growup = growup(AppHarness.login());
		assertTrue(AppHarness.until(() -> card(growup, own) != null && card(growup, friends) != null, AppHarness.WAIT_MS));

		TextView praise = (TextView) card(growup, friends).findViewById(R.id.praisebtn);
		praise.performClick();
		// After the tap, the praise button's text switches to the already-praised label.
		assertTrue(AppHarness.until(() -> "已赞".contentEquals(praise.getText()), AppHarness.WAIT_MS));
		ViewGroup praisers = (ViewGroup) card(growup, friends).findViewById(R.id.praiselistll);
		// The praiser row holds the user's name with a trailing space, then the "found it great"
		// text.
		assertEquals(List.of("张丽 ", "觉得很赞"), texts(praisers));
		assertTrue(stored(friends).praises.contains(1));
		praisers.getChildAt(0).performClick();
		PraisePersonalList who = AppHarness.started(PraisePersonalList.class, AppHarness.WAIT_MS);
		assertTrue(AppHarness.texts(who).containsAll(List.of("1人觉得很赞", "张丽")));

		card(growup, friends).findViewById(R.id.commentsbtn).performClick();
		// The comment button opens a separate BaseMenuBox activity that holds the input field.
		BaseMenuBox panel = AppHarness.started(BaseMenuBox.class, AppHarness.WAIT_MS);
		((EditText) panel.findViewById(R.id.commentcontentet)).setText("讲得真好");
		panel.findViewById(R.id.sendcommentbtn).performClick();
		ViewGroup comments = (ViewGroup) card(growup, friends).findViewById(R.id.commentslistll);
		// The comment appears under the friend's card once the send completes, and the panel
		// closes.
		assertTrue(AppHarness.until(() -> texts(comments).contains("讲得真好"), AppHarness.WAIT_MS));
		assertTrue(panel.isFinishing());
		assertEquals("讲得真好", stored(friends).comments.get(0).content);

		// A friend's card hides its delete button; only the user's own card offers delete.
		assertEquals(View.GONE, card(growup, friends).findViewById(R.id.delrecordib).getVisibility());
		card(growup, own).findViewById(R.id.delrecordib).performClick();
		// The positive button confirms the deletion.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppHarness.until(() -> card(growup, own) == null, AppHarness.WAIT_MS));
		assertNull(stored(own));
		assertNotNull(card(growup, friends));
	}

	// ---------------------------------------------------------------- the rules the jobs rest on

	/** Each day of the month shows one bar per lesson (columns of 3, at most 9) and a mark if it has records. */
	@Test
	public void monthCountsBarsAndRecordMarks() {
		// Days other than today are used, so the records that other tests date today do not put
		// marks or cards on these cells.
		List<Integer> days = otherDays(3);
		List<Store.Lesson> added = new ArrayList<>();
		int rec = 0;
		try {
			// Tops day 0 up to exactly 4 counted lessons; in columns of 3 that draws [3, 1].
			added.addAll(lessons(1, day(days.get(0)), 4 - lessonsOn(day(days.get(0)))));
			// At least 11 lessons on one day exceed the 9-bar cap, so the cell draws three full
			// columns, [3, 3, 3].
			added.addAll(lessons(1, day(days.get(1)), 11));
			rec = record(1, "月历标记 " + System.nanoTime(), false, day(days.get(2)), 0);
			Growup growup = growup(AppHarness.login());
			assertEquals(List.of(3, 1), bars(cell(growup, days.get(0))));
			assertEquals(List.of(3, 3, 3), bars(cell(growup, days.get(1))));
			assertEquals(View.VISIBLE, cell(growup, days.get(2)).findViewById(R.id.calendarmarkiv).getVisibility());
			// Bars on the record's day are asserted empty only when no seeded lesson falls on that
			// day.
			if (lessonsOn(day(days.get(2))) == 0) {
				assertEquals(List.of(), bars(cell(growup, days.get(2))));
			}
			// Day 0 has lessons but no record, so its mark stays hidden.
			assertEquals(View.GONE, cell(growup, days.get(0)).findViewById(R.id.calendarmarkiv).getVisibility());
		} finally {
			// Added lessons and the record are removed even on failure, so other tests' lessonsOn
			// counts and cells stay as seeded.
			remove(added, rec);
		}
	}

	/** A tapped day becomes the only selected one and its courses and records load, in any row of any month. */
	@Test
	public void selectingADayLoadsItsCoursesAndRecords() {
		List<Integer> days = otherDays(2);
		String text = "选中的那天 " + System.nanoTime(), last = "月底那天 " + System.nanoTime();
		// The search starts one month back and goes backward until it finds a month whose grid
		// needs a sixth row.
		YearMonth sixRows = YearMonth.now().minusMonths(1);
		// The offset of the 1st in a Monday-first week (Monday is 0), plus the month's length,
		// gives the cells used. For example, a 31-day month starting on a Saturday needs 5 + 31 =
		// 36 cells, which is more than 35, so it needs six rows.
		while (sixRows.atDay(1).getDayOfWeek().getValue() - 1 + sixRows.lengthOfMonth() <= 35) {
			sixRows = sixRows.minusMonths(1);
		}
		// The second record sits on that month's last day, so its cell lies in the sixth row.
		int a = record(1, text, false, day(days.get(0)), 0), b = record(1, last, false, sixRows.atEndOfMonth(), 0);
		try {
			Growup growup = growup(AppHarness.login());
			cell(growup, days.get(0)).performClick();
			assertTrue(AppHarness.until(() -> card(growup, text) != null, AppHarness.WAIT_MS));
			// The course list shows one entry per lesson that lessonsOn counts for the tapped day.
			assertEquals(lessonsOn(day(days.get(0))), ((ViewGroup) growup.findViewById(R.id.classescontainersv)).getChildCount());
			assertEquals(List.of(days.get(0)), selected(growup));

			cell(growup, days.get(1)).performClick();
			// Tapping another day replaces the loaded records, so the first day's card goes away.
			assertTrue(AppHarness.until(() -> card(growup, text) == null, AppHarness.WAIT_MS));
			assertEquals(List.of(days.get(1)), selected(growup));

			TextView month = (TextView) growup.findViewById(R.id.currcalendartv);
			String title = sixRows.getYear() + "年" + sixRows.getMonthValue() + "月";
			// One left tap per month; each tap waits for the title to change before the next, so
			// no tap lands on a calendar that has not redrawn yet.
			while (!title.contentEquals(month.getText())) {
				String before = month.getText().toString();
				growup.findViewById(R.id.arrowleftib).performClick();
				assertTrue(AppHarness.until(() -> !before.contentEquals(month.getText()), AppHarness.WAIT_MS));
			}
			// cell() skips cells whose text is drawn in grey (204, 204, 204), so it finds the
			// shown month's last day.
			cell(growup, sixRows.lengthOfMonth()).performClick();
			assertTrue(AppHarness.until(() -> card(growup, last) != null, AppHarness.WAIT_MS));
			assertEquals(List.of(sixRows.lengthOfMonth()), selected(growup));
		} finally {
			// Only records are removed here; this test adds no lessons.
			remove(List.of(), a, b);
		}
	}

	/** Own records always; friends' public ones only while shown; friends' private and strangers' ones never. */
	@Test
	public void visibilityOfOthersRecords() {
		// One shared suffix ties the four texts to this run.
		long n = System.nanoTime();
		String own = "自己的私密记录 " + n, open = "好友公开 " + n, closed = "好友私密 " + n, stranger = "陌生人公开 " + n;
		record(1, own, false, LocalDate.now(), 0);
		record(101, open, true, LocalDate.now(), 0);
		record(101, closed, false, LocalDate.now(), 0);
		// A public record by creator 102 still never shows, unlike the friend's public one.
		record(102, stranger, true, LocalDate.now(), 0);
		Growup growup = growup(AppHarness.login());
		assertTrue(AppHarness.until(() -> card(growup, own) != null && card(growup, open) != null, AppHarness.WAIT_MS));
		// The friend's private record and the stranger's public record must both be absent, even
		// once the other cards have loaded.
		assertNull(card(growup, closed));
		assertNull(card(growup, stranger));

		growup.findViewById(R.id.growupattachib).performClick();
		popup().findViewById(R.id.settingfriendcommenttv).performClick();
		assertTrue(AppHarness.until(() -> card(growup, open) == null, AppHarness.WAIT_MS));
		assertNotNull(card(growup, own));
		growup.findViewById(R.id.growupattachib).performClick();
		TextView toggle = (TextView) popup().findViewById(R.id.settingfriendcommenttv);
		// After hiding, the same toggle offers to show friends' records again.
		assertEquals("显示朋友的记录", toggle.getText().toString());
		toggle.performClick();
		assertTrue(AppHarness.until(() -> card(growup, open) != null, AppHarness.WAIT_MS));
		// Showing friends again brings back only the friend's public record.
		assertNull(card(growup, closed));
	}

	/** Only own records offer delete; cancelling keeps the record; the confirmed one goes from both pages and the server. */
	@Test
	public void deletingOneOfSeveralOwnRecords() {
		long n = System.nanoTime();
		String first = "第一条 " + n, middle = "第二条 " + n, third = "第三条 " + n;
		record(1, first, false, LocalDate.now(), 0);
		record(1, middle, false, LocalDate.now(), 0);
		record(1, third, false, LocalDate.now(), 0);
		Growup growup = growup(AppHarness.login());
		assertTrue(AppHarness.until(() -> card(growup, third) != null, AppHarness.WAIT_MS));
		ViewGroup daily = (ViewGroup) growup.findViewById(R.id.growupindgll);
		// The daily list's child count before the deletion; the deletion must lower it by exactly
		// one.
		int count = daily.getChildCount();

		card(growup, middle).findViewById(R.id.delrecordib).performClick();
		// The neutral button cancels the dialog, and the record must survive in the Store.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		// Gives any delete request time to reach the server before the Store is checked.
		AppHarness.run(500);
		assertNotNull(stored(middle));
		card(growup, middle).findViewById(R.id.delrecordib).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppHarness.until(() -> card(growup, middle) == null, AppHarness.WAIT_MS));
		assertNull(stored(middle));
		assertNotNull(card(growup, first));
		assertNotNull(card(growup, third));
		// Exactly one entry leaves the daily list, and it is the middle record, not its
		// neighbours.
		assertEquals(count - 1, daily.getChildCount());
		assertFalse(texts(daily).contains(middle));
	}

	/** Saving with no text and no photo only says so; nothing is sent and the screen stays. */
	@Test
	public void anEmptyRecordIsNotSent() {
		Growup growup = growup(AppHarness.login());
		AddGrowupRecord add = addRecordScreen(growup);
		// Store size before the tap; an unchanged size means nothing was saved.
		int before = AppHarness.server().store().growRecords.size();
		click(add, "提交");
		AppHarness.run(500);
		// The toast asks the user to write something for the child.
		assertEquals("为孩子记录点什么吧!", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		assertEquals(before, AppHarness.server().store().growRecords.size());
	}

	/** A camera photo and album photos; the preview drops the unselected one and keeps the rest, the camera's too. */
	@Test
	public void previewKeepsTheSelectedPhotosCameraIncluded() throws Exception {
		// The camera path is tried with external storage reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MediaHost.add("Screenshots", RED);
		MediaHost.add("Screenshots", BLUE);
		Growup growup = growup(AppHarness.login());
		AddGrowupRecord add = addRecordScreen(growup);
		thumbs(add).get(0).performClick();
		pickItem("拍照");
		// The camera request is captured instead of being run, so the test can play the camera's
		// part.
		ShadowActivity.IntentForResult camera = shadowOf(add).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The output URI comes from MediaHost.insert, which reserved an empty Camera file whose
		// list index is the URI's id.
		Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Writes the picture into that reserved file as a camera would, before the result is
		// delivered.
		writeJpeg(MediaHost.images.get((int) ContentUris.parseId(out)), BLUE);
		shadowOf(add).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// One camera photo plus the "add" cell make 2 cells.
		assertTrue(AppHarness.until(() -> thumbs(add).size() == 2, AppHarness.WAIT_MS));

		thumbs(add).get(1).performClick();
		pickItem("从手机相册选择");
		PhotoDirectories folders = AppHarness.started(PhotoDirectories.class, AppHarness.WAIT_MS);
		ListView list = (ListView) folders.findViewById(R.id.directorylstlv);
		// Two folders now exist: Screenshots with two images, and Camera with the captured photo.
		assertTrue(AppHarness.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, AppHarness.WAIT_MS));
		// Folder order is not fixed, so the Screenshots row's index is worked out from its label.
		int shots = "Screenshots  (2)".equals(((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.directorytv)).getText().toString()) ? 0 : 1;
		list.performItemClick(list.getAdapter().getView(shots, null, list), shots, 0);
		MultiImageSelects pick = AppHarness.started(MultiImageSelects.class, AppHarness.WAIT_MS);
		ViewGroup row = (ViewGroup) ((ViewGroup) pick.findViewById(R.id.imgcontainerll)).getChildAt(0);
		row.getChildAt(0).performClick();
		row.getChildAt(1).performClick();
		click(pick, "完成");
		// One camera photo, two album photos and the "add" cell make 4 cells.
		assertEquals(4, thumbs(add).size());

		thumbs(add).get(1).performClick();
		AddGrowupShowImage preview = AppHarness.started(AddGrowupShowImage.class, AppHarness.WAIT_MS);
		// Tapping the second thumb opens the preview on photo 2 of the 3 photos.
		assertEquals("2of3", ((TextView) preview.findViewById(R.id.photonulber)).getText().toString());
		ViewPager pager = (ViewPager) preview.findViewById(R.id.pager);
		// Tapping the page tagged 1 unselects that photo before saving.
		pager.findViewWithTag(1).performClick();
		preview.findViewById(R.id.save).performClick();
		giveBack(add, preview.getIntent(), preview);
		// Two kept photos (the camera's among them) plus the "add" cell make 3 cells.
		assertEquals(3, thumbs(add).size());

		String text = "拍照和相册 " + System.nanoTime();
		((EditText) add.findViewById(R.id.growuprecordet)).setText(text);
		click(add, "提交");
		assertTrue(AppHarness.until(() -> add.isFinishing() && card(growup, text) != null, AppHarness.WAIT_MS));
		// The saved record holds the two photos kept in the preview.
		assertEquals(2, stored(text).photos.size());
	}

	// ---------------------------------------------------------------- helpers

	/** n days of the shown (current) month other than today, among the 1st to the 28th. */
	static List<Integer> otherDays(int n) {
		List<Integer> out = new ArrayList<>();
		// Starts at day 2 and skips today, so for n up to 3 the largest day is 5. For example,
		// with today the 3rd, otherDays(3) gives [2, 4, 5].
		for (int d = 2; out.size() < n; d++) {
			if (d != LocalDate.now().getDayOfMonth()) {
				out.add(d);
			}
		}
		return out;
	}

	static LocalDate day(int dayOfMonth) {
		// Keeps the current year and month and only sets the day.
		return LocalDate.now().withDayOfMonth(dayOfMonth);
	}

	/** Lessons the seed parent's children have on that day (classes 1, 2 and 3). */
	static int lessonsOn(LocalDate day) {
		Store store = AppHarness.server().store();
		// Every helper here reads or changes the Store only while holding its monitor.
		synchronized (store) {
			int n = 0;
			for (Store.Lesson l : store.lessons.values()) {
				// Counts only lessons of classes 1 to 3 dated exactly that day.
				n += l.date.equals(day) && l.clazz <= 3 ? 1 : 0;
			}
			return n;
		}
	}

	/** n more lessons of a class on a day. */
	static List<Store.Lesson> lessons(int clazz, LocalDate day, int n) {
		Store store = AppHarness.server().store();
		List<Store.Lesson> out = new ArrayList<>();
		synchronized (store) {
			for (int i = 0; i < n; i++) {
				Store.Lesson l = new Store.Lesson();
				// Ids come from the Store's own "lesson" counter, so they do not collide with
				// seeded lessons.
				l.id = store.newId("lesson");
				l.clazz = clazz;
				l.date = day;
				l.time = "08:00-09:00";
				store.lessons.put(l.id, l);
				out.add(l);
			}
		}
		// The returned lessons are the ones remove() later takes out again.
		return out;
	}

	/** Takes lessons and records added by a test out of the store again. */
	static void remove(List<Store.Lesson> lessons, int... records) {
		Store store = AppHarness.server().store();
		synchronized (store) {
			// Deletes by id, so only the lessons and records passed in are touched.
			for (Store.Lesson l : lessons) {
				store.lessons.remove(l.id);
			}
			for (int id : records) {
				store.growRecords.remove(id);
			}
		}
	}

	/** The course bars of a calendar cell: the number in each column. */
	static List<Integer> bars(View cell) {
		List<Integer> out = new ArrayList<>();
		// Each child of the bar container is one column, and its child count is that column's
		// number of bars.
		ViewGroup columns = (ViewGroup) cell.findViewById(R.id.coursenumsll);
		for (int i = 0; i < columns.getChildCount(); i++) {
			out.add(((ViewGroup) columns.getChildAt(i)).getChildCount());
		}
		return out;
	}

	/** The days of the month grid drawn as selected. */
	static List<Integer> selected(Growup growup) {
		int color = growup.getResources().getColor(R.color.calendar_today_bg);
		// The grid is child 1 of the calendar container, which growup() waits for before
		// returning.
		ViewGroup grid = (ViewGroup) ((ViewGroup) growup.findViewById(R.id.calendarcontainer)).getChildAt(1);
		List<Integer> out = new ArrayList<>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			View c = grid.getChildAt(i);
			// A cell counts as selected only when its background is a ColorDrawable of exactly the
			// selected-day colour.
			if (c.getBackground() instanceof ColorDrawable && ((ColorDrawable) c.getBackground()).getColor() == color) {
				// The cell text may hold more lines, and its first line is the day number.
				out.add(Integer.valueOf(((TextView) c.findViewById(R.id.calendarofdaytv)).getText().toString().split("\n")[0]));
			}
		}
		return out;
	}

	static void writeJpeg(File f, int color) throws Exception {
		// A 40×30 bitmap filled with one colour, compressed to JPEG at quality 90, is enough for
		// the image screens to decode.
		Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	static List<String> texts(View v) {
		// Walks the tree depth first and collects the text of every TextView and subclass in child
		// order.
		List<String> out = new ArrayList<>();
		if (v instanceof TextView) {
			out.add(((TextView) v).getText().toString());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}

	static final int RED = 0xffcc2222, BLUE = 0xff2244cc;

	/**
	 * The phone's media store (authority "media"): images in folders under the app's files dir; an
	 * insert makes a new empty image file (where the camera then writes).
	 */
	public static class MediaHost extends ContentProvider {
		/**
		 * Each image's index in this list is its id in the content URIs, for insert, openFile and
		 * the camera test alike.
		 */
		static final List<File> images = new ArrayList<>();

		static File add(String folder, int color) throws Exception {
			if (images.isEmpty()) {
				// Registers the provider only on the first add after the list was emptied.
				Robolectric.setupContentProvider(MediaHost.class, MediaStore.AUTHORITY);
			}
			// The file is named by its index under media/<folder>, so its parent folder name
			// serves as the album name.
			File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "media/" + folder + "/" + images.size() + ".jpg");
			f.getParentFile().mkdirs();
			// A colour of 0 only reserves the path; no file is written until something fills it.
			if (color != 0) {
				writeJpeg(f, color);
			}
			images.add(f);
			return f;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Selection, arguments and sort order are ignored, so every image is returned in list
			// order.
			MatrixCursor c = new MatrixCursor(projection);
			for (File f : images) {
				Object[] row = new Object[projection.length];
				for (int i = 0; i < projection.length; i++) {
					// The DATA column gets the file path, and every other requested column gets
					// the folder name.
					row[i] = MediaStore.Images.Media.DATA.equals(projection[i]) ? f.getAbsolutePath() : f.getParentFile().getName();
				}
				c.addRow(row);
			}
			return c;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			try {
				// Each insert reserves a new, still empty Camera file for the camera to write
				// into.
				add("Camera", 0);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			// The new file is the last list entry, so its index becomes the URI's id.
			return ContentUris.withAppendedId(uri, images.size() - 1);
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			// Opens the file at the list index that the URI's id names, in the requested mode.
			return ParcelFileDescriptor.open(images.get((int) ContentUris.parseId(uri)), ParcelFileDescriptor.parseMode(mode));
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Growup's "+" menu, then its "add a record" entry. */
	static AddGrowupRecord addRecordScreen(Growup growup) {
		// popup() reads the menu that this click opens.
		growup.findViewById(R.id.growupattachib).performClick();
		popup().findViewById(R.id.addrecordtv).performClick();
		return AppHarness.started(AddGrowupRecord.class, AppHarness.WAIT_MS);
	}

	/** The photo cells of the record being written (the last one is the "add" cell). */
	static List<View> thumbs(AddGrowupRecord add) {
		List<View> out = new ArrayList<>();
		// The cells sit in rows inside the album container, and they are flattened row by row.
		ViewGroup rows = (ViewGroup) add.findViewById(R.id.albumcontainerll);
		for (int i = 0; i < rows.getChildCount(); i++) {
			for (int j = 0; j < ((ViewGroup) rows.getChildAt(i)).getChildCount(); j++) {
				out.add(((ViewGroup) rows.getChildAt(i)).getChildAt(j));
			}
		}
		return out;
	}

	/** Taps the view showing this text, or the clickable row holding it. */
	static void click(Activity activity, String text) {
		// Finds the view showing the text, fails with a message if none does, then climbs to the
		// nearest clickable ancestor.
		View v = find(activity.getWindow().getDecorView(), text);
		assertNotNull("no view shows " + text, v);
		while (!v.isClickable()) {
			v = (View) v.getParent();
		}
		v.performClick();
		// Lets the click's work run before the caller checks anything.
		AppHarness.step();
	}

	static Store.GrowRecord stored(String content) {
		Store store = AppHarness.server().store();
		synchronized (store) {
			for (Store.GrowRecord g : store.growRecords.values()) {
				// Returns the first record whose content matches exactly, or null after the loop.
				if (g.content.equals(content)) {
					return g;
				}
			}
		}
		return null;
	}

	/** A record straight into the stand-in server's store (as another phone or the organisation would make it). */
	static int record(int creator, String content, boolean isPublic, LocalDate day, int contentType, String... photos) {
		Store store = AppHarness.server().store();
		synchronized (store) {
			Store.GrowRecord g = new Store.GrowRecord();
			g.id = store.newId("grow");
			g.creator = creator;
			g.content = content;
			g.isPublic = isPublic;
			// LocalDate.toString gives yyyy-MM-dd, so the time reads like 2024-05-03 10:00:00 for
			// that day.
			g.time = day + " 10:00:00";
			g.contentType = contentType;
			// Only contentType 1 records get a title and a link; all others are plain text
			// records.
			if (contentType == 1) {
				g.title = content;
				g.contentUrl = "pages/help.html";
			}
			for (String p : photos) {
				Store.Photo ph = new Store.Photo();
				// The same path serves as both the full image and the thumbnail.
				ph.source = p;
				ph.thumb = p;
				g.photos.add(ph);
			}
			store.growRecords.put(g.id, g);
			return g.id;
		}
	}

	/** Main's Growup tab, shown, once its month calendar is built. */
	static Growup growup(Main main) {
		// Tab 1 is Growup.
		AppHarness.showTab(main, 1);
		Growup growup = AppHarness.tab(main, Growup.class);
		// The calendar container gets its two children once the month is built; cell() and
		// selected() read child 1.
		assertTrue(AppHarness.until(() -> ((ViewGroup) growup.findViewById(R.id.calendarcontainer)).getChildCount() == 2, AppHarness.WAIT_MS));
		return growup;
	}

	/** The record card (on the calendar page) whose text is content, or null. */
	static View card(Growup growup, String content) {
		ViewGroup cards = (ViewGroup) growup.findViewById(R.id.growuprecoredincll);
		// Nothing is found while the whole card list is hidden.
		for (int i = 0; cards.getVisibility() == View.VISIBLE && i < cards.getChildCount(); i++) {
			TextView text = (TextView) cards.getChildAt(i).findViewById(R.id.growcontenttv);
			// A card matches only if it and its text are both visible and the text equals content
			// exactly.
			if (cards.getChildAt(i).getVisibility() == View.VISIBLE && text.getVisibility() == View.VISIBLE && text.getText().toString().equals(content)) {
				return cards.getChildAt(i);
			}
		}
		return null;
	}

	/** The link box of the card whose title is title. */
	static View link(Growup growup, String title) {
		ViewGroup cards = (ViewGroup) growup.findViewById(R.id.growuprecoredincll);
		for (int i = 0; i < cards.getChildCount(); i++) {
			View box = cards.getChildAt(i).findViewById(R.id.grlinkll);
			// Matches the visible link box whose link text equals the title.
			if (box.getVisibility() == View.VISIBLE && ((TextView) box.findViewById(R.id.textforlinktv)).getText().toString().equals(title)) {
				return box;
			}
		}
		return null;
	}

	/** The month grid's cell of this day of the shown month. */
	static View cell(Growup growup, int day) {
		ViewGroup grid = (ViewGroup) ((ViewGroup) growup.findViewById(R.id.calendarcontainer)).getChildAt(1);
		for (int i = 0; i < grid.getChildCount(); i++) {
			View c = grid.getChildAt(i);
			TextView t = (TextView) c.findViewById(R.id.calendarofdaytv);
			// Compares only the first text line, and skips cells drawn in grey, so a day number
			// that appears twice picks the shown month's cell.
			if (t.getText().toString().split("\n")[0].equals(String.valueOf(day)) && t.getCurrentTextColor() != android.graphics.Color.rgb(204, 204, 204)) {
				return c;
			}
		}
		return null;
	}

	/** The content of the drop-down panel shown last. */
	static View popup() {
		// Always the most recent popup, so it must be read right after the click that opened it.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}
}
