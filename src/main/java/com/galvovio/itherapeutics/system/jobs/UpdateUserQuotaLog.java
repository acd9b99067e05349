/*
 * Quartz job that copies dbMain, lmsServer, lmsLogin and lmsPassword from its job data map into
 * static fields. It then constructs an XMLApiBean from the server and credentials with null as the
 * fourth argument. Nothing runs if the map is empty. Errors from the constructor are only printed
 * to standard output.
 */
package com.galvovio.itherapeutics.system.jobs;

import com.galvovio.connect.XMLApiBean;
import com.galvovio.util.StopWatch;

import java.io.IOException;
import java.text.SimpleDateFormat;

import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * The UpdateUserQuotaLog Cron job connects to the LMS XML API.
 * <p>
 *
 */

public class UpdateUserQuotaLog implements Job {

	private static final String version = "1.0.0";

	private static String lmsServer = "";
	private static String lmsLogin = "";
	private static String lmsPassword = "";
	private static String dbMain = "";

	private static final SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	private static StopWatch timer = null;

	public UpdateUserQuotaLog() {
	}


	/**
	 * Runs the Cron job. Reads the job parameters and calls process().
	 *
	 */
	public void execute(JobExecutionContext context) throws JobExecutionException {
		try {

			// Retrieve job parameters.
			JobDataMap dataMap = context.getJobDetail().getJobDataMap();

			if (!dataMap.isEmpty()) {
				// Each key must be present. A missing one throws NullPointerException here,
				// outside the handlers in process.
				dbMain = dataMap.get("dbMain").toString();
				lmsServer = dataMap.get("lmsServer").toString();
				lmsLogin = dataMap.get("lmsLogin").toString();
				lmsPassword = dataMap.get("lmsPassword").toString();

				process();
			}
		} catch (IOException e) {
			System.out.println(e);
		}
	}

	private void process() throws IOException {
		try {

			// Any effect comes from the constructor itself, since the object is not kept.
			new XMLApiBean(lmsServer, lmsLogin, lmsPassword, null);

		} catch (NullPointerException e) {
			System.out.println("# --- UpdateUserQuotaLog.process() - NullPointerException: " + e.toString() );
		} catch (Exception e) {
			System.out.println("# --- UpdateUserQuotaLog.process() ERROR : " + e.toString() );
		}
	}


}
