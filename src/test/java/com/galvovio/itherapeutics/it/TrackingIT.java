/*
 * Integration tests that request the tracking pages and servlet over HTTP, then read back what was
 * written to tblpagestats and tblstats or what the page rendered. member() runs once before the
 * tests, clearing rows left by earlier runs and inserting member 9402 for the tests that log in.
 * row() turns a query into one string that the assertions compare whole.
 */
package com.galvovio.itherapeutics.it;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Statistics and tracking: the page and module statistics written for the logged-in member (PageStatsTag, StatsTag),
 * the request's tracking values (ReqAttribTag, TrackerTag), and the e-mails' open-tracking image (ImagePlaceholder).
 */
public class TrackingIT {

	/**
	 * JUnit 4 builds a new instance for each test method, so every test starts with its own Http
	 * and its own session cookie.
	 */
	Http http = new Http();

	@BeforeClass
	public static void member() throws Exception {
		try (Connection db = Http.db(); Statement st = db.createStatement()) {
			// Deleting first lets the class run again after an earlier run; the LIKE also removes
			// module rows such as M9402 and EDM9402 whichever user wrote them.
			st.executeUpdate("DELETE FROM tblaccount WHERE iID=9402");
			st.executeUpdate("DELETE FROM tblpagestats WHERE iUserID=9402");
			st.executeUpdate("DELETE FROM tblstats WHERE iUserID=9402 OR vModuleID LIKE '%9402'");
			// The password column holds SHA2 over the salt s9402 followed by secret, matching the
			// salt column and the password the tests log in with.
			st.executeUpdate("INSERT INTO tblaccount (iID, iBreezeUserID, vAccountType, vUserType, vStatus, vUsername, vPassword, vPasswordSalt, vFirstName, vLastName)"
					+ " VALUES (9402, 9402, 'normal', 'member', 'active', 'm9402.tracked', SHA2(CONCAT('s9402', 'secret'), 256), 's9402', 'Tom', 'Tracked')");
		}
	}

	/**
	 * Joins the columns of each row with | and closes each row with ;, so rows a and b of one
	 * column give a;b; while no rows give the empty string and a SQL NULL prints as null.
	 */
	static String row(String sql) throws Exception {
		try (Connection db = Http.db(); Statement st = db.createStatement(); ResultSet rs = st.executeQuery(sql)) {
			StringBuilder s = new StringBuilder();
			while (rs.next()) {
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
					s.append(rs.getString(i)).append(i < rs.getMetaData().getColumnCount() ? "|" : ";");
				}
			}
			return s.toString();
		}
	}

	@Test
	public void pageStats() throws Exception {
		// a visitor who is not logged in: nothing written
		new Http().get("/tags/pageStats.jsp?type=view&page=Welcome9402&specific=intro");
		assertEquals("", row("SELECT iUserID FROM tblpagestats WHERE vPage='Welcome9402'"));

		http.login("m9402.tracked", "secret");
		http.get("/tags/pageStats.jsp?type=view&page=Welcome9402&specific=intro");
		// The cookie is held as JSESSIONID= followed by the id; cutting the prefix leaves the id,
		// and the stored session value is the user id, a dash and that id.
		String session = http.cookie.substring("JSESSIONID=".length());
		assertEquals("view|Welcome9402|intro|9402-" + session + ";", row("SELECT vType, vPage, vSpecific, vSessionID FROM tblpagestats WHERE iUserID=9402"));
	}

	@Test
	public void stats() throws Exception {
		http.login("m9402.tracked", "secret");
		// no module: nothing written
		http.get("/tags/stats.jsp?type=view&page=module");
		// Only this request carries a module, and the assertion expects exactly one row for page
		// module, which shows the request before it wrote nothing.
		http.get("/tags/stats.jsp?type=view&page=module&moduleId=M9402");
		String session = http.cookie.substring("JSESSIONID=".length());
		assertEquals("view|module|M9402|9402-" + session + ";", row("SELECT vType, vPage, vModuleID, vSessionID FROM tblstats WHERE iUserID=9402 AND vPage='module'"));
	}

	@Test
	public void reqAttrib() throws Exception {
		String page = http.get("/tags/reqAttrib.jsp?p=Courses&enrolRef=E9401&scoID=S9401&pageRef=results&anchorRef=top").text();
		assertTrue(page, page.contains("class=\"enrolRef\">E9401</td>") && page.contains("class=\"scoId\">S9401</td>") && page.contains("class=\"pRef\">results</td>"));
		assertTrue(page, page.contains("class=\"extraParams\">pageRef=results&amp;anchorRef=top</td>"));
		// the next page of the session: the page it came from
		page = http.get("/tags/reqAttrib.jsp?p=Results").text();
		// No enrolRef is sent here, yet pageName shows E9401 from the previous request of the same
		// session.
		assertTrue(page, page.contains("class=\"pageName\">E9401</td>") && page.contains("class=\"p\">Results</td>"));
		// pageRef first in the query string
		page = http.get("/tags/reqAttrib.jsp?pageRef=results&anchorRef=top").text();
		assertTrue(page, page.contains("class=\"extraParams\">pageRef=results&amp;anchorRef=top</td>"));
	}

	@Test
	public void tracker() throws Exception {
		String page = http.get("/tags/tracker.jsp?enrolRef=E9402&scoID=S9402").text();
		assertTrue(page, page.contains("class=\"enrolRef\">E9402</td>") && page.contains("class=\"scoId\">S9402</td>"));
		assertTrue(http.get("/tags/tracker.jsp").text().contains("class=\"enrolRef\"></td>"));
	}

	@Test
	public void imagePlaceholder() throws Exception {
		// No login is needed: the user and module come from the query string, and the answer must
		// be the bytes of images/blank.gif under the site.location system property.
		Http.Answer a = http.get("/imageplaceholder?userID=9402&scoID=EDM9402");
		assertEquals(200, a.status);
		assertEquals("image/png", a.contentType);
		assertArrayEquals(Files.readAllBytes(Paths.get(System.getProperty("site.location"), "images", "blank.gif")), a.bytes);
		assertEquals("open|edm|9402;", row("SELECT vType, vPage, iUserID FROM tblstats WHERE vModuleID='EDM9402'"));
	}
}
