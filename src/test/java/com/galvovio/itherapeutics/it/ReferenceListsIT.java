/*
 * Integration tests that fetch the JSP views under /tags listing the choices of the member forms,
 * and look for the one row each test relies on, plus what the save actions of interests and
 * organisations write. The class setup uses MySQL REPLACE INTO for rows keyed by id, so a rerun
 * overwrites them, and uses delete-then-insert for the enquiry type, which is found by its code.
 */
package com.galvovio.itherapeutics.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.Statement;

import org.junit.BeforeClass;
import org.junit.Test;

/** The reference lists of the member forms, one tag a test, each on a row inserted here. */
public class ReferenceListsIT {

	Http http = new Http();

	@BeforeClass
	public static void lists() throws Exception {
		// The statement is declared after the connection in the try, so it is closed first.
		try (Connection db = Http.db(); Statement st = db.createStatement()) {
			st.executeUpdate("REPLACE INTO tblcountry (iID, vName, vCode, bActive) VALUES (9601, 'Country9601', 'C9601', 1)");
			st.executeUpdate("REPLACE INTO tbltitles (iID, vName) VALUES (9601, 'Title9601')");
			st.executeUpdate("REPLACE INTO tblprofession (iID, vName, vCode, bActive) VALUES (9601, 'Profession9601', 'P9601', 1)");
			st.executeUpdate("REPLACE INTO tblprofessionspecialities (iID, vName, vCode, bActive) VALUES (9601, 'Speciality9601', 'S9601', 1)");
			st.executeUpdate("REPLACE INTO tblinterests (iID, vName) VALUES (9601, 'Interest9601')");
			st.executeUpdate("DELETE FROM tblmemberinterests WHERE iAccountID=9601");
			st.executeUpdate("DELETE FROM tblenquirytypes WHERE vCode='E9601'");
			st.executeUpdate("INSERT INTO tblenquirytypes (vCode, vName, bActive) VALUES ('E9601', 'Enquiry9601', 1)");
			st.executeUpdate("REPLACE INTO tblorganisations (iID, vName, bActive) VALUES (9601, 'Organisation9601', 1)");
			// Organisation 9601 is tied to profession code PH9601, the code that the organisations
			// test filters on.
			st.executeUpdate("REPLACE INTO tblorganisationprofessions (iOrganisationID, vProfessionCode) VALUES (9601, 'PH9601')");
			st.executeUpdate("DELETE FROM tblaccountorganisations WHERE iUserID=9601");
			st.executeUpdate("REPLACE INTO tblbrand (iID, bActive, vName, vFieldForceName) VALUES (9601, 1, 'Brand9601', 'FieldForce9601')");
			// Course 9602 uses brand 9601, so referSources with moduleid 9602 reaches
			// FieldForce9601.
			st.executeUpdate("REPLACE INTO tblcourses (iID, iCourseID, iBrandID) VALUES (9602, 9602, 9601)");
			// The second refer type's name holds an apostrophe, written doubled inside the SQL
			// literal.
			st.executeUpdate("REPLACE INTO tblrefertype (iID, bActive, vName, vCode, bPublication, vPage, vTrigger)"
					+ " VALUES (9601, 1, 'ReferType9601', 'RT9601', 0, 'page9601', 'trigger9601'),"
					+ " (9602, 1, 'Pharmacist''s choice', 'RT9602', 0, 'page9602', 'trigger9602')");
		}
	}

	@Test
	public void country() throws Exception {
		assertTrue(http.get("/tags/country.jsp").text().contains("<td class=\"name\">Country9601</td>"));
	}

	@Test
	public void titles() throws Exception {
		assertTrue(http.get("/tags/titles.jsp").text().contains("<td class=\"title\">Title9601</td>"));
	}

	@Test
	public void professions() throws Exception {
		assertTrue(http.get("/tags/professions.jsp").text().contains("<td class=\"code\">P9601</td>"));
		// Given a profession type id, the view prints just the name with no table around it.
		String page = http.get("/tags/professions.jsp?professionTypeId=9601").text();
		assertTrue(page, page.contains("Profession9601") && !page.contains("<table"));
	}

	@Test
	public void professionSpecialities() throws Exception {
		assertTrue(http.get("/tags/professionSpecialities.jsp").text().contains("<td class=\"name\">Speciality9601</td>"));
	}

	@Test
	public void interests() throws Exception {
		assertTrue(http.get("/tags/interests.jsp").text().contains("<td class=\"name\">Interest9601</td>"));
		// accountId and interests become one tblmemberinterests row.
		http.get("/tags/interests.jsp?action=save&accountId=9601&interests=9601");
		assertEquals("9601", Http.value("SELECT iInterestID FROM tblmemberinterests WHERE iAccountID=9601"));
		// a save the database refuses (no account) is not answered as done
		assertEquals(500, http.get("/tags/interests.jsp?action=save&interests=9601").status);
		// none ticked: nothing to write, and nothing refused
		assertEquals(200, http.get("/tags/interests.jsp?action=save&accountId=9601").status);
	}

	@Test
	public void enquiryTypes() throws Exception {
		assertTrue(http.get("/tags/enquiryTypes.jsp").text().contains("<td class=\"code\">E9601</td><td class=\"name\">Enquiry9601</td>"));
	}

	@Test
	public void organisations() throws Exception {
		assertTrue(http.get("/tags/organisations.jsp?professionCode=PH9601").text().contains("<td class=\"name\">Organisation9601</td>"));
		// orgs and orgMemNums are paired, giving organisation 9601 the member number M9601 for
		// account 9601.
		http.get("/tags/organisations.jsp?action=save&accountId=9601&orgs=9601&orgMemNums=M9601");
		assertEquals("M9601", Http.value("SELECT vMemberNumber FROM tblaccountorganisations WHERE iUserID=9601 AND iOrganisationID=9601"));
	}

	@Test
	public void referSources() throws Exception {
		// Without a module, each field force name is listed in a plain cell; with moduleid 9602,
		// the brand of that course gives a cell with the fieldForceName class.
		assertTrue(http.get("/tags/referSources.jsp").text().contains("<td>FieldForce9601</td>"));
		assertTrue(http.get("/tags/referSources.jsp?moduleid=9602").text().contains("<td class=\"fieldForceName\">FieldForce9601</td>"));
	}

	@Test
	public void referTypes() throws Exception {
		String row = "<td class=\"name\">ReferType9601</td>";
		// The refer type is found by the active flag, by name and by trigger, each within the same
		// page.
		assertTrue(http.get("/tags/referTypes.jsp?active=true&page=page9601").text().contains(row));
		assertTrue(http.get("/tags/referTypes.jsp?name=ReferType9601&page=page9601").text().contains(row));
		assertTrue(http.get("/tags/referTypes.jsp?trigger=trigger9601&page=page9601").text().contains(row));
		// a name with an apostrophe
		String page = http.get("/tags/referTypes.jsp?name=Pharmacist%27s%20choice&page=page9602").text();
		assertTrue(page, page.contains("<td class=\"name\">Pharmacist's choice</td>"));
	}

	@Test
	public void months() throws Exception {
		String page = http.get("/tags/months.jsp").text();
		// Month ids are two digits with a leading zero.
		assertTrue(page, page.contains("<td class=\"id\">01</td><td class=\"name\">January</td>"));
		assertTrue(page, page.contains("<td class=\"id\">12</td><td class=\"name\">December</td>"));
	}

	@Test
	public void yearsMonths() throws Exception {
		// The table opens with January of yearTo and closes with December of yearFrom, so years
		// run downward while months run upward within each year; each id is the first day of its
		// month.
		String page = http.get("/tags/yearsMonths.jsp?yearFrom=2019&yearTo=2020").text();
		assertTrue(page, page.contains("<table border=\"1\"><tr><td class=\"id\">2020-01-01</td><td class=\"name\">2020 - January</td>"));
		assertTrue(page, page.contains("<td class=\"id\">2019-12-01</td><td class=\"name\">2019 - December</td></tr></table>"));
	}
}
