package com.galvovio.itherapeutics.it;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.time.ZoneOffset;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The jobs of quartz.xml, run by the web app's scheduler once a minute: the rows are written first (rows()), then
 * each test waits for the job's next run to show its effect (UpdateTrainingDataJob and UpdateInvoicePlansJob sleep
 * a minute before they work).
 */
public class JobsIT {

	/**
	 * Three minutes. The jobs run once a minute and two of them sleep a minute first, so an effect
	 * can take about two minutes to appear.
	 */
	static final long LIMIT = 180000;

	/** UTC, as the Adobe Connect server stand-in stamps its sessions */
	static Timestamp start;

	/**
	 * Modules 9301 (standard) and 9302 (owner group) with transcripts in Adobe Connect, one of them of a guest (no
	 * principal). Module 9303 with two passes by member 9303 and two plans: 9303 open, paying 50 points for the first
	 * pass and 20 after that, and 9304 ended.
	 */
	@BeforeClass
	public static void rows() throws Exception {
		// Taken before any row is written, so a session opened by a later job run is dated at or
		// after it.
		start = Timestamp.valueOf(LocalDateTime.now(ZoneOffset.UTC));
		try (Connection c = Http.db()) {
			// Dates are relative to NOW(): plan 9303 started 10 days ago with no end, and plan
			// 9304 ran from 20 to 10 days ago. Passes 93031 and 93032 fall inside 9303 only.
			Http.sql(c, "DELETE FROM tblcourses WHERE iCourseID IN (9301, 9302, 9303)", "DELETE FROM tblaccount WHERE iBreezeUserID=9303",
					"DELETE FROM tblreport WHERE TranscriptID IN (93011, 93012, 93021, 93031, 93032)",
					"DELETE FROM tblinvoiceplans WHERE iID IN (9303, 9304)",
					"INSERT INTO tblcourses (iCourseID, vDesc, iType) VALUES (9301, 'Standard 9301', 1), (9302, 'Owner group 9302', 2), "
							+ "(9303, 'Invoiced 9303', NULL)",
					"INSERT INTO tblaccount (iBreezeUserID, bReport) VALUES (9303, 1)",
					"INSERT INTO tblreport (TranscriptID, UserID, CourseID, Status, DateCreated) VALUES "
							+ "(93031, 9303, 9303, 'P', NOW() - INTERVAL 3 DAY), (93032, 9303, 9303, 'P', NOW() - INTERVAL 2 DAY)",
					"INSERT INTO tblinvoiceplans (iID, iCourseID, dtPlanStart, dtPlanEnd, iPoints, iPointsTier1, iPointsTier2, iTier1Limit) "
							+ "VALUES (9303, 9303, NOW() - INTERVAL 10 DAY, NULL, 50, 50, 20, 1), "
							+ "(9304, 9303, NOW() - INTERVAL 20 DAY, NOW() - INTERVAL 10 DAY, 50, 50, 20, 1)");
		}
		try (Connection b = Http.breezeDb()) {
			// Dated two days back in the Adobe Connect database's own clock.
			Http.sql(b, "DELETE FROM PPS_TRANSCRIPTS WHERE TRANSCRIPT_ID IN (93011, 93012, 93021)",
					"INSERT INTO PPS_TRANSCRIPTS (TRANSCRIPT_ID, PRINCIPAL_ID, SCO_ID, STATUS, SCORE, DATE_CREATED) VALUES "
							+ "(93011, 9301, 9301, 'P', 80, DATEADD(DAY, -2, CURRENT_TIMESTAMP)), "
							+ "(93012, NULL, 9301, 'P', 90, DATEADD(DAY, -2, CURRENT_TIMESTAMP)), "
							+ "(93021, 9301, 9302, 'F', 40, DATEADD(DAY, -2, CURRENT_TIMESTAMP))");
		}
	}

	/** The query's value once it is the expected one, or when the time limit has passed. */
	static String waitFor(String expected, boolean breeze, String query) throws Exception {
		long end = System.currentTimeMillis() + LIMIT;
		String value;
		do {
			// Sleeps before the first query too. At 2 s a try, the limit allows about 90 queries.
			Thread.sleep(2000);
			try (Connection c = breeze ? Http.breezeDb() : Http.db(); Statement s = c.createStatement();
					ResultSet rs = s.executeQuery(query)) {
				value = rs.next() ? rs.getString(1) : null;
			}
		} while (!expected.equals(value) && System.currentTimeMillis() < end);
		return value;
	}

	/** user, module, status, score, module type; the guest's transcript is left out */
	@Test
	public void trainingDataCopied() throws Exception {
		// The guest's 93012 has no principal and is not copied. Module 9302 carries type 2 and
		// 9301 carries type 1.
		String expected = "93011 9301 9301 P 80 1, 93021 9301 9302 F 40 2";
		assertEquals(expected, waitFor(expected, false, "SELECT GROUP_CONCAT(CONCAT_WS(' ', TranscriptID, UserID, CourseID, "
				+ "Status, Score, ModuleType) ORDER BY TranscriptID SEPARATOR ', ') FROM tblreport WHERE TranscriptID IN (93011, 93012, 93021)"));
	}

	/** completions, points paid, points paid now, tier 1 ran out on the first pass; the ended plan is left as it was */
	@Test
	public void openInvoicePlanRecomputed() throws Exception {
		// Plan 9303 has two passes: the first at tier 1 (50), then tier 1 is used up after
		// iTier1Limit 1, and the second at tier 2 (20), so 70 paid and 20 now. The <=> gives 1
		// when dtTier1Expired equals pass 93031's date. Plan 9304 keeps its 50, and its NULL date
		// gives 0.
		String expected = "9303 2 70 20 1, 9304 0 0 50 0";
		assertEquals(expected, waitFor(expected, false, "SELECT GROUP_CONCAT(CONCAT_WS(' ', iID, iCompleted, iPointsUsed, iPoints, "
				+ "dtTier1Expired <=> (SELECT DateCreated FROM tblreport WHERE TranscriptID=93031)) ORDER BY iID SEPARATOR ', ') "
				+ "FROM tblinvoiceplans WHERE iID IN (9303, 9304)"));
	}

	@Test
	public void loggedInToAdobeConnect() throws Exception {
		// MAX returns one row with null when no session matches, so waitFor keeps polling. The
		// Timestamp prints as yyyy-mm-dd hh:mm:ss.f, which the TIMESTAMP literal accepts.
		assertEquals("admin@breeze.example", waitFor("admin@breeze.example", true, "SELECT MAX(P.LOGIN) FROM STUB_SESSIONS S, "
				+ "PPS_PRINCIPALS P WHERE S.PRINCIPAL_ID=P.PRINCIPAL_ID AND P.LOGIN='admin@breeze.example' AND S.DATE_CREATED >= TIMESTAMP '"
				+ start + "'"));
	}
}
