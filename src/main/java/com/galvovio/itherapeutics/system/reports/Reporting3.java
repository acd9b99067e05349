/*
 * Builds Excel report sheets from a relational database in one batch run, configured by a
 * properties file whose path is the first command-line argument. main loads the properties, opens
 * an append-mode log, reads the reporting date strings and an optional company ID range, connects
 * over JDBC, parses the dates, and then loads the active report profiles inside that range. Each
 * gen method builds one SQL string from the shared static dates and labels plus a ReportProfile's
 * course-ID list and company ID, then writes one sheet row per result row starting at row 1, which
 * leaves row 0 for createHeader. State lives in static fields, so the order in main matters:
 * props, the date strings and fields, dateFormat and dbConn must all be set before a query or
 * file-name step reads them.
 */
package com.galvovio.itherapeutics.system.reports;

import com.galvovio.util.StopWatch;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Properties;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Picture;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.util.IOUtils;

/**
 * Every member is static, so one process runs one report batch and shares configuration, dates and
 * the connection through these fields.
 */
public class Reporting3 {

	/**
	 * Written to the log at the start of each run so that log entries can be matched to the code
	 * that produced them.
	 */
	private static String version = "3.0.0";

	// External Configuration
	private static Connection dbConn = null;
	/**
	 * Path taken from the "log-file" property; main opens it in append mode, so successive runs
	 * add to the same file.
	 */
	private static String logFile = "";
	/**
	 * Set from args[0] and read once by main to load props.
	 */
	private static String propertiesFile = "";
	/**
	 * Loaded once in main; setReportingDates, setReportingCompanies, dbConnect and genTitle read
	 * it later, so they must run after the load.
	 */
	private static Properties props = null;
	/**
	 * Buffered writer behind log(); entries reach the file only when it flushes or when main
	 * closes it at the end of the run.
	 */
	private static BufferedWriter log = null;

	/**
	 * Replaced by the list that loadReportProfiles returns inside run.
	 */
	private static ArrayList<ReportProfile> reports = null;

	/**
	 * Pattern comes from the "date-format" property; loadReportProfiles uses it to stamp dateEnd
	 * into each report file name.
	 */
	private static SimpleDateFormat dateFormat = null;
	/**
	 * Fixed "dd MMM yyyy" pattern that genTitle uses for the human-readable report date.
	 */
	private static SimpleDateFormat commonDateFormat = null;
	/**
	 * Timestamp pattern for the run-start line in the log; it is independent of the configurable
	 * formats.
	 */
	private static final SimpleDateFormat logDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

	/**
	 * Start of the monthly window as text; it is spliced into SQL as a quoted literal and also
	 * parsed by java.sql.Date.valueOf, so it must use the yyyy-mm-dd form.
	 */
	private static String sDateStartMonth = "";
	/**
	 * Start of the fortnightly window, in the same yyyy-mm-dd text form; genFeedback and genCTA
	 * use it when a report's frequency is "F".
	 */
	private static String sDateStartFort = "";
	/**
	 * Exclusive upper bound used by every gen method's date filter ("date < sDateEnd"), so rows
	 * dated on the end date itself are left out.
	 */
	private static String sDateEnd = "";

	/**
	 * Parsed form of sDateStartMonth; training rows dated on or after it also go to the period
	 * sheet for "M" reports.
	 */
	private static Date dateStartMonth = null;
	/**
	 * Parsed form of sDateStartFort, used in the same way for "F" reports.
	 */
	private static Date dateStartFort = null;
	/**
	 * Parsed form of sDateEnd; it is used in file names and in the title sheet's report date.
	 */
	private static Date dateEnd = null;

	/**
	 * Output directory from "files-dir"; saveFile joins it directly to the file name, so the value
	 * needs a trailing path separator.
	 */
	private static String fileLoc = "";

	/**
	 * Read from the "country" property; it is kept here for the run's configuration.
	 */
	private static String country = "";
	/**
	 * Read from the "website" property.
	 */
	private static String website = "";
	/**
	 * Configurable region wording; besides serving as a header title it is used as an SQL column
	 * alias and as the ResultSet column label, so it must be a valid SQL identifier.
	 */
	private static String labelRegion = "";
	/**
	 * Configurable locality wording, used as a header title only; the SQL aliases that column as
	 * "Locality".
	 */
	private static String labelLocality1 = "";
	/**
	 * Second locality label read from the properties.
	 */
	private static String labelLocality2 = "";

	/**
	 * Lowest company ID to report on; 0 means no lower bound is added to the profile query.
	 */
	private static int companyIDstart = 0;
	/**
	 * Highest company ID to report on; 0 means no upper bound is added.
	 */
	private static int companyIDend = 0;

	/**
	 * Entry point: args[0] must name the properties file, and with no arguments the method does
	 * nothing at all.
	 */
	public static void main(String[] args) {
			
		// Configure paths
		if (args.length != 0) {
			// The properties path is the first argument; any further arguments are ignored.
			propertiesFile = args[0];
		
			try {
				// Start execution time measure
				StopWatch sw = new StopWatch();
				// The timer covers configuration loading, connecting and report loading, and its
				// result is logged just before the log is closed.
				sw.start();

				props = new Properties();

				// A missing properties file raises FileNotFoundException, which the IOException
				// handler below prints to stdout before the log is open.
				props.load(new FileInputStream(propertiesFile));

				// getProperty returns null for an absent key, so each of these fields can be null
				// if the file omits it.
				logFile = props.getProperty("log-file");
				website = props.getProperty("website");
				country = props.getProperty("country");
				labelRegion = props.getProperty("loc-region");
				labelLocality1 = props.getProperty("loc-locality1");
				labelLocality2 = props.getProperty("loc-locality2");
				fileLoc = props.getProperty("files-dir");

				// The second argument true opens the log in append mode instead of truncating it.
				log = new BufferedWriter(new FileWriter(logFile, true));
				log("# --- Version : " + version);
				// Run start time, formatted with the fixed log pattern.
				log("# --- Executed : " + logDateFormat.format(Calendar.getInstance().getTime()) + " --- ");

				commonDateFormat = new SimpleDateFormat("dd MMM yyyy");
				// Builds the file-name date format from configuration; it must be set before
				// loadReportProfiles formats dateEnd.
				dateFormat = new SimpleDateFormat(props.getProperty("date-format"));

				// Date strings and the company range are read before connecting, because both run
				// and the Date parsing below depend on them.
				setReportingDates();
				setReportingCompanies();

				// When the connection fails, dbConnect has already logged the cause; report
				// loading is skipped, but the timing line is still written and the log closed.
				if (dbConnect()) {
					reports = new ArrayList<ReportProfile>();

					// Date.valueOf parses yyyy-mm-dd text into the Date objects used for the
					// period-sheet comparisons; it has to run before run(), because
					// loadReportProfiles formats dateEnd.
					dateStartMonth = java.sql.Date.valueOf(sDateStartMonth);
					dateStartFort = java.sql.Date.valueOf(sDateStartFort);
					dateEnd = java.sql.Date.valueOf(sDateEnd);

					// Passes the configured range to run; 0 values mean that side of the range is
					// open.
					run(companyIDstart, companyIDend);
				}

				// Calculate execution time
				sw.stop();
				// The log labels the stopwatch value divided by 1000 as seconds.
				log("# --- Execution Time : " + sw.getElapsedTime()/1000 + " seconds ");
				// Closing flushes the buffered writer; log lines written during the run reach the
				// file here.
				log.close();
			} catch (IOException e) {
				// I/O failures (properties, log file, logging) end up here and go to stdout only.
				System.out.println(e);				
			}

		}
	}

	/**
	 * Copies the three window date strings from props; main later parses each with
	 * java.sql.Date.valueOf, so all three keys must be present in yyyy-mm-dd form.
	 */
	private static void setReportingDates(){
		if(props.getProperty("date-start-month") != null) {
			sDateStartMonth = props.getProperty("date-start-month");
			sDateStartFort = props.getProperty("date-start-fortnight");
			sDateEnd = props.getProperty("date-end");
		} else {
			sDateStartMonth = props.getProperty("date-start-month");
			sDateStartFort = props.getProperty("date-start-fortnight");
			sDateEnd = props.getProperty("date-end");
		}
	}

	/**
	 * Reads the optional company ID range; an absent key leaves the field at 0, which
	 * loadReportProfiles treats as an open bound, and a non-numeric value throws
	 * NumberFormatException from parseInt.
	 */
	private static void setReportingCompanies(){
		// With "company-id-start" set to 5, for example, companyIDstart becomes 5 and the profile
		// query gains "AND c.iID >= 5".
		if(props.getProperty("company-id-start") != null) companyIDstart = Integer.parseInt(props.getProperty("company-id-start"));
		// Sets the upper bound in the same way, which gives "AND c.iID <= n" in the profile query.
		if(props.getProperty("company-id-end") != null) companyIDend = Integer.parseInt(props.getProperty("company-id-end"));
	}

	/**
	 * Loads the report profiles for the company range and logs how many were found; database and
	 * I/O errors are printed and logged here rather than passed to main.
	 */
	private static void run(int companyStart, int companyEnd) {
			String sheetName = "";
			
			// Each header array lists column titles in the same order as the cells a matching gen
			// method writes; hSummary's eight titles, for example, line up with
			// genTrainingSummary's columns 0 to 7.
			String[] hSummary = {"Module_Code", "Module", "Opened", "Closed", "Passed", "Failed", "Reviewed", "Incomplete"};
			String[] hSummaryStores = {"Module_Code", "Module", "Passed", "Stores"};
			// Titles built from labelLocality1 and labelRegion follow the configured wording;
			// those fields were set in main before run is called.
			String[] hTerritoryStores = {"Territory", "Territory_Rep", "IMS_Code", "Store", labelLocality1, labelRegion, "Postcode"};
			String[] hTraining = {"User_ID","Title","First_Name","Last_Name","Module","Profession","Rewards","Date","Score","Status","Store_ID", "Store","Address_Line_1", "Address_Line_2",labelLocality1,labelRegion,"Postcode"};
			// Store_ID is placed second and Country last to match genTrainingStoreCodes, which
			// writes the store code at column 1 and the country at column 17.
			String[] hTraining_w_storeCodes = {"User_ID","Store_ID","Title","First_Name","Last_Name","Module","Profession","Rewards","Date","Score","Status","Store","Address_Line_1", "Address_Line_2",labelLocality1,labelRegion,"Postcode", "Country"};
			String[] hTrainingTerritory = {"User_ID","Module","Title","First_Name","Last_Name","Profession","Rewards","Date","Score","Status", "IMS_Code", "Territory", "Territory_Rep", "Store", "Address_Line_1", "Address_Line_2", labelLocality1, labelRegion, "Postcode"};
			String[] hResponses = {"User_ID","Title","First_Name","Last_Name","Module","Profession","Rewards","Date","Score","Status", "Store", "Address_Line_1", "Address_Line_2", labelLocality1, labelRegion, "Postcode","Question","Response"};
			String[] hFeedback = {"Module","Date","Comments","FirstName","LastName", "Profession", "Store","Address_Line_1", "Address_Line_2",labelLocality1,labelRegion,"Postcode"};
			// Phone sits before Question and Response, matching the layout genTrainingResponses
			// uses when isPhoneNumbers is true; hResponses has the layout without a phone column.
			String[] hResponses2 = {"User_ID","Title","First_Name","Last_Name","Module","Profession","Rewards","Date","Score","Status", "Store", "Address_Line_1", "Address_Line_2", labelLocality1, labelRegion,"Postcode","Phone","Question","Response"};
			// Adds Phone as column 12, matching genFeedback when isPhoneNumbers is true.
			String[] hFeedback2 = {"Module","Date","Comments","FirstName","LastName", "Profession", "Store","Address_Line_1", "Address_Line_2",labelLocality1,labelRegion,"Postcode", "Phone"};
			
			String[] hRegionProf = {"Module_Code","Module_Name", labelRegion,"Profession","Completed"};
			String[] hSumRegion = {"Module_Code","Module_Name", labelRegion,"Completed"};

			// Region is read from the fixed "Region" alias in genCompanyStaffTraining, while the
			// header shows the configured labelRegion.
			String[] hStaffTraining = {"First_Name","Last_Name","Email","Country",labelRegion,"Position","Module_Code","Module","Date","Score","Status"};	
			
			String[] hSumRefs = {"Module_Code","Module", "Referral_Type","Number_Referrals"};
			
			String[] hSumTerritory = {"Module_Code", "Module_Name", "Territory", "Territory_Rep", "Completed"};

			// Thirteen titles, one for each cell genCTA writes with its incrementing index.
			String[] hCTAs = {"CTA_ID", "UserID","First_Name","Last_Name","Store", labelRegion, "Module_ID", "Module","Request_Code", "Request_Desc", "Request_Date", "Processed_Date", "Recipients"};

			try {
				// Needs dbConn and dateEnd to be set; main ensures both before calling run.
				reports = loadReportProfiles(companyStart, companyEnd);
				
				// Records the profile count so an empty range or inactive setup shows in the log.
				log("Reports : " + reports.size());

				for (ReportProfile report : reports) {
				}

			} catch (IOException e) {
				// I/O errors are printed and then logged; the nested try discards a logging
				// failure so run still returns normally.
				System.out.println(e);
				try {
					log(" ERROR : " + e.toString());
				} catch (Exception e2) {
				}
			} catch (SQLException se) {
				// SQL errors get a "DB ERROR" prefix on stdout and are also written to the log.
				System.out.println("--- DB ERROR : " + se.toString());
				System.out.println(se);
				try {
					log(" ERROR : " + se.toString());
				} catch (Exception e2) {				
				}
			}
	}

	/**
	 * Writes, per course in the report, the number of passes by reporting accounts and the number
	 * of distinct stores with at least one pass, counting records created before sDateEnd.
	 */
	private static void genTrainingSummaryStores(Sheet sheet, ReportProfile report) throws SQLException {
		String sql = "";
		// Subquery p counts 'P' rows per course for bReport=1 accounts; subquery s first groups
		// passes by course and store and then counts those groups, so a store with three passing
		// staff adds 1 to Stores. A course appears only if both p and s have a row for it.
		sql = new StringBuilder(" SELECT m.iCourseID, m.vDesc, p.num AS Passed, s.num AS Stores ")
				.append(" FROM (  ")
				.append("     SELECT sco_id, num FROM (  ")
				.append("         SELECT d.sco_id, COUNT(*) AS num FROM tblreportimport_training d, tblaccount a  ")
				.append("         WHERE a.bReport=1 AND d.principal_id=a.iBreezeUserID AND d.date_created < '").append(sDateEnd).append("' ")
				.append("         AND d.stat='P' AND d.sco_id IN (").append(report.getScos()).append(") ")
				.append("         GROUP BY sco_id, stat ")
				.append("     ) AS a ")
				.append(" ) p, tblcourses m ")
				.append(" JOIN ( ")
				.append("     SELECT sco_id, COUNT(*) AS num FROM ( ")
				.append("         SELECT d.sco_id, a.iStoreID, COUNT(*) AS staffMods FROM tblreportimport_training d, tblaccount a  ")
				.append("         WHERE d.principal_id=a.iBreezeUserID AND d.stat='P' AND a.iStoreID IS NOT NULL AND d.date_created < '").append(sDateEnd).append("' AND d.sco_id IN (")
				.append(report.getScos()).append(") ")
				.append("         GROUP BY d.sco_id, a.iStoreID  ")
				.append("     ) AS a GROUP BY sco_id  ")
				.append(" ) s ON m.iCourseID=s.sco_id WHERE m.iCourseID=p.sco_id ").toString();
		
		// Each gen method opens its own Statement on the shared connection and closes it after
		// reading.
		Statement st = dbConn.createStatement();
		ResultSet rs = st.executeQuery(sql);
	
		// Data starts at row 1 because createHeader writes its titles into row 0.
		int rowNum = 1;
		Row row = null;
		Cell cell = null;
		
		while( rs.next() ) {
			row = sheet.createRow(rowNum);
			
			cell = row.createCell(0);
			// Course ID goes in as a number; column 1 holds the course description text.
			cell.setCellValue(rs.getInt(1));

			cell = row.createCell(1);
			cell.setCellValue(rs.getString(2));
			
			cell = row.createCell(2);
			// Passed count, then the distinct-store count in column 3.
			cell.setCellValue(rs.getInt(3));
			
			cell = row.createCell(3);
			cell.setCellValue(rs.getInt(4));
			
			rowNum++;
		}
		
		rs.close();
		st.close();
	}

	/**
	 * Writes one row per course in the report with its publish and close dates and its counts of
	 * passed, failed, reviewed and incomplete attempts inside the date window; date1 may be null
	 * for no lower bound, and date2 is the exclusive upper bound.
	 */
	private static void genTrainingSummary(Sheet sheet, ReportProfile report, String date1, String date2) throws SQLException {
		
		String dateFilter = "";
		
		// With date1 null the filter has no lower bound and the counts are cumulative up to date2.
		if (date1 != null) {
			dateFilter = new StringBuilder(" AND d.date_created >= '").append(date1).append("'").toString();
		}
		
		// The upper bound is added in every case, so a call with date1 null gives just " AND
		// d.date_created < 'date2'".
		dateFilter = new StringBuilder(dateFilter).append(" AND d.date_created < '").append(date2).append("'").toString();
		
		String sql = "";
	
		// Each status has its own LEFT JOIN subquery, so a course with no rows of one status still
		// appears, with SQL NULL in that column; getInt turns NULL into 0, so a course with 5
		// passes and no fails shows Passed 5 and Failed 0.
		sql = new StringBuilder(" SELECT m.iCourseID, m.vDesc, m.dtDatePublished, m.dtClosed, P.num AS Passed, F.num AS Failed, R.num AS Reviewed, I.num AS Incomplete ")
				  .append(" FROM tblcourses m ")
				  .append(" LEFT JOIN (SELECT d.sco_id, COUNT(*) AS num FROM tblreportimport_training d, tblaccount a WHERE a.bReport=1 AND d.principal_id=a.iBreezeUserID ").append(dateFilter)
			 	  .append(" AND d.stat='P' AND d.sco_id IN (").append(report.getScos()).append(") GROUP BY sco_id, stat ")
				  .append(" ) AS P ON m.iCourseID=P.sco_id ")
				  .append(" LEFT JOIN (SELECT d.sco_id, COUNT(*) AS num FROM tblreportimport_training d, tblaccount a WHERE a.bReport=1 AND d.principal_id=a.iBreezeUserID ").append(dateFilter)
			 	  .append(" AND d.stat='F' AND d.sco_id IN (").append(report.getScos()).append(") GROUP BY sco_id, stat ")
			 		 .append(" ) AS F ON m.iCourseID=F.sco_id ")
			 	  .append(" LEFT JOIN (SELECT d.sco_id, COUNT(*) AS num FROM tblreportimport_training d, tblaccount a WHERE a.bReport=1 AND d.principal_id=a.iBreezeUserID ").append(dateFilter)
			 	  .append(" AND d.stat='R' AND d.sco_id IN (").append(report.getScos()).append(") GROUP BY sco_id, stat ")
			 		 .append(" ) AS R ON m.iCourseID=R.sco_id ")
			 	  .append(" LEFT JOIN (SELECT d.sco_id, COUNT(*) AS num FROM tblreportimport_training d, tblaccount a WHERE a.bReport=1 AND d.principal_id=a.iBreezeUserID ").append(dateFilter)
			 	  .append(" AND d.stat='I' AND d.sco_id IN (").append(report.getScos()).append(") GROUP BY sco_id, stat ")
			 		 .append(" ) AS I ON m.iCourseID=I.sco_id ")
				  .append(" WHERE m.iCourseID IN (").append(report.getScos()).append(") ")
				  .append(" ORDER BY vDesc ").toString();
	
		Statement st = dbConn.createStatement();
		ResultSet rs = st.executeQuery(sql);
	
		int rowNum = 1;
		Row row = null;
		Cell cell = null;
		
		while( rs.next() ) {
			row = sheet.createRow(rowNum);
			
			cell = row.createCell(0);
			cell.setCellValue(rs.getInt(1));

			cell = row.createCell(1);
			cell.setCellValue(rs.getString(2));
			
			cell = row.createCell(2);
			// Publish and close dates are read with getString and stored as text, so the date cell
			// style is not applied to them.
			cell.setCellValue(rs.getString(3));
			
			cell = row.createCell(3);
			cell.setCellValue(rs.getString(4));
			
			cell = row.createCell(4);
			cell.setCellValue(rs.getInt(5));
			
			cell = row.createCell(5);
			cell.setCellValue(rs.getInt(6));
			
			cell = row.createCell(6);
			cell.setCellValue(rs.getInt(7));
			
			cell = row.createCell(7);
			cell.setCellValue(rs.getInt(8));
			
			rowNum++;
		}
		
		rs.close();
		st.close();
	}

	/**
	 * Lists every store linked to a supplier territory for the report's company, sorted by
	 * territory name and then store name, with no date or course filter.
	 */
	private static void genTerritoryStoresList(Sheet sheet, ReportProfile report) throws SQLException {
		// The region column is aliased with labelRegion, and the same label is used at column 5 to
		// read it back.
		String sql = new StringBuilder(" SELECT t.vTerritoryName AS Territory, t.vRep AS Territory_Rep, s.vCodeIMS AS IMS_Code,  ")
				.append(" s.vLocName AS Store, s.vLocLocality1 AS Locality, s.vLocRegion AS ").append(labelRegion)
				.append(", s.vLocPostCode AS Postcode ").append(" FROM tblterritorystoressupplier ts, tblterritoriessupplier t, tblstores s ")
				.append(" WHERE ts.vAccountType='supplier' AND ts.iStoreID=s.iID AND ts.iTerritoryID=t.iID ")
				.append(" AND ts.iCompanyID=").append(report.getCompanyID())
				.append(" ORDER BY t.vTerritoryName, s.vLocName ").toString();
	
		Statement st = dbConn.createStatement();
		ResultSet rs = st.executeQuery(sql);
	
		int rowNum = 1;
		Row row = null;
		Cell cell = null;
		
		while( rs.next() ) {
			row = sheet.createRow(rowNum);
			
			cell = row.createCell(0);
			cell.setCellValue(rs.getString("Territory"));
			
			cell = row.createCell(1);
			cell.setCellValue(rs.getString("Territory_Rep"));
			
			cell = row.createCell(2);
			cell.setCellValue(rs.getString("IMS_Code"));
			
			cell = row.createCell(3);
			cell.setCellValue(rs.getString("Store"));
			
			cell = row.createCell(4);
			cell.setCellValue(rs.getString("Locality"));
			
			cell = row.createCell(5);
			// Reads by the configured label because the SQL alias was built from it.
			cell.setCellValue(rs.getString(labelRegion));
			
			cell = row.createCell(6);
			cell.setCellValue(rs.getString("Postcode"));
			
			rowNum++;
		}
		
		rs.close();
		st.close();
	}	

	/**
	 * Writes passed completions per territory and course, including territories with no
	 * completions, which appear with 0.
	 */
	private static void genTrainingByTerritory(Sheet sheet, ReportProfile report) throws SQLException {
		// The first UNION branch gives every supplier territory of the company a '0' row for each
		// report course, and the second gives actual pass counts; the outer GROUP BY sums them, so
		// a territory with 4 passes gets 0 + 4 = 4 and one without passes gets 0.
		String sql = new StringBuilder(" SELECT TerritoryID, Module_Code, Module, Territory, Territory_Rep, SUM(Completed) AS Completed FROM ( ")
				.append("   SELECT ts.iID AS TerritoryID, m.iCourseID AS Module_Code, m.vDesc AS Module,  ")
				.append("   ts.vTerritoryName AS Territory, ts.vRep AS Territory_Rep, '0' AS Completed ")
				.append("   FROM tblterritoriessupplier ts, tblcourses m ").append("   WHERE ts.vAccountType='supplier' AND ts.iCompanyID=").append(report.getCompanyID())
				.append(" AND ts.iCompanyID=m.iCompanyID ")
				.append(" AND m.iCourseID IN (").append(report.getScos()).append(") ")
				.append("   UNION ").append("   SELECT TerritoryID, sco_id AS Module_Code, m.vDesc AS Module, vTerritoryName AS Territory, vRep AS Territory_Rep, Num AS Completed FROM ( ")
				.append("     SELECT ts.iID AS TerritoryID, i.sco_id, t.vTerritoryName, ts.vRep, COUNT(*) AS Num ")
				.append("   FROM tblreportimport_training i, tblaccount a, tblstores s, tblterritorystoressupplier t, tblterritoriessupplier ts ")
				.append("   WHERE ts.vAccountType='supplier' AND a.bReport=1 AND a.iStoreID=s.iID AND a.iStoreID IS NOT NULL AND i.principal_id=a.iBreezeUserID  ")
				.append("AND s.iID=t.iStoreID AND ")
				.append("     t.iTerritoryID=ts.iID  ")
				.append("AND i.stat='P' AND i.sco_id IN (").append(report.getScos()).append(") ")
				.append("AND i.date_created < '").append(sDateEnd).append("' ")
				.append("     AND t.iCompanyID=").append(report.getCompanyID())
				.append(" AND s.vCodeIMS=t.vStoreIMS ").append("   GROUP BY i.sco_id, t.vTerritoryName, ts.vRep ")
				.append(" ) a, tblcourses m ").append("   WHERE a.sco_id=m.iCourseID ORDER BY Module, Territory) d ")
				.append("   GROUP BY TerritoryID, Module_Code ").toString();
		
		Statement st = dbConn.createStatement();
		ResultSet rs = st.executeQuery(sql);
	
		int rowNum = 1;
		Row row = null;
		Cell cell = null;
		
		while( rs.next() ) {
			row = sheet.createRow(rowNum);
			
			cell = row.createCell(0);
			// Column order is course code, course name, territory, rep, count; TerritoryID is
			// selected only for grouping and is not written.
			cell.setCellValue(rs.getInt("Module_Code"));
			
			cell = row.createCell(1);
			cell.setCellValue(rs.getString("Module"));

			cell = row.createCell(2);
			cell.setCellValue(rs.getString("Territory"));
			
			cell = row.createCell(3);
			cell.setCellValue(rs.getString("Territory_Rep"));
			
			cell = row.createCell(4);
			cell.setCellValue(rs.getInt("Completed"));
			
			rowNum++;
		}
		
		rs.close();
	}

	/**
	 * Counts referrals per course and referral type for types whose page is 'enrol', dated before
	 * sDateEnd.
	 */
	private static void genReferralSummary(Sheet sheet, ReportProfile report) throws SQLException {
		// The grouping is by referral type ID, so two types that share a display name stay as
		// separate rows.
		String sql = new StringBuilder(" SELECT r.iModuleID, m.vDesc, rt.vName, COUNT(*) AS Num  ")
				.append(" FROM tblcoursereferrals r, tblcourses m, tblrefertype rt  ")
				.append(" WHERE r.vReferType=rt.iID AND r.iModuleID=m.iCourseID AND rt.vPage='enrol' ")
				.append(" AND r.dtDate < '").append(sDateEnd).append("' ")
				.append(" AND r.iModuleID IN (").append(report.getScos()).append(") ")
				.append(" GROUP BY r.iModuleID, m.vDesc, r.vReferType ").toString();
	
		Statement st = dbConn.createStatement();
		ResultSet rs = st.executeQuery(sql);
	
		int rowNum = 1;
		Row row = null;
		Cell cell = null;
		
		while( rs.next() ) {
			row = sheet.createRow(rowNum);
			
			cell = row.createCell(0);
			cell.setCellValue(rs.getInt(1));

			cell = row.createCell(1);
			cell.setCellValue(rs.getString(2));
			
			cell = row.createCell(2);
			cell.setCellValue(rs.getString(3));
			
			cell = row.createCell(3);
			cell.setCellValue(rs.getInt(4));
			
			rowNum++;
		}
		
		rs.close();
		st.close();
	}

	/**
	 * Writes individual training records to two sheets: every result row to cumulativeSheet, and
	 * the rows on or after the frequency's window start to periodSheet.
	 */
	private static void genTraining(Sheet cumulativeSheet, Sheet periodSheet, CellStyle dateStyle, ReportProfile report) throws SQLException {
		
		// Configure Status Filter
		String statusFilter = "";
		// isAllStat widens the filter to all four statuses; otherwise only passes ('P') are
		// included.
		if(report.isAllStat()) {
			statusFilter = new StringBuilder(statusFilter).append(" i.stat IN ('P','F','R','I') ").toString();
		} else {
			statusFilter = new StringBuilder(statusFilter).append(" i.stat='P' ").toString();
		}
		
		// The first UNION branch covers accounts linked to a store and takes the address from
		// tblstores.
		String sql = new StringBuilder(" SELECT UserID,Title,First_Name,Last_Name,m.vDesc AS Module,Profession,Rewards,Date,Score,Status, Store_ID, Store,")
				.append("Address_Line_1, Address_Line_2,Locality,")
				.append(labelRegion).append(",Postcode ")
				.append(" FROM ")
					.append("(")
						.append(" SELECT i.sco_id, a.iID AS UserID, a.vTitle AS Title,a.vFirstName AS First_Name,a.vLastName AS Last_Name, a.vProfession AS Profession, ")
						.append(" a.vOptIn AS Rewards,i.date_created AS Date, i.score AS Score, i.stat AS Status, a.iStoreID AS Store_ID, s.vLocName AS Store, s.vLocAddress1 AS Address_Line_1, ")
						.append(" s.vLocAddress2 AS Address_Line_2, s.vLocLocality1 as Locality, s.vLocRegion AS ").append(labelRegion).append(", s.vLocPostCode as Postcode")
						.append(" FROM tblreportimport_training i, tblaccount a, tblstores s  ")
						.append(" WHERE a.bReport=1 AND i.principal_id=a.iBreezeUserID AND a.iStoreID=s.iID AND a.iStoreID IS NOT NULL ")
						.append(" AND ").append(statusFilter).append(" AND i.date_created < '").append(sDateEnd).append("' AND i.sco_id IN (").append(report.getScos())
						.append(") ").toString();

		// The second branch covers accounts with no store and takes the address from the account's
		// own fields, with '' in place of a store ID.
		sql = new StringBuilder(sql).append(" UNION ")
						.append(" SELECT i.sco_id,a.iID AS UserID,a.vTitle as Title,a.vFirstName as First_Name,a.vLastName as Last_Name, a.vProfession as Profession, a.vOptIn as Rewards, i.date_created as Date, i.score as Score, i.stat AS Status, ")
						.append("'' AS Store_ID, a.vLocName AS Store, a.vLocAddress1 as Address_Line_1, a.vLocAddress2 as Address_Line_2,  a.vLocLocality1 as Locality, a.vLocRegion AS ").append(labelRegion).append(",a.vLocPostCode as Postcode ")
						.append(" FROM tblreportimport_training i, tblaccount a, tblcourses c  ")
						.append(" WHERE i.sco_id=c.iCourseID AND a.bReport=1 AND i.principal_id=a.iBreezeUserID AND a.iStoreID IS NULL ")
						.append(" AND ").append(statusFilter).append(" AND i.date_created < '").append(sDateEnd).append("' AND i.sco_id IN (").append(report.getScos())
						.append(") ").toString();

		// report.getSort() is inserted directly as the ORDER BY expression, so it must name
		// columns of the outer query such as Module or Date.
		sql = new StringBuilder(sql).append(" ) d, tblcourses m ").append(" WHERE d.sco_id=m.iCourseID ")
				.append(" ORDER BY ").append(report.getSort()).toString();
		
		Statement st = dbConn.createStatement();
		ResultSet rs = st.executeQuery(sql);
	
		// Separate counters keep each sheet's rows contiguous: a row left off the period sheet
		// does not leave a gap there.
		int rowNumCum = 1;
		int rowNumPer = 1;
		Row row = null;
		Cell cell = null;
		
		while( rs.next() ) {
			// The date is read once for the period test; the cell value itself is read again from
			// the same column.
			Date rowDate = rs.getDate("Date");

			row = cumulativeSheet.createRow(rowNumCum);
			
			cell = row.createCell(0);
			cell.setCellValue(rs.getInt("UserID"));;
			
			cell = row.createCell(1);
			cell.setCellValue(rs.getString("Title"));
			
			cell = row.createCell(2);
			cell.setCellValue(rs.getString("First_Name"));
			
			cell = row.createCell(3);
			cell.setCellValue(rs.getString("Last_Name"));

			cell = row.createCell(4);
			cell.setCellValue(rs.getString("Module"));
			
			cell = row.createCell(5);
			cell.setCellValue(rs.getString("Profession"));
			
			cell = row.createCell(6);
			cell.setCellValue(rs.getString("Rewards"));
			
			cell = row.createCell(7);
			cell.setCellValue(rs.getDate("Date"));
			// Applies the caller's date style so the numeric date shows as a date in the sheet.
			cell.setCellStyle(dateStyle);
			
			cell = row.createCell(8);
			cell.setCellValue(rs.getInt("Score"));
			
			cell = row.createCell(9);
			cell.setCellValue(rs.getString("Status"));
			
			cell = row.createCell(10);
			cell.setCellValue(rs.getInt("Store_ID"));
			
			cell = row.createCell(11);
			cell.setCellValue(rs.getString("Store"));
			
			cell = row.createCell(12);
			cell.setCellValue(rs.getString("Address_Line_1"));
			
			cell = row.createCell(13);
			cell.setCellValue(rs.getString("Address_Line_2"));
			
			cell = row.createCell(14);
			cell.setCellValue(rs.getString("Locality"));
			
			cell = row.createCell(15);
			cell.setCellValue(rs.getString(labelRegion));
			
			cell = row.createCell(16);
			cell.setCellValue(rs.getString("Postcode"));
			
			// The cumulative sheet receives the row before the period check, so it holds every
			// record up to sDateEnd.
			rowNumCum++;
			
			// An "F" report copies rows dated on or after dateStartFort, and an "M" report copies
			// rows on or after dateStartMonth; a row dated exactly on the start is included
			// because of the equals test, while a row one day earlier stays on the cumulative
			// sheet, and any other frequency value copies nothing.
			if( (report.getFreq().equals("F") && (rowDate.equals(dateStartFort) || rowDate.after(dateStartFort)))
				|| (report.getFreq().equals("M") && (rowDate.equals(dateStartMonth) || rowDate.after(dateStartMonth)))  // Monthly
				) {
				
				// The period sheet row repeats the same 17 cells as the cumulative row.
				row = periodSheet.createRow(rowNumPer);

				cell = row.createCell(0);
				cell.setCellValue(rs.getInt("UserID"));;
				
				cell = row.createCell(1);
				cell.setCellValue(rs.getString("Title"));
				
				cell = row.createCell(2);
				cell.setCellValue(rs.getString("First_Name"));
				
				cell = row.createCell(3);
				cell.setCellValue(rs.getString("Last_Name"));

				cell = row.createCell(4);
				cell.setCellValue(rs.getString("Module"));
				
				cell = row.createCell(5);
				cell.setCellValue(rs.getString("Profession"));
				
				cell = row.createCell(6);
				cell.setCellValue(rs.getString("Rewards"));
				
				cell = row.createCell(7);
				cell.setCellValue(rs.getDate("Date"));
				cell.setCellStyle(dateStyle);
				
				cell = row.createCell(8);
				cell.setCellValue(rs.getInt("Score"));
				
				cell = row.createCell(9);
				cell.setCellValue(rs.getString("Status"));
				
				cell = row.createCell(10);
				cell.setCellValue(rs.getInt("Store_ID"));
				
				cell = row.createCell(11);
				cell.setCellValue(rs.getString("Store"));
				
				cell = row.createCell(12);
				cell.setCellValue(rs.getString("Address_Line_1"));
				
				cell = row.createCell(13);
				cell.setCellValue(rs.getString("Address_Line_2"));
				
				cell = row.createCell(14);
				cell.setCellValue(rs.getString("Locality"));
				
				cell = row.createCell(15);
				cell.setCellValue(rs.getString(labelRegion));
				
				cell = row.createCell(16);
				cell.setCellValue(rs.getString("Postcode"));
				
				rowNumPer++;
			}
		}
		
		rs.close();
		st.close();
	}

	/**
	 * Writes passed training records for store-linked accounts to the cumulative and period
	 * sheets, with the company's store code in column 1 and the store country in column 17.
	 */
	private static void genTrainingStoreCodes(Sheet cumulativeSheet, Sheet periodSheet, CellStyle dateStyle, ReportProfile report) throws SQLException {
		// r.vCode is aliased as Store_ID, so the Store_ID column carries the store code from
		// tblstorecodes rather than the store's internal ID; Status is the fixed text
		// 'user-passed'.
		String sql = new StringBuilder(" SELECT r.User_ID as UserID, r.vCode as Store_ID, r.Title as Title,r.First_Name as First_Name,r.Last_Name as Last_Name,  ")
				.append("m.vDesc as Module, r.Profession as Profession, r.Rewards as Rewards, r.Date as Date, r.Score as Score, 'user-passed' as Status,  ")
				.append("r.Store as Store, r.Address_Line_1 as Address_Line_1,")
				.append("r.Address_Line_2 as Address_Line_2, r.Locality as Locality,")
				.append("r.State AS ").append(labelRegion).append(",")
				.append(" r.Postcode as Postcode, r.Country as Country ")
				.append("FROM ( ").append(" SELECT * FROM ( ")
					.append("   SELECT i.sco_id, s.iID as Store_ID, i.principal_id as User_ID, ")
					.append("a.vTitle as Title,a.vFirstName as First_Name,a.vLastName as Last_Name, ")
					.append("a.vProfession as Profession,a.vOptIn as Rewards, ")
					.append("i.date_created as Date, i.score as Score, s.vLocName as Store,  ")
					.append("s.vLocAddress1 as Address_Line_1, s.vLocAddress2 as Address_Line_2, ")
					.append("s.vLocLocality1 as Locality, s.vLocRegion as State, ")
					.append("s.vLocPostCode as Postcode, s.vLocCountry as Country ")
					.append(" 		")
					.append("   FROM tblreportimport_training i, tblaccount a, tblstores s  ")
					.append("   WHERE i.date_created < '").append(sDateEnd).append("' AND i.stat='P' AND i.principal_id=a.iBreezeUserID AND a.bReport=1 ")
					.append("AND a.iStoreID=s.iID AND a.iStoreID IS NOT NULL ")
					.append("   AND i.sco_id IN (").append(report.getScos()).append(") ")
					.append(" ) AS r ")
					.append("LEFT JOIN ( ")
					.append("SELECT iStoreID, vCode FROM tblstorecodes ")
					.append("WHERE iCompanyID=").append(report.getCompanyID()).append(") AS sc ")
					.append("ON r.Store_ID=sc.iStoreID) AS r, tblcourses m ")
					.append("WHERE r.sco_id=m.iCourseID ")
				.append(" ORDER BY ").append(report.getSort()).toString();

		// The full SQL goes to stdout so it can be run by hand when the sheet looks wrong.
		System.out.println(String.format("--- SQL [Training w Store Codes Data] : %s", sql));

		Statement st = dbConn.createStatement();
		ResultSet rs = st.executeQuery(sql);
	
		int rowNumCum = 1;
		int rowNumPer = 1;
		Row row = null;
		Cell cell = null;
		
		while( rs.next() ) {
			Date rowDate = rs.getDate("Date");

			row = cumulativeSheet.createRow(rowNumCum);
			
			cell = row.createCell(0);
			cell.setCellValue(rs.getInt("UserID"));;
			
			cell = row.createCell(1);
			// The LEFT JOIN leaves vCode NULL for stores without a code for this company, and
			// getInt turns that into 0.
			cell.setCellValue(rs.getInt("Store_ID"));
			
			cell = row.createCell(2);
			cell.setCellValue(rs.getString("Title"));
			
			cell = row.createCell(3);
			cell.setCellValue(rs.getString("First_Name"));
			
			cell = row.createCell(4);
			cell.setCellValue(rs.getString("Last_Name"));

			cell = row.createCell(5);
			cell.setCellValue(rs.getString("Module"));
			
			cell = row.createCell(6);
			cell.setCellValue(rs.getString("Profession"));
			
			cell = row.createCell(7);
			cell.setCellValue(rs.getString("Rewards"));
			
			cell = row.createCell(8);
			cell.setCellValue(rs.getDate("Date"));
			cell.setCellStyle(dateStyle);
			
			cell = row.createCell(9);
			cell.setCellValue(rs.getInt("Score"));
			
			cell = row.createCell(10);
			cell.setCellValue(rs.getString("Status"));
			
			cell = row.createCell(11);
			cell.setCellValue(rs.getString("Store"));
			
			cell = row.createCell(12);
			cell.setCellValue(rs.getString("Address_Line_1"));
			
			cell = row.createCell(13);
			cell.setCellValue(rs.getString("Address_Line_2"));
			
			cell = row.createCell(14);
			cell.setCellValue(rs.getString("Locality"));
			
			cell = row.createCell(15);
			cell.setCellValue(rs.getString(labelRegion));
			
			cell = row.createCell(16);
			cell.setCellValue(rs.getString("Postcode"));

			cell = row.createCell(17);
			cell.setCellValue(rs.getString("Country"));
			
			rowNumCum++;
			
			// Uses the same on-or-after-start rule as genTraining to decide which rows also go to
			// the period sheet.
			if( (report.getFreq().equals("F") && (rowDate.equals(dateStartFort) || rowDate.after(dateStartFort))) 
					|| (report.getFreq().equals("M") && (rowDate.equals(dateStartMonth) || rowDate.after(dateStartMonth)))  // Monthly
					) {

				row = periodSheet.createRow(rowNumPer);
				
				cell = row.createCell(0);
				cell.setCellValue(rs.getInt("UserID"));;
				
				cell = row.createCell(1);
				cell.setCellValue(rs.getInt("Store_ID"));
				
				cell = row.createCell(2);
				cell.setCellValue(rs.getString("Title"));
				
				cell = row.createCell(3);
				cell.setCellValue(rs.getString("First_Name"));
				
				cell = row.createCell(4);
				cell.setCellValue(rs.getString("Last_Name"));

				cell = row.createCell(5);
				cell.setCellValue(rs.getString("Module"));
				
				cell = row.createCell(6);
				cell.setCellValue(rs.getString("Profession"));
				
				cell = row.createCell(7);
				cell.setCellValue(rs.getString("Rewards"));
				
				cell = row.createCell(8);
				cell.setCellValue(rs.getDate("Date"));
				cell.setCellStyle(dateStyle);
				
				cell = row.createCell(9);
				cell.setCellValue(rs.getInt("Score"));
				
				cell = row.createCell(10);
				cell.setCellValue(rs.getString("Status"));
				
				cell = row.createCell(11);
				cell.setCellValue(rs.getString("Store"));
				
				cell = row.createCell(12);
				cell.setCellValue(rs.getString("Address_Line_1"));
				
				cell = row.createCell(13);
				cell.setCellValue(rs.getString("Address_Line_2"));
				
				cell = row.createCell(14);
				cell.setCellValue(rs.getString("Locality"));
				
				cell = row.createCell(15);
				cell.setCellValue(rs.getString(labelRegion));
				
				cell = row.createCell(16);
				cell.setCellValue(rs.getString("Postcode"));

				cell = row.createCell(17);
				cell.setCellValue(rs.getString("Country"));
				
				rowNumPer++;
			}
		}
		
		rs.close();
		st.close();
	}

	/**
	 * Writes training records with the store's territory, rep and IMS code where one exists;
	 * records without a matching store or territory keep their row with those fields empty.
	 */
	private static void genTrainingTerritory(Sheet cumulativeSheet, Sheet periodSheet, CellStyle dateStyle, ReportProfile report) throws SQLException {
		String statusFilter = "";
		if(report.isAllStat()) {
			// Prefixed with d. because the status column comes from the alias d in this query.
			statusFilter = new StringBuilder(statusFilter).append(" d.stat IN ('P','F','R','I') ").toString();
		} else {
			statusFilter = new StringBuilder(statusFilter).append(" d.stat='P' ").toString();
		}
		
		// The inner tr subquery selects training rows for reporting accounts in the report's
		// courses before sDateEnd, keyed by the account's store ID.
		String sql = new StringBuilder(" SELECT UserID, Module, Title, First_Name, Last_Name, Profession,  Rewards, Date, Score, Status, Territory, Territory_Rep, StoreID,IMS_Code,  Store, Address_Line_1, Address_Line_2, Locality, ")
				.append(labelRegion).append(", Postcode ").append(" FROM ( ")
				.append("   SELECT a.iStoreID AS StoreID, d.principal_id AS UserID, d.sco_id, m.vDesc AS Module, a.vTitle AS Title, a.vFirstName AS First_Name, ")
				.append("          a.vLastName AS Last_Name, a.vProfession AS Profession, a.vOptIn AS Rewards, d.date_created AS Date, d.score AS Score, d.stat AS Status ")
				.append("   FROM tblreportimport_training d, tblcourses m, tblaccount a ")
				.append("   WHERE d.sco_id=m.iCourseID AND a.bReport=1 AND d.principal_id=a.iBreezeUserID ")
				.append("     AND ").append(statusFilter).append(" AND d.sco_id IN (").append(report.getScos()).append(") ")
				.append("     AND d.date_created < '").append(sDateEnd).append("' ").toString();
		
		// tr is LEFT JOINed to all stores, and each store is LEFT JOINed to its supplier-territory
		// link for the company through USING (StoreID); a store linked to two territories for the
		// company gives two output rows for each of its training records.
		sql = new StringBuilder(sql).append("  ORDER BY d.date_created  ) tr  LEFT JOIN (  SELECT StoreID, IMS_Code, Territory, Territory_Rep, Store, Address_Line_1, Address_Line_2, Locality, ")
				.append(labelRegion).append(", Postcode ").append("   FROM ( ")
				.append("     SELECT s.iID AS StoreID, s.vLocName AS Store, s.vLocAddress1 As Address_Line_1, s.vLocAddress2 As Address_Line_2, s.vLocLocality1 AS Locality, ")
				.append("     s.vLocRegion AS ").append(labelRegion).append(", s.vLocPostCode AS Postcode ")
				.append("     FROM tblstores s").append("   ) stores ").append("   LEFT JOIN ( ")
				.append("     SELECT tss.iStoreID AS StoreID, s.vCodeIMS AS IMS_Code, ts.vTerritoryName AS Territory, ts.vRep AS Territory_Rep ")
				.append("     FROM tblterritorystoressupplier as tss, tblterritoriessupplier as ts, tblstores s ")
				.append("     WHERE ts.vAccountType='supplier' AND tss.iCompanyID=").append(report.getCompanyID()).append(" AND ts.iCompanyID=").append(report.getCompanyID())
				.append(" AND tss.iTerritoryID=ts.iID AND tss.iStoreID=s.iID ")
				.append("   ) ter_stores USING (StoreID)").append(" ) ter USING (StoreID)").toString();

		Statement st = dbConn.createStatement();
		ResultSet rs = st.executeQuery(sql);
	
		int rowNumCum = 1;
		int rowNumPer = 1;
		Row row = null;
		Cell cell = null;
		
		while( rs.next() ) {
			Date rowDate = rs.getDate("Date");

			row = cumulativeSheet.createRow(rowNumCum);
			
			cell = row.createCell(0);
			cell.setCellValue(rs.getInt("UserID"));;
			
			cell = row.createCell(1);
			cell.setCellValue(rs.getString("Module"));
			
			cell = row.createCell(2);
			cell.setCellValue(rs.getString("Title"));
			
			cell = row.createCell(3);
			cell.setCellValue(rs.getString("First_Name"));
			
			cell = row.createCell(4);
			cell.setCellValue(rs.getString("Last_Name"));

			cell = row.createCell(5);
			cell.setCellValue(rs.getString("Profession"));
			
			cell = row.createCell(6);
			cell.setCellValue(rs.getString("Rewards"));
			
			cell = row.createCell(7);
			cell.setCellValue(rs.getDate("Date"));
			cell.setCellStyle(dateStyle);
			
			cell = row.createCell(8);
			cell.setCellValue(rs.getInt("Score"));
			
			cell = row.createCell(9);
			cell.setCellValue(rs.getString("Status"));
			
			cell = row.createCell(10);
			// IMS_Code comes from the territory side of the join, so it is empty for stores not
			// assigned to a supplier territory of this company.
			cell.setCellValue(rs.getString("IMS_Code"));
			
			cell = row.createCell(11);
			cell.setCellValue(rs.getString("Territory"));
			
			cell = row.createCell(12);
			cell.setCellValue(rs.getString("Territory_Rep"));
			
			cell = row.createCell(13);
			cell.setCellValue(rs.getString("Store"));
			
			cell = row.createCell(14);
			cell.setCellValue(rs.getString("Address_Line_1"));
			
			cell = row.createCell(15);
			cell.setCellValue(rs.getString("Address_Line_2"));
			
			cell = row.createCell(16);
			cell.setCellValue(rs.getString("Locality"));
			
			cell = row.createCell(17);
			cell.setCellValue(rs.getString(labelRegion));
			
			cell = row.createCell(18);
			cell.setCellValue(rs.getString("Postcode"));
			
			rowNumCum++;
			
				// Period-sheet selection uses the same on-or-after-start comparison as the other
				// training methods.
				if( (report.getFreq().equals("F") && (rowDate.equals(dateStartFort) || rowDate.after(dateStartFort))) 
						|| (report.getFreq().equals("M") && (rowDate.equals(dateStartMonth) || rowDate.after(dateStartMonth)))  // Monthly
						) {

					row = periodSheet.createRow(rowNumPer);

					cell = row.createCell(0);
					cell.setCellValue(rs.getInt("UserID"));;
					
					cell = row.createCell(1);
					cell.setCellValue(rs.getString("Module"));
					
					cell = row.createCell(2);
					cell.setCellValue(rs.getString("Title"));
					
					cell = row.createCell(3);
					cell.setCellValue(rs.getString("First_Name"));
					
					cell = row.createCell(4);
					cell.setCellValue(rs.getString("Last_Name"));

					cell = row.createCell(5);
					cell.setCellValue(rs.getString("Profession"));
					
					cell = row.createCell(6);
					cell.setCellValue(rs.getString("Rewards"));
					
					cell = row.createCell(7);
					cell.setCellValue(rs.getDate("Date"));
					cell.setCellStyle(dateStyle);
					
					cell = row.createCell(8);
					cell.setCellValue(rs.getInt("Score"));
					
					cell = row.createCell(9);
					cell.setCellValue(rs.getString("Status"));
					
					cell = row.createCell(10);
					cell.setCellValue(rs.getString("IMS_Code"));
					
					cell = row.createCell(11);
					cell.setCellValue(rs.getString("Territory"));
					
					cell = row.createCell(12);
					cell.setCellValue(rs.getString("Territory_Rep"));
					
					cell = row.createCell(13);
					cell.setCellValue(rs.getString("Store"));
					
					cell = row.createCell(14);
					cell.setCellValue(rs.getString("Address_Line_1"));
					
					cell = row.createCell(15);
					cell.setCellValue(rs.getString("Address_Line_2"));
					
					cell = row.createCell(16);
					cell.setCellValue(rs.getString("Locality"));
					
					cell = row.createCell(17);
					cell.setCellValue(rs.getString(labelRegion));
					
					cell = row.createCell(18);
					cell.setCellValue(rs.getString("Postcode"));

					rowNumPer++;
				}

		}
		
		rs.close();
		st.close();
	}

	/**
	 * Writes feedback comments in the report window for the report's courses, from both
	 * store-linked accounts and accounts without a store.
	 */
	private static void genFeedback(Sheet sheet, CellStyle dateStyle, ReportProfile report) throws SQLException {
		// The first UNION branch takes store name, address and phone from tblstores for accounts
		// with a store.
		String sql = new StringBuilder(" SELECT m.vDesc AS Module,Date,Comments,First_Name,Last_Name,Profession,Store,Address_Line_1,Address_Line_2, Locality, ")
				.append(labelRegion).append(",Postcode, Phone FROM ( ")
				.append("SELECT f.sco_id AS sco, f.date_created AS Date, f.response AS Comments, ")
				.append("a.vFirstName AS First_Name,a.vLastName AS Last_Name, a.vProfession as Profession, ")
				.append("s.vLocName AS Store, s.vLocAddress1 AS Address_Line_1, ")
				.append("s.vLocAddress2 AS Address_Line_2, s.vLocLocality1 AS Locality, s.vLocRegion AS ").append(labelRegion).append(",")
				.append("s.vLocPostCode AS Postcode, s.vPhoneNumber AS Phone ")
				.append(" FROM tblreportimport_feedback f, tblaccount a, tblstores s ")
				.append(" WHERE a.bReport=1 AND a.iStoreID IS NOT NULL AND f.principal_id=a.iBreezeUserID AND a.iStoreID=s.iID ").toString();

		// An "F" report starts the window at the fortnight start and an "M" report at the month
		// start; with any other frequency there is no lower bound.
		if(report.getFreq().equals("F")) 
			sql = new StringBuilder(sql).append("AND f.date_created >='").append(sDateStartFort).append("' ").toString();

		if(report.getFreq().equals("M")) 
			sql = new StringBuilder(sql).append("AND f.date_created >='").append(sDateStartMonth).append("' ").toString();

		// The upper bound is always exclusive of sDateEnd.
		sql = new StringBuilder(sql).append("AND f.date_created < '").append(sDateEnd).append("' ").toString();

		sql = new StringBuilder(sql).append("AND f.sco_id IN (").append(report.getScos())
				.append(") ORDER BY f.date_created ) d, tblcourses m ")
				.append("WHERE d.sco=m.iCourseID ").toString();
		
		// The second branch covers accounts with no store, taking address and phone from the
		// account row; UNION removes exact duplicate rows, so two identical comments by the same
		// person on the same date appear once.
		sql = new StringBuilder(sql).append(" UNION SELECT m.vDesc AS Module,Date,Comments,First_Name,Last_Name,Profession,Store,Address_Line_1,Address_Line_2, Locality, ")
				.append(labelRegion).append(",Postcode, Phone FROM ( ")
				.append("SELECT f.sco_id AS sco, f.date_created AS Date, f.response AS Comments, ")
				.append("a.vFirstName AS First_Name,a.vLastName AS Last_Name, a.vProfession as Profession, ")
				.append("a.vLocName AS Store, a.vLocAddress1 AS Address_Line_1, ")
				.append("a.vLocAddress2 AS Address_Line_2, a.vLocLocality1 AS Locality, a.vLocRegion AS ").append(labelRegion).append(",")
				.append("a.vLocPostCode AS Postcode, a.vPhoneNumber AS Phone ")
				.append(" FROM tblreportimport_feedback f, tblaccount a ")
				.append(" WHERE a.bReport=1 AND a.iStoreID IS NULL AND f.principal_id=a.iBreezeUserID ").toString();

		if(report.getFreq().equals("F")) 
			sql = new StringBuilder(sql).append("AND f.date_created >='").append(sDateStartFort).append("' ").toString();

		if(report.getFreq().equals("M")) 
			sql = new StringBuilder(sql).append("AND f.date_created >='").append(sDateStartMonth).append("' ").toString();

		sql = new StringBuilder(sql).append("AND f.date_created < '").append(sDateEnd).append("' ").toString();

		sql = new StringBuilder(sql).append("AND f.sco_id IN (").append(report.getScos())
				.append(") ORDER BY f.date_created ) d, tblcourses m ")
				.append("WHERE d.sco=m.iCourseID ").toString();
		
		Statement st = dbConn.createStatement();
		ResultSet rs = st.executeQuery(sql);
	
		int rowNum = 1;
		Row row = null;
		Cell cell = null;
		
		while( rs.next() ) {
			row = sheet.createRow(rowNum);
			
			cell = row.createCell(0);
			cell.setCellValue(rs.getString("Module"));
			
			cell = row.createCell(1);
			// Column 1 holds the feedback date with the date style; the comment text follows in
			// column 2.
			cell.setCellValue(rs.getDate("Date"));
			cell.setCellStyle(dateStyle);
			
			cell = row.createCell(2);
			cell.setCellValue(rs.getString("Comments"));

			cell = row.createCell(3);
			cell.setCellValue(rs.getString("First_Name"));
			
			cell = row.createCell(4);
			cell.setCellValue(rs.getString("Last_Name"));
			
			cell = row.createCell(5);
			cell.setCellValue(rs.getString("Profession"));
			
			cell = row.createCell(6);
			cell.setCellValue(rs.getString("Store"));
			
			cell = row.createCell(7);
			cell.setCellValue(rs.getString("Address_Line_1"));
			
			cell = row.createCell(8);
			cell.setCellValue(rs.getString("Address_Line_2"));
			
			cell = row.createCell(9);
			cell.setCellValue(rs.getString("Locality"));
			
			cell = row.createCell(10);
			cell.setCellValue(rs.getString(labelRegion));
			
			cell = row.createCell(11);
			cell.setCellValue(rs.getString("Postcode"));
			
			// The phone column is written only when the profile asks for phone numbers, which
			// matches hFeedback2 rather than hFeedback.
			if(report.isPhoneNumbers()){
				cell = row.createCell(12);
				cell.setCellValue(rs.getString("Phone"));
			}
			
			rowNum++;
		}
		
		rs.close();
		st.close();
	}
	
	/**
	 * Writes passes by the company's own staff, covering both users registered directly under the
	 * company and users attached through a broker linked to it, before sDateEnd.
	 */
	private static void genCompanyStaffTraining(Sheet sheet, CellStyle dateStyle, ReportProfile report) throws SQLException {
		// The first branch matches users whose company owns the course; the second matches users
		// whose broker is linked to the company that owns the course.
		String SQL_SELECT = " SELECT u.vFirstName as First_Name, u.vLastName as Last_Name, "
				+ "u.vEmail AS Email, u.vLocCountry AS Country, u.vLocRegion AS Region, u.vPosition AS Position, "
				+ "   m.iCourseID AS Module_Code, m.vDesc AS Module, t.date_created AS Date, t.score AS Score, t.stat AS Status"
				+ " FROM tblreportimport_training t, tblcompanyusers u, tblcourses m"
				+ " WHERE t.date_created < '%s' AND t.stat='P' AND t.sco_id=m.iCourseID AND t.principal_id=u.iBreezeUserID AND m.iCompanyID=u.iCompanyID AND u.iCompanyID=%s "
				+ " UNION "
				+ " SELECT u.vFirstName AS First_Name, u.vLastName AS Last_Name, "
				+ "u.vEmail AS Email, u.vLocCountry AS Country, u.vLocRegion AS Region, u.vPosition AS Position, "
				+ "   m.iCourseID AS Module_Code, m.vDesc AS Module, t.date_created as Date, t.score as Score, t.stat AS Status "
				+ "  FROM tblreportimport_training t, tblcompanyusers u, tblcourses m, tblcompanybrokers b "
				+ " WHERE t.date_created < '%s' AND t.stat='P' AND t.sco_id=m.iCourseID AND m.iCompanyID=b.iCompanyID "
				+ " AND t.principal_id=u.iBreezeUserID AND u.iBrokerID=b.iBrokerID AND b.iCompanyID=%s ";
		
		// The four %s slots are filled in order: end date, company ID, end date, company ID.
		String sql = String.format(SQL_SELECT, sDateEnd, report.getCompanyID(), sDateEnd, report.getCompanyID());
		
		System.out.println(new StringBuilder(" genCompanyStaffTraining SQL : ").append(sql).toString());
		
		Statement st = dbConn.createStatement();
		ResultSet rs = st.executeQuery(sql);
	
		int rowNum = 1;
		Row row = null;
		Cell cell = null;
		
		while( rs.next() ) {
			row = sheet.createRow(rowNum);
			
			cell = row.createCell(0);
			cell.setCellValue(rs.getString("First_Name"));
			
			cell = row.createCell(1);
			cell.setCellValue(rs.getString("Last_Name"));
			
			cell = row.createCell(2);
			cell.setCellValue(rs.getString("Email"));

			cell = row.createCell(3);
			cell.setCellValue(rs.getString("Country"));
			
			cell = row.createCell(4);
			// This column is read by the fixed alias "Region", not by labelRegion.
			cell.setCellValue(rs.getString("Region"));
			
			cell = row.createCell(5);
			cell.setCellValue(rs.getString("Position"));
			
			cell = row.createCell(6);
			cell.setCellValue(rs.getInt("Module_Code"));
			
			cell = row.createCell(7);
			cell.setCellValue(rs.getString("Module"));			
			
			cell = row.createCell(8);
			cell.setCellValue(rs.getDate("Date"));
			cell.setCellStyle(dateStyle);
			
			cell = row.createCell(9);
			cell.setCellValue(rs.getInt("Score"));
			
			cell = row.createCell(10);
			cell.setCellValue(rs.getString("Status"));			
			
			rowNum++;
		}
		
		rs.close();
		st.close();
	}
		
	/**
	 * Counts passes by store-linked reporting accounts per course, store region and profession,
	 * before sDateEnd.
	 */
	private static void genTrainingByRegionProfession(Sheet sheet, ReportProfile report) throws SQLException {
		// The region column is aliased with labelRegion and also used in ORDER BY, so the sheet is
		// sorted by module, then region, then profession.
		String sql = new StringBuilder(" SELECT sco_id AS ModuleCode, m.vDesc AS Module, vLocRegion AS ").append(labelRegion)
				.append(",a.vProfession AS Profession, Completed ")
				.append(" FROM ( ")
				.append(" SELECT i.sco_id, s.vLocRegion,a.vProfession, COUNT(*) AS Completed ")
				.append(" FROM tblreportimport_training i, tblaccount a, tblstores s ")
				.append(" WHERE a.bReport=1 AND a.iStoreID=s.iID AND a.iStoreID IS NOT NULL AND i.principal_id=a.iBreezeUserID ")
				.append(" AND i.stat='P' AND i.sco_id IN (").append(report.getScos())
				.append(") AND i.date_created < '").append(sDateEnd).append("' ")
				.append(" GROUP BY i.sco_id, s.vLocRegion, a.vProfession ")
				.append(" ) a, tblcourses m ").append(" WHERE a.sco_id=m.iCourseID ")
				.append(" ORDER BY Module, ").append(labelRegion).append(", Profession ")
				.toString();
				
		Statement st = dbConn.createStatement();
		ResultSet rs = st.executeQuery(sql);
	
		int rowNum = 1;
		Row row = null;
		Cell cell = null;
		
		while( rs.next() ) {
			row = sheet.createRow(rowNum);
			 
			cell = row.createCell(0);
			cell.setCellValue(rs.getInt("ModuleCode"));
			
			cell = row.createCell(1);
			cell.setCellValue(rs.getString("Module"));
			
			cell = row.createCell(2);
			cell.setCellValue(rs.getString(labelRegion));
			
			cell = row.createCell(3);
			cell.setCellValue(rs.getString("Profession"));
			
			cell = row.createCell(4);
			cell.setCellValue(rs.getInt("Completed"));
			
			rowNum++;
		}
		
		rs.close();
		st.close();
	}

	/**
	 * Same counting as genTrainingByRegionProfession without the profession split, so the counts
	 * per region are summed across professions.
	 */
	private static void genTrainingByRegion(Sheet sheet, ReportProfile report) throws SQLException {
		String sql = new StringBuilder(" SELECT sco_id AS ModuleCode, m.vDesc AS Module, vLocRegion AS ").append(labelRegion).append(", Completed ")
				.append(" FROM ( ")
				.append(" SELECT i.sco_id, s.vLocRegion, COUNT(*) AS Completed ")
				.append(" FROM tblreportimport_training i, tblaccount a, tblstores s ")
				.append(" WHERE a.bReport=1 AND a.iStoreID=s.iID AND a.iStoreID IS NOT NULL AND i.principal_id=a.iBreezeUserID ")
				.append(" AND i.stat='P' AND i.sco_id IN (").append(report.getScos())
				.append(") AND i.date_created < '").append(sDateEnd).append("' ")
				.append(" GROUP BY i.sco_id, s.vLocRegion ")
				.append(" ) a, tblcourses m ").append(" WHERE a.sco_id=m.iCourseID ")
				.append(" ORDER BY Module, ").append(labelRegion).append(" ")
				.toString();
				
		Statement st = dbConn.createStatement();
		ResultSet rs = st.executeQuery(sql);
	
		int rowNum = 1;
		Row row = null;
		Cell cell = null;
		
		while( rs.next() ) {
			row = sheet.createRow(rowNum);
			 
			cell = row.createCell(0);
			cell.setCellValue(rs.getInt("ModuleCode"));
			
			cell = row.createCell(1);
			cell.setCellValue(rs.getString("Module"));
			
			cell = row.createCell(2);
			cell.setCellValue(rs.getString(labelRegion));
			
			cell = row.createCell(3);
			cell.setCellValue(rs.getInt("Completed"));
			
			rowNum++;
		}
		
		rs.close();
		st.close();
	}

		/**
		 * Writes call-to-action records for courses owned by the report's company, dated strictly
		 * after the window start and before sDateEnd.
		 */
		private static void genCTA(Sheet sheet, CellStyle dateStyle, ReportProfile report) throws SQLException {
				// An "F" report uses the fortnight start; any other frequency falls back to the
				// month start.
				String dateStart = (report.getFreq().equals("F")) ? sDateStartFort : sDateStartMonth;
			
				// The inner join to tblstores limits the rows to users linked to a store, and the
				// course filter uses company ownership rather than the report's course list.
				String SQL_SELECT_CTA = " SELECT d.iActionDef AS CTA_ID, a.iID AS UserID,a.vFirstName AS First_Name, a.vLastName AS Last_Name,  "
				+ " s.vLocName AS Store, s.vLocRegion AS Region, d.iCourseID AS Module_ID, m.vDesc AS Module,  "
				+ "d.vResponse AS Request_Code, x.vOptionText AS Request_Desc, d.dtDate AS Request_Date,  "
				+ " d.dtProcessed AS Processed_Date, x.vEmails AS Recipients "
				+ " FROM tbldata_actions d, tblaccount a, tblactionsdef x, tblcourses m, tblstores s"
				+ " WHERE d.iUserID=a.iBreezeUserID AND d.iActionDef=x.iID AND m.iCourseID=d.iCourseID AND a.iStoreID=s.iID "
				+ " AND d.iCourseID IN ( SELECT iCourseID FROM tblcourses WHERE iCompanyID=%s )  AND d.dtDate > '%s' AND d.dtDate < '%s'";

				// Fills the three %s slots with the company ID, the window start and the end date.
				String sql = String.format(SQL_SELECT_CTA, report.getCompanyID(), dateStart, sDateEnd);

				System.out.println(new StringBuilder(" --- Reportign2.genCTA() SQL : ").append(sql).toString());
			
				Statement st = dbConn.createStatement();
				ResultSet rs = st.executeQuery(sql);
			
				int rowNumCum = 1;
				int rowNumPer = 1;
				int cellIndex = 0;
			
				Row row = null;
				Cell cell = null;

				while( rs.next() ) {
					// The index resets for each row, so the 13 cells land in columns 0 to 12 in
					// header order.
					cellIndex = 0;
					
						row = sheet.createRow(rowNumCum);
				
						cell = row.createCell(cellIndex++);
						cell.setCellValue(rs.getInt("CTA_ID"));;
				
						cell = row.createCell(cellIndex++);
						cell.setCellValue(rs.getString("UserID"));
				
						cell = row.createCell(cellIndex++);
						cell.setCellValue(rs.getString("First_Name"));
				
						cell = row.createCell(cellIndex++);
						cell.setCellValue(rs.getString("Last_Name"));
				
						cell = row.createCell(cellIndex++);
						cell.setCellValue(rs.getString("Store"));

						cell = row.createCell(cellIndex++);
						cell.setCellValue(rs.getString("Region"));
				
						cell = row.createCell(cellIndex++);
						cell.setCellValue(rs.getString("Module_ID"));
				
						cell = row.createCell(cellIndex++);
						cell.setCellValue(rs.getString("Module"));			
						
						cell = row.createCell(cellIndex++);
						cell.setCellValue(rs.getString("Request_Code"));			
				
						cell = row.createCell(cellIndex++);
						cell.setCellValue(rs.getString("Request_Desc"));			
				
						cell = row.createCell(cellIndex++);
						// Both the request date and the processed date get the date style.
						cell.setCellValue(rs.getDate("Request_Date"));
						cell.setCellStyle(dateStyle);
				
						cell = row.createCell(cellIndex++);
						cell.setCellValue(rs.getDate("Processed_Date"));
						cell.setCellStyle(dateStyle);

						cell = row.createCell(cellIndex++);
						cell.setCellValue(rs.getString("Recipients"));							
				
						rowNumCum++;
						rowNumPer++;
				
				}
			
				rs.close();
				st.close();
		}
		
		/**
		 * Writes passed training records joined with the learner's question responses, so a pass
		 * with several interaction records produces one row per question and a pass with none
		 * produces a single row with an empty question and response.
		 */
		private static void genTrainingResponses(Sheet cumulativeSheet, Sheet periodSheet, CellStyle dateStyle, ReportProfile report) throws SQLException {
			// Status is the fixed text 'user-passed'; store-linked accounts take address and phone
			// from tblstores, while accounts without a store take their address from the account
			// and '' as phone.
			String sql = new StringBuilder(" SELECT UserID,Title, First_Name, Last_Name, m.vDesc AS Module, Profession, Rewards, Date, Score,  'user-passed' AS Status, Store, ")
					.append("Address_Line_1, Address_Line_2, Locality, ").append(labelRegion).append(", Postcode, Phone, Question, Response ")
					.append(" FROM ( ")
					 .append("SELECT * FROM ( ")
					  .append("SELECT i.sco_id as sco_id, i.principal_id as principal_id,a.iID AS UserID, a.vTitle as Title, ")
					    .append("a.vFirstName as First_Name,a.vLastName as Last_Name, a.vProfession as Profession,a.vOptIn as Rewards, ")
					    .append("i.date_created as Date, i.score as Score, s.vLocName as Store, s.vLocAddress1 as Address_Line_1, s.vLocAddress2 as Address_Line_2, ")
					    .append("s.vLocLocality1 as Locality, s.vLocRegion AS ").append(labelRegion).append(", s.vLocPostCode AS Postcode, s.vPhoneNumber AS Phone ")
					    .append(" FROM tblreportimport_training i, tblaccount a, tblstores s ")
					    .append("WHERE i.stat='P' AND a.bReport=1 AND i.principal_id=a.iBreezeUserID AND a.iStoreID=s.iID AND a.iStoreID IS NOT NULL AND i.sco_id IN ( ").append(report.getScos()).append(" )")
					  .append(") data1 ")
					 .append("LEFT JOIN ( ")
					 .append("	SELECT r.sco_id as sco_id2, r.principal_id as principal_id2, Question, Response ")
					    .append("FROM tblreportimport_interaction r, tblreportimport_training t ")
					   .append("WHERE t.stat='P' AND t.principal_id=r.principal_id AND t.sco_id=r.sco_id AND t.sco_id IN ( ").append(report.getScos()).append(" )")
					 .append(") data2 ")
					 .append("ON data1.principal_id = data2.principal_id2 AND data1.sco_id = data2.sco_id2 ")
					 .append("UNION ")
					 .append("SELECT * FROM ( ")
					  .append("SELECT i.sco_id as sco_id, i.principal_id as principal_id, a.iID AS UserID,a.vTitle as Title, ")
					    .append("a.vFirstName as First_Name,a.vLastName as Last_Name, a.vProfession as Profession,a.vOptIn as Rewards, i.date_created as Date, ")
					    .append("i.score as Score, a.vLocName as Store, a.vLocAddress1 as Address_Line_1, a.vLocAddress2 as Address_Line_2, ")
					    .append("a.vLocLocality1 as Locality,a.vLocRegion AS ").append(labelRegion).append(", a.vLocPostCode AS Postcode, '' AS Phone ")
					  .append("FROM tblreportimport_training i, tblaccount a WHERE i.stat='P' AND a.bReport=1 AND i.principal_id=a.iBreezeUserID AND a.iStoreID IS NULL AND i.sco_id IN ( ").append(report.getScos()).append(" )")
					.append(") data1 ")
					 .append("LEFT JOIN ( ")
					 .append("	SELECT r.sco_id as sco_id2, r.principal_id as principal_id2, Question, Response ")
					    .append("FROM tblreportimport_interaction r, tblreportimport_training t ")
					   .append("WHERE t.stat='P' AND t.principal_id=r.principal_id AND t.sco_id=r.sco_id AND t.sco_id IN ( ").append(report.getScos()).append(" )")
					 .append(") data2 ")
					 .append("ON data1.principal_id=data2.principal_id2 AND data1.sco_id = data2.sco_id2 ")
					  .append(") d, tblcourses m ")
	      .append(" WHERE d.sco_id=m.iCourseID AND Date < '").append(sDateEnd).append("' ")
					.append(" ORDER BY ").append(report.getSort()).toString();
		
			Statement st = dbConn.createStatement();
			ResultSet rs = st.executeQuery(sql);
		
			int rowNumCum = 1;
			int rowNumPer = 1;
			Row row = null;
			Cell cell = null;
			
			while( rs.next() ) {
				Date rowDate = rs.getDate("Date");
	
				row = cumulativeSheet.createRow(rowNumCum);
				
				cell = row.createCell(0);
				cell.setCellValue(rs.getInt("UserID"));;
				
				cell = row.createCell(1);
				cell.setCellValue(rs.getString("Title"));
				
				cell = row.createCell(2);
				cell.setCellValue(rs.getString("First_Name"));
				
				cell = row.createCell(3);
				cell.setCellValue(rs.getString("Last_Name"));
	
				cell = row.createCell(4);
				cell.setCellValue(rs.getString("Module"));
				
				cell = row.createCell(5);
				cell.setCellValue(rs.getString("Profession"));
				
				cell = row.createCell(6);
				cell.setCellValue(rs.getString("Rewards"));
				
				cell = row.createCell(7);
				cell.setCellValue(rs.getDate("Date"));
				cell.setCellStyle(dateStyle);
				
				cell = row.createCell(8);
				cell.setCellValue(rs.getInt("Score"));
				
				cell = row.createCell(9);
				cell.setCellValue(rs.getString("Status"));
				
				cell = row.createCell(10);
				cell.setCellValue(rs.getString("Store"));
				
				cell = row.createCell(11);
				cell.setCellValue(rs.getString("Address_Line_1"));
				
				cell = row.createCell(12);
				cell.setCellValue(rs.getString("Address_Line_2"));
				
				cell = row.createCell(13);
				cell.setCellValue(rs.getString("Locality"));
				
				cell = row.createCell(14);
				cell.setCellValue(rs.getString(labelRegion));
				
				cell = row.createCell(15);
				cell.setCellValue(rs.getString("Postcode"));
			
				// With phone numbers, Phone, Question and Response occupy columns 16 to 18;
				// without them, Question and Response move left to 16 and 17, matching hResponses2
				// and hResponses.
				if(report.isPhoneNumbers()){				
					cell = row.createCell(16);
					cell.setCellValue(rs.getString("Phone"));
					
					cell = row.createCell(17);
					cell.setCellValue(rs.getString("Question"));
					
					cell = row.createCell(18);
					cell.setCellValue(rs.getString("Response"));
				} else {
					
					cell = row.createCell(16);
					cell.setCellValue(rs.getString("Question"));
					
					cell = row.createCell(17);
					cell.setCellValue(rs.getString("Response"));
				}
				
				rowNumCum++;
	
				// Rows on or after the frequency's window start are copied to the period sheet
				// with the same column layout.
				if( (report.getFreq().equals("F") && (rowDate.equals(dateStartFort) || rowDate.after(dateStartFort))) 
						|| (report.getFreq().equals("M") && (rowDate.equals(dateStartMonth) || rowDate.after(dateStartMonth)))  // Monthly
						) {
					
					row = periodSheet.createRow(rowNumPer);
	
					cell = row.createCell(0);
					cell.setCellValue(rs.getString("UserID"));;
					
					cell = row.createCell(1);
					cell.setCellValue(rs.getString("Title"));
					
					cell = row.createCell(2);
					cell.setCellValue(rs.getString("First_Name"));
					
					cell = row.createCell(3);
					cell.setCellValue(rs.getString("Last_Name"));
	
					cell = row.createCell(4);
					cell.setCellValue(rs.getString("Module"));
					
					cell = row.createCell(5);
					cell.setCellValue(rs.getString("Profession"));
					
					cell = row.createCell(6);
					cell.setCellValue(rs.getString("Rewards"));
					
					cell = row.createCell(7);
					cell.setCellValue(rs.getDate("Date"));
					cell.setCellStyle(dateStyle);
					
					cell = row.createCell(8);
					cell.setCellValue(rs.getInt("Score"));
					
					cell = row.createCell(9);
					cell.setCellValue(rs.getString("Status"));
					
					cell = row.createCell(10);
					cell.setCellValue(rs.getString("Store"));
					
					cell = row.createCell(11);
					cell.setCellValue(rs.getString("Address_Line_1"));
					
					cell = row.createCell(12);
					cell.setCellValue(rs.getString("Address_Line_2"));
					
					cell = row.createCell(13);
					cell.setCellValue(rs.getString("Locality"));
					
					cell = row.createCell(14);
					cell.setCellValue(rs.getString(labelRegion));
					
					cell = row.createCell(15);
					cell.setCellValue(rs.getString("Postcode"));
					
					if(report.isPhoneNumbers()){				
						cell = row.createCell(16);
						cell.setCellValue(rs.getString("Phone"));
						
						cell = row.createCell(17);
						cell.setCellValue(rs.getString("Question"));
						
						cell = row.createCell(18);
						cell.setCellValue(rs.getString("Response"));
					} else {
						
						cell = row.createCell(16);
						cell.setCellValue(rs.getString("Question"));
						
						cell = row.createCell(17);
						cell.setCellValue(rs.getString("Response"));
					}
				
					rowNumPer++;
				}
			}
			
			rs.close();
			st.close();
		}

	/**
	 * Loads the active report profiles of active companies inside the ID range, gives each one its
	 * output file name, and then attaches each profile's comma-separated course ID list.
	 */
	private static ArrayList<ReportProfile> loadReportProfiles(int companyStart, int companyEnd) throws SQLException {
		// The same flag value is used for both the report and the company active columns.
		final int IS_ACTIVE = 1;

		// A single instant is taken so every profile is set up against the same current time.
		Calendar now = Calendar.getInstance();

		ArrayList<ReportProfile> reportList = new ArrayList<ReportProfile>();
		ArrayList<ReportProfile> reportListTemp = new ArrayList<ReportProfile>();

		ResultSet rs = null;
		Statement st = null;

		st = dbConn.createStatement();

		String coRange1 = "";
		String coRange2 = "";

		// A 0 bound is left out; start 5 with end 0 gives " AND c.iID >= 5" and an empty second
		// clause.
		if(companyStart != 0) coRange1 = new StringBuilder(" AND c.iID >= ").append(companyStart).toString();
		if(companyEnd != 0) coRange2 = new StringBuilder(" AND c.iID <= ").append(companyEnd).toString();

		String SQL_SELECT = " SELECT r.iID,r.vName,r.vSort,r.vFreq, r.bStoreCodes, r.bSumState,r.bSumStateProfession, "
				+ " r.bInteractions, r.vInteractions, r.bTerritoryReporting, r.bAllStat, r.bFeedback, r.bPhoneNumbers, r.bCTA, "
				+ " c.iID AS coID, c.bFeePerActivity "
				+ " FROM tblreportsupplier r, tblcompanies c "
				+ " WHERE r.bActive=" + IS_ACTIVE + " AND c.bActive=" + IS_ACTIVE + " AND r.iCompanyID=c.iID "
				+ " %s %s ORDER BY coID ";

		// The two range clauses fill the %s slots before ORDER BY coID, so profiles come back
		// grouped by company.
		String sql = String.format(SQL_SELECT, coRange1, coRange2);

		rs = st.executeQuery(sql);

		while(rs.next()){
			// The name is the report name plus "_", the end date in the configured format and
			// ".xlsx"; this needs dateFormat and dateEnd to be set already.
			String reportFile = new StringBuilder(rs.getString("vName")).append("_").append(dateFormat.format(dateEnd)).append(".xlsx").toString();
			// Spaces become underscores, so a report named "Monthly Summary" gives a name starting
			// "Monthly_Summary_".
			reportFile = reportFile.replaceAll(" ", "_");

			ReportProfile rp = new ReportProfile(rs.getInt("iID"),rs.getInt("coID"),rs.getString("vName"),rs.getString("vSort"),rs.getString("vFreq"),rs.getBoolean("bStoreCodes"),
					rs.getBoolean("bSumState"),rs.getBoolean("bSumStateProfession"),rs.getBoolean("bInteractions"),rs.getBoolean("bTerritoryReporting"),rs.getBoolean("bAllStat"),
					rs.getBoolean("bFeedback"),rs.getBoolean("bPhoneNumbers"),rs.getBoolean("bCTA"),rs.getBoolean("bFeePerActivity"), reportFile);

			rp.setupReportingDetails(now);

			// Profiles are gathered first because the course query below reuses st, and running a
			// new query on a Statement closes the ResultSet it returned before.
			reportListTemp.add(rp);
		}

		// Load SCOs
		Iterator<ReportProfile> it = reportListTemp.iterator();
		while(it.hasNext()) {
			ReportProfile rp = it.next();
			// Course IDs are linked to a profile through the course's iReportID column.
			sql = new StringBuilder(" SELECT iCourseID FROM tblcourses WHERE iReportID=").append(rp.getId()).toString();
			rs = st.executeQuery(sql);

			String scos = "";

			while(rs.next()) {
				// Builds "12,15," for courses 12 and 15; the trailing comma is removed below,
				// giving "12,15" for the SQL IN lists.
				scos = new StringBuilder(scos).append(rs.getString("iCourseID")).append(",").toString();
			}

			// A profile with no courses keeps an empty string, because there is no comma to strip.
			if(scos.endsWith(",")) scos = scos.substring(0,(scos.length() -1));

			rp.setScos(scos);
			reportList.add(rp);

			// Each loaded profile is echoed to stdout after its course list is set.
			System.out.println(new StringBuilder(" --- Reporting.loadReportProfiles() Report: ").append(rp.toString()).toString());
		}

		return reportList;
	}

	/**
	 * Writes the workbook to fileLoc + fileName; the parts are joined as-is, so "reports/" with
	 * "A.xlsx" gives "reports/A.xlsx", but "reports" gives "reportsA.xlsx".
	 */
	private static void saveFile(Workbook wb, String fileLoc, String fileName) throws IOException {
		String saveFile = new StringBuilder(fileLoc).append(fileName).toString();

		File dir = new File(fileLoc);
		if(!dir.exists() || !dir.isDirectory()){
			// mkdir creates a single directory level, so the parent of fileLoc must already exist.
			dir.mkdir();
			log(" > Creating dir : " + dir);
		}

		// Opening the stream creates or overwrites the file, so a run for the same end date
		// replaces the earlier file.
		FileOutputStream fileOut = new FileOutputStream(saveFile);
		wb.write(fileOut);
	    fileOut.close();
	}

	/**
	 * Writes the titles into row 0 of the sheet, each cell with a light-yellow solid fill, which
	 * is why the gen methods start their data at row 1.
	 */
	private static void createHeader(Workbook wb, String[]headers, Sheet sheet) {
		// A new style is added to the workbook on every call, so each header sheet gets its own
		// copy.
		CellStyle styleHeader = wb.createCellStyle();
		styleHeader.setFillForegroundColor(IndexedColors.LIGHT_YELLOW.getIndex());
		// Fill pattern 1 is POI's solid foreground fill, which makes the foreground colour
		// visible.
		styleHeader.setFillPattern((short) 1);

		Row headerRow = sheet.createRow(0);

		for(int n=0; n<headers.length; n++) {
			Cell cell = headerRow.createCell(n);
			cell.setCellValue(headers[n]);
			cell.setCellStyle(styleHeader);
		}
	}

	/**
	 * Auto-sizes one column per header title; autoSizeColumn measures the cells already present,
	 * so it belongs after the data rows have been written.
	 */
	private static void autoSizeHeader(String[]headers, Sheet sheet) {
		for(int n=0; n < headers.length; n++) {
			sheet.autoSizeColumn(n);
		}

	}

	/**
	 * Puts a line break before each message rather than after it, so each entry starts on a new
	 * line even after text left by an earlier run; the writer must already be open.
	 */
	private static void log(String msg) throws IOException {
		log.newLine();
		log.write(msg);
	}

	/**
	 * Builds a title sheet: the logo at the top-left cell, gridlines hidden, then the site and the
	 * report date in column 1 of rows 4 and 5.
	 */
	private static void genTitle(Workbook wb, Sheet sheet) throws FileNotFoundException, IOException {
		// The logo path comes from the "logo-file" property and is registered as a PNG picture.
		insertImage(wb, sheet, props.getProperty("logo-file"), 0, 0);
		
		sheet.setDisplayGridlines(false);
		
		Row row = sheet.createRow(4);
		Cell cell = row.createCell(1);
		cell.setCellValue(new StringBuilder("Site : ").append(props.getProperty("website")).toString());
		
		row = sheet.createRow(5);
		cell = row.createCell(1);
		// The report date is dateEnd in the fixed "dd MMM yyyy" format, independent of the
		// file-name format.
		cell.setCellValue(new StringBuilder("Report Date : ").append(commonDateFormat.format(dateEnd)).toString());
	}

	/**
	 * Reads the whole image file into memory, adds it to the workbook as a PNG, and anchors its
	 * top-left corner at column x and row y.
	 */
	private static void insertImage(Workbook wb, Sheet sheet, String imgFilename, int x, int y) throws FileNotFoundException, IOException {

		InputStream inputStream = new FileInputStream(imgFilename);
		byte[] bytes = IOUtils.toByteArray(inputStream);
		// addPicture returns the index that the drawing uses to refer to the stored picture.
		int pictureIdx = wb.addPicture(bytes, Workbook.PICTURE_TYPE_PNG);

		inputStream.close();

		CreationHelper helper = wb.getCreationHelper();

	    // createDrawingPatriarch gives the sheet's drawing layer, which holds the picture.
	    Drawing drawing = sheet.createDrawingPatriarch();
	    ClientAnchor anchor = helper.createClientAnchor();

	    anchor.setCol1(x);
	    anchor.setRow1(y);
	    Picture pict = drawing.createPicture(anchor, pictureIdx);
	    // resize() sets the picture to its own size, measured from the anchor corner.
	    pict.resize();

	}

	/**
	 * Reads the four connection settings from props and passes them to the connecting overload.
	 */
	private static boolean dbConnect() {
		String dbDriver = props.getProperty("db-driver");
		String dbUrl = props.getProperty("db-url");
		String dbUsername = props.getProperty("db-username");
		String dbPassword = props.getProperty("db-password");
		return dbConnect(dbDriver, dbUrl, dbUsername, dbPassword);
	}

	/**
	 * Loads the JDBC driver class by name and opens dbConn; a missing driver class or a failed
	 * connection is printed and logged, and false is returned, so main skips report loading.
	 */
	private static boolean dbConnect(String dbDriver, String dbUrl, String dbUsername, String dbPassword) {
		boolean dbConnected = false;

		try {
			// Loading the class by name registers the driver with DriverManager before
			// getConnection is called.
			Class.forName(dbDriver);
			dbConn = DriverManager.getConnection(dbUrl, dbUsername, dbPassword);

			// Set only after getConnection returns, so a true result means dbConn holds a live
			// connection.
			dbConnected = true;

		} catch (ClassNotFoundException e) {
			System.out.println(e);
			try {
				// A failure to write the log is discarded so the connection error still produces a
				// false result.
				log(e.toString());
			} catch (IOException e1) {
			}
		} catch (SQLException e) {
			System.out.println(e);
				try {
					log(e.toString());
				} catch (IOException e1) {
			}
		}

		return dbConnected;
	}

}
