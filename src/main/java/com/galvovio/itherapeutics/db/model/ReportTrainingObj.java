/*
 * Wraps a list of ReportTraining rows with integer totals for the report. One constructor takes
 * the four per-outcome totals and leaves total at 0. The other takes a single total and leaves the
 * four outcome totals at 0, so a reader must know which constructor built the object to know which
 * totals are filled.
 */
package com.galvovio.itherapeutics.db.model;

import java.util.ArrayList;

public class ReportTrainingObj {

	/**
	 * The list is held by reference, so any later change the caller makes to it shows up here.
	 */
	ArrayList<ReportTraining> reportTraining;
	/**
	 * Overall count, set by the two-argument constructor; it stays 0 when the other constructor is
	 * used.
	 */
	int												total;

	int	totalPassed;
	int	totalFailed;
	int	totalReviewed;
	int	totalIncomplete;

	public ReportTrainingObj(ArrayList<ReportTraining> reportTraining,
			int totalPassed, int totalFailed, int totalReviewed,
			int totalIncomplete) {
		super();
		this.reportTraining = reportTraining;
		this.totalPassed = totalPassed;
		this.totalFailed = totalFailed;
		this.totalReviewed = totalReviewed;
		this.totalIncomplete = totalIncomplete;
	}

	public ReportTrainingObj(ArrayList<ReportTraining> reportTraining,
			int total) {
		super();
		this.reportTraining = reportTraining;
		this.total = total;
	}

	public ArrayList<ReportTraining> getReportTraining() {
		return reportTraining;
	}

	public void setReportTraining(ArrayList<ReportTraining> reportTraining) {
		this.reportTraining = reportTraining;
	}

	public int getTotalPassed() {
		return totalPassed;
	}

	public void setTotalPassed(int totalPassed) {
		this.totalPassed = totalPassed;
	}

	public int getTotalFailed() {
		return totalFailed;
	}

	public void setTotalFailed(int totalFailed) {
		this.totalFailed = totalFailed;
	}

	public int getTotalReviewed() {
		return totalReviewed;
	}

	public void setTotalReviewed(int totalReviewed) {
		this.totalReviewed = totalReviewed;
	}

	public int getTotalIncomplete() {
		return totalIncomplete;
	}

	public void setTotalIncomplete(int totalIncomplete) {
		this.totalIncomplete = totalIncomplete;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	/**
	 * Includes the whole list, whose text is built from each row's own toString.
	 */
	@Override
	public String toString() {
		return "ReportTrainingObj [reportTraining=" + reportTraining
				+ ", total=" + total + ", totalPassed=" + totalPassed
				+ ", totalFailed=" + totalFailed + ", totalReviewed="
				+ totalReviewed + ", totalIncomplete=" + totalIncomplete + "]";
	}

}
