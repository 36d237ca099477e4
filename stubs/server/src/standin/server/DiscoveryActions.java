package standin.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Discovery of org areas, courses and teachers (search with filters and paging,
 * the map, the detail pages and their "more" lists), following an area, error reports on an area.
 */
public class DiscoveryActions implements ActionGroup {

	static final int PAGE_SIZE = 10;
	static final String[] WEEK = { "", "周一", "周二", "周三", "周四", "周五", "周六", "周日" };
	/** Age ranges (years, inclusive) by index of the app's R.array.arrage; index 0 = 不限. */
	static final int[][] AGES = { null, { 0, 3 }, { 3, 6 }, { 6, 9 }, { 9, 12 }, { 12, 99 } };

	private final Store store;

	public DiscoveryActions(Store store) {
		this.store = store;
	}

	@Override
	public void register(Map<String, Action> a) {
		a.put("FindOrgArea2", this::findOrgArea2);
		a.put("FindCourse2", this::findCourse2);
		a.put("FindOrgAreaByRange", this::findOrgAreaByRange);
		a.put("OrgAreaInfoPage", this::orgAreaInfoPage);
		a.put("AttentionOrgArea", this::attentionOrgArea);
		a.put("CourseInfoPage", this::courseInfoPage);
		a.put("TeacherInfoPage", this::teacherInfoPage);
		a.put("GetAllTeachersForCourse", r -> teacherRows(teachersOfCourse(r.i("CourseId"))));
		a.put("GetAllTeachersForOrgArea", r -> teacherRows(teachersOfArea(r.i("OrgAreaId"))));
		a.put("GetAllCoursesForTeacher", r -> courseRows(coursesOfTeacher(r.i("TeacherId"))));
		a.put("GetAllCoursesForOrgArea", r -> courseRows(coursesOfArea(r.i("OrgAreaId"))));
		a.put("GetOtherOrgArea", this::getOtherOrgArea);
		a.put("GetMoreCourseComments", this::getMoreCourseComments);
		a.put("GetMoreClasses", this::getMoreClasses);
		a.put("PostFeedbackForOrgArea", this::postFeedbackForOrgArea);
	}

	// ---------------------------------------------------------------- lookups

	private List<Store.Course> coursesOfArea(int areaId) {
		List<Store.Course> out = new ArrayList<>();
		for (Store.Course c : store.courses.values()) {
			if (c.area == areaId) {
				out.add(c);
			}
		}
		return out;
	}

	private List<Store.Course> coursesOfTeacher(int teacherId) {
		List<Store.Course> out = new ArrayList<>();
		for (Store.Course c : store.courses.values()) {
			if (c.teachers.contains(teacherId)) {
				out.add(c);
			}
		}
		return out;
	}

	private List<Store.Teacher> teachersOfCourse(int courseId) {
		List<Store.Teacher> out = new ArrayList<>();
		Store.Course c = store.courses.get(courseId);
		if (c != null) {
			for (int id : c.teachers) {
				Store.Teacher t = store.teachers.get(id);
				if (t != null) {
					out.add(t);
				}
			}
		}
		return out;
	}

	/** Teachers placed at the area or teaching one of its courses. */
	private List<Store.Teacher> teachersOfArea(int areaId) {
		Set<Integer> ids = new LinkedHashSet<>();
		for (Store.Course c : coursesOfArea(areaId)) {
			ids.addAll(c.teachers);
		}
		List<Store.Teacher> out = new ArrayList<>();
		for (Store.Teacher t : store.teachers.values()) {
			if (t.area == areaId || ids.contains(t.id)) {
				out.add(t);
			}
		}
		return out;
	}

	private List<Store.Clazz> classesOfCourse(int courseId) {
		List<Store.Clazz> out = new ArrayList<>();
		for (Store.Clazz c : store.classes.values()) {
			if (c.course == courseId) {
				out.add(c);
			}
		}
		return out;
	}

	/** Comments on the course's classes, newest first. */
	private List<Store.Comment> commentsOfCourse(int courseId) {
		List<Store.Comment> out = new ArrayList<>();
		for (Store.Comment c : store.comments.values()) {
			Store.Clazz cl = store.classes.get(c.clazz);
			if (cl != null && cl.course == courseId) {
				out.add(c);
			}
		}
		out.sort(Comparator.comparing((Store.Comment c) -> c.time).thenComparingInt(c -> c.id).reversed());
		return out;
	}

	private List<Store.Comment> commentsOfArea(int areaId) {
		List<Store.Comment> out = new ArrayList<>();
		for (Store.Course c : coursesOfArea(areaId)) {
			out.addAll(commentsOfCourse(c.id));
		}
		return out;
	}

	private static double avgStar(List<Store.Comment> list) {
		double sum = 0;
		for (Store.Comment c : list) {
			sum += c.star;
		}
		return list.isEmpty() ? 0 : sum / list.size();
	}

	private static double avgHappy(List<Store.Comment> list) {
		double sum = 0;
		for (Store.Comment c : list) {
			sum += c.happy;
		}
		return list.isEmpty() ? 0 : sum / list.size();
	}

	private boolean follows(int userId, int areaId) {
		return store.follows.getOrDefault(userId, new LinkedHashSet<>()).contains(areaId);
	}

	private int followers(int areaId) {
		int n = 0;
		for (Set<Integer> s : store.follows.values()) {
			if (s.contains(areaId)) {
				n++;
			}
		}
		return n;
	}

	private String logo(Store.Area a) {
		Store.Org o = store.orgs.get(a.org);
		return store.url(!a.logo.isEmpty() ? a.logo : o == null ? "" : o.logo);
	}

	/** The area's tags, else its org's (as in OrgInfo). */
	private List<String> tags(Store.Area a) {
		List<String> tags = new ArrayList<>(a.tags);
		Store.Org o = store.orgs.get(a.org);
		if (tags.isEmpty() && o != null) {
			tags.addAll(o.tags);
		}
		return tags;
	}

	/** 0,0 is the app's "no position yet". */
	private static boolean located(double lat, double lng) {
		return lat != 0 || lng != 0;
	}

	private static double dis(double lat, double lng, Store.Area a) {
		return located(lat, lng) ? Store.distance(lat, lng, a.lat, a.lng) : 0;
	}

	private static String disText(double lat, double lng, double metres) {
		return located(lat, lng) ? Store.distanceText(metres) : "";
	}

	private static boolean contains(String text, String... fields) {
		for (String f : fields) {
			if (f != null && f.contains(text)) {
				return true;
			}
		}
		return false;
	}

	/** Area name or address, org names, or names and types of the area's courses contain the text. */
	private boolean areaMatches(Store.Area a, String text) {
		if (text.isEmpty()) {
			return true;
		}
		Store.Org o = store.orgs.get(a.org);
		if (contains(text, a.name, a.address, store.courseTypeName(a.courseType)) || (o != null && contains(text, o.name, o.shortName))) {
			return true;
		}
		for (Store.Course c : coursesOfArea(a.id)) {
			if (contains(text, c.name, store.courseTypeName(c.type))) {
				return true;
			}
		}
		return false;
	}

	private static int page(Req r) {
		return Math.max(1, r.i("PageIndex"));
	}

	private static <T> List<T> slice(List<T> all, int page) {
		int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
		return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
	}

	// ---------------------------------------------------------------- rows

	private J techCourse(Store.Course c) {
		return J.obj().with("CourseID", c.id).with("CourseName", c.name).with("TypeName", store.courseTypeName(c.type));
	}

	private List<J> techCourses(List<Store.Course> list) {
		List<J> out = new ArrayList<>();
		for (Store.Course c : list) {
			out.add(techCourse(c));
		}
		return out;
	}

	private List<J> teachInfos(List<Store.Teacher> list) {
		List<J> out = new ArrayList<>();
		for (Store.Teacher t : list) {
			Store.User u = store.user(t.user);
			out.add(J.obj()
					.with("TeacherId", t.id)
					.with("UserId", t.user)
					.with("Photo", u == null ? "" : store.url(u.photo))
					.with("Name", u == null ? "" : u.name));
		}
		return out;
	}

	private Object teacherRows(List<Store.Teacher> list) {
		List<J> rows = new ArrayList<>();
		for (Store.Teacher t : list) {
			Store.User u = store.user(t.user);
			rows.add(J.obj()
					.with("TeacherId", t.id)
					.with("Name", u == null ? "" : u.name)
					.with("Photo", u == null ? "" : store.url(u.photo)));
		}
		return J.ok().with("HasNoMoreData", true).with("Teachers", rows);
	}

	private Object courseRows(List<Store.Course> list) {
		List<J> rows = new ArrayList<>();
		for (Store.Course c : list) {
			rows.add(J.obj().with("CourseId", c.id).with("CourseName", c.name));
		}
		return J.ok().with("List", rows);
	}

	private List<Store.Area> otherAreas(Store.Area a) {
		List<Store.Area> out = new ArrayList<>();
		for (Store.Area x : store.areas.values()) {
			if (x.org == a.org && x.id != a.id) {
				out.add(x);
			}
		}
		return out;
	}

	private List<J> comments(int viewer, List<Store.Comment> list) {
		List<J> out = new ArrayList<>();
		for (Store.Comment c : list) {
			out.add(store.commentRow(viewer, c));
		}
		return out;
	}

	// ---------------------------------------------------------------- search

	private Object findOrgArea2(Req r) {
		String text = r.s("Text").trim();
		double lat = r.d("Latitude");
		double lng = r.d("Longitude");
		int maxDis = r.i("Distance");
		List<Integer> types = r.ints("CourseType");
		types.remove(Integer.valueOf(0));
		List<Store.Area> found = new ArrayList<>();
		for (Store.Area a : store.areas.values()) {
			if (!areaMatches(a, text)) {
				continue;
			}
			if (maxDis > 0 && located(lat, lng) && dis(lat, lng, a) > maxDis) {
				continue;
			}
			if (!types.isEmpty()) {
				boolean typed = types.contains(a.courseType);
				for (Store.Course c : coursesOfArea(a.id)) {
					typed |= types.contains(c.type);
				}
				if (!typed) {
					continue;
				}
			}
			found.add(a);
		}
		Comparator<Store.Area> byDistance = Comparator.comparingDouble(a -> dis(lat, lng, a));
		switch (r.i("OrderBy")) {
		case 2:
			found.sort(Comparator.comparingDouble((Store.Area a) -> -avgStar(commentsOfArea(a.id))).thenComparing(byDistance));
			break;
		case 3:
			found.sort(Comparator.comparingInt((Store.Area a) -> -followers(a.id)).thenComparing(byDistance));
			break;
		default:
			found.sort(byDistance);
			break;
		}
		int page = page(r);
		List<J> list = new ArrayList<>();
		for (Store.Area a : slice(found, page)) {
			List<Store.Course> courses = coursesOfArea(a.id);
			// courses of the chosen types first (the row shows two)
			courses.sort(Comparator.comparingInt(c -> types.isEmpty() || types.contains(c.type) ? 0 : 1));
			double d = dis(lat, lng, a);
			list.add(J.obj()
					.with("AreaId", a.id)
					.with("AreaName", a.name)
					.with("Distance", disText(lat, lng, d))
					.with("_dis", d)
					.with("OrgLogo", logo(a))
					.with("Courses", techCourses(courses))
					.with("HasMoreCourse", courses.size() > 2)
					.with("Tags", tags(a)));
		}
		return J.ok().with("List", list).with("HasMoreData", found.size() > page * PAGE_SIZE);
	}

	/** "09:00-10:30" to {540, 630}; null when unreadable. */
	static int[] minutes(String time) {
		String[] p = time.trim().split("\\s*-\\s*");
		if (p.length != 2) {
			return null;
		}
		try {
			int[] out = new int[2];
			for (int i = 0; i < 2; i++) {
				String[] hm = p[i].split(":");
				out[i] = Integer.parseInt(hm[0].trim()) * 60 + (hm.length > 1 ? Integer.parseInt(hm[1].trim()) : 0);
			}
			return out;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** A class of the course on one of the days (any when empty) and inside the window (any when null). */
	private boolean hasClassAt(Store.Course c, List<Integer> days, int[] window) {
		for (Store.Clazz cl : classesOfCourse(c.id)) {
			boolean dayOk = days.isEmpty();
			for (int d : cl.weekDays) {
				dayOk |= days.contains(d);
			}
			int[] t = minutes(cl.time);
			boolean timeOk = window == null || (t != null && t[0] >= window[0] && t[1] <= window[1]);
			if (dayOk && timeOk) {
				return true;
			}
		}
		return false;
	}

	private Object findCourse2(Req r) {
		int me = r.i("UserId");
		String text = r.s("SearchText").trim();
		double lat = r.d("Latitude");
		double lng = r.d("Longitude");
		int maxDis = r.i("Distance");
		int age = r.i("Age");
		int[] ages = age > 0 && age < AGES.length ? AGES[age] : null;
		List<Integer> types = r.ints("CourseType");
		types.remove(Integer.valueOf(0));
		List<Integer> days = new ArrayList<>();
		for (int d : r.ints("WeekDays")) {
			if (d >= 1 && d <= 7) {
				days.add(d);
			}
		}
		List<Integer> times = r.ints("Times");
		int[] window = times.size() >= 4 ? new int[] { times.get(0) * 60 + times.get(1), times.get(2) * 60 + times.get(3) } : null;
		List<Store.Course> found = new ArrayList<>();
		for (Store.Course c : store.courses.values()) {
			Store.Area a = store.areas.get(c.area);
			if (a == null) {
				continue;
			}
			Store.Org o = store.orgs.get(a.org);
			if (!text.isEmpty() && !contains(text, c.name, store.courseTypeName(c.type), a.name) && !(o != null && contains(text, o.name, o.shortName))) {
				continue;
			}
			if (!types.isEmpty() && !types.contains(c.type)) {
				continue;
			}
			if (ages != null && (c.ageMin > ages[1] || c.ageMax < ages[0])) {
				continue;
			}
			if (maxDis > 0 && located(lat, lng) && dis(lat, lng, a) > maxDis) {
				continue;
			}
			if ((!days.isEmpty() || window != null) && !hasClassAt(c, days, window)) {
				continue;
			}
			found.add(c);
		}
		found.sort(Comparator.comparingDouble(c -> dis(lat, lng, store.areas.get(c.area))));
		int page = page(r);
		List<J> list = new ArrayList<>();
		for (Store.Course c : slice(found, page)) {
			Store.Area a = store.areas.get(c.area);
			Store.Org o = store.orgs.get(a.org);
			double d = dis(lat, lng, a);
			list.add(J.obj()
					.with("CourseId", c.id)
					.with("CourseName", c.name)
					.with("Photo", c.photos.isEmpty() ? logo(a) : store.url(c.photos.get(0).Photo))
					.with("OrgName", o == null ? a.name : o.name)
					.with("OrgShortName", o == null ? "" : o.shortName)
					.with("OrgLogo", logo(a))
					.with("Distance", disText(lat, lng, d))
					.with("Star", avgStar(commentsOfCourse(c.id)))
					.with("IsAttention", follows(me, a.id))
					.with("_dis", d)
					.with("CourseTypeName", store.courseTypeName(c.type)));
		}
		return J.ok().with("List", list).with("HasNoMoreData", found.size() <= page * PAGE_SIZE);
	}

	/** Areas inside the map's box, nearest to the map centre first. */
	private Object findOrgAreaByRange(Req r) {
		double minLat = Math.min(r.d("MinLatitude"), r.d("MaxLatitude"));
		double maxLat = Math.max(r.d("MinLatitude"), r.d("MaxLatitude"));
		double minLng = Math.min(r.d("MinLongitude"), r.d("MaxLongitude"));
		double maxLng = Math.max(r.d("MinLongitude"), r.d("MaxLongitude"));
		double lat = r.d("Latitude");
		double lng = r.d("Longitude");
		List<Store.Area> found = new ArrayList<>();
		for (Store.Area a : store.areas.values()) {
			if (a.lat >= minLat && a.lat <= maxLat && a.lng >= minLng && a.lng <= maxLng) {
				found.add(a);
			}
		}
		found.sort(Comparator.comparingDouble(a -> Store.distance(lat, lng, a.lat, a.lng)));
		List<J> list = new ArrayList<>();
		for (Store.Area a : found) {
			Store.Org o = store.orgs.get(a.org);
			List<Store.Comment> cs = commentsOfArea(a.id);
			double d = Store.distance(lat, lng, a.lat, a.lng);
			list.add(J.obj()
					.with("AreaId", a.id)
					.with("AreaName", a.name)
					.with("Photo", logo(a))
					.with("Star", avgStar(cs))
					.with("Introduce", a.introduce)
					.with("Longitude", a.lng)
					.with("Latitude", a.lat)
					.with("AreaCode", store.areaJid(a))
					.with("Happy", avgHappy(cs))
					.with("OwnerId", a.org)
					.with("OwnerName", o == null ? "" : o.owner)
					.with("Phone", new ArrayList<>(a.phones))
					.with("Address", a.address)
					.with("Distance", Store.distanceText(d))
					.with("_dis", d)
					.with("CourseType", a.courseType));
		}
		return J.ok().with("List", list);
	}

	// ---------------------------------------------------------------- detail pages

	private Object orgAreaInfoPage(Req r) {
		Store.Area a = store.areas.get(r.i("OrgAreaId"));
		if (a == null) {
			return J.fail("机构不存在");
		}
		int me = r.i("UserId");
		List<Store.Course> courses = coursesOfArea(a.id);
		List<Store.Teacher> teachers = teachersOfArea(a.id);
		List<J> others = new ArrayList<>();
		for (Store.Area x : otherAreas(a)) {
			others.add(J.obj().with("OrgAreaId", x.id).with("AreaName", x.name).with("Address", x.address));
		}
		return J.ok()
				.with("OrgAreaId", a.id)
				.with("Name", a.name)
				.with("Introduce", a.introduce)
				.with("Photos", store.gains(a.photos))
				.with("OrgLogo", logo(a))
				.with("Tags", tags(a))
				.with("Address", a.address)
				.with("Phone", new ArrayList<>(a.phones))
				.with("Longitude", a.lng)
				.with("Latitude", a.lat)
				.with("Gains", store.gains(a.gains))
				.with("GainIntroduce", a.gainIntroduce)
				.with("AreaCode", store.areaJid(a))
				.with("Courses", techCourses(courses))
				.with("CourseNumber", courses.size())
				.with("HasMoreCourse", courses.size() > 5)
				.with("Teachers", teachInfos(teachers))
				.with("HasMoreTeachers", teachers.size() > 5)
				.with("TeacherNumber", teachers.size())
				.with("ShareUrl", store.url("share/area/" + a.id))
				.with("CurrentUserId", me)
				.with("HasAttention", follows(me, a.id))
				.with("OtherAreas", others)
				.with("HasMoreOtherAreas", others.size() > 5)
				.with("OtherAreasNumber", others.size());
	}

	private Object attentionOrgArea(Req r) {
		int me = r.i("UserId");
		Store.Area a = store.areas.get(r.i("OrgAreaId"));
		if (store.user(me) == null) {
			return J.fail("用户不存在");
		}
		if (a == null) {
			return J.fail("机构不存在");
		}
		if (r.b("Add")) {
			store.follows.computeIfAbsent(me, k -> new LinkedHashSet<>()).add(a.id);
		} else if (store.follows.containsKey(me)) {
			store.follows.get(me).remove(a.id);
		}
		return J.ok();
	}

	private Object courseInfoPage(Req r) {
		Store.Course c = store.courses.get(r.i("CourseId"));
		Store.Area a = c == null ? null : store.areas.get(c.area);
		if (a == null) {
			return J.fail("课程不存在");
		}
		int me = r.i("UserId");
		List<Store.Teacher> teachers = teachersOfCourse(c.id);
		List<Store.Comment> cs = commentsOfCourse(c.id);
		return J.ok()
				.with("CourseId", c.id)
				.with("Photos", store.gains(c.photos))
				.with("Name", c.name)
				.with("TypeName", store.courseTypeName(c.type))
				.with("AgeString", c.age)
				.with("TechAim", c.aim)
				.with("TechContent", c.content)
				.with("Teachers", teachInfos(teachers))
				.with("HasMoreTeachers", teachers.size() > 3)
				.with("TeacherNumber", teachers.size())
				.with("Gains", store.gains(c.gains))
				.with("GainIntroduce", c.gainIntroduce)
				.with("Org", store.orgInfo(a))
				.with("CommentNumber", cs.size())
				.with("CommentPoint", avgStar(cs))
				.with("Comments", comments(me, slice(cs, 1)))
				.with("HasMoreComment", cs.size() > 1)
				.with("ShareUrl", store.url("share/course/" + c.id))
				.with("CurrentUserId", me)
				.with("HasAttention", follows(me, a.id));
	}

	private Object teacherInfoPage(Req r) {
		Store.Teacher t = store.teachers.get(r.i("TeacherId"));
		Store.User u = t == null ? null : store.user(t.user);
		Store.Area a = t == null ? null : store.areas.get(t.area);
		if (u == null || a == null) {
			return J.fail("老师不存在");
		}
		int me = r.i("UserId");
		List<Store.Course> courses = coursesOfTeacher(t.id);
		int sub = store.sub(me, u.id);
		return J.ok()
				.with("UserId", u.id)
				.with("UserLogo", store.url(u.photo))
				.with("UserName", u.name)
				.with("UserJID", store.jid(u))
				.with("Introduce", t.introduce.isEmpty() ? u.introduce : t.introduce)
				.with("TechYear", t.techYear)
				.with("Skill", t.skill)
				.with("TechIdentity", t.identity)
				.with("TechExp", new ArrayList<>(t.exp))
				.with("Gains", store.gains(t.gains))
				.with("GainIntroduce", t.gainIntroduce)
				.with("Courses", techCourses(courses))
				.with("CourseNumber", courses.size())
				.with("HasMoreCourse", courses.size() > 5)
				.with("Org", store.orgInfo(a))
				.with("ShareUrl", store.url("share/teacher/" + t.id))
				.with("CurrentUserId", me)
				.with("HasAttention", sub == 3)
				.with("Sub", sub);
	}

	// ---------------------------------------------------------------- more lists, feedback

	private Object getOtherOrgArea(Req r) {
		Store.Area a = store.areas.get(r.i("OrgAreaId"));
		if (a == null) {
			return J.fail("机构不存在");
		}
		List<J> list = new ArrayList<>();
		for (Store.Area x : otherAreas(a)) {
			list.add(J.obj().with("OrgAreaId", x.id).with("Name", x.name).with("Address", x.address));
		}
		return J.ok().with("List", list);
	}

	private Object getMoreCourseComments(Req r) {
		List<Store.Comment> cs = commentsOfCourse(r.i("CourseId"));
		int page = page(r);
		return J.ok()
				.with("HasNoMoreData", cs.size() <= page * PAGE_SIZE)
				.with("Comments", comments(r.i("UserId"), slice(cs, page)))
				.with("HappyAvg", avgHappy(cs))
				.with("StarAvg", avgStar(cs));
	}

	private Object getMoreClasses(Req r) {
		List<Store.Clazz> all = classesOfCourse(r.i("CourseId"));
		int page = page(r);
		List<J> rows = new ArrayList<>();
		for (Store.Clazz c : slice(all, page)) {
			StringBuilder days = new StringBuilder();
			for (int d : c.weekDays) {
				if (d >= 1 && d <= 7) {
					days.append(days.length() > 0 ? "、" : "").append(WEEK[d]);
				}
			}
			rows.add(J.obj()
					.with("ClassName", c.name)
					.with("Time", c.time)
					.with("WeekDays", days.toString())
					.with("ClassStatus", c.status)
					.with("ClassRemark", c.remark));
		}
		return J.ok().with("HasNoMoreData", all.size() <= page * PAGE_SIZE).with("Classes", rows);
	}

	private Object postFeedbackForOrgArea(Req r) {
		Store.Area a = store.areas.get(r.i("OrgAreaId"));
		if (a == null) {
			return J.fail("机构不存在");
		}
		String content = r.s("Content").trim();
		if (content.isEmpty()) {
			return J.fail("请填写报错内容");
		}
		Store.Feedback f = new Store.Feedback();
		f.user = r.i("UserId");
		f.area = a.id;
		f.content = content;
		f.time = store.now();
		store.feedbacks.add(f);
		return J.ok();
	}
}
