package standin.server;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Backend spec 2.11: actions declared in the app's RequestEnum (request/result classes exist) that
 * no screen sends today. Course attention = following the course's org area.
 */
public class ExtraActions implements ActionGroup {

	static final int PAGE = 10;

	private final Store store;

	public ExtraActions(Store store) {
		this.store = store;
	}

	@Override
	public void register(Map<String, Action> a) {
		a.put("FindCourse", this::findCourse);
		a.put("GetCourseDetail", this::getCourseDetail);
		a.put("GetOrgAreaDetail", this::getOrgAreaDetail);
		a.put("GetOrgAreaCourses", this::getOrgAreaCourses);
		a.put("GetFamilyChildCourseCommentList", this::getFamilyChildCourseCommentList);
		a.put("GetOrgAreaComments", this::getOrgAreaComments);
		a.put("GetMoreTeachers", this::getMoreTeachers);
		a.put("GetTeacherDetail", this::getTeacherDetail);
		a.put("FindOrgArea", this::findOrgArea);
		a.put("QueryUserInfoList", this::queryUserInfoList);
		a.put("PraiseCourseComment", this::praiseCourseComment);
	}

	// ---------------------------------------------------------------- shared

	private boolean follows(int userId, int areaId) {
		Set<Integer> s = store.follows.get(userId);
		return s != null && s.contains(areaId);
	}

	private List<Store.Comment> commentsOfCourse(int courseId) {
		List<Store.Comment> out = new ArrayList<>();
		for (Store.Comment c : store.comments.values()) {
			Store.Clazz cl = store.classes.get(c.clazz);
			if (cl != null && cl.course == courseId) {
				out.add(c);
			}
		}
		out.sort((x, y) -> y.time.compareTo(x.time));
		return out;
	}

	private List<Store.Comment> commentsOfArea(int areaId) {
		List<Store.Comment> out = new ArrayList<>();
		for (Store.Course co : store.courses.values()) {
			if (co.area == areaId) {
				out.addAll(commentsOfCourse(co.id));
			}
		}
		out.sort((x, y) -> y.time.compareTo(x.time));
		return out;
	}

	private static double avg(List<Store.Comment> list, boolean star) {
		if (list.isEmpty()) {
			return 0;
		}
		double sum = 0;
		for (Store.Comment c : list) {
			sum += star ? c.star : c.happy;
		}
		return Math.round(sum / list.size() * 10) / 10.0;
	}

	private static <T> List<T> page(List<T> all, int pageIndex) {
		int from = (Math.max(pageIndex, 1) - 1) * PAGE;
		return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE)));
	}

	private static boolean more(List<?> all, int pageIndex) {
		return Math.max(pageIndex, 1) * PAGE < all.size();
	}

	private J teacherRow(Store.Teacher t) {
		Store.User u = store.user(t.user);
		return J.obj().with("TeacherId", t.id).with("Name", u == null ? "" : u.name).with("Photo", u == null ? "" : store.url(u.photo));
	}

	private String firstPhoto(List<Store.Gain> photos) {
		return photos.isEmpty() ? "" : store.url(photos.get(0).Photo);
	}

	private J courseItem(int userId, Store.Course co, double lat, double lng) {
		Store.Area a = store.areas.get(co.area);
		Store.Org o = a == null ? null : store.orgs.get(a.org);
		double dis = a == null ? 0 : Store.distance(lat, lng, a.lat, a.lng);
		return J.obj()
				.with("CourseId", co.id)
				.with("CourseName", co.name)
				.with("Photo", firstPhoto(co.photos))
				.with("OrgName", a == null ? "" : a.name)
				.with("OrgShortName", o == null ? "" : o.shortName)
				.with("OrgLogo", a == null ? "" : store.url(!a.logo.isEmpty() ? a.logo : o == null ? "" : o.logo))
				.with("Distance", Store.distanceText(dis))
				.with("Star", avg(commentsOfCourse(co.id), true))
				.with("IsAttention", a != null && follows(userId, a.id))
				.with("_dis", dis)
				.with("CourseTypeName", store.courseTypeName(co.type));
	}

	// ---------------------------------------------------------------- actions

	private Object findCourse(Req r) {
		double lat = r.d("Latitude");
		double lng = r.d("Longitude");
		int type = r.i("CourseType");
		List<Store.Course> all = new ArrayList<>();
		for (Store.Course co : store.courses.values()) {
			if (type == 0 || co.type == type) {
				all.add(co);
			}
		}
		all.sort((x, y) -> Double.compare(dist(x, lat, lng), dist(y, lat, lng)));
		List<J> list = new ArrayList<>();
		for (Store.Course co : page(all, r.i("PageIndex"))) {
			list.add(courseItem(r.i("UserId"), co, lat, lng));
		}
		return J.ok().with("List", list).with("HasNoMoreData", !more(all, r.i("PageIndex")));
	}

	private double dist(Store.Course co, double lat, double lng) {
		Store.Area a = store.areas.get(co.area);
		return a == null ? Double.MAX_VALUE : Store.distance(lat, lng, a.lat, a.lng);
	}

	private Object getCourseDetail(Req r) {
		Store.Course co = store.courses.get(r.i("CourseId"));
		if (co == null) {
			return J.fail("课程不存在");
		}
		int me = r.i("UserId");
		Store.Area a = store.areas.get(co.area);
		List<J> teachers = new ArrayList<>();
		for (int id : co.teachers) {
			Store.Teacher t = store.teachers.get(id);
			if (t != null) {
				teachers.add(teacherRow(t));
			}
		}
		List<Store.Comment> comments = commentsOfCourse(co.id);
		List<J> commentRows = new ArrayList<>();
		for (Store.Comment c : comments.subList(0, Math.min(3, comments.size()))) {
			commentRows.add(store.commentRow(me, c));
		}
		List<J> classes = new ArrayList<>();
		for (Store.Clazz cl : store.classes.values()) {
			if (cl.course == co.id) {
				classes.add(classRow(cl));
			}
		}
		int followers = 0;
		for (Set<Integer> s : store.follows.values()) {
			followers += a != null && s.contains(a.id) ? 1 : 0;
		}
		return J.ok()
				.with("AreaId", co.area)
				.with("AreaName", a == null ? "" : a.name)
				.with("CoursePhoto", firstPhoto(co.photos))
				.with("CourseIntroduce", co.content)
				.with("Teachers", teachers.subList(0, Math.min(3, teachers.size())))
				.with("HasMoreTeachers", teachers.size() > 3)
				.with("Comments", commentRows)
				.with("HasMoreComments", comments.size() > 3)
				.with("Classes", classes.subList(0, Math.min(3, classes.size())))
				.with("HasMoreClasses", classes.size() > 3)
				.with("IsAttention", a != null && follows(me, a.id))
				.with("DetailUrl", store.url("share/course/" + co.id))
				.with("Longitude", a == null ? 0.0 : a.lng)
				.with("Latitude", a == null ? 0.0 : a.lat)
				.with("Address", a == null ? "" : a.address)
				.with("Phone", a == null || a.phones.isEmpty() ? "" : a.phones.get(0))
				.with("OrgAreaUrl", a == null ? "" : store.url("share/area/" + a.id))
				.with("StarAvg", String.valueOf(avg(comments, true)))
				.with("HappyAvg", String.valueOf(avg(comments, false)))
				.with("AttentionCount", String.valueOf(followers))
				.with("CommentCount", comments.size())
				.with("ShareUrl", store.url("share/course/" + co.id));
	}

	private J classRow(Store.Clazz cl) {
		StringBuilder days = new StringBuilder();
		for (int d : cl.weekDays) {
			if (d >= 1 && d <= 7) {
				days.append(days.length() > 0 ? "、" : "").append(ChildCourseActions.WEEK[d]);
			}
		}
		return J.obj().with("ClassName", cl.name).with("Time", cl.time).with("WeekDays", days.toString())
				.with("ClassStatus", cl.status).with("ClassRemark", cl.remark);
	}

	private Object getOrgAreaDetail(Req r) {
		Store.Area a = store.areas.get(r.i("OrgAreaId"));
		if (a == null) {
			return J.fail("机构不存在");
		}
		return J.ok()
				.with("Photo", firstPhoto(a.photos))
				.with("OrgAreaId", a.id)
				.with("Code", store.areaJid(a))
				.with("Introduce", a.introduce)
				.with("Longitude", a.lng)
				.with("Latitude", a.lat)
				.with("Address", a.address)
				.with("Phone", a.phones.isEmpty() ? "" : a.phones.get(0))
				.with("IsAttention", follows(r.i("UserId"), a.id))
				.with("Url", store.url("share/area/" + a.id))
				.with("ShareUrl", store.url("share/area/" + a.id));
	}

	private Object getOrgAreaCourses(Req r) {
		List<J> list = new ArrayList<>();
		for (Store.Course co : store.courses.values()) {
			if (co.area == r.i("OrgAreaId")) {
				list.add(J.obj().with("CourseId", co.id).with("CourseName", co.name));
			}
		}
		return J.ok().with("List", list);
	}

	private Object getFamilyChildCourseCommentList(Req r) {
		int me = r.i("UserId");
		List<J> list = new ArrayList<>();
		for (Store.Comment c : store.comments.values()) {
			if (c.clazz == r.i("ClassId") && c.child == r.i("ChildId")) {
				list.add(store.commentRow(me, c));
			}
		}
		return J.ok().with("List", list);
	}

	private Object getOrgAreaComments(Req r) {
		List<Store.Comment> all = commentsOfArea(r.i("OrgAreaId"));
		List<J> rows = new ArrayList<>();
		for (Store.Comment c : page(all, r.i("PageIndex"))) {
			rows.add(store.commentRow(r.i("UserId"), c));
		}
		return J.ok().with("HasNoMoreData", !more(all, r.i("PageIndex"))).with("Comments", rows)
				.with("HappyAvg", avg(all, false)).with("StarAvg", avg(all, true));
	}

	private Object getMoreTeachers(Req r) {
		Store.Course co = store.courses.get(r.i("CourseId"));
		if (co == null) {
			return J.fail("课程不存在");
		}
		List<Store.Teacher> all = new ArrayList<>();
		for (int id : co.teachers) {
			if (store.teachers.containsKey(id)) {
				all.add(store.teachers.get(id));
			}
		}
		List<J> rows = new ArrayList<>();
		for (Store.Teacher t : page(all, r.i("PageIndex"))) {
			rows.add(teacherRow(t));
		}
		return J.ok().with("HasNoMoreData", !more(all, r.i("PageIndex"))).with("Teachers", rows);
	}

	private Object getTeacherDetail(Req r) {
		Store.Teacher t = store.teachers.get(r.i("TeacherId"));
		Store.User u = t == null ? null : store.user(t.user);
		if (u == null) {
			return J.fail("老师不存在");
		}
		return J.ok()
				.with("TeacherId", t.id)
				.with("Name", u.name)
				.with("Photo", store.url(u.photo))
				.with("Sex", u.sex)
				.with("Age", "")
				.with("Introduce", t.introduce)
				.with("IntroduceUrl", store.url("share/teacher/" + t.id));
	}

	/** Areas and courses matching text, course types, distance and class weekday/time window. */
	private Object findOrgArea(Req r) {
		String text = r.s("Text").trim();
		double lat = r.d("Latitude");
		double lng = r.d("Longitude");
		int distance = r.i("Distance");
		List<Integer> types = r.ints("CourseType");
		List<Integer> week = r.ints("WeekDays");
		week.remove(Integer.valueOf(-1));
		List<Integer> times = r.ints("Times");
		List<Store.Course> courses = new ArrayList<>();
		Set<Integer> areaIds = new LinkedHashSet<>();
		for (Store.Course co : store.courses.values()) {
			Store.Area a = store.areas.get(co.area);
			if (a == null) {
				continue;
			}
			Store.Org o = store.orgs.get(a.org);
			boolean textOk = text.isEmpty() || co.name.contains(text) || a.name.contains(text) || (o != null && o.name.contains(text));
			boolean typeOk = types.isEmpty() || types.contains(co.type) || types.contains(0);
			boolean distOk = distance <= 0 || Store.distance(lat, lng, a.lat, a.lng) <= distance;
			if (textOk && typeOk && distOk && scheduleOk(co, week, times)) {
				courses.add(co);
				areaIds.add(a.id);
			}
		}
		List<Store.Area> areas = new ArrayList<>();
		for (int id : areaIds) {
			areas.add(store.areas.get(id));
		}
		int order = r.i("OrderBy");
		if (order == 2) {
			areas.sort((x, y) -> Double.compare(avg(commentsOfArea(y.id), true), avg(commentsOfArea(x.id), true)));
		} else {
			areas.sort((x, y) -> Double.compare(Store.distance(lat, lng, x.lat, x.lng), Store.distance(lat, lng, y.lat, y.lng)));
		}
		courses.sort((x, y) -> Double.compare(dist(x, lat, lng), dist(y, lat, lng)));
		int pi = r.i("PageIndex");
		List<J> areaRows = new ArrayList<>();
		for (Store.Area a : page(areas, pi)) {
			double dis = Store.distance(lat, lng, a.lat, a.lng);
			List<Store.Comment> cs = commentsOfArea(a.id);
			areaRows.add(J.obj().with("OrgAreaId", a.id).with("Name", a.name).with("Star", avg(cs, true))
					.with("Distance", Store.distanceText(dis)).with("Longitude", a.lng).with("Latitude", a.lat)
					.with("Address", a.address).with("Photo", firstPhoto(a.photos)).with("Introduce", a.introduce)
					.with("_dis", dis).with("Happy", avg(cs, false)));
		}
		List<J> courseRows = new ArrayList<>();
		for (Store.Course co : page(courses, pi)) {
			courseRows.add(courseItem(0, co, lat, lng));
		}
		return J.ok().with("HasNoMoreData", !more(areas, pi) && !more(courses, pi)).with("AreaList", areaRows).with("CourseList", courseRows);
	}

	/** A class of the course on one of the week days, starting and ending inside [startH,startM,endH,endM]. */
	private boolean scheduleOk(Store.Course co, List<Integer> week, List<Integer> times) {
		if (week.isEmpty() && times.size() < 4) {
			return true;
		}
		for (Store.Clazz cl : store.classes.values()) {
			if (cl.course != co.id) {
				continue;
			}
			boolean dayOk = week.isEmpty();
			for (int d : cl.weekDays) {
				dayOk |= week.contains(d);
			}
			boolean timeOk = true;
			if (times.size() >= 4) {
				String[] p = cl.time.split("-");
				int from = times.get(0) * 60 + times.get(1);
				int to = times.get(2) * 60 + times.get(3);
				timeOk = p.length == 2 && minutes(p[0]) >= from && minutes(p[1]) <= to;
			}
			if (dayOk && timeOk) {
				return true;
			}
		}
		return false;
	}

	private static int minutes(String hhmm) {
		String[] p = hhmm.trim().split(":");
		return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
	}

	private Object queryUserInfoList(Req r) {
		List<J> list = new ArrayList<>();
		for (String jid : r.strs("JIDList")) {
			Store.User u = store.userByJid(jid);
			if (u != null) {
				list.add(store.userEntity(u));
			}
		}
		return J.ok().with("UserList", list);
	}

	private Object praiseCourseComment(Req r) {
		Store.Comment c = store.comments.get(r.i("CourseCommentId"));
		if (c == null || store.user(r.i("UserId")) == null) {
			return J.fail("评价不存在");
		}
		if (!c.praisers.add(r.i("UserId"))) {
			return J.fail("您已经赞过了");
		}
		return J.ok();
	}
}
