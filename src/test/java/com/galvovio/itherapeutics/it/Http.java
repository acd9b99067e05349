package com.galvovio.itherapeutics.it;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/** Talks to the web app deployed by cargo, and to its databases, for the integration tests. */
public class Http {

	/**
	 * Set -Dapp.url to reach a server other than the local cargo deployment.
	 */
	public static final String APP = System.getProperty("app.url", "http://localhost:8080/itherapeutics");

	/** The cookie of the member's session, once {@link #login} has run. */
	String cookie;

	public static class Answer {
		public int status;
		public String location;
		public String contentType;
		public String cacheControl;
		public java.util.List<String> setCookies;
		public byte[] bytes;

		public String text() {
			return new String(bytes, StandardCharsets.UTF_8);
		}
	}

	public Answer get(String path) throws Exception {
		return send(path, null, null);
	}

	public Answer post(String path, byte[] body, String contentType) throws Exception {
		return send(path, body, contentType);
	}

	Answer send(String path, byte[] body, String contentType) throws Exception {
		// A path starting with "http" is used as it stands, for example a Location answered
		// earlier.
		HttpURLConnection con = (HttpURLConnection) new URL(path.startsWith("http") ? path : APP + path).openConnection();
		// Redirects are not followed, so tests can assert on the status and Location themselves.
		con.setInstanceFollowRedirects(false);
		if (cookie != null) {
			con.setRequestProperty("Cookie", cookie);
		}
		if (body != null) {
			con.setDoOutput(true);
			con.setRequestMethod("POST");
			con.setRequestProperty("Content-Type", contentType);
			try (OutputStream out = con.getOutputStream()) {
				out.write(body);
			}
		}
		Answer a = new Answer();
		a.status = con.getResponseCode();
		a.location = con.getHeaderField("Location");
		a.contentType = con.getContentType();
		a.cacheControl = con.getHeaderField("Cache-Control");
		a.setCookies = con.getHeaderFields().get("Set-Cookie");
		// getHeaderField gives only the last Set-Cookie. The session is replaced only when that
		// last one is JSESSIONID.
		String setCookie = con.getHeaderField("Set-Cookie");
		if (setCookie != null && setCookie.startsWith("JSESSIONID")) {
			// Only name=value is kept. Path and other attributes are dropped.
			cookie = setCookie.split(";")[0];
		}
		// getInputStream throws on statuses of 400 and above, so the error stream is read instead.
		// It can be null when there is no body, which leaves bytes empty.
		InputStream in = a.status >= 400 ? con.getErrorStream() : con.getInputStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		if (in != null) {
			in.transferTo(buf);
			in.close();
		}
		a.bytes = buf.toByteArray();
		return a;
	}

	/** The text of a page that must answer 200. */
	public String page(String path) throws Exception {
		Answer a = get(path);
		org.junit.Assert.assertEquals(a.text(), 200, a.status);
		return a.text();
	}

	/** Asserts that a view printed value in its cell of the given property name. */
	public static void has(String page, String name, String value) {
		// The value must be followed by '<', so 9701 does not match inside 97011.
		org.junit.Assert.assertTrue(page, page.contains("class=\"" + name + "\">" + value + "<"));
	}

	/** Logs the member in through login.jsp, as the site's members do. */
	public Answer login(String username, String password) throws Exception {
		// Username and password go into the query unencoded. They must need no URL encoding.
		return get("/login.jsp?action=loginProcess&p_name=Members&username=" + username + "&password=" + password);
	}

	public static Connection db() throws SQLException {
		// Set -Ddb.url to use another MySQL database.
		return DriverManager.getConnection(System.getProperty("db.url", "jdbc:mysql://localhost:3306/itherapeutics"),
				"itherapeutics", "itherapeutics");
	}

	/** Runs each statement on the connection given. */
	public static void sql(Connection c, String... statements) throws SQLException {
		// The statements run in order on one Statement. The first failure throws, and the
		// statements before it stay applied.
		try (java.sql.Statement s = c.createStatement()) {
			for (String q : statements) {
				s.executeUpdate(q);
			}
		}
	}

	/** Runs each statement on the site's database. */
	public static void sql(String... statements) throws SQLException {
		try (Connection c = db()) {
			sql(c, statements);
		}
	}

	/** The first column of the first row the query returns, or null when it returns none. */
	public static String value(String sql) throws SQLException {
		try (Connection db = db(); java.sql.ResultSet rs = db.createStatement().executeQuery(sql)) {
			// Only the first row is read. Any further rows are ignored.
			return rs.next() ? rs.getString(1) : null;
		}
	}

	public static Connection breezeDb() throws SQLException {
		return DriverManager.getConnection(
				System.getProperty("breeze.db.url", "jdbc:h2:tcp://localhost:9092/breeze;MODE=MSSQLServer"), "sa", "");
	}
}
