/*
 * Integration tests that call the running web application over HTTP and check the documents it
 * sends back by parsing them: PDF text through iText, xlsx cells through Apache POI and PNG pixels
 * through ImageIO. A class-level setup writes fixed rows into two databases, the main one and the
 * one reached through Http.breezeDb, before any test runs, and the tests only read them. Each test
 * uses the field client, which JUnit 4 builds anew for every test method, so a login made in one
 * test does not reach another; a separate new Http() is used wherever a request must go out with
 * no member logged in.
 */
package com.galvovio.itherapeutics.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.sql.Connection;

import javax.imageio.ImageIO;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.BeforeClass;
import org.junit.Test;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

/**
 * The documents the servlets answer with: the certificates (PDF), the Excel exports (xlsx) and the e-mail images (PNG),
 * on rows 915x: member 9151 passed module 9151 (accredited, brand 1), failed module 9152 and passed 9153, which the catalogue does not hold.
 */
public class DocumentsIT {

	Http http = new Http();

	@BeforeClass
	public static void rows() throws Exception {
		// Each table is cleared of the ids that the inserts further down the same list use, so
		// rerunning the class does not meet duplicate keys.
		try (Connection c = Http.db()) {
			Http.sql(c, "DELETE FROM tblaccount WHERE iID=9151", "DELETE FROM tblstores WHERE iID=9151",
					"DELETE FROM tblcourses WHERE iCourseID IN (9151, 9152, 9153)", "DELETE FROM tblreport_data WHERE CourseID IN (9151, 9152)",
					"DELETE FROM tblcompanies WHERE iID=9151", "DELETE FROM tblcompanyusers WHERE iCompanyID=9151",
					"INSERT INTO tblstores (iID, vLocName) VALUES (9151, 'Pharmacy 9151')",
					"INSERT INTO tblaccount (iID, iBreezeUserID, vAccountType, vUserType, vStatus, vUsername, vPassword, vPasswordSalt,"
							+ " vFirstName, vLastName, vMedNumber, iStoreID, dtReachedGold) VALUES (9151, 9151, 'normal', 'member', 'active',"
							+ " 'm9151.member', SHA2(CONCAT('s9151', 'secret'), 256), 's9151', 'Ann', 'Member', 'REG-9151', 9151, '2024-03-05')",
					"INSERT INTO tblcourses (iCourseID, vDesc, iCompanyID, iBrandID, bAccred, iAccredTypeID, vAccredNum) VALUES"
							+ " (9151, 'Cold and Flu 9151', 9151, 1, 1, 1, 'ACC-9151'), (9152, 'Sun Care 9152', 9151, 1, 0, NULL, NULL)",
					"INSERT INTO tblreport_data (Status, CourseID, DateCreated, State, BannerID, Banner, Profession) VALUES"
							+ " ('P', 9151, '2024-05-20', 'NSW', 9151, 'Banner 9151', 'Pharmacist'),"
							+ " ('P', 9151, '2024-06-03', 'VIC', 9151, 'Banner 9151', 'Assistant'),"
							+ " ('F', 9152, '2024-06-04', 'NSW', 9151, 'Banner 9151', 'Pharmacist')",
					"INSERT INTO tblcompanies (iID, vName) VALUES (9151, 'Acme 9151')",
					"INSERT INTO tblcompanyusers (iCompanyID, iBreezeUserID, vFirstName, vLastName, vEmail, vRegion, vCountry, vPosition)"
							+ " VALUES (9151, 9153, 'Bob', 'Rep', 'bob@acme.example', 'North', 'Australia', 'Rep')");
		}
		// The transcripts use PRINCIPAL_ID 9151, the iBreezeUserID of account 9151, which is what
		// ties them to the member; their scores are not checked by any test.
		try (Connection b = Http.breezeDb()) {
			Http.sql(b, "DELETE FROM PPS_TRANSCRIPTS WHERE PRINCIPAL_ID=9151", "DELETE FROM PPS_SCOS WHERE SCO_ID IN (9151, 9152, 9153)",
					"INSERT INTO PPS_SCOS (SCO_ID, FOLDER_ID, IS_FOLDER, NAME, URL_PATH) VALUES (9151, 10000, 0, 'Cold and Flu 9151', '/9151/'),"
							+ " (9152, 10000, 0, 'Sun Care 9152', '/9152/'), (9153, 10000, 0, 'Eye Care 9153', '/9153/')",
					"INSERT INTO PPS_TRANSCRIPTS (PRINCIPAL_ID, SCO_ID, STATUS, SCORE, DATE_CREATED) VALUES"
							+ " (9151, 9151, 'P', 90, '2024-05-20 02:00:00'), (9151, 9152, 'F', 20, '2024-05-21 02:00:00'),"
							+ " (9151, 9153, 'P', 80, '2024-05-22 02:00:00')");
		}
	}

	/**
	 * Fetches the path with the field client and requires a PDF content type, passing the body as
	 * text for the failure message so an error page can be read, then returns the text of page 1
	 * only, so anything stamped on a later page is not seen.
	 */
	String pdf(String path) throws Exception {
		Http.Answer a = http.get(path);
		assertEquals(a.text(), "application/pdf", a.contentType);
		return PdfTextExtractor.getTextFromPage(new PdfReader(a.bytes), 1);
	}

	/**
	 * Fails on the first part missing from the text, and passes the whole text as the message so
	 * the failure shows what was actually found.
	 */
	static void has(String text, String... parts) {
		for (String p : parts) {
			assertTrue(text, text.contains(p));
		}
	}

	@Test
	public void memberCertificates() throws Exception {
		// the first requests after the start, no member logged in
		Http.Answer a = new Http().get("/Certificate2?m=9151");
		// Certificate2 with a module but no session answers 401, while without m it answers 500
		// with the not-found text, even before anyone logs in.
		assertEquals(401, a.status);
		has(a.text(), "Please log in to print your certificate.");
		a = new Http().get("/Certificate2");
		assertEquals(500, a.status);
		has(a.text(), "No certificate found for this module.");

		http.login("m9151.member", "secret");
		// each keeps its template's own text under what it stamps
		has(pdf("/Certificate2?m=9151"), "Ann Member", "REG-9151", "Pharmacy 9151", "Cold and Flu 9151", "20.05.2024", "Accred. #: ACC-9151", "Certificate of Completion");
		has(pdf("/CertificateCanada?m=9151"), "Ann Member", "Cold and Flu 9151", "20.05.2024", "Accred. #: ACC-9151", "Certificate of Completion");
		// The gold certificate takes no module; its date is the account's dtReachedGold, in the
		// same day.month.year form.
		has(pdf("/CertificateGoldMember"), "Ann Member", "Achieved on : 05.03.2024", "Gold Member Certificate");
		// a module the member has not passed, and one the catalogue does not hold
		a = http.get("/CertificateCanada?m=9152");
		assertEquals(500, a.status);
		has(a.text(), "No certificate found for this module.");
		a = http.get("/Certificate2?m=9153");
		assertEquals(500, a.status);
		has(a.text(), "No certificate found for this module.");

		// no member logged in: each servlet's own answer
		a = new Http().get("/CertificateGoldMember");
		assertEquals(500, a.status);
		has(a.text(), "No Gold member certificate found.");
		// Unlike the 401 from Certificate2, CertificateCanada reports the missing login with
		// status 500.
		a = new Http().get("/CertificateCanada?m=9151");
		assertEquals(500, a.status);
		has(a.text(), "Please log in to print your certificate.");
	}

	@Test
	public void certificatesFromParameters() throws Exception {
		// These two servlets take the module, member and date from the query and need no login,
		// and the field client is never logged in during this test.
		has(pdf("/CertificateSELF?sco=10001&m=Cold+and+Flu&u=Ann+Member&d=20.05.2024"), "Ann Member", "Cold and Flu", "Date : 20.05.2024");
		has(pdf("/CertificateSigma?b=1&m=Sun+Care&u=Ann+Member&d=21.05.2024"), "Ann Member", "Sun Care", "Date : 21.05.2024", "Certificate of Completion");
		// no member named: nothing left from the request before
		String text = pdf("/CertificateSELF?sco=10001&m=Sun+Care&d=21.05.2024");
		has(text, "Sun Care");
		assertFalse(text, text.contains("Ann Member"));
		text = pdf("/CertificateSigma?b=1&m=Cold+and+Flu&d=22.05.2024");
		has(text, "Cold and Flu");
		assertFalse(text, text.contains("Ann Member"));
	}

	/**
	 * Requires the xlsx content type and opens the first sheet of the workbook read from the body.
	 */
	static Sheet sheet(Http.Answer a) throws Exception {
		assertEquals(a.text(), "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", a.contentType);
		return new XSSFWorkbook(new ByteArrayInputStream(a.bytes)).getSheetAt(0);
	}

	/**
	 * Joins the formatted cells of row n, with a '|' after each one. The row iterator yields only
	 * cells that exist, so the empty Password field in the expected user row means that cell is
	 * present with empty text. A row index the sheet lacks makes getRow return null and the loop
	 * throw.
	 */
	static String row(Sheet s, int n) {
		StringBuilder b = new StringBuilder();
		for (org.apache.poi.ss.usermodel.Cell c : s.getRow(n)) {
			b.append(new DataFormatter().formatCellValue(c)).append('|');
		}
		return b.toString();
	}

	@Test
	public void excelExports() throws Exception {
		Sheet s = sheet(http.get("/export/CompanyUsers?cid=9151&ctype=supplier"));
		assertEquals("UserID|First_Name|Last_Name|Login|Password|Region|Country|Position|", row(s, 0));
		assertEquals("9153|Bob|Rep|bob@acme.example||North|Australia|Rep|", row(s, 1));

		String dates = "&dateStart=2024-01-01&dateEnd=2025-01-01";
		s = sheet(http.get("/export/ReportTrainingSummary?companyID=9151&reportType=Total&trStatus=All" + dates));
		// getLastRowNum is zero-based, so 2 means the header plus two data rows: module 9151 with
		// its two 'P' report rows counted as Passed 2, and 9152 with its one 'F' row counted as
		// Failed 1.
		assertEquals(2, s.getLastRowNum());
		assertEquals("9151|Cold and Flu 9151|All|Passed|2|", row(s, 1));
		assertEquals("9152|Sun Care 9152|All|Failed|1|", row(s, 2));
		// Of the three report rows only one is in VIC, a pass on 9151, so grouping by month gives
		// a single data row with count 1.
		s = sheet(http.get("/export/ReportTrainingState?companyID=9151&reportType=Month&state=VIC" + dates));
		assertEquals(1, s.getLastRowNum());
		assertEquals("9151|Cold and Flu 9151|2024-06|VIC|1|", row(s, 1));
		// Both passed 9151 rows carry banner 9151, which gives the 2 in the first data row.
		s = sheet(http.get("/export/ReportTrainingBanner?companyID=9151&reportType=Total&banner=9151" + dates));
		assertEquals("9151|Cold and Flu 9151|All|Banner 9151|2|", row(s, 1));
		// With profession All the export still has only two data rows under the header.
		s = sheet(http.get("/export/ReportTrainingProfession?companyID=9151&reportType=Total&profession=All" + dates));
		assertEquals(2, s.getLastRowNum());

		// no trStatus given: the summary asks for status '' and answers with its header only
		s = sheet(http.get("/export/ReportTrainingSummary?companyID=9151&reportType=Total" + dates));
		assertEquals(0, s.getLastRowNum());
	}

	@Test
	public void emailImages() throws Exception {
		Http.Answer a = http.get("/ImageEDM?action=thumb&img1=images/edm/module.png");
		assertEquals("image/png", a.contentType);
		BufferedImage img = ImageIO.read(new ByteArrayInputStream(a.bytes));
		// Only the width is checked as 40, but reading pixel (39, 29) also needs a height of at
		// least 30; getRGB returns ARGB, so the two pixels are opaque white and opaque blue.
		assertEquals(40, img.getWidth());
		assertEquals(0xffffffff, img.getRGB(0, 0));
		assertEquals(0xff0000ff, img.getRGB(39, 29)); // the enrol button in the bottom right corner

		// The resize must return exactly the w by h that was asked for.
		img = ImageIO.read(new ByteArrayInputStream(http.get("/ImageEDM?action=resize&img1=images/edm/module.png&w=20&h=15").bytes));
		assertEquals(20, img.getWidth());
		assertEquals(15, img.getHeight());
	}
}
