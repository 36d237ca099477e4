package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The stand-in backend's in-memory data: loaded from data/seed.json, changed by the actions.
 * Field names of the nested classes are the keys used in seed.json.
 * Every action runs while holding the Store's lock (Backend synchronizes on it), so the plain
 * collections need no locking of their own; XMPP code that reads the Store synchronizes too.
 */
public class Store {

	public static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	public static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	public static class Settings {
		public String ServicePhone = "";
		public String ProtocolUrlForNGB = "";
		public String ProtocolUrlForSZS = "";
		public Apk apk = new Apk();
	}

	public static class Apk {
		public int ApkVersion = 1;
		public String DisplayVersion = "1.0";
		public String ApkName = "nageban.apk";
		public String IssueDate = "";
		public String UpdateContent = "";
	}

	public static class Item {
		public String Id = "";
		public String Name = "";
	}

	public static class Gain {
		public String Photo = "";
		public String Remark = "";
	}

	public static class User {
		public int id;
		public String login = "";
		public String mobile = "";
		public String password = "";
		public String name = "";
		public int sex;
		public String photo = "";
		public int type = 30;
		public boolean baseInfo;
		public String orgName = "";
		public String introduce = "";
		public String inviteCode = "";
		public String deviceToken = "";
	}

	public static class ValidCode {
		public String mobile;
		public String code;
		public long expires;
		public boolean verified;
	}

	public static class Family {
		public int id;
		public String code = "";
		public int owner;
		public int city;
		public LinkedHashSet<Integer> members = new LinkedHashSet<>();
		public LinkedHashSet<Integer> applications = new LinkedHashSet<>();
	}

	public static class Enrollment {
		public int clazz;
		public int total;
		/** Seed only: statuses of the class's past lessons, in date order (1 出勤, 2 迟到, 3 请假, -1 未参加). */
		public List<Integer> attendance = new ArrayList<>();
		/** Seed only: indexes into attendance that were make-up lessons. */
		public List<Integer> makeUps = new ArrayList<>();
	}

	public static class Child {
		public int id;
		public int family;
		public String code = "";
		public String name = "";
		public int sex;
		public String birthday = "";
		public String photo = "";
		/** user id (as text in seed.json) to that user's relation to the child, e.g. "妈妈" */
		public Map<Integer, String> refs = new LinkedHashMap<>();
		public List<Enrollment> classes = new ArrayList<>();
	}

	public static class Friendship {
		/** a asked b; when mutual the order does not matter */
		public int a;
		public int b;
		public boolean mutual;
	}

	public static class Org {
		public int id;
		public String name = "";
		public String shortName = "";
		public String logo = "";
		public List<String> tags = new ArrayList<>();
		public String owner = "";
	}

	public static class Area {
		public int id;
		public int org;
		public String name = "";
		/** node of the area's JID; AreaCode / OrgEntity.JID = code@chathost */
		public String code = "";
		public String introduce = "";
		public String address = "";
		public List<String> phones = new ArrayList<>();
		public double lng;
		public double lat;
		public int courseType;
		public String logo = "";
		public List<String> tags = new ArrayList<>();
		public List<Gain> photos = new ArrayList<>();
		public List<Gain> gains = new ArrayList<>();
		public String gainIntroduce = "";
	}

	public static class Teacher {
		public int id;
		public int user;
		public int area;
		public String introduce = "";
		public int techYear;
		public String skill = "";
		public String identity = "";
		public List<String> exp = new ArrayList<>();
		public List<Gain> gains = new ArrayList<>();
		public String gainIntroduce = "";
	}

	public static class Course {
		public int id;
		public int area;
		public String name = "";
		public int type;
		public String age = "";
		public int ageMin;
		public int ageMax;
		public String aim = "";
		public String content = "";
		public List<Gain> photos = new ArrayList<>();
		public List<Gain> gains = new ArrayList<>();
		public String gainIntroduce = "";
		public List<Integer> teachers = new ArrayList<>();
	}

	public static class Clazz {
		public int id;
		public int course;
		/** class code = GroupEntity.Name = MUC room node */
		public String code = "";
		public String name = "";
		public String time = "";
		/** 1..7 = Mon..Sun */
		public List<Integer> weekDays = new ArrayList<>();
		public String status = "";
		public String remark = "";
		public String photo = "";
		public List<Integer> teachers = new ArrayList<>();
		/** Seed only: the first lesson is on the first class weekday on or after today + firstLesson days */
		public int firstLesson;
		/** number of lessons generated */
		public int lessons;
	}

	public static class Lesson {
		public int id;
		public int clazz;
		public LocalDate date;
		public String time = "";
	}

	public static class Attendance {
		public int lesson;
		public int child;
		public int status;
		public boolean makeUp;
	}

	public static class Comment {
		public int id;
		public int user;
		public int child;
		public int clazz;
		public String content = "";
		public double star;
		public double happy;
		public String time = "";
		public String content2 = "";
		public String reply = "";
		public String reply2 = "";
		public LinkedHashSet<Integer> praisers = new LinkedHashSet<>();
	}

	public static class Photo {
		public String thumb = "";
		public String source = "";
		public double width;
		public double height;
	}

	public static class GrowComment {
		public int user;
		public String content = "";
	}

	public static class GrowRecord {
		public int id;
		public int creator;
		public String content = "";
		public boolean isPublic;
		public boolean isProduct;
		public List<Integer> children = new ArrayList<>();
		public List<Photo> photos = new ArrayList<>();
		public String time = "";
		public int contentType;
		public String title = "";
		public String imageUrl = "";
		public String contentUrl = "";
		public List<GrowComment> comments = new ArrayList<>();
		public LinkedHashSet<Integer> praises = new LinkedHashSet<>();
	}

	public static class Notice {
		public int id;
		public int area;
		public String content = "";
		public String time = "";
		/** user ids the notice was sent to */
		public List<Integer> to = new ArrayList<>();
		public LinkedHashSet<Integer> readBy = new LinkedHashSet<>();
	}

	public static class Feedback {
		public int user;
		public int area;
		public String content = "";
		public String qq = "";
		public String mobile = "";
		public String image = "";
		public String time = "";
	}

	public static class StoredFile {
		public final String contentType;
		public final byte[] bytes;

		StoredFile(String contentType, byte[] bytes) {
			this.contentType = contentType;
			this.bytes = bytes;
		}
	}

	/** Sends a MessagePushEntity JSON from the push JID to a user's bare JID (set by StandInServer). */
	public interface Pusher {
		void push(String toBareJid, String body);
	}

	/** Seed file layout: the lists as they appear in data/seed.json. */
	static class Seed {
		Settings settings = new Settings();
		List<Item> courseTypes = new ArrayList<>();
		List<Item> distances = new ArrayList<>();
		List<Item> orders = new ArrayList<>();
		List<Item> cities = new ArrayList<>();
		List<Item> refs = new ArrayList<>();
		List<User> users = new ArrayList<>();
		List<Org> orgs = new ArrayList<>();
		List<Area> areas = new ArrayList<>();
		List<Teacher> teachers = new ArrayList<>();
		List<Course> courses = new ArrayList<>();
		List<Clazz> classes = new ArrayList<>();
		List<Family> families = new ArrayList<>();
		List<Child> children = new ArrayList<>();
		List<Friendship> friends = new ArrayList<>();
		List<Map<String, Integer>> follows = new ArrayList<>();
		List<Comment> comments = new ArrayList<>();
		List<GrowRecord> growRecords = new ArrayList<>();
		List<Notice> notices = new ArrayList<>();
	}

	public final String base;
	public final String chatHost;
	public final String mucHost;
	public final String pushJid;
	public final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

	public Settings settings = new Settings();
	public List<Item> courseTypes = new ArrayList<>();
	public List<Item> distances = new ArrayList<>();
	public List<Item> orders = new ArrayList<>();
	public List<Item> cities = new ArrayList<>();
	public List<Item> refs = new ArrayList<>();

	public final Map<Integer, User> users = new LinkedHashMap<>();
	public final Map<String, ValidCode> codes = new HashMap<>();
	public final Map<Integer, Family> families = new LinkedHashMap<>();
	public final Map<Integer, Child> children = new LinkedHashMap<>();
	public final List<Friendship> friendships = new ArrayList<>();
	public final Map<Integer, Org> orgs = new LinkedHashMap<>();
	public final Map<Integer, Area> areas = new LinkedHashMap<>();
	/** user id to followed area ids */
	public final Map<Integer, LinkedHashSet<Integer>> follows = new HashMap<>();
	public final Map<Integer, Teacher> teachers = new LinkedHashMap<>();
	public final Map<Integer, Course> courses = new LinkedHashMap<>();
	public final Map<Integer, Clazz> classes = new LinkedHashMap<>();
	public final Map<Integer, Lesson> lessons = new LinkedHashMap<>();
	public final List<Attendance> attendance = new ArrayList<>();
	public final Map<Integer, Comment> comments = new LinkedHashMap<>();
	public final Map<Integer, GrowRecord> growRecords = new LinkedHashMap<>();
	public final Map<Integer, Notice> notices = new LinkedHashMap<>();
	public final List<Feedback> feedbacks = new ArrayList<>();
	public final Map<String, StoredFile> files = new ConcurrentHashMap<>();

	private final Map<String, Integer> lastIds = new HashMap<>();
	public volatile Pusher pusher;

	public Store(String base, String chatHost, String mucHost, String pushJid) {
		this.base = base;
		this.chatHost = chatHost;
		this.mucHost = mucHost;
		this.pushJid = pushJid;
	}

	// ---------------------------------------------------------------- loading

	public void load(Path seedFile) throws IOException {
		Seed seed;
		try (Reader r = Files.newBufferedReader(seedFile, StandardCharsets.UTF_8)) {
			seed = gson.fromJson(r, Seed.class);
		}
		settings = seed.settings;
		courseTypes = seed.courseTypes;
		distances = seed.distances;
		orders = seed.orders;
		cities = seed.cities;
		refs = seed.refs;
		for (User u : seed.users) {
			if (u.mobile.isEmpty()) {
				u.mobile = u.login;
			}
			users.put(u.id, u);
		}
		for (Org o : seed.orgs) {
			orgs.put(o.id, o);
		}
		for (Area a : seed.areas) {
			areas.put(a.id, a);
		}
		for (Teacher t : seed.teachers) {
			teachers.put(t.id, t);
		}
		for (Course c : seed.courses) {
			courses.put(c.id, c);
		}
		for (Clazz c : seed.classes) {
			classes.put(c.id, c);
			makeLessons(c);
		}
		for (Family f : seed.families) {
			f.members.add(f.owner);
			families.put(f.id, f);
		}
		for (Child c : seed.children) {
			children.put(c.id, c);
			for (Enrollment e : c.classes) {
				List<Lesson> past = new ArrayList<>();
				for (Lesson l : lessonsOf(e.clazz)) {
					if (l.date.isBefore(today())) {
						past.add(l);
					}
				}
				for (int i = 0; i < e.attendance.size() && i < past.size(); i++) {
					Attendance a = new Attendance();
					a.lesson = past.get(i).id;
					a.child = c.id;
					a.status = e.attendance.get(i);
					a.makeUp = e.makeUps.contains(i);
					attendance.add(a);
				}
			}
		}
		friendships.addAll(seed.friends);
		for (Map<String, Integer> f : seed.follows) {
			follows.computeIfAbsent(f.get("user"), k -> new LinkedHashSet<>()).add(f.get("area"));
		}
		for (Comment c : seed.comments) {
			comments.put(c.id, c);
		}
		for (GrowRecord g : seed.growRecords) {
			growRecords.put(g.id, g);
		}
		for (Notice n : seed.notices) {
			notices.put(n.id, n);
		}
		if (settings.ProtocolUrlForNGB.isEmpty()) {
			settings.ProtocolUrlForNGB = "pages/protocol-ngb.html";
		}
		if (settings.ProtocolUrlForSZS.isEmpty()) {
			settings.ProtocolUrlForSZS = "pages/protocol-szs.html";
		}
	}

	private void makeLessons(Clazz c) {
		LocalDate d = today().plusDays(c.firstLesson);
		int made = 0;
		while (made < c.lessons && !c.weekDays.isEmpty()) {
			if (c.weekDays.contains(d.getDayOfWeek().getValue())) {
				Lesson l = new Lesson();
				l.id = newId("lesson");
				l.clazz = c.id;
				l.date = d;
				l.time = c.time;
				lessons.put(l.id, l);
				made++;
			}
			d = d.plusDays(1);
		}
	}

	// ---------------------------------------------------------------- ids, time, files, urls

	/** Next id of a kind: one more than the largest id of that kind seen so far (seed ids included). */
	public int newId(String kind) {
		int max = lastIds.getOrDefault(kind, 0);
		Map<Integer, ?> m = null;
		switch (kind) {
		case "user": m = users; break;
		case "family": m = families; break;
		case "child": m = children; break;
		case "comment": m = comments; break;
		case "grow": m = growRecords; break;
		case "notice": m = notices; break;
		case "lesson": m = lessons; break;
		case "class": m = classes; break;
		default: break;
		}
		if (m != null) {
			for (int k : m.keySet()) {
				max = Math.max(max, k);
			}
		}
		lastIds.put(kind, max + 1);
		return max + 1;
	}

	public LocalDate today() {
		return LocalDate.now();
	}

	public String now() {
		return LocalDateTime.now().format(TIME);
	}

	/** Absolute URL for a stored path: "" stays "", http(s) URLs stay, anything else is put under base. */
	public String url(String path) {
		if (path == null || path.isEmpty()) {
			return "";
		}
		if (path.startsWith("http://") || path.startsWith("https://")) {
			return path;
		}
		return base + "/" + (path.startsWith("/") ? path.substring(1) : path);
	}

	/** Keeps an uploaded file and returns its path relative to base ("files/NAME"). */
	public String saveFile(Upload up) {
		String ext = ".jpg";
		String type = "image/jpeg";
		if (up.fileName != null) {
			String n = up.fileName.toLowerCase();
			if (n.endsWith(".png")) {
				ext = ".png";
				type = "image/png";
			} else if (n.endsWith(".amr") || n.endsWith(".mp3") || n.endsWith(".bin")) {
				ext = n.substring(n.lastIndexOf('.'));
				type = "application/octet-stream";
			}
		}
		String name = UUID.randomUUID().toString().replace("-", "") + ext;
		files.put(name, new StoredFile(type, up.bytes));
		return "files/" + name;
	}

	// ---------------------------------------------------------------- users

	public User user(int id) {
		return users.get(id);
	}

	public User userByLogin(String login) {
		if (login == null || login.isEmpty()) {
			return null;
		}
		for (User u : users.values()) {
			if (u.login.equals(login)) {
				return u;
			}
		}
		return null;
	}

	/** The user whose mobile number or login name equals text. */
	public User userByMobileOrLogin(String text) {
		User u = userByLogin(text);
		if (u != null) {
			return u;
		}
		for (User x : users.values()) {
			if (!text.isEmpty() && x.mobile.equals(text)) {
				return x;
			}
		}
		return null;
	}

	/** The user of a JID "login@host[/resource]" (the domain is not checked). */
	public User userByJid(String jid) {
		if (jid == null) {
			return null;
		}
		int at = jid.indexOf('@');
		return userByLogin(at < 0 ? jid : jid.substring(0, at));
	}

	public String jid(User u) {
		return u.login + "@" + chatHost;
	}

	public User addUser(String login, String password, int type) {
		User u = new User();
		u.id = newId("user");
		u.login = login;
		u.mobile = login;
		u.password = password;
		u.type = type;
		users.put(u.id, u);
		return u;
	}

	// ---------------------------------------------------------------- friends

	public Friendship friendship(int x, int y) {
		for (Friendship f : friendships) {
			if ((f.a == x && f.b == y) || (f.a == y && f.b == x)) {
				return f;
			}
		}
		return null;
	}

	/** Relation as the viewer sees it: 3 friends, 1 viewer asked, 0 the other asked, -1 none. */
	public int sub(int viewer, int other) {
		Friendship f = friendship(viewer, other);
		if (f == null) {
			return -1;
		}
		if (f.mutual) {
			return 3;
		}
		return f.a == viewer ? 1 : 0;
	}

	public void makeFriends(int x, int y) {
		Friendship f = friendship(x, y);
		if (f == null) {
			f = new Friendship();
			f.a = x;
			f.b = y;
			friendships.add(f);
		}
		f.mutual = true;
	}

	public void removeFriendship(int x, int y) {
		friendships.removeIf(f -> (f.a == x && f.b == y) || (f.a == y && f.b == x));
	}

	/** Users related to u (friends and pending both ways), in the order the relations were made. */
	public List<User> related(int userId) {
		List<User> out = new ArrayList<>();
		for (Friendship f : friendships) {
			int other = f.a == userId ? f.b : f.b == userId ? f.a : 0;
			User o = users.get(other);
			if (other != 0 && o != null) {
				out.add(o);
			}
		}
		return out;
	}

	// ---------------------------------------------------------------- families, children, classes

	public Family ownedFamily(int userId) {
		for (Family f : families.values()) {
			if (f.owner == userId) {
				return f;
			}
		}
		return null;
	}

	public List<Family> familiesOf(int userId) {
		List<Family> out = new ArrayList<>();
		for (Family f : families.values()) {
			if (f.members.contains(userId)) {
				out.add(f);
			}
		}
		return out;
	}

	public Family familyByCode(String code) {
		for (Family f : families.values()) {
			if (f.code.equals(code)) {
				return f;
			}
		}
		return null;
	}

	public List<Child> childrenOf(int familyId) {
		List<Child> out = new ArrayList<>();
		for (Child c : children.values()) {
			if (c.family == familyId) {
				out.add(c);
			}
		}
		return out;
	}

	/** Children of every family the user belongs to. */
	public List<Child> childrenOfUser(int userId) {
		List<Child> out = new ArrayList<>();
		for (Family f : familiesOf(userId)) {
			out.addAll(childrenOf(f.id));
		}
		return out;
	}

	/** Parents of a child = the members of its family. */
	public List<User> parentsOf(Child c) {
		List<User> out = new ArrayList<>();
		Family f = families.get(c.family);
		if (f != null) {
			for (int id : f.members) {
				User u = users.get(id);
				if (u != null) {
					out.add(u);
				}
			}
		}
		return out;
	}

	public Clazz classByCode(String code) {
		for (Clazz c : classes.values()) {
			if (c.code.equals(code)) {
				return c;
			}
		}
		return null;
	}

	/** Classes the user's children are enrolled in, plus, for a teacher, the classes they teach. */
	public List<Clazz> classesOfUser(int userId) {
		Set<Integer> ids = new LinkedHashSet<>();
		for (Child c : childrenOfUser(userId)) {
			for (Enrollment e : c.classes) {
				ids.add(e.clazz);
			}
		}
		Teacher t = teacherOfUser(userId);
		if (t != null) {
			for (Clazz c : classes.values()) {
				if (c.teachers.contains(t.id)) {
					ids.add(c.id);
				}
			}
		}
		List<Clazz> out = new ArrayList<>();
		for (int id : ids) {
			Clazz c = classes.get(id);
			if (c != null) {
				out.add(c);
			}
		}
		return out;
	}

	public List<Child> childrenInClass(int classId) {
		List<Child> out = new ArrayList<>();
		for (Child c : children.values()) {
			for (Enrollment e : c.classes) {
				if (e.clazz == classId) {
					out.add(c);
					break;
				}
			}
		}
		return out;
	}

	public List<Lesson> lessonsOf(int classId) {
		List<Lesson> out = new ArrayList<>();
		for (Lesson l : lessons.values()) {
			if (l.clazz == classId) {
				out.add(l);
			}
		}
		out.sort((x, y) -> x.date.compareTo(y.date));
		return out;
	}

	/** Attendance status of a child at a lesson: the record, else 0 (未开始) for future lessons, else -1. */
	public int status(Lesson l, int childId) {
		for (Attendance a : attendance) {
			if (a.lesson == l.id && a.child == childId) {
				return a.status;
			}
		}
		return l.date.isBefore(today()) ? -1 : 0;
	}

	public Teacher teacherOfUser(int userId) {
		for (Teacher t : teachers.values()) {
			if (t.user == userId) {
				return t;
			}
		}
		return null;
	}

	public Area areaOfClass(Clazz c) {
		Course co = courses.get(c.course);
		return co == null ? null : areas.get(co.area);
	}

	public String areaJid(Area a) {
		return a.code + "@" + chatHost;
	}

	public String roomJid(Clazz c) {
		return c.code + "@" + mucHost;
	}

	// ---------------------------------------------------------------- views (objects as the app reads them)

	public J userEntity(User u) {
		Family owned = ownedFamily(u.id);
		return J.obj()
				.with("ID", u.id)
				.with("Name", u.name)
				.with("Photo", url(u.photo))
				.with("Sex", u.sex)
				.with("Mobile", u.mobile)
				.with("JID", jid(u))
				.with("UserType", u.type)
				.with("HasFamily", owned != null)
				.with("HasSetBaseInfo", u.baseInfo)
				.with("LoginName", u.login)
				.with("OrgName", u.orgName)
				.with("HasOrg", !follows.getOrDefault(u.id, new LinkedHashSet<>()).isEmpty())
				.with("Introduce", u.introduce)
				.with("HasNewApplyMember", owned != null && !owned.applications.isEmpty());
	}

	public J friendUser(int viewer, User u) {
		return J.obj()
				.with("ID", u.id)
				.with("Name", u.name)
				.with("LoginName", u.login)
				.with("Photo", url(u.photo))
				.with("JID", jid(u))
				.with("UserType", u.type)
				.with("OrgName", u.orgName)
				.with("Sub", sub(viewer, u.id))
				.with("Ask", -1)
				.with("Recv", -1)
				.with("HandleStatus", 0);
	}

	public J firendRef(int viewer, User u) {
		return J.obj()
				.with("LoginName", u.login)
				.with("JID", jid(u))
				.with("Sub", sub(viewer, u.id))
				.with("Ask", -1)
				.with("Recv", -1);
	}

	public J groupEntity(Clazz c) {
		Area a = areaOfClass(c);
		return J.obj()
				.with("NaturalName", c.name)
				.with("Name", c.code)
				.with("Photo", url(c.photo))
				.with("OrgName", a == null ? "" : a.name);
	}

	public J orgEntity(Area a) {
		Org o = orgs.get(a.org);
		return J.obj()
				.with("ID", a.org)
				.with("AreaID", a.id)
				.with("Name", a.name)
				.with("Photo", url(!a.logo.isEmpty() ? a.logo : o == null ? "" : o.logo))
				.with("JID", areaJid(a));
	}

	public List<J> selectItems(List<Item> items) {
		List<J> out = new ArrayList<>();
		for (Item i : items) {
			out.add(J.obj().with("Id", i.Id).with("Name", i.Name));
		}
		return out;
	}

	/** Friends and pending requests both ways, as FriendUserEntity rows seen by the user. */
	public List<J> friendRows(int userId) {
		List<J> out = new ArrayList<>();
		for (User o : related(userId)) {
			out.add(friendUser(userId, o));
		}
		return out;
	}

	public List<J> groupRows(int userId) {
		List<J> out = new ArrayList<>();
		for (Clazz c : classesOfUser(userId)) {
			out.add(groupEntity(c));
		}
		return out;
	}

	public List<J> orgRows(int userId) {
		List<J> out = new ArrayList<>();
		for (int areaId : follows.getOrDefault(userId, new LinkedHashSet<>())) {
			Area a = areas.get(areaId);
			if (a != null) {
				out.add(orgEntity(a));
			}
		}
		return out;
	}

	/** The whole FamilyUserLoginResult for a user (FULR). */
	public J loginResult(User u) {
		return J.ok()
				.with("UserInfo", userEntity(u))
				.with("CourseTypeList", selectItems(courseTypes))
				.with("DistanceList", selectItems(distances))
				.with("OrderList", selectItems(orders))
				.with("Friends", friendRows(u.id))
				.with("Groups", groupRows(u.id))
				.with("Orgs", orgRows(u.id))
				.with("RefList", selectItems(refs))
				.with("CityList", selectItems(cities));
	}

	public J childEntity(int viewer, Child c) {
		Family f = families.get(c.family);
		return J.obj()
				.with("ID", c.id)
				.with("OwnerId", f == null ? 0 : f.owner)
				.with("FamilyCode", f == null ? "" : f.code)
				.with("Name", c.name)
				.with("Sex", c.sex)
				.with("Photo", url(c.photo))
				.with("Birthday", c.birthday)
				.with("Code", c.code)
				.with("Ref", c.refs.getOrDefault(viewer, ""))
				.with("IsChk", false);
	}

	public J commentRow(int viewer, Comment c) {
		User author = users.get(c.user);
		Clazz cl = classes.get(c.clazz);
		Course co = cl == null ? null : courses.get(cl.course);
		Child ch = children.get(c.child);
		String remark = "";
		if (ch != null) {
			String ref = ch.refs.getOrDefault(c.user, "");
			remark = ch.name + ref;
		}
		return J.obj()
				.with("CommentId", c.id)
				.with("CourseName", co == null ? "" : co.name)
				.with("CommentUserPhoto", author == null ? "" : url(author.photo))
				.with("CommentUserName", author == null ? "" : author.name)
				.with("CreateTime", c.time)
				.with("Star", c.star)
				.with("Happy", c.happy)
				.with("CommentContent", c.content)
				.with("CommentReplyContent", c.reply)
				.with("Good", c.praisers.size())
				.with("HasPraised", c.praisers.contains(viewer))
				.with("HasReply", !c.reply.isEmpty())
				.with("Count", c.content2.isEmpty() ? 1 : 2)
				.with("CommentUserRemark", remark)
				.with("CommentContent2", c.content2)
				.with("CommentReplyContent2", c.reply2)
				.with("ClassName", cl == null ? "" : cl.name);
	}

	/** OrgInfo of an area: OrgId is the area id (the app opens OrgAreaDetail with it). */
	public J orgInfo(Area a) {
		Org o = orgs.get(a.org);
		List<String> tags = new ArrayList<>(a.tags);
		if (tags.isEmpty() && o != null) {
			tags.addAll(o.tags);
		}
		return J.obj()
				.with("OrgId", a.id)
				.with("OrgName", o == null ? a.name : o.name)
				.with("OrgShortName", o == null ? "" : o.shortName)
				.with("Tags", tags)
				.with("Address", a.address)
				.with("Phone", new ArrayList<>(a.phones))
				.with("Longitude", a.lng)
				.with("Latitude", a.lat)
				.with("Logo", url(!a.logo.isEmpty() ? a.logo : o == null ? "" : o.logo))
				.with("OwnerName", o == null ? "" : o.owner);
	}

	public List<J> gains(List<Gain> list) {
		List<J> out = new ArrayList<>();
		for (Gain g : list) {
			out.add(J.obj().with("Photo", url(g.Photo)).with("Remark", g.Remark));
		}
		return out;
	}

	public String courseTypeName(int typeId) {
		for (Item i : courseTypes) {
			if (i.Id.equals(String.valueOf(typeId))) {
				return i.Name;
			}
		}
		return "";
	}

	/** Great-circle distance in metres. */
	public static double distance(double lat1, double lng1, double lat2, double lng2) {
		double r = 6371000;
		double p1 = Math.toRadians(lat1);
		double p2 = Math.toRadians(lat2);
		double dp = p2 - p1;
		double dl = Math.toRadians(lng2 - lng1);
		double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 2 * r * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	/** Distance as shown to the user: "850m" or "2.3km". */
	public static String distanceText(double metres) {
		if (metres < 1000) {
			return Math.round(metres) + "m";
		}
		return String.format("%.1fkm", metres / 1000);
	}

	// ---------------------------------------------------------------- pushes

	/** A MessagePushEntity with every field, from the given sender. */
	public J pushEntity(int type, String title, String content, String createUserJid, String createUserName, String photo) {
		return J.obj()
				.with("Type", type)
				.with("Title", title)
				.with("Content", content)
				.with("Pic", "")
				.with("Introduce", "")
				.with("Url", "")
				.with("CreateTime", now())
				.with("CreateUserJID", createUserJid)
				.with("CreateUserName", createUserName)
				.with("Photo", photo);
	}

	/** Sends the push to the user's bare JID over XMPP (stored offline when the user is not logged in). */
	public void push(User to, J pushEntity) {
		Pusher p = pusher;
		if (p != null && to != null) {
			p.push(jid(to), gson.toJson(pushEntity));
		}
	}
}
