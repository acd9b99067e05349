/*
 * Runs two command-line programs through PageGrabbersIT.run, each in a fresh temporary folder, and
 * checks the files they write. For Reporting2, each test seeds one company's rows and writes a
 * copy of the site's reporting.properties limited to that company and pointed at the folder. It
 * then runs the program and reads the produced workbooks with Apache POI, comparing each sheet's
 * rows as space-joined text. For TestPDF, one test stamps a certificate template and reads page
 * one back with iText; another checks that a missing template leaves an empty file.
 */
package com.galvovio.itherapeutics.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

/**
 * The command-line programs Reporting2 (the supplier reports, on the shipped reporting.properties) and TestPDF, each
 * run as a program in a folder of its own.
 */
public class BatchProgramsIT {

	/**
	 * Root of the site files, from the site.location system property; relative paths are appended
	 * without a separator, so the value must end with one.
	 */
	static final String SITE = System.getProperty("site.location");

	/**
	 * TemporaryFolder gives each test a fresh root directory and removes it after the test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Company 9305 has a monthly and a fortnightly report, each with one module. Member 9305 passed the monthly one's
	 * module on 20 January and the fortnightly one's on 10 January, before the fortnight; the company's own staff
	 * member 9306 passed the monthly one's module too.
	 */
	@Test
	public void reporting2WritesReports() throws Exception {
		try (Connection c = Http.db(); Statement s = c.createStatement()) {
			// Report 9305 has frequency M and report 9306 has F; through iReportID, course 9305
			// belongs to the monthly report and course 9306 to the fortnightly one. Account 9305
			// passed both courses. Breeze user 9306 exists only in tblcompanyusers and passed
			// course 9305.
			for (String q : new String[] { "DELETE FROM tblcompanies WHERE iID=9305", "DELETE FROM tblreportsupplier WHERE iCompanyID=9305",
					"DELETE FROM tblcourses WHERE iCourseID IN (9305, 9306)", "DELETE FROM tblstores WHERE iID=9305",
					"DELETE FROM tblaccount WHERE iID=9305 OR iBreezeUserID=9305", "DELETE FROM tblcompanyusers WHERE iBreezeUserID=9306",
					"DELETE FROM tblreportimport_training WHERE principal_id IN (9305, 9306)",
					"INSERT INTO tblcompanies (iID, vName, bActive) VALUES (9305, 'Supplier 9305', 1)",
					"INSERT INTO tblreportsupplier (iID, iCompanyID, vName, vSort, vFreq, bActive) VALUES "
							+ "(9305, 9305, 'Monthly 9305', 'Date', 'M', 1), (9306, 9305, 'Fortnightly 9306', 'Date', 'F', 1)",
					"INSERT INTO tblcourses (iCourseID, vDesc, iCompanyID, iReportID) VALUES (9305, 'Cough 9305', 9305, 9305), "
							+ "(9306, 'Sleep 9306', 9305, 9306)",
					"INSERT INTO tblstores (iID, vLocName, vLocRegion) VALUES (9305, 'Store 9305', 'NSW')",
					"INSERT INTO tblaccount (iID, iBreezeUserID, bReport, iStoreID, vFirstName, vLastName) VALUES (9305, 9305, 1, 9305, 'Jo', 'Chemist')",
					"INSERT INTO tblcompanyusers (iBreezeUserID, iCompanyID, vFirstName, vLastName, vCountry, vRegion) VALUES "
							+ "(9306, 9305, 'Rita', 'Rep', 'AU', 'VIC')",
					"INSERT INTO tblreportimport_training (sco_id, principal_id, date_created, stat, score) VALUES "
							+ "(9305, 9305, '2025-01-20', 'P', 90), (9306, 9305, '2025-01-10', 'P', 70), (9305, 9306, '2025-01-21', 'P', 100)" }) {
				s.executeUpdate(q);
			}
		}
		File dir = reporting2("9305");

		// File.list() gives no fixed order, so the names are sorted before comparing; one workbook
		// is expected per report of the company, both with the same date stamp.
		List<String> files = Arrays.asList(new File(dir, "reports").list());
		files.sort(null);
		assertEquals(Arrays.asList("Fortnightly_9306_20250201.xlsx", "Monthly_9305_20250201.xlsx"), files);

		File monthly = new File(dir, "reports/Monthly_9305_20250201.xlsx");
		// rows() drops blank cells, so the summary row reads as the module id and name followed by
		// two cells of 1.
		assertEquals(Arrays.asList("9305 Cough 9305 1 1"), rows(monthly, "Training Summary - Stores"));
		// The account's pass is expected word for word in both the cumulative and periodic sheets
		// of the monthly report.
		String training = "9305 Jo Chemist Cough 9305 20/01/25 90 P 9305 Store 9305 NSW";
		assertEquals(Arrays.asList(training), rows(monthly, "Training - Cumulative"));
		assertEquals(Arrays.asList(training), rows(monthly, "Training - Periodic"));
		// The company user's pass appears on this sheet only; the member sheets above hold just
		// the account's row.
		assertEquals(Arrays.asList("Rita Rep AU VIC 9305 Cough 9305 21/01/25 100 P"), rows(monthly, "Sales Team Training"));

		File fortnightly = new File(dir, "reports/Fortnightly_9306_20250201.xlsx");
		assertEquals(Arrays.asList("9305 Jo Chemist Sleep 9306 10/01/25 70 P 9305 Store 9305 NSW"), rows(fortnightly, "Training - Cumulative"));
		// The fortnightly pass shows in the cumulative sheet but not in the periodic one.
		assertEquals(Arrays.asList(), rows(fortnightly, "Training - Periodic"));
	}

	/** Runs Reporting2 on the shipped reporting.properties for the one company given, in a folder of its own. */
	File reporting2(String company) throws Exception {
		File dir = tmp.newFolder();
		Properties props = new Properties();
		// Starts from the shipped file so every other setting stays as shipped; only four keys are
		// overridden below.
		try (FileInputStream in = new FileInputStream(SITE + "config/properties/reporting.properties")) {
			props.load(in);
		}
		// The same id for start and end limits the run to the one seeded company, so the reports
		// folder holds only its files.
		props.setProperty("company-id-start", company);
		props.setProperty("company-id-end", company);
		// Both paths point inside this test's folder, which is where the assertions then look for
		// reports.
		props.setProperty("files-dir", dir + "/reports/");
		props.setProperty("log-file", dir + "/reporting.log");
		// The edited copy is passed by the bare name reporting.properties, which resolves only if
		// the program runs with dir as its working directory.
		try (FileOutputStream out = new FileOutputStream(new File(dir, "reporting.properties"))) {
			props.store(out, null);
		}
		PageGrabbersIT.run(dir, "com.galvovio.itherapeutics.system.reports.Reporting2", "reporting.properties");
		return dir;
	}

	/**
	 * Company 9307's profile reports by territory: its two modules, both passed in January by member 9307 of store 9307
	 * in territory 9307.
	 */
	@Test
	public void reporting2TerritorySheet() throws Exception {
		// Report 9307 has bTerritoryReporting 1. Store 9307 belongs to territory 9307 through
		// tblterritorystoressupplier, whose vStoreIMS matches the store's vCodeIMS.
		Http.sql("DELETE FROM tblcompanies WHERE iID=9307", "DELETE FROM tblreportsupplier WHERE iCompanyID=9307",
				"DELETE FROM tblcourses WHERE iCourseID IN (9307, 9308)", "DELETE FROM tblstores WHERE iID=9307",
				"DELETE FROM tblaccount WHERE iID=9307 OR iBreezeUserID=9307", "DELETE FROM tblterritoriessupplier WHERE iID=9307",
				"DELETE FROM tblterritorystoressupplier WHERE iTerritoryID=9307", "DELETE FROM tblreportimport_training WHERE principal_id=9307",
				"INSERT INTO tblcompanies (iID, vName, bActive) VALUES (9307, 'Supplier 9307', 1)",
				"INSERT INTO tblreportsupplier (iID, iCompanyID, vName, vSort, vFreq, bTerritoryReporting, bActive) VALUES"
						+ " (9307, 9307, 'Territory 9307', 'Date', 'M', 1, 1)",
				"INSERT INTO tblcourses (iCourseID, vDesc, iCompanyID, iReportID) VALUES (9307, 'Cough 9307', 9307, 9307), (9308, 'Sleep 9308', 9307, 9307)",
				"INSERT INTO tblstores (iID, vLocName, vLocRegion, vCodeIMS) VALUES (9307, 'Store 9307', 'NSW', 'IMS9307')",
				"INSERT INTO tblaccount (iID, iBreezeUserID, bReport, iStoreID, vFirstName, vLastName) VALUES (9307, 9307, 1, 9307, 'Kim', 'Chemist')",
				"INSERT INTO tblterritoriessupplier (iID, vTerritoryName, iCompanyID, vAccountType, vRep) VALUES (9307, 'North 9307', 9307, 'supplier', 'Rita')",
				"INSERT INTO tblterritorystoressupplier (iTerritoryID, iCompanyID, iStoreID, vAccountType, vStoreIMS, vTerritoryName) VALUES"
						+ " (9307, 9307, 9307, 'supplier', 'IMS9307', 'North 9307')",
				"INSERT INTO tblreportimport_training (sco_id, principal_id, date_created, stat, score) VALUES"
						+ " (9307, 9307, '2025-01-20', 'P', 90), (9308, 9307, '2025-01-21', 'P', 80)");
		File dir = reporting2("9307");
		// one row for each territory and module
		List<String> rows = rows(new File(dir, "reports/Territory_9307_20250201.xlsx"), "Training By Territory");
		// Sorted because row order is not under test; each row is the module id and name, the
		// territory name, the rep, and a count of 1.
		rows.sort(null);
		assertEquals(Arrays.asList("9307 Cough 9307 North 9307 Rita 1", "9308 Sleep 9308 North 9307 Rita 1"), rows);
	}

	/** Without the properties file it does nothing. */
	@Test
	public void reporting2WithoutArgument() throws Exception {
		File dir = tmp.newFolder();
		// No output lines, and the folder ends up holding err.log alone, so neither a reports
		// folder nor a log file was created.
		assertEquals(Arrays.asList(), PageGrabbersIT.run(dir, "com.galvovio.itherapeutics.system.reports.Reporting2"));
		assertEquals(Arrays.asList("err.log"), Arrays.asList(dir.list()));
	}

	/** The sheet's rows under its header, the cells' texts (blank ones left out) joined by spaces. */
	static List<String> rows(File xlsx, String sheet) throws Exception {
		List<String> rows = new ArrayList<String>();
		DataFormatter format = new DataFormatter();
		try (Workbook wb = WorkbookFactory.create(xlsx)) {
			// getSheet returns null for an unknown sheet name, so a misnamed sheet fails in the
			// loop below rather than returning an empty list.
			Sheet s = wb.getSheet(sheet);
			// Iterating a Sheet visits only rows that exist; row 0, the header, is skipped.
			for (Row row : s) {
				if (row.getRowNum() > 0) {
					StringBuilder text = new StringBuilder();
					// forEach visits only cells that exist, and DataFormatter gives each one's
					// displayed text, so dates come out as the sheet formats them rather than as
					// raw numbers.
					row.forEach(cell -> text.append(" ").append(format.formatCellValue(cell)));
					// Blank cells leave runs of spaces that are collapsed here; cells A, blank, B
					// become "A B".
					rows.add(text.toString().trim().replaceAll(" +", " "));
				}
			}
		}
		return rows;
	}

	@Test
	public void testPdfStampsTexts() throws Exception {
		File pdf = new File(tmp.getRoot(), "temp.pdf");
		// Arguments are the template PDF, an image, a font file and the output path; the font is
		// read from an absolute system location, so that font must be installed.
		PageGrabbersIT.run(tmp.getRoot(), "com.galvovio.itherapeutics.certificates.TestPDF", SITE + "images/certificates/test/template.pdf",
				SITE + "images/certificates/test/accreditted.png", "/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf", pdf.getPath());
		// Only page 1 is extracted, and each expected string only has to occur somewhere in its
		// text.
		String text = PdfTextExtractor.getTextFromPage(new PdfReader(pdf.getPath()), 1);
		for (String stamped : new String[] { "Mister Number #1", "Rosehip - My Ass", "Date : 17.05.2013", "Accreditation number: G/2011095",
				"Certificate of Completion" }) {
			assertTrue(text, text.contains(stamped));
		}
	}

	/** A template that is not there: the PDF it writes is empty. */
	@Test
	public void testPdfWithoutTemplate() throws Exception {
		File pdf = new File(tmp.getRoot(), "temp.pdf");
		PageGrabbersIT.run(tmp.getRoot(), "com.galvovio.itherapeutics.certificates.TestPDF", SITE + "images/certificates/test/none.pdf",
				SITE + "images/certificates/test/accreditted.png", "/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf", pdf.getPath());
		assertEquals(0, pdf.length());
	}
}
