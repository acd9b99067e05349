/*
 * Quartz job that waits one minute and then reads site, dbMain, dbBreeze and logFile from its job
 * data map. It opens the log file for appending and loads invoice plans through InvoicePlanDAO. It
 * then calls updatePlanStats on each plan that has no end date. Counts and run time go to the log.
 * The settings, writer and timer are static fields shared by every instance and by log(), which
 * writes to standard output while no writer is open.
 */
package com.galvovio.itherapeutics.system.jobs;

import com.galvovio.itherapeutics.db.dao.InvoicePlanDAO;
import com.galvovio.itherapeutics.db.model.InvoicePlan;
import com.galvovio.util.StopWatch;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * The UpdateInvoicePlansJob Cron job calculates the stats for an Invoice Plan if the end date has not yet been set.
 * <p>
 *
 */

public class UpdateInvoicePlansJob implements Job {

	private static final String version = "1.1.8";

	private static BufferedWriter log = null;

	private static String site = "";
	private static String dbMain = "";
	private static String dbBreeze = "";
	private static String logFile = "";

	private static final SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	private static StopWatch timer = null;

	public UpdateInvoicePlansJob() {
	}

	/**
	 * Runs the Cron job. Logs the start time and calls process().
	 *
	 */
	public void execute(JobExecutionContext context) throws JobExecutionException {
		try {
			// Wait one minute before starting.
			TimeUnit.MINUTES.sleep(1);

			// Retrieve job parameters.
			JobDataMap dataMap = context.getJobDetail().getJobDataMap();

			if (!dataMap.isEmpty()) {
				timer = new StopWatch();

				// All four keys must be present. A missing one makes toString throw
				// NullPointerException, which the handlers below do not catch.
				site = dataMap.get("site").toString();
				dbMain = dataMap.get("dbMain").toString();
				dbBreeze = dataMap.get("dbBreeze").toString();
				logFile = dataMap.get("logFile").toString();


				// Passing true appends, so each run adds to the same file after earlier runs.
				log = new BufferedWriter(new FileWriter(logFile, true));

				log(String.format(" --- UpdateInvoicePlansJob START Version %s @ : %s ", version, df.format(Calendar.getInstance().getTime())));
				process();
				timer.stop();
				// Closing flushes the buffered lines, so messages reach the file only at this
				// point.
				log.close();
			} else {
				// Goes to standard output when no writer has been opened in this process.
				log( " # ERROR - JobDataMap IS EMPTY. Check 'quartz.xml' " );
			}
		} catch (IOException e) {
			System.out.println(e);
		} catch (InterruptedException ie) {
			System.out.println(ie);
		}
	}

	/**
	 * Updates the InvoicePlan's statistics.
	 *
	 */
	private void process() throws IOException {

		try {

			InvoicePlanDAO plansDAO = new InvoicePlanDAO(dbMain, dbBreeze);

			ArrayList<InvoicePlan> plans = plansDAO.getInvoicePlans(false);
			log(String.format(" No. Plans : %s ", String.valueOf(plans.size())));


			// With zero plans, neither the update count nor the run time is logged.
			if (plans.size() > 0 ) {

				InvoicePlan p;

				int numPlansUpdated = 0;

				for (Iterator i = plans.iterator();i.hasNext();) {
					p = (InvoicePlan)i.next();
					// Plans that already have an end date are skipped. For example, 5 plans of
					// which 2 have an end date give 3 updates.
					if (p.getPlanEnd() == null) {
						plansDAO.updatePlanStats(p);
						numPlansUpdated++;
					}
				}

				log(" Plans Updated : " + String.valueOf(numPlansUpdated));
				log(" Run Time : " + (timer.getElapsedTime()/1000) + " seconds ");

			}

		} catch (NullPointerException e) {
			System.out.println("# --- UpdateInvoicePlansJob.process() - NullPointerException: " + e.toString() );
			log(" # ERROR UpdateInvoicePlansJob.process() - NullPointerException : " + e.toString() );
		} catch (SQLException e) {
			System.out.println("# --- UpdateInvoicePlansJob.process()- SQLException: " + e.toString() );
			log(" # ERROR UpdateInvoicePlansJob.process() - SQLException : " + e.toString() );
		} catch (Exception e) {
			System.out.println("# --- UpdateInvoicePlansJob.process() ERROR : " + e.toString() );
			log(" # ERROR  UpdateInvoicePlansJob.process() - Exception : " + e.toString() );
		}
	}

	private static void log(String msg) throws IOException {
		// No log file has been opened yet
		if (log == null) {
			System.out.println(msg);
			return;
		}

		// newLine comes before each message, so the first entry of a run starts on its own line
		// after earlier content in the file.
		log.newLine();
		log.write(msg);
	}


}
