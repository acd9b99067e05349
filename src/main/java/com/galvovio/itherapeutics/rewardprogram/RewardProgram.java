/*
 * Holds reward program settings read once from Properties: a name, three status names, three
 * integer percentage thresholds and a start date. A missing or non-numeric percentage makes
 * Integer.parseInt throw NumberFormatException. A badly formed start date throws ParseException.
 * Missing name labels simply stay null.
 */
package com.galvovio.itherapeutics.rewardprogram;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

public class RewardProgram {
	private String name;
	/**
	 * The zero defaults never survive a constructor that finishes, since all three thresholds are
	 * assigned there.
	 */
	private int statusPerc1 = 0;
	private int statusPerc2 = 0;
	private int statusPerc3 = 0;
	private String statusName1;
	private String statusName2;
	private String statusName3;
	private Date startDate;
	
	public RewardProgram(Properties properties) 
                throws ParseException {
            name = properties.getProperty("rewardprogram.name.label");
            statusName1 = properties.getProperty("rewardprogram.status1.name.label");
            statusName2 = properties.getProperty("rewardprogram.status2.name.label");
            statusName3 = properties.getProperty("rewardprogram.status3.name.label");
            statusPerc1 = Integer.parseInt(properties.getProperty("rewardprogram.status1.perc"));
            statusPerc2 = Integer.parseInt(properties.getProperty("rewardprogram.status2.perc"));
            statusPerc3 = Integer.parseInt(properties.getProperty("rewardprogram.status3.perc"));
            // The date is parsed at midnight in the default time zone. SimpleDateFormat is lenient
            // by default, so an out-of-range month or day rolls over instead of failing.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            // A missing start date key passes null to parse, which throws NullPointerException
            // rather than ParseException.
            startDate = df.parse(properties.getProperty("rewardprogram.startdate"));
	}
	
	public String getName() {
		return name;
	}
	
        public Date getStartDate() {
            return startDate;
        }

	public String getStatusName1() {
		return statusName1;
	}
	
	public String getStatusName2() {
		return statusName2;
	}

	public String getStatusName3() {
		return statusName3;
	}

	public int getStatusPerc1() {
		return statusPerc1;
	}

	public int getStatusPerc2() {
		return statusPerc2;
	}
	
	public int getStatusPerc3() {
		return statusPerc3;
	}

    @Override
    public String toString() {
        return "RewardProgram{" + "name=" + name + ", " + "statusPerc1=" + statusPerc1 + ", " + "statusPerc2=" + statusPerc2 + ", " + "statusPerc3=" + statusPerc3 + ", " + "statusName1=" + statusName1 + ", " + "statusName2=" + statusName2 + ", " + "statusName3=" + statusName3 + ", " + "startDate=" + startDate + '}';
    }
	
	
}
