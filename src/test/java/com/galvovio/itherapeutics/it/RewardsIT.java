/*
 * Integration tests for rewards, the reward shop and offers. Each test clears and inserts its own
 * 98xx rows over Http.db(). The status test also writes module and transcript rows through
 * Http.breezeDb(). The tests then drive the tag pages over HTTP and check both the HTML and the
 * rows those pages write. Each test first requests one page 20 times, the jdbc/main size its
 * comments give, then makes more requests. A page that kept its connection would leave those later
 * requests without one.
 */
package com.galvovio.itherapeutics.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.Test;

/**
 * Rewards (RewardsTag, RewardPointsTag, UserRewardStatusTag with the member's completed modules from the Adobe Connect
 * stand-in), the reward shop (ShopItemsTag, ShopOrderTag without a card) and the offers (DealTag, SpecialOffersTag,
 * TravelOffersTag), through their views, on rows 98xx.
 */
public class RewardsIT {

	/**
	 * A new client for each test, because JUnit 4 creates one instance per test method.
	 */
	Http http = new Http();

	/**
	 * Fails with the SQL as its message when the query returns no row. Otherwise it returns the
	 * first column of the first row as a string and closes the connection.
	 */
	static String one(String sql) throws Exception {
		try (Connection c = Http.db(); ResultSet rs = c.createStatement().executeQuery(sql)) {
			assertTrue(sql, rs.next());
			return rs.getString(1);
		}
	}

	@Test
	public void rewardsPointsAndStatus() throws Exception {
		try (Connection c = Http.db()) {
			// Each delete runs before the matching insert, so a rerun starts from the same rows.
			// Account 9800 starts at zero for all three point columns.
			Http.sql(c, "DELETE FROM tblaccount WHERE iBreezeUserID=9800", "DELETE FROM tbldata_rewardbonus WHERE iUserID=9800",
					"DELETE FROM tblrewardbonus WHERE iID=9800", "DELETE FROM tblrewardsupplier WHERE iID=9800",
					"DELETE FROM tblrewardwinners WHERE iRewardID=9800", "DELETE FROM tblcourses WHERE iCourseID=9801",
					"DELETE FROM tblinvoiceplans WHERE iCourseID=9801",
					// gold reached before: no one-off gold bonus, whatever share of the modules 9801 is
					"INSERT INTO tblaccount (iBreezeUserID, vFirstName, iRewardPoints, iRewardPointsBonus, iRewardPointsUsed,"
							+ " dtReachedGold) VALUES (9800, 'Rewa', 0, 0, 0, '2020-01-01')",
					"INSERT INTO tblrewardbonus (iID, vName, iPoints) VALUES (9800, 'Survey', 30)",
					"INSERT INTO tblrewardsupplier (iID, bActive, vName, vRewardType, dtExpireDate) VALUES (9800, 1, 'Spring draw',"
							+ " 'competition', '2099-12-31')",
					"INSERT INTO tblrewardwinners (iRewardID, dtDateDisplay, vWinnersList) VALUES (9800, '2024-03-01', 'A. Lee')",
					"INSERT INTO tblcourses (iCourseID, vDesc, bActive, iSite, iOwnerGroupID) VALUES (9801, 'Reward module', 1, 1, 0)",
					"INSERT INTO tblinvoiceplans (iCourseID, dtPlanStart, iPointsTier1, iPointsTier2) VALUES (9801, '2020-01-01', 40, 20)");
			// a member whose only module was passed before the programme started (rewardprogram.startdate=2010-01-01)
			Http.sql(c, "DELETE FROM tblaccount WHERE iBreezeUserID=9802", "DELETE FROM tblcourses WHERE iCourseID=9802",
					"DELETE FROM tblinvoiceplans WHERE iCourseID=9802", "DELETE FROM tblrewardbonus WHERE iID=9899",
					"INSERT INTO tblaccount (iBreezeUserID, vFirstName, iRewardPoints, iRewardPointsBonus, iRewardPointsUsed,"
							+ " dtReachedGold) VALUES (9802, 'Early', 0, 0, 0, '2020-01-01')",
					"INSERT INTO tblcourses (iCourseID, vDesc, bActive, iSite, iOwnerGroupID) VALUES (9802, 'Early module', 1, 1, 0)",
					"INSERT INTO tblinvoiceplans (iCourseID, dtPlanStart, iPointsTier1, iPointsTier2) VALUES (9802, '2000-01-01', 40, 20)");
		}
		// Modules and transcripts go to a second database. Their SCO and principal ids reuse the
		// numbers of the courses and iBreezeUserID values above, and the status checks below
		// depend on that match.
		try (Connection b = Http.breezeDb()) {
			Http.sql(b, "DELETE FROM PPS_TRANSCRIPTS WHERE PRINCIPAL_ID=9800", "DELETE FROM PPS_SCOS WHERE SCO_ID=9801",
					"INSERT INTO PPS_SCOS (SCO_ID, FOLDER_ID, IS_FOLDER, NAME, URL_PATH) VALUES (9801, 10000, 0, 'Reward module', '/rm/')",
					"INSERT INTO PPS_TRANSCRIPTS (PRINCIPAL_ID, SCO_ID, STATUS, SCORE, DATE_CREATED) VALUES (9800, 9801, 'P', 90,"
							+ " '2024-05-01 10:00:00')");
			// Principal 9802's only transcript is dated before the programme start given in the
			// comment above.
			Http.sql(b, "DELETE FROM PPS_TRANSCRIPTS WHERE PRINCIPAL_ID=9802", "DELETE FROM PPS_SCOS WHERE SCO_ID=9802",
					"INSERT INTO PPS_SCOS (SCO_ID, FOLDER_ID, IS_FOLDER, NAME, URL_PATH) VALUES (9802, 10000, 0, 'Early module', '/em/')",
					"INSERT INTO PPS_TRANSCRIPTS (PRINCIPAL_ID, SCO_ID, STATUS, SCORE, DATE_CREATED) VALUES (9802, 9802, 'P', 90,"
							+ " '2009-06-01 10:00:00')");
		}
		// more views than jdbc/main holds (maxTotal 20): each returns its connection, also past its nested lookups
		for (int i = 0; i < 20; i++) {
			// The responses are ignored. Only the later requests' success shows that each view
			// gave its connection back.
			http.page("/tags/rewards.jsp?rewardID=9800");
		}
		// This 21st view needs a connection after the pool's worth of views has already run.
		Http.has(http.page("/tags/rewards.jsp?rewardID=9800"), "name", "Spring draw");
		String winners = http.page("/tags/rewards.jsp?action=get_reward_winners_by_rewardID&rewardID=9800");
		// The winners page renders the display date as month and year, next to the winners list.
		assertTrue(winners, winners.contains("March 2024") && winners.contains("A. Lee"));

		http.page("/tags/rewardPoints.jsp?actionType=credit&userID=9800&points=25");
		http.page("/tags/rewardPoints.jsp?actionType=debit&userID=9800&points=10");
		http.page("/tags/rewardPoints.jsp?actionType=bonus&userID=9800&rewardBonusID=9800");
		// the same bonus asked for again: the tag's answer, and no more points
		Http.has(http.page("/tags/rewardPoints.jsp?actionType=bonus&userID=9800&rewardBonusID=9800"), "message", "BONUSALREADYGIVEN");
		// a bonus that does not exist: the tag's answer, and no points
		Http.has(http.page("/tags/rewardPoints.jsp?actionType=bonus&userID=9800&rewardBonusID=9899"), "message", "NOBONUS");
		// Credit adds 25 and the single granted bonus adds survey bonus 9800's 30 points, giving
		// 55 bonus points. The debit puts 10 into used points. The repeated request and the
		// request for bonus 9899 add nothing.
		assertEquals("55 10", one("SELECT CONCAT(iRewardPointsBonus, ' ', iRewardPointsUsed) FROM tblaccount WHERE iBreezeUserID=9800"));
		// The granted bonus leaves exactly one row, and its iTypeID is the bonus id.
		assertEquals("1", one("SELECT COUNT(*) FROM tbldata_rewardbonus WHERE iUserID=9800 AND iTypeID=9800"));

		// no userTraining: the completed modules come from Adobe Connect, their points from the invoice plan
		String status = http.page("/tags/userRewardStatus.jsp?userID=9800");
		// One module completed: the single transcript for principal 9800 that links to course
		// 9801.
		Http.has(status, "modsCompleted", "1");
		// The total is plan 9801's iPointsTier1 of 40 for that module.
		Http.has(status, "userPointsTotal", "40");
		// Active points are 40 module points plus 55 bonus points minus 10 used, which is 85.
		Http.has(status, "userPointsActive", "85");
		Http.has(status, "userPointsUsed", "10");
		// The status view writes the computed 40 back to the account, which started at 0.
		assertEquals("40", one("SELECT iRewardPoints FROM tblaccount WHERE iBreezeUserID=9800"));

		// a module passed before the programme started: in the total, but it earns no active points
		status = http.page("/tags/userRewardStatus.jsp?userID=9802");
		// The early module still counts its tier-1 40 toward the total.
		Http.has(status, "userPointsTotal", "40");
		// Active is 0 because the module was passed before the programme start, and this account
		// has no bonus.
		Http.has(status, "userPointsActive", "0");
	}

	@Test
	public void shopItemsAndOrder() throws Exception {
		try (Connection c = Http.db()) {
			// Supplier 9800's item 9801 has an RRP of 2500 and needs 500 points.
			Http.sql(c, "DELETE FROM tblrewardshopsupplier WHERE iID=9800", "DELETE FROM tblrewardshopitems WHERE iID=9801",
					"DELETE FROM tblrewardshoporders WHERE iUserID=9800",
					"INSERT INTO tblrewardshopsupplier (iID, vName) VALUES (9800, 'Gift Co')",
					"INSERT INTO tblrewardshopitems (iID, vItemCode, bActive, bDiscount, iShopSupplierID, vItemName, iRRP,"
							+ " iPointsReq1, vShippingDesc) VALUES (9801, 'MUG98', 1, 0, 9800, 'Travel mug', 2500, 500, 'Post')");
		}
		// more views than jdbc/main holds: each returns its connection, also past its nested lookups
		for (int i = 0; i < 20; i++) {
			http.page("/tags/shopItems.jsp?summary=true");
		}
		String item = http.page("/tags/shopItems.jsp?shopItemID=9801");
		Http.has(item, "name", "Travel mug");
		Http.has(item, "supplierName", "Gift Co");
		// The summary view lists the item by its code.
		Http.has(http.page("/tags/shopItems.jsp?summary=true"), "itemCode", "MUG98");

		// an order paid with points: no card details
		String written = http.page("/tags/shopOrder.jsp?userID=9800&itemID=9801&itemDescription=Travel+mug&orderName=Ann+Lee"
				+ "&orderPostcode=2000");
		// The user's orders were cleared above, so this order is the only row for user 9800.
		String id = one("SELECT iID FROM tblrewardshoporders WHERE iUserID=9800");
		// (?s) lets .* span line breaks. The order id must be the whole text of some element, with
		// whitespace allowed around it.
		assertTrue(written, written.matches("(?s).*>\\s*" + id + "\\s*<.*"));
		// A points order with no card details is stored with currency NONE, amount 0, response
		// code 00 and the given name.
		assertEquals("NONE 0 00 Ann Lee", one("SELECT CONCAT_WS(' ', vCurrencyCode, iAmount, vResponseCode, vName)"
				+ " FROM tblrewardshoporders WHERE iID=" + id));
		String order = http.page("/tags/shopOrder.jsp?orderID=" + id);
		Http.has(order, "itemName", "Travel mug");
		Http.has(order, "postcode", "2000");
		String byUser = http.page("/tags/shopOrder.jsp?action=get_shoporders_by_userid&userID=9800");
		Http.has(byUser, "name", "Ann Lee");
		// Orders listed by user carry the same id read from the database.
		Http.has(byUser, "orderID", id);
	}

	@Test
	public void offers() throws Exception {
		try (Connection c = Http.db()) {
			// Deal 9802 is tied to store 9803 only. Special offer 9802's expiry is already past.
			// Travel offer 9802 has bActive 0.
			Http.sql(c, "DELETE FROM tblcompanies WHERE iID=9800", "DELETE FROM tbldeals WHERE iID IN (9801, 9802)",
					"DELETE FROM tbldealstores WHERE iDealID=9802", "DELETE FROM tblspecialoffers WHERE iID IN (9801, 9802)",
					"DELETE FROM tbltravelcluboffers WHERE iID IN (9801, 9802)",
					"INSERT INTO tblcompanies (iID, vName) VALUES (9800, 'Offer Co')",
					"INSERT INTO tbldeals (iID, bActive, iCompanyID, dtBegin, dtExpire, vCode, vShortDesc) VALUES"
							+ " (9801, 1, 9800, '2020-01-01', '2099-12-31', 'DEAL98', 'Ten off'),"
							+ " (9802, 1, 9800, '2020-01-01', '2099-12-31', 'STORE98', 'One store only')",
					"INSERT INTO tbldealstores (iDealID, iStoreID) VALUES (9802, 9803)",
					"INSERT INTO tblspecialoffers (iID, bActive, iCompanyID, dtBegin, dtExpire, vCode) VALUES"
							+ " (9801, 1, 9800, '2020-01-01', '2099-12-31', 'SPEC98'), (9802, 1, 9800, '2020-01-01', '2021-01-01', 'OLD98')",
					"INSERT INTO tbltravelcluboffers (iID, bActive, iType, vDesc, dtDateStart, dtDateEnd) VALUES"
							+ " (9801, 1, 1, 'Bali week', '2020-01-01', '2099-12-31'), (9802, 0, 1, 'Fiji week', '2020-01-01', '2099-12-31')");
		}
		// more views than jdbc/main holds: each returns its connection, also past its nested lookups
		for (int i = 0; i < 20; i++) {
			http.page("/tags/deal.jsp?userStoreID=9800");
		}
		String deals = http.page("/tags/deal.jsp?userStoreID=9800");
		// Store 9800 has no tbldealstores row, so the store-limited STORE98 is left out and the
		// open DEAL98 is listed.
		assertTrue(deals, deals.contains(">DEAL98<") && !deals.contains(">STORE98<"));
		// Store 9803 is the one store linked to deal 9802, so its code shows.
		Http.has(http.page("/tags/deal.jsp?userStoreID=9803"), "code", "STORE98");
		Http.has(http.page("/tags/deal.jsp?dealID=9801"), "shortDesc", "Ten off");

		String offers = http.page("/tags/specialOffers.jsp?active=true");
		assertTrue(offers, offers.contains(">SPEC98<") && !offers.contains(">OLD98<"));
		// The active list drops the expired OLD98, but fetching it by id still returns it.
		Http.has(http.page("/tags/specialOffers.jsp?offerID=9802"), "code", "OLD98");

		String travel = http.page("/tags/travelOffers.jsp?active=true");
		assertTrue(travel, travel.contains(">Bali week<"));
		assertFalse(travel, travel.contains(">Fiji week<"));
		// The inactive offer is missing from the active list yet can still be fetched by id.
		Http.has(http.page("/tags/travelOffers.jsp?offerID=9802"), "desc", "Fiji week");
	}
}
