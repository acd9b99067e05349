/*
 * Integration tests for unsubscribing: member() inserts two unsubscribe reasons and an opted-in
 * account 9403, and the tests request the JSP pages and then read the account or the unsubscribe
 * log straight from the database. The unsubscribe test makes its calls in order, each expected
 * account state following from the call before it.
 */
package com.galvovio.itherapeutics.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.BeforeClass;
import org.junit.Test;

/** Unsubscribing from the e-mails: the reasons offered (UnsubscribeTypeTag) and the opt-out with its log (UnsubscribeTag). */
public class UnsubscribeIT {

	Http http = new Http();

	@BeforeClass
	public static void member() throws Exception {
		try (Connection db = Http.db(); Statement st = db.createStatement()) {
			// Deleting first means every run starts with account 9403 active and opted in, as
			// account() then reads active|YES|1.
			st.executeUpdate("DELETE FROM tblunsubscribetypes WHERE iID IN (9401, 9402)");
			st.executeUpdate("DELETE FROM tblaccount WHERE iID=9403");
			st.executeUpdate("DELETE FROM tbldata_unsubscribe WHERE iUserID=9403");
			st.executeUpdate("INSERT INTO tblunsubscribetypes (iID, vName, vAction, iOrder)"
					+ " VALUES (9401, '9401 too many e-mails', 'unsubscribe', 9401), (9402, '9402 leaving pharmacy', 'suspend_unsubscribe', 9402)");
			st.executeUpdate("INSERT INTO tblaccount (iID, iBreezeUserID, vAccountType, vUserType, vStatus, vUsername, vFirstName, vLastName, vOptIn, bOptIn)"
					+ " VALUES (9403, 9403, 'normal', 'member', 'active', 'm9403.leaving', 'Una', 'Subscribed', 'YES', 1)");
		}
	}

	/**
	 * Reads status, text opt-in and numeric opt-in of account 9403 joined by |; it expects the row
	 * to exist, as member() inserted it.
	 */
	static String account() throws Exception {
		try (Connection db = Http.db(); Statement st = db.createStatement();
				ResultSet rs = st.executeQuery("SELECT vStatus, vOptIn, bOptIn FROM tblaccount WHERE iID=9403")) {
			rs.next();
			return rs.getString(1) + "|" + rs.getString(2) + "|" + rs.getString(3);
		}
	}

	@Test
	public void unsubscribeType() throws Exception {
		String page = http.get("/tags/unsubscribeType.jsp").text();
		assertTrue(page, page.contains("<td class=\"action\">unsubscribe</td><td class=\"id\">9401</td><td class=\"name\">9401 too many e-mails</td><td class=\"order\">9401</td>"));
		// The reasons are listed by iOrder, so 9401 with order 9401 comes before 9402 with order
		// 9402.
		assertTrue(page, page.indexOf("9401 too many e-mails") < page.indexOf("9402 leaving pharmacy"));
	}

	@Test
	public void unsubscribe() throws Exception {
		assertTrue(http.get("/tags/unsubscribe.jsp?action=get_action_for_option&unsubOption=9402").text().contains("suspend_unsubscribe"));

		// Unsubscribing turns both opt-in columns off but keeps the account active; suspending
		// afterwards also sets the status to suspended.
		assertTrue(http.get("/tags/unsubscribe.jsp?action=unsubscribe&breezeUserId=9403").text().contains("true"));
		assertEquals("active|NO|0", account());
		assertTrue(http.get("/tags/unsubscribe.jsp?action=suspend_unsubscribe&breezeUserId=9403").text().contains("true"));
		assertEquals("suspended|NO|0", account());

		// The log call stores the e-mail code, the chosen reason id and the comment as one row for
		// the member.
		assertTrue(http.get("/tags/unsubscribe.jsp?action=log_unsubscribe&edmcode=EDM9401&breezeUserId=9403&unsubOption=9402&comments=Retiring").text().contains("true"));
		try (Connection db = Http.db(); Statement st = db.createStatement();
				ResultSet rs = st.executeQuery("SELECT vEDMCode, iUnsubType, vComment FROM tbldata_unsubscribe WHERE iUserID=9403")) {
			assertTrue(rs.next());
			assertEquals("EDM9401|9402|Retiring", rs.getString(1) + "|" + rs.getString(2) + "|" + rs.getString(3));
		}
	}
}
