/*
 * Builds one Excel workbook for each active report profile from training, feedback, referral and
 * call-to-action records in a relational database. It is driven by a properties file whose path is
 * the first command-line argument. main reads settings into static fields, opens an append-mode
 * log and a single JDBC connection, then calls run. run loads the profiles and, for each one,
 * creates sheets in a fixed order, each filled by a gen method that builds SQL text from the
 * shared end and period dates and the profile's module list. Every sheet gets header row 0 from
 * createHeader, data from row 1, then column widths from autoSizeHeader.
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
 * All state is static and is written in main before run starts, so the gen methods,
 * loadReportProfiles and genTitle depend on main having set every field they read.
 */
public class Reporting2 {
	/**
	 * Written at the top of each run's log section, so each section records which build produced
	 * it.
	 */
	private static String version = "2.0.2";
	/**
	 * Single connection opened by dbConnect and used by every query; each gen method creates and
	 * closes its own Statement on it.
	 */
	private static Connection dbConn = null;
	/**
	 * Kept after main loads it because genTitle reads website and logo-file from it while each
	 * workbook is built.
	 */
	private static Properties props = null;
	/**
	 * Opened by main and closed at its end; log() writes through it, so a log call made before
	 * main opens it would throw a NullPointerException.
	 */
	private static BufferedWriter log = null;
	/**
	 * Given an empty list in main, then replaced in run by the list that loadReportProfiles
	 * returns.
	 */
	private static ArrayList<ReportProfile> reports = null; 
	
	/**
	 * Built from the date-format property and applied to dateEnd to make each report's file name.
	 */
	private static SimpleDateFormat dateFormat = null;	// date format for report date stamp
	private static SimpleDateFormat commonDateFormat = null;	// common date format  ex. 01 Jan 2015
	/**
	 * These strings come straight from properties and are spliced into SQL text, while the Date
	 * fields below are parsed from them in main for Java-side comparisons, so the two forms always
	 * hold the same days.
	 */
	private static String sDateStartMonth = "";			// month report start date
	private static String sDateStartFort = "";			// fortnightly report start date
	private static String sDateEnd = "";				// report end date
	/**
	 * Set only after dbConnect succeeds; the periodic tests in the training and response methods
	 * compare each row's date against these.
	 */
	private static Date dateStartMonth = null;
	private static Date dateStartFort = null;
	private static Date dateEnd = null;
	/**
	 * Joined directly to the file name in saveFile, so the files-dir value needs a trailing path
	 * separator.
	 */
	private static String fileLoc = "";	// stores location directory of reports to be saved
	private static String country = "";	// stores country codes
	private static String website = "";	// stores website text
	/**
	 * The region label is used as header text, as an SQL column alias and as a ResultSet column
	 * name, so it must be usable as an unquoted SQL identifier.
	 */
	private static String labelRegion = "";
	/**
	 * This locality label only names header columns; the queries always alias the locality column
	 * as Locality.
	 */
	private static String labelLocality1 = "";
	private static String labelLocality2 = "";
	
	/**
	 * With no argument nothing happens. With one, all settings are read before any query runs, and
	 * the date fields are parsed only after the connection succeeds, which is the order
	 * loadReportProfiles and the gen methods rely on.
	 */
	public static void main(String[] args) {
			
		// Properties filename is passed in as first argument
		if (args.length != 0) 
		{
			try
			{
				// Times the whole run; the elapsed value is divided by 1000 and logged as seconds
				// at the end.
				StopWatch sw = new StopWatch();
				sw.start();
				
				props = new Properties();
				// A wrong path throws FileNotFoundException, an IOException, which reaches the
				// catch at the end before any log exists, so that error only goes to standard
				// output.
				props.load(new FileInputStream(args[0]));

				// Create date formats
				SimpleDateFormat logDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
				commonDateFormat = new SimpleDateFormat("dd MMM yyyy");

				// set up log file
				log = new BufferedWriter(new FileWriter(props.getProperty("log-file"), true));
				// Each run starts its log section with the version and the start time; the true
				// flag given to the FileWriter above makes successive runs add to the same file
				// instead of replacing it.
				log("# --- Version : " + version);
				log("# --- Executed : " + logDateFormat.format(Calendar.getInstance().getTime()) + " ---------------------");
				
				// Zero means no bound: loadReportProfiles adds a company ID condition only for a
				// non-zero value, so leaving out both properties selects every active company.
				int companyIDstart = 0, 
					companyIDend = 0;
				
				website = props.getProperty("website");
				country = props.getProperty("country");
				labelRegion = props.getProperty("loc-region");
				labelLocality1 = props.getProperty("loc-locality1");
				labelLocality2 = props.getProperty("loc-locality2");
				dateFormat = new SimpleDateFormat(props.getProperty("date-format"));
				
				// Get report dates
				sDateStartMonth = props.getProperty("date-start-month");
				sDateStartFort  = props.getProperty("date-start-fortnight");
				sDateEnd = props.getProperty("date-end");
				
				// parseInt throws NumberFormatException for non-numeric text, which is not an
				// IOException and so is not caught by this method's handler.
				if(props.getProperty("company-id-start") != null) {
					companyIDstart = Integer.parseInt(props.getProperty("company-id-start"));
				}
				
				if(props.getProperty("company-id-end") != null) {
					companyIDend = Integer.parseInt(props.getProperty("company-id-end"));
				}

				fileLoc = props.getProperty("files-dir");
				
				// connection info
				String dbDriver = props.getProperty("db-driver");
				String dbUrl = props.getProperty("db-url");
				String dbUsername = props.getProperty("db-username");
				String dbPassword = props.getProperty("db-password");

				// If connecting fails, dbConnect has already logged the cause and run is skipped,
				// but the run still ends with the timing entry and a closed log.
				if(dbConnect(dbDriver, dbUrl, dbUsername, dbPassword)) {
					// initialise report list
					reports = new ArrayList<ReportProfile>();
					
					// Convert dates to SQL date format
					dateStartMonth = java.sql.Date.valueOf(sDateStartMonth);
					dateStartFort = java.sql.Date.valueOf(sDateStartFort);
					dateEnd = java.sql.Date.valueOf(sDateEnd);
					
					// dateEnd must already be set here, because loadReportProfiles formats it into
					// each file name.
					run(companyIDstart, companyIDend);
				}
				
			
				// End of processing
				sw.stop();
				log("# --- Execution Time : " + (sw.getElapsedTime() / 1000L) + " seconds ");
					
				// close log
				log.close();	
			}
			catch(IOException e) {
				// Only I/O errors from loading properties, opening the log or writing to it reach
				// this handler, and they are printed rather than logged.
				System.out.println(e);
			}
		}
	}
	
	
	/**
	 * The header arrays are rebuilt on each call from the label fields, so main must set those
	 * fields first. The length of each array sets how many columns autoSizeHeader sizes on its
	 * sheet, and its order must match the cell indexes that the matching gen method writes.
	 */
	private static void run(int companyStart, int companyEnd) {
		String sheetName = "";	// spreadsheet tab name
		// Eight entries, matching the cells at indexes 0 to 7 that genTrainingSummary writes.
		String[] hSummary = new String[]{"Module_Code", "Module", "Opened" ,"Closed", "Passed", "Failed", "Reviewed", "Incomplete"};
		String[] hSummaryStores = new String[]{"Module_Code", "Module", "Passed", "Stores"};
		String[] hTerritoryStores = new String[]{"Territory", "Territory_Rep", "IMS_Code", "Store", labelLocality1, labelRegion, "Postcode"};
		// hTraining has 17 entries for genTraining's cells 0 to 16; the store-code variant has 18
		// for genTrainingStoreCodes and the territory variant has 19 for genTrainingTerritory.
		String[] hTraining = new String[]{"User_ID", "Title", "First_Name", "Last_Name", "Module", "Profession", "Rewards", "Date", "Score", "Status", "Store_ID", "Store", "Address_Line_1", "Address_Line_2", labelLocality1, labelRegion, "Postcode"};
		String[] hTraining_w_storeCodes = new String[]{"User_ID", "Store_ID", "Title", "First_Name", "Last_Name", "Module", "Profession", "Rewards", "Date", "Score", "Status", "Store", "Address_Line_1", "Address_Line_2", labelLocality1, labelRegion, "Postcode", "Country"};
		String[] hTrainingTerritory = new String[]{"User_ID", "Module", "Title", "First_Name", "Last_Name", "Profession", "Rewards", "Date", "Score", "Status", "IMS_Code", "Territory", "Territory_Rep", "Store", "Address_Line_1", "Address_Line_2", labelLocality1, labelRegion, "Postcode"};
		// The variants ending in 2 add a Phone column, before Question for responses and at the
		// end for feedback, matching the extra cell written when the profile has phone numbers: 18
		// against 19 columns for responses and 12 against 13 for feedback.
		String[] hResponses = new String[]{"User_ID", "Title", "First_Name", "Last_Name", "Module", "Profession", "Rewards", "Date", "Score", "Status", "Store", "Address_Line_1", "Address_Line_2", labelLocality1, labelRegion, "Postcode", "Question", "Response"};
		String[] hFeedback = new String[]{"Module", "Date", "Comments", "FirstName", "LastName", "Profession", "Store", "Address_Line_1", "Address_Line_2", labelLocality1, labelRegion, "Postcode"};
		String[] hResponses2 = new String[]{"User_ID", "Title", "First_Name", "Last_Name", "Module", "Profession", "Rewards", "Date", "Score", "Status", "Store", "Address_Line_1", "Address_Line_2", labelLocality1, labelRegion, "Postcode","Phone", "Question", "Response"};
		String[] hFeedback2 = new String[]{"Module", "Date", "Comments", "FirstName", "LastName", "Profession", "Store", "Address_Line_1", "Address_Line_2", labelLocality1, labelRegion, "Postcode", "Phone"};
		String[] hRegionProf = new String[]{"Module_Code", "Module_Name", labelRegion, "Profession", "Completed"};
		String[] hSumRegion = new String[]{"Module_Code", "Module_Name", labelRegion, "Completed"};
		String[] hStaffTraining = new String[]{"First_Name", "Last_Name", "Email", "Country", labelRegion, "Position", "Module_Code", "Module", "Date", "Score", "Status"};
		String[] hSumRefs = new String[]{"Module_Code", "Module", "Referral_Type", "Number_Referrals"};
		String[] hSumTerritory = new String[]{"Module_Code", "Module_Name","Territory", "Territory_Rep", "Completed"};
		String[] hCTAs = new String[]{"CTA_ID", "UserID","First_Name", "Last_Name", "Store", labelRegion, "Module_ID", "Module", "Request_Code","Request_Desc" , "Request_Date", "Processed_Date", "Recipients"};
		
		// An error while loading profiles ends the whole run; an error inside one report is caught
		// by the inner handlers, so the remaining reports are still produced.
		try {
				reports = loadReportProfiles(companyStart, companyEnd); 
		
				log("Reports : " + reports.size());
				
				for(Iterator<ReportProfile> it=reports.iterator(); it.hasNext();) {
					// Each report gets a fresh workbook, so a failure partway through saves
					// nothing for that report and the next one starts clean.
					try {
					// create new report
					Workbook wb = new XSSFWorkbook();
		
					// Create date style to be applied to Date cells
					CreationHelper createHelper = wb.getCreationHelper();
					// Created once per workbook and shared by every date cell in it, because POI
					// cell styles belong to the workbook that created them.
					CellStyle styleDate = wb.createCellStyle();
					styleDate.setDataFormat(createHelper.createDataFormat().getFormat("dd/mm/YY"));
					
					// Create header style to be applied to headers
					CellStyle styleHeader = wb.createCellStyle();
					styleHeader.setFillForegroundColor(IndexedColors.PALE_BLUE.getIndex());
					styleHeader.setFillPattern(CellStyle.SOLID_FOREGROUND);
					
					
					ReportProfile report = it.next();
					log(" - Report : " + report.getName());
					log(" - File : " + report.getFile());
					log(" - Modules : " + report.getScos());
					
					// set date period start date based on frequency
					String datePeriodStart = "";
					// Only F and M are recognised. Any other frequency leaves the period start
					// empty; genTrainingSummary still receives that empty string as its lower
					// bound, and the training and response methods write no periodic rows.
					if(report.getFreq().equals("F")) datePeriodStart = sDateStartFort;
					if(report.getFreq().equals("M")) datePeriodStart = sDateStartMonth;
					
					// Add Report Info Tab
					sheetName = "Report Info";
					// Tabs appear in creation order, so the info sheet is first and the optional
					// sheets below slot in only when their flags are set.
					Sheet sTitle = wb.createSheet(sheetName);
					genTitle(wb, sTitle);
					
					// Training Summary Sheet - Cumulative
					sheetName = "Training Summary - Cumulative";
					Sheet sSumCum = wb.createSheet(sheetName);
					createHeader(wb, hSummary, sSumCum);
					// null selects the cumulative form: only the end-date bound is applied, so
					// this sheet counts every record before sDateEnd.
					genTrainingSummary(sSumCum, report, null, sDateEnd);
					autoSizeHeader(hSummary, sSumCum);
					
					// Training Summary Sheet - Periodic
					sheetName = "Training Summary - Periodic";
					Sheet sSumPer = wb.createSheet(sheetName);
					createHeader(wb, hSummary, sSumPer);
					// Passing the period start makes this a window from datePeriodStart inclusive
					// to sDateEnd exclusive.
					genTrainingSummary(sSumPer, report, datePeriodStart, sDateEnd);
					autoSizeHeader(hSummary, sSumPer);
		
					// Training Summary - Stores Sheet
					sheetName = "Training Summary - Stores";
					Sheet sSumStores = wb.createSheet(sheetName);
					createHeader(wb, hSummaryStores, sSumStores);
					genTrainingSummaryStores(sSumStores, report);
					autoSizeHeader(hSummaryStores, sSumStores);
					
					// Territory Reporting
					if(report.isTerritoryData()) {
						// List of stores and their territory assignments (ie. which territory and who is the rep)
						sheetName = "Territory - Stores";
						Sheet sTerStores = wb.createSheet(sheetName);
						createHeader(wb, hTerritoryStores, sTerStores);
						genTerritoryStoresList(sTerStores, report);
						autoSizeHeader(hTerritoryStores, sTerStores);
						
						// Training by Territory Sheet
						sheetName = "Training By Territory";
						Sheet sSumTerritory = wb.createSheet(sheetName);
						createHeader(wb, hSumTerritory, sSumTerritory);
						genTrainingByTerritory(sSumTerritory, report);
						autoSizeHeader(hSumTerritory, sSumTerritory);
					}
					
					// Referral Summary Sheet - Cumulative
					sheetName = "Referral Summary - Cumulative";
					Sheet sSumRefCum = wb.createSheet(sheetName);
					createHeader(wb, hSumRefs, sSumRefCum);
					genReferralSummary(sSumRefCum, report);
					autoSizeHeader(hSumRefs, sSumRefCum);
					
		
					// Training Sheets (Cumulative & Periodic)
					sheetName = "Training - Cumulative";
					// Both training sheets are created before the branch so that one query fills
					// them together: each gen method writes every row to the cumulative sheet and
					// copies in-period rows to the periodic sheet.
					Sheet sTrainingCum = wb.createSheet(sheetName);
					sheetName = "Training - Periodic";
					Sheet sTrainingPer = wb.createSheet(sheetName);
					
					// Store codes take priority over territory data; a profile with both flags
					// gets the store-code layout here but still gets the territory sheets above.
					if(report.isHasStoreCodes()) {
						// report has store codes
						createHeader(wb, hTraining_w_storeCodes, sTrainingCum);
						createHeader(wb, hTraining_w_storeCodes, sTrainingPer);
						genTrainingStoreCodes(sTrainingCum, sTrainingPer, styleDate, report);
						autoSizeHeader(hTraining_w_storeCodes, sTrainingCum);
						autoSizeHeader(hTraining_w_storeCodes, sTrainingPer);
					}
					else if(report.isTerritoryData()) {
						// report has territory data
						createHeader(wb, hTrainingTerritory, sTrainingCum);
						createHeader(wb, hTrainingTerritory, sTrainingPer);
						genTrainingTerritory(sTrainingCum, sTrainingPer, styleDate, report);
						autoSizeHeader(hTrainingTerritory, sTrainingCum);
						autoSizeHeader(hTrainingTerritory, sTrainingPer);
					}
					else {
						// standard
						createHeader(wb, hTraining, sTrainingCum);
						createHeader(wb, hTraining, sTrainingPer);
						genTraining(sTrainingCum, sTrainingPer, styleDate, report);
						autoSizeHeader(hTraining, sTrainingCum);
						autoSizeHeader(hTraining, sTrainingPer);
					}
					
					
					
					// Responses Sheets (Cumulative & Periodic)
					if(report.isHasInteractions()) {
						// Both response layouts call the same genTrainingResponses, which checks
						// isPhoneNumbers itself to decide whether Phone takes column 16, so the
						// header chosen here and that check must stay in step.
						sheetName = "Responses - Cumulative";
						Sheet sResCum = wb.createSheet(sheetName);
						sheetName = "Responses - Periodic";
						Sheet sResPer = wb.createSheet(sheetName);
						if(!report.isPhoneNumbers()) {
							createHeader(wb, hResponses, sResCum);
							createHeader(wb, hResponses, sResPer);
							genTrainingResponses(sResCum, sResPer, styleDate, report);
							autoSizeHeader(hResponses, sResCum);
							autoSizeHeader(hResponses, sResPer);
						}
						else {
							createHeader(wb, hResponses2, sResCum);
							createHeader(wb, hResponses2, sResPer);
							genTrainingResponses(sResCum, sResPer, styleDate, report);
							autoSizeHeader(hResponses2, sResCum);
							autoSizeHeader(hResponses2, sResPer);
						}
					}
					
					// CTA Sheet
					if(report.isHasCTA()) {
						sheetName = "Call to actions";
						// Holds actions within the period only, with no cumulative counterpart;
						// genCTA sets the bounds itself.
						Sheet s = wb.createSheet(sheetName);
						createHeader(wb, hCTAs, s);
						genCTA(s, styleDate, report);
						autoSizeHeader(hCTAs, s);	
					}
										
					
					// Report by Region Sheet
					if(report.isSumState()) {
						// The tab name includes the region label, so that label must also keep the
						// name within Excel's sheet-name rules, or createSheet throws.
						sheetName = "Training By "+labelRegion;
						Sheet s = wb.createSheet(sheetName);
						createHeader(wb, hSumRegion, s);
						genTrainingByRegion(s, report);
						autoSizeHeader(hSumRegion, s);
					}
					
					
					// Report by Region and Profession Sheet
					if(report.isSumStateProfession()) {
						sheetName = "Training By "+labelRegion+",Profession";
						Sheet s = wb.createSheet(sheetName);
						createHeader(wb, hRegionProf, s);
						genTrainingByRegionProfession(s, report);
						autoSizeHeader(hRegionProf, s);
					}
					
					// Feedback Sheet
					if(report.isHasFeedback()) {
						// Feedback is periodic only, because genFeedback applies the period start
						// in its own query.
						sheetName = "Feedback";
						Sheet s = wb.createSheet(sheetName);
						if(!report.isPhoneNumbers()) {
							createHeader(wb, hFeedback, s);
							genFeedback(s, styleDate, report);
							autoSizeHeader(hFeedback, s);
						}
						else {
							createHeader(wb, hFeedback2, s);
							genFeedback(s, styleDate, report);
							autoSizeHeader(hFeedback2, s);
						}
					}
					
					// Training Completed Sales Reps
					sheetName = "Sales Team Training";
					// Added to every profile whatever its flags; genCompanyStaffTraining selects
					// by company and not by the profile's module list.
					Sheet sReps = wb.createSheet(sheetName);
					createHeader(wb, hStaffTraining, sReps);
					genCompanyStaffTraining(sReps, styleDate, report);
					autoSizeHeader(hStaffTraining, sReps);
					
					
					// Save report
					saveFile(wb, fileLoc, report.getFile());
					log(" > Saved file : " + report.getFile());
					}
					catch(IOException e) {
						// Covers I/O errors such as a missing logo file or an output path that
						// cannot be written; only the current report is lost.
						System.out.println(e);
						log(" ERROR : "+e.toString());
					}
					catch(SQLException e) {
						System.out.println("--- DB ERROR : " + e.toString());
						log(" ERROR : "+e.toString());
					}
				}
			}
			catch(IOException e) {
				// Reached when loading profiles or the first log call fails; logging is tried
				// again and a second failure is ignored.
				System.out.println(e);
				try {
					log(" ERROR : "+e.toString());
				} catch(Exception e2) {}
			}
			catch(SQLException e) {
				System.out.println("--- DB ERROR : " + e.toString());
				System.out.println(e);
				try {
					log(" ERROR : "+e.toString());
				} catch(Exception e2) {}
			}
	}
		
		
	
	
	/***********************************
	 *  Functions to generate table data
	 **********************************/	
	
	/**
	 * Get Training Summary Reach (stores reached)
	 */
	private static void genTrainingSummaryStores(Sheet s, ReportProfile report) throws SQLException {
		
		// Passes, modules and store counts are joined with inner joins, so a module appears only
		// if it has at least one pass and at least one passing account with a store. Stores counts
		// distinct stores: the innermost query groups by module and store, and the next counts
		// those groups, so 3 passing staff at store 7 and 1 at store 9 give Stores = 2.
		String sql = "";
		
		// Both sub-counts use only records created before sDateEnd for modules in the profile's
		// list; the pass count also requires bReport=1 on the account, and the store count does
		// not check that flag.
		sql = " SELECT "
				+ "m.iCourseID, m.vDesc, p.num AS Passed, s.num AS Stores "
				
				+ "FROM ( "
				
				// Number of passes
				+ "     SELECT sco_id, num FROM ( "
				+ "         SELECT d.sco_id, COUNT(*) AS num FROM tblreportimport_training d, tblaccount a "
				+ "         WHERE a.bReport=1 AND d.principal_id=a.iBreezeUserID AND d.date_created < '"+sDateEnd+"' "
				+ "         AND d.stat='P' AND d.sco_id IN ("+report.getScos()+") "
				+ "         GROUP BY sco_id, stat"
				+ "     ) AS a"

				// Modules
				+ " ) p, tblcourses m "
				
				// Number of stores passed
				+ " JOIN ("
				+ "     SELECT sco_id, COUNT(*) AS num FROM ("
				+ "         SELECT d.sco_id, a.iStoreID, COUNT(*) AS staffMods FROM tblreportimport_training d, tblaccount a "
				+ "         WHERE d.principal_id=a.iBreezeUserID AND d.stat='P' AND a.iStoreID IS NOT NULL AND d.date_created < '"+sDateEnd+"' "
				+ "         AND d.sco_id IN ("+report.getScos()+") "
				+ "         GROUP BY d.sco_id, a.iStoreID" 
				+ "     ) AS a GROUP BY sco_id "
				+ " ) s ON m.iCourseID=s.sco_id"
				
				// join modules with passed training count and store count count
				+ " WHERE m.iCourseID=p.sco_id ";
	
		
		
		// Data starts at row 1 because createHeader has already filled row 0; the query has no
		// ORDER BY, so row order is whatever the database returns.
		Statement st = dbConn.createStatement();
		ResultSet rs = st.executeQuery(sql);
		int rowNum = 1;	// first row of results
				
		while(rs.next()) {
			Row row = s.createRow(rowNum);
			Cell cell = row.createCell(0);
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
	
	/**
	 * Get Training Summary Data
	 * 
	 * @param	String date1	if not null then get data from date1 to date2, else from start to date2. date2 always appended.
	 * @param	String date2	
	 */
	private static void genTrainingSummary(Sheet s, ReportProfile report, String date1, String date2) throws SQLException {
		
		// Builds the date condition shared by the four status joins: with date1 null only the
		// upper bound is added, otherwise the text gets a >= date1 bound followed by a < date2
		// bound.
		String dateFilter = "";
		if(date1 != null) dateFilter = " AND d.date_created >= '"+date1+"'";
		dateFilter += " AND d.date_created < '"+date2+"'";
		
		String sql = "";
		// Each LEFT JOIN counts one status, P, F, R or I, per module, so every module in the
		// profile's list gets a row even with no records; each subquery fixes stat, so grouping by
		// sco_id and stat yields one count per module.
		sql = " SELECT "
				+ "m.iCourseID, m.vDesc, m.dtDatePublished, m.dtClosed, P.num AS Passed, F.num AS Failed, R.num AS Reviewed, I.num AS Incomplete "
				+ "FROM tblcourses m "
				
				+ " LEFT JOIN (SELECT d.sco_id, COUNT(*) AS num FROM tblreportimport_training d, tblaccount a "
				+ "WHERE a.bReport=1 AND d.principal_id=a.iBreezeUserID "+dateFilter
				+ " AND d.stat='P' AND d.sco_id IN ("+report.getScos()+") GROUP BY sco_id, stat ) AS P ON m.iCourseID=P.sco_id "
				
				+ " LEFT JOIN (SELECT d.sco_id, COUNT(*) AS num FROM tblreportimport_training d, tblaccount a "
				+ "WHERE a.bReport=1 AND d.principal_id=a.iBreezeUserID "+dateFilter
				+ " AND d.stat='F' AND d.sco_id IN ("+report.getScos()+") GROUP BY sco_id, stat ) AS F ON m.iCourseID=F.sco_id "
				
				+ " LEFT JOIN (SELECT d.sco_id, COUNT(*) AS num FROM tblreportimport_training d, tblaccount a "
				+ "WHERE a.bReport=1 AND d.principal_id=a.iBreezeUserID "+dateFilter
				+ " AND d.stat='R' AND d.sco_id IN ("+report.getScos()+") GROUP BY sco_id, stat ) AS R ON m.iCourseID=R.sco_id "
				
				+ " LEFT JOIN (SELECT d.sco_id, COUNT(*) AS num FROM tblreportimport_training d, tblaccount a "
				+ "WHERE a.bReport=1 AND d.principal_id=a.iBreezeUserID "+dateFilter
				+ " AND d.stat='I' AND d.sco_id IN ("+report.getScos()+") GROUP BY sco_id, stat ) AS I ON m.iCourseID=I.sco_id "
				
				+ " WHERE m.iCourseID IN ("+report.getScos()+") ORDER BY vDesc";
		
		
		Statement st = dbConn.createStatement();
		ResultSet rs = st.executeQuery(sql);
		int rowNum = 1;	// first row of results
				
		// getInt returns 0 for SQL NULL, so a module with no records for a status shows 0 rather
		// than a blank cell.
		while(rs.next()) {
			Row row = s.createRow(rowNum);
			Cell cell = row.createCell(0);
			cell.setCellValue(rs.getInt(1));
			
			cell = row.createCell(1);
			cell.setCellValue(rs.getString(2));
			
			cell = row.createCell(2);
			// The published and closed dates are copied as text, not as date cells, so they carry
			// no date style.
			cell.setCellValue(rs.getString(3)); //date open
			
			cell = row.createCell(3);
			cell.setCellValue(rs.getString(4)); //date closed
			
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
	 * Get Territory data and rep
	 */
	private static void genTerritoryStoresList(Sheet s, ReportProfile report) throws SQLException {
			
		// Lists each store assigned to a supplier-type territory of the profile's company, sorted
		// by territory and then store name; the region column is aliased to labelRegion and read
		// back by that name below.
		String sql = " SELECT t.vTerritoryName AS Territory, t.vRep AS Territory_Rep, s.vCodeIMS AS IMS_Code,  "
				+ "s.vLocName AS Store, s.vLocLocality1 AS Locality, s.vLocRegion AS "+labelRegion+", s.vLocPostCode AS Postcode "
				+ " FROM tblterritorystoressupplier ts, tblterritoriessupplier t, tblstores s "
				+ " WHERE ts.vAccountType='supplier' AND ts.iStoreID=s.iID AND ts.iTerritoryID=t.iID "
				+ " AND ts.iCompanyID="+report.getCompanyID()
				+ " ORDER BY t.vTerritoryName, s.vLocName ";
		
		
		Statement st = dbConn.createStatement();
		ResultSet rs = st.executeQuery(sql);
		int rowNum = 1;	// first row of results
				
		while(rs.next()) {
			Row row = s.createRow(rowNum);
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
			cell.setCellValue(rs.getString(labelRegion));
			
			cell = row.createCell(6);
			cell.setCellValue(rs.getString("Postcode"));
		
			rowNum++;
		}
	
		rs.close();
		st.close();
	}
	
	
	/**
	 * Get Territory Training Summary
	 */
	private static void genTrainingByTerritory(Sheet s, ReportProfile report) throws SQLException {
			
		// The first half of the union gives a zero row for every territory and module of the
		// company; the second gives pass counts per territory and module. The outer SUM, grouped
		// by territory and module, merges the two, so territory A with 4 passes of module 12 gets
		// 0 + 4 = 4, while territory B with none keeps its zero row and shows 0.
		String sql = " SELECT TerritoryID, Module_Code, Module, Territory, Territory_Rep, SUM(Completed) AS Completed FROM ( "	// group result for territories that have no training data recorded 
				
				// Get list of all territories and modules
				+ "   SELECT ts.iID AS TerritoryID, m.iCourseID AS Module_Code, m.vDesc AS Module,  "
				+ "   ts.vTerritoryName AS Territory, ts.vRep AS Territory_Rep, '0' AS Completed "
				+ "   FROM tblterritoriessupplier ts, tblcourses m "
				+ "   WHERE ts.vAccountType='supplier' AND ts.iCompanyID="+report.getCompanyID()+" AND ts.iCompanyID=m.iCompanyID AND m.iCourseID IN ("+ report.getScos() +") "
				+ "   "

				// Training data
				+ "   UNION "
				+ "   SELECT TerritoryID, sco_id AS Module_Code, m.vDesc AS Module, vTerritoryName AS Territory, vRep AS Territory_Rep, Num AS Completed FROM ( "
				+ "     SELECT ts.iID AS TerritoryID, i.sco_id, t.vTerritoryName, ts.vRep, COUNT(*) AS Num "
				+ "   FROM tblreportimport_training i, tblaccount a, tblstores s, tblterritorystoressupplier t, tblterritoriessupplier ts "
				+ "   WHERE ts.vAccountType='supplier' AND a.bReport=1 AND a.iStoreID=s.iID AND a.iStoreID IS NOT NULL AND i.principal_id=a.iBreezeUserID  AND s.iID=t.iStoreID AND "
				+ "     t.iTerritoryID=ts.iID  AND i.stat='P' AND i.sco_id IN ("+report.getScos()+") AND i.date_created < '"+sDateEnd+"' "
				+ "     AND t.iCompanyID="+report.getCompanyID()+" AND s.vCodeIMS=t.vStoreIMS "
				+ "   GROUP BY i.sco_id, t.vTerritoryName, ts.vRep ) a, tblcourses m "
				+ "   WHERE a.sco_id=m.iCourseID ORDER BY Module, Territory) d "
				
				+ "   GROUP BY TerritoryID, Module_Code ";
		
		
		// A pass counts only when the account has bReport=1, the record is before sDateEnd, and
		// the account's store matches the territory assignment by both store ID and vCodeIMS.
		Statement st = dbConn.createStatement();
		ResultSet rs = st.executeQuery(sql);
		int rowNum = 1;	// first row of results
				
		while(rs.next()) {
			Row row = s.createRow(rowNum);
			Cell cell = row.createCell(0);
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
		st.close();
	}
	
	/**
	 * Get Referral Summary Data
	 */
	private static void genReferralSummary(Sheet s, ReportProfile report) throws SQLException {
		
		// Counts referral rows per module and referral type, keeping only types whose page is
		// enrol, dated before sDateEnd and for the profile's modules; there is no period variant,
		// so the sheet is always cumulative.
		String sql = " SELECT r.iModuleID, m.vDesc, rt.vName, COUNT(*) AS Num "
				+ " FROM tblcoursereferrals r, tblcourses m, tblrefertype rt "
				+ " WHERE r.vReferType=rt.iID AND r.iModuleID=m.iCourseID AND rt.vPage='enrol' "
				+ " AND r.dtDate < '"+sDateEnd+"' "
				+ " AND r.iModuleID IN ("+ report.getScos() +") "
				+ " GROUP BY r.iModuleID, m.vDesc, r.vReferType ";
		
		
		Statement st = dbConn.createStatement();
		ResultSet rs = st.executeQuery(sql);
		int rowNum = 1;	// first row of results
				
		while(rs.next()) {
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
	
	
	
	/**
	 * Get Training Data (user training/module records)
	 * 
	 * @param	Sheet sheetCum	sheet to place data for all dates until end date
	 * @param	Sheet sheetPer	sheet to place data between start date and end date
	 */
	private static void genTraining(Sheet sheetCum, Sheet sheetPer, CellStyle dateStyle, ReportProfile report) throws SQLException {
		
		// Select all training records and filter dates after
		// Select records for passed module attempts only by default, unless report is set to get all status results
		String statusFilter = "";
		// The filter text is spliced into both halves of the union below, so its i. prefix must
		// match the training table alias used there.
		if(report.isAllStat()) {
			statusFilter += " i.stat IN ('P','F','R','I') ";
		}
		else {
			statusFilter += " i.stat='P' ";
		}
	
		// The first half takes address data from the linked store; the second covers accounts with
		// no store, takes address data from the account itself and gives Store_ID as an empty
		// string. UNION drops rows that match in every selected column, and the outer join to
		// tblcourses supplies the module name.
		String sql = " SELECT UserID,Title,First_Name,Last_Name,m.vDesc AS Module,Profession,Rewards,Date,Score,Status, Store_ID, Store,Address_Line_1, Address_Line_2,Locality,"+labelRegion+",Postcode "
				+ " FROM ( SELECT i.sco_id, a.iID AS UserID, a.vTitle AS Title,a.vFirstName AS First_Name,a.vLastName AS Last_Name, a.vProfession AS Profession, "
				+ " a.vOptIn AS Rewards,i.date_created AS Date, i.score AS Score, i.stat AS Status, a.iStoreID AS Store_ID, s.vLocName AS Store, s.vLocAddress1 AS Address_Line_1, "
				+ " s.vLocAddress2 AS Address_Line_2, s.vLocLocality1 as Locality, s.vLocRegion AS "+labelRegion+", s.vLocPostCode as Postcode"
				+ " FROM tblreportimport_training i, tblaccount a, tblstores s "
				+ " WHERE a.bReport=1 AND i.principal_id=a.iBreezeUserID AND a.iStoreID=s.iID AND a.iStoreID IS NOT NULL "
				+ " AND "+statusFilter+" AND i.date_created < '"+sDateEnd+"' AND i.sco_id IN ("+report.getScos()+") ";
		sql += " UNION ";
		sql += " SELECT i.sco_id,a.iID AS UserID,a.vTitle as Title,a.vFirstName as First_Name,a.vLastName as Last_Name, a.vProfession as Profession, a.vOptIn as Rewards, i.date_created as Date, i.score as Score, i.stat AS Status, '' AS Store_ID, a.vLocName AS Store, a.vLocAddress1 as Address_Line_1, a.vLocAddress2 as Address_Line_2,  a.vLocLocality1 as Locality, a.vLocRegion AS "+labelRegion+",a.vLocPostCode as Postcode "
				+ " FROM tblreportimport_training i, tblaccount a, tblcourses c "
				+ " WHERE i.sco_id=c.iCourseID AND a.bReport=1 AND i.principal_id=a.iBreezeUserID AND a.iStoreID IS NULL "
				+ " AND "+statusFilter+" AND i.date_created < '"+sDateEnd+"' AND i.sco_id IN ("+report.getScos()+") ";
		// The sort text comes from the profile's vSort column as stored, so it must name columns
		// of the outer select list; both sheets follow that order because rows are copied as they
		// are read.
		sql += " ) d, tblcourses m "
				+ " WHERE d.sco_id=m.iCourseID "
				+ " ORDER BY "+report.getSort();
		
		
		Statement st = dbConn.createStatement();
		ResultSet rs = st.executeQuery(sql);
		// Two counters, because the periodic sheet receives only some of the rows and its row
		// numbers fall behind the cumulative ones.
		int rowNumCum = 1;	// first row of results
		int rowNumPer = 1;	// first row of results
				
		while(rs.next()) {
			// Read once for the period test below; the same column is also written as a
			// date-styled cell.
			Date rowDate = rs.getDate("Date");
			
			// insert results into 'cumulative' sheet
			Row row = sheetCum.createRow(rowNumCum);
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
									
			// Every row goes to the cumulative sheet, and the test below copies it to the periodic
			// sheet when its date is on or after the period start for the profile's frequency; for
			// F, a row dated exactly dateStartFort passes through equals(). Any frequency other
			// than F or M never matches.
			rowNumCum++;
				
			// check modules frequency and report date
			if(	(report.getFreq().equals("F") && (rowDate.equals(dateStartFort) || rowDate.after(dateStartFort)))
					||
				(report.getFreq().equals("M") && (rowDate.equals(dateStartMonth) || rowDate.after(dateStartMonth)))
			) {
				// insert results into 'periodic' sheet
				row = sheetPer.createRow(rowNumPer);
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
	 * Get Training Data by Store Codes
	 * 
	 * @param	Sheet sheetCum	sheet to place data for all dates until end date
	 * @param	Sheet sheetPer	sheet to place data between start date and end date
	 */
	private static void genTrainingStoreCodes(Sheet sheetCum, Sheet sheetPer, CellStyle dateStyle, ReportProfile report) throws SQLException {
		
	
		// Only accounts linked to a store are included, and Status is the fixed text user-passed
		// because the inner query keeps only stat='P'. The store code comes from a LEFT JOIN on
		// the company's tblstorecodes and is aliased Store_ID, so a store without a code gives
		// NULL, which getInt writes as 0.
		String sql = " SELECT r.User_ID as UserID, r.vCode as Store_ID, r.Title as Title,r.First_Name as First_Name,r.Last_Name as Last_Name, "
					+ " m.vDesc as Module, r.Profession as Profession, r.Rewards as Rewards, r.Date as Date, r.Score as Score, 'user-passed' as Status, "
					+ " r.Store as Store, r.Address_Line_1 as Address_Line_1,r.Address_Line_2 as Address_Line_2, r.Locality as Locality,r.State AS "+labelRegion+"," 
					+ " r.Postcode as Postcode, r.Country as Country FROM ( "

					+ " SELECT * FROM ( "

					+ "   SELECT i.sco_id, s.iID as Store_ID, i.principal_id as User_ID, a.vTitle as Title,a.vFirstName as First_Name,a.vLastName as Last_Name, "
					+ "   a.vProfession as Profession,a.vOptIn as Rewards, i.date_created as Date, i.score as Score, s.vLocName as Store, "
					+ "   s.vLocAddress1 as Address_Line_1, s.vLocAddress2 as Address_Line_2, s.vLocLocality1 as Locality, s.vLocRegion as State, "
					+ "   s.vLocPostCode as Postcode, s.vLocCountry as Country \t\t"
					+ "   FROM tblreportimport_training i, tblaccount a, tblstores s "
					+ "   WHERE i.date_created < '"+sDateEnd+"' "
					+ "   AND i.stat='P' AND i.principal_id=a.iBreezeUserID AND a.bReport=1 AND a.iStoreID=s.iID AND a.iStoreID IS NOT NULL "
					+ "   AND i.sco_id IN ("+report.getScos()+") "
					+ " ) AS r LEFT JOIN ( SELECT iStoreID, vCode FROM tblstorecodes WHERE iCompanyID="+report.getCompanyID()+") AS sc ON r.Store_ID=sc.iStoreID) AS r, tblcourses m "
					+ " WHERE r.sco_id=m.iCourseID"
					+ " ORDER BY "+report.getSort(); 
		
		// Prints the full query to standard output on every call; nothing goes to the log.
		System.out.println(String.format("--- SQL [Training w Store Codes Data] : %s", sql));
		
		Statement st = dbConn.createStatement();
		ResultSet rs = st.executeQuery(sql);
		int rowNumCum = 1;	// first row of results
		int rowNumPer = 1;	// first row of results
				
		while(rs.next()) {
			Date rowDate = rs.getDate("Date");
			
			// insert results into 'cumulative' sheet
			Row row = sheetCum.createRow(rowNumCum);
			Cell cell = row.createCell(0);
			cell.setCellValue(rs.getInt("UserID"));
			
			cell = row.createCell(1);
			// Column 1 holds the store code, matching Store_ID, the second header entry of this
			// layout.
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
						
			// Country exists only in this layout, as the 18th header entry.
			cell = row.createCell(17);
			cell.setCellValue(rs.getString("Country"));
			
			rowNumCum++;
				
			// check modules frequency and report date
			if(	(report.getFreq().equals("F") && (rowDate.equals(dateStartFort) || rowDate.after(dateStartFort)))
					||
				(report.getFreq().equals("M") && (rowDate.equals(dateStartMonth) || rowDate.after(dateStartMonth)))
			) {
				// insert results into 'periodic' sheet
				row = sheetPer.createRow(rowNumPer);
				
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
	 * Get Training Data by Client using Territory Data (user training/module records)
	 * 
	 * @param	Sheet sheetCum	sheet to place data for all dates until end date
	 * @param	Sheet sheetPer	sheet to place data between start date and end date
	 */
	private static void genTrainingTerritory(Sheet sheetCum, Sheet sheetPer, CellStyle dateStyle, ReportProfile report) throws SQLException {

		// Select all training records and filter dates after
		// Select records for passed module attempts only by default, unless report is set to get all status results
		String statusFilter = "";
		// The d. prefix must match the training table alias inside the query below, where this
		// text is spliced in.
		if(report.isAllStat()) {
			statusFilter += " d.stat IN ('P','F','R','I') ";
		}
		else {
			statusFilter += " d.stat='P' ";
		}
		
		// Starts from the training records of every reporting account, with or without a store,
		// then LEFT JOINs store details, and territory details inside those, both through USING
		// (StoreID). An account without a store, or a store without a territory for this company,
		// still gives a row, with the missing fields NULL.
		String sql = " SELECT UserID, Module, Title, First_Name, Last_Name, Profession,  Rewards, Date, Score, Status, Territory, Territory_Rep, StoreID, "
				+ "IMS_Code,  Store, Address_Line_1, Address_Line_2, Locality, "+labelRegion+", Postcode "
				
				// Basic training data
				+ " FROM ( "
				+ "   SELECT a.iStoreID AS StoreID, d.principal_id AS UserID, d.sco_id, m.vDesc AS Module, a.vTitle AS Title, a.vFirstName AS First_Name, "
				+ "          a.vLastName AS Last_Name, a.vProfession AS Profession, a.vOptIn AS Rewards, d.date_created AS Date, d.score AS Score, d.stat AS Status "
				+ "   FROM tblreportimport_training d, tblcourses m, tblaccount a "
				+ "   WHERE d.sco_id=m.iCourseID AND a.bReport=1 AND d.principal_id=a.iBreezeUserID "
				+ "     AND "+statusFilter+" AND d.sco_id IN ("+ report.getScos() +") "
				+ "     AND d.date_created < '"+sDateEnd+"' ";
			// Territory rows are limited to supplier-type territories of the profile's company on
			// both territory tables; a store assigned to several of them gives one training row
			// per territory.
			sql += "  ORDER BY d.date_created "
				+ "  ) tr "
				
				// Store details
				+ "  LEFT JOIN ( "
				+ "  SELECT StoreID, IMS_Code, Territory, Territory_Rep, Store, Address_Line_1, Address_Line_2, Locality, "
				+ labelRegion+", Postcode "
				+ "   FROM ( "
				+ "     SELECT s.iID AS StoreID, s.vLocName AS Store, s.vLocAddress1 As Address_Line_1, s.vLocAddress2 As Address_Line_2, s.vLocLocality1 AS Locality, "
				+ "     s.vLocRegion AS "+labelRegion+", s.vLocPostCode AS Postcode "
				+ "     FROM tblstores s"
				+ "   ) stores "
				
				// Territory details
				+ "   LEFT JOIN ( "
				+ "     SELECT tss.iStoreID AS StoreID, s.vCodeIMS AS IMS_Code, ts.vTerritoryName AS Territory, ts.vRep AS Territory_Rep "
				+ "     FROM tblterritorystoressupplier as tss, tblterritoriessupplier as ts, tblstores s "
				+ "     WHERE ts.vAccountType='supplier' AND tss.iCompanyID="+report.getCompanyID()+" AND ts.iCompanyID="+report.getCompanyID()+" AND tss.iTerritoryID=ts.iID AND tss.iStoreID=s.iID "
				+ "   ) ter_stores USING (StoreID)"
				+ " ) ter USING (StoreID)";
		
		
		Statement st = dbConn.createStatement();
		ResultSet rs = st.executeQuery(sql);
		int rowNumCum = 1;	// first row of results
		int rowNumPer = 1;	// first row of results
				
		while(rs.next()) {
			Date rowDate = rs.getDate("Date");
			
			// insert results into 'cumulative' sheet
			Row row = sheetCum.createRow(rowNumCum);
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
									
			// Same inclusive period test as genTraining: F compares against dateStartFort and M
			// against dateStartMonth.
			rowNumCum++;
				
			// check modules frequency and report date
			if(	(report.getFreq().equals("F") && (rowDate.equals(dateStartFort) || rowDate.after(dateStartFort)))
					||
				(report.getFreq().equals("M") && (rowDate.equals(dateStartMonth) || rowDate.after(dateStartMonth)))
			) {
				// insert results into 'periodic' sheet
				row = sheetPer.createRow(rowNumPer);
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
	 * Get Training Feedback
	 */
	private static void genFeedback(Sheet s, CellStyle dateStyle, ReportProfile report) throws SQLException {
	
		// There is no cumulative sheet here: the period start is applied in SQL, so the single
		// sheet holds feedback from the period start up to sDateEnd, with store-linked accounts in
		// this first half of the union.
		String sql = " SELECT m.vDesc AS Module,Date,Comments,First_Name,Last_Name,Profession,Store,Address_Line_1,Address_Line_2, Locality, "+labelRegion+",Postcode, Phone FROM ( "
					+ "SELECT f.sco_id AS sco, f.date_created AS Date, f.response AS Comments, "
					+ "a.vFirstName AS First_Name,a.vLastName AS Last_Name, a.vProfession as Profession, "
					+ "s.vLocName AS Store, s.vLocAddress1 AS Address_Line_1, "
					+ "s.vLocAddress2 AS Address_Line_2, s.vLocLocality1 AS Locality, s.vLocRegion AS "+labelRegion+","
					+ "s.vLocPostCode AS Postcode, s.vPhoneNumber AS Phone "
					+ " FROM tblreportimport_feedback f, tblaccount a, tblstores s "
					+ " WHERE a.bReport=1 AND a.iStoreID IS NOT NULL AND f.principal_id=a.iBreezeUserID AND a.iStoreID=s.iID ";
		// With a frequency other than F or M neither lower bound is added, so the sheet then holds
		// all feedback before sDateEnd.
		if(report.getFreq().equals("F")) {
			sql += "AND f.date_created >='"+sDateStartFort+"' ";
		}
		if(report.getFreq().equals("M")) {
			sql += "AND f.date_created >='"+sDateStartMonth+"' ";
		}
		sql += "AND f.date_created < '"+sDateEnd+"' ";
		sql += "AND f.sco_id IN ("+report.getScos()+") ORDER BY f.date_created ) d, tblcourses m ";
		sql += "WHERE d.sco=m.iCourseID "; 
				
		// has store info
		sql += " UNION ";
		
		// does not have store info
		sql += "SELECT m.vDesc AS Module,Date,Comments,First_Name,Last_Name,Profession,Store,Address_Line_1,Address_Line_2, Locality, "+labelRegion+",Postcode, Phone FROM ( "
				+ "SELECT f.sco_id AS sco, f.date_created AS Date, f.response AS Comments, "
				+ "a.vFirstName AS First_Name,a.vLastName AS Last_Name, a.vProfession as Profession, "
				+ "a.vLocName AS Store, a.vLocAddress1 AS Address_Line_1, "
				+ "a.vLocAddress2 AS Address_Line_2, a.vLocLocality1 AS Locality, a.vLocRegion AS "+labelRegion+","
				+ "a.vLocPostCode AS Postcode, a.vPhoneNumber AS Phone "
				+ " FROM tblreportimport_feedback f, tblaccount a "
				+ " WHERE a.bReport=1 AND a.iStoreID IS NULL AND f.principal_id=a.iBreezeUserID ";
		// The second half repeats the same period and end-date filters for accounts with no store,
		// taking address and phone from the account; both halves must keep the same column list
		// and order for the UNION.
		if(report.getFreq().equals("F")) {
			sql += "AND f.date_created >='"+sDateStartFort+"' ";
		}
		if(report.getFreq().equals("M")) {
			sql += "AND f.date_created >='"+sDateStartMonth+"' ";
		}
		sql += "AND f.date_created < '"+sDateEnd+"' ";
		sql += "AND f.sco_id IN ("+report.getScos()+") ORDER BY f.date_created ) d, tblcourses m ";
		sql += "WHERE d.sco=m.iCourseID ";
		
		Statement st = dbConn.createStatement();
		ResultSet rs = st.executeQuery(sql);
		int rowNum = 1;	// first row of results
				
		while(rs.next()) {
			Row row = s.createRow(rowNum);
			Cell cell = row.createCell(0);
			cell.setCellValue(rs.getString("Module"));
			
			cell = row.createCell(1);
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
			
			// Phone is always selected but written only when the profile asks for it, matching the
			// 13th entry of hFeedback2.
			if(report.isPhoneNumbers()) {
				cell = row.createCell(12);
				cell.setCellValue(rs.getString("Phone"));
			}
			
			rowNum++;
		}
	
		rs.close();
		st.close();
	}
	
	
	
	/**
	 *  Get training data for overall company
	 */
	private static void genCompanyStaffTraining(Sheet s, CellStyle dateStyle, ReportProfile report) throws SQLException {
		// Reads tblcompanyusers rather than tblaccount and does not use the profile's module list.
		// The first half takes passes by the company's own users on the company's modules; the
		// second takes passes by users attached to the company's brokers, also on the company's
		// modules. Region is a fixed alias here, not labelRegion.
		final String SQL_SELECT = " SELECT u.vFirstName as First_Name, u.vLastName as Last_Name, u.vEmail AS Email, u.vCountry AS Country, u.vRegion AS Region, u.vPosition AS Position, "
				+ "   m.iCourseID AS Module_Code, m.vDesc AS Module, t.date_created AS Date, t.score AS Score, t.stat AS Status "
				+ " FROM tblreportimport_training t, tblcompanyusers u, tblcourses m "
				+ " WHERE t.date_created < '%s' AND t.stat='P' AND t.sco_id=m.iCourseID AND t.principal_id=u.iBreezeUserID AND m.iCompanyID=u.iCompanyID AND u.iCompanyID=%s "
				// union training data for all company's brokers
				+ " UNION "
				+ " SELECT u.vFirstName AS First_Name, u.vLastName AS Last_Name, u.vEmail AS Email, u.vCountry AS Country, u.vRegion AS Region, u.vPosition AS Position, "
				+ "   m.iCourseID AS Module_Code, m.vDesc AS Module, t.date_created as Date, t.score as Score, t.stat AS Status "
				+ "  FROM tblreportimport_training t, tblcompanyusers u, tblcourses m, tblcompanybrokers b "
				+ " WHERE t.date_created < '%s' AND t.stat='P' AND t.sco_id=m.iCourseID AND m.iCompanyID=b.iCompanyID "
				+ " AND t.principal_id=u.iBreezeUserID AND u.iBrokerID=b.iBrokerID AND b.iCompanyID=%s ";
		
		// The four %s slots are filled in the order end date, company ID, end date, company ID,
		// one pair for each half of the union; the query is then printed to standard output.
		String sql = String.format(SQL_SELECT, sDateEnd, report.getCompanyID(), sDateEnd, report.getCompanyID());
		System.out.println(" genCompanyStaffTraining SQL : " + sql);
		Statement st = dbConn.createStatement();
		ResultSet rs = st.executeQuery(sql);
		int rowNum = 1;	// first row of results
				
		while(rs.next()) {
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
	 * Get Training by Region and Profession for Company
	 */
	private static void genTrainingByRegionProfession(Sheet s, ReportProfile report) throws SQLException {
		// Counts passes before sDateEnd per module, store region and account profession, for
		// accounts with a store only, sorted by module name, region and profession; a.vProfession
		// in the outer select resolves against the derived table named a.
		String sql = " SELECT sco_id AS ModuleCode, m.vDesc AS Module, vLocRegion AS "+labelRegion+",a.vProfession AS Profession, Completed "
				+ " FROM ( "
				+ " SELECT i.sco_id, s.vLocRegion,a.vProfession, COUNT(*) AS Completed "
				+ " FROM tblreportimport_training i, tblaccount a, tblstores s "
				+ " WHERE a.bReport=1 AND a.iStoreID=s.iID AND a.iStoreID IS NOT NULL AND i.principal_id=a.iBreezeUserID "
				+ " AND i.stat='P' AND i.sco_id IN ("+report.getScos()+") AND i.date_created < '"+sDateEnd+"' "
				+ " GROUP BY i.sco_id, s.vLocRegion, a.vProfession "
				+ " ) a, tblcourses m "
				+ " WHERE a.sco_id=m.iCourseID "
				+ " ORDER BY Module, "+labelRegion+", Profession ";

		Statement st = dbConn.createStatement();
		ResultSet rs = st.executeQuery(sql);
		int rowNum = 1;	// first row of results
				
		while(rs.next()) {
			Row row = s.createRow(rowNum);
			Cell cell = row.createCell(0);
			// Read by the ModuleCode alias, which the sheet header shows as Module_Code.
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
	 * Get Training by Region for Company
	 */
	private static void genTrainingByRegion(Sheet s, ReportProfile report) throws SQLException {
		// Same filters as genTrainingByRegionProfession without the profession grouping, so for a
		// given module and region the Completed value here equals the sum of that module and
		// region's rows on the profession sheet.
		String sql = " SELECT sco_id AS ModuleCode, m.vDesc AS Module, vLocRegion AS "+labelRegion+", Completed "
				+ " FROM ( "
				+ " SELECT i.sco_id, s.vLocRegion, COUNT(*) AS Completed "
				+ " FROM tblreportimport_training i, tblaccount a, tblstores s "
				+ " WHERE a.bReport=1 AND a.iStoreID=s.iID AND a.iStoreID IS NOT NULL AND i.principal_id=a.iBreezeUserID "
				+ " AND i.stat='P' AND i.sco_id IN ("+report.getScos()+") AND i.date_created < '"+sDateEnd+"' "
				+ " GROUP BY i.sco_id, s.vLocRegion "
				+ " ) a, tblcourses m "
				+ " WHERE a.sco_id=m.iCourseID "
				+ " ORDER BY Module, "+labelRegion+" ";

		Statement st = dbConn.createStatement();
		ResultSet rs = st.executeQuery(sql);
		int rowNum = 1;	// first row of results
				
		while(rs.next()) {
			Row row = s.createRow(rowNum);
			Cell cell = row.createCell(0);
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
	 * Get details of call to actions made within the period
	 */
	private static void genCTA(Sheet s, CellStyle dateStyle, ReportProfile report) throws SQLException {
		
		// set the date filter
		String dateStart = report.getFreq().equals("F") ? sDateStartFort : sDateStartMonth;
		
		// Any frequency other than F falls back to the monthly start. Both bounds are exclusive
		// (dtDate greater than the start and less than the end), unlike the inclusive start used
		// elsewhere, and the inner join to tblstores drops actions by users without a store.
		// Modules are all of the company's courses, not the profile's list.
		final String SQL_SELECT_CTA = " SELECT d.iActionDef AS CTA_ID, a.iID AS UserID,a.vFirstName AS First_Name, a.vLastName AS Last_Name,"
				+ "   s.vLocName AS Store, s.vLocRegion AS Region, d.iCourseID AS Module_ID, m.vDesc AS Module, "
				+ "   d.vResponse AS Request_Code, x.vOptionText AS Request_Desc, d.dtDate AS Request_Date, "
				+ "   d.dtProcessed AS Processed_Date, x.vEmails AS Recipients "
				+ " FROM tbldata_actions d, tblaccount a, tblactionsdef x, tblcourses m, tblstores s"
				+ " WHERE d.iUserID=a.iBreezeUserID AND d.iActionDef=x.iID AND m.iCourseID=d.iCourseID AND a.iStoreID=s.iID  "
				+ " AND d.iCourseID IN ( SELECT iCourseID FROM tblcourses WHERE iCompanyID=%s ) "
				+ " AND d.dtDate > '%s' AND d.dtDate < '%s'";
		
		// Fills company ID, period start and end date in that order.
		String sql = String.format(SQL_SELECT_CTA, report.getCompanyID(), dateStart, sDateEnd);				
		System.out.println(" --- Reportign2.genCTA() SQL : " + sql );
		
		Statement st = dbConn.createStatement();
		ResultSet rs = st.executeQuery(sql);
		int rowNumCum = 1;	// first row of results
		int rowNumPer = 1;	// first row of results
		// Reset for each row and post-incremented per cell, so cells land in columns 0 to 12 in
		// the order of the 13 hCTAs entries.
		int cellIndex = 0;
				
		while(rs.next()) {
			cellIndex = 0;
			// insert results into 'cumulative' sheet
			Row row = s.createRow(rowNumCum);
			Cell cell = row.createCell(cellIndex++);
			cell.setCellValue(rs.getInt("CTA_ID"));
			
			cell = row.createCell(cellIndex++);
			// UserID and Module_ID are read as strings and become text cells, unlike the numeric
			// CTA_ID.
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
	 * Get Training Responses (responses to interaction questions)
	 * 
	 * @param sheetCum			sheet to place data for all dates until end date
	 * @param sheetPer			sheet to place data between start date and end date
	 */
	private static void genTrainingResponses(Sheet sheetCum, Sheet sheetPer, CellStyle dateStyle, ReportProfile report) throws SQLException {
		
		// Add interaction questions	
		String sql = " SELECT UserID,Title,"
				// Basic training data
				+ " First_Name,Last_Name,m.vDesc AS Module,Profession,Rewards, Date, Score, 'user-passed' AS Status, Store, "
				+ " Address_Line_1, Address_Line_2, Locality, "+labelRegion+", Postcode, Phone, "
				// interactions
				+ " Question, Response "
				+ " FROM ( "
				// CHECK if user has store and pull store data if has link
				+ " SELECT * FROM ( "
				+ " SELECT i.sco_id as sco_id, i.principal_id as principal_id,a.iID AS UserID, a.vTitle as Title, "
				+ " a.vFirstName as First_Name,a.vLastName as Last_Name, a.vProfession as Profession,a.vOptIn as Rewards, "
				+ " i.date_created as Date, i.score as Score, s.vLocName as Store, s.vLocAddress1 as Address_Line_1, "
				+ " s.vLocAddress2 as Address_Line_2, s.vLocLocality1 as Locality, s.vLocRegion AS "+labelRegion+", "
				+ " s.vLocPostCode AS Postcode, s.vPhoneNumber AS Phone "
				+ " FROM tblreportimport_training i, tblaccount a, tblstores s "
				+ " WHERE i.stat='P' AND a.bReport=1 AND i.principal_id=a.iBreezeUserID AND a.iStoreID=s.iID AND a.iStoreID IS NOT NULL AND i.sco_id IN ( "
				+ report.getScos()
				+ " )) data1 "
				+ " LEFT JOIN ( "
				+"	SELECT r.sco_id as sco_id2, r.principal_id as principal_id2, Question, Response "
				+ " FROM tblreportimport_interaction r, tblreportimport_training t "
				+ " WHERE t.stat='P' AND t.principal_id=r.principal_id AND t.sco_id=r.sco_id AND t.sco_id IN ( "
				+ report.getScos()
				+ " )"
				+ " ) data2 "
				+ " ON data1.principal_id = data2.principal_id2 AND data1.sco_id = data2.sco_id2 "
				+ " UNION "

				//// Output data for users without stores ////
				+ " SELECT * FROM ( "
				+ " SELECT i.sco_id as sco_id, i.principal_id as principal_id, a.iID AS UserID,a.vTitle as Title, "
				+ " a.vFirstName as First_Name,a.vLastName as Last_Name, a.vProfession as Profession,a.vOptIn as Rewards, i.date_created as Date, "
				+ " i.score as Score, a.vLocName as Store, a.vLocAddress1 as Address_Line_1, a.vLocAddress2 as Address_Line_2, a.vLocLocality1 as Locality,"
				+ " a.vLocRegion AS "+labelRegion+", a.vLocPostCode AS Postcode, '' AS Phone "
				+ " FROM tblreportimport_training i, tblaccount a WHERE i.stat='P' AND a.bReport=1 AND i.principal_id=a.iBreezeUserID AND a.iStoreID IS NULL AND i.sco_id IN ( "
				+ report.getScos()
				+ " )) data1 "
				+ " LEFT JOIN ( "
				+"	SELECT r.sco_id as sco_id2, r.principal_id as principal_id2, Question, Response "
				+ " FROM tblreportimport_interaction r, tblreportimport_training t "
				+ " WHERE t.stat='P' AND t.principal_id=r.principal_id AND t.sco_id=r.sco_id AND t.sco_id IN ( "
				+ report.getScos()
				+ " )"
				+ " ) data2 "
				+ " ON data1.principal_id=data2.principal_id2 AND data1.sco_id = data2.sco_id2 ) d, tblcourses m "
				+ " WHERE d.sco_id=m.iCourseID AND Date < '"+sDateEnd+"' "
				+ " ORDER BY "+ report.getSort();
		
		// Each pass is LEFT JOINed to the interaction rows for the same user and module, so a pass
		// with three recorded answers gives three rows and a pass with none gives one row with
		// empty Question and Response. Store-linked accounts take address and phone from the
		// store; accounts without one get an empty Phone. The end-date limit applies to the outer
		// Date column, and Status is fixed because only stat='P' records are read.
		Statement st = dbConn.createStatement();
		ResultSet rs = st.executeQuery(sql);
		int rowNumCum = 1;	// first row of results
		int rowNumPer = 1;	// first row of results
				
		while(rs.next()) {
			// Used by the period test below; the profile's sort text sets the order of both
			// sheets, since rows are copied as they are read.
			Date rowDate = rs.getDate("Date");
			
			// insert results into 'cumulative' sheet
			Row row = sheetCum.createRow(rowNumCum);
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
			
			// Question and Response move right by one column when Phone is written, matching the
			// Phone entry that hResponses2 has before Question.
			if(report.isPhoneNumbers()) {
				cell = row.createCell(16);
				cell.setCellValue(rs.getString("Phone"));
				
				cell = row.createCell(17);
				cell.setCellValue(rs.getString("Question"));
				
				cell = row.createCell(18);
				cell.setCellValue(rs.getString("Response"));
			}
			else {
				cell = row.createCell(16);
				cell.setCellValue(rs.getString("Question"));
				
				cell = row.createCell(17);
				cell.setCellValue(rs.getString("Response"));
			}
			
			rowNumCum++;
			
			// check modules frequency and report date
			if(	(report.getFreq().equals("F") && (rowDate.equals(dateStartFort) || rowDate.after(dateStartFort)))
					||
				(report.getFreq().equals("M") && (rowDate.equals(dateStartMonth) || rowDate.after(dateStartMonth)))
			) {
				// insert results into 'periodic' sheet
				row = sheetPer.createRow(rowNumPer);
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
				
				if(report.isPhoneNumbers()) {
					cell = row.createCell(16);
					cell.setCellValue(rs.getString("Phone"));
					
					cell = row.createCell(17);
					cell.setCellValue(rs.getString("Question"));
					
					cell = row.createCell(18);
					cell.setCellValue(rs.getString("Response"));
				}
				else {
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
	
	

	
	/***********************************
	 * 'Maintenance' Functions
	 **********************************/
	private static boolean dbConnect(String dbDriver, String dbUrl, String dbUsername, String dbPassword) {
		// Loads the driver class by name so it registers with DriverManager, then opens the shared
		// connection. Any failure is printed, logged and reported as false, and a failure while
		// logging it is ignored; main opens the log before calling this.
		boolean dbConnected = false;
		
		try {
			Class.forName(dbDriver);
			dbConn = DriverManager.getConnection(dbUrl, dbUsername, dbPassword);
			dbConnected = true;
		} catch (ClassNotFoundException e) {
			System.out.println(e);
			try {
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
	
	
	/*
	 * Loads active report profiles and their module lists from the database
	 */
	private static ArrayList<ReportProfile> loadReportProfiles(int companyStart, int companyEnd) throws SQLException {
		// Profiles are collected into a temporary list first because the module queries below
		// reuse the same Statement, and running a new query on a Statement closes its previous
		// ResultSet, which would end the first loop early.
		ArrayList<ReportProfile> reportList = new ArrayList<ReportProfile>();
		ArrayList<ReportProfile> reportListTemp = new ArrayList<ReportProfile>();
		ResultSet rs = null;
		Statement st = null;

		st = dbConn.createStatement();
		
		String coRange1 = "", coRange2 = "";
		
		// Zero skips a bound: companyStart 5 with companyEnd 0 gives only the condition c.iID >=
		// 5.
		if(companyStart != 0) {
			coRange1 = " AND c.iID >= "+companyStart;
		}
			
		if(companyEnd != 0) {
			coRange2 = " AND c.iID <= "+companyEnd;
		}
		
		final String SQL_SELECT = " SELECT r.iID,r.vName,r.vSort,r.vFreq, r.bStoreCodes, r.bSumState,r.bSumStateProfession,  "
				+ "r.bInteractions, r.vInteractions, r.bTerritoryReporting, r.bAllStat, r.bFeedback, r.bPhoneNumbers, r.bCTA,  "
				+ "c.iID AS coID, c.bFeePerActivity  "
				+ "FROM tblreportsupplier r, tblcompanies c  "
				+ "WHERE r.bActive=1 AND c.bActive=1 AND r.iCompanyID=c.iID  %s %s "
				+ "ORDER BY coID ";
		
		// The two %s slots take the range conditions, which are empty strings when no bound is
		// set; ordering by company ID sets the order in which reports are built.
		String sql = String.format(SQL_SELECT, coRange1, coRange2);
		rs = st.executeQuery(sql);
		while (rs.next()) {
			// Create report filename
			String reportFile = "";
			// A profile named Sales Summary gives Sales_Summary_ followed by dateEnd in the
			// date-format pattern and then .xlsx; replaceAll also turns any spaces produced by the
			// date pattern into underscores.
			reportFile = rs.getString("vName")+"_"+dateFormat.format(dateEnd)+".xlsx";
			reportFile = reportFile.replaceAll(" ", "_");	// remove spaces
			
			// Create new profile object
			ReportProfile rp = new ReportProfile(rs.getInt("iID"), rs.getInt("coID"), rs.getString("vName"), rs.getString("vSort"), rs.getString("vFreq"), 
					rs.getBoolean("bStoreCodes"), rs.getBoolean("bSumState"), rs.getBoolean("bSumStateProfession"), rs.getBoolean("bInteractions"), 
					rs.getBoolean("bTerritoryReporting"), rs.getBoolean("bAllStat"), rs.getBoolean("bFeedback"), rs.getBoolean("bPhoneNumbers"), 
					rs.getBoolean("bCTA"),rs.getBoolean("bFeePerActivity"), reportFile);
			
			reportListTemp.add(rp);
		}
		
		// Get SCOs
		for(Iterator<ReportProfile> it=reportListTemp.iterator(); it.hasNext();) {
			ReportProfile rp = it.next();
			// Modules belong to a profile through tblcourses.iReportID; their IDs become a
			// comma-separated list that the gen methods splice into their IN (...) clauses.
			sql = " SELECT iCourseID FROM tblcourses WHERE iReportID="+rp.getId();
			rs = st.executeQuery(sql);
			String scos = "";
			while(rs.next()) {
				scos += rs.getString("iCourseID")+",";
			}
			// remove last ','
			if(scos.length() > 0 && scos.substring(scos.length()-1).equals(",")) {
				scos = scos.substring(0, scos.length()-1);
			}
			// no linked courses : use a list that matches nothing
			if (scos.isEmpty()) {
				// IN (NULL) is never true in SQL, so each query filtered by the module list
				// returns no rows for this profile, while its sheets are still created with
				// headers.
				scos = "NULL";
			}
			rp.setScos(scos);
			reportList.add(rp);
		}

		return reportList;
	}
	

	
	private static void saveFile(Workbook wb, String fileLoc, String fileName) throws IOException {
		// Plain concatenation: reports/ plus X.xlsx gives reports/X.xlsx, but reports without a
		// trailing separator gives reportsX.xlsx in the parent directory.
		String saveFile = fileLoc + fileName;
		
		// check if directory exists, create if not
		File dir = new File(fileLoc);
		if(!dir.exists() || !dir.isDirectory()) {
			// mkdir creates only the last path level; when it cannot, the FileOutputStream below
			// throws FileNotFoundException and run's per-report handler logs it.
			dir.mkdir();
			log(" > Creating dir : " + dir);
		}
		
		// Opening the stream this way overwrites any existing file of the same name.
		FileOutputStream fileOut = new FileOutputStream(saveFile);
		wb.write(fileOut);
		fileOut.close();
	}
	
	
	/**
	 * Creates and formats the header row for the specified sheet
	 */
	private static void createHeader(Workbook wb, String[] headers, Sheet s) {
		// A new style is made on each call, so each sheet's header cells share a light-yellow
		// style of their own, and every gen method writes its data from row 1 below this row.
		CellStyle styleHeader = wb.createCellStyle();
		styleHeader.setFillForegroundColor(IndexedColors.LIGHT_YELLOW.getIndex());
		styleHeader.setFillPattern(CellStyle.SOLID_FOREGROUND);
		
		// Create header row
		Row headerRow = s.createRow(0);
		
		for(int n=0; n<headers.length; n++) {
			Cell cell = headerRow.createCell(n);
			cell.setCellValue(headers[n]);
			cell.setCellStyle(styleHeader);
		}
	}
	
	/** 
	 * Resize columns to fit header labels
	 */
	private static void autoSizeHeader(String[] headers, Sheet s) {
		// autoSizeColumn measures every filled cell in the column, so run calls this after the
		// data is written; only the first headers.length columns are sized.
		for(int n=0; n<headers.length; n++) {
			s.autoSizeColumn(n);
		}
	}
	
	/**
	 * Log output
	 */
	private static void log(String msg) throws IOException {
		// The line break comes before the message, so a run's first entry still starts on a new
		// line even though the previous run ended without one. Output is buffered until main
		// closes the writer.
		log.newLine();
		log.write(msg);
	}


	/**
	 * Puts the logo at the top-left cell and writes the site and report date into column B at row
	 * indexes 4 and 5; a missing logo-file throws, and run then skips that report.
	 */
	private static void genTitle(Workbook wb, Sheet s) throws FileNotFoundException, IOException {
		
		// Insert logo
		insertImage(wb, s, props.getProperty("logo-file"), 0, 0);
		
		// Disable gridlines
		s.setDisplayGridlines(false);
		
		Row row = s.createRow(4);
		Cell cell = row.createCell(1);
		cell.setCellValue("Site : "+props.getProperty("website"));
						
		row = s.createRow(5);
		cell = row.createCell(1);
		// Uses the fixed dd MMM yyyy pattern, not the date-format property used for file names.
		cell.setCellValue("Report Date : "+commonDateFormat.format(dateEnd));
	}
	
	
	/**
	 * Inserts a provided image onto the spreadsheet
	 * 
	 * @param	Workbook	wb				the workbook
	 * @param	Sheet 		s				the sheet
	 * @param	String 		imgFilename		the image file to use
	 * @param	int			x				column to place image in
	 * @param	int			y				row to place image in
	 */
	private static void insertImage(Workbook wb, Sheet s, String imgFilename, int x, int y) throws FileNotFoundException, IOException {
		// The whole file is read into memory and registered as a PNG picture whatever its
		// extension.
		InputStream inputStream = new FileInputStream(imgFilename);
	    byte[] bytes = IOUtils.toByteArray(inputStream);
	    int pictureIdx = wb.addPicture(bytes, Workbook.PICTURE_TYPE_PNG);
	    inputStream.close();
	    CreationHelper helper = wb.getCreationHelper();
	    Drawing drawing = s.createDrawingPatriarch();
	    ClientAnchor anchor = helper.createClientAnchor();
	    // Only the anchor's top-left corner is set; pict.resize() then sizes the picture to its
	    // own dimensions from that corner.
	    anchor.setCol1(x);
	    anchor.setRow1(y);
	    Picture pict = drawing.createPicture(anchor, pictureIdx);
	    pict.resize();
	}
	
}
