/*
 * Tests polls and surveys through their JSP views. A @BeforeClass method deletes and reinserts
 * poll 9401 (one radio question with two options), poll 9402 (no question) and surveys 9401 and
 * 9402. Each test then sends answers as request parameters and reads the written rows back with
 * rows. The tests read and change the same rows in order: an unanswered submit must write nothing,
 * the answered submit writes the vote or answers, and a later visit must report the poll or survey
 * as already completed.
 */
package com.galvovio.itherapeutics.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.BeforeClass;
import org.junit.Test;

/** Polls (PollsTag through PollManager: the poll, a vote, the results) and surveys (SurveyTag: questions, answers). */
public class PollsIT {

	Http http = new Http();

	/**
	 * All deletes run before any insert, so rows from an earlier run, including votes and
	 * completed users, are gone and the user can answer again.
	 */
	@BeforeClass
	public static void pollAndSurvey() throws Exception {
		try (Connection db = Http.db(); Statement st = db.createStatement()) {
			st.executeUpdate("DELETE FROM tblpolls WHERE iID IN (9401, 9402)");
			st.executeUpdate("DELETE FROM tblpoll_questions WHERE iID IN (9401, 9402)");
			st.executeUpdate("DELETE FROM tblpoll_options WHERE iQuestionID=9401");
			st.executeUpdate("DELETE FROM tblpoll_votes WHERE iQuestionID=9401");
			st.executeUpdate("DELETE FROM tblpoll_users WHERE iPollID IN (9401, 9402)");
			st.executeUpdate("DELETE FROM tblsqsurvey WHERE iID IN (9401, 9402)");
			st.executeUpdate("DELETE FROM tblsqsurveyquestion WHERE iSurveyID IN (9401, 9402)");
			st.executeUpdate("DELETE FROM tblsqquestion WHERE iID IN (9401, 9402, 9404)");
			st.executeUpdate("DELETE FROM tblsqoption WHERE iQuestionID IN (9401, 9402, 9404)");
			st.executeUpdate("DELETE FROM tblsqanswer WHERE iQuestionID IN (9401, 9402, 9404)");
			st.executeUpdate("DELETE FROM tblsqsurveyuser WHERE iSurveyID IN (9401, 9402)");

			// a poll and its question share their id
			st.executeUpdate("INSERT INTO tblpolls (iID, bActive, vName, vDescription, dtDateStart, dtDateEnd, bAllowMulti, iRewardBonus)"
					+ " VALUES (9401, 1, '9401 poll', 'Next module', CURDATE(), CURDATE() + INTERVAL 30 DAY, 0, 5)");
			st.executeUpdate("INSERT INTO tblpoll_questions (iID, vQuestion, vType) VALUES (9401, 'Which module next?', 'radio')");
			// Option 9402 is the one voted for below, leaving Vitamins at a count of 0.
			st.executeUpdate("INSERT INTO tblpoll_options (iID, iQuestionID, bActive, bIsOther, vOptionText, vOptionValue)"
					+ " VALUES (9401, 9401, 1, 0, 'Vitamins', 'vitamins'), (9402, 9401, 1, 0, 'Cold and flu', 'coldflu')");
			// a poll with no question
			st.executeUpdate("INSERT INTO tblpolls (iID, bActive, vName, vDescription, dtDateStart, dtDateEnd, bAllowMulti, iRewardBonus)"
					+ " VALUES (9402, 1, '9402 empty poll', 'No question yet', CURDATE(), CURDATE() + INTERVAL 30 DAY, 0, 0)");

			// Survey 9401 holds question 9401 (radio, mandatory) and question 9402 (text,
			// optional).
			st.executeUpdate("INSERT INTO tblsqsurvey (iID, vType, iCompanyId, bActive, vSurveyName, dtDateStart, dtDateEnd, iRewardBonus)"
					+ " VALUES (9401, 'member', 0, 1, '9401 survey', CURDATE(), CURDATE() + INTERVAL 30 DAY, 10)");
			st.executeUpdate("INSERT INTO tblsqsurveyquestion (iSurveyID, iQuestionId) VALUES (9401, 9401), (9401, 9402)");
			st.executeUpdate("INSERT INTO tblsqquestion (iID, iOrder, vQuestion, vType, bActive, bHasComment, bMandatory) VALUES"
					+ " (9401, 1, 'How did you hear of us?', 'radio', 1, 0, 1), (9402, 2, 'Which topics would you like?', 'text', 1, 0, 0)");
			st.executeUpdate("INSERT INTO tblsqoption (iID, iQuestionID, iOrder, bActive, bIsOther, bIsOptional, vOptionText, vOptionValue) VALUES"
					+ " (9401, 9401, 1, 1, 0, 0, 'Pharmacy rep', 'rep'), (9402, 9401, 2, 1, 0, 0, 'E-mail', 'email'), (9403, 9402, 1, 1, 0, 0, 'Topics', 'topics')");

			// survey 9402: one mandatory text question without a comment field
			st.executeUpdate("INSERT INTO tblsqsurvey (iID, vType, iCompanyId, bActive, vSurveyName, dtDateStart, dtDateEnd, iRewardBonus)"
					+ " VALUES (9402, 'member', 0, 1, '9402 text survey', CURDATE(), CURDATE() + INTERVAL 30 DAY, 0)");
			st.executeUpdate("INSERT INTO tblsqsurveyquestion (iSurveyID, iQuestionId) VALUES (9402, 9404)");
			st.executeUpdate("INSERT INTO tblsqquestion (iID, iOrder, vQuestion, vType, bActive, bHasComment, bMandatory) VALUES"
					+ " (9404, 1, 'What should we cover next?', 'text', 1, 0, 1)");
			st.executeUpdate("INSERT INTO tblsqoption (iID, iQuestionID, iOrder, bActive, bIsOther, bIsOptional, vOptionText, vOptionValue) VALUES"
					+ " (9405, 9404, 1, 1, 0, 0, 'Next', 'next')");
		}
	}

	/**
	 * Joins the first two columns of each row as "a|b;", so no rows gives "" and two rows give for
	 * example "9402|E-mail;9403|Topics;".
	 */
	static String rows(String sql) throws Exception {
		try (Connection db = Http.db(); Statement st = db.createStatement(); ResultSet rs = st.executeQuery(sql)) {
			StringBuilder s = new StringBuilder();
			while (rs.next()) {
				s.append(rs.getString(1)).append("|").append(rs.getString(2)).append(";");
			}
			return s.toString();
		}
	}

	@Test
	public void polls() throws Exception {
		String page = http.get("/tags/polls.jsp?pollId=9401&userId=9401").text();
		assertTrue(page, page.contains("class=\"name\">9401 poll</td>") && page.contains("Which module next?"));

		// sent without a choice: the question is not answered, nothing is written
		page = http.get("/tags/polls.jsp?pollId=9401&userId=9401&action=process").text();
		// The page must name question 9401 in the not-answered table, and the check after it shows
		// no user row was written.
		assertTrue(page, page.contains("false") && page.matches("(?s).*<h2>notanswered</h2>\\s*<table border=\"1\"><tr><td>9401</td></tr></table>.*"));
		assertEquals("", rows("SELECT iUserID, iPollID FROM tblpoll_users WHERE iPollID=9401"));

		// A choice is sent as parameter QID_<question> with value QID_<question>_OID_<option>,
		// here option 9402 of question 9401.
		page = http.get("/tags/polls.jsp?pollId=9401&userId=9401&action=process&QID_9401=QID_9401_OID_9402").text();
		assertTrue(page, page.contains("<td class=\"count\">1</td><td class=\"option\">Cold and flu</td>") && page.contains("class=\"totalCount\">1</td>"));
		// The vote stores the chosen option's id together with its text.
		assertEquals("9402|Cold and flu;", rows("SELECT iOptionID, vAnswer FROM tblpoll_votes WHERE iQuestionID=9401 AND iUserID=9401"));
		assertEquals("9401|9401;", rows("SELECT iUserID, iPollID FROM tblpoll_users WHERE iPollID=9401"));

		assertTrue(http.get("/tags/polls.jsp?pollId=9401&userId=9401").text().contains("AlreadyCompleted"));
		// the results for a visitor
		page = http.get("/tags/polls.jsp?pollId=9401&action=results").text();
		// The results need no user and still list the option nobody chose, with a count of 0.
		assertTrue(page, page.contains("class=\"question\">Which module next?</td>") && page.contains("<td class=\"count\">0</td><td class=\"option\">Vitamins</td>"));

		// a poll that has no question yet: the poll all the same
		Http.Answer a = http.get("/tags/polls.jsp?pollId=9402&userId=9401");
		// Status 200 shows the view completes for a poll with no question instead of failing.
		assertEquals(a.text(), 200, a.status);
		assertTrue(a.text(), a.text().contains("class=\"name\">9402 empty poll</td>"));
	}

	@Test
	public void survey() throws Exception {
		String page = http.get("/tags/survey.jsp?surveyId=9401&userId=9401").text();
		assertTrue(page, page.contains("class=\"name\">9401 survey</td>") && page.contains("How did you hear of us?") && page.contains("Which topics would you like?"));

		// the choice question left out: not answered, nothing is written
		page = http.get("/tags/survey.jsp?surveyId=9401&userId=9401&action=process&QID_9402_OID_9403_TEXT=Vitamins").text();
		// Only the text question was sent, so the mandatory radio question 9401 is the one
		// reported.
		assertTrue(page, page.contains("false") && page.matches("(?s).*<h2>notanswered</h2>\\s*<table border=\"1\"><tr><td>9401</td></tr></table>.*"));
		assertEquals("", rows("SELECT iUserID, iSurveyID FROM tblsqsurveyuser WHERE iSurveyID=9401"));

		page = http.get("/tags/survey.jsp?surveyId=9401&userId=9401&action=process&QID_9401=QID_9401_OID_9402&QID_9402_OID_9403_TEXT=Vitamins").text();
		assertTrue(page, page.contains("true"));
		// The text question's row holds its option text Topics, not the typed Vitamins, and the
		// radio answer holds the chosen option's text.
		assertEquals("9402|E-mail;9403|Topics;", rows("SELECT iOptionID, vAnswer FROM tblsqanswer WHERE iUserID=9401 AND iQuestionID IN (9401, 9402) ORDER BY iQuestionID"));
		assertEquals("9401|9401;", rows("SELECT iUserID, iSurveyID FROM tblsqsurveyuser WHERE iSurveyID=9401"));

		assertTrue(http.get("/tags/survey.jsp?surveyId=9401&userId=9401").text().contains("AlreadyCompleted"));
		// Survey 9499 is never inserted, so the view reports NotExists.
		assertTrue(http.get("/tags/survey.jsp?surveyId=9499&userId=9401").text().contains("NotExists"));

		// a mandatory text question sent empty: not answered, the survey not completed
		page = http.get("/tags/survey.jsp?surveyId=9402&userId=9402&action=process&QID_9404_OID_9405_TEXT=").text();
		// The empty text value counts as no answer for mandatory question 9404, so no completion
		// row is written for survey 9402.
		assertTrue(page, page.contains("false") && page.matches("(?s).*<h2>notanswered</h2>\\s*<table border=\"1\"><tr><td>9404</td></tr></table>.*"));
		assertEquals("", rows("SELECT iUserID, iSurveyID FROM tblsqsurveyuser WHERE iSurveyID=9402"));
	}
}
