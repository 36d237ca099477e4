package standin.server;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** User lookup, same-class parents, class contacts, friend lists and requests. */
public class FriendActions implements ActionGroup {

	private final Store store;

	public FriendActions(Store store) {
		this.store = store;
	}

	@Override
	public void register(Map<String, Action> a) {
		a.put("QueryUserInfo", this::queryUserInfo);
		a.put("QuerySameClassParents", this::querySameClassParents);
		a.put("GetClassContacts", this::getClassContacts);
		a.put("GetUserFriends", this::getUserFriends);
		a.put("GetFriendsIncludeRequestAndClass", r -> roster(r.i("userid")));
		a.put("GetMyRoster", r -> roster(r.i("UserId")));
		a.put("AddFriend", this::addFriend);
		a.put("AgreeFriend", this::agreeFriend);
		a.put("DeleteFriend", this::deleteFriend);
	}

	private Object queryUserInfo(Req r) {
		Store.User other = store.userByMobileOrLogin(r.s("Mobile").trim());
		if (other == null) {
			return J.fail("用户不存在");
		}
		return J.ok()
				.with("UserInfo", store.userEntity(other))
				.with("FirendRef", store.firendRef(r.i("UserId"), other));
	}

	/** For each class of the user's children: the parents of the other children in it. */
	private Object querySameClassParents(Req r) {
		int me = r.i("UserId");
		if (store.user(me) == null) {
			return J.fail("用户不存在");
		}
		Set<Integer> classIds = new LinkedHashSet<>();
		for (Store.Child c : store.childrenOfUser(me)) {
			for (Store.Enrollment e : c.classes) {
				classIds.add(e.clazz);
			}
		}
		List<J> classes = new ArrayList<>();
		for (int id : classIds) {
			Store.Clazz cl = store.classes.get(id);
			if (cl == null) {
				continue;
			}
			Set<Integer> seen = new LinkedHashSet<>();
			List<J> parents = new ArrayList<>();
			for (Store.Child child : store.childrenInClass(id)) {
				for (Store.User p : store.parentsOf(child)) {
					if (p.id != me && seen.add(p.id)) {
						parents.add(J.obj()
								.with("UserInfo", store.userEntity(p))
								.with("FirendRef", store.firendRef(me, p))
								.with("ClassId", cl.id)
								.with("ClassName", cl.name));
					}
				}
			}
			classes.add(J.obj().with("ClassId", cl.id).with("ClassName", cl.name).with("Parents", parents));
		}
		return J.ok().with("Classes", classes);
	}

	/** One row per (parent, enrolled child) of the class, then the class's teachers; the requester is left out. */
	private Object getClassContacts(Req r) {
		int me = r.i("UserId");
		Store.Clazz cl = store.classByCode(r.s("ClassCode"));
		if (cl == null) {
			return J.fail("班级不存在");
		}
		List<J> rows = new ArrayList<>();
		for (Store.Child child : store.childrenInClass(cl.id)) {
			for (Store.User p : store.parentsOf(child)) {
				if (p.id != me) {
					rows.add(contact(me, cl, p, child.name, child.refs.getOrDefault(p.id, "")));
				}
			}
		}
		for (int tid : cl.teachers) {
			Store.Teacher t = store.teachers.get(tid);
			Store.User u = t == null ? null : store.user(t.user);
			if (u != null && u.id != me) {
				rows.add(contact(me, cl, u, "", ""));
			}
		}
		return J.ok().with("List", rows);
	}

	private J contact(int me, Store.Clazz cl, Store.User u, String childName, String relation) {
		return J.obj()
				.with("ClassName", cl.code)
				.with("ClassNaturalName", cl.name)
				.with("UserId", u.id)
				.with("UserName", u.name)
				.with("UserLoginName", u.login)
				.with("ChildName", childName)
				.with("ChildRelation", relation)
				.with("JID", store.jid(u))
				.with("Photo", store.url(u.photo))
				.with("UserType", u.type)
				.with("Sub", store.sub(me, u.id))
				.with("Ask", -1)
				.with("Recv", -1)
				.with("FUEntity", store.friendUser(me, u));
	}

	/** FULR-shaped with only the mutual friends. */
	private Object getUserFriends(Req r) {
		Store.User u = store.user(r.i("UserId"));
		if (u == null) {
			return J.fail("用户不存在");
		}
		List<J> friends = new ArrayList<>();
		for (Store.User o : store.related(u.id)) {
			if (store.sub(u.id, o.id) == 3) {
				friends.add(store.friendUser(u.id, o));
			}
		}
		return store.loginResult(u).with("Friends", friends);
	}

	/** FULR-shaped: friends plus pending requests both ways, classes and followed areas. */
	private Object roster(int userId) {
		Store.User u = store.user(userId);
		if (u == null) {
			return J.fail("用户不存在");
		}
		return store.loginResult(u);
	}

	private Object addFriend(Req r) {
		Store.User me = store.userByJid(r.s("MyJid"));
		Store.User other = store.userByJid(r.s("FriendJid"));
		if (me == null || other == null) {
			return J.fail("用户不存在");
		}
		if (me.id == other.id) {
			return J.fail("不能添加自己为好友");
		}
		int sub = store.sub(me.id, other.id);
		if (sub == 3 || sub == 0) {
			store.makeFriends(me.id, other.id);
			return J.ok().with("IsFriend", true);
		}
		if (sub == -1) {
			Store.Friendship f = new Store.Friendship();
			f.a = me.id;
			f.b = other.id;
			store.friendships.add(f);
		}
		return J.ok().with("IsFriend", false);
	}

	private Object agreeFriend(Req r) {
		Store.User me = store.userByJid(r.s("MyJid"));
		Store.User other = store.userByJid(r.s("FriendJid"));
		if (me == null || other == null) {
			return J.fail("用户不存在");
		}
		int sub = store.sub(me.id, other.id);
		if (sub != 0 && sub != 3) {
			return J.fail("没有对方的好友请求");
		}
		store.makeFriends(me.id, other.id);
		return J.ok();
	}

	private Object deleteFriend(Req r) {
		Store.User me = store.userByJid(r.s("MyJid"));
		Store.User other = store.userByJid(r.s("FriendJid"));
		if (me == null || other == null) {
			return J.fail("用户不存在");
		}
		store.removeFriendship(me.id, other.id);
		return J.ok();
	}
}
