/*
 * Integration tests for the store and group tag pages, all built on one data set written once. Two
 * stores share group 9601, and each is tied to different link tables. Most checks therefore assert
 * that one store's name cell appears and the other's does not. The manager test adds and removes a
 * store link for account 9603 and reads tblaccountstores back each time. The suppliers test
 * compares the page's figures with counts taken from the database just before.
 */
package com.galvovio.itherapeutics.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.Statement;

import org.junit.BeforeClass;
import org.junit.Test;

/** The stores and their groups: StoresTag (each action), AccountStoresTag, GroupsTag, SuppliersTag. */
public class StoresIT {

	/**
	 * The exact name cells of stores 9601 and 9602, matched as whole td elements so a store name
	 * inside other text does not count.
	 */
	static final String ALPHA = "<td class=\"name\">Alpha9601 Pharmacy</td>";
	static final String BETA = "<td class=\"name\">Beta9602 Chemist</td>";

	/**
	 * A new client for each test, because JUnit 4 creates one instance per test method.
	 */
	Http http = new Http();

	/** Store 9601 (one active member, owner group 9601, company 9601's code) and store 9602 (territory 9601, company 9601's module), both in group 9601; manager 9602 has both. */
	@BeforeClass
	public static void stores() throws Exception {
		// Runs once before all tests. Keyed rows use REPLACE, and link tables are deleted and
		// re-inserted so reruns never duplicate a link.
		try (Connection db = Http.db(); Statement st = db.createStatement()) {
			st.executeUpdate("REPLACE INTO tblgroups (iID, vName, vType, bActive, bDisplayFirst) VALUES (9601, 'Group9601', 'Pharmacy', 1, 0)");
			st.executeUpdate("REPLACE INTO tblstores (iID, vLocName, iGroupID, vLocRegion, vLocLocality1, vLocPostCode)"
					+ " VALUES (9601, 'Alpha9601 Pharmacy', 9601, 'NSW9601', 'Sydney', '2000'), (9602, 'Beta9602 Chemist', 9601, 'VIC9601', 'Melbourne', '3000')");
			// The one active account in store 9601, which the numStaff cell of 1 counts.
			st.executeUpdate("REPLACE INTO tblaccount (iID, iStoreID, vStatus, bReport) VALUES (9601, 9601, 'active', 1)");
			st.executeUpdate("DELETE FROM tblownergroupstoreassoc WHERE iOwnerGroupID=9601");
			// Owner group 9601 owns store 9601 only, so asking for store 9602 through it returns
			// nothing.
			st.executeUpdate("INSERT INTO tblownergroupstoreassoc (iOwnerGroupID, iStoreID) VALUES (9601, 9601)");
			st.executeUpdate("DELETE FROM tblterritorystoressupplier WHERE iTerritoryID=9601");
			// Territory 9601 covers store 9602 only.
			st.executeUpdate("INSERT INTO tblterritorystoressupplier (iTerritoryID, iStoreID) VALUES (9601, 9602)");
			// Clears 9603's links too, so the manager test starts with no store for that account.
			st.executeUpdate("DELETE FROM tblaccountstores WHERE iUserID IN (9602, 9603)");
			st.executeUpdate("INSERT INTO tblaccountstores (iUserID, iStoreID) VALUES (9602, 9601), (9602, 9602)");
			st.executeUpdate("DELETE FROM tblstorecodes WHERE iCompanyID=9601");
			// Store code C9601 ties store 9601 to company 9601.
			st.executeUpdate("INSERT INTO tblstorecodes (iCompanyID, iStoreID, vCode) VALUES (9601, 9601, 'C9601')");
			st.executeUpdate("REPLACE INTO tblcourses (iID, iCourseID, iCompanyID) VALUES (9601, 9601, 9601)");
			st.executeUpdate("DELETE FROM tblcoursestoreaccess WHERE iCourseID=9601");
			// Company 9601's course 9601 gives store 9602 access, which the companyIdStoreAccess
			// filter follows.
			st.executeUpdate("INSERT INTO tblcoursestoreaccess (iCourseID, iStoreID) VALUES (9601, 9602)");
		}
	}

	@Test
	public void oneStore() throws Exception {
		String page = http.get("/tags/stores.jsp?action=store-by-id&storeid=9601").text();
		assertTrue(page, page.contains(ALPHA));
		assertTrue(page, page.contains("<td class=\"groupName\">Group9601</td>"));
		assertTrue(page, page.contains("<td class=\"numStaff\">1</td>"));
		assertTrue(http.get("/tags/stores.jsp?action=store-by-owner&ownerGroupID=9601&storeid=9601").text().contains(ALPHA));
		// store 9602 is not the owner group's
		assertFalse(http.get("/tags/stores.jsp?action=store-by-owner&ownerGroupID=9601&storeid=9602").text().contains(BETA));
	}

	@Test
	public void storeLists() throws Exception {
		String page = http.get("/tags/stores.jsp?action=stores-by-territory&territoryid=9601").text();
		assertTrue(page, page.contains(BETA) && !page.contains(ALPHA));
		// Sydney is Alpha's locality, and only Alpha belongs to the owner group, so the search
		// keeps Alpha alone.
		page = http.get("/tags/stores.jsp?action=stores-by-owner&ownerGroupID=9601&searchStr=Sydney").text();
		assertTrue(page, page.contains(ALPHA) && !page.contains(BETA));
		// Manager 9602 has both stores. Region VIC9601 narrows them to Beta.
		page = http.get("/tags/stores.jsp?action=stores-by-manager&managerAccountID=9602&region=VIC9601").text();
		assertTrue(page, page.contains(BETA) && !page.contains(ALPHA));
		page = http.get("/tags/stores.jsp?action=stores-by-account&accountid=9602").text();
		// Listing by account returns every store linked to 9602.
		assertTrue(page, page.contains(ALPHA) && page.contains(BETA));
	}

	@Test
	public void addAndRemoveManagerStore() throws Exception {
		String page = http.get("/tags/stores.jsp?action=add-manager-store-by-account-id&accountid=9603&storeid=9601").text();
		assertTrue(page, page.contains("true"));
		// Setup cleared 9603's links, so this is the row the add just wrote.
		assertEquals("9601", Http.value("SELECT iStoreID FROM tblaccountstores WHERE iUserID=9603"));
		page = http.get("/tags/stores.jsp?action=remove-manager-store-by-account-id&accountid=9603&storeid=9601").text();
		assertTrue(page, page.contains("true"));
		// Once the link is removed no row is left, and Http.value gives null.
		assertNull(Http.value("SELECT iStoreID FROM tblaccountstores WHERE iUserID=9603"));
	}

	@Test
	public void withoutAction() throws Exception {
		// the member's store
		assertTrue(http.get("/tags/stores.jsp?accountid=9601").text().contains(ALPHA));
		// Group 9601 holds both stores, and Beta is the only one in VIC9601.
		String page = http.get("/tags/stores.jsp?group=9601&region=VIC9601").text();
		assertTrue(page, page.contains(BETA) && !page.contains(ALPHA));
		page = http.get("/tags/stores.jsp?storeCodeCompanyId=9601").text();
		// The company's code shows beside the store it belongs to.
		assertTrue(page, page.contains("<td class=\"accessCode\">C9601</td>") && page.contains(ALPHA));
		page = http.get("/tags/stores.jsp?companyIdStoreAccess=9601&queryStr=Melbourne").text();
		// Beta is reached through module access and matches Melbourne.
		assertTrue(page, page.contains(BETA) && !page.contains(ALPHA));
		page = http.get("/tags/stores.jsp?term=Beta9602").text();
		assertTrue(page, page.contains(BETA) && !page.contains(ALPHA));
	}

	@Test
	public void accountStores() throws Exception {
		String page = http.get("/tags/accountStores.jsp?userId=9602").text();
		assertTrue(page, page.contains(ALPHA) && page.contains(BETA));
	}

	@Test
	public void groups() throws Exception {
		// Group 9601 must be found four ways: by id, through owner group 9601's store, through
		// company 9601's store code, and in the active list.
		assertTrue(http.get("/tags/groups.jsp?groupID=9601").text().contains("<td class=\"name\">Group9601</td>"));
		assertTrue(http.get("/tags/groups.jsp?ownerGroupID=9601").text().contains("<td class=\"name\">Group9601</td>"));
		assertTrue(http.get("/tags/groups.jsp?storeCodeCompanyId=9601&active=true").text().contains("<td class=\"name\">Group9601</td>"));
		assertTrue(http.get("/tags/groups.jsp?active=true").text().contains("<td class=\"name\">Group9601</td>"));
	}

	@Test
	public void suppliers() throws Exception {
		// The expected figures come from the database rather than fixed numbers, because other
		// rows in the same tables are counted too.
		String members = Http.value("SELECT COUNT(*) FROM tblaccount WHERE vStatus='active'");
		// Only rows with iID above 0 and type Pharmacy are counted, so the page's groups figure
		// must use the same rule to match.
		String groups = Http.value("SELECT COUNT(*) FROM tblgroups WHERE iID>0 AND vType='Pharmacy'");
		String page = http.get("/tags/suppliers.jsp").text();
		assertTrue(page, page.contains("<td class=\"statMembers\">" + members + "</td>"));
		assertTrue(page, page.contains("<td class=\"statGroups\">" + groups + "</td>"));
	}
}
