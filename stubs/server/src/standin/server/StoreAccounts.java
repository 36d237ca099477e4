package standin.server;

import org.apache.vysper.xmpp.addressing.Entity;
import org.apache.vysper.xmpp.authorization.AccountCreationException;
import org.apache.vysper.xmpp.authorization.AccountManagement;
import org.apache.vysper.xmpp.authorization.UserAuthorization;

/**
 * XMPP accounts = the backend's users: login name and password come from the Store, so accounts
 * made or changed over HTTP (SetMyPwd2, SetMyPwd) are valid for the chat login at once.
 */
class StoreAccounts implements AccountManagement, UserAuthorization {

	private final Store store;

	StoreAccounts(Store store) {
		this.store = store;
	}

	private Store.User user(Entity jid) {
		if (jid == null || !store.chatHost.equals(jid.getDomain())) {
			return null;
		}
		synchronized (store) {
			return store.userByLogin(jid.getNode());
		}
	}

	@Override
	public boolean verifyCredentials(Entity jid, String passwordCleartext, Object credentials) {
		Store.User u = user(jid);
		return u != null && u.password.equals(passwordCleartext);
	}

	@Override
	public boolean verifyCredentials(String username, String passwordCleartext, Object credentials) {
		String login = username.contains("@") ? username.substring(0, username.indexOf('@')) : username;
		synchronized (store) {
			Store.User u = store.userByLogin(login);
			return u != null && u.password.equals(passwordCleartext);
		}
	}

	@Override
	public void addUser(Entity username, String password) throws AccountCreationException {
		synchronized (store) {
			if (store.userByLogin(username.getNode()) != null) {
				throw new AccountCreationException("account exists: " + username);
			}
			store.addUser(username.getNode(), password, 30);
		}
	}

	@Override
	public void changePassword(Entity username, String password) throws AccountCreationException {
		Store.User u = user(username);
		if (u == null) {
			throw new AccountCreationException("no account: " + username);
		}
		synchronized (store) {
			u.password = password;
		}
	}

	@Override
	public boolean verifyAccountExists(Entity jid) {
		return user(jid) != null;
	}
}
