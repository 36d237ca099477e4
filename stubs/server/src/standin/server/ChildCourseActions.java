package standin.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Children's classes with attendance counts, lesson list, class comments. */
public class ChildCourseActions implements ActionGroup {

	static final String[] WEEK = { "", "周一", "周二", "周三", "周四", "周五", "周六", "周日" };

	private final Store store;

	public ChildCourseActions(Store store) {
		this.store = store;
	}

	@Override
	public void register(Map<String, Action> a) {
		a.put("GetFamilyChildCourseList", this::getFamilyChildCourseList);
		a.put("GetChildCourseDetail", this::getChildCourseDetail);
		a.put("ClassComment", this::classComment);
		a.put("ClassCommentAppend", this::classCommentAppend);
	}

	/** "每周六 09:00-10:30" */
	static String schedule(Store.Clazz c) {
		StringBuilder sb = new StringBuilder("每");
		for (int d : c.weekDays) {
			if (d >= 1 && d <= 7) {
				sb.append(sb.length() > 1 ? "、" : "").append(WEEK[d]);
			}
		}
		return sb.append(' ').append(c.time).toString().trim();
	}

	private Store.Comment commentOf(int userId, int classId, int childId) {
		for (Store.Comment c : store.comments.values()) {
			if (c.user == userId && c.clazz == classId && c.child == childId) {
				return c;
			}
		}
		return null;
	}

	private Object getFamilyChildCourseList(Req r) {
		int me = r.i("UserId");
		List<J> groups = new ArrayList<>();
		for (Store.Child child : store.childrenOfUser(me)) {
			List<J> items = new ArrayList<>();
			for (Store.Enrollment e : child.classes) {
				Store.Clazz cl = store.classes.get(e.clazz);
				if (cl == null) {
					continue;
				}
				Store.Course co = store.courses.get(cl.course);
				Store.Area area = store.areaOfClass(cl);
				int checkIn = 0, late = 0, leave = 0, invalid = 0, makeUps = 0;
				for (Store.Lesson l : store.lessonsOf(cl.id)) {
					switch (store.status(l, child.id)) {
					case 1: checkIn++; break;
					case 2: late++; break;
					case 3: leave++; break;
					case -1: invalid++; break;
					default: break;
					}
				}
				for (Store.Attendance a : store.attendance) {
					if (a.child == child.id && a.makeUp && store.lessons.containsKey(a.lesson) && store.lessons.get(a.lesson).clazz == cl.id) {
						makeUps++;
					}
				}
				Store.Comment mine = commentOf(me, cl.id, child.id);
				J comment = mine != null ? store.commentRow(me, mine) : emptyComment(co, cl);
				items.add(J.obj()
						.with("CourseID", cl.course)
						.with("ClassID", cl.id)
						.with("ClassName", cl.name)
						.with("CourseName", co == null ? "" : co.name)
						.with("OrgAreaName", area == null ? "" : area.name)
						.with("Time", schedule(cl))
						.with("TotalTime", e.total)
						.with("RemainTime", Math.max(0, e.total - checkIn - late))
						.with("CommentCount", mine == null ? 0 : 1)
						.with("MaxComment", mine != null)
						.with("CheckInCount", checkIn)
						.with("LeaveCount", leave)
						.with("IsAppendCount", makeUps)
						.with("InValidCount", invalid)
						.with("BeLateCount", late)
						.with("Comment", comment)
						.with("ChildId", child.id)
						.with("ChildName", child.name));
			}
			groups.add(J.obj().with("ChildName", child.name).with("ChildId", child.id).with("List", items));
		}
		return J.ok().with("Groups", groups);
	}

	/** "Not commented yet": Star 0 and Happy 0. */
	private J emptyComment(Store.Course co, Store.Clazz cl) {
		return J.obj()
				.with("CommentId", 0).with("CourseName", co == null ? "" : co.name).with("CommentUserPhoto", "")
				.with("CommentUserName", "").with("CreateTime", "").with("Star", 0.0).with("Happy", 0.0)
				.with("CommentContent", "").with("CommentReplyContent", "").with("Good", 0).with("HasPraised", false)
				.with("HasReply", false).with("Count", 0).with("CommentUserRemark", "").with("CommentContent2", "")
				.with("CommentReplyContent2", "").with("ClassName", cl.name);
	}

	private Object getChildCourseDetail(Req r) {
		Store.Clazz cl = store.classes.get(r.i("ClassId"));
		if (cl == null) {
			return J.fail("班级不存在");
		}
		int childId = r.i("ChildId");
		List<J> list = new ArrayList<>();
		for (Store.Lesson l : store.lessonsOf(cl.id)) {
			list.add(J.obj().with("Day", l.date.format(Store.DAY)).with("Time", l.time).with("Status", store.status(l, childId)));
		}
		return J.ok().with("List", list);
	}

	private Object classComment(Req r) {
		int me = r.i("UserId");
		int classId = r.i("ClassId");
		int childId = r.i("ChildId");
		Store.Child child = store.children.get(childId);
		boolean mine = false;
		for (Store.Child c : store.childrenOfUser(me)) {
			mine |= c.id == childId;
		}
		boolean enrolled = false;
		if (child != null) {
			for (Store.Enrollment e : child.classes) {
				enrolled |= e.clazz == classId;
			}
		}
		if (!mine || !enrolled) {
			return J.fail("孩子未参加该班级");
		}
		if (commentOf(me, classId, childId) != null) {
			return J.fail("您已经评价过了");
		}
		if (r.s("Content").trim().isEmpty()) {
			return J.fail("请输入评价内容");
		}
		Store.Comment c = new Store.Comment();
		c.id = store.newId("comment");
		c.user = me;
		c.child = childId;
		c.clazz = classId;
		c.content = r.s("Content").trim();
		c.star = r.d("Star");
		c.happy = r.d("Happy");
		c.time = store.now();
		store.comments.put(c.id, c);
		return J.ok();
	}

	private Object classCommentAppend(Req r) {
		Store.Comment c = store.comments.get(r.i("CommentID"));
		if (c == null || c.user != r.i("UserId")) {
			return J.fail("评价不存在");
		}
		if (!c.content2.isEmpty()) {
			return J.fail("只能追加一次评价");
		}
		if (r.s("Content").trim().isEmpty()) {
			return J.fail("请输入评价内容");
		}
		c.content2 = r.s("Content").trim();
		return J.ok();
	}
}
