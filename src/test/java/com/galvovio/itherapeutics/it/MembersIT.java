/*
 * Checks member login and the session handling around it through JSP pages whose results are read
 * from labels they print, such as "login: ok" or "session_expire: true". Each Http client keeps
 * the session cookie that login returns, so a client stands for one browser; tests needing a
 * second member make a second client. Some tests overwrite the cookie field by hand to send
 * remember-me or theme cookies without any session. member() seeds the two accounts and a
 * members-only menu page once for the class, deleting them first so that reruns start the same.
 */
package com.galvovio.itherapeutics.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.Statement;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The member login (login.jsp) and what follows from it: SessionListener and SessionListenerTag, SessionFilter and
 * SessionFilter2 on an expired member session, CookiesTag, UserSettingsTag.
 */
public class MembersIT {

	Http http = new Http();

	@BeforeClass
	public static void member() throws Exception {
		try (Connection db = Http.db(); Statement st = db.createStatement()) {
			// Removed first so the inserts do not fail on rows left by an earlier run.
			st.executeUpdate("DELETE FROM tblaccount WHERE iID IN (9501, 9502)");
			st.executeUpdate("DELETE FROM tblsitemenu WHERE iID=9501");
			// the password as Utils.get_SHA_SecurePassword keeps it: SHA-256 of salt and password
			st.executeUpdate("INSERT INTO tblaccount (iID, iBreezeUserID, vAccountType, vUserType, vStatus, vUsername, vPassword, vPasswordSalt, vFirstName, vLastName)"
					+ " VALUES (9501, 9501, 'normal', 'member', 'active', 'm9501.member', SHA2(CONCAT('s9501', 'secret'), 256), 's9501', 'Ann', 'Member'),"
					+ " (9502, 9502, 'normal', 'member', 'active', 'm9502.other', SHA2(CONCAT('s9502', 'secret'), 256), 's9502', 'Otto', 'Member')");
			// The menu page that sessionFilter2OnMembersPage requests by name; its ACL limits it
			// to members.
			st.executeUpdate("INSERT INTO tblsitemenu (iID, vPageType, vACL, vName) VALUES (9501, 'file', 'Member', 'Members9501')");
		}
	}

	String sessionId() {
		// Valid only after a login: Http keeps "JSESSIONID=" plus the id, cut at the first
		// semicolon, and a client with no cookie makes this throw.
		return http.cookie.substring("JSESSIONID=".length());
	}

	@Test
	public void login() throws Exception {
		String page = http.login("m9501.member", "secret").text();
		assertTrue(page, page.contains("login: ok") && page.contains("s_userID: 9501") && page.contains("s_username: m9501.member"));

		// a wrong password: the lookup finds no account
		page = new Http().login("m9501.member", "wrong").text();
		// A fresh client so the session from the successful login is not reused; the empty user id
		// shows as nothing before the closing tag.
		assertTrue(page, page.contains("login: failed") && page.contains("s_userID: </p>"));
	}

	@Test
	public void sessionListenerTag() throws Exception {
		http.login("m9501.member", "secret");
		String row = "<td class=\"sessionId\">" + sessionId() + "</td><td class=\"username\">m9501.member</td><td class=\"userID\">9501</td><td class=\"active\">true</td>";
		String page = http.get("/tags/sessionListener.jsp?action=member_list").text();
		assertTrue(page, page.contains(row));
		page = http.get("/tags/sessionListener.jsp?action=session_count").text();
		// Only a positive count with no leading zero is required, since sessions from other tests
		// may still be live.
		assertTrue(page, page.matches("(?s).*<body>\\s*[1-9][0-9]*\\s*</body>.*"));

		// After removal by id, the id must be gone from the list.
		http.get("/tags/sessionListener.jsp?action=remove_session&sessionId=" + sessionId());
		page = http.get("/tags/sessionListener.jsp?action=member_list").text();
		assertFalse(page, page.contains(sessionId()));
	}

	/** A member logs out: the session of another member, still live, stays in the list. */
	@Test
	public void liveSessionKeptWhenAnotherEnds() throws Exception {
		Http other = new Http();
		other.login("m9502.other", "secret");
		http.login("m9501.member", "secret");
		// Logs out only this client's session; the other client's session must stay listed.
		http.get("/login.jsp?action=logout");
		String page = other.page("/tags/sessionListener.jsp?action=member_list");
		assertTrue(page, page.contains(other.cookie.substring("JSESSIONID=".length()) + "</td><td class=\"username\">m9502.other</td>"));
	}

	@Test
	public void sessionFilterOnPage() throws Exception {
		http.login("m9501.member", "secret");
		assertTrue(http.get("/page.jsp?p=Courses").text().contains("session_expire: false"));

		// the member's session ends; the next request for the courses page is sent to the member page
		http.get("/login.jsp?action=logout");
		// Http does not follow redirects, so status 200 shows the member page came back directly,
		// not through a redirect.
		Http.Answer a = http.get("/page.jsp?p=Courses");
		assertEquals(200, a.status);
		assertTrue(a.text(), a.text().contains("p: Member</p>") && a.text().contains("session_expire: true"));
	}

	@Test
	public void sessionFilter2OnMembersPage() throws Exception {
		http.login("m9501.member", "secret");
		Http.Answer a = http.get("/dummy.jsp?p=Members9501");
		assertEquals(200, a.status);
		assertTrue(a.text(), a.text().contains("session_expire: false"));

		http.get("/login.jsp?action=logout");
		a = http.get("/dummy.jsp?p=Members9501");
		// The members-only page answers 401 once the session has ended, unlike page.jsp above.
		assertEquals(401, a.status);
		assertTrue(a.text(), a.text().contains("session_expire: true") && a.text().contains("error_code: 401"));

		// where SessionFilter sends an expired page: expire=true
		a = new Http().get("/dummy.jsp?p=Home&expire=true");
		assertEquals(200, a.status);
		assertTrue(a.text(), a.text().contains("session_expire: true"));
	}

	@Test
	public void cookies() throws Exception {
		// remember-me cookies found: the tag forwards to the login page with them
		http.cookie = "userid=9501; usertype=normal";
		String page = http.get("/tags/cookies.jsp?action=rememberMe_get_cookie").text();
		assertTrue(page, page.contains("<h1>Login</h1>") && page.contains("silentLogin: true") && page.contains("cookie_user_ID: 9501"));

		// Set again because the previous response may have set a session cookie, which Http would
		// have kept in place of these.
		http.cookie = "userid=9501; usertype=normal";
		Http.Answer a = http.get("/tags/cookies.jsp?action=rememberMe_delete_cookie");
		// Deletion is shown by cookies with an empty value and Max-Age=0; setCookies is null if
		// the response sets no cookie, and the stream call then throws.
		assertTrue(a.setCookies.toString(), a.setCookies.stream().anyMatch(c -> c.startsWith("userid=;") && c.contains("Max-Age=0")));
		assertTrue(a.setCookies.toString(), a.setCookies.stream().anyMatch(c -> c.startsWith("usertype=;") && c.contains("Max-Age=0")));

		a = http.get("/tags/cookies.jsp?action=add_cookie");
		assertTrue(a.setCookies.toString(), a.setCookies.stream().anyMatch(c -> c.startsWith("section=;") && c.contains("Max-Age=0")));
	}

	/** A log-in with remember-me writes the cookies that bring the member back through the cookies view. */
	@Test
	public void rememberMe() throws Exception {
		// Requested directly rather than through login() so that rememberMe=on can be added.
		Http.Answer a = http.get("/login.jsp?action=loginProcess&p_name=Members&username=m9501.member&password=secret&rememberMe=on");
		Http back = new Http();
		// Only the value part of each cookie is kept and the session cookie is left out, so the
		// second client is recognised by the remember-me cookies alone.
		back.cookie = a.setCookies.stream().filter(c -> !c.startsWith("JSESSIONID")).map(c -> c.split(";")[0])
				.collect(java.util.stream.Collectors.joining("; "));
		String page = back.page("/tags/cookies.jsp?action=rememberMe_get_cookie");
		assertTrue(page, page.contains("silentLogin: true") && page.contains("cookie_user_ID: 9501"));
	}

	@Test
	public void userSettings() throws Exception {
		// With no theme cookie the page shows theme 1; the cookie set below changes it to 3.
		assertTrue(http.get("/tags/userSettings.jsp").text().contains("theme: 1</p>"));
		http.cookie = "myTheme=3";
		assertTrue(http.get("/tags/userSettings.jsp").text().contains("theme: 3</p>"));
	}
}
