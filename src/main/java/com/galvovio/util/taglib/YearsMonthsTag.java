/*
 * JSP tag that puts a list of YearMonth entries into page scope under its id attribute. It first
 * builds the years from yearTo down to yearFrom, then crosses them with the twelve months. An
 * unparsable year is wrapped in a JspException.
 */
package com.galvovio.util.taglib;

import com.galvovio.util.model.Month;
import com.galvovio.util.model.Year;
import com.galvovio.util.model.YearMonth;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class YearsMonthsTag extends TagSupport {

	private static final long serialVersionUID = 846248954017467411L;
	private static Logger logger = Logger.getLogger(YearsMonthsTag.class.getName());
	String id;
	String yearFrom;
	String yearTo;

	public int doEndTag() throws JspException {

		try {
			Year y = null;
			Month m = null;
			ArrayList<Year> years = new ArrayList<Year>();
			ArrayList<Month> months = new ArrayList<Month>();

			// The default of 1900 is written back into the field, so it stays if the tag instance
			// is reused. A missing yearTo only defaults in the local variable to.
			if (yearFrom == null || yearFrom.equals("")) {
				yearFrom = "1900";
			}
			String to = yearTo;
			if (to == null || to.equals("")) {
				Calendar c = Calendar.getInstance();
				to = String.valueOf(c.get(Calendar.YEAR));
			}
			int y1 = Integer.parseInt(yearFrom);
			int y2 = Integer.parseInt(to);

			// Years run newest first; with yearFrom "2022" and yearTo "2023" the order is 2023,
			// 2022. If yearFrom exceeds the end year, the list and the result are empty.
			for (int x = y2; x >= y1; x--) {
				y = new Year(Integer.toString(x), Integer.toString(x));
				years.add(y);
			}

			m = new Month("01", "January");
			months.add(m);
			m = new Month("02", "February");
			months.add(m);
			m = new Month("03", "March");
			months.add(m);
			m = new Month("04", "April");
			months.add(m);
			m = new Month("05", "May");
			months.add(m);
			m = new Month("06", "June");
			months.add(m);
			m = new Month("07", "July");
			months.add(m);
			m = new Month("08", "August");
			months.add(m);
			m = new Month("09", "September");
			months.add(m);
			m = new Month("10", "October");
			months.add(m);
			m = new Month("11", "November");
			months.add(m);
			m = new Month("12", "December");
			months.add(m);

			ArrayList<YearMonth> yearMonths = new ArrayList<YearMonth>();
			Iterator<Year> yearIt = years.iterator();
			y = null;
			m = null;
			// With the Year and Month ids and names built above, 2023 and March give id
			// "2023-03-01" and name "2023 - March".
			String YM_ID = "%s-%s-01";
			String YM_NAME = "%s - %s";

			// Months stay in calendar order within each year, giving twelve entries per year; 2022
			// to 2023 gives 24.
			while (yearIt.hasNext()) {
				y = yearIt.next();
				Iterator<Month> monthIt = months.iterator();
				while (monthIt.hasNext()) {
					m = monthIt.next();
					String ymID = String.format(YM_ID, y.getId(), m.getId());
					String ymName = String.format(YM_NAME, y.getName(), m.getName());
					YearMonth yearMonth = new YearMonth(ymID, ymName);
					yearMonths.add(yearMonth);
				}
			}
			pageContext.setAttribute(this.getId(), yearMonths);
			return EVAL_PAGE;

		} catch (Exception ex) {
			logger.log(Level.INFO, "Error: {0}", ex.getMessage());
			throw new JspException(ex);
		}

	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getYearFrom() {
		return yearFrom;
	}

	public void setYearFrom(String yearFrom) {
		this.yearFrom = yearFrom;
	}

	public String getYearTo() {
		return yearTo;
	}

	public void setYearTo(String yearTo) {
		this.yearTo = yearTo;
	}

}
