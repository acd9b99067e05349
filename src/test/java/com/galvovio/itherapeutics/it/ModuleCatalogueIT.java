/*
 * Integration tests that request the JSP views under /tags over HTTP, then look for table cells in
 * the HTML they return or read the database with Http.value after a view has written to it. The
 * class setup puts two companies, their brands, three modules and two brokers in place: company
 * 9701 owns module 9701 and the store-restricted 9702, company 9702 owns 9703, and each broker is
 * linked to one company. Most tests then delete and insert the extra rows they need, so a rerun
 * starts from the same state. Only uiHistory logs a member in.
 */
package com.galvovio.itherapeutics.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The module catalogue and access to it, through the views of ModulesTag, ModuleAccessTag and their neighbours, on
 * two companies (9701 with broker 9703, 9702 with broker 9704), their brands and three modules (9702 is open to
 * granted stores only).
 */
public class ModuleCatalogueIT {

	Http http = new Http();

	@BeforeClass
	public static void catalogue() throws Exception {
		// Course 9702 goes in through its own INSERT because it sets bRestricted and
		// bRestrictedByStore, which the other two leave to their defaults;
		// moduleAccessNormalAccount grants it to store 9701 only.
		Http.sql("DELETE FROM tblcompanies WHERE iID IN (9701, 9702)",
				"DELETE FROM tblbrand WHERE iID IN (9701, 9702)",
				"DELETE FROM tblcourses WHERE iCourseID IN (9701, 9702, 9703)",
				"DELETE FROM tblbrokers WHERE iID IN (9703, 9704)",
				"DELETE FROM tblcompanybrokers WHERE iBrokerID IN (9703, 9704)",
				"INSERT INTO tblcompanies (iID, vName, bActive) VALUES (9701, 'Galen Labs 9701', 1), (9702, 'Other Labs 9702', 1)",
				"INSERT INTO tblbrand (iID, vName, iCompanyID, bActive) VALUES (9701, 'Coughex 9701', 9701, 1), (9702, 'Sneezex 9702', 9702, 1)",
				"INSERT INTO tblcourses (iID, iCourseID, vDesc, vSummary, iCompanyID, iBrandID, bActive, iSite) VALUES "
						+ "(9701, 9701, 'Dry cough 9701', 'Coughs in winter', 9701, 9701, 1, 1), "
						+ "(9703, 9703, 'Sneezing 9703', 'Hay fever', 9702, 9702, 1, 1)",
				"INSERT INTO tblcourses (iID, iCourseID, vDesc, iCompanyID, iBrandID, bActive, iSite, bRestricted, bRestrictedByStore) "
						+ "VALUES (9702, 9702, 'Wet cough 9702', 9701, 9701, 1, 1, 1, 1)",
				"INSERT INTO tblbrokers (iID, vName) VALUES (9703, 'Broker 9703'), (9704, 'Other broker 9704')",
				"INSERT INTO tblcompanybrokers (iBrokerID, iCompanyID) VALUES (9703, 9701), (9704, 9702)");
	}

	@Test
	public void modulesActions() throws Exception {
		// The companyID cell shows the iCompanyID of course 9701.
		String module = http.page("/tags/modules.jsp?action=get-module&moduleID=9701");
		assertTrue(module, module.contains("<td class=\"description\">Dry cough 9701</td>"));
		assertTrue(module, module.contains("<td class=\"companyID\">9701</td>"));

		// Brand 9701 holds both 9701 and the restricted 9702, so the restriction does not hide a
		// module from the brand listing, while 9703 belongs to brand 9702.
		String brand = http.page("/tags/modules.jsp?action=brand-modules&brandID=9701");
		assertTrue(brand, brand.contains("Dry cough 9701") && brand.contains("Wet cough 9702"));
		assertFalse(brand, brand.contains("Sneezing 9703"));
	}

	@Test
	public void featuredModulesActiveOnly() throws Exception {
		// The retired module 9704 has bActive 0 and points at company and brand 9709, which no
		// test inserts; with active=true only the active module of the list may be shown.
		Http.sql("DELETE FROM tblcourses WHERE iCourseID=9704 OR iID=9704", "DELETE FROM tblfeaturedlist WHERE iID=9701",
				"DELETE FROM tblfeaturedmodules WHERE iFeaturedID=9701",
				"INSERT INTO tblcourses (iID, iCourseID, vDesc, iCompanyID, iBrandID, bActive, iSite) VALUES (9704, 9704, 'Retired 9704', 9709, 9709, 0, 1)",
				"INSERT INTO tblfeaturedlist (iID, vName) VALUES (9701, 'Featured 9701')",
				"INSERT INTO tblfeaturedmodules (iModuleID, iFeaturedID, iOrder) VALUES (9701, 9701, 1), (9704, 9701, 2)");
		// The featured list is picked by its name, with the space sent as %20.
		String page = http.page("/tags/modules.jsp?action=get-featured-modules&featuredName=Featured%209701&active=true");
		assertTrue(page, page.contains("Dry cough 9701") && !page.contains("Retired 9704"));
	}

	@Test
	public void accreditedModulesBySection() throws Exception {
		// The accreditation type and the section are both looked up by name, and module 9705 is
		// linked to section 9703 only.
		Http.sql("DELETE FROM tblaccreditation WHERE iID=9701", "DELETE FROM tblsection WHERE iID IN (9702, 9703)",
				"DELETE FROM tblcourses WHERE iCourseID=9705", "DELETE FROM tblmodulesection WHERE iModuleID=9705",
				"INSERT INTO tblaccreditation (iID, vName) VALUES (9701, 'Acc 9701')",
				"INSERT INTO tblsection (iID, bVisible, vName) VALUES (9702, 1, 'Summer 9702'), (9703, 1, 'Spring 9703')",
				"INSERT INTO tblcourses (iCourseID, vDesc, iCompanyID, iBrandID, bActive, iSite, bAccred, iAccredTypeID)"
						+ " VALUES (9705, 'Accredited 9705', 9709, 9709, 1, 1, 1, 9701)",
				"INSERT INTO tblmodulesection (iModuleID, iSectionID) VALUES (9705, 9703)");
		String path = "/tags/modules.jsp?action=accred-modules&accredType=Acc%209701&section=";
		String spring = http.page(path + "Spring%209703");
		assertTrue(spring, spring.contains("<td class=\"description\">Accredited 9705</td>"));
		// a section the module is not in
		String summer = http.page(path + "Summer%209702");
		assertFalse(summer, summer.contains("Accredited 9705"));
	}

	@Test
	public void modulesSearch() throws Exception {
		// Neither cough module has Coughex in its description, so both are found through the name
		// of their brand, while 9703 of brand Sneezex is left out.
		String byBrand = http.page("/tags/modules.jsp?action=get-search-modules&searchStr=Coughex");
		assertTrue(byBrand, byBrand.contains("Dry cough 9701") && byBrand.contains("Wet cough 9702"));
		assertFalse(byBrand, byBrand.contains("Sneezing 9703"));

		// No action is given here, and the lower-case words still match the summary 'Hay fever' of
		// 9703, so the match ignores case; 'cough 970' would catch either cough module.
		String bySummary = http.page("/tags/modules.jsp?searchStr=hay%20fever");
		assertTrue(bySummary, bySummary.contains("<td class=\"description\">Sneezing 9703</td>"));
		assertFalse(bySummary, bySummary.contains("cough 970"));

		// no search words: the tag leaves null rather than every module
		String none = http.page("/tags/modules.jsp?action=get-search-modules&searchStr=");
		// The missing <table means that not even an empty table is drawn.
		assertTrue(none, none.contains("null") && !none.contains("<table"));
	}

	@Test
	public void moduleAccessNormalAccount() throws Exception {
		// Account 9701 sits in store 9701, the only store that tblcoursestoreaccess grants module
		// 9702.
		Http.sql("DELETE FROM tblaccount WHERE iID=9701", "DELETE FROM tblstores WHERE iID IN (9701, 9702)",
				"DELETE FROM tblcoursestoreaccess WHERE iCourseID=9702",
				"INSERT INTO tblstores (iID, vLocName) VALUES (9701, 'Granted pharmacy 9701'), (9702, 'Other pharmacy 9702')",
				"INSERT INTO tblaccount (iID, iBreezeUserID, vAccountType, vStatus, iStoreID, vFirstName) VALUES (9701, 9701, 'normal', 'active', 9701, 'Nora')",
				"INSERT INTO tblcoursestoreaccess (iStoreID, iCourseID) VALUES (9701, 9702)");
		String path = "/tags/moduleAccess.jsp?accountType=normal&accountID=9701&moduleID=9702&action=storeaccess";
		// With no storeID the view answers true, which matches the grant to the account's own
		// store 9701; below, the explicit storeID is checked in its place and gets false.
		assertTrue(http.page(path).contains("true"));
		// another store than the ones granted
		String other = http.page(path + "&storeID=9702");
		assertTrue(other, other.contains("false"));
	}

	@Test
	public void moduleAccessSupplierAccount() throws Exception {
		// Each supplier user belongs to one company, and here a module is open to it only when the
		// module is of that company: user 9701 sees module 9701 of company 9701, user 9702 of
		// company 9702 does not.
		Http.sql("DELETE FROM tblcompanyusers WHERE iID IN (9701, 9702)",
				"INSERT INTO tblcompanyusers (iID, iCompanyID, vAccountType, vEmail) VALUES (9701, 9701, 'supplier', 's1@9701.example'), (9702, 9702, 'supplier', 's2@9702.example')");
		assertTrue(http.page("/tags/moduleAccess.jsp?accountType=supplier&accountID=9701&moduleID=9701&action=checkall").contains("true"));
		// a supplier looking at another company's module
		assertTrue(http.page("/tags/moduleAccess.jsp?accountType=supplier&accountID=9702&moduleID=9701&action=checkall").contains("false"));
		// the checklist: of a member's training, the modules of the supplier's company
		Http.sql("DELETE FROM tblreport WHERE UserID=9705", "INSERT INTO tblreport (TranscriptID, UserID, CourseID, StatusID, Status, DateCreated)"
				+ " VALUES (97051, 9705, 9701, 1, 'P', NOW()), (97052, 9705, 9703, 1, 'P', NOW())");
		String list = http.page("/tags/moduleAccess.jsp?accountType=supplier&accountID=9701&action=checklist&breezeUserID=9705");
		assertTrue(list, list.contains("Dry cough 9701") && !list.contains("Sneezing 9703"));
	}

	@Test
	public void moduleAccessBrokerAccount() throws Exception {
		// For a broker user iCompanyID holds the broker id 9703, which tblcompanybrokers links to
		// company 9701: module 9701 of that company is open, and 9703 of company 9702 is not.
		Http.sql("DELETE FROM tblcompanyusers WHERE iID=9703",
				"INSERT INTO tblcompanyusers (iID, iCompanyID, vAccountType, vEmail) VALUES (9703, 9703, 'broker', 'b@9703.example')");
		assertTrue(http.page("/tags/moduleAccess.jsp?accountType=broker&accountID=9703&moduleID=9701&action=checkall").contains("true"));
		assertTrue(http.page("/tags/moduleAccess.jsp?accountType=broker&accountID=9703&moduleID=9703&action=checkall").contains("false"));
	}

	@Test
	public void moduleStoreAccess() throws Exception {
		// Both store-access tables are cleared for store 9703, so the count below starts from
		// zero.
		Http.sql("DELETE FROM tblstorecodes WHERE iStoreID=9703", "DELETE FROM tblcoursestoreaccess WHERE iStoreID=9703");
		http.page("/tags/moduleStoreAccess.jsp?action=addstoreaccess&companyId=9701&storeId=9703&code=GAL-9703");
		String code = http.page("/tags/moduleStoreAccess.jsp?action=getstorecodebycompanystore&companyId=9701&storeId=9703");
		assertTrue(code, code.contains("GAL-9703"));

		// A store code alone does not open the company's modules to the store; only after
		// addcompanystoreaccess does the answer turn true.
		assertTrue(http.page("/tags/moduleStoreAccess.jsp?action=companystoreaccess&companyId=9701&storeId=9703").contains("false"));
		http.page("/tags/moduleStoreAccess.jsp?action=addcompanystoreaccess&companyId=9701&storeId=9703&groupId=1");
		// The count of 2 matches the two modules that company 9701 owns in this fixture, 9701 and
		// 9702.
		assertEquals("2", Http.value("SELECT COUNT(*) FROM tblcoursestoreaccess WHERE iStoreID=9703"));
		assertTrue(http.page("/tags/moduleStoreAccess.jsp?action=companystoreaccess&companyId=9701&storeId=9703").contains("true"));
	}

	@Test
	public void moduleAttributes() throws Exception {
		Http.sql("DELETE FROM tblmoduleattributetypes WHERE iID=9701", "INSERT INTO tblmoduleattributetypes (iID, vName) VALUES (9701, 'Pain relief 9701')");
		String page = http.page("/tags/moduleAttributes.jsp");
		// The id and name cells must sit next to each other in the same row.
		assertTrue(page, page.contains("<td class=\"id\">9701</td><td class=\"name\">Pain relief 9701</td>"));
	}

	@Test
	public void modulePathways() throws Exception {
		Http.sql("DELETE FROM tblmodulepathways WHERE iID=9701",
				"INSERT INTO tblmodulepathways (iID, iSiteID, iOwnerGroupID, iGroupID, vCode, vName, bSeq) VALUES (9701, 1, 9701, 9702, 'PW-9701', 'Winter pathway 9701', 1)");
		String byId = http.page("/tags/modulePathways.jsp?action=get-pathway&pathwayID=9701");
		assertTrue(byId, byId.contains("<td class=\"name\">Winter pathway 9701</td>"));
		// Looked up by owner group, group and code together, the pathway is the same row as the
		// one found by id.
		String byOwner = http.page("/tags/modulePathways.jsp?action=get-ownergroup-pathway&ownerGroupID=9701&groupID=9702&pathwayCode=PW-9701");
		assertTrue(byOwner, byOwner.contains("<td class=\"id\">9701</td>"));
	}

	@Test
	public void moduleInvoicePlans() throws Exception {
		// The two tiers are given different values, 30 and 10, so the points view shows which tier
		// applies.
		Http.sql("DELETE FROM tblinvoiceplans WHERE iCourseID=9701",
				"INSERT INTO tblinvoiceplans (iCourseID, bActive, dtPlanStart, iPoints, iPointsTier1, iPointsTier2) VALUES (9701, 1, '2020-01-01', 30, 30, 10)");
		String plan = http.page("/tags/moduleInvoicePlans.jsp?action=get-invoice-plan&moduleID=9701");
		assertTrue(plan, plan.contains("<td class=\"pointsTier1\">30</td>"));
		// the points the module earns now: tier 1, as its limit has not been reached
		String points = http.page("/tags/modules.jsp?action=module-reward-points&moduleID=9701");
		assertTrue(points, points.contains("30"));
	}

	@Test
	public void ownerGroupFeatured() throws Exception {
		Http.sql("DELETE FROM tblownergroupfeaturedlist WHERE iID=9701",
				"INSERT INTO tblownergroupfeaturedlist (iID, vName, iOwnerGroupID, bActive) VALUES (9701, 'Winter 9701', 9701, 1)");
		// The featured list is looked up by owner group and by its name, with the space sent as
		// %20.
		String page = http.page("/tags/ownerGroupFeatured.jsp?action=get_featured_by_name&ownerGroupID=9701&fName=Winter%209701");
		assertTrue(page, page.contains("<td class=\"id\">9701</td>"));
	}

	@Test
	public void categories() throws Exception {
		// Section 9701 is not one of the sections that accreditedModulesBySection uses, so these
		// deletes leave that test's rows alone.
		Http.sql("DELETE FROM tblcategories WHERE iID=9701", "DELETE FROM tblcategorycourseassoc WHERE iCatID=9701",
				"DELETE FROM tblmodulesection WHERE iSectionID=9701", "DELETE FROM tblsection WHERE iID=9701",
				"INSERT INTO tblcategories (iID, vName) VALUES (9701, 'Respiratory 9701')",
				"INSERT INTO tblcategorycourseassoc (iCatID, iCourseID) VALUES (9701, 9701)",
				"INSERT INTO tblmodulesection (iModuleID, iSectionID) VALUES (9701, 9701)",
				"INSERT INTO tblsection (iID, bVisible, vName) VALUES (9701, 1, 'Winter 9701')");
		String page = http.page("/tags/categories.jsp?categoryID=9701");
		assertTrue(page, page.contains("<td class=\"name\">Respiratory 9701</td>"));
		// no category: the categories of the section's modules
		page = http.page("/tags/categories.jsp?section=Winter%209701");
		assertTrue(page, page.contains("<td class=\"name\">Respiratory 9701</td>"));
	}

	@Test
	public void brandsOfBroker() throws Exception {
		// only the brands of the companies that the broker works for
		String page = http.page("/tags/brands.jsp?brokerID=9703");
		// Broker 9703 is linked to company 9701 only, and that company's brand is Coughex 9701.
		assertTrue(page, page.contains("<td class=\"name\">Coughex 9701</td>"));
		assertFalse(page, page.contains("Sneezex 9702"));
	}

	@Test
	public void ownerGroupBrandsSaved() throws Exception {
		Http.sql("DELETE FROM tblgroupbrands WHERE iOwnerGroupID=9701");
		// brandIDs is repeated and each value becomes its own tblgroupbrands row for owner group
		// 9701 and group 9702; the earlier delete leaves GROUP_CONCAT only this save's rows,
		// ordered by id.
		http.page("/tags/brands.jsp?action=save-owner-group-brands&ownerGroupID=9701&groupID=9702&brandIDs=9701&brandIDs=9702");
		assertEquals("9701,9702", Http.value("SELECT GROUP_CONCAT(iBrandID ORDER BY iBrandID) FROM tblgroupbrands WHERE iOwnerGroupID=9701 AND iGroupID=9702"));
	}

	@Test
	public void sponsors() throws Exception {
		Http.sql("DELETE FROM tblsponsor WHERE iID=9701",
				"INSERT INTO tblsponsor (iID, vName, iCourseID, iCompanyID, iBrandID, bActive) VALUES (9701, 'Sponsor 9701', 9701, 9701, 9701, 1)");
		// The sponsor is matched through iCourseID 9701, passed as moduleId.
		String page = http.page("/tags/sponsors.jsp?moduleId=9701");
		assertTrue(page, page.contains("<td class=\"name\">Sponsor 9701</td>"));
	}

	@Test
	public void callToAction() throws Exception {
		Http.sql("DELETE FROM tblactionsdef WHERE iID=9701",
				"INSERT INTO tblactionsdef (iID, bActive, vActionType, iCourseID, iInteractionID, vOptionCode, vOptionText, vEmails) "
						+ "VALUES (9701, 1, 'email', 9701, 97011, 'A', 'Send me samples', 'rep@9701.example')");
		// The tblactionsdef insert has no company column, so the companyID cell must be reached
		// through course 9701, whose company is 9701.
		String page = http.page("/tags/callToAction.jsp?action=get-cta-definition&callToActionID=9701");
		assertTrue(page, page.contains("<td class=\"optionText\">Send me samples</td>"));
		assertTrue(page, page.contains("<td class=\"companyID\">9701</td>"));

		// a new call to action for the same option: the old one is deactivated, the new one written
		Http.sql("DELETE FROM tblactionsdef WHERE iInteractionID=97011 AND iID<>9701");
		http.page("/tags/callToAction.jsp?action=save-cta&active=true&actionType=email&moduleCode=9701&interactionID=97011"
				+ "&optionCode=A&optionText=Call+me&emails=rep2@9701.example");
		// moduleCode 9701 with interaction 97011 and option A matches row 9701, and the save sets
		// it inactive.
		assertEquals("0", Http.value("SELECT bActive FROM tblactionsdef WHERE iID=9701"));
		assertEquals("rep2@9701.example", Http.value("SELECT vEmails FROM tblactionsdef WHERE iInteractionID=97011 AND bActive=1 AND vOptionText='Call me'"));
		// a save the database refuses (an option text longer than its column) leaves the active one as it was
		http.page("/tags/callToAction.jsp?action=save-cta&active=true&actionType=email&moduleCode=9701&interactionID=97011"
				+ "&optionCode=A&optionText=" + "x".repeat(300) + "&emails=rep3@9701.example");
		// The active row is still 'Call me', so the refused insert did not go through and the row
		// it would have replaced was left active.
		assertEquals("Call me", Http.value("SELECT vOptionText FROM tblactionsdef WHERE iInteractionID=97011 AND bActive=1"));
	}

	@Test
	public void courseReferral() throws Exception {
		Http.sql("DELETE FROM tblcoursereferrals WHERE iUserID=9701");
		String path = "/tags/courseReferral.jsp?action=write_referral&modScoID=9701&userID=9701&siteID=1&refer=colleague&instore=1";
		// The first write of this referral answers true.
		assertTrue(http.page(path).contains("true"));
		// the same referral again: the tag finds it written already and writes nothing
		assertTrue(http.page(path).contains("false"));
		// Two calls leave one row, which shows that the second call wrote nothing.
		assertEquals("1", Http.value("SELECT COUNT(*) FROM tblcoursereferrals WHERE iUserID=9701 AND vReferType='colleague'"));
		// check_enrol answers true once a referral exists for that module and user.
		assertTrue(http.page("/tags/courseReferral.jsp?action=check_enrol&modScoID=9701&userID=9701").contains("true"));
	}

	@Test
	public void rejectedEnrol() throws Exception {
		Http.sql("DELETE FROM tblrejectedenrol WHERE iUserID=9701");
		// The module id passed as modScoID is the value that ends up in iModuleID.
		assertTrue(http.page("/tags/rejectedEnrol.jsp?action=log_enrol_reject&modScoID=9702&userID=9701").contains("true"));
		assertEquals("9702", Http.value("SELECT iModuleID FROM tblrejectedenrol WHERE iUserID=9701"));
	}

	@Test
	public void uiHistory() throws Exception {
		// Account 9721 has one passed report row on module 9701, the record the history view
		// marks. Clearing the history log makes the next look the first one again on every run.
		Http.sql("DELETE FROM tblaccount WHERE iID=9721", "DELETE FROM tblreport WHERE UserID=9721",
				"DELETE FROM tbldata_ui_history_log WHERE iUserID=9721",
				"INSERT INTO tblaccount (iID, iBreezeUserID, vAccountType, vStatus, vUsername, vPassword, vPasswordSalt) "
						+ "VALUES (9721, 9721, 'normal', 'active', 'm9721.member', SHA2(CONCAT('s9721', 'secret'), 256), 's9721')",
				"INSERT INTO tblreport (TranscriptID, UserID, CourseID, StatusID, Status, DateCreated) VALUES (97211, 9721, 9701, 1, 'P', NOW())");
		assertTrue(http.login("m9721.member", "secret").text().contains("login: ok"));
		String path = "/tags/uIHistory.jsp?breezeUserID=9721&type=1";
		// the member's first look at the module: marked new, and the look recorded for the member of the session
		String first = http.page(path);
		assertTrue(first, first.contains("markedCount: 1") && first.contains("<td class=\"marker\">true</td>"));
		assertEquals("9701", Http.value("SELECT vRecord FROM tbldata_ui_history_log WHERE iUserID=9721 AND iType=1"));
		// The second look finds 9701 in the log already, so nothing is marked.
		String again = http.page(path);
		assertTrue(again, again.contains("markedCount: 0") && again.contains("<td class=\"marker\">false</td>"));
	}
}
