/*
 * Seeds two databases before the tests run. The site database gets two courses and an invoice plan
 * for course 9731. The breeze database gets the matching SCOs, the principal's two transcripts,
 * one asset with two interactions, and two responses for interaction 97311. The tests then fetch
 * the moduleStatus and moduleInteractions tag pages and check which descriptions appear, which do
 * not, and in what order.
 */
package com.galvovio.itherapeutics.it;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Modules as Adobe Connect sees them: ModuleStatusTag asks the Adobe Connect server (stand-in) for the training a
 * principal took, ModuleInteractionsTag reads a module's questions from Adobe Connect's database (H2 stand-in).
 * Principal 9731 passed module 9731 and left module 9732 incomplete; module 9731 asks two questions.
 */
public class AdobeConnectModulesIT {

	Http http = new Http();

	@BeforeClass
	public static void modules() throws Exception {
		try (Connection db = Http.db()) {
			// Both courses share company and brand 9731. Only course 9731 has an invoice plan, and
			// its iPoints of 20 is the reward the completed view is expected to show.
			Http.sql(db, "DELETE FROM tblcourses WHERE iCourseID IN (9731, 9732)", "DELETE FROM tblinvoiceplans WHERE iCourseID=9731",
					"INSERT INTO tblcourses (iID, iCourseID, vDesc, iCompanyID, iBrandID, bActive, iSite) VALUES "
							+ "(9731, 9731, 'Adobe passed 9731', 9731, 9731, 1, 1), (9732, 9732, 'Adobe incomplete 9732', 9731, 9731, 1, 1)",
					"INSERT INTO tblinvoiceplans (iCourseID, bActive, dtPlanStart, iPoints, iPointsTier1, iPointsTier2) VALUES (9731, 1, '2020-01-01', 20, 20, 5)");
		}
		// The breeze tables are reached through Http.breezeDb() rather than Http.db(); this block
		// likewise clears its own fixture rows before inserting.
		try (Connection breeze = Http.breezeDb()) {
			Http.sql(breeze, "DELETE FROM PPS_TRANSCRIPTS WHERE PRINCIPAL_ID=9731", "DELETE FROM PPS_SCOS WHERE SCO_ID IN (9731, 9732)",
					"DELETE FROM PPS_SCO_ASSETS WHERE ASSET_ID=9731", "DELETE FROM PPS_ASSET_INTERACTIONS WHERE ASSET_ID=9731",
					"DELETE FROM PPS_ASSET_RESPONSES WHERE INTERACTION_ID=97311",
					"INSERT INTO PPS_SCOS (SCO_ID, FOLDER_ID, NAME) VALUES (9731, 1, 'Adobe passed 9731'), (9732, 1, 'Adobe incomplete 9732')",
					"INSERT INTO PPS_TRANSCRIPTS (PRINCIPAL_ID, SCO_ID, STATUS, SCORE, DATE_CREATED) VALUES "
							+ "(9731, 9731, 'P', 90, '2024-05-01 02:00:00'), (9731, 9732, 'I', 0, '2024-05-02 02:00:00')",
					"INSERT INTO PPS_SCO_ASSETS (ASSET_ID, SCO_ID, VERSION) VALUES (9731, 9731, 2)",
					"INSERT INTO PPS_ASSET_INTERACTIONS (INTERACTION_ID, ASSET_ID, INTERACTION_TYPE, DESCRIPTION) VALUES "
							+ "(97311, 9731, 2, 'Which one is a decongestant?'), (97312, 9731, 1, 'Anything to add?')",
					"INSERT INTO PPS_ASSET_RESPONSES (INTERACTION_ID, RESPONSE, DESCRIPTION, DISPLAY_SEQ) VALUES "
							+ "(97311, 'b', 'Paracetamol', 2), (97311, 'a', 'Pseudoephedrine', 1)");
		}
	}

	@Test
	public void moduleStatus() throws Exception {
		String completed = http.page("/tags/moduleStatus.jsp?userID=9731&view=modsCompleted");
		assertTrue(completed, completed.contains("<td class=\"description\">Adobe passed 9731</td>"));
		// the points of the plan in force when the module was passed
		assertTrue(completed, completed.contains("<td class=\"rewardPoints\">20</td>"));
		assertFalse(completed, completed.contains("Adobe incomplete 9732"));

		// The same principal viewed as modsIncomplete must give the reverse split.
		String incomplete = http.page("/tags/moduleStatus.jsp?userID=9731&view=modsIncomplete");
		assertTrue(incomplete, incomplete.contains("<td class=\"description\">Adobe incomplete 9732</td>"));
		assertFalse(incomplete, incomplete.contains("Adobe passed 9731"));
	}

	@Test
	public void moduleInteractions() throws Exception {
		// the module's multiple-choice questions only
		String questions = http.page("/tags/moduleInteractions.jsp?action=get-module-interactions&moduleCode=9731");
		assertTrue(questions, questions.contains("<td class=\"description\">Which one is a decongestant?</td>"));
		// Version 2 comes from the asset row's VERSION column, joined through the SCO.
		assertTrue(questions, questions.contains("<td class=\"moduleVersion\">2</td>"));
		assertFalse(questions, questions.contains("Anything to add?"));

		String answers = http.page("/tags/moduleInteractions.jsp?action=get-module-interaction-responses&interactionID=97311");
		// Pseudoephedrine has DISPLAY_SEQ 1, so it must come first even though it was inserted
		// second.
		assertTrue(answers, answers.indexOf("Pseudoephedrine") > 0 && answers.indexOf("Pseudoephedrine") < answers.indexOf("Paracetamol"));

		// Looks up the one response with code b of interaction 97311 and expects its description.
		String answer = http.page("/tags/moduleInteractions.jsp?action=get-module-interaction-response&interactionID=97311&responseCode=b");
		assertTrue(answer, answer.contains("<td class=\"description\">Paracetamol</td>"));
	}
}
