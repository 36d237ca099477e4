/*
 * Opens a GET HttpURLConnection to the given URL with 15-second connect and 30-second read
 * timeouts. It connects before returning, so callers can read the response length and input stream
 * immediately; closing the connection is left to them.
 */
package android.slcore.net;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP(S)连接
 */
public class HttpxConnection {

	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;

	/**
	 * 打开到url的GET连接,已连接,可直接读取长度和输入流
	 */
	public static HttpURLConnection getHttpConn(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		conn.setRequestMethod("GET");
		conn.setDoInput(true);
		conn.connect();
		return conn;
	}
}
