/*
 * Builds one Excel workbook per active report profile from training, feedback, referral and
 * call-to-action data in a SQL database, and writes each workbook to disk. main reads a properties
 * file named by the first argument, opens an appending log, copies labels and date bounds into
 * static fields, connects over JDBC and then calls run. Every other method reads those static
 * fields, so they must all be set before run starts. run loads the profiles with their course id
 * lists and adds sheets to each workbook in a fixed order. Each data sheet gets a header row, then
 * rows from one query starting at row 1, then column auto-sizing. Cumulative sheets cover
 * everything before the end date, while periodic sheets begin at the fortnight or month start that
 * the profile's frequency code selects.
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
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Holds no instance state: every field is static and written by main, so the generator methods
 * only give meaningful results after main has filled them in.
 */
public class Reporting {

	/**
	 * Written to the log at the start of every run, so each log section records this version text.
	 */
	private static String version = "1.6.0";
	
	/**
	 * The single JDBC connection, opened by dbConnect and shared by loadReportProfiles and every
	 * generator. It stays null when connecting fails, and in that case main never calls run.
	 */
	private static Connection dbConn = null;
	/**
	 * Kept after main loads it because genTitle reads the website and logo-file properties again
	 * for each report's title sheet.
	 */
	private static Properties props = null;
	/**
	 * Opened in append mode by main and written only through log(). The writer is buffered, so
	 * text may not reach the file until main closes it at the end of the run.
	 */
	private static BufferedWriter log = null;
	/**
	 * Filled by run from loadReportProfiles; each entry yields one workbook file.
	 */
	private static ArrayList<ReportProfile> reports = null;
	
	/**
	 * Built from the date-format property and used only to stamp the end date into each report
	 * file name in loadReportProfiles.
	 */
	private static SimpleDateFormat dateFormat = null;
	/**
	 * Formats the end date as day, short month name and year for the "Report Date" line of the
	 * title sheet.
	 */
	private static SimpleDateFormat commonDateFormat = null;
	
	/**
	 * These three strings are spliced as quoted literals into the SQL date filters. Date.valueOf
	 * parses the same text into the Date fields below for the Java-side periodic checks, so each
	 * property must be year-month-day text that Date.valueOf accepts and the database can compare
	 * as a date.
	 */
	private static String sDateStartMonth = "";
	private static String sDateStartFort = "";
	private static String sDateEnd = "";
	/**
	 * Set by main just before run. Each row's date is compared with the start dates to decide
	 * whether the row also goes on a periodic sheet. dateEnd also feeds the report file names and
	 * the title sheet.
	 */
	private static Date dateStartMonth = null;
	private static Date dateStartFort = null;
	private static Date dateEnd = null;
	/**
	 * Output directory. saveFile joins it to the file name by plain string concatenation, so the
	 * property value must end with a path separator.
	 */
	private static String fileLoc = "";

	private static String country = "";
	private static String website = "";
	/**
	 * The locality and region labels serve as column headings. labelRegion is also spliced into
	 * SQL as a column alias and read back with rs.getString under that name, so it must work as an
	 * unquoted column name. It also forms part of two sheet names in run.
	 */
	private static String labelRegion = "";
	private static String labelLocality1 = "";
	private static String labelLocality2 = "";
	
	/**
	 * Expects the properties file path as args[0] and does nothing when no argument is given. Only
	 * IOException is caught here, so non-numeric company id properties or a date string that
	 * Date.valueOf rejects end the program with an uncaught exception.
	 */
	public static void main(String[] args) {

		if (args.length != 0) {
			
			try {

				// Start time
				StopWatch sw = new StopWatch();
				sw.start();

				// Load properties
				props = new Properties();
				// A missing or unreadable properties file throws before the log is open, so that
				// failure is only printed to standard output.
				props.load(new FileInputStream(args[0]));

				// Dates
				SimpleDateFormat logDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
				commonDateFormat = new SimpleDateFormat("dd MMM yyyy");

				// open log file
				log = new BufferedWriter(new FileWriter(props.getProperty("log-file"), true));
				log("# --- Version : " + version);
				log("# --- Executed : " + logDateFormat.format(Calendar.getInstance().getTime()) + " ---------------------");

				// companies to process
				int companyIDstart = 0;
				int companyIDend = 0;
				
				// country specific properties
				Reporting.website = props.getProperty("website");
				Reporting.country = props.getProperty("country");
				Reporting.labelRegion = props.getProperty("loc-region");
				Reporting.labelLocality1 = props.getProperty("loc-locality1");
				Reporting.labelLocality2 = props.getProperty("loc-locality2");
				
				// Date values from properties
				Reporting.dateFormat = new SimpleDateFormat(props.getProperty("date-format"));
				Reporting.sDateStartMonth = props.getProperty("date-start-month");
				Reporting.sDateStartFort = props.getProperty("date-start-fortnight");
				Reporting.sDateEnd = props.getProperty("date-end");
				// Integer.parseInt throws NumberFormatException for non-numeric text, and main
				// does not catch it.
				if (props.getProperty("company-id-start") != null) {
					companyIDstart = Integer.parseInt(props.getProperty("company-id-start"));
				}
				if (props.getProperty("company-id-end") != null) {
					companyIDend = Integer.parseInt(props.getProperty("company-id-end"));
				}
				
				// file target location
				Reporting.fileLoc = props.getProperty("files-dir");

				// connect to database
				String dbDriver = props.getProperty("db-driver");
				String dbUrl = props.getProperty("db-url");
				String dbUsername = props.getProperty("db-username");
				String dbPassword = props.getProperty("db-password");
				// When connecting fails, dbConnect has already printed and logged the cause. run
				// is then skipped, but the execution time is still logged and the log is closed.
				if (Reporting.dbConnect(dbDriver, dbUrl, dbUsername, dbPassword)) {
					
					// report profiles list
					Reporting.reports = new ArrayList<ReportProfile>();

					// set dates
					Reporting.dateStartMonth = Date.valueOf(Reporting.sDateStartMonth);
					Reporting.dateStartFort = Date.valueOf(Reporting.sDateStartFort);
					Reporting.dateEnd = Date.valueOf(Reporting.sDateEnd);

					// run
					run(companyIDstart, companyIDend);
					
				}
				
				// end time
				sw.stop();
				log("# --- Execution Time : " + (sw.getElapsedTime() / 1000) + " seconds ");

				// close file
				log.close();

			} catch (IOException e) {
				// Reached when loading properties, opening the log or writing to it fails. The
				// message goes only to standard output because the log may not be open.
				System.out.println(e);
			}

		}
		
	}

	/**
	 * For each profile, builds a workbook, fills its sheets and saves it. Each profile's work sits
	 * in its own try, so an IOException or SQLException on one report is printed and logged, that
	 * report's file is not written, and the loop moves on. If loading the profiles fails, run ends
	 * without producing any file.
	 */
	private static void run(int companyIdFrom, int companyIdTo) {

		// headers
		
		String[] hSummary = { 
				"Module_Code", 
				"Module", 
				"Opened", 
				"Closed", 
				"Passed", 
				"Failed", 
				"Reviewed", 
				"Incomplete"
		};
		
		// Each header array must match the cell indices its generator writes: entry n titles
		// column n, and autoSizeHeader sizes as many columns as the array has entries. For
		// example, hSummaryStores has four entries for the four cells genTrainingSummaryStores
		// writes in columns 0 to 3, and hSummary has eight for genTrainingSummary's columns 0 to
		// 7.
		String[] hSummaryStores = { 
				"Module_Code", 
				"Module", 
				"Passed", 
				"Stores" 
		};

		// Seven headings for the columns 0 to 6 written by genTerritoryStoresList. The locality
		// and region headings come from the country-specific properties.
		String[] hTerritoryStores = { 
				"Territory", 
				"Territory_Rep", 
				"IMS_Code", 
				"Store", 
				Reporting.labelLocality1, 
				Reporting.labelRegion,
				"Postcode" 
			};

		// Seventeen headings for genTraining's columns 0 to 16. Store_ID sits in column 10 here
		// but in column 1 of the store-code layout below, so the two arrays cannot be exchanged
		// between their generators.
		String[] hTraining = { 
				"User_ID", 
				"Title", 
				"First_Name", 
				"Last_Name", 
				"Module", 
				"Profession", 
				"Rewards", 
				"Date", 
				"Score", 
				"Status", 
				"Store_ID", 
				"Store", 
				"Address_Line_1", 
				"Address_Line_2", 
				Reporting.labelLocality1, 
				Reporting.labelRegion,
				"Postcode"
			};	

		// The store-code layout moves Store_ID to the second column and adds Country as an
		// eighteenth column, matching cells 0 to 17 of genTrainingStoreCodes.
		String[] hTraining_w_storeCodes = { 
				"User_ID", 
				"Store_ID", 
				"Title", 
				"First_Name", 
				"Last_Name", 
				"Module", 
				"Profession", 
				"Rewards", 
				"Date", 
				"Score", 
				"Status", 
				"Store", 
				"Address_Line_1", 
				"Address_Line_2", 
				Reporting.labelLocality1, 
				Reporting.labelRegion,
				"Postcode",
				"Country"
		};	

		// Nineteen headings for genTrainingTerritory, which writes Module in column 1 and the
		// IMS_Code, Territory and Territory_Rep columns 10 to 12 ahead of the store address.
		String[] hTrainingTerritory = { 
				"User_ID", 
				"Module", 
				"Title", 
				"First_Name", 
				"Last_Name", 
				"Profession", 
				"Rewards", 
				"Date", 
				"Score", 
				"Status", 
				"IMS_Code", 
				"Territory", 
				"Territory_Rep", 
				"Store", 
				"Address_Line_1", 
				"Address_Line_2", 
				Reporting.labelLocality1,
				Reporting.labelRegion,
				"Postcode"
		};
		
		// hResponses and hResponses2 differ only by the Phone heading at index 16. run chooses
		// between them with the same isPhoneNumbers flag that genTrainingResponses uses to shift
		// Question and Response one column to the right.
		String[] hResponses = {
				"User_ID",
				"Title", 
				"First_Name", 
				"Last_Name", 
				"Module", 
				"Profession", 
				"Rewards", 
				"Date", 
				"Score", 
				"Status", 
				"Store", 
				"Address_Line_1", 
				"Address_Line_2",
				Reporting.labelLocality1,
				Reporting.labelRegion,
				"Postcode",
				"Question", 
				"Response" 
				};
		
		// hFeedback has 12 headings and hFeedback2 adds Phone as the 13th. genFeedback writes
		// column 12 only when isPhoneNumbers is set, which matches run's choice of array.
		String[] hFeedback = {
				"Module", 
				"Date", 
				"Comments", 
				"FirstName", 
				"LastName",
				"Profession", 
				"Store", 
				"Address_Line_1", 
				"Address_Line_2",
				Reporting.labelLocality1,
				Reporting.labelRegion, 
				"Postcode" 
				};

		String[] hResponses2 = { 
				"User_ID", 
				"Title", 
				"First_Name", 
				"Last_Name", 
				"Module", 
				"Profession", 
				"Rewards", 
				"Date", 
				"Score", 
				"Status", 
				"Store", 
				"Address_Line_1", 
				"Address_Line_2", 
				Reporting.labelLocality1,
				Reporting.labelRegion,
				"Postcode", 
				"Phone", 
				"Question", 
				"Response" };

		String[] hFeedback2 = {	
				"Module", 
				"Date", 
				"Comments", 
				"FirstName", 
				"LastName", 
				"Profession", 
				"Store",
				"Address_Line_1", 
				"Address_Line_2", 
				Reporting.labelLocality1, 
				Reporting.labelRegion,
				"Postcode", 
				"Phone" 
		};

		// The region heading labels the column that the two region generators alias with the same
		// label text, so heading and query column stay in step when the property changes.
		String[] hRegionProf = { 
				"Module_Code", 
				"Module_Name", 
				Reporting.labelRegion, 
				"Profession", 
				"Completed"
				};

		String[] hSumRegion = { 
				"Module_Code", 
				"Module_Name", 
				Reporting.labelRegion, 
				"Completed"
		};

		// Here the region label is only a heading; genCompanyStaffTraining reads its region column
		// under the fixed alias Region.
		String[] hStaffTraining = { 
				"First_Name", 
				"Last_Name", 
				"Email", 
				"Country", 
				Reporting.labelRegion, 
				"Position",
				"Module_Code", 
				"Module", 
				"Date", 
				"Score", 
				"Status"
				};

		// Four columns, matching the module id, module name, referral type name and count returned
		// by genReferralSummary.
		String[] hSumRefs = { 
				"Module_Code",
				"Module", 
				"Referral_Type", 
				"Number_Referrals"
				};
		
		// Five columns in the order genTrainingByTerritory writes them: module code, module name,
		// territory, representative, summed count.
		String[] hSumTerritory = { 
				"Module_Code", 
				"Module_Name",
				"Territory", 
				"Territory_Rep", 
				"Completed" };

		// Thirteen headings in the order that genCTA's incrementing cellIndex writes its cells.
		String[] hCTAs = { 
				"CTA_ID", 
				"UserID", 
				"First_Name",
				"Last_Name", 
				"Store", 
				Reporting.labelRegion, 
				"Module_ID", 
				"Module",
				"Request_Code", 
				"Request_Desc", 
				"Request_Date", 
				"Processed_Date",
				"Recipients" 
				};

		
		// This outer try handles failures outside the per-report try, chiefly from
		// loadReportProfiles. Errors raised while logging such a failure are swallowed, so the
		// message still reaches standard output.
		try {
			
			// load profiles
			reports = loadReportProfiles(companyIdFrom, companyIdTo);
			
			// info
			System.out.println("Reports : " + reports.size());
			log("Reports : " + reports.size());

			String sheetName = "";
			
			// Each iteration starts a fresh XSSFWorkbook, so sheets and cell styles never carry
			// over from one report to the next.
			for (Iterator<ReportProfile> it = reports.iterator(); it.hasNext();) {
				try {

				// New workbook ------------------------------------------------------------------------------------------------------------				
				
				// create new workbook and date formatting
				Workbook wb = new XSSFWorkbook();
				CreationHelper createHelper = wb.getCreationHelper();
				CellStyle styleDate = wb.createCellStyle();
			    // Passed as sd to every generator that writes dates, which applies it only to the
			    // date cells so they show as dates rather than serial numbers.
			    styleDate.setDataFormat(createHelper.createDataFormat().getFormat("dd/mm/YY"));

			    // style for headers
			    CellStyle styleHeader = wb.createCellStyle();
			    styleHeader.setFillForegroundColor(IndexedColors.PALE_BLUE.getIndex());
			    styleHeader.setFillPattern(CellStyle.SOLID_FOREGROUND);

				// get report profile ------------------------------------------------------------------------------------------------------
			    
				ReportProfile report = it.next();
				
				// The scos text logged here is the comma-separated course id list that every query
				// for this report splices into an IN (...) condition.
				log(" - Report : " + report.getName());
				log(" - File : " + report.getFile());
				log(" - Modules : " + report.getScos());
				
				// frequency of report and start date
				String datePeriodStart = "";
				// Code F selects the fortnight start and code M the month start. Only the periodic
				// summary sheet uses this string; the detail generators make the same choice
				// themselves from the profile.
				if (report.getFreq().equals("F")) {
					datePeriodStart = sDateStartFort;
				}
				if (report.getFreq().equals("M")) {
					datePeriodStart = sDateStartMonth;
				}
				
				// report title
				sheetName = "Report Info";
				// Sheets appear in the workbook in creation order, so the title sheet comes first.
				// It has no header row because genTitle lays out its own rows.
				Sheet sTitle = wb.createSheet(sheetName);
				genTitle(wb, sTitle);

				// summary cumulative
				sheetName = "Training Summary - Cumulative";
				Sheet sSumCum = wb.createSheet(sheetName);
				createHeader(wb, hSummary, sSumCum);
				// A null start drops the lower bound, so this sheet counts every record before the
				// end date. The periodic call below passes the period start, bounding both sides.
				genTrainingSummary(sSumCum, report, null, sDateEnd);
				autoSizeHeader(hSummary, sSumCum);

				// summary periodic
				sheetName = "Training Summary - Periodic";
				Sheet sSumPer = wb.createSheet(sheetName);
				createHeader(wb, hSummary, sSumPer);
				genTrainingSummary(sSumPer, report, datePeriodStart, sDateEnd);
				autoSizeHeader(hSummary, sSumPer);

				// summary stores
				sheetName = "Training Summary - Stores";
				Sheet sSumStores = wb.createSheet(sheetName);
				createHeader(wb, hSummaryStores, sSumStores);
				genTrainingSummaryStores(sSumStores, report);
				autoSizeHeader(hSummaryStores, sSumStores);
				
				// territory stores detail
				if (report.isTerritoryData()) {
					sheetName = "Territory - Stores";
					Sheet sTerStores = wb.createSheet(sheetName);
					createHeader(wb, hTerritoryStores, sTerStores);
					genTerritoryStoresList(sTerStores, report);
					autoSizeHeader(hTerritoryStores, sTerStores);
					
					// completed by territory
					sheetName = "Training By Territory";
					Sheet sSumTerritory = wb.createSheet(sheetName);
					createHeader(wb, hSumTerritory, sSumTerritory);
					genTrainingByTerritory(sSumTerritory, report);
					autoSizeHeader(hSumTerritory, sSumTerritory);
				}
				
				// referral summary
				sheetName = "Referral Summary - Cumulative";
				Sheet sSumRefCum = wb.createSheet(sheetName);
				createHeader(wb, hSumRefs, sSumRefCum);
				genReferralSummary(sSumRefCum, report);
				autoSizeHeader(hSumRefs, sSumRefCum);
				
				// training
				sheetName = "Training - Cumulative";
				// Both training sheets are created before the generator runs because it fills the
				// cumulative and periodic sheets in one pass over a single query.
				Sheet sTrainingCum = wb.createSheet(sheetName);
				sheetName = "Training - Periodic";
				Sheet sTrainingPer = wb.createSheet(sheetName);
				
				// Store codes are checked first, so a profile flagged for both store codes and
				// territory data gets the store-code layout and no territory columns on its
				// training sheets.
				if (report.isHasStoreCodes()) {
					createHeader(wb, hTraining_w_storeCodes, sTrainingCum);
					createHeader(wb, hTraining_w_storeCodes, sTrainingPer);
					genTrainingStoreCodes(sTrainingCum, sTrainingPer, styleDate, report);
					autoSizeHeader(hTraining_w_storeCodes, sTrainingCum);
					autoSizeHeader(hTraining_w_storeCodes, sTrainingPer);
				} else if (report.isTerritoryData()) {
					createHeader(wb, hTrainingTerritory, sTrainingCum);
					createHeader(wb, hTrainingTerritory, sTrainingPer);
					genTrainingTerritory(sTrainingCum, sTrainingPer, styleDate, report);
					autoSizeHeader(hTrainingTerritory, sTrainingCum);
					autoSizeHeader(hTrainingTerritory, sTrainingPer);
				} else {
					createHeader(wb, hTraining, sTrainingCum);
					createHeader(wb, hTraining, sTrainingPer);
					genTraining(sTrainingCum, sTrainingPer, styleDate, report);
					autoSizeHeader(hTraining, sTrainingCum);
					autoSizeHeader(hTraining, sTrainingPer);
				}
				
				// interactions ?
				if (report.isHasInteractions()) {
					// interaction responses
					sheetName = "Responses - Cumulative";
					Sheet sResCum = wb.createSheet(sheetName);
					sheetName = "Responses - Periodic";
					Sheet sResPer = wb.createSheet(sheetName);

					// The phone flag changes the column layout, so the header array chosen here
					// and the columns genTrainingResponses writes must follow the same flag.
					if (!report.isPhoneNumbers()) {
						createHeader(wb, hResponses, sResCum);
						createHeader(wb, hResponses, sResPer);
						genTrainingResponses(sResCum, sResPer, styleDate, report);
						autoSizeHeader(hResponses, sResCum);
						autoSizeHeader(hResponses, sResPer);
					} else {
						createHeader(wb, hResponses2, sResCum);
						createHeader(wb, hResponses2, sResPer);
						genTrainingResponses(sResCum, sResPer, styleDate, report);
						autoSizeHeader(hResponses2, sResCum);
						autoSizeHeader(hResponses2, sResPer);
					}
				}
				
				// call to actions ?
				if (report.isHasCTA()) {
					sheetName = "Call to actions";
					Sheet s = wb.createSheet(sheetName);
					createHeader(wb, hCTAs, s);
					genCTA(s, styleDate, report);
					autoSizeHeader(hCTAs, s);
				}
				
				// completed by region ?
				if (report.isSumState()) {
					// The sheet name includes the region label, so changing the loc-region
					// property renames this sheet as well as the region columns.
					sheetName = "Training By " + Reporting.labelRegion;
					Sheet s = wb.createSheet(sheetName);
					createHeader(wb, hSumRegion, s);
					genTrainingByRegion(s, report);
					autoSizeHeader(hSumRegion, s);
				}

				// completed by region and profession
				if (report.isSumStateProfession()) {
					// Combines the region label with the profession breakdown; like the sheet
					// above, its name follows the loc-region property.
					sheetName = "Training By " + Reporting.labelRegion + ",Profession";
					Sheet s = wb.createSheet(sheetName);
					createHeader(wb, hRegionProf, s);
					genTrainingByRegionProfession(s, report);
					autoSizeHeader(hRegionProf, s);
				}

				// feedback
				if (report.isHasFeedback()) {
					// Feedback is bounded by the period start inside genFeedback, so this single
					// sheet is periodic.
					sheetName = "Feedback";
					Sheet s = wb.createSheet(sheetName);
					if (!report.isPhoneNumbers()) {
						createHeader(wb, hFeedback, s);
						genFeedback(s, styleDate, report);
						autoSizeHeader(hFeedback, s);
					} else {
						createHeader(wb, hFeedback2, s);
						genFeedback(s, styleDate, report);
						autoSizeHeader(hFeedback2, s);
					}
				}

				// reps completing sheet
				sheetName = "Sales Team Training";
				// Added for every profile regardless of flags; its rows come from company users
				// rather than the report's course list.
				Sheet sReps = wb.createSheet(sheetName);
				createHeader(wb, hStaffTraining, sReps);
				genCompanyStaffTraining(sReps, styleDate, report);
				autoSizeHeader(hStaffTraining, sReps);

				// save file
				saveFile(wb, fileLoc, report.getFile());

				log(" > Saved file : " + report.getFile());
				}
				catch(IOException e) {
					System.out.println(e);
					log(" ERROR : "+e.toString());
				}
				catch(SQLException e) {
					System.out.println("--- DB ERROR : " + e.toString());
					log(" ERROR : "+e.toString());
				}
			}
			
		} catch (IOException e) {
			System.out.println(e);
			try {
				log(" ERROR : " + e.toString());
			} catch (Exception e1) {
			}
		} catch (SQLException e) {
			System.out.println("--- DB ERROR ----------------");
			System.out.println(e);
			try {
				log(" ERROR : " + e.toString());
			} catch (Exception e1) {
			}
		}
		
	}
	
	// generate summary stores report sheet
	private static void genTrainingSummaryStores(Sheet s, ReportProfile report) throws SQLException {
		
		String sql = "";
		// Subquery p counts passes (stat P) per module for accounts with bReport=1. Subquery s
		// first groups passes by module and store, then counts those groups, giving the number of
		// distinct stores with at least one pass. Example: module 12 passed three times at store 7
		// and once at store 9 gives the groups (12,7) and (12,9), so Stores is 2. Both subqueries
		// take records dated before sDateEnd, and the inner joins drop modules that have no
		// passes.
		sql = new StringBuilder(" SELECT m.iCourseID, m.vDesc, p.num AS Passed, s.num AS Stores ")
		.append(" FROM ")
		.append(" ( ")
		.append("     SELECT sco_id, num FROM ( ")
		.append("         SELECT d.sco_id, COUNT(*) AS num FROM tblreportimport_training d, tblaccount a ")
		.append("         WHERE a.bReport=1 AND d.principal_id=a.iBreezeUserID AND d.date_created < '").append(sDateEnd ).append("' AND d.stat='P' ")
		.append("         AND d.sco_id IN (").append(report.getScos()).append(") ")
		.append("         GROUP BY sco_id, stat")
		.append("     ) AS a")
		.append(" ) p, tblcourses m ")
		.append(" JOIN ( ").append("     SELECT sco_id, COUNT(*) AS num FROM (")
		.append("         SELECT d.sco_id, a.iStoreID, COUNT(*) AS staffMods FROM tblreportimport_training d, tblaccount a ")
		.append("         WHERE d.principal_id=a.iBreezeUserID AND d.stat='P' AND a.iStoreID IS NOT NULL AND d.date_created < '").append(sDateEnd ).append("' AND d.sco_id IN (").append(report.getScos()).append(") ")
		.append("         GROUP BY d.sco_id, a.iStoreID")
		.append("     ) AS a GROUP BY sco_id ")
		.append(" ) s ON m.iCourseID=s.sco_id WHERE m.iCourseID=p.sco_id ").toString();

		Statement st = Reporting.dbConn.createStatement();
		ResultSet rs = st.executeQuery(sql);

		// Row 0 holds the header written by createHeader, so data starts at row 1; every generator
		// that follows a header uses this convention.
		int rowNum = 1;
		while (rs.next()) {
			// create a row  
			Row row = s.createRow(rowNum);  

			// add cells
			Cell cell = row.createCell(0);  
			// Columns are read by position: module id, description, pass count, store count, in
			// the order of the SELECT list.
			cell.setCellValue(rs.getInt(1));			
			cell = row.createCell(1);  
			cell.setCellValue(rs.getString(2));			
			cell = row.createCell(2);  
			cell.setCellValue(rs.getInt(3));			
			cell = row.createCell(3);  
			cell.setCellValue(rs.getInt(4));			

			rowNum++;
		}

		rs.close();
		st.close();
		
	}
	
	// generate summary sheet
	private static void genTrainingSummary(Sheet s, ReportProfile report, String date1, String date2) throws SQLException {
		
		// With both dates the filter becomes " AND d.date_created >= 'start' AND d.date_created <
		// 'end'", a half-open range, so a record dated exactly at the end falls outside it. With
		// date1 null only the upper bound remains, which gives the cumulative figures.
		String dateFilter = "";
		if (date1 != null) {
			dateFilter = new StringBuilder(" AND d.date_created >= '").append(date1).append("'").toString();
		}
		dateFilter = new StringBuilder(dateFilter).append(" AND d.date_created < '").append(date2).append("'").toString();


		String sql = "";
		// Four LEFT JOINed subqueries count records per module for statuses P, F, R and I. The
		// left joins keep every module in the scos list even when it has no records. The final
		// WHERE limits the base rows to that list, ordered by module description.
		sql = new StringBuilder(" SELECT m.iCourseID, m.vDesc, m.dtDatePublished, m.dtClosed, P.num AS Passed, F.num AS Failed, R.num AS Reviewed, I.num AS Incomplete ").append(" FROM tblcourses m ")

				.append(" LEFT JOIN ").append("(SELECT d.sco_id, COUNT(*) AS num FROM tblreportimport_training d, tblaccount a ")
				.append("WHERE a.bReport=1 AND d.principal_id=a.iBreezeUserID ").append(dateFilter).append(" AND d.stat='P' AND d.sco_id IN (").append(report.getScos())
				.append(") GROUP BY sco_id, stat ) AS P ON m.iCourseID=P.sco_id ")

				.append(" LEFT JOIN ").append("(SELECT d.sco_id, COUNT(*) AS num FROM tblreportimport_training d, tblaccount a ")
				.append("WHERE a.bReport=1 AND d.principal_id=a.iBreezeUserID ").append(dateFilter).append(" AND d.stat='F' AND d.sco_id IN (").append(report.getScos())
				.append(") GROUP BY sco_id, stat ) AS F ON m.iCourseID=F.sco_id ")

				.append(" LEFT JOIN ").append("(SELECT d.sco_id, COUNT(*) AS num FROM tblreportimport_training d, tblaccount a ")
				.append("WHERE a.bReport=1 AND d.principal_id=a.iBreezeUserID ").append(dateFilter).append(" AND d.stat='R' AND d.sco_id IN (").append(report.getScos())
				.append(") GROUP BY sco_id, stat ) AS R ON m.iCourseID=R.sco_id ")

				.append(" LEFT JOIN ").append(" (SELECT d.sco_id, COUNT(*) AS num FROM tblreportimport_training d, tblaccount a ")
				.append("WHERE a.bReport=1 AND d.principal_id=a.iBreezeUserID ").append(dateFilter).append(" AND d.stat='I' AND d.sco_id IN (").append(report.getScos())
				.append(") GROUP BY sco_id, stat ) AS I ON m.iCourseID=I.sco_id ").append(" WHERE m.iCourseID IN (")
				.append(report.getScos()).append(") ORDER BY vDesc").toString();

		Statement st = Reporting.dbConn.createStatement();
		ResultSet rs = st.executeQuery(sql);

		int rowNum = 1;
		while (rs.next()) {
			// create a row  
			Row row = s.createRow(rowNum);  

			// add cells
			Cell cell = row.createCell(0);  
			// rs.getInt returns 0 for SQL NULL, so a module missing from a status subquery shows 0
			// in that column. The published and closed dates are read as strings and keep the
			// database's text form.
			cell.setCellValue(rs.getInt(1));			
			cell = row.createCell(1);  
			cell.setCellValue(rs.getString(2));			
			cell = row.createCell(2);  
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

	// generate territory list
	private static void genTerritoryStoresList(Sheet s, ReportProfile report) throws SQLException {
		
		// Lists every store linked to one of the company's supplier territories, one row per link,
		// so a store in two territories appears twice. Rows are ordered by territory name, then
		// store name. This sheet is not limited by the course list or by any date.
		String sql = new StringBuilder(" SELECT t.vTerritoryName AS Territory, t.vRep AS Territory_Rep, s.vCodeIMS AS IMS_Code, ").append(" s.vLocName AS Store, s.vLocLocality1 AS Locality, s.vLocRegion AS ").append(Reporting.labelRegion).append(", s.vLocPostCode AS Postcode ")
				.append(" FROM tblterritorystoressupplier ts, tblterritoriessupplier t, tblstores s ")
				.append(" WHERE ts.vAccountType='supplier' AND ts.iStoreID=s.iID AND ts.iTerritoryID=t.iID ")
				.append(" AND ts.iCompanyID=").append(report.getCompanyID()).append(" ORDER BY t.vTerritoryName, s.vLocName ").toString();

		Statement st = Reporting.dbConn.createStatement();
		ResultSet rs = st.executeQuery(sql);

		int rowNum = 1;
		while (rs.next()) {

			// create a row  
			Row row = s.createRow(rowNum);  

			// add cells
			Cell cell = row.createCell(0);  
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
			// Read by the region label because the query aliased the region column with that same
			// label.
			cell.setCellValue(rs.getString(Reporting.labelRegion));			
			cell = row.createCell(6);  
			cell.setCellValue(rs.getString("Postcode"));			

			rowNum++;

		}

		rs.close();
		st.close();
		
	}

	// generate territory module completion totals sheet
	private static void genTrainingByTerritory(Sheet s, ReportProfile report) throws SQLException {
		
		// The first UNION branch emits a zero-count row for every pairing of the company's
		// supplier territories with the company's modules in the scos list. The second counts
		// passes before the end date per module and territory; the store must match the territory
		// link by both id and IMS code. The outer SUM, grouped by territory and module, merges the
		// two branches. Example: territory 3 with five passes of module 12 gives rows 0 and 5,
		// summing to 5; with none, only the zero row remains, giving 0.
		String sql = new StringBuilder( " SELECT TerritoryID, Module_Code, Module, Territory, Territory_Rep, SUM(Completed) AS Completed FROM ")
			.append(" ( ")
				.append(" SELECT ts.iID AS TerritoryID, m.iCourseID AS Module_Code, m.vDesc AS Module, ")
					.append(" ts.vTerritoryName AS Territory, ts.vRep AS Territory_Rep, '0' AS Completed ")
					.append(" FROM tblterritoriessupplier ts, tblcourses m ")
					.append(" WHERE ts.vAccountType='supplier' AND ts.iCompanyID=").append(report.getCompanyID())
					.append(" AND ts.iCompanyID=m.iCompanyID AND m.iCourseID IN (").append(report.getScos()).append(") ")
				.append(" UNION ")
				.append(" SELECT TerritoryID, sco_id AS Module_Code, m.vDesc AS Module, vTerritoryName AS Territory, vRep AS Territory_Rep, Num AS Completed FROM ( ")
				.append(" SELECT ts.iID AS TerritoryID, i.sco_id, t.vTerritoryName, ts.vRep, COUNT(*) AS Num ")
					.append(" FROM tblreportimport_training i, tblaccount a, tblstores s, tblterritorystoressupplier t, tblterritoriessupplier ts ")
					.append(" WHERE ts.vAccountType='supplier' AND a.bReport=1 AND a.iStoreID=s.iID AND a.iStoreID IS NOT NULL AND i.principal_id=a.iBreezeUserID ")
				.append(" AND s.iID=t.iStoreID AND ").append(" t.iTerritoryID=ts.iID ")
					.append(" AND i.stat='P' AND i.sco_id IN (").append(report.getScos()).append(") ")
					.append(" AND i.date_created < '").append(sDateEnd).append("' ")
				.append(" AND t.iCompanyID=").append(report.getCompanyID()).append(" AND s.vCodeIMS=t.vStoreIMS ")
					.append(" GROUP BY i.sco_id, t.vTerritoryName, ts.vRep ) a, tblcourses m ")
					.append(" WHERE a.sco_id=m.iCourseID ORDER BY Module, Territory ")
		.append(") d ")
		.append(" GROUP BY TerritoryID, Module_Code ").toString();
		
		Statement st = Reporting.dbConn.createStatement();
		ResultSet rs = st.executeQuery(sql);

		int rowNum = 1;
		while (rs.next()) {
			
			// create row
			Row row = s.createRow(rowNum);  

			// add cells
			Cell cell = row.createCell(0);  
			cell.setCellValue(rs.getInt("Module_Code"));			
			cell = row.createCell(1);  
			cell.setCellValue(rs.getString("Module"));			
			cell = row.createCell(2);  
			cell.setCellValue(rs.getString("Territory"));			
			cell = row.createCell(3);  
			cell.setCellValue(rs.getString("Territory_Rep"));			
			cell = row.createCell(4);  
			// Completed is the SUM from the outer query, so territories with no passes show 0
			// rather than being left out.
			cell.setCellValue(rs.getInt("Completed"));			
			
			rowNum++;
		}

		rs.close();

	}
	
	// generate referral summary sheet
	private static void genReferralSummary(Sheet s, ReportProfile report) throws SQLException {
		
		// Counts referral rows per module and referral type where the type's page is 'enrol' and
		// the referral is dated before the end date. Grouping uses the type id, so two types
		// sharing a name stay on separate rows.
		String sql = new StringBuilder(" SELECT r.iModuleID, m.vDesc, rt.vName, COUNT(*) AS Num ")
				.append(" FROM tblcoursereferrals r, tblcourses m, tblrefertype rt ")
				.append(" WHERE r.vReferType=rt.iID AND r.iModuleID=m.iCourseID AND rt.vPage='enrol' ")
				.append(" AND r.dtDate < '").append(sDateEnd).append("' ")
				.append(" AND r.iModuleID IN (").append(report.getScos()).append(") ")
				.append(" GROUP BY r.iModuleID, m.vDesc, r.vReferType ").toString();

		Statement st = Reporting.dbConn.createStatement();
		ResultSet rs = st.executeQuery(sql);

		int rowNum = 1;
		while (rs.next()) {
			
			Row row = s.createRow(rowNum);  
			Cell cell = row.createCell(0);  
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
	
	// generate training sheet
	private static void genTraining(Sheet s1, Sheet s2, CellStyle sd, ReportProfile report) throws SQLException {
		
		// isAllStat widens the rows from passes only to statuses P, F, R and I. The same filter
		// text is spliced into both UNION branches below.
		String statusFilter = "";
		if (report.isAllStat()) {
			statusFilter = new StringBuilder(statusFilter).append(" i.stat IN ('P','F','R','I') ").toString(); 
		} else {
			statusFilter = new StringBuilder(statusFilter).append(" i.stat='P' ").toString(); 
		}
		
		// First branch: accounts linked to a store, with the address taken from the store record.
		String sql = new StringBuilder(" SELECT UserID,Title,First_Name,Last_Name,m.vDesc AS Module,Profession,Rewards,Date,Score,Status, Store_ID, Store,Address_Line_1, Address_Line_2,Locality,").append(Reporting.labelRegion).append(",Postcode ")
				.append(" FROM ")
				.append(" ( SELECT i.sco_id, a.iID AS UserID, a.vTitle AS Title,a.vFirstName AS First_Name,a.vLastName AS Last_Name, a.vProfession AS Profession, ")
				.append(" a.vOptIn AS Rewards,i.date_created AS Date, i.score AS Score, i.stat AS Status, a.iStoreID AS Store_ID, s.vLocName AS Store, s.vLocAddress1 AS Address_Line_1, ")
				.append(" s.vLocAddress2 AS Address_Line_2, s.vLocLocality1 as Locality, s.vLocRegion AS ").append(Reporting.labelRegion).append(", s.vLocPostCode as Postcode")
				.append(" FROM tblreportimport_training i, tblaccount a, tblstores s ")
				.append(" WHERE a.bReport=1 AND i.principal_id=a.iBreezeUserID AND a.iStoreID=s.iID AND a.iStoreID IS NOT NULL ")
				.append(" AND ").append(statusFilter).append(" AND i.date_created < '").append(sDateEnd).append("' AND i.sco_id IN (").append(report.getScos()).append(") ").toString();

		// Second branch: accounts with no store, taking the address from the account itself and an
		// empty literal for Store_ID. Because iStoreID is either null or not, each training record
		// falls into exactly one branch.
		sql = new StringBuilder(sql).append(" UNION  SELECT i.sco_id,a.iID AS UserID,a.vTitle as Title,a.vFirstName as First_Name,a.vLastName as Last_Name, " )
				.append("a.vProfession as Profession, a.vOptIn as Rewards, i.date_created as Date, i.score as Score, i.stat AS Status, ")
				.append("'' AS Store_ID, a.vLocName AS Store, a.vLocAddress1 as Address_Line_1, a.vLocAddress2 as Address_Line_2, ")
				.append(" a.vLocLocality1 as Locality, a.vLocRegion AS ").append(Reporting.labelRegion).append(",a.vLocPostCode as Postcode ")
				.append(" FROM tblreportimport_training i, tblaccount a, tblcourses c ")
				.append(" WHERE i.sco_id=c.iCourseID AND a.bReport=1 AND i.principal_id=a.iBreezeUserID AND a.iStoreID IS NULL ")
				.append(" AND ").append(statusFilter).append(" AND i.date_created < '").append(sDateEnd).append("' AND i.sco_id IN (").append(report.getScos()).append(") ").toString();
	
		// Joins the combined rows to tblcourses for the module name. report.getSort() is spliced
		// in as the ORDER BY list, so it must name columns of this outer select, such as Date or
		// Last_Name.
		sql = new StringBuilder(sql).append(" ) d, tblcourses m ")
				.append(" WHERE d.sco_id=m.iCourseID ")
				.append(" ORDER BY ").append(report.getSort()).toString();
		
		Statement st = Reporting.dbConn.createStatement();
		ResultSet rs = st.executeQuery(sql);
		
		// Two counters because one result set fills two sheets. Every row goes to the cumulative
		// sheet, but only rows on or after the period start also go to the periodic sheet, so its
		// counter falls behind.
		int rowNumCum = 1;
		int rowNumPer = 1;

		while (rs.next()) {
			
			// Read once per row for the period tests below; the cells themselves read the date
			// again through rs.getDate.
			Date rowDate = rs.getDate("Date");
			
			Row row = s1.createRow(rowNumCum);
			
			Cell cell = row.createCell(0);
			cell.setCellValue(rs.getInt("UserID"));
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
			cell.setCellStyle(sd);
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
			cell.setCellValue(rs.getString(Reporting.labelRegion));
			cell = row.createCell(16);
			cell.setCellValue(rs.getString("Postcode"));
			
			rowNumCum++;
			
			// Example: with code F and fortnight start S, a row dated S passes the equals test, a
			// later row passes after, and an earlier row appears only on the cumulative sheet.
			// Codes F and M exclude each other, so a row lands on the periodic sheet at most once;
			// any other code leaves that sheet with its header only.
			if ((report.getFreq().equals("F")) && (rowDate.equals(Reporting.dateStartFort) || rowDate.after(Reporting.dateStartFort))) {
				
				row = s2.createRow(rowNumPer);
				cell = row.createCell(0);
				cell.setCellValue(rs.getInt("UserID"));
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
				cell.setCellStyle(sd);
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
				cell.setCellValue(rs.getString(Reporting.labelRegion));
				cell = row.createCell(16);
				cell.setCellValue(rs.getString("Postcode"));
			
				rowNumPer++;
			}

			// The same copy of the row as above, keyed to the month start when the frequency code
			// is M.
			if ((report.getFreq().equals("M")) && (rowDate.equals(Reporting.dateStartMonth) || rowDate.after(Reporting.dateStartMonth))) {

				row = s2.createRow(rowNumPer);
				cell = row.createCell(0);
				cell.setCellValue(rs.getInt("UserID"));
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
				cell.setCellStyle(sd);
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
				cell.setCellValue(rs.getString(Reporting.labelRegion));
				cell = row.createCell(16);
				cell.setCellValue(rs.getString("Postcode"));
			
				rowNumPer++;
			}
		
		}

		rs.close();
		st.close();
		
	}

	// report passed courses with Store codes
	private static void genTrainingStoreCodes(Sheet s1, Sheet s2, CellStyle sd, ReportProfile report) throws SQLException {

		// Takes only passes (stat P) of store-linked reporting accounts dated before the end date,
		// labelling each row 'user-passed'. The LEFT JOIN to the company's store codes puts the
		// code into the column labelled Store_ID, so stores without a code get NULL. Rows are
		// ordered by the profile's sort list.
		String sql =  
				new StringBuilder(" SELECT r.User_ID as UserID, r.vCode as Store_ID, r.Title as Title,r.First_Name as First_Name,r.Last_Name as Last_Name, ")
				 .append(" m.vDesc as Module, r.Profession as Profession, r.Rewards as Rewards, r.Date as Date, r.Score as Score, 'user-passed' as Status, ")
				 .append(" r.Store as Store, r.Address_Line_1 as Address_Line_1,r.Address_Line_2 as Address_Line_2, r.Locality as Locality,r.State AS ")
				 .append(Reporting.labelRegion).append(", ")
				 .append(" r.Postcode as Postcode, r.Country as Country FROM ( ")
				 .append(" SELECT * FROM ( ")
				 .append("   SELECT i.sco_id, s.iID as Store_ID, i.principal_id as User_ID, a.vTitle as Title,a.vFirstName as First_Name,a.vLastName as Last_Name, ")
				 .append("   a.vProfession as Profession,a.vOptIn as Rewards, i.date_created as Date, i.score as Score, s.vLocName as Store,  ")
				 .append("   s.vLocAddress1 as Address_Line_1, s.vLocAddress2 as Address_Line_2, s.vLocLocality1 as Locality, s.vLocRegion as State, ")
				 .append("   s.vLocPostCode as Postcode, s.vLocCountry as Country ")
				 .append("			")
				 .append("   FROM tblreportimport_training i, tblaccount a, tblstores s ")
				 .append("   WHERE i.date_created < '").append(sDateEnd).append("' AND i.stat='P' AND i.principal_id=a.iBreezeUserID ")
				 .append("   AND a.bReport=1 AND a.iStoreID=s.iID AND a.iStoreID IS NOT NULL ")
				 .append("   AND i.sco_id IN (").append(report.getScos()).append(") ")
				 .append(" ) AS r LEFT JOIN (")
				 .append(" SELECT iStoreID, vCode FROM tblstorecodes WHERE iCompanyID=").append(report.getCompanyID()).append(") AS sc ON r.Store_ID=sc.iStoreID")
				 .append(") AS r, tblcourses m ")
				 .append(" WHERE r.sco_id=m.iCourseID ORDER BY ").append(report.getSort()).toString();
				 
		// Prints the full query to standard output each time this generator runs; it does not go
		// to the log.
		System.out.println(String.format("--- SQL [Training w Store Codes Data] : %s", sql));
				 
		Statement st = Reporting.dbConn.createStatement();
		ResultSet rs = st.executeQuery(sql);
		
		int rowNumCum = 1;
		int rowNumPer = 1;

		while (rs.next()) {
			
			Date rowDate = rs.getDate("Date");
			
			Row row = s1.createRow(rowNumCum);
			
			Cell cell = row.createCell(0);
			cell.setCellValue(rs.getInt("UserID"));
			cell = row.createCell(1);
			// Column 1 holds the code from tblstorecodes rather than the store's own id. rs.getInt
			// turns a missing code (NULL) into 0.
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
			cell.setCellStyle(sd);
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
			cell.setCellValue(rs.getString(Reporting.labelRegion));
			cell = row.createCell(16);
			cell.setCellValue(rs.getString("Postcode"));
			cell = row.createCell(17);
			cell.setCellValue(rs.getString("Country"));
			
			rowNumCum++;
			
			// Same period rule as the cumulative-and-periodic split in genTraining, applied to the
			// fortnight start.
			if ((report.getFreq().equals("F")) && (rowDate.equals(Reporting.dateStartFort) || (rowDate.after(Reporting.dateStartFort)))) {
				
				row = s2.createRow(rowNumPer);
				cell = row.createCell(0);
				cell.setCellValue(rs.getInt("UserID"));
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
				cell.setCellStyle(sd);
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
				cell.setCellValue(rs.getString(Reporting.labelRegion));
				cell = row.createCell(16);
				cell.setCellValue(rs.getString("Postcode"));
				cell = row.createCell(17);
				cell.setCellValue(rs.getString("Country"));
			
				rowNumPer++;
			}

			// The same period rule for the month start when the frequency code is M.
			if ((report.getFreq().equals("M")) && (rowDate.equals(Reporting.dateStartMonth) || rowDate.after(Reporting.dateStartMonth))) {

				row = s2.createRow(rowNumPer);
				cell = row.createCell(0);
				cell.setCellValue(rs.getInt("UserID"));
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
				cell.setCellStyle(sd);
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
				cell.setCellValue(rs.getString(Reporting.labelRegion));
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

	// generate training sheet with territory details
	private static void genTrainingTerritory(Sheet s1, Sheet s2, CellStyle sd, ReportProfile report) throws SQLException {

		// Uses the alias d because the training table is named d in this query, unlike the i used
		// in genTraining.
		String statusFilter = "";
		if (report.isAllStat()) {
			statusFilter = new StringBuilder(statusFilter).append(" d.stat IN ('P','F','R','I') ").toString(); 
		} else {
			statusFilter = new StringBuilder(statusFilter).append(" d.stat='P' ").toString(); 
		}
		
		// Training records are joined to reporting accounts. Store and territory details come
		// through two LEFT JOINs on StoreID, so accounts without a store, or stores outside the
		// company's territories, still appear with empty location or territory columns. A store
		// linked to two of the company's territories yields the training row once for each. UserID
		// here is the training record's principal_id, not the account iID that genTraining shows.
		String sql = new StringBuilder(" SELECT UserID, Module, Title, First_Name, Last_Name, Profession, ")
			 .append(" Rewards, Date, Score, Status, Territory, Territory_Rep, StoreID,IMS_Code, ")
			 .append(" Store, Address_Line_1, Address_Line_2, Locality, ").append(Reporting.labelRegion).append(", Postcode ")
			 .append(" FROM ( ")
			 .append(" SELECT ")
			 .append(" a.iStoreID AS StoreID, d.principal_id AS UserID, d.sco_id, m.vDesc AS Module, a.vTitle AS Title, a.vFirstName AS First_Name, ")
			 .append("   a.vLastName AS Last_Name, a.vProfession AS Profession, a.vOptIn AS Rewards, d.date_created AS Date, d.score AS Score, d.stat AS Status ")
			 .append(" FROM tblreportimport_training d, tblcourses m, tblaccount a ")
			 .append(" WHERE d.sco_id=m.iCourseID AND a.bReport=1 AND d.principal_id=a.iBreezeUserID ")
			 .append(" AND ").append(statusFilter).append(" AND d.sco_id IN (").append(report.getScos()).append(") ")
			 .append(" AND d.date_created < '").append(sDateEnd).append("' ")
			 .append("  ORDER BY d.date_created ")
			 .append(" ) tr ")
			 .append(" LEFT JOIN ( ")
			 .append("  SELECT StoreID, IMS_Code, Territory, Territory_Rep, Store, Address_Line_1, Address_Line_2, Locality, ").append(Reporting.labelRegion).append(", Postcode ")
			 .append("   FROM ( ")
			 .append("     SELECT ")
			 .append("     s.iID AS StoreID, s.vLocName AS Store, s.vLocAddress1 As Address_Line_1, s.vLocAddress2 As Address_Line_2, s.vLocLocality1 AS Locality, ")
			 .append("     s.vLocRegion AS ").append(Reporting.labelRegion).append(", s.vLocPostCode AS Postcode ")
			 .append("     FROM tblstores s")
			 .append("   ) stores ").append("   LEFT JOIN ( ")
			 .append("     SELECT tss.iStoreID AS StoreID, s.vCodeIMS AS IMS_Code, ts.vTerritoryName AS Territory, ts.vRep AS Territory_Rep ")
			 .append("     FROM tblterritorystoressupplier as tss, tblterritoriessupplier as ts, tblstores s ")
			 .append("     WHERE ts.vAccountType='supplier' AND tss.iCompanyID=").append(report.getCompanyID()).append(" AND ts.iCompanyID=").append(report.getCompanyID()).append(" AND tss.iTerritoryID=ts.iID AND tss.iStoreID=s.iID ")
			 .append("   ) ter_stores USING (StoreID)")
			 .append(" ) ter USING (StoreID)").toString();

		// Prints the complete query to standard output on every call.
		System.out.println(String.format("--- SQL : %s", sql));
		
		Statement st = Reporting.dbConn.createStatement();
		ResultSet rs = st.executeQuery(sql);
		
		int rowNumCum = 1;
		int rowNumPer = 1;

		// One pass over the result set fills both sheets, as in genTraining, with the period tests
		// below deciding which rows are copied to the periodic sheet.
		while (rs.next()) {

			// get row date
			Date rowDate = rs.getDate("Date");
			
			Row row = s1.createRow(rowNumCum);
			
			Cell cell = row.createCell(0);
			cell.setCellValue(rs.getInt("UserID"));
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
			cell.setCellStyle(sd);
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
			cell.setCellValue(rs.getString(Reporting.labelRegion));
			cell = row.createCell(18);
			cell.setCellValue(rs.getString("Postcode"));
			
			rowNumCum++;

			// Rows dated on or after the fortnight start are copied to the periodic sheet with the
			// same nineteen columns.
			if ((report.getFreq().equals("F")) && (rowDate.equals(Reporting.dateStartFort) || rowDate.after(Reporting.dateStartFort))) {
				
				row = s2.createRow(rowNumPer);
				cell = row.createCell(0);
				cell.setCellValue(rs.getInt("UserID"));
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
				cell.setCellStyle(sd);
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
				cell.setCellValue(rs.getString(Reporting.labelRegion));
				cell = row.createCell(18);
				cell.setCellValue(rs.getString("Postcode"));
			
				rowNumPer++;
			}

			// The same copy for the month start when the frequency code is M.
			if ((report.getFreq().equals("M")) && (rowDate.equals(Reporting.dateStartMonth) || rowDate.after(Reporting.dateStartMonth))) {

				row = s2.createRow(rowNumPer);
				cell = row.createCell(0);
				cell.setCellValue(rs.getInt("UserID"));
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
				cell.setCellStyle(sd);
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
				cell.setCellValue(rs.getString(Reporting.labelRegion));
				cell = row.createCell(18);
				cell.setCellValue(rs.getString("Postcode"));
			
				rowNumPer++;
			}
		
		}

		rs.close();
		st.close();
		
	}

	// generate feedback sheet
	private static void genFeedback(Sheet s, CellStyle sd, ReportProfile report) throws SQLException {
		
		// Builds two halves joined by UNION. The first covers store-linked accounts and takes
		// address and phone from the store; the second covers accounts without a store and takes
		// them from the account. Each half is limited to the scos list and is joined to tblcourses
		// for the module name. The conditions appended below begin directly with AND and rely on
		// the trailing space of the fragment before them.
		String sql =  new StringBuilder( " SELECT m.vDesc AS Module,Date,Comments,First_Name,Last_Name,Profession,Store,Address_Line_1,Address_Line_2, Locality, ").append(Reporting.labelRegion).append(",Postcode, Phone ")
				.append(" FROM ( ")
				.append("SELECT f.sco_id AS sco, f.date_created AS Date, f.response AS Comments, ")
				.append("a.vFirstName AS First_Name,a.vLastName AS Last_Name, a.vProfession as Profession, ")
				.append("s.vLocName AS Store, s.vLocAddress1 AS Address_Line_1, ")
				.append("s.vLocAddress2 AS Address_Line_2, s.vLocLocality1 AS Locality, s.vLocRegion AS ").append(Reporting.labelRegion).append(", ")
				.append("s.vLocPostCode AS Postcode, s.vPhoneNumber AS Phone ")
				.append(" FROM tblreportimport_feedback f, tblaccount a, tblstores s ")
				.append(" WHERE a.bReport=1 AND a.iStoreID IS NOT NULL AND f.principal_id=a.iBreezeUserID AND a.iStoreID=s.iID ").toString();
			
		// Example: code F appends a lower bound at the fortnight start, so feedback rows are
		// periodic only. With a code other than F or M only the end bound applies, and the sheet
		// covers all feedback before the end date.
		if (report.getFreq().equals("F")) {
			sql = new StringBuilder(sql).append("AND f.date_created >='").append(Reporting.sDateStartFort).append("' ").toString();
		}
		if (report.getFreq().equals("M")) {
			sql = new StringBuilder(sql).append("AND f.date_created >='").append(Reporting.sDateStartMonth).append("' ").toString();
		}
		sql = new StringBuilder(sql).append("AND f.date_created < '").append(sDateEnd).append("' ").toString();
		sql = new StringBuilder(sql).append("AND f.sco_id IN (").append(report.getScos()).append(") ")
		.append("ORDER BY f.date_created ) d, tblcourses m ")
		.append("WHERE d.sco=m.iCourseID ").toString();		

		// The period and end filters are repeated for the second half because each side of the
		// UNION has its own WHERE clause.
		sql = new StringBuilder(sql).append(" UNION ").append("SELECT m.vDesc AS Module,Date,Comments,First_Name,Last_Name,Profession,Store,Address_Line_1,Address_Line_2, Locality, ").append(Reporting.labelRegion).append(",Postcode, Phone ")
				.append(" FROM ( ").append("SELECT f.sco_id AS sco, f.date_created AS Date, f.response AS Comments, ")
				.append("a.vFirstName AS First_Name,a.vLastName AS Last_Name, a.vProfession as Profession, ")
				.append("a.vLocName AS Store, a.vLocAddress1 AS Address_Line_1, ")
				.append("a.vLocAddress2 AS Address_Line_2, a.vLocLocality1 AS Locality, a.vLocRegion AS ")
				.append(Reporting.labelRegion).append(", ")
				.append("a.vLocPostCode AS Postcode, a.vPhoneNumber AS Phone ")
				.append(" FROM tblreportimport_feedback f, tblaccount a ")
				.append(" WHERE a.bReport=1 AND a.iStoreID IS NULL AND f.principal_id=a.iBreezeUserID ").toString();
			
		if (report.getFreq().equals("F")) {
			sql = new StringBuilder(sql).append("AND f.date_created >='").append(Reporting.sDateStartFort).append("' ").toString();
		}
		if (report.getFreq().equals("M")) {
			sql = new StringBuilder(sql).append("AND f.date_created >='").append(Reporting.sDateStartMonth).append("' ").toString();
		}
		sql = new StringBuilder(sql).append("AND f.date_created < '").append(sDateEnd).append("' ").toString();
		sql = new StringBuilder(sql).append("AND f.sco_id IN (").append(report.getScos()).append(") ")
		.append("ORDER BY f.date_created ) d, tblcourses m ")
		.append("WHERE d.sco=m.iCourseID ").toString();		

		Statement st = Reporting.dbConn.createStatement();
		ResultSet rs = st.executeQuery(sql);

		int rowNum = 1;
		while (rs.next()) {
			
			Row row = s.createRow(rowNum);
			Cell cell = row.createCell(0);
			cell.setCellValue(rs.getString("Module"));
			cell = row.createCell(1);
			cell.setCellValue(rs.getDate("Date"));
			cell.setCellStyle(sd);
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
			cell.setCellValue(rs.getString(Reporting.labelRegion));
			cell = row.createCell(11);
			cell.setCellValue(rs.getString("Postcode"));

			// Phone is written only when the flag is set, matching run's choice of hFeedback2 with
			// its thirteenth heading.
			if (report.isPhoneNumbers()) {
				cell = row.createCell(12);
				cell.setCellValue(rs.getString("Phone"));	
			}
			
			rowNum++;
		}

		rs.close();
		st.close();
		
	}

	// generate sheet with details of staff who have completed training
	private static void genCompanyStaffTraining(Sheet s, CellStyle sd, ReportProfile report) throws SQLException {
		
		// Reads company users (tblcompanyusers) instead of reporting accounts. The first branch
		// takes users whose own company is the report's company, with passes on that company's
		// modules. The second takes users attached to a broker linked to the company, with passes
		// on the company's modules. Neither branch is limited to the report's scos list, and UNION
		// merges identical rows from the two branches.
		String SQL_SELECT = " SELECT u.vFirstName as First_Name, u.vLastName as Last_Name, u.vEmail AS Email, u.vCountry AS Country, u.vRegion AS Region, u.vPosition AS Position, "
				+ "   m.iCourseID AS Module_Code, m.vDesc AS Module, t.date_created AS Date, t.score AS Score, t.stat AS Status "
				+ " FROM tblreportimport_training t, tblcompanyusers u, tblcourses m "
				+ " WHERE t.date_created < '%s' AND t.stat='P' AND t.sco_id=m.iCourseID AND t.principal_id=u.iBreezeUserID AND m.iCompanyID=u.iCompanyID AND u.iCompanyID=%s "
				+ " UNION "
				+ " SELECT u.vFirstName AS First_Name, u.vLastName AS Last_Name, u.vEmail AS Email, u.vCountry AS Country, u.vRegion AS Region, u.vPosition AS Position, "
				+ "   m.iCourseID AS Module_Code, m.vDesc AS Module, t.date_created as Date, t.score as Score, t.stat AS Status "
				+ "  FROM tblreportimport_training t, tblcompanyusers u, tblcourses m, tblcompanybrokers b "
				+ " WHERE t.date_created < '%s' AND t.stat='P' AND t.sco_id=m.iCourseID AND m.iCompanyID=b.iCompanyID "
				+ " AND t.principal_id=u.iBreezeUserID AND u.iBrokerID=b.iBrokerID AND b.iCompanyID=%s ";

		// String.format fills the four %s placeholders in order: end date, company id, end date,
		// company id.
		String sql = String.format(SQL_SELECT, sDateEnd, report.getCompanyID(), sDateEnd, report.getCompanyID());
		
		Statement st = Reporting.dbConn.createStatement();
		ResultSet rs = st.executeQuery(sql);

		int rowNum = 1;
		while (rs.next()) {
			Row row = s.createRow(rowNum);
			Cell cell = row.createCell(0);
			cell.setCellValue(rs.getString("First_Name"));
			cell = row.createCell(1);
			cell.setCellValue(rs.getString("Last_Name"));
			cell = row.createCell(2);
			cell.setCellValue(rs.getString("Email"));
			cell = row.createCell(3);
			cell.setCellValue(rs.getString("Country"));
			cell = row.createCell(4);
			// Read under the fixed alias Region, whatever label the region heading carries.
			cell.setCellValue(rs.getString("Region"));
			cell = row.createCell(5);
			cell.setCellValue(rs.getString("Position"));
			cell = row.createCell(6);
			cell.setCellValue(rs.getInt("Module_Code"));
			cell = row.createCell(7);
			cell.setCellValue(rs.getString("Module"));
			cell = row.createCell(8);
			cell.setCellValue(rs.getDate("Date"));
			cell.setCellStyle(sd);
			cell = row.createCell(9);
			cell.setCellValue(rs.getInt("Score"));
			cell = row.createCell(10);
			cell.setCellValue(rs.getString("Status"));

			rowNum++;
		}

		rs.close();
		st.close();
		
	}
	
	// generate sheet with region and profession breakdown of completed training
	private static void genTrainingByRegionProfession(Sheet s, ReportProfile report) throws SQLException {
		
		// Counts passes before the end date per module, store region and profession, for
		// store-linked reporting accounts only. Example: module 12 passed twice by one profession
		// and once by another in the same region gives two rows, with Completed 2 and 1.
		String sql = new StringBuilder(" SELECT sco_id AS ModuleCode, m.vDesc AS Module, vLocRegion AS ").append(Reporting.labelRegion).append(",a.vProfession AS Profession, Completed ")
				.append(" FROM ")
				.append(" ( ")
				.append(" SELECT i.sco_id, s.vLocRegion,a.vProfession, COUNT(*) AS Completed ")
				.append(" FROM tblreportimport_training i, tblaccount a, tblstores s ")
				.append(" WHERE a.bReport=1 AND a.iStoreID=s.iID AND a.iStoreID IS NOT NULL AND i.principal_id=a.iBreezeUserID ")
				.append(" AND i.stat='P' AND i.sco_id IN (").append(report.getScos()).append(") AND i.date_created < '").append(sDateEnd).append("' ")
				.append(" GROUP BY i.sco_id, s.vLocRegion, a.vProfession ")
				.append(" ) a, tblcourses m ")
				.append(" WHERE a.sco_id=m.iCourseID ")
				.append(" ORDER BY Module, ").append(Reporting.labelRegion).append(", Profession ").toString();
		
		Statement st = Reporting.dbConn.createStatement();
		ResultSet rs = st.executeQuery(sql);

		int rowNum = 1;
		while (rs.next()) {
			
			Row row = s.createRow(rowNum);
			Cell cell = row.createCell(0);
			cell.setCellValue(rs.getInt("ModuleCode"));
			cell = row.createCell(1);
			cell.setCellValue(rs.getString("Module"));
			cell = row.createCell(2);
			cell.setCellValue(rs.getString(Reporting.labelRegion));
			cell = row.createCell(3);
			cell.setCellValue(rs.getString("Profession"));
			cell = row.createCell(4);
			cell.setCellValue(rs.getInt("Completed"));

			rowNum++;
		}

		rs.close();
		st.close();
		
	}
	
	// generate sheet with totals of completed training by region
	private static void genTrainingByRegion(Sheet s, ReportProfile report) throws SQLException {
		
		// Counts passes per module and store region only. Example: three passes of module 12 in
		// one region give a single row with Completed 3, whatever the professions involved.
		String sql = new StringBuilder(" SELECT sco_id AS ModuleCode, m.vDesc AS Module, vLocRegion AS ").append(Reporting.labelRegion).append(", Completed ")
				.append(" FROM ")
				.append(" ( ")
				.append(" SELECT i.sco_id, s.vLocRegion, COUNT(*) AS Completed ")
				.append(" FROM tblreportimport_training i, tblaccount a, tblstores s ")
				.append(" WHERE a.bReport=1 AND a.iStoreID=s.iID AND a.iStoreID IS NOT NULL AND i.principal_id=a.iBreezeUserID ")
				.append(" AND i.stat='P' AND i.sco_id IN (").append(report.getScos()).append(") AND i.date_created < '").append(sDateEnd).append("' ")
				.append(" GROUP BY i.sco_id, s.vLocRegion ")
				.append(" ) a, tblcourses m ")
				.append(" WHERE a.sco_id=m.iCourseID ")
				.append(" ORDER BY Module, ").append(Reporting.labelRegion).append(" ").toString();
		
		Statement st = Reporting.dbConn.createStatement();
		ResultSet rs = st.executeQuery(sql);

		int rowNum = 1;
		while (rs.next()) {
			
			Row row = s.createRow(rowNum);
			Cell cell = row.createCell(0);
			cell.setCellValue(rs.getInt("ModuleCode"));
			cell = row.createCell(1);
			cell.setCellValue(rs.getString("Module"));
			cell = row.createCell(2);
			cell.setCellValue(rs.getString(Reporting.labelRegion));
			cell = row.createCell(3);
			cell.setCellValue(rs.getInt("Completed"));

			rowNum++;
		}

		rs.close();
		st.close();
		
	}

	// generate call to action sheet
	private static void genCTA(Sheet s, CellStyle sd, ReportProfile report) throws SQLException {
		
		// Code F uses the fortnight start; any other code, not only M, uses the month start.
		String dateStart = (report.getFreq().equals("F")) ? sDateStartFort : sDateStartMonth;
		// Both date bounds are strict, so an action dated exactly at the start is excluded.
		// Actions on any course of the report's company count, not only those in the scos list.
		// The inner join to tblstores keeps only accounts that have a store.
		String SQL_SELECT_CTA = " SELECT d.iActionDef AS CTA_ID, a.iID AS UserID,a.vFirstName AS First_Name, a.vLastName AS Last_Name, "
				+ "  s.vLocName AS Store, s.vLocRegion AS Region, d.iCourseID AS Module_ID, m.vDesc AS Module, "
				+ "  d.vResponse AS Request_Code, x.vOptionText AS Request_Desc, "
				+ "  d.dtDate AS Request_Date, "
				+ "  dtProcessed AS Processed_Date, x.vEmails AS Recipients "
				+ " FROM tbldata_actions d, tblaccount a, tblactionsdef x, tblcourses m, tblstores s "
				+ " WHERE d.iUserID=a.iBreezeUserID AND d.iActionDef=x.iID AND m.iCourseID=d.iCourseID AND a.iStoreID=s.iID "
				+ "  AND d.iCourseID IN ( SELECT iCourseID FROM tblcourses WHERE iCompanyID=%s ) "
				+ " AND d.dtDate > '%s' AND d.dtDate < '%s'";
		
		// Fills the placeholders in order: company id, period start, end date.
		String sql = String.format(SQL_SELECT_CTA, report.getCompanyID(), dateStart, sDateEnd);
		
		Statement st = Reporting.dbConn.createStatement();
		ResultSet rs = st.executeQuery(sql);
		
		int rowNumCum = 1;
		int rowNumPer = 1;
		// Reset for each row and post-incremented, so columns follow the order of the reads below
		// and match hCTAs. Inserting a read shifts every later column by one.
		int cellIndex = 0;

		while (rs.next()) {

			cellIndex = 0;
			
			Row row = s.createRow(rowNumCum);
			
			Cell cell = row.createCell(cellIndex++);
			cell.setCellValue(rs.getInt("CTA_ID"));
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
			// Both the request and processed dates get the date style, so they display as dates.
			cell.setCellValue(rs.getDate("Request_Date"));
			cell.setCellStyle(sd);
			cell = row.createCell(cellIndex++);
			cell.setCellValue(rs.getDate("Processed_Date"));
			cell.setCellStyle(sd);
			cell = row.createCell(cellIndex++);
			cell.setCellValue(rs.getString("Recipients"));

			rowNumCum++;
			rowNumPer++;
			
		}

		rs.close();
		st.close();
		
	}
	
	// generate sheet with training details and interaction responses
	private static void genTrainingResponses(Sheet s1, Sheet s2, CellStyle sd, ReportProfile report) throws SQLException {
		
		// Passes are LEFT JOINed by user and module to interaction records, so a pass with three
		// recorded answers yields three rows and a pass with none yields one row with empty
		// Question and Response. The store-linked branch takes the phone from the store; the
		// store-less branch uses an empty Phone. Only the outer WHERE applies the end date,
		// covering both branches, and the profile's sort list must name outer columns.
		String sql = new StringBuilder(" SELECT UserID,Title, First_Name, Last_Name, m.vDesc AS Module, Profession, Rewards, Date, Score, ")
				.append(" 'user-passed' AS Status, Store, Address_Line_1, Address_Line_2, Locality, ").append(Reporting.labelRegion).append(", Postcode, Phone, Question, Response ")
				.append(" FROM ( SELECT * FROM ( SELECT i.sco_id as sco_id, i.principal_id as principal_id,a.iID AS UserID, a.vTitle as Title, ")
				.append(" a.vFirstName as First_Name,a.vLastName as Last_Name, a.vProfession as Profession,a.vOptIn as Rewards, ")
				.append(" i.date_created as Date, i.score as Score, s.vLocName as Store, s.vLocAddress1 as Address_Line_1, ")
				.append(" s.vLocAddress2 as Address_Line_2, s.vLocLocality1 as Locality, s.vLocRegion AS ").append(Reporting.labelRegion).append(", s.vLocPostCode AS Postcode, s.vPhoneNumber AS Phone ")
				.append(" FROM tblreportimport_training i, tblaccount a, tblstores s ")
				.append(" WHERE i.stat='P' AND a.bReport=1 AND i.principal_id=a.iBreezeUserID AND a.iStoreID=s.iID AND a.iStoreID IS NOT NULL AND i.sco_id IN ( ").append(report.getScos()).append(" )) data1 ")
				.append(" LEFT JOIN ( ")
				.append("	SELECT r.sco_id as sco_id2, r.principal_id as principal_id2, Question, Response ")
				.append(" FROM tblreportimport_interaction r, tblreportimport_training t ")
				.append(" WHERE t.stat='P' AND t.principal_id=r.principal_id AND t.sco_id=r.sco_id AND t.sco_id IN ( ").append(report.getScos()).append(" )")
				.append(" ) data2 ").append(" ON data1.principal_id = data2.principal_id2 AND data1.sco_id = data2.sco_id2 ")
				.append(" UNION ")
				.append(" SELECT * FROM ( SELECT i.sco_id as sco_id, i.principal_id as principal_id, a.iID AS UserID,a.vTitle as Title, ")
				.append(" a.vFirstName as First_Name,a.vLastName as Last_Name, a.vProfession as Profession,a.vOptIn as Rewards, i.date_created as Date, ")
				.append(" i.score as Score, a.vLocName as Store, a.vLocAddress1 as Address_Line_1, a.vLocAddress2 as Address_Line_2, ")
				.append(" a.vLocLocality1 as Locality,a.vLocRegion AS ").append(Reporting.labelRegion).append(", a.vLocPostCode AS Postcode, '' AS Phone ")
				.append(" FROM tblreportimport_training i, tblaccount a WHERE i.stat='P' AND a.bReport=1 AND i.principal_id=a.iBreezeUserID AND a.iStoreID IS NULL AND i.sco_id IN ( ").append(report.getScos()).append(" )) data1 ")
				.append(" LEFT JOIN ( ")
				.append("	SELECT r.sco_id as sco_id2, r.principal_id as principal_id2, Question, Response ")
				.append(" FROM tblreportimport_interaction r, tblreportimport_training t ")
				.append(" WHERE t.stat='P' AND t.principal_id=r.principal_id AND t.sco_id=r.sco_id AND t.sco_id IN ( ").append(report.getScos()).append(" )")
				.append(" ) data2 ").append(" ON data1.principal_id=data2.principal_id2 AND data1.sco_id = data2.sco_id2 ) d, tblcourses m ")
				.append(" WHERE d.sco_id=m.iCourseID AND Date < '").append(sDateEnd).append("' ")
				.append(" ORDER BY ").append(report.getSort()).toString();
		
		Statement st = Reporting.dbConn.createStatement();
		ResultSet rs = st.executeQuery(sql);

		int rowNumCum = 1;
		int rowNumPer = 1;

		while (rs.next()) {

			// Drives the periodic copy below, using the same rule as the training sheets.
			Date rowDate = rs.getDate("Date");

			Row row = s1.createRow(rowNumCum);

			Cell cell = row.createCell(0);
			cell.setCellValue(rs.getInt("UserID"));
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
			cell.setCellStyle(sd);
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
			cell.setCellValue(rs.getString(Reporting.labelRegion));
			cell = row.createCell(15);
			cell.setCellValue(rs.getString("Postcode"));

			// With phone numbers, Phone takes column 16 and Question and Response shift to 17 and
			// 18, matching hResponses2; otherwise they sit at 16 and 17, matching hResponses.
			if (report.isPhoneNumbers()) {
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

			// Copies the row to the periodic sheet when its date is on or after the fortnight
			// start, with the same phone-dependent layout.
			if ((report.getFreq().equals("F")) && (rowDate.equals(Reporting.dateStartFort) || rowDate.after(Reporting.dateStartFort))) {
				
				row = s2.createRow(rowNumPer);
				
				cell = row.createCell(0);
				cell.setCellValue(rs.getString("UserID"));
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
				cell.setCellStyle(sd);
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
				cell.setCellValue(rs.getString(Reporting.labelRegion));
				cell = row.createCell(15);
				cell.setCellValue(rs.getString("Postcode"));

				if (report.isPhoneNumbers()) {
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
		
			// The same periodic copy keyed to the month start for code M.
			if ((report.getFreq().equals("M")) && (rowDate.equals(Reporting.dateStartMonth) || rowDate.after(Reporting.dateStartMonth))) {
				
				row = s2.createRow(rowNumPer);
				
				cell = row.createCell(0);
				cell.setCellValue(rs.getString("UserID"));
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
				cell.setCellStyle(sd);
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
				cell.setCellValue(rs.getString(Reporting.labelRegion));
				cell = row.createCell(15);
				cell.setCellValue(rs.getString("Postcode"));

				if (report.isPhoneNumbers()) {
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

	// connect to database
	private static boolean dbConnect(String dbDriver, String dbUrl, String dbUsername, String dbPassword) {
		
		// Class.forName loads the driver class so DriverManager can find it. Either failure is
		// printed and logged, with logging errors ignored, and the false result tells main to skip
		// run.
		boolean dbConnected = false;
		
		try {
			Class.forName(dbDriver);
			Reporting.dbConn = DriverManager.getConnection(dbUrl, dbUsername, dbPassword);
			dbConnected = true;
		} catch (ClassNotFoundException e) {
			System.out.println(e);
			try {
				Reporting.log(e.toString());
			} catch (IOException e1) {
			}
		} catch (SQLException e) {
			System.out.println(e);
			try {
				Reporting.log(e.toString());
			} catch (IOException e1) {
			}
		}
		
		return dbConnected;
		
	}

	// load report profile from database
	private static ArrayList<ReportProfile> loadReportProfiles(int companyIdFrom, int companyIdTo) throws SQLException {
		
		// Works in two passes: it first reads every profile into a temporary list, then queries
		// each profile's course ids. The split is needed because both queries share one Statement,
		// and executing a new query on it closes the ResultSet still being read.
		ArrayList<ReportProfile> reportList = new ArrayList<ReportProfile>();
		ArrayList<ReportProfile> reportListTemp = new ArrayList<ReportProfile>();
		ResultSet rs = null;
		Statement st = null;
		st = dbConn.createStatement();

		String coRange1 = "";
		String coRange2 = "";
		// Example: start 5 and end 0 give only " AND c.iID >= 5", leaving the upper end open.
		if (companyIdFrom != 0) {
			coRange1 = new StringBuilder(" AND c.iID >= ").append(companyIdFrom).toString();
		}
		if (companyIdTo != 0) {
			coRange2 = new StringBuilder(" AND c.iID <= ").append(companyIdTo).toString();
		}
		
		// Only active reports of active companies are selected, ordered by company id, so
		// workbooks are produced in company order.
		String SQL_SELECT = " SELECT r.iID,r.vName,r.vSort,r.vFreq, r.bStoreCodes, r.bSumState,r.bSumStateProfession, "
				+ " r.bInteractions, r.vInteractions, r.bTerritoryReporting, r.bAllStat, r.bFeedback, "
				+ " r.bPhoneNumbers, r.bCTA, "
				+ " c.iID AS coID, c.bFeePerActivity "
				+ " FROM tblreportsupplier r, tblcompanies c "
				+ " WHERE r.bActive=1 AND c.bActive=1 AND r.iCompanyID=c.iID "
				+ " %s %s"
				+ " ORDER BY coID ";
		
		String sql = String.format(SQL_SELECT, coRange1, coRange2);
		
		rs = st.executeQuery(sql);
		while (rs.next()) {

			// Example: a profile named "Sales North" becomes "Sales North_" plus the formatted end
			// date plus ".xlsx", and then every space becomes an underscore, including any spaces
			// produced by the date-format pattern. String.valueOf turns a null name into the text
			// "null".
			String reportFile = new StringBuilder(String.valueOf(rs.getString("vName"))).append("_")
												.append(Reporting.dateFormat.format(Reporting.dateEnd)).append(".xlsx")
					                            .toString();
			reportFile = reportFile.replaceAll(" ", "_");
			
			ReportProfile rp = new ReportProfile(rs.getInt("iID"), 
					                             rs.getInt("coID"), 
					                             rs.getString("vName"), 
					                             rs.getString("vSort"), 
					                             rs.getString("vFreq"), 
					                             rs.getBoolean("bStoreCodes"), 
					                             rs.getBoolean("bSumState"), 
					                             rs.getBoolean("bSumStateProfession"),
					                             rs.getBoolean("bInteractions"),
					                             rs.getBoolean("bTerritoryReporting"),
					                             rs.getBoolean("bAllStat"),
					                             rs.getBoolean("bFeedback"),
					                             rs.getBoolean("bPhoneNumbers"),
					                             rs.getBoolean("bCTA"),
					                             rs.getBoolean("bFeePerActivity"),
					                             reportFile);
			
			reportListTemp.add(rp);
		}
		
		for (Iterator<ReportProfile> it = reportListTemp.iterator(); it.hasNext();) {
			ReportProfile rp = it.next();
			// Courses are linked to a profile through iReportID; the order of ids in the list
			// follows the rows returned.
			sql = new StringBuilder(" SELECT iCourseID FROM tblcourses WHERE iReportID=").append(rp.getId()).toString();
			rs = st.executeQuery(sql);
			String scos = "";
			while (rs.next()) {
				// Each id is followed by a comma: ids 12 and 15 give "12,15,", which the step
				// below trims to "12,15".
				scos = new StringBuilder(scos).append(rs.getString("iCourseID")).append(",").toString();
			}
			// strip trailing , in sco list
			if (scos.endsWith(",")) {
				scos = scos.substring(0, scos.length() - 1);
			}
			// no linked courses : use a list that matches nothing
			if (scos.isEmpty()) {
				scos = "NULL";
			}
			rp.setScos(scos);
			reportList.add(rp);
		}
		
		return reportList;
		
	}

	// save workbook to file
	private static void saveFile(Workbook wb, String fileLoc, String fileName) throws IOException {
		
		// The directory and file name are joined with no separator added, so fileLoc must already
		// end with one.
		String saveFile = new StringBuilder(fileLoc).append(fileName).toString();
		
		File dir = new File(fileLoc);
		// mkdir makes only the final directory level. If the parent is missing, no directory is
		// made and the FileOutputStream below throws an IOException, which run logs for this
		// report.
		if (!(dir.exists() && dir.isDirectory())) {
			dir.mkdir();
			log(" > Creating dir : " + dir);
		}
		
		// Replaces any existing file of the same name, so rerunning with the same end date
		// overwrites that date's reports.
		FileOutputStream fileOut = new FileOutputStream(saveFile);
		wb.write(fileOut);
		fileOut.close();
		
	}

	// create header with style
	private static void createHeader(Workbook wb, String[] h, Sheet s) {
		
	    // Creates row 0 of the sheet with a light yellow fill on each heading; generators then
	    // write their data from row 1.
	    CellStyle styleHeader = wb.createCellStyle();
	    styleHeader.setFillForegroundColor(IndexedColors.LIGHT_YELLOW.getIndex());
	    styleHeader.setFillPattern(CellStyle.SOLID_FOREGROUND);
		
		Row headerRow = s.createRow(0);
		for (int n = 0; n < h.length; n++) {
			Cell cell = headerRow.createCell(n);
			cell.setCellValue(h[n]);
			cell.setCellStyle(styleHeader);
		}
		
	}
	
	/**
	 * Called after the generator has filled the sheet so the widths account for the data. Only as
	 * many columns as the header has entries are sized.
	 */
	private static void autoSizeHeader(String[] h, Sheet s) {
		
		for (int n = 0; n < h.length; n++) {
			s.autoSizeColumn(n);	
		}
		
	}
	
	// write to log file
	private static void log(String msg) throws IOException {
		
		// The newline comes before each message, so every entry starts on its own line and a new
		// log file opens with an empty line.
		Reporting.log.newLine();
		Reporting.log.write(msg);
		
	}
	
	/**
	 * Places the logo at the top-left cell and hides gridlines, then writes the site and end date
	 * in column B of rows 4 and 5, below the image area. A missing logo file throws
	 * FileNotFoundException, which run catches as an IOException, so that report's workbook is not
	 * saved.
	 */
	private static void genTitle(Workbook wb, Sheet s) throws FileNotFoundException, IOException {
		
		insertImage(wb, s, props.getProperty("logo-file"), 0, 0);

		s.setDisplayGridlines(false);
		
		Row row = s.createRow(4);
		Cell cell = row.createCell(1);
		cell.setCellValue(new StringBuilder("Site : ").append(props.getProperty("website")).toString());
		row = s.createRow(5);
		cell = row.createCell(1);
		cell.setCellValue(new StringBuilder("Report Date : ").append(commonDateFormat.format(Reporting.dateEnd)).toString());
		
	}

	/**
	 * Reads the whole image file into memory and registers it as PNG whatever its actual format.
	 * It is anchored at column x and row y, then resized to its natural size.
	 */
	private static void insertImage(Workbook wb, Sheet s, String imgFilename, int x, int y) throws FileNotFoundException, IOException {

		InputStream inputStream = new FileInputStream(imgFilename);
	    byte[] bytes = IOUtils.toByteArray(inputStream);
	    int pictureIdx = wb.addPicture(bytes, Workbook.PICTURE_TYPE_PNG);
	    inputStream.close();
	    
    	CreationHelper helper = wb.getCreationHelper();
	    Drawing drawing = s.createDrawingPatriarch();
	    ClientAnchor anchor = helper.createClientAnchor();
	    anchor.setCol1(x);
	    anchor.setRow1(y);
	    Picture pict = drawing.createPicture(anchor, pictureIdx);
	    pict.resize();

	}

}
