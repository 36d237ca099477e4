package standin.server;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Growth records (per day, by family members and friends) and the lesson calendar. */
public class GrowActions implements ActionGroup {

	private final Store store;

	public GrowActions(Store store) {
		this.store = store;
	}

	@Override
	public void register(Map<String, Action> a) {
		a.put("GetClassTimeCountByMonth", this::getClassTimeCountByMonth);
		a.put("GetGrowRecordList", this::getGrowRecordList);
		a.put("CreateGrowRecordForFamilyMember", this::create);
		a.put("CommentGrowRecord", this::comment);
		a.put("PraiseGrowRecord", this::praise);
		a.put("DeleteGrowRecord", this::delete);
	}

	/** "yyyy-M-d" (or yyyy-MM-dd, with or without a time) to a date. */
	static LocalDate date(String text) {
		String[] p = text.trim().split("[ T]")[0].split("-");
		return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
	}

	/** Family co-members (and the user) always; friends' public records when withFriends. */
	private boolean visible(int userId, Store.GrowRecord g, boolean withFriends) {
		if (g.creator == userId) {
			return true;
		}
		for (Store.Family f : store.familiesOf(userId)) {
			if (f.members.contains(g.creator)) {
				return true;
			}
		}
		return withFriends && g.isPublic && store.sub(userId, g.creator) == 3;
	}

	private List<Store.Lesson> lessonsOn(int userId, LocalDate day) {
		Set<Integer> classIds = new LinkedHashSet<>();
		for (Store.Clazz c : store.classesOfUser(userId)) {
			classIds.add(c.id);
		}
		List<Store.Lesson> out = new ArrayList<>();
		for (Store.Lesson l : store.lessons.values()) {
			if (classIds.contains(l.clazz) && l.date.equals(day)) {
				out.add(l);
			}
		}
		return out;
	}

	private Object getClassTimeCountByMonth(Req r) {
		int me = r.i("UserId");
		LocalDate first;
		try {
			first = date(r.s("Datetime")).withDayOfMonth(1);
		} catch (RuntimeException e) {
			return J.fail("日期格式不正确");
		}
		List<J> list = new ArrayList<>();
		for (LocalDate d = first; d.getMonth() == first.getMonth(); d = d.plusDays(1)) {
			list.add(J.obj().with("Day", d.format(Store.DAY)).with("Count", lessonsOn(me, d).size()));
		}
		Set<String> days = new LinkedHashSet<>();
		for (Store.GrowRecord g : store.growRecords.values()) {
			LocalDate d = date(g.time);
			if (d.getYear() == first.getYear() && d.getMonth() == first.getMonth() && visible(me, g, true)) {
				days.add(d.format(Store.DAY));
			}
		}
		List<String> sorted = new ArrayList<>(days);
		sorted.sort(null);
		return J.ok().with("List", list).with("GrowRecordCountList", sorted);
	}

	private Object getGrowRecordList(Req r) {
		int me = r.i("UserId");
		LocalDate day;
		try {
			day = date(r.s("Datetime"));
		} catch (RuntimeException e) {
			return J.fail("日期格式不正确");
		}
		List<J> classes = new ArrayList<>();
		for (Store.Lesson l : lessonsOn(me, day)) {
			Store.Clazz c = store.classes.get(l.clazz);
			Store.Course co = store.courses.get(c.course);
			Store.Area a = store.areaOfClass(c);
			classes.add(J.obj().with("CourseName", co == null ? c.name : co.name).with("Time", l.time).with("OrgName", a == null ? "" : a.name));
		}
		List<Store.GrowRecord> found = new ArrayList<>();
		for (Store.GrowRecord g : store.growRecords.values()) {
			if (date(g.time).equals(day) && visible(me, g, r.b("IncludeFriendsGrowRecord"))) {
				found.add(g);
			}
		}
		found.sort((x, y) -> y.time.compareTo(x.time) != 0 ? y.time.compareTo(x.time) : y.id - x.id);
		List<J> records = new ArrayList<>();
		for (Store.GrowRecord g : found) {
			records.add(record(g));
		}
		return J.ok().with("ClassList", classes).with("RecordList", records);
	}

	private J record(Store.GrowRecord g) {
		Store.User creator = store.user(g.creator);
		List<J> photos = new ArrayList<>();
		for (Store.Photo p : g.photos) {
			photos.add(J.obj().with("Thumbnail", store.url(p.thumb)).with("Source", store.url(p.source))
					.with("ThumbnailWidth", p.width).with("ThumbnailHeight", p.height)
					.with("SourceWidth", p.width).with("SourceHeight", p.height));
		}
		List<J> comments = new ArrayList<>();
		for (Store.GrowComment c : g.comments) {
			Store.User u = store.user(c.user);
			comments.add(J.obj().with("UserId", c.user).with("Content", c.content).with("UserName", u == null ? "" : u.name));
		}
		List<J> praises = new ArrayList<>();
		for (int id : g.praises) {
			Store.User u = store.user(id);
			praises.add(J.obj().with("UserId", id).with("UserName", u == null ? "" : u.name).with("Photo", u == null ? "" : store.url(u.photo)));
		}
		List<String> children = new ArrayList<>();
		for (int id : g.children) {
			Store.Child c = store.children.get(id);
			if (c != null) {
				children.add(c.name);
			}
		}
		String time = g.time.length() >= 16 ? g.time.substring(0, 16) : g.time;
		return J.obj()
				.with("GrowRecordId", g.id)
				.with("CreateUserName", creator == null ? "" : creator.name)
				.with("CreateUserPhoto", creator == null ? "" : store.url(creator.photo))
				.with("Content", g.content)
				.with("Time", time)
				.with("CreateUserId", g.creator)
				.with("Photos", photos)
				.with("Comments", comments)
				.with("Parises", praises)
				.with("Children", children)
				.with("IsProduct", g.isProduct)
				.with("ContentType", g.contentType)
				.with("Title", g.title)
				.with("ImageUrl", store.url(g.imageUrl))
				.with("ContentUrl", store.url(g.contentUrl));
	}

	/** Text and/or pictures (every file part is a picture, named by its local path); tags the children. */
	private Object create(Req r) {
		int me = r.i("UserId");
		if (store.user(me) == null) {
			return J.fail("用户不存在");
		}
		if (r.s("Content").trim().isEmpty() && r.files.isEmpty()) {
			return J.fail("请输入内容或选择图片");
		}
		Store.GrowRecord g = new Store.GrowRecord();
		g.id = store.newId("grow");
		g.creator = me;
		g.content = r.s("Content");
		g.isPublic = r.b("IsPublic");
		g.isProduct = r.b("IsProduct");
		g.time = store.now();
		Map<Integer, Store.Child> mine = new LinkedHashMap<>();
		for (Store.Child c : store.childrenOfUser(me)) {
			mine.put(c.id, c);
		}
		for (int id : r.ints("Childs")) {
			if (mine.containsKey(id)) {
				g.children.add(id);
			}
		}
		for (Upload up : r.files) {
			Store.Photo p = new Store.Photo();
			p.source = store.saveFile(up);
			p.thumb = p.source;
			int[] size = imageSize(up.bytes);
			p.width = size[0];
			p.height = size[1];
			g.photos.add(p);
		}
		store.growRecords.put(g.id, g);
		return J.ok();
	}

	/** Width and height from a JPEG (SOFn marker) or PNG (IHDR) header; {0,0} if unknown. */
	static int[] imageSize(byte[] b) {
		if (b.length > 24 && (b[0] & 0xff) == 0x89 && b[1] == 'P') {
			return new int[] { be(b, 16, 4), be(b, 20, 4) };
		}
		int i = 2;
		while (b.length > 1 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8 && i + 9 < b.length) {
			if ((b[i] & 0xff) != 0xff) {
				i++;
				continue;
			}
			int marker = b[i + 1] & 0xff;
			if (marker == 0xd8 || marker == 0x01 || (marker >= 0xd0 && marker <= 0xd7) || marker == 0xff) {
				i += marker == 0xff ? 1 : 2;
				continue;
			}
			int len = be(b, i + 2, 2);
			if (marker >= 0xc0 && marker <= 0xcf && marker != 0xc4 && marker != 0xc8 && marker != 0xcc) {
				return new int[] { be(b, i + 7, 2), be(b, i + 5, 2) };
			}
			i += 2 + len;
		}
		return new int[] { 0, 0 };
	}

	private static int be(byte[] b, int off, int n) {
		int v = 0;
		for (int k = 0; k < n; k++) {
			v = (v << 8) | (b[off + k] & 0xff);
		}
		return v;
	}

	private Store.GrowRecord visibleRecord(Req r) {
		Store.GrowRecord g = store.growRecords.get(r.i("GrowRecordId"));
		return g != null && visible(r.i("UserId"), g, true) ? g : null;
	}

	private Object comment(Req r) {
		Store.GrowRecord g = visibleRecord(r);
		if (g == null) {
			return J.fail("记录不存在");
		}
		if (r.s("Content").trim().isEmpty()) {
			return J.fail("请输入评论内容");
		}
		Store.GrowComment c = new Store.GrowComment();
		c.user = r.i("UserId");
		c.content = r.s("Content");
		g.comments.add(c);
		return J.ok();
	}

	private Object praise(Req r) {
		Store.GrowRecord g = visibleRecord(r);
		if (g == null) {
			return J.fail("记录不存在");
		}
		if (!g.praises.add(r.i("UserId"))) {
			return J.fail("您已经赞过了");
		}
		return J.ok();
	}

	private Object delete(Req r) {
		Store.GrowRecord g = store.growRecords.get(r.i("GrowRecordId"));
		if (g == null || g.creator != r.i("UserId")) {
			return J.fail("只能删除自己的记录");
		}
		store.growRecords.remove(g.id);
		return J.ok();
	}
}
