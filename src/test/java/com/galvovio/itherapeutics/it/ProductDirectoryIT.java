/*
 * Integration tests that seed product-directory rows with ids 9801 and 9802 over a direct database
 * connection, then request the tag pages over HTTP and check the rendered HTML. The first test
 * clears every table it writes before inserting, so reruns start from the same rows. It ends by
 * reading tblproductlog back to check what a single view wrote. The second test asks for more log
 * writes than the pool holds, then polls the brand page until the seeded brand appears.
 */
package com.galvovio.itherapeutics.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.Test;

/** The product directory (DB_CONNECTION_PRODUCTDIRECTORY): ProductsTag, ProductBrandsTag and LoggingTag through their views. */
public class ProductDirectoryIT {

	/**
	 * JUnit 4 builds a new instance for each test method, so each test gets its own client.
	 */
	Http http = new Http();

	@Test
	public void productsBrandsAndViewLog() throws Exception {
		// Nothing is committed explicitly here, so the app sees these rows only through the
		// connection's default auto-commit.
		try (Connection c = Http.db()) {
			// Tables keyed by iID are cleared for both ids, including brand 9802, which has no
			// product.
			for (String t : new String[] { "tblproductbrand", "tblproduct", "tblproductimages", "tblproductstoragetemp",
					"tblproductstorageinfo", "tblproductindications", "tblproductwarningcodes", "tblproductingredients",
					"tblproductdoc" }) {
				c.createStatement().executeUpdate("DELETE FROM " + t + " WHERE iID IN (9801, 9802)");
			}
			// Clearing tblproductlog matters: the log check below reads only the first row for
			// product 9801, so a row left by an earlier run could be read instead.
			for (String t : new String[] { "tblproductindicationassoc", "tblproductwarningassoc", "tblproductingredientassoc",
					"tblproductdocumentassoc", "tblproductlog" }) {
				c.createStatement().executeUpdate("DELETE FROM " + t + " WHERE iProductID=9801");
			}
			// The product's search text contains "headache" and "relief" but not "cough". The two
			// searches below depend on that.
			for (String s : new String[] {
					"INSERT INTO tblproductbrand (iID, vName, bActive) VALUES (9801, 'Painaway', 1), (9802, 'Brand gone', 0)",
					"INSERT INTO tblproduct (iID, bActive, iBrandID, vName, vSize, vQtyUnit, vSearchText, vImageID, iStorageTempID,"
							+ " iStorageInfoID) VALUES (9801, 1, 9801, 'Painaway Tablets', '24', 'tablets',"
							+ " 'painaway tablets headache pain relief', 9801, 9801, 9801)",
					"INSERT INTO tblproductimages (iID, vFilename) VALUES (9801, 'painaway.png')",
					"INSERT INTO tblproductstoragetemp (iID, vDesc) VALUES (9801, 'Below 25C')",
					"INSERT INTO tblproductstorageinfo (iID, vDesc) VALUES (9801, 'Keep dry')",
					"INSERT INTO tblproductindications (iID, vDesc) VALUES (9801, 'Tension headache')",
					"INSERT INTO tblproductindicationassoc (iIndicationID, iProductID) VALUES (9801, 9801)",
					"INSERT INTO tblproductwarningcodes (iID, vDescription) VALUES (9801, 'Do not exceed dose')",
					"INSERT INTO tblproductwarningassoc (iWarningCodeID, iProductID) VALUES (9801, 9801)",
					"INSERT INTO tblproductingredients (iID, vName) VALUES (9801, 'Paracetamol')",
					"INSERT INTO tblproductingredientassoc (iIngredientID, iProductID, vQty, vQtyUnit) VALUES (9801, 9801, '500', 'mg')",
					"INSERT INTO tblproductdoc (iID, vTitle, vJournal, vYear) VALUES (9801, 'Paracetamol trial', 'J Pain', '2015')",
					"INSERT INTO tblproductdocumentassoc (iDocumentID, iProductID) VALUES (9801, 9801)" }) {
				c.createStatement().executeUpdate(s);
			}
		}
		// words joined by "and" must all match
		Http.has(http.page("/tags/products.jsp?searchStr=Headache+and+relief"), "productName", "Painaway Tablets");
		// "cough" shares no word with the product's text, so an "and" search must drop the product
		// even though "headache" matches.
		assertFalse(http.page("/tags/products.jsp?searchStr=headache+and+cough").contains("Painaway Tablets"));

		String product = http.page("/tags/products.jsp?productId=9801");
		Http.has(product, "name", "Painaway Tablets");
		Http.has(product, "image", "painaway.png");
		Http.has(product, "storageTemp", "Below 25C");
		// Each value must be the whole text between two tags. So "Painaway" matches the brand's
		// own cell, not the start of "Painaway Tablets".
		for (String s : new String[] { "Tension headache", "Do not exceed dose", "Paracetamol", "J Pain", "Painaway" }) {
			assertTrue(s, product.contains(">" + s + "<"));
		}

		String brands = http.page("/tags/productBrands.jsp");
		// Only active brands are listed. Brand 9801 has bActive 1 and brand 9802 has 0.
		assertTrue(brands, brands.contains(">Painaway<") && !brands.contains(">Brand gone<"));
		// Asking by id still returns the inactive brand.
		Http.has(http.page("/tags/productBrands.jsp?brandID=9802"), "name", "Brand gone");

		// a view with the monograph left empty: the log keeps no monograph
		http.page("/tags/logging.jsp?userId=9800&viewType=product&monograph=&productId=9801");
		try (Connection c = Http.db();
				ResultSet rs = c.createStatement().executeQuery("SELECT iUserID, vViewType, vMonograph FROM tblproductlog WHERE iProductID=9801")) {
			assertTrue(rs.next());
			assertEquals(9800, rs.getInt(1));
			assertEquals("product", rs.getString(2));
			// getString returns null only for SQL NULL, so an empty string stored in vMonograph
			// would fail here.
			assertEquals(null, rs.getString(3));
		}
	}

	/** More views than the jdbc/productdirectory pool holds (maxTotal 10): each view's write returns its connection. */
	@Test(timeout = 240000)
	public void eachViewReturnsItsConnection() throws Exception {
		// The log rows for 9803 are cleared so the count below starts at zero. The brand is
		// deleted before it is inserted, so a rerun does not clash.
		Http.sql("DELETE FROM tblproductlog WHERE iProductID=9803", "DELETE FROM tblproductbrand WHERE iID=9803",
				"INSERT INTO tblproductbrand (iID, vName, bActive) VALUES (9803, 'Reclaimed', 1)");
		// Eleven views is one more than the pool's maxTotal of 10. At least one view must
		// therefore use a connection that an earlier view gave back.
		for (int i = 0; i < 11; i++) {
			http.page("/tags/logging.jsp?userId=9800&viewType=product&monograph=&productId=9803");
		}
		// each view found a connection for its write
		assertEquals("11", Http.value("SELECT COUNT(*) FROM tblproductlog WHERE iProductID=9803"));
		// The loop has no bound of its own. The 240000 ms test timeout ends it, which allows about
		// 48 tries at 5 seconds each.
		String brand = "";
		while (!brand.contains("class=\"name\">Reclaimed<")) {
			Thread.sleep(5000);
			brand = http.page("/tags/productBrands.jsp?brandID=9803");
		}
	}
}
