package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the app's HTTP backend (MobileService/ActionHandler.ashx and FileUploadHandler.ashx,
 * the update manifest, uploaded files and pages). Every POST carries Action + PostData, url-encoded
 * or multipart; the action groups below do the work on the Store.
 */
public class Backend {

	/** Action groups, one class per group of actions. */
	static final String[] GROUPS = {
			"AccountActions",      // settings, accounts, login
			"ProfileActions",      // my profile
			"FamilyActions",       // family
			"ChildActions",        // children
			"ChildCourseActions",  // children's courses, attendance, class comments
			"GrowActions",         // growth records
			"DiscoveryActions",    // org areas, courses, teachers
			"FriendActions",       // friends, roster, class contacts
			"NoticeActions",       // notices, feedback
			"FileActions",         // FileSend
	};

	private final Store store;
	private final Map<String, Action> actions = new HashMap<>();
	private HttpServer server;
	private ExecutorService executor;

	public Backend(Store store) {
		this.store = store;
		for (String name : GROUPS) {
			try {
				Class<?> c = Class.forName("standin.server." + name);
				Constructor<?> k = c.getConstructor(Store.class);
				((ActionGroup) k.newInstance(store)).register(actions);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("action group " + name, e);
			}
		}
	}

	public void start(String host, int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(host, port), 0);
		server.createContext("/", this::handle);
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "standin-http");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(executor);
		server.start();
	}

	public void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
		if (executor != null) {
			executor.shutdownNow();
			executor = null;
		}
	}

	// ---------------------------------------------------------------- routing

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/MobileService/")) {
				handleAction(ex);
			} else if (path.startsWith("/files/")) {
				Store.StoredFile f = store.files.get(path.substring("/files/".length()));
				if (f == null) {
					send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 200, f.contentType, f.bytes);
				}
			} else if (path.startsWith("/img/")) {
				send(ex, 200, "image/png", Png.placeholder(path.substring("/img/".length()), 96, 96));
			} else if (path.equals("/android-apk/apkinformation.xml")) {
				send(ex, 200, "text/xml; charset=utf-8", apkInformation().getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/android-apk/" + store.settings.apk.ApkName)) {
				send(ex, 200, "application/vnd.android.package-archive", apkBytes());
			} else if (path.startsWith("/pages/") || path.startsWith("/share/")) {
				String html = page(path);
				if (html == null) {
					send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
				}
			} else {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private void handleAction(HttpExchange ex) throws Exception {
		byte[] body = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		Map<String, String> fields = new HashMap<>();
		List<Upload> files = new ArrayList<>();
		if (type != null && type.toLowerCase().startsWith("multipart/")) {
			parseMultipart(type, body, fields, files);
		} else {
			parseForm(new String(body, StandardCharsets.ISO_8859_1), fields);
			String q = ex.getRequestURI().getRawQuery();
			if (q != null) {
				parseForm(q, fields);
			}
		}
		String name = fields.getOrDefault("Action", "");
		Object result = call(name, fields.get("PostData"), files);
		send(ex, 200, "application/json; charset=utf-8", store.gson.toJson(result).getBytes(StandardCharsets.UTF_8));
	}

	/** Runs one action as the HTTP handler would (tests may call it directly). */
	public Object call(String name, String postData, List<Upload> files) throws Exception {
		Action a = actions.get(name);
		if (a == null) {
			return J.fail("未知的操作: " + name);
		}
		Req req = new Req(postData, files);
		synchronized (store) {
			return a.run(req);
		}
	}

	// ---------------------------------------------------------------- body parsing

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[16384];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	static void parseForm(String text, Map<String, String> into) {
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	/** Splits a multipart/form-data body: parts without a filename are text fields, the others files. */
	static void parseMultipart(String contentType, byte[] body, Map<String, String> fields, List<Upload> files) {
		String boundary = null;
		for (String p : contentType.split(";")) {
			p = p.trim();
			if (p.toLowerCase().startsWith("boundary=")) {
				boundary = p.substring(9);
				if (boundary.startsWith("\"") && boundary.endsWith("\"")) {
					boundary = boundary.substring(1, boundary.length() - 1);
				}
			}
		}
		if (boundary == null) {
			return;
		}
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start = skipLineEnd(body, start);
			int next = indexOf(body, delim, start);
			if (next < 0) {
				break;
			}
			int end = next;
			if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
				end -= 2;
			} else if (end >= 1 && body[end - 1] == '\n') {
				end -= 1;
			}
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int sep = 4;
			if (headerEnd < 0 || headerEnd > end) {
				headerEnd = indexOf(body, "\n\n".getBytes(StandardCharsets.ISO_8859_1), start);
				sep = 2;
			}
			if (headerEnd >= 0 && headerEnd <= end) {
				String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
				int dataStart = Math.min(headerEnd + sep, end);
				byte[] data = new byte[end - dataStart];
				System.arraycopy(body, dataStart, data, 0, data.length);
				String name = headerParam(headers, "name");
				String fileName = headerParam(headers, "filename");
				String partType = "";
				for (String line : headers.split("\r?\n")) {
					if (line.toLowerCase().startsWith("content-type:")) {
						partType = line.substring(13).trim();
					}
				}
				if (fileName == null) {
					fields.put(name == null ? "" : name, new String(data, StandardCharsets.UTF_8));
				} else {
					files.add(new Upload(name, fileName, partType, data));
				}
			}
			pos = next;
		}
	}

	private static String headerParam(String headers, String param) {
		for (String line : headers.split("\r?\n")) {
			if (!line.toLowerCase().startsWith("content-disposition:")) {
				continue;
			}
			for (String p : line.split(";")) {
				p = p.trim();
				if (p.startsWith(param + "=")) {
					String v = p.substring(param.length() + 1);
					if (v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2) {
						v = v.substring(1, v.length() - 1);
					}
					return v;
				}
			}
		}
		return null;
	}

	private static int skipLineEnd(byte[] b, int i) {
		if (i < b.length && b[i] == '\r') {
			i++;
		}
		if (i < b.length && b[i] == '\n') {
			i++;
		}
		return i;
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer:
		for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (hay[i + j] != needle[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	// ---------------------------------------------------------------- other content

	private String apkInformation() {
		Store.Apk apk = store.settings.apk;
		int size = apkBytes().length;
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<ApkConfig>"
				+ "<ApkVersion>" + apk.ApkVersion + "</ApkVersion>"
				+ "<DisplayVersion>" + xml(apk.DisplayVersion) + "</DisplayVersion>"
				+ "<ApkName>" + xml(apk.ApkName) + "</ApkName>"
				+ "<ApkSize>" + String.format("%.2fKB", size / 1024.0) + "</ApkSize>"
				+ "<ApkUrl>" + xml(store.url("android-apk/" + apk.ApkName)) + "</ApkUrl>"
				+ "<IssueDate>" + xml(apk.IssueDate) + "</IssueDate>"
				+ "<UpdateContent>" + xml(apk.UpdateContent) + "</UpdateContent>"
				+ "</ApkConfig>\n";
	}

	/** The served "apk": a small zip naming the version it stands for. */
	private byte[] apkBytes() {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try (ZipOutputStream z = new ZipOutputStream(out)) {
				z.putNextEntry(new ZipEntry("standin.txt"));
				String text = "stand-in apk, version " + store.settings.apk.ApkVersion + " (" + store.settings.apk.DisplayVersion + ")\n";
				z.write(text.getBytes(StandardCharsets.UTF_8));
				z.closeEntry();
			}
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private String page(String path) {
		String title;
		String text;
		synchronized (store) {
			switch (path) {
			case "/pages/help.html":
				title = "帮助";
				text = "登录后可在“我的”中管理家庭、孩子和课程；在“发现”中查找机构和课程；客服电话 " + store.settings.ServicePhone + "。";
				break;
			case "/pages/protocol-ngb.html":
				title = "用户协议";
				text = "本协议是您与本服务之间关于使用本服务的约定。";
				break;
			case "/pages/protocol-szs.html":
				title = "机构用户协议";
				text = "本协议是机构用户与本服务之间关于使用本服务的约定。";
				break;
			default:
				String[] p = path.split("/");
				if (p.length != 4 || !p[1].equals("share")) {
					return null;
				}
				int id;
				try {
					id = Integer.parseInt(p[3]);
				} catch (NumberFormatException e) {
					return null;
				}
				if (p[2].equals("course") && store.courses.containsKey(id)) {
					title = store.courses.get(id).name;
					text = store.courses.get(id).content;
				} else if (p[2].equals("area") && store.areas.containsKey(id)) {
					title = store.areas.get(id).name;
					text = store.areas.get(id).introduce;
				} else if (p[2].equals("teacher") && store.teachers.containsKey(id)) {
					Store.User u = store.user(store.teachers.get(id).user);
					title = u == null ? "" : u.name;
					text = store.teachers.get(id).introduce;
				} else {
					return null;
				}
			}
		}
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + xml(title) + "</title></head><body><h1>"
				+ xml(title) + "</h1><p>" + xml(text) + "</p></body></html>";
	}

	static String xml(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
