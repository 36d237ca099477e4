package standin.server;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Children of the user's families; creating a family with its first child. */
public class ChildActions implements ActionGroup {

	private final Store store;

	public ChildActions(Store store) {
		this.store = store;
	}

	@Override
	public void register(Map<String, Action> a) {
		a.put("GetChildList", this::getChildList);
		a.put("FamilyCreate", this::familyCreate);
		a.put("AddChild", this::addChild);
		a.put("SetChildName", this::setChildName);
		a.put("SetChildSex", this::setChildSex);
		a.put("SetChildBirthday", this::setChildBirthday);
		a.put("SetChildRelation", this::setChildRelation);
		a.put("SetChildPhoto", this::setChildPhoto);
		a.put("DeleteChild", this::deleteChild);
	}

	private Object getChildList(Req r) {
		int me = r.i("ParentId");
		List<J> groups = new ArrayList<>();
		List<Store.Family> families = store.familiesOf(me);
		for (Store.Family f : families) {
			Store.User owner = store.user(f.owner);
			List<J> list = new ArrayList<>();
			for (Store.Child c : store.childrenOf(f.id)) {
				list.add(store.childEntity(me, c));
			}
			groups.add(J.obj()
					.with("FamilyCode", f.code)
					.with("OwnerId", f.owner)
					.with("OwnerName", owner == null ? "" : owner.name)
					.with("List", list));
		}
		return J.ok().with("HasFamily", !families.isEmpty()).with("List", groups);
	}

	/** "yyyy-M-d" as sent by the app becomes "yyyy-MM-dd"; other text is kept as it is. */
	static String day(String text) {
		String[] p = text.trim().split("-");
		try {
			return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2])).format(Store.DAY);
		} catch (RuntimeException e) {
			return text.trim();
		}
	}

	private Store.Child newChild(Store.Family f, int parent, String name, int sex, String birthday, String ref, Upload photo) {
		Store.Child c = new Store.Child();
		c.id = store.newId("child");
		c.family = f.id;
		c.code = "C" + (100000 + c.id);
		c.name = name;
		c.sex = sex;
		c.birthday = day(birthday);
		c.refs.put(parent, ref);
		if (photo != null) {
			c.photo = store.saveFile(photo);
		}
		store.children.put(c.id, c);
		return c;
	}

	private Object familyCreate(Req r) {
		int me = r.i("UserId");
		if (store.user(me) == null) {
			return J.fail("用户不存在");
		}
		if (store.ownedFamily(me) != null) {
			return J.fail("您已经创建过家庭");
		}
		if (r.s("Name").trim().isEmpty()) {
			return J.fail("请输入孩子姓名");
		}
		Store.Family f = new Store.Family();
		f.id = store.newId("family");
		int n = 100000 + f.id;
		while (store.familyByCode(String.valueOf(n)) != null) {
			n++;
		}
		f.code = String.valueOf(n);
		f.owner = me;
		f.city = r.i("CityId");
		f.members.add(me);
		store.families.put(f.id, f);
		newChild(f, me, r.s("Name").trim(), r.i("Sex"), r.s("Birthday"), r.s("Reference"), r.file());
		return J.ok();
	}

	private Object addChild(Req r) {
		int parent = r.i("ParentId");
		Store.Family f = store.familyByCode(r.s("FamilyCode"));
		if (f == null) {
			return J.fail("家庭不存在");
		}
		if (!f.members.contains(parent)) {
			return J.fail("您不是该家庭的成员");
		}
		if (r.s("Name").trim().isEmpty()) {
			return J.fail("请输入孩子姓名");
		}
		newChild(f, parent, r.s("Name").trim(), r.i("Sex"), r.s("Birthday"), r.s("Ref"), r.file());
		return J.ok();
	}

	/** The child, if the user is a member of its family; else null. */
	private Store.Child child(int childId, int userId) {
		Store.Child c = store.children.get(childId);
		if (c == null) {
			return null;
		}
		Store.Family f = store.families.get(c.family);
		return f != null && f.members.contains(userId) ? c : null;
	}

	private Object setChildName(Req r) {
		Store.Child c = child(r.i("ChildId"), r.i("ParentId"));
		if (c == null) {
			return J.fail("孩子不存在");
		}
		c.name = r.s("Name").trim();
		return J.ok().with("Name", c.name);
	}

	private Object setChildSex(Req r) {
		Store.Child c = child(r.i("ChildId"), r.i("UserId"));
		if (c == null) {
			return J.fail("孩子不存在");
		}
		c.sex = r.i("Sex");
		return J.ok().with("Sex", c.sex);
	}

	private Object setChildBirthday(Req r) {
		Store.Child c = child(r.i("ChildId"), r.i("ParentId"));
		if (c == null) {
			return J.fail("孩子不存在");
		}
		c.birthday = day(r.s("Birthday"));
		return J.ok().with("Birthday", c.birthday);
	}

	private Object setChildRelation(Req r) {
		int me = r.i("UserId");
		Store.Child c = child(r.i("ChildId"), me);
		if (c == null) {
			return J.fail("孩子不存在");
		}
		c.refs.put(me, r.s("Relation").trim());
		return J.ok().with("Relation", c.refs.get(me));
	}

	private Object setChildPhoto(Req r) {
		Store.Child c = child(r.i("ChildId"), r.i("ParentId"));
		if (c == null) {
			return J.fail("孩子不存在");
		}
		if (r.file() == null) {
			return J.fail("请选择照片");
		}
		c.photo = store.saveFile(r.file());
		return J.ok().with("Photo", store.url(c.photo));
	}

	private Object deleteChild(Req r) {
		int me = r.i("UserId");
		Store.Child c = store.children.get(r.i("ChildId"));
		Store.Family f = c == null ? null : store.families.get(c.family);
		if (f == null) {
			return J.fail("孩子不存在");
		}
		if (f.owner != me) {
			return J.fail("只有家庭管理员可以删除孩子");
		}
		store.children.remove(c.id);
		store.attendance.removeIf(a -> a.child == c.id);
		return J.ok();
	}
}
