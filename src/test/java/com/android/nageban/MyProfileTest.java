/*
 * Drives the My tab of a logged-in app under Robolectric and checks both the screens and the
 * shared Store that the server side writes to. Each screen is reached through the intent the
 * previous one started (nextStarted, then open), and results travel back with giveBack. The camera
 * and gallery helpers write a solid-colour JPEG and answer with RESULT_OK, clip then drives
 * ClipPhoto, and shows later recognises the picture by its centre colour. setUp snapshots the
 * Store into Saved before logging in, and tearDown closes the app before writing that snapshot
 * back, so each test may change user 1, children, families and feedbacks. Store reads from the
 * test thread take the Store's lock.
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
import static com.android.nageban.AppHarness.pickItem;
import static com.android.nageban.AppHarness.run;
import static com.android.nageban.AppHarness.step;
import static com.android.nageban.AppHarness.text;
import static com.android.nageban.AppHarness.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import standin.server.Store;

/**
 * My tab, part 1: my profile (MyInfo with NameEdit, SexEdit, camera/gallery → ClipPhoto, ShowPhoto),
 * my children (MyChildren, ChildInfo, ChildRelation, RelationEdit) and feedback (MySetting → FeedBack),
 * against the stand-in servers. Camera and gallery answers are given as the host would: the test writes
 * the picture where the app asked and hands back the result.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyProfileTest {

	/**
	 * RED and BLUE differ by 0xb0 in both the red and blue channels, far beyond the tolerance of
	 * 40 in shows, so one colour is never taken for the other even after JPEG compression.
	 */
	private static final int RED = Color.rgb(0xd0, 0x20, 0x20);
	private static final int BLUE = Color.rgb(0x20, 0x40, 0xd0);

	/**
	 * This is the same Store object the server uses, so assertions on it see the server's writes
	 * directly.
	 */
	private Store store;
	private Saved saved;
	private Main main;

	@Before
	public void setUp() {
		// The snapshot is taken before login, so restore returns the Store to its state before
		// this test's app ran.
		store = AppHarness.server().store();
		saved = new Saved(store);
		main = AppHarness.login();
	}

	@After
	public void tearDown() {
		// The app is closed before the Store is written back, and restore then leaves the Store as
		// setUp found it for the next test.
		AppHarness.close();
		saved.restore();
	}

	// ------------------------------------------------------------------ jobs

	@Test
	public void editMyProfile() throws Exception {
		My my = myTab();
		my.findViewById(R.id.info).performClick();
		// MyInfo is not created directly; it is opened from the intent My started when the info
		// row was clicked.
		MyInfo info = open(nextStarted(MyInfo.class.getName()), MyInfo.class);
		assertEquals("张丽", text(info, R.id.info_name));

		info.findViewById(R.id.my_info_name).performClick();
		Intent nameIntent = nextStarted(NameEdit.class.getName());
		NameEdit nameEdit = open(nameIntent, NameEdit.class);
		assertEquals("张丽", text(nameEdit, R.id.name_edit));
		((EditText) nameEdit.findViewById(R.id.name_edit)).setText(" 张小丽 ");
		nameEdit.findViewById(R.id.name_edit_save).performClick();
		// giveBack hands NameEdit's result to MyInfo, and the update reaches the screen
		// asynchronously, so the check polls with until for up to WAIT_MS.
		giveBack(info, nameIntent, nameEdit);
		assertTrue(until(() -> "张小丽".equals(text(info, R.id.info_name)), WAIT_MS));
		assertEquals("张小丽", user().name);

		info.findViewById(R.id.my_info_sex).performClick();
		Intent sexIntent = nextStarted(SexEdit.class.getName());
		SexEdit sexEdit = open(sexIntent, SexEdit.class);
		sexEdit.findViewById(R.id.sex_boy).performClick();
		giveBack(info, sexIntent, sexEdit);
		assertTrue(until(() -> "男".equals(text(info, R.id.info_sex)), WAIT_MS));
		// Choosing sex_boy stores 0; childFieldsAreSavedAtOnce reads the same 0 as a child's
		// starting sex.
		assertEquals(0, user().sex);

		// before is the app's cached photo URL; the upload is complete once it changes, and it
		// must then equal the Store's URL for the new photo path.
		String before = app().FULR.UserInfo.Photo;
		info.findViewById(R.id.my_info_photo).performClick();
		pickItem("拍照");
		// camera writes a RED picture where the app asked, and clip saves it through ClipPhoto and
		// returns the result to MyInfo.
		clip(info, camera(info, RED));
		assertTrue(until(() -> !before.equals(app().FULR.UserInfo.Photo), WAIT_MS));
		assertEquals(store.url(user().photo), app().FULR.UserInfo.Photo);
		// Because the check is by centre colour, the view must show the newly taken RED picture
		// rather than the earlier one.
		assertTrue(until(() -> shows(info.findViewById(R.id.info_photo), RED), WAIT_MS));

		info.findViewById(R.id.photo_show).performClick();
		Intent big = nextStarted(ShowPhoto.class.getName());
		// ShowPhoto receives the same URL as the cached user photo in its "photo" extra, and a
		// click on the large picture finishes it.
		assertEquals(app().FULR.UserInfo.Photo, big.getStringExtra("photo"));
		ShowPhoto show = open(big, ShowPhoto.class);
		assertTrue(until(() -> shows(show.findViewById(R.id.photo), RED), WAIT_MS));
		show.findViewById(R.id.photo).performClick();
		assertTrue(show.isFinishing());

		// After the back key finishes MyInfo, the My tab must show both the new name and the RED
		// photo.
		info.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(info.isFinishing());
		assertTrue(until(() -> "张小丽".equals(text(my, R.id.name)) && shows(my.findViewById(R.id.photo), RED), WAIT_MS));
	}

	@Test
	public void manageMyChildren() throws Exception {
		MyChildren children = myChildren();
		ListView list = (ListView) children.findViewById(R.id.my_children_list);
		// Rows come from the adapter: a title row per family owner, one row per child, and an add
		// row after the user's own family, which is position 3 here.
		assertEquals(List.of("title 张丽", "child 张小明", "child 张小红", "add"), rows(list));

		row(list, 3).findViewById(R.id.child_bottom_ll).performClick();
		Intent addIntent = nextStarted(ChildInfo.class.getName());
		ChildInfo add = open(addIntent, ChildInfo.class);
		// The save button is visible only when adding a child; for a saved child it is GONE
		// because each field is sent as soon as it changes.
		assertEquals(View.VISIBLE, add.findViewById(R.id.childinfo_save).getVisibility());
		editName(add, R.id.child_info_name, "张小刚");
		assertEquals("张小刚", text(add, R.id.child_name));
		// The month argument is zero-based, so 2019, 4, 6 shows as 2019-5-6 without padding, while
		// the Store receives 2019-05-06.
		pickBirthday(add, 2019, 4, 6);
		assertEquals("2019-5-6", text(add, R.id.child_birthday));
		add.findViewById(R.id.child_info_relation).performClick();
		Intent relIntent = nextStarted(ChildRelation.class.getName());
		ChildRelation relation = open(relIntent, ChildRelation.class);
		relationRow(relation, "爸爸").performClick();
		giveBack(add, relIntent, relation);
		assertEquals("爸爸", text(add, R.id.child_relation));

		// ChildInfo finishes only after the save completes; giveBack then lets MyChildren reload
		// its list.
		add.findViewById(R.id.childinfo_save).performClick();
		assertTrue(until(add::isFinishing, WAIT_MS));
		giveBack(children, addIntent, add);
		assertTrue(until(() -> rows(list).contains("child 张小刚"), WAIT_MS));
		// The new child has the default sex 0, is placed in family 1, and refs is keyed by user
		// id, holding the relation of user 1.
		Store.Child added = childNamed("张小刚");
		assertEquals(0, added.sex);
		assertEquals("2019-05-06", added.birthday);
		assertEquals("爸爸", added.refs.get(1));
		assertEquals(1, added.family);

		View row = row(list, rows(list).indexOf("child 张小刚"));
		row.findViewById(R.id.childinfo).performClick();
		Intent editIntent = nextStarted(ChildInfo.class.getName());
		ChildInfo edit = open(editIntent, ChildInfo.class);
		assertEquals(View.GONE, edit.findViewById(R.id.childinfo_save).getVisibility());
		editName(edit, R.id.child_info_name, "张小强");
		assertTrue(until(() -> "张小强".equals(text(edit, R.id.child_name)), WAIT_MS));
		// added is the Child object the Store holds, so the name sent from the editor is visible
		// on it without any save click.
		assertEquals("张小强", added.name);
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		giveBack(children, editIntent, edit);
		assertTrue(until(() -> rows(list).contains("child 张小强"), WAIT_MS));

		row = row(list, rows(list).indexOf("child 张小强"));
		// A long click opens an item menu, and choosing the delete item removes the child from
		// both the list and the Store.
		row.findViewById(R.id.childinfo).performLongClick();
		pickItem("删除");
		assertTrue(until(() -> !rows(list).contains("child 张小强"), WAIT_MS));
		assertNull(childNamed("张小强"));
	}

	@Test
	public void sendFeedback() throws Exception {
		FeedBack feedback = feedBack();
		((EditText) feedback.findViewById(R.id.content)).setText("希望增加课程提醒");
		((EditText) feedback.findViewById(R.id.qq)).setText("12345");
		((EditText) feedback.findViewById(R.id.phone)).setText("13800000009");
		feedback.findViewById(R.id.imgbtn).performClick();
		pickItem("拍照");
		Intent cam = nextStarted(MediaStore.ACTION_IMAGE_CAPTURE);
		// The app names its output file in EXTRA_OUTPUT; the test writes there and answers with
		// null data, and step lets the result be handled.
		writeJpeg(new File(((Uri) cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), RED);
		shadowOf(feedback).receiveResult(cam, Activity.RESULT_OK, null);
		step();
		// Once a photo is attached, its thumbnail is shown and the add-photo button is hidden.
		assertEquals(View.VISIBLE, feedback.findViewById(R.id.fdphoto).getVisibility());
		assertEquals(View.GONE, feedback.findViewById(R.id.imgbtn).getVisibility());

		// sent is counted right before saving, so the +1 check counts only this submission.
		int sent = feedbacks();
		feedback.findViewById(R.id.save).performClick();
		assertTrue(until(feedback::isFinishing, WAIT_MS));
		assertEquals("提交成功,感谢你的反馈.", ShadowToast.getTextOfLatestToast());
		Store.Feedback f = lastFeedback();
		assertEquals(sent + 1, feedbacks());
		assertEquals(1, f.user);
		assertEquals("希望增加课程提醒", f.content);
		assertEquals("12345", f.qq);
		assertEquals("13800000009", f.mobile);
		// The feedback belongs to user 1, and its image field holds a server path starting with
		// files/.
		assertTrue(f.image.startsWith("files/"));
	}

	// ------------------------------------------------------------------ rules

	/** A gallery pick is copied to a new file in the app's photo folder, clipped there and uploaded; the picked file stays. */
	@Test
	public void myPhotoFromGalleryIsACopy() throws Exception {
		MyInfo info = myInfo();
		// The picked file lies in the cache folder, outside the app's photo folder, so a copy can
		// be told apart by its path.
		File picked = new File(app().getCacheDir(), "gallery-blue.jpg");
		writeJpeg(picked, BLUE);
		// size is checked at the end to show that clipping changed the copy and left the picked
		// file alone.
		long size = picked.length();
		info.findViewById(R.id.my_info_photo).performClick();
		pickItem("从手机相册选择");
		Intent clipIntent = gallery(info, picked);
		String path = clipIntent.getStringExtra("path");
		assertFalse(path.equals(picked.getPath()));
		assertTrue(path.contains(app().getString(R.string.takephotodirectory)));
		String before = app().FULR.UserInfo.Photo;
		clip(info, clipIntent);
		assertTrue(until(() -> !before.equals(app().FULR.UserInfo.Photo), WAIT_MS));
		assertTrue(until(() -> shows(info.findViewById(R.id.info_photo), BLUE), WAIT_MS));
		assertEquals(size, picked.length());
	}

	/** Cancelling an editor or the clipping sends nothing and leaves no wait box up. */
	@Test
	public void cancelledEditsSendNothing() throws Exception {
		MyInfo info = myInfo();
		info.findViewById(R.id.my_info_name).performClick();
		Intent nameIntent = nextStarted(NameEdit.class.getName());
		NameEdit nameEdit = open(nameIntent, NameEdit.class);
		((EditText) nameEdit.findViewById(R.id.name_edit)).setText("别人");
		nameEdit.findViewById(R.id.name_edit_cancel).performClick();
		giveBack(info, nameIntent, nameEdit);

		// The Store's photo path is recorded before the camera runs, so a cancelled clip can be
		// shown to have changed nothing.
		String photo = user().photo;
		info.findViewById(R.id.my_info_photo).performClick();
		pickItem("拍照");
		Intent clipIntent = camera(info, RED);
		ClipPhoto clip = open(clipIntent, ClipPhoto.class);
		clip.findViewById(R.id.clip_cancel).performClick();
		giveBack(info, clipIntent, clip);
		// run(500) gives any late request time to reach the Store before the checks that nothing
		// changed.
		run(500);
		assertEquals("张丽", user().name);
		assertEquals("张丽", text(info, R.id.info_name));
		assertEquals(photo, user().photo);
		// Either no dialog was ever shown or the last one is closed, so no wait box is left on
		// screen.
		assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
	}

	/** A saved child's sex, birthday, relation ("其他" → RelationEdit) and photo are each sent at once; the photo is the child's, not mine. */
	@Test
	public void childFieldsAreSavedAtOnce() throws Exception {
		MyChildren children = myChildren();
		ListView list = (ListView) children.findViewById(R.id.my_children_list);
		row(list, 1).findViewById(R.id.childinfo).performClick();
		ChildInfo edit = open(nextStarted(ChildInfo.class.getName()), ChildInfo.class);
		Store.Child child = store.children.get(1);
		assertEquals("张小明", text(edit, R.id.child_name));

		edit.findViewById(R.id.child_info_sex).performClick();
		Intent sexIntent = nextStarted(SexEdit.class.getName());
		// SexEdit receives the current sex in its "sex" extra; a result of -1 would mean the extra
		// is missing.
		assertEquals(0, sexIntent.getIntExtra("sex", -1));
		SexEdit sexEdit = open(sexIntent, SexEdit.class);
		sexEdit.findViewById(R.id.sex_girl).performClick();
		giveBack(edit, sexIntent, sexEdit);
		assertTrue(until(() -> "女".equals(text(edit, R.id.child_sex)), WAIT_MS));
		assertEquals(1, child.sex);

		// With the zero-based month, 3 becomes April; for a saved child the date shows padded as
		// 2018-04-01.
		pickBirthday(edit, 2018, 3, 1);
		assertTrue(until(() -> "2018-04-01".equals(text(edit, R.id.child_birthday)), WAIT_MS));
		assertEquals("2018-04-01", child.birthday);

		edit.findViewById(R.id.child_info_relation).performClick();
		Intent relIntent = nextStarted(ChildRelation.class.getName());
		ChildRelation relation = open(relIntent, ChildRelation.class);
		// This row opens RelationEdit instead of returning a choice, so the typed relation passes
		// back through ChildRelation to ChildInfo, and the two giveBack calls must run in that
		// order.
		relationRow(relation, "其他").performClick();
		Intent otherIntent = nextStarted(RelationEdit.class.getName());
		RelationEdit other = open(otherIntent, RelationEdit.class);
		((EditText) other.findViewById(R.id.relation_edit)).setText("干妈");
		clickText(other, other.getString(R.string.save));
		giveBack(relation, otherIntent, other);
		giveBack(edit, relIntent, relation);
		assertTrue(until(() -> "干妈".equals(text(edit, R.id.child_relation)), WAIT_MS));
		assertEquals("干妈", child.refs.get(1));

		// myPhoto shows that uploading the child's photo leaves the user's cached photo unchanged.
		String myPhoto = app().FULR.UserInfo.Photo;
		File picked = new File(app().getCacheDir(), "child-blue.jpg");
		writeJpeg(picked, BLUE);
		edit.findViewById(R.id.child_info_photo).performClick();
		// The child screen labels its gallery item differently from MyInfo, so pickItem is given
		// this screen's label.
		pickItem("相册");
		clip(edit, gallery(edit, picked));
		assertTrue(until(() -> child.photo.startsWith("files/"), WAIT_MS));
		assertTrue(until(() -> shows(edit.findViewById(R.id.child_photo), BLUE), WAIT_MS));
		assertEquals(myPhoto, app().FULR.UserInfo.Photo);
		edit.findViewById(R.id.photo_show).performClick();
		// For a child, ShowPhoto receives the Store URL of the child's photo, not the user's.
		assertEquals(store.url(child.photo), nextStarted(ShowPhoto.class.getName()).getStringExtra("photo"));

		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The back key sets RESULT_OK, which is the result MyChildren gets when the screen closes.
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
	}

	/** A new child needs a name and a birthday: each missing one shows its message and nothing is sent. */
	@Test
	public void newChildNeedsNameAndBirthday() throws Exception {
		MyChildren children = myChildren();
		ListView list = (ListView) children.findViewById(R.id.my_children_list);
		row(list, 3).findViewById(R.id.child_bottom_ll).performClick();
		ChildInfo add = open(nextStarted(ChildInfo.class.getName()), ChildInfo.class);
		// count is taken before any save attempt, so it shows whether any child was created.
		int count = store.children.size();

		// Nothing is filled yet and the name message appears first; once a name is set, the
		// birthday message appears, so the name is checked before the birthday.
		add.findViewById(R.id.childinfo_save).performClick();
		assertEquals("孩子姓名不能为空.", ShadowToast.getTextOfLatestToast());
		editName(add, R.id.child_info_name, "张小刚");
		add.findViewById(R.id.childinfo_save).performClick();
		assertEquals("孩子生日不能为空.", ShadowToast.getTextOfLatestToast());
		// The wait gives any wrongly sent request time to land before the Store count is compared.
		run(500);
		assertFalse(add.isFinishing());
		assertEquals(count, store.children.size());
	}

	/** In another parent's family: no add row, only the relation can be changed, and deleting is refused by the server. */
	@Test
	public void anotherFamilysChild() throws Exception {
		// Adding user 1 to family 2's members makes that family's owner and child appear in the
		// list; the lock matters because the server reads families, and Saved puts the members
		// back afterwards.
		synchronized (store) {
			store.families.get(2).members.add(1);
		}
		MyChildren children = myChildren();
		ListView list = (ListView) children.findViewById(R.id.my_children_list);
		// The other family has no add row after its child.
		assertEquals(List.of("title 张丽", "child 张小明", "child 张小红", "add", "title 王强", "child 王乐乐"), rows(list));

		row(list, 5).findViewById(R.id.childinfo).performClick();
		ChildInfo info = open(nextStarted(ChildInfo.class.getName()), ChildInfo.class);
		// For another family's child the name arrow is hidden, clicks on name and birthday start
		// nothing and open no date picker, and only the relation still opens ChildRelation.
		assertEquals(View.GONE, info.findViewById(R.id.child_name_rightarrow).getVisibility());
		info.findViewById(R.id.child_info_name).performClick();
		info.findViewById(R.id.child_info_birthday).performClick();
		assertNull(shadowOf(app()).getNextStartedActivity());
		assertFalse(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
		info.findViewById(R.id.child_info_relation).performClick();
		assertNotNull(nextStarted(ChildRelation.class.getName()));

		row(list, 5).findViewById(R.id.childinfo).performLongClick();
		pickItem("删除");
		// The server refuses the delete and the app shows its message, while child 3 stays in both
		// the Store and the list.
		assertTrue(until(() -> "只有家庭管理员可以删除孩子".equals(ShadowToast.getTextOfLatestToast()), WAIT_MS));
		assertNotNull(store.children.get(3));
		assertTrue(rows(list).contains("child 王乐乐"));
	}

	/** Empty text sends nothing; blank text shows its message; a photo taken and then removed is not sent. */
	@Test
	public void feedbackNeedsTextAndSendsOnlyAKeptPhoto() throws Exception {
		FeedBack feedback = feedBack();
		int sent = feedbacks();
		// With empty content this save sends nothing; the blank content after it gets the message
		// instead.
		feedback.findViewById(R.id.save).performClick();
		((EditText) feedback.findViewById(R.id.content)).setText("   ");
		feedback.findViewById(R.id.save).performClick();
		assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());
		run(500);
		assertEquals(sent, feedbacks());

		((EditText) feedback.findViewById(R.id.content)).setText("照片发错了");
		feedback.findViewById(R.id.imgbtn).performClick();
		pickItem("拍照");
		Intent cam = nextStarted(MediaStore.ACTION_IMAGE_CAPTURE);
		writeJpeg(new File(((Uri) cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), RED);
		shadowOf(feedback).receiveResult(cam, Activity.RESULT_OK, null);
		step();
		// Removing the photo brings the add button back, and the feedback is then sent with an
		// empty image field.
		feedback.findViewById(R.id.photodelete).performClick();
		assertEquals(View.VISIBLE, feedback.findViewById(R.id.imgbtn).getVisibility());
		feedback.findViewById(R.id.save).performClick();
		assertTrue(until(feedback::isFinishing, WAIT_MS));
		assertEquals("照片发错了", lastFeedback().content);
		assertEquals("", lastFeedback().image);
	}

	// ------------------------------------------------------------------ helpers

	private My myTab() {
		// Tab 4 is the My tab; tab returns the activity embedded in Main for that tab.
		AppHarness.showTab(main, 4);
		My my = AppHarness.tab(main, My.class);
		assertNotNull(my);
		return my;
	}

	private MyInfo myInfo() {
		myTab().findViewById(R.id.info).performClick();
		return open(nextStarted(MyInfo.class.getName()), MyInfo.class);
	}

	private MyChildren myChildren() {
		myTab().findViewById(R.id.children).performClick();
		MyChildren children = open(nextStarted(MyChildren.class.getName()), MyChildren.class);
		ListView list = (ListView) children.findViewById(R.id.my_children_list);
		// The list is filled asynchronously from the server, so this waits until the adapter has
		// rows.
		assertTrue(until(() -> list.getAdapter().getCount() > 0, WAIT_MS));
		return children;
	}

	private FeedBack feedBack() {
		myTab().findViewById(R.id.setting).performClick();
		MySetting setting = open(nextStarted(MySetting.class.getName()), MySetting.class);
		setting.findViewById(R.id.feedback).performClick();
		// Feedback is reached only through MySetting, so both screens are opened in turn.
		return open(nextStarted(FeedBack.class.getName()), FeedBack.class);
	}

	/** The camera: the picture is written where the app asked, then RESULT_OK; returns the ClipPhoto intent that follows. */
	private static Intent camera(Activity from, int color) throws Exception {
		// EXTRA_OUTPUT is read from the capture intent the app started, so the picture lands
		// exactly where the app will read it.
		Intent cam = nextStarted(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri out = cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		writeJpeg(new File(out.getPath()), color);
		shadowOf(from).receiveResult(cam, Activity.RESULT_OK, null);
		// step lets the app handle the result before the test looks for the ClipPhoto intent it
		// starts.
		step();
		return nextStarted(ClipPhoto.class.getName());
	}

	/** The gallery: answers the pick with the file's URI; returns the ClipPhoto intent that follows. */
	private static Intent gallery(Activity from, File picked) {
		Intent pick = nextStarted(Intent.ACTION_PICK);
		assertEquals("image/*", pick.getType());
		shadowOf(from).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		step();
		return nextStarted(ClipPhoto.class.getName());
	}

	/** Clips the photo as shown (once it is loaded) and hands the clipped file back. */
	private static void clip(Activity from, Intent clipIntent) {
		ClipPhoto clip = open(clipIntent, ClipPhoto.class);
		ImageView photo = (ImageView) clip.findViewById(R.id.photo);
		// The picture loads asynchronously, so saving waits until the view has a drawable.
		assertTrue(until(() -> photo.getDrawable() != null, WAIT_MS));
		clip.findViewById(R.id.clip_save).performClick();
		// ClipPhoto must finish with result code 40 before that result is handed back to the
		// caller.
		assertEquals(40, shadowOf(clip).getResultCode());
		giveBack(from, clipIntent, clip);
	}

	private static View relationRow(ChildRelation relation, String text) {
		ViewGroup rows = (ViewGroup) relation.findViewById(R.id.relation_list);
		for (int i = 0; i < rows.getChildCount(); i++) {
			// Each child of relation_list is matched by the text of its child_relation label; if
			// no row matches, an AssertionError naming the text fails the test.
			TextView label = (TextView) rows.getChildAt(i).findViewById(R.id.child_relation);
			if (label != null && text.contentEquals(label.getText())) {
				return rows.getChildAt(i);
			}
		}
		throw new AssertionError("no relation row " + text);
	}

	/** The list's rows as "title NAME", "child NAME" or "add", drawn by the list's own adapter. */
	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View v = row(list, i);
			// A row's type is told by which id it contains: ownername means a title row,
			// my_child_name a child row, and a row with neither is the add row.
			if (v.findViewById(R.id.ownername) != null) {
				rows.add("title " + ((TextView) v.findViewById(R.id.ownername)).getText());
			} else if (v.findViewById(R.id.my_child_name) != null) {
				rows.add("child " + ((TextView) v.findViewById(R.id.my_child_name)).getText());
			} else {
				rows.add("add");
			}
		}
		return rows;
	}

	private static View row(ListView list, int position) {
		// A null convertView makes the adapter build a fresh view, so the row reflects the current
		// data and not a recycled view.
		return list.getAdapter().getView(position, null, list);
	}

	/** Whether the image view shows a picture whose middle has about this colour. */
	private static boolean shows(View view, int color) {
		Drawable d = ((ImageView) view).getDrawable();
		// A missing drawable, or any drawable that is not a BitmapDrawable, counts as not showing
		// the colour.
		if (!(d instanceof BitmapDrawable)) {
			return false;
		}
		Bitmap b = ((BitmapDrawable) d).getBitmap();
		// Only the centre pixel is sampled, and each channel may differ by up to 39; a pixel of
		// (0xcc, 0x22, 0x1e) passes for RED, while BLUE fails because its red differs by 176.
		int c = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
		return Math.abs(Color.red(c) - Color.red(color)) < 40 && Math.abs(Color.green(c) - Color.green(color)) < 40
				&& Math.abs(Color.blue(c) - Color.blue(color)) < 40;
	}

	private static void writeJpeg(File file, int color) throws Exception {
		// Parent folders are created because the app's output folder may not exist yet.
		file.getParentFile().mkdirs();
		Bitmap b = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	private Store.User user() {
		synchronized (store) {
			// This returns the Store's live user object, so its fields can be read again later.
			return store.user(1);
		}
	}

	private Store.Child childNamed(String name) {
		synchronized (store) {
			// Returns the first child with this exact name, or null when there is none; tests rely
			// on the null to show a deletion.
			return store.children.values().stream().filter(c -> c.name.equals(name)).findFirst().orElse(null);
		}
	}

	private int feedbacks() {
		synchronized (store) {
			return store.feedbacks.size();
		}
	}

	private Store.Feedback lastFeedback() {
		synchronized (store) {
			// The latest feedback is the last in the list; an empty list would throw here.
			return store.feedbacks.get(store.feedbacks.size() - 1);
		}
	}

	/** What these tests change in the shared Store (user 1, the children, family members, feedbacks), put back after each test. */
	private static final class Saved {
		private final Store store;
		private final String name;
		private final int sex;
		private final String photo;
		private final Map<Integer, Store.Child> children;
		/**
		 * For each original Child object this holds name, sex, birthday, photo and a copy of refs,
		 * at indexes 0 to 4, which restore reads back in the same order.
		 */
		private final Map<Store.Child, Object[]> fields = new HashMap<>();
		private final Map<Store.Family, LinkedHashSet<Integer>> members = new HashMap<>();
		private final int feedbacks;

		Saved(Store store) {
			this.store = store;
			synchronized (store) {
				Store.User u = store.user(1);
				name = u.name;
				sex = u.sex;
				photo = u.photo;
				// The copied map holds the original Child objects, so restore drops children added
				// during a test and brings back deleted ones.
				children = new LinkedHashMap<>(store.children);
				for (Store.Child c : children.values()) {
					fields.put(c, new Object[] { c.name, c.sex, c.birthday, c.photo, new LinkedHashMap<>(c.refs) });
				}
				for (Store.Family f : store.families.values()) {
					members.put(f, new LinkedHashSet<>(f.members));
				}
				feedbacks = store.feedbacks.size();
			}
		}

		@SuppressWarnings("unchecked")
		void restore() {
			synchronized (store) {
				Store.User u = store.user(1);
				u.name = name;
				u.sex = sex;
				u.photo = photo;
				store.children.clear();
				store.children.putAll(children);
				for (Map.Entry<Store.Child, Object[]> e : fields.entrySet()) {
					Store.Child c = e.getKey();
					Object[] v = e.getValue();
					c.name = (String) v[0];
					// sex was boxed into the array, so it is unboxed here as an Integer.
					c.sex = (Integer) v[1];
					c.birthday = (String) v[2];
					c.photo = (String) v[3];
					c.refs.clear();
					// The cast is unchecked because the array holds plain Objects, but index 4
					// always holds the refs copy made in the constructor.
					c.refs.putAll((Map<Integer, String>) v[4]);
				}
				for (Map.Entry<Store.Family, LinkedHashSet<Integer>> e : members.entrySet()) {
					e.getKey().members.clear();
					e.getKey().members.addAll(e.getValue());
				}
				// Only feedbacks added after the snapshot are removed, from the end of the list.
				while (store.feedbacks.size() > feedbacks) {
					store.feedbacks.remove(store.feedbacks.size() - 1);
				}
			}
		}
	}
}
