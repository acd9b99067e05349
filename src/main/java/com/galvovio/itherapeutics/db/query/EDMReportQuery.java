/*
 * Builds MySQL query text for a click and unsubscribe report and returns it as strings for the
 * caller to run. Most methods count distinct iUserID values in tbldata_clicks where vPagename is
 * 'edm', dtDate is after dateFrom and before now(), one fixed vReferIP is excluded, and vPageLink
 * contains a given marker. Each of these queries yields ID, NAME and COUNT columns. dateFrom is
 * pasted inside single quotes by String.format, so it must already be date text MySQL can compare.
 * The remaining methods count unsubscribes and average email opens per module.
 */
package com.galvovio.itherapeutics.db.query;

public class EDMReportQuery {
	
	public static String rewardQuery(String dateFrom) {
		// Pairs every reward supplier with clicks whose link contains "reward_" plus that
		// supplier's iID, giving one counted row per supplier. Only suppliers whose dtExpireDate
		// is after dateFrom are kept. In the format string "%%" becomes a literal "%", the LIKE
		// wildcard.
		String sql = " select CONCAT('reward_', rs.iID) as ID, "
			+ " rs.vName as NAME , count(DISTINCT iUserID) as COUNT "
			+ " from tblrewardsupplier rs, tbldata_clicks dc "
			+ " where dtDate > '%s' "
			+ " and dtDate < now() "
			+ " and vPagename = 'edm' "
			+ " and dtExpireDate > '%s' "
			+ " and vReferIP <> '203.0.113.94' "
			+ " and vPageLink like CONCAT('%%reward_', rs.iID, '%%') "
			+ " group by CONCAT('reward_', rs.iID) ";
		// Both %s markers take dateFrom: the first bounds the click date, the second the expiry
		// date.
		String sqlUpdate = String.format(sql, dateFrom, dateFrom);
		return sqlUpdate;
	}

	public static String shopQuery(String dateFrom) {
		// Same shape as rewardQuery, over shop items, matching the marker "shopitem_" plus the
		// item iID.
		String sql = "  select CONCAT('shopitem_', rsi.iID) as ID, "
			+ " rsi.vItemName as NAME, count(DISTINCT iUserID) as COUNT "
			+ " from tblrewardshopitems rsi, tbldata_clicks dc "
			+ " where dtDate > '%s' "
			+ " and dtDate < now() "
			+ " and vPagename = 'edm' "
			+ " and dtExpireDate > '%s' "
			+ " and vReferIP <> '203.0.113.94' "
			+ " and vPageLink like CONCAT('%%shopitem_', rsi.iID, '%%') "
			+ " group by CONCAT('shopitem_', rsi.iID) ";
		String sqlUpdate = String.format(sql, dateFrom, dateFrom);
		return sqlUpdate;
	}
	
	public static String travel1Query(String dateFrom) {
		// Grouping by a constant folds all matching clicks into one row with fixed ID and NAME. If
		// no click matches, the query returns no row rather than a zero count.
		String sql = " select 'Travel Club' as ID, 'itherapeutics-for-pharmacy' as NAME, "
			+ " count(DISTINCT iUserID) as COUNT "
			+ " from tbldata_clicks dc "
			+ " where dtDate > '%s' "
			+ " and dtDate < now() "
			+ " and vPagename = 'edm' "
			+ " and vReferIP <> '203.0.113.94' "
			+ " and vPageLink like '%%itherapeutics-for-pharmacy%%' "
			+ " group by 'itherapeutics-for-pharmacy' ";
		// There is only one %s here, so dateFrom is passed once.
		String sqlUpdate = String.format(sql, dateFrom);
		return sqlUpdate;
	}

	public static String travel2Query(String dateFrom) {
		String sql = " select 'Travel Club - iRewards' as ID, 'travelclub' as NAME, "
			+ " count(DISTINCT iUserID) as COUNT "
			+ " from tbldata_clicks dc "
			+ " where dtDate > '%s' "
			+ " and dtDate < now() "
			+ " and vPagename = 'edm' "
			+ " and vReferIP <> '203.0.113.94' "
			+ " and vPageLink like '%%travelclub%%' "
			+ " group by 'travelclub' ";
		String sqlUpdate = String.format(sql, dateFrom);
		return sqlUpdate;
	}
	

	public static String rewardShopQuery(String dateFrom) {
		// NAME is an empty string, so callers get only ID and COUNT as meaningful values.
		String sql = " select 'Reward Shop' as ID, '' as NAME, count(DISTINCT iUserID) as COUNT "
			+ " from tbldata_clicks dc "
			+ " where dtDate > '%s' "
			+ " and dtDate < now() "
			+ " and vPagename = 'edm' "
			+ " and vReferIP <> '203.0.113.94' "
			+ " and vPageLink like '%%irewardsshop%%' "
			+ " group by 'irewardsshop' ";
		String sqlUpdate = String.format(sql, dateFrom);
		return sqlUpdate;
	}
	
	public static String moduleQuery(String dateFrom) {
		String sql =  " select 'Modules' as ID, '' as NAME, count(DISTINCT iUserID) as COUNT "
			+ " from tbldata_clicks dc "
			+ " where dtDate > '%s' "
			+ " and dtDate < now() "
			+ " and vPagename = 'edm' "
			+ " and vReferIP <> '203.0.113.94' "
			+ " and vPageLink like '%%sco%%' "
			+ " group by 'modules' ";
		String sqlUpdate = String.format(sql, dateFrom);
		return sqlUpdate;
	}

	public static String sponsorQuery(String dateFrom) {
		String sql =  " select 'Sponsors' as ID, '' as NAME, count(DISTINCT iUserID) as COUNT "
			+ " from tbldata_clicks dc "
			+ " where dtDate > '%s' "
			+ " and dtDate < now() "
			+ " and vPagename = 'edm' "
			+ " and vReferIP <> '203.0.113.94' "
			+ " and vPageLink like '%%Sponsor%%' "
			+ " group by 'sponsor' ";
		String sqlUpdate = String.format(sql, dateFrom);
		return sqlUpdate;
	}

	public static String goldSponsorQuery(String dateFrom) {
		// A click counts once per user if its link contains any of three words or carries one of
		// the listed sid values. The ([^0-9]|$) tail stops a shorter id matching a longer one. For
		// example, "sid=3&x" matches only the sid=3 pattern, while "sid=33" fails it and matches
		// the sid=33 pattern.
		String sql =  " select 'Gold Sponsors' as ID, '' as NAME, count(DISTINCT iUserID) as COUNT "
			+ " from tbldata_clicks dc "
			+ " where dtDate > '%s' "
			+ " and dtDate < now() "
			+ " and vPagename = 'edm' "
			+ " and vReferIP <> '203.0.113.94' "
			+ " and (vPageLink like '%%ethical%%' "
			+ " or vPageLink like '%%flordis%%' "
			+ " or vPageLink like '%%wagner%%' "
			+ " or vPageLink regexp 'sid=12([^0-9]|$)' "
			+ " or vPageLink regexp 'sid=39([^0-9]|$)' "
			+ " or vPageLink regexp 'sid=33([^0-9]|$)' "
			+ " or vPageLink regexp 'sid=40([^0-9]|$)' "
			+ " or vPageLink regexp 'sid=3([^0-9]|$)' "
			+ " or vPageLink regexp 'sid=24([^0-9]|$)')"
			+ " group by 'goldsponsor' ";
		String sqlUpdate = String.format(sql, dateFrom);
		return sqlUpdate;
	}

	public static String unsubscribeQuery(String dateFrom, String dateTo) {
		// The range is half-open: dtDate from dateFrom inclusive up to dateTo exclusive.
		String sql =  "select count(*) as COUNT from tbldata_unsubscribe where dtDate >= '%s' and dtDate < '%s'";
		String sqlUpdate = String.format(sql, dateFrom, dateTo);
		return  sqlUpdate;
	}
	
	public static String unsubscribeQuery() {
		// Counts all unsubscribe rows with no date limit.
		String sql =  "select count(*) as COUNT from tbldata_unsubscribe";
		return  sql;
	}

	public static String getAverageCounts() {
		// The inner query groups 'open' rows for page 'edm-update' by vModuleID. For each module
		// it counts all opens and distinct users matched in tblaccount. Only module codes listed
		// in tbledmhistory take part. The outer query averages those two counts across modules.
		String sql = " SELECT AVG(count) as AverageOpens, AVG(dcount) as AverageOpenUniques "
				+ "from ( select count(*) As count, count(DISTINCT a.iBreezeUserID) AS dcount "
				+ "from tblstats s, tblaccount a  "
				+ "where vType='open' and vPage='edm-update' "
				+ "and s.iUserID = a.iBreezeUserID and s.vModuleID IN (select vedmcode from tbledmhistory) "
				+ "GROUP BY s.vModuleID )edmcount";
		return sql;
	}
}
