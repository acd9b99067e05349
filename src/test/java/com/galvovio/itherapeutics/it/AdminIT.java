/*
 * Checks the admin console's JSP tags end to end. A class-level setup deletes and reinserts
 * fixture rows keyed on ids 9501 to 9503 directly over JDBC, once before all tests. Each test then
 * fetches a tag page over HTTP and searches the returned markup for table cells or true/false
 * text. Tests rely on those seeded rows, not on one another. The exception is consoleLog, which
 * writes rows through the tag and reads them back from the database; the setup clears those rows
 * so a rerun counts only its own writes.
 */
package com.galvovio.itherapeutics.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.BeforeClass;
import org.junit.Test;

/** The admin console's tags: accounts, sections, tools and their toolbars, tool access, and the console log. */
public class AdminIT {

	/**
	 * JUnit creates a new instance for each test method, so each test gets its own HTTP helper and
	 * nothing it holds carries over between tests.
	 */
	Http http = new Http();

	@BeforeClass
	public static void admin() throws Exception {
		// Deletes come before inserts so a rerun after a failed or interrupted run starts from the
		// same rows instead of colliding with ids left behind.
		try (Connection db = Http.db(); Statement st = db.createStatement()) {
			st.executeUpdate("DELETE FROM tbladminusers WHERE id=9501");
			st.executeUpdate("DELETE FROM tbladminsections WHERE id IN (9501, 9502)");
			st.executeUpdate("DELETE FROM tbladmintools WHERE id IN (9501, 9502)");
			st.executeUpdate("DELETE FROM tbladmintoolbars WHERE id=9501");
			st.executeUpdate("DELETE FROM tbladmintoolsaccess WHERE iAdminUserID=9501");
			// Clears both the rows logged for console user 9501 and any row carrying only member
			// id 9503, the same filter consoleLog queries with.
			st.executeUpdate("DELETE FROM tblconsolelog WHERE iConsoleUserID=9501 OR iUserID=9503");
			st.executeUpdate("INSERT INTO tbladminusers (id, username, password, firstName, lastName, userType, initials, email, companyID)"
					+ " VALUES (9501, 'a9501.admin', 'adminpw', 'Ada', 'Admin', 'type9501', 'AA', 'ada@example.com', 9501)");
			// Section 9502 is stored with enabled 0 so adminSections can check that disabled
			// sections are left out of the list.
			st.executeUpdate("INSERT INTO tbladminsections (id, name, displayOrder, enabled) VALUES (9501, '9501 Section', 9501, 1), (9502, '9502 Hidden', 9502, 0)");
			// Both tools sit in section 9501 for userType type9501, with displayOrder 1 and 2;
			// adminTools expects Members before Reports, which matches that order.
			st.executeUpdate("INSERT INTO tbladmintools (id, sectionID, name, type, filename, componentHeight, hasToolBar, splitDisplay, selectable, searchable, enabled, userType, icon, displayOrder)"
					+ " VALUES (9501, 9501, '9501 Members', 1, 'members.jsp', 400, 1, 0, 1, 1, 1, 'type9501', 'members.png', 1),"
					+ " (9502, 9501, '9502 Reports', 1, 'reports.jsp', 300, 0, 0, 0, 0, 1, 'type9501', 'reports.png', 2)");
			// Toolbar for tool 9501 with editButton 1 and deleteButton 0, which adminTools expects
			// to read back as true and false.
			st.executeUpdate("INSERT INTO tbladmintoolbars (id, adminToolID, userType, newButton, editButton, deleteButton, approveButton, viewButton)"
					+ " VALUES (9501, 9501, 'type9501', 1, 1, 0, 0, 1)");
			// Grants admin 9501 access to tool 9501 and nothing else; adminToolAccess asks about
			// 9501, which has this row, and 9599, which has none.
			st.executeUpdate("INSERT INTO tbladmintoolsaccess (iAdminToolID, iAdminUserID) VALUES (9501, 9501)");
		}
	}

	@Test
	public void adminAccounts() throws Exception {
		// Lists every admin, fetches the fixture admin by id, then logs in with the stored
		// password and expects the account's userID cell.
		assertTrue(http.get("/tags/adminAccounts.jsp?action=admins").text().contains("<td class=\"username\">a9501.admin</td>"));
		String page = http.get("/tags/adminAccounts.jsp?action=admin_by_id&adminUserID=9501").text();
		assertTrue(page, page.contains("<th>lastName</th><td class=\"lastName\">Admin</td>"));
		page = http.get("/tags/adminAccounts.jsp?action=admin_login&username=a9501.admin&password=adminpw").text();
		assertTrue(page, page.contains("<td class=\"userID\">9501</td>"));
		// a wrong password: no account
		page = http.get("/tags/adminAccounts.jsp?action=admin_login&username=a9501.admin&password=nope").text();
		assertFalse(page, page.contains("<table"));
		assertTrue(page, page.contains("null"));
	}

	@Test
	public void adminSections() throws Exception {
		// Section 9501's id, name and order must appear as one run of adjacent cells; disabled
		// section 9502 must not appear at all.
		String page = http.get("/tags/adminSections.jsp").text();
		assertTrue(page, page.contains("<td class=\"id\">9501</td><td class=\"name\">9501 Section</td><td class=\"order\">9501</td>"));
		assertFalse(page, page.contains("9502 Hidden"));
	}

	@Test
	public void adminTools() throws Exception {
		String page = http.get("/tags/adminTools.jsp?action=toolbyid&toolID=9501").text();
		assertTrue(page, page.contains("<td class=\"name\">9501 Members</td>"));
		assertTrue(page, page.contains("<th>editButton</th><td class=\"editButton\">true</td>") && page.contains("<th>deleteButton</th><td class=\"deleteButton\">false</td>"));

		page = http.get("/tags/adminTools.jsp?action=toolsbysection&sectionID=9501&userType=type9501").text();
		// indexOf > 0 proves Members is present and the comparison proves it comes first; if
		// Reports were missing its index would be -1 and the check would fail.
		assertTrue(page, page.indexOf("9501 Members") > 0 && page.indexOf("9501 Members") < page.indexOf("9502 Reports"));
		// reports.jsp is tool 9502's filename, so this list also covers the tool that has no
		// toolbar.
		assertTrue(http.get("/tags/adminTools.jsp?action=toolsbyusertype&userType=type9501").text().contains("reports.jsp"));
	}

	@Test
	public void adminToolAccess() throws Exception {
		// The answer is matched as true or false on a line of its own, so the word appearing
		// elsewhere in the page does not count.
		assertTrue(http.get("/tags/adminToolAccess.jsp?userID=9501&toolID=9501").text().contains("\ntrue\n"));
		// a tool the admin has no access to (no such tool): false
		assertTrue(http.get("/tags/adminToolAccess.jsp?userID=9501&toolID=9599").text().contains("\nfalse\n"));
	}

	@Test
	public void consoleLog() throws Exception {
		// Two actions by console user 9501, each carrying a different extra id: training plan 9501
		// and store 9502.
		http.get("/tags/consoleLog.jsp?actionType=view_training_plan&consoleUserID=9501&trainingPlanID=9501");
		http.get("/tags/consoleLog.jsp?actionType=view_store&consoleUserID=9501&storeID=9502");
		// no console user: the tag writes nothing
		http.get("/tags/consoleLog.jsp?actionType=view_member&userID=9503");
		// Ordering by vActionType puts view_store before view_training_plan. The query also
		// matches iUserID 9503, so a row written for the request without a console user would show
		// up as a third row and fail the final check.
		try (Connection db = Http.db(); Statement st = db.createStatement();
				ResultSet rs = st.executeQuery("SELECT vActionType, iTrainingPlanID, iStoreID, iUserID FROM tblconsolelog WHERE iConsoleUserID=9501 OR iUserID=9503 ORDER BY vActionType")) {
			assertTrue(rs.next());
			assertEquals("view_store", rs.getString(1));
			// Column 3 is iStoreID and column 2 is iTrainingPlanID, following the select list.
			assertEquals(9502, rs.getInt(3));
			assertTrue(rs.next());
			assertEquals("view_training_plan", rs.getString(1));
			assertEquals(9501, rs.getInt(2));
			assertFalse(rs.next());
		}
	}
}
