package standin.server;

import java.util.Map;

/** Notices read, user feedback. */
public class NoticeActions implements ActionGroup {

	private final Store store;

	public NoticeActions(Store store) {
		this.store = store;
	}

	@Override
	public void register(Map<String, Action> a) {
		a.put("ReplyOrgNotice", this::replyOrgNotice);
		a.put("PostUserFeedback", this::postUserFeedback);
	}

	/** Marks the notices (sent over XMPP, id in the push's Introduce) as read by the user. */
	private Object replyOrgNotice(Req r) {
		int me = r.i("UserId");
		if (store.user(me) == null) {
			return J.fail("用户不存在");
		}
		for (int id : r.ints("NoticeIdList")) {
			Store.Notice n = store.notices.get(id);
			if (n != null) {
				n.readBy.add(me);
			}
		}
		return J.ok();
	}

	private Object postUserFeedback(Req r) {
		Store.Feedback f = new Store.Feedback();
		f.user = r.i("UserId");
		f.content = r.s("content");
		f.qq = r.s("QQ");
		f.mobile = r.s("Mobile");
		f.time = store.now();
		if (r.file() != null) {
			f.image = store.saveFile(r.file());
		}
		store.feedbacks.add(f);
		return J.ok();
	}
}
