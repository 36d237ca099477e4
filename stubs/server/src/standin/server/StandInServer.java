package standin.server;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the app's servers, in one process: the HTTP backend (http://127.0.0.1:18080,
 * MobileService/ActionHandler.ashx etc.), the XMPP chat server (domain 127.0.0.1, port 15222,
 * STARTTLS, MUC at conference.127.0.0.1, pushes from ngbpush@127.0.0.1) and the SMS/voice code
 * gateway (codes are printed on the console and kept for {@link #lastCode}).
 * Data: data/seed.json (loaded fresh at every start) and data/server.jks (TLS key, password "standin").
 * <pre>
 * StandInServer s = StandInServer.start();  ...  s.stop();
 * </pre>
 */
public class StandInServer {

	public static final String HOST = "127.0.0.1";
	public static final int HTTP_PORT = 18080;
	public static final int XMPP_PORT = 15222;
	public static final String CHAT_DOMAIN = "127.0.0.1";
	public static final String MUC_DOMAIN = "conference." + CHAT_DOMAIN;
	public static final String PUSH_JID = "ngbpush@" + CHAT_DOMAIN;
	public static final String REQUEST_HOST = "http://" + HOST + ":" + HTTP_PORT;
	public static final String KEYSTORE_PASSWORD = "standin";

	private static StandInServer running;

	private final Store store;
	private final Backend backend;
	private final Chat chat;

	private StandInServer() {
		this.store = new Store(REQUEST_HOST, CHAT_DOMAIN, MUC_DOMAIN, PUSH_JID);
		this.backend = new Backend(store);
		this.chat = new Chat(store);
	}

	/** Starts both servers with the data folder found by {@link #dataDir()}; returns the running one if already started. */
	public static synchronized StandInServer start() throws Exception {
		return start(dataDir());
	}

	public static synchronized StandInServer start(File dataDir) throws Exception {
		if (running != null) {
			return running;
		}
		StandInServer s = new StandInServer();
		s.store.load(new File(dataDir, "seed.json").toPath());
		s.backend.start(HOST, HTTP_PORT);
		try {
			s.chat.start(HOST, XMPP_PORT, new File(dataDir, "server.jks"), KEYSTORE_PASSWORD);
		} catch (Exception e) {
			s.backend.stop();
			throw e;
		}
		s.sendSeedNotices();
		running = s;
		return s;
	}

	/**
	 * The data folder: system property standin.data, else stubs/server/data under the working
	 * directory (the app project), else data (when run from stubs/server).
	 */
	public static File dataDir() {
		String p = System.getProperty("standin.data");
		if (p != null && !p.isEmpty()) {
			return new File(p);
		}
		File f = new File("stubs/server/data");
		return f.isDirectory() ? f : new File("data");
	}

	public synchronized void stop() {
		chat.stop();
		backend.stop();
		synchronized (StandInServer.class) {
			if (running == this) {
				running = null;
			}
		}
	}

	public Store store() {
		return store;
	}

	public Backend backend() {
		return backend;
	}

	/** The last verification code the gateway stand-in made for a mobile number, or null. */
	public String lastCode(String mobile) {
		synchronized (store) {
			Store.ValidCode c = store.codes.get(mobile);
			return c == null ? null : c.code;
		}
	}

	// ---------------------------------------------------------------- pushes (from the push JID)

	/** Sends a raw MessagePushEntity (JSON object text) to the user with this login name. */
	public void push(String login, String messagePushEntityJson) {
		synchronized (store) {
			Store.User u = requireUser(login);
			J entity = store.gson.fromJson(messagePushEntityJson, J.class);
			J full = store.pushEntity(0, "", "", "", "", "");
			full.putAll(entity);
			store.push(u, full);
		}
	}

	/** A plain text message from an org area (Type 0, Title ""): shows in the message list as the area's chat. */
	public void pushText(String login, int areaId, String text) {
		synchronized (store) {
			Store.User u = requireUser(login);
			Store.Area a = requireArea(areaId);
			store.push(u, store.pushEntity(0, "", text, store.areaJid(a), a.name, store.url(a.logo)));
		}
	}

	/** A notice from an org area (Title "3"); the notice id goes in Introduce, ReplyOrgNotice marks it read. Returns the id. */
	public int pushNotice(String login, int areaId, String text) {
		synchronized (store) {
			Store.User u = requireUser(login);
			Store.Area a = requireArea(areaId);
			Store.Notice n = new Store.Notice();
			n.id = store.newId("notice");
			n.area = a.id;
			n.content = text;
			n.time = store.now();
			n.to.add(u.id);
			store.notices.put(n.id, n);
			sendNotice(n, u);
			return n.id;
		}
	}

	/** Tells the user about a class group (Title "2"): the app adds it to its groups and joins the room. */
	public void pushJoinClass(String login, String classCode) {
		synchronized (store) {
			Store.User u = requireUser(login);
			Store.Clazz c = store.classByCode(classCode);
			if (c == null) {
				throw new IllegalArgumentException("no class " + classCode);
			}
			chat.ensureRoom(c);
			Store.Area a = store.areaOfClass(c);
			J e = store.pushEntity(0, "2", "", c.code, c.name, store.url(c.photo));
			e.with("Pic", store.url(c.photo)).with("Introduce", a == null ? "" : a.name);
			store.push(u, e);
		}
	}

	private void sendNotice(Store.Notice n, Store.User to) {
		Store.Area a = store.areas.get(n.area);
		String from = a == null ? store.pushJid : store.areaJid(a);
		J e = store.pushEntity(0, "3", n.content, from, a == null ? "" : a.name, a == null ? "" : store.url(a.logo));
		e.with("Introduce", String.valueOf(n.id));
		if (!n.time.isEmpty()) {
			e.with("CreateTime", n.time);
		}
		store.push(to, e);
	}

	/** Notices listed in seed.json go out at start; users not logged in get them from offline storage. */
	private void sendSeedNotices() {
		synchronized (store) {
			for (Store.Notice n : store.notices.values()) {
				for (int id : n.to) {
					Store.User u = store.user(id);
					if (u != null) {
						sendNotice(n, u);
					}
				}
			}
		}
	}

	private Store.User requireUser(String login) {
		Store.User u = store.userByLogin(login);
		if (u == null) {
			throw new IllegalArgumentException("no user " + login);
		}
		return u;
	}

	private Store.Area requireArea(int id) {
		Store.Area a = store.areas.get(id);
		if (a == null) {
			throw new IllegalArgumentException("no org area " + id);
		}
		return a;
	}

	// ---------------------------------------------------------------- console

	/**
	 * Runs the stand-in until "quit" (or end of input). Console commands:
	 * code MOBILE | text MOBILE AREAID TEXT | notice MOBILE AREAID TEXT | joinclass MOBILE CLASSCODE |
	 * push MOBILE {MessagePushEntity JSON} | quit
	 */
	public static void main(String[] args) throws Exception {
		StandInServer s = start(args.length > 0 ? new File(args[0]) : dataDir());
		System.out.println("stand-in servers running: HTTP " + REQUEST_HOST + ", XMPP " + HOST + ":" + XMPP_PORT
				+ " (domain " + CHAT_DOMAIN + ", rooms " + MUC_DOMAIN + ", push " + PUSH_JID + ")");
		System.out.println("commands: code MOBILE | text MOBILE AREAID TEXT | notice MOBILE AREAID TEXT | joinclass MOBILE CLASSCODE | push MOBILE JSON | quit");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while ((line = in.readLine()) != null) {
			String[] p = line.trim().split("\\s+", 4);
			try {
				if (p[0].equals("quit")) {
					break;
				} else if (p[0].equals("code") && p.length >= 2) {
					System.out.println(p[1] + ": " + s.lastCode(p[1]));
				} else if (p[0].equals("text") && p.length == 4) {
					s.pushText(p[1], Integer.parseInt(p[2]), p[3]);
				} else if (p[0].equals("notice") && p.length == 4) {
					System.out.println("notice " + s.pushNotice(p[1], Integer.parseInt(p[2]), p[3]));
				} else if (p[0].equals("joinclass") && p.length >= 3) {
					s.pushJoinClass(p[1], p[2]);
				} else if (p[0].equals("push") && p.length >= 3) {
					String[] q = line.trim().split("\\s+", 3);
					s.push(q[1], q[2]);
				} else if (!p[0].isEmpty()) {
					System.out.println("?");
				}
			} catch (RuntimeException e) {
				System.out.println(e.getMessage());
			}
		}
		s.stop();
		System.exit(0);
	}
}
