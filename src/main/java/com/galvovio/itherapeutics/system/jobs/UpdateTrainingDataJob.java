/*
 * Quartz job that waits one minute and then reads dbMain, dbBreeze, logFile and an optional
 * numberMonths (default 1). It refreshes module training data for a window running from that many
 * months ago until now. For each module SCO of group 1 and then group 2 from
 * UpdateTrainingDataDAO, it clears the window's stored data, fetches it again and saves it,
 * logging a record count per group. Settings, writer and timer are static. numberMonths belongs to
 * the instance and must be set before getStartDate runs.
 */
package com.galvovio.itherapeutics.system.jobs;

import com.galvovio.itherapeutics.db.dao.UpdateTrainingDataDAO;
import com.galvovio.itherapeutics.db.model.TrainingRecord;
import com.galvovio.util.StopWatch;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * The UpdateTrainingDataJob Cron job extracts module training data from BreezeDB and loads it into MainDB. 
 * <p>
 *
 */

public class UpdateTrainingDataJob implements Job
{
	private static String version = "1.3.1";

	private static BufferedWriter log = null;

	private static String dbMain = "";
	private static String dbBreeze = "";
	private static String logFile = "";

	/**
	 * Set in execute before process runs, and read by getStartDate to size the window.
	 */
	int			numberMonths = 0;

	/**
	 * The database format is used for the window bounds, and the log format only for the start
	 * line.
	 */
	static SimpleDateFormat dateFormatDB = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	static SimpleDateFormat dateFormatLog = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
	private static StopWatch timer = null;

	/**
	 * Runs the Cron job. Logs the start time and calls process().
	 * 
	 */
	public void execute(JobExecutionContext context) throws JobExecutionException
	{
		try {

			TimeUnit.MINUTES.sleep(1);

			// Retrieve job parameters.
			JobDataMap dataMap = context.getJobDetail().getJobDataMap();

			if (!dataMap.isEmpty()) {
				timer = new StopWatch();

				dbMain = dataMap.get("dbMain").toString();
				dbBreeze = dataMap.get("dbBreeze").toString();
				// A missing value gives 1, while a non-numeric value throws NumberFormatException
				// out of execute. For example, "3" gives a window of three months back to now.
				numberMonths = (dataMap.get("numberMonths") != null ? Integer.parseInt(dataMap.get("numberMonths").toString()) : 1);
				logFile = dataMap.get("logFile").toString();

				log = new BufferedWriter(new FileWriter(logFile, true));

				log(String.format(" --- START Version %s @ : %s ", version, dateFormatLog.format(Calendar.getInstance().getTime())));
				process();
				timer.stop();
				log.close();
			} else {
				log(" # ERROR - JobDataMap IS EMPTY. Check 'quartz.xml' ");
			}
		} catch (IOException ioe) {
			System.out.println(ioe);
		} catch (InterruptedException ie) {
			System.out.println(ie);
		}
	}

	/**
	 * Extracts the modules' training data for the period and stores it in MainDB.
	 *
	 */
	private void process() throws IOException {

		try {

			// Both bounds are computed once, before the loops, so every module in both groups uses
			// the same window.
			String dateStart = getStartDate();
			String dateEnd = getEndDate();

			int numTrainingRecs = 0;

			ArrayList<TrainingRecord> dataTraining = null;
			ArrayList<String> moduleSCOs = null;

			UpdateTrainingDataDAO updateDataDAO = new UpdateTrainingDataDAO(dbMain, dbBreeze);

			// get standard modules
			moduleSCOs = updateDataDAO.getModuleSCOs(1);

			if (moduleSCOs != null) {

				for(Iterator i = moduleSCOs.iterator(); i.hasNext();) {
					String moduleSCO = (String)i.next();

					// Clear existing training data for the period
					updateDataDAO.clearModuleTrainingData(moduleSCO, dateStart, dateEnd);

					// Extract training data and save in mainDB database
					dataTraining = updateDataDAO.getModuleTrainingData(moduleSCO, dateStart, dateEnd, 1);
					// A null result counts as zero records but is still passed to
					// saveTrainingData.
					if (dataTraining != null) {
						numTrainingRecs += dataTraining.size();
					}
					updateDataDAO.saveTrainingData(dataTraining);
				}

				log(" [Standard Modules] Training Records Extracted : " + String.valueOf(numTrainingRecs));

			}

			// get owner group modules
			moduleSCOs = updateDataDAO.getModuleSCOs(2);

			if (moduleSCOs != null) {
				
				// The counter is reset so this log line counts owner group records only. For
				// example, 40 standard and 15 owner group records log 40 and then 15.
				numTrainingRecs = 0;

				for(Iterator i = moduleSCOs.iterator(); i.hasNext();) {
					String moduleSCO = (String)i.next();

					// Clear existing training data for the period
					updateDataDAO.clearModuleTrainingData(moduleSCO, dateStart, dateEnd);

					// Extract training data and save in mainDB database
					dataTraining = updateDataDAO.getModuleTrainingData(moduleSCO, dateStart, dateEnd, 2);
					if (dataTraining != null) {
						numTrainingRecs += dataTraining.size();
					}
					updateDataDAO.saveTrainingData(dataTraining);
				}

				log(" [Owner Group Modules] Training Records Extracted : " + String.valueOf(numTrainingRecs));

			}
			
			// Logged even when either module list was null.
			log(" Total Run Time : " + (timer.getElapsedTime() / 1000) + " seconds ");

		} catch (NullPointerException e) {
			System.out.println("# --- UpdateTrainingDataJob.process() - NullPointerException: " + e.toString() );
			log(" # ERROR UpdateTrainingDataJob.process() - NullPointerException : " + e.toString() );
		} catch (SQLException e) {
			System.out.println("# --- UpdateTrainingDataJob.process()- SQLException: " + e.toString() );
			log(" # ERROR UpdateTrainingDataJob.process() - SQLException : " + e.toString() );
		} catch (Exception e) {
			System.out.println("# --- UpdateTrainingDataJob.process() DB ERROR : " + e.toString() );
			log(" # ERROR  UpdateTrainingDataJob.process() - Exception : " + e.toString() );
		}

	}

	private String getStartDate() {

		// Starts from the current time. Run on 15 March with numberMonths 2, this gives 15 January
		// at the same time of day. Run on 31 March with numberMonths 1, Calendar clamps the date
		// to the last day of February.
		Calendar calStart = new GregorianCalendar();
		calStart.add(Calendar.MONTH,-numberMonths);

		Date dateStart = calStart.getTime();
		String dateStartStr = dateFormatDB.format(dateStart);

		return dateStartStr;
	}

	private String getEndDate() {

		// The window ends at the moment the job runs.
		Calendar calEnd = Calendar.getInstance();

		String dateEndStr = dateFormatDB.format(calEnd.getTime());

		return dateEndStr;
	}

	private static void log(String msg) throws IOException {
		// No log file has been opened yet
		if (log == null) {
			// Goes to standard output when no writer has been opened in this process.
			System.out.println(msg);
			return;
		}
		log.newLine();
		log.write(msg);
	}
}
