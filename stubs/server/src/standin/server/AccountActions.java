package standin.server;

import java.security.SecureRandom;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** Settings, verification codes, registration, passwords, login. */
public class AccountActions implements ActionGroup {

	static final long CODE_LIFETIME_MS = 10 * 60 * 1000;

	private final Store store;
	private final SecureRandom random = new SecureRandom();
	/** mobiles whose old password was just confirmed by CheckOldPwd (allows SetMyPwd once) */
	private final Set<String> oldPwdChecked = new HashSet<>();

	public AccountActions(Store store) {
		this.store = store;
	}

	@Override
	public void register(Map<String, Action> a) {
		a.put("GetSetting", this::getSetting);
		a.put("GetValidCode", r -> sendCode(r, "短信"));
		a.put("GetVoiceValidCode", r -> sendCode(r, "语音"));
		a.put("CheckValidCode", this::checkValidCode);
		a.put("SetMyPwd2", this::setMyPwd2);
		a.put("SetMyPwd", this::setMyPwd);
		a.put("CheckOldPwd", this::checkOldPwd);
		a.put("FamilyMemberLogin", this::login);
	}

	private Object getSetting(Req r) {
		return J.ok()
				.with("ServicePhone", store.settings.ServicePhone)
				.with("ProtocolUrlForNGB", store.url(store.settings.ProtocolUrlForNGB))
				.with("ProtocolUrlForSZS", store.url(store.settings.ProtocolUrlForSZS));
	}

	/** GetValidCode / GetVoiceValidCode: a new random code for the mobile; the gateway stand-in prints it. */
	private Object sendCode(Req r, String channel) {
		String mobile = r.s("MobileNumber").trim();
		if (mobile.isEmpty()) {
			return J.fail("请输入手机号码");
		}
		boolean registered = store.userByLogin(mobile) != null;
		if (r.b("IsReg") && registered) {
			return J.fail("该手机号码已注册");
		}
		if (!r.b("IsReg") && !registered) {
			return J.fail("该手机号码未注册");
		}
		Store.ValidCode c = new Store.ValidCode();
		c.mobile = mobile;
		c.code = String.format("%06d", random.nextInt(1000000));
		c.expires = System.currentTimeMillis() + CODE_LIFETIME_MS;
		store.codes.put(mobile, c);
		System.out.println("[standin " + channel + "网关] " + mobile + " 验证码: " + c.code);
		return J.ok();
	}

	private Object checkValidCode(Req r) {
		String mobile = r.s("MobileNumber").trim();
		Store.ValidCode c = store.codes.get(mobile);
		if (c == null || c.expires < System.currentTimeMillis() || !c.code.equals(r.s("ValidCode").trim())) {
			return J.fail("验证码错误或已过期");
		}
		c.verified = true;
		return J.ok();
	}

	/** A used code stays readable (StandInServer.lastCode) but no longer counts. */
	private void consume(String mobile) {
		Store.ValidCode c = store.codes.get(mobile);
		if (c != null) {
			c.verified = false;
			c.expires = 0;
		}
	}

	private boolean verified(String mobile) {
		Store.ValidCode c = store.codes.get(mobile);
		return c != null && c.verified && c.expires >= System.currentTimeMillis();
	}

	/** Registration: creates the account (HTTP and XMPP share it). */
	private Object setMyPwd2(Req r) {
		String mobile = r.s("MobileNumber").trim();
		String pwd = r.s("NewPwd");
		if (!verified(mobile)) {
			return J.fail("请先验证手机号码");
		}
		if (store.userByLogin(mobile) != null) {
			return J.fail("该手机号码已注册");
		}
		if (pwd.isEmpty()) {
			return J.fail("请输入密码");
		}
		Store.User u = store.addUser(mobile, pwd, 30);
		u.inviteCode = r.s("InviteCode");
		consume(mobile);
		return J.ok();
	}

	/** Forgotten password (after CheckValidCode) or change while logged in (after CheckOldPwd). */
	private Object setMyPwd(Req r) {
		String mobile = r.s("MobileNumber").trim();
		Store.User u = store.userByLogin(mobile);
		if (u == null) {
			return J.fail("用户不存在");
		}
		if (!verified(mobile) && !oldPwdChecked.contains(mobile)) {
			return J.fail("请先验证手机号码");
		}
		if (r.s("NewPwd").isEmpty()) {
			return J.fail("请输入密码");
		}
		u.password = r.s("NewPwd");
		consume(mobile);
		oldPwdChecked.remove(mobile);
		return J.ok();
	}

	private Object checkOldPwd(Req r) {
		String mobile = r.s("MobileNumber").trim();
		Store.User u = store.userByLogin(mobile);
		if (u == null || !u.password.equals(r.s("OldPwd"))) {
			return J.fail("密码错误,请重新输入");
		}
		oldPwdChecked.add(mobile);
		return J.ok();
	}

	private Object login(Req r) {
		Store.User u = store.userByLogin(r.s("LoginName").trim());
		if (u == null || !u.password.equals(r.s("Password"))) {
			return J.fail("用户名或密码错误");
		}
		u.deviceToken = r.s("DeviceToken");
		return store.loginResult(u);
	}
}
