package standin.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Family members, owner changes, join applications. */
public class FamilyActions implements ActionGroup {

	private final Store store;

	public FamilyActions(Store store) {
		this.store = store;
	}

	@Override
	public void register(Map<String, Action> a) {
		a.put("GetFamilyMember", this::getFamilyMember);
		a.put("ExitFamily", this::exitFamily);
		a.put("DissolveFamily", this::dissolveFamily);
		a.put("ExchangeFamilyOwner", this::exchangeFamilyOwner);
		a.put("DeleteFamilyMember", this::deleteFamilyMember);
		a.put("GetNewFamilyMember", this::getNewFamilyMember);
		a.put("ApplyNewFamilyMember", this::applyNewFamilyMember);
		a.put("GetMyFamilyApplyList", this::getMyFamilyApplyList);
		a.put("FindFamily", this::findFamily);
		a.put("JoinFamily", this::joinFamily);
	}

	private J memberInfo(Store.Family f, Store.User u) {
		return J.obj()
				.with("FamilyCode", f.code)
				.with("UserId", u.id)
				.with("JID", store.jid(u))
				.with("Name", u.name)
				.with("Photo", store.url(u.photo))
				.with("IsFamilyOwner", f.owner == u.id);
	}

	/** One group per family of the user, the owner first. */
	private Object getFamilyMember(Req r) {
		int me = r.i("UserId");
		List<J> groups = new ArrayList<>();
		for (Store.Family f : store.familiesOf(me)) {
			List<J> list = new ArrayList<>();
			Store.User owner = store.user(f.owner);
			if (owner != null) {
				list.add(memberInfo(f, owner));
			}
			for (int id : f.members) {
				Store.User u = store.user(id);
				if (u != null && id != f.owner) {
					list.add(memberInfo(f, u));
				}
			}
			groups.add(J.obj().with("FamilyCode", f.code).with("List", list));
		}
		return J.ok().with("Groups", groups);
	}

	private Object exitFamily(Req r) {
		int me = r.i("UserId");
		Store.Family f = store.familyByCode(r.s("FamilyCode"));
		if (f == null || !f.members.contains(me)) {
			return J.fail("您不是该家庭的成员");
		}
		if (f.owner == me) {
			return J.fail("家庭管理员不能退出家庭");
		}
		f.members.remove(me);
		return J.ok();
	}

	/** Owner only: the family goes, with its members, applications and children. */
	private Object dissolveFamily(Req r) {
		int me = r.i("UserId");
		Store.Family f = store.familyByCode(r.s("FamilyCode"));
		if (f == null) {
			return J.fail("家庭不存在");
		}
		if (f.owner != me) {
			return J.fail("只有家庭管理员可以解散家庭");
		}
		for (Store.Child c : store.childrenOf(f.id)) {
			store.children.remove(c.id);
			store.attendance.removeIf(a -> a.child == c.id);
		}
		store.families.remove(f.id);
		return J.ok();
	}

	private Object exchangeFamilyOwner(Req r) {
		int source = r.i("SourceUserId");
		int target = r.i("TargetUserId");
		Store.Family f = store.familyByCode(r.s("FamilyCode"));
		if (f == null) {
			return J.fail("家庭不存在");
		}
		if (f.owner != source) {
			return J.fail("只有家庭管理员可以转让家庭");
		}
		if (!f.members.contains(target) || target == source) {
			return J.fail("对方不是该家庭的成员");
		}
		if (store.ownedFamily(target) != null) {
			return J.fail("对方已是其他家庭的管理员");
		}
		f.owner = target;
		return J.ok();
	}

	private Object deleteFamilyMember(Req r) {
		int me = r.i("UserId");
		int member = r.i("MemberId");
		Store.Family f = store.familyByCode(r.s("FamilyCode"));
		if (f == null) {
			return J.fail("家庭不存在");
		}
		if (f.owner != me) {
			return J.fail("只有家庭管理员可以删除成员");
		}
		if (member == me || !f.members.contains(member)) {
			return J.fail("该成员不存在");
		}
		f.members.remove(member);
		return J.ok();
	}

	/** Owner only: the pending applicants. */
	private Object getNewFamilyMember(Req r) {
		int me = r.i("UserId");
		Store.Family f = store.familyByCode(r.s("FamilyCode"));
		if (f == null) {
			return J.fail("家庭不存在");
		}
		if (f.owner != me) {
			return J.fail("只有家庭管理员可以查看申请");
		}
		List<J> list = new ArrayList<>();
		for (int id : f.applications) {
			Store.User u = store.user(id);
			if (u != null) {
				list.add(memberInfo(f, u));
			}
		}
		return J.ok().with("List", list);
	}

	/** Owner accepts (member added, owner and applicant become friends) or ignores an application. */
	private Object applyNewFamilyMember(Req r) {
		int me = r.i("UserId");
		int applicant = r.i("NewUserId");
		Store.Family f = store.familyByCode(r.s("FamilyCode"));
		if (f == null) {
			return J.fail("家庭不存在");
		}
		if (f.owner != me) {
			return J.fail("只有家庭管理员可以处理申请");
		}
		if (!f.applications.remove(applicant)) {
			return J.fail("该申请不存在");
		}
		if (r.b("Agree") && store.user(applicant) != null) {
			f.members.add(applicant);
			store.makeFriends(me, applicant);
		}
		return J.ok();
	}

	/** The user's own pending applications. */
	private Object getMyFamilyApplyList(Req r) {
		int me = r.i("UserId");
		List<J> list = new ArrayList<>();
		for (Store.Family f : store.families.values()) {
			if (f.applications.contains(me)) {
				Store.User owner = store.user(f.owner);
				list.add(J.obj()
						.with("FamilyNumber", f.code)
						.with("OwnerName", owner == null ? "" : owner.name)
						.with("Photo", owner == null ? "" : store.url(owner.photo))
						.with("FamilyId", f.id));
			}
		}
		return J.ok().with("List", list);
	}

	private Object findFamily(Req r) {
		Store.Family f = store.familyByCode(r.s("Text").trim());
		if (f == null) {
			return J.ok().with("FamilyNumber", "").with("OwnerName", "").with("Photo", "").with("OwnerId", 0)
					.with("Exists", false).with("HasJoin", false);
		}
		Store.User owner = store.user(f.owner);
		return J.ok()
				.with("FamilyNumber", f.code)
				.with("OwnerName", owner == null ? "" : owner.name)
				.with("Photo", owner == null ? "" : store.url(owner.photo))
				.with("OwnerId", f.owner)
				.with("Exists", true)
				.with("HasJoin", f.members.contains(r.i("UserId")));
	}

	private Object joinFamily(Req r) {
		int me = r.i("UserId");
		Store.Family f = store.familyByCode(r.s("FamilyNumber").trim());
		if (f == null) {
			return J.fail("家庭不存在");
		}
		if (store.user(me) == null) {
			return J.fail("用户不存在");
		}
		if (f.members.contains(me)) {
			return J.fail("您已是该家庭的成员");
		}
		if (f.applications.contains(me)) {
			return J.fail("您已提交过申请，请等待管理员审核");
		}
		f.applications.add(me);
		return J.ok();
	}
}
