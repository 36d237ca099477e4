package standin.server;

import java.util.Map;

/** The user's own name, sex, mobile, photo and base info. */
public class ProfileActions implements ActionGroup {

	private final Store store;

	public ProfileActions(Store store) {
		this.store = store;
	}

	@Override
	public void register(Map<String, Action> a) {
		a.put("SetMyName", this::setMyName);
		a.put("SetMySex", this::setMySex);
		a.put("SetMyMobile", this::setMyMobile);
		a.put("SetMyPhoto", this::setMyPhoto);
		a.put("SetUserInfo", this::setUserInfo);
	}

	private Object setMyName(Req r) {
		Store.User u = store.user(r.i("UserId"));
		if (u == null) {
			return J.fail("用户不存在");
		}
		u.name = r.s("Name").trim();
		return J.ok().with("Name", u.name);
	}

	private Object setMySex(Req r) {
		Store.User u = store.user(r.i("UserId"));
		if (u == null) {
			return J.fail("用户不存在");
		}
		u.sex = r.i("Sex");
		return J.ok().with("Sex", u.sex);
	}

	/** Changes the contact number only; the login name and JID stay. */
	private Object setMyMobile(Req r) {
		Store.User u = store.user(r.i("UserId"));
		if (u == null) {
			return J.fail("用户不存在");
		}
		String mobile = r.s("Mobile").trim();
		Store.User other = store.userByMobileOrLogin(mobile);
		if (other != null && other.id != u.id) {
			return J.fail("该手机号码已被使用");
		}
		u.mobile = mobile;
		return J.ok().with("Mobile", u.mobile);
	}

	private Object setMyPhoto(Req r) {
		Store.User u = store.user(r.i("UserId"));
		if (u == null) {
			return J.fail("用户不存在");
		}
		Upload up = r.file();
		if (up == null) {
			return J.fail("请选择头像");
		}
		u.photo = store.saveFile(up);
		return J.ok().with("Photo", store.url(u.photo));
	}

	private Object setUserInfo(Req r) {
		Store.User u = store.user(r.i("UserId"));
		if (u == null) {
			return J.fail("用户不存在");
		}
		u.name = r.s("Name").trim();
		u.sex = r.i("Sex");
		if (r.file() != null) {
			u.photo = store.saveFile(r.file());
		}
		u.baseInfo = true;
		return J.ok().with("UserInfo", store.userEntity(u));
	}
}
