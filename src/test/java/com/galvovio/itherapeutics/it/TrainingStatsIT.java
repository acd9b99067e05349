/*
 * Integration tests for the training pages: records() fills the tables once with one member, three
 * modules, a store, region, territory, broker and training plan, and each test requests a JSP
 * through http.page and searches the HTML for table cells with expected counts. Dates in the
 * fixture are set relative to the current month, so the monthly counts and chart points come out
 * the same whenever the class runs. The tests that change rows (training, trainingPlansWrites,
 * reports) either undo their change or delete first, so the shared fixture stays as records() left
 * it for the other tests.
 */
package com.galvovio.itherapeutics.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Training records and their statistics, through the views of TrainingTag, TrainingPlansTag, the TrStats* tags,
 * ChartDataTag and the report tags. The records in tblreport (which UpdateTrainingDataJob fills from Adobe Connect)
 * are inserted here (see records()), for member 9711 of store 9711, region R9711 and territory 9711.
 */
public class TrainingStatsIT {

	/**
	 * First day of the current month in the JVM's default zone; fixture dates add days to it, and
	 * plusDays(1) or plusDays(19) stay inside the month because every month has at least 28 days.
	 */
	static final LocalDate THIS_MONTH = LocalDate.now().withDayOfMonth(1);
	static final LocalDate LAST_MONTH = THIS_MONTH.minusMonths(1);

	Http http = new Http();

	/**
	 * Modules A (9711) and B (9712) of company 9711, C (9713) of company 9712. Member 9711: A passed this month, B
	 * failed then passed last month, C incomplete this month; the member joined the month before. Training plan 9711
	 * holds A and B and the member. Broker 9712 works for company 9711.
	 */
	@BeforeClass
	public static void records() throws Exception {
		// All deletes come before the inserts in one call, so a rerun after a failure starts from
		// the same rows; the join date is two months before this month, which makes it the first
		// point of the chart in chartData.
		Http.sql("DELETE FROM tblcompanies WHERE iID=9711", "DELETE FROM tblcourses WHERE iCourseID IN (9711, 9712, 9713)",
				"DELETE FROM tbllocregions WHERE iID=9711", "DELETE FROM tblstores WHERE iID=9711",
				"DELETE FROM tblaccount WHERE iBreezeUserID=9711", "DELETE FROM tblcompanyusers WHERE iBreezeUserID=9719",
				"DELETE FROM tblreport WHERE UserID=9711", "DELETE FROM tblterritoriessupplier WHERE iID=9711",
				"DELETE FROM tblterritorystoressupplier WHERE iTerritoryID=9711", "DELETE FROM tbltrainingplans WHERE iID=9711",
				"DELETE FROM tbltrainingplanmodules WHERE iTrainingPlanID=9711",
				"DELETE FROM tbltrainingplanmembers WHERE iTrainingPlanID=9711", "DELETE FROM tblcompanybrokers WHERE iBrokerID=9712",
				"INSERT INTO tblcompanybrokers (iCompanyID, iBrokerID) VALUES (9711, 9712)",
				"INSERT INTO tblcompanies (iID, vName, bActive) VALUES (9711, 'Training Labs 9711', 1)",
				"INSERT INTO tblcourses (iID, iCourseID, vDesc, iCompanyID, iBrandID, bActive, iSite, iType) VALUES "
						+ "(9711, 9711, 'Module A 9711', 9711, 9711, 1, 1, 0), (9712, 9712, 'Module B 9712', 9711, 9711, 1, 1, 0), "
						+ "(9713, 9713, 'Module C 9713', 9712, 9712, 1, 1, 0)",
				"INSERT INTO tbllocregions (iID, vName, vShortName) VALUES (9711, 'Region 9711', 'R9711')",
				"INSERT INTO tblstores (iID, vLocName, vLocRegion, vCodeIMS) VALUES (9711, 'Store 9711', 'R9711', 'IMS9711')",
				"INSERT INTO tblaccount (iID, iBreezeUserID, vAccountType, vStatus, bReport, iStoreID, vFirstName, vLastName, dtJoinDate) "
						+ "VALUES (9711, 9711, 'normal', 'active', 1, 9711, 'Tess', 'Trainee', '" + LAST_MONTH.minusMonths(1) + "')",
				"INSERT INTO tblreport (TranscriptID, UserID, CourseID, StatusID, Status, DateCreated) VALUES "
						+ "(97111, 9711, 9711, 1, 'P', '" + THIS_MONTH.plusDays(1) + "'), "
						+ "(97112, 9711, 9712, 2, 'F', '" + LAST_MONTH.plusDays(1) + "'), "
						+ "(97113, 9711, 9712, 1, 'P', '" + LAST_MONTH.plusDays(19) + "'), "
						+ "(97114, 9711, 9713, 4, 'I', '" + THIS_MONTH.plusDays(1) + "')",
				"INSERT INTO tblcompanyusers (iID, iBreezeUserID, iCompanyID, vAccountType, vFirstName, vLastName) VALUES (9719, 9719, 9711, 'supplier', 'Rita', 'Rep')",
				"INSERT INTO tblterritoriessupplier (iID, vTerritoryName, iCompanyID, iRepID, vAccountType) VALUES (9711, 'Territory 9711', 9711, 9719, 'supplier')",
				"INSERT INTO tblterritorystoressupplier (iTerritoryID, iCompanyID, iStoreID) VALUES (9711, 9711, 9711)",
				"INSERT INTO tbltrainingplans (iID, dtDate, iSiteID, iCreatorUserID, vName) VALUES (9711, NOW(), 1, 9719, 'Plan 9711')",
				"INSERT INTO tbltrainingplanmodules (iTrainingPlanID, iCourseID) VALUES (9711, 9711), (9711, 9712)",
				"INSERT INTO tbltrainingplanmembers (iTrainingPlanID, iUserID) VALUES (9711, 9711)");
	}

	/**
	 * Passed and failed rows come from module A and B records, and module C shows with no company
	 * filter because only the companyID and brokerID filters narrow the modules to company 9711.
	 */
	@Test
	public void training() throws Exception {
		String all = http.page("/tags/training.jsp?breezeUserID=9711");
		assertTrue(all, all.contains("<td class=\"trStatus\">user-passed</td>") && all.contains("<td class=\"trStatus\">user-failed</td>"));
		assertTrue(all, all.contains("Module C 9713"));

		String company = http.page("/tags/training.jsp?breezeUserID=9711&companyID=9711");
		assertTrue(company, company.contains("Module A 9711") && company.contains("Module B 9712"));
		assertFalse(company, company.contains("Module C 9713"));
		// Broker 9712 is linked to company 9711 in tblcompanybrokers, so the broker view must list
		// exactly the company's modules A and B.
		String broker = http.page("/tags/training.jsp?breezeUserID=9711&brokerID=9712");
		assertTrue(broker, broker.contains("Module A 9711") && broker.contains("Module B 9712") && !broker.contains("Module C 9713"));

		// Module B has one failed and one passed record, so each count is 1.
		String module = http.page("/tags/training.jsp?action=get-module-tr-stats&moduleScoID=9712");
		assertTrue(module, module.contains("<td class=\"trPassed\">1</td>") && module.contains("<td class=\"trFailed\">1</td>"));

		// module C closed: left out when closed modules are excluded, the open ones kept
		Http.sql("UPDATE tblcourses SET dtClosed='2020-01-01' WHERE iCourseID=9713");
		// The finally clears dtClosed again whatever the assertion does, since trStatsUser and the
		// training views expect module C to be open and JUnit 4 does not fix the order of the
		// tests.
		try {
			String open = http.page("/tags/training.jsp?breezeUserID=9711&excludeClosed=true");
			assertTrue(open, open.contains("Module A 9711") && !open.contains("Module C 9713"));
		} finally {
			Http.sql("UPDATE tblcourses SET dtClosed=NULL WHERE iCourseID=9713");
		}
	}

	@Test
	public void trainingPlansWrites() throws Exception {
		String created = http.page("/tags/trainingPlans.jsp?action=create-training-plan&creatorUserID=9719&siteID=1"
				+ "&trainingPlanName=Spring%20plan%209719&trainingPlanDueDate=2030-01-31");
		// The create action answers with only the new plan id inside the body, and that id drives
		// every later query in this test.
		Matcher id = Pattern.compile("<body>\\s*(\\d+)\\s*</body>").matcher(created);
		assertTrue(created, id.find());
		String planID = id.group(1);
		assertEquals("Spring plan 9719", Http.value("SELECT vName FROM tbltrainingplans WHERE iID=" + planID));

		// each addition answers with the id of the row it wrote
		assertTrue(http.page("/tags/trainingPlans.jsp?action=add-module&trainingPlanID=" + planID + "&moduleID=9713").matches("(?s).*<body>\\s*\\d+\\s*</body>.*"));
		assertTrue(http.page("/tags/trainingPlans.jsp?action=add-member&trainingPlanID=" + planID + "&memberUserID=9711").matches("(?s).*<body>\\s*\\d+\\s*</body>.*"));
		assertEquals("9713", Http.value("SELECT iCourseID FROM tbltrainingplanmodules WHERE iTrainingPlanID=" + planID));
		assertEquals("9711", Http.value("SELECT iUserID FROM tbltrainingplanmembers WHERE iTrainingPlanID=" + planID));

		http.page("/tags/trainingPlans.jsp?action=remove-training-plan&trainingPlanID=" + planID);
		// Removing a plan keeps the row and sets its deletion date, so the test checks that column
		// and then deletes the rows itself so reruns do not pile up plans.
		assertTrue(Http.value("SELECT dtDateDeleted FROM tbltrainingplans WHERE iID=" + planID) != null);
		Http.sql("DELETE FROM tbltrainingplans WHERE iID=" + planID, "DELETE FROM tbltrainingplanmodules WHERE iTrainingPlanID=" + planID,
				"DELETE FROM tbltrainingplanmembers WHERE iTrainingPlanID=" + planID);
	}

	@Test
	public void trainingPlansReads() throws Exception {
		String plan = http.page("/tags/trainingPlans.jsp?action=get-training-plan&trainingPlanID=9711");
		assertTrue(plan, plan.contains("<td class=\"name\">Plan 9711</td>"));
		assertTrue(plan, plan.contains("Module A 9711") && plan.contains("Module B 9712") && plan.contains("Tess"));

		String byMember = http.page("/tags/trainingPlans.jsp?action=get-training-plans&userID=9711&siteID=1");
		assertTrue(byMember, byMember.contains("<td class=\"name\">Plan 9711</td>"));
	}

	@Test
	public void trStatsRegion() throws Exception {
		String page = http.page("/tags/trStatsRegion.jsp?regionId=9711&companyId=9711");
		// One store and one member fall in region R9711; completed counts the two passes of A and
		// B and failed the one failed try at B.
		assertTrue(page, page.contains("<td class=\"numStores\">1</td>") && page.contains("<td class=\"numUsers\">1</td>"));
		assertTrue(page, page.contains("<td class=\"trCompleted\">2</td>") && page.contains("<td class=\"trFailed\">1</td>"));
	}

	@Test
	public void trStatsStore() throws Exception {
		String page = http.page("/tags/trStatsStore.jsp?storeId=9711&companyId=9711");
		assertTrue(page, page.contains("<td class=\"storeName\">Store 9711</td>"));
		// Incomplete is 0 because module C, the only incomplete record, belongs to company 9712
		// and the page is asked for company 9711.
		assertTrue(page, page.contains("<td class=\"trCompleted\">2</td>") && page.contains("<td class=\"trIncomplete\">0</td>"));
	}

	@Test
	public void trStatsTerritory() throws Exception {
		String page = http.page("/tags/trStatsTerritory.jsp?companyId=9711");
		// The rep shown is company user 9719, set as iRepID of territory 9711, which holds store
		// 9711.
		assertTrue(page, page.contains("<td class=\"repName\">Rita Rep</td>"));
		assertTrue(page, page.contains("<td class=\"trCompleted\">2</td>") && page.contains("<td class=\"trFailed\">1</td>"));
	}

	@Test
	public void trStatsTrainingPlan() throws Exception {
		String page = http.page("/tags/trStatsTrainingPlan.jsp?action=get-training-plan-stats&trainingPlanID=9711");
		// the member passed both modules of the plan
		assertTrue(page, page.contains("<td class=\"trCompleted\">2</td>") && page.contains("<td class=\"membersCompleted\">1</td>"));
	}

	@Test
	public void trStatsUser() throws Exception {
		// No company is given here, so all four records count: two passes, B's failure and C's
		// incomplete.
		String page = http.page("/tags/trStatsUser.jsp?breezeUserId=9711");
		assertTrue(page, page.contains("<td class=\"firstName\">Tess</td>"));
		assertTrue(page, page.contains("<td class=\"trCompleted\">2</td>") && page.contains("<td class=\"trFailed\">1</td>")
				&& page.contains("<td class=\"trIncomplete\">1</td>"));
	}

	@Test
	public void trStatsUserTrainingPlan() throws Exception {
		String page = http.page("/tags/trStatsUserTrainingPlan.jsp?trainingPlanID=9711&userID=9711");
		// The plan holds only A and B, so C's incomplete record is not counted.
		assertTrue(page, page.contains("<td class=\"trCompleted\">2</td>") && page.contains("<td class=\"trIncomplete\">0</td>"));
	}

	@Test
	public void chartData() throws Exception {
		String page = http.page("/tags/chartData.jsp?type=member-completion-rate&breezeUserId=9711");
		// modules passed a month, from the month the member joined: none that month, one last month, one this month
		String expected = "[[" + millis(LAST_MONTH.minusMonths(1)) + ",0],[" + millis(LAST_MONTH) + ",1],[" + millis(THIS_MONTH) + ",1]]";
		assertTrue(page, page.contains(expected));
	}

	/**
	 * Midnight UTC of the date in epoch milliseconds, the form the chart points are matched in;
	 * one day after the epoch gives 86400000.
	 */
	static long millis(LocalDate d) {
		return d.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
	}

	@Test
	public void reportTraining() throws Exception {
		// The wide date range takes in every fixture record, leaving the company filter to drop
		// module C.
		String page = http.page("/tags/reportTraining.jsp?action=report-training-summary&reportType=Total&companyID=9711"
				+ "&dateStart=2000-01-01&dateEnd=2100-01-01");
		assertTrue(page, page.contains("<td class=\"totalPassed\">2</td>") && page.contains("<td class=\"totalFailed\">1</td>"));
	}

	@Test
	public void reports() throws Exception {
		// The report row is inserted directly after deleting any earlier copy, so the page must
		// list it by name.
		Http.sql("DELETE FROM tblreportsupplier WHERE iID=9711",
				"INSERT INTO tblreportsupplier (iID, iCompanyID, vName, vFreq) VALUES (9711, 9711, 'Monthly 9711', 'monthly')");
		String page = http.page("/tags/reports.jsp?action=get-reports&companyID=9711");
		assertTrue(page, page.contains("<td class=\"name\">Monthly 9711</td>"));
	}
}
