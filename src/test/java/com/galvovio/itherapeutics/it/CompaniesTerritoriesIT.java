/*
 * Seeds companies, brokers, company users, owner groups, territories, territory regions, location
 * regions and location types once over JDBC. The tests then fetch tag pages over HTTP and look for
 * specific table cells. The add-and-update test creates its own company, whose database-assigned
 * id is read back by name. The setup's deletes match that name prefix, so rows from earlier runs
 * are removed before the next one.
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

/**
 * The companies and their territories: CompaniesTag, CompanyUsersTag, TerritoryTag, TerritoryRegionsTag,
 * LocationRegionTag, LocationTypeTag.
 */
public class CompaniesTerritoriesIT {

	Http http = new Http();

	/** Company 9601 (broker 9601, users Cara and Dan), its territory 9601 in region 9601; owner group 9601's territory 9602. */
	@BeforeClass
	public static void companies() throws Exception {
		try (Connection db = Http.db(); Statement st = db.createStatement()) {
			// Broker links go before their companies; the subquery finds the ids of companies
			// added by earlier runs through their name prefix.
			st.executeUpdate("DELETE FROM tblcompanybrokers WHERE iCompanyID=9601 OR iCompanyID IN (SELECT iID FROM tblcompanies WHERE vName LIKE 'Company9603%')");
			st.executeUpdate("DELETE FROM tblcompanies WHERE iID=9601 OR vName LIKE 'Company9603%'");
			st.executeUpdate("INSERT INTO tblcompanies (iID, vName, vType, bActive, bSponsor) VALUES (9601, 'Company9601', 'supplier', 1, 1)");
			st.executeUpdate("DELETE FROM tblbrokers WHERE iID=9601");
			st.executeUpdate("INSERT INTO tblbrokers (iID, vName) VALUES (9601, 'Broker9601')");
			st.executeUpdate("INSERT INTO tblcompanybrokers (iCompanyID, iBrokerID) VALUES (9601, 9601)");
			// REPLACE INTO overwrites any row with the same key, so these tables need no delete
			// first. User 9601 has broker 9601 and region NSW; user 9602 has no broker and region
			// VIC. The companyUsers filters rely on that split.
			st.executeUpdate("REPLACE INTO tblcompanyusers (iID, iCompanyID, iBrokerID, iBreezeUserID, vFirstName, vLastName, vEmail, vRegion)"
					+ " VALUES (9601, 9601, 9601, 9601, 'Cara9601', 'Rep', 'cara9601@example.com', 'NSW'), (9602, 9601, NULL, 9602, 'Dan9602', 'Rep', 'dan9602@example.com', 'VIC')");
			st.executeUpdate("REPLACE INTO tblownergroups (iID, vName) VALUES (9601, 'Owner9601')");
			// Territory 9601 is a supplier territory in region 9601 and territory 9602 is an owner
			// territory in region 9602; both carry company 9601 and rep 9601.
			st.executeUpdate("REPLACE INTO tblterritoriessupplier (iID, vTerritoryName, iCompanyID, iRepID, vAccountType, iTerritoryRegionID)"
					+ " VALUES (9601, 'Territory9601', 9601, 9601, 'supplier', 9601), (9602, 'Territory9602', 9601, 9601, 'owner', 9602)");
			// Region 9601 is tier 1. Region 9602 is tier 2 and links to 9601, which is what the
			// parentRegionID and tier filters select on.
			st.executeUpdate("REPLACE INTO tblterritoryregions (iID, vAccountType, iOwnerGroupID, vCode, vName, iLinkedRegionID, iTier)"
					+ " VALUES (9601, 'owner', 9601, 'R9601', 'Region9601', 0, 1), (9602, 'owner', 9601, 'R9602', 'Region9602', 9601, 2)");
			st.executeUpdate("REPLACE INTO tbllocregions (iID, vName, vShortName) VALUES (9601, 'LocRegion9601', 'LR9601')");
			st.executeUpdate("REPLACE INTO tbllocationtype (iID, vLocTypeName) VALUES (9601, 'LocType9601')");
		}
	}

	@Test
	public void companyLookups() throws Exception {
		// Lookups by id, by type, the sponsor list and sponsor by id must all show this same
		// company cell.
		String company = "<td class=\"name\">Company9601</td>";
		assertTrue(http.get("/tags/companies.jsp?action=get-company&companyID=9601").text().contains(company));
		assertTrue(http.get("/tags/companies.jsp?action=get-companies&type=supplier").text().contains(company));
		assertTrue(http.get("/tags/companies.jsp?action=get-company-sponsor").text().contains(company));
		assertTrue(http.get("/tags/companies.jsp?action=get-company-sponsor-by-id&companyID=9601").text().contains(company));
		String page = http.get("/tags/companies.jsp?action=get-brokers&companyID=9601").text();
		assertTrue(page, page.contains("<td class=\"name\">Broker9601</td>"));
		// no company id given: the tag leaves null
		page = http.get("/tags/companies.jsp?action=get-company").text();
		assertTrue(page, page.contains("null") && !page.contains("<table"));
	}

	@Test
	public void addAndUpdateCompany() throws Exception {
		// brokers=9601 links the new company to the fixture broker; the tag's page answers true on
		// success.
		String page = http.get("/tags/companies.jsp?action=add_company&name=Company9603Added&type=supplier&active=true&brokers=9601").text();
		assertTrue(page, page.contains("true"));
		String id = Http.value("SELECT iID FROM tblcompanies WHERE vName='Company9603Added'");
		assertEquals("9601", Http.value("SELECT iBrokerID FROM tblcompanybrokers WHERE iCompanyID=" + id));
		page = http.get("/tags/companies.jsp?action=update_company&id=" + id + "&name=Company9603Renamed&type=supplier").text();
		assertTrue(page, page.contains("true"));
		assertEquals("Company9603Renamed", Http.value("SELECT vName FROM tblcompanies WHERE iID=" + id));
		// the update names no brokers: the company's brokers are removed
		assertNull(Http.value("SELECT iBrokerID FROM tblcompanybrokers WHERE iCompanyID=" + id));
	}

	@Test
	public void companyUsers() throws Exception {
		// Region NSW keeps user 9601, a search on part of user 9602's e-mail keeps 9602, and
		// brokerID keeps the user linked to broker 9601; each check also excludes the other user.
		String page = http.get("/tags/companyUsers.jsp?companyID=9601&region=NSW").text();
		assertTrue(page, page.contains("<td class=\"firstName\">Cara9601</td>") && !page.contains("Dan9602"));
		page = http.get("/tags/companyUsers.jsp?companyID=9601&search=dan9602@").text();
		assertTrue(page, page.contains("<td class=\"firstName\">Dan9602</td>") && !page.contains("Cara9601"));
		page = http.get("/tags/companyUsers.jsp?brokerID=9601").text();
		assertTrue(page, page.contains("<td class=\"firstName\">Cara9601</td>") && !page.contains("Dan9602"));
	}

	@Test
	public void territories() throws Exception {
		String supplier = "<td class=\"territoryName\">Territory9601</td>";
		String owner = "<td class=\"territoryName\">Territory9602</td>";
		String page = http.get("/tags/territory.jsp?companyId=9601").text();
		// The rep cell joins the first and last name of company user 9601, the territory's iRepID.
		assertTrue(page, page.contains(supplier) && page.contains("<td class=\"rep\">Cara9601 Rep</td>"));
		assertTrue(http.get("/tags/territory.jsp?repId=9601").text().contains(supplier));
		assertTrue(http.get("/tags/territory.jsp?action=get-territory&territoryID=9601").text().contains(supplier));
		// Owner territory 9602 is looked up with its owner group id given alongside the territory
		// id.
		assertTrue(http.get("/tags/territory.jsp?action=get-territory&ownerGroupID=9601&territoryID=9602").text().contains(owner));
		page = http.get("/tags/territory.jsp?action=get-territories&ownerGroupID=9601").text();
		// By owner group, only the owner territory is listed; by region 9601, only the supplier
		// territory in that region.
		assertTrue(page, page.contains(owner) && !page.contains(supplier));
		page = http.get("/tags/territory.jsp?action=get-region-territories&territoryRegionID=9601").text();
		assertTrue(page, page.contains(supplier) && !page.contains(owner));
		// an owner group's territory: named after the owner group, not the company of the same id
		page = http.get("/tags/territory.jsp?action=get-region-territories&territoryRegionID=9602").text();
		assertTrue(page, page.contains(owner) && page.contains("<td class=\"companyName\">Owner9601</td>"));
	}

	@Test
	public void territoryRegions() throws Exception {
		assertTrue(http.get("/tags/territoryRegions.jsp?regionID=9601").text().contains("<td class=\"name\">Region9601</td>"));
		// parentRegionID 9601 yields the linked child region alone, tier 1 yields the top region
		// alone, and no filter yields both.
		String page = http.get("/tags/territoryRegions.jsp?ownerGroupID=9601&parentRegionID=9601").text();
		assertTrue(page, page.contains("Region9602") && !page.contains("Region9601"));
		page = http.get("/tags/territoryRegions.jsp?ownerGroupID=9601&tier=1").text();
		assertTrue(page, page.contains("Region9601") && !page.contains("Region9602"));
		page = http.get("/tags/territoryRegions.jsp?ownerGroupID=9601").text();
		assertTrue(page, page.contains("Region9601") && page.contains("Region9602"));
	}

	@Test
	public void locationRegion() throws Exception {
		// With a region id the short name is shown; without one, all regions are listed, the
		// fixture's among them.
		assertTrue(http.get("/tags/locationRegion.jsp?regionID=9601").text().contains("<td class=\"shortName\">LR9601</td>"));
		assertTrue(http.get("/tags/locationRegion.jsp").text().contains("<td class=\"name\">LocRegion9601</td>"));
	}

	@Test
	public void locationType() throws Exception {
		assertTrue(http.get("/tags/locationType.jsp?action=get-location-types").text().contains("<td class=\"name\">LocType9601</td>"));
		String page = http.get("/tags/locationType.jsp?action=get-location-type-by-id&locationTypeID=9601").text();
		assertTrue(page, page.contains("<td class=\"name\">LocType9601</td>"));
		// By id the single type is shown without list rows, so no row opening with a data cell may
		// appear.
		assertFalse(page, page.contains("<tr><td"));
	}
}
