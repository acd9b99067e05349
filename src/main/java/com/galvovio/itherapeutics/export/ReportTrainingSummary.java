/*
 * Servlet that streams an .xlsx workbook counting training records per course and status for one
 * company, optionally split by month, as a file download. GET and POST both go to processRequest,
 * which reads the request parameters, borrows a pooled connection into the shared dbConnection
 * field, sets the download headers and hands the output stream to doExport. doExport builds the
 * SQL text and binds its parameters in matching order, then writes one sheet row per result row.
 * The connection goes back to the pool in processRequest's finally block, so getConnection must
 * run before doExport and freeConnection after it.
 */
package com.galvovio.itherapeutics.export;

import com.galvovio.db.pool.ConnectionPool;

import java.io.IOException;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * 
 * iTherapeutics Training Summary
 * 
 */

public class ReportTrainingSummary extends HttpServlet {

	/**
	 * One servlet instance serves every request, so dbConnection is shared between them;
	 * processRequest is synchronized so that only one request at a time sets, uses and frees it.
	 */
	ConnectionPool pool = ConnectionPool.getInstance();
	Connection dbConnection = null;

	/**
	 * Reads the pool name from the context init parameter DB_CONNECTION_MAIN and keeps the
	 * connection in dbConnection, which is where doExport reads it from.
	 */
	private Connection getConnection() {

		String db = getServletContext().getInitParameter(
				"DB_CONNECTION_MAIN");
		dbConnection = pool.getConnection(db);
		return dbConnection;
	}

	private void freeConnection() {
		if (dbConnection != null) {
			try {
				// Exceptions from the pool are swallowed, so cleanup in processRequest's finally
				// block never throws from this call.
				pool.freeConnection(dbConnection);
			} catch (Exception ex) {
				;
			}
		}
	}

	/**
	 * Processes requests for both HTTP
	 * <code>GET</code> and
	 * <code>POST</code> methods.
	 * 
	 * @param request
	 *            servlet request
	 * @param response
	 *            servlet response
	 * @throws ServletException
	 *             if a servlet-specific error occurs
	 * @throws IOException
	 *             if an I/O error occurs
	 */
	protected synchronized void processRequest(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		OutputStream out = null;
		// Missing parameters become empty strings rather than null, because doExport calls equals
		// on them; for example, an absent trStatus is "" and is bound as the status value, since
		// it is not "All".
		String fileName = "";
		String companyID = "";
		String reportType = "";
		String trStatus = "";
		String dateStart = "";
		String dateEnd = "";

		if (request.getParameter("companyID") != null)
			companyID = request.getParameter("companyID");
		if (request.getParameter("reportType") != null)
			reportType = request.getParameter("reportType");
		if (request.getParameter("trStatus") != null)
			trStatus = request.getParameter("trStatus");
		if (request.getParameter("dateStart") != null)
			dateStart = request.getParameter("dateStart");
		if (request.getParameter("dateEnd") != null)
			dateEnd = request.getParameter("dateEnd");
		if (reportType != null) {

			try {
				// The connection is taken before any header is set, so a pool failure goes to the
				// catch blocks before the response is committed.
				this.getConnection();

				fileName = this.generateFileName(reportType);

				// Headers must be set before the first byte goes to the output stream, which
				// happens when doExport writes the workbook.
				response.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
				response.addHeader("Content-disposition",
						"attachment;filename=" + fileName);

				out = response.getOutputStream();
				doExport(out, companyID, reportType, trStatus, dateStart,
						dateEnd);

			} catch (SQLException e) {
				System.out
						.println("iThera Report Summary Servlet ERROR : "
								+ e.getMessage());
			} catch (Exception e) {
				// doExport wraps its SQL and other failures in RuntimeException, so they arrive
				// here rather than in the SQLException catch above.
				System.out.println("iThera Report Summary Servlet ERROR : " + e);
				// Once workbook bytes have been flushed the status line has already gone out, so
				// an error code can only be sent if nothing is committed yet.
				if (!response.isCommitted())
					response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			} finally {
				this.freeConnection();
				out.close();
			}

		}
	}

	// <editor-fold defaultstate="collapsed"
	// desc="HttpServlet methods. Click on the + sign on the left to edit the code.">
	/**
	 * Handles the HTTP
	 * <code>GET</code> method.
	 * 
	 * @param request
	 *            servlet request
	 * @param response
	 *            servlet response
	 * @throws ServletException
	 *             if a servlet-specific error occurs
	 * @throws IOException
	 *             if an I/O error occurs
	 */
	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		// GET and POST share one handler, so the same parameters work with either verb.
		processRequest(request, response);
	}

	/**
	 * Handles the HTTP
	 * <code>POST</code> method.
	 * 
	 * @param request
	 *            servlet request
	 * @param response
	 *            servlet response
	 * @throws ServletException
	 *             if a servlet-specific error occurs
	 * @throws IOException
	 *             if an I/O error occurs
	 */
	@Override
	protected void doPost(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		processRequest(request, response);
	}

	
	/**
	 * Only the exact, case-sensitive values "Total" and "Month" add a suffix: "Month" gives
	 * iTherapeutics-Education-Summary-by-Month.xlsx, and any other value, including "", gives
	 * iTherapeutics-Education-Summary.xlsx.
	 */
	protected String generateFileName(String reportType)
			throws SQLException, Exception {
		String fileName = "";

		fileName += "iTherapeutics-Education-Summary";

		if (reportType.equals("Total"))
			fileName += "-Total";
		if (reportType.equals("Month"))
			fileName += "-by-Month";

		fileName = fileName + ".xlsx";

		return fileName;
	}

	/**
	 * Writes the finished workbook to out and closes its own statement and result set; any failure
	 * is rethrown unchecked, so the caller decides the HTTP response.
	 */
	protected void doExport(OutputStream out, String companyID,
			String reportType, String trStatus, String dateStart, String dateEnd) {
		String sql = "";
		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			// Create a new Workbook Object
			Workbook wb = new XSSFWorkbook();

			CreationHelper createHelper = wb.getCreationHelper();

			// Create cell styles
			CellStyle styleDate = wb.createCellStyle();
			styleDate.setDataFormat(createHelper.createDataFormat().getFormat(
					"dd/mm/YY"));

			CellStyle styleHeader = wb.createCellStyle();
			styleHeader.setFillForegroundColor(IndexedColors.PALE_BLUE
					.getIndex());
			styleHeader.setFillPattern(CellStyle.SOLID_FOREGROUND);

			Cell cell = null;
			Row row = null;
			// Row 0 holds the header, so data rows start at index 1.
			int rowNum = 1;

			// HEADER - Content
			String hSheet[] = {"Module_Code","Module","Month","Status","No. Modules" };  
			
			// The five header titles are in the same order as the five cells filled for each data
			// row below.
			Sheet sSheet = wb.createSheet("Summary");

			// create a new row
			Row hRowReps = sSheet.createRow(0);
			// and add its cells.
			
			for (int n = 0; n < hSheet.length; n++) {
				cell = hRowReps.createCell(n);
				cell.setCellValue(hSheet[n]);

				cell.setCellStyle(styleHeader);
			}

			cell = null;
			// With reportType "Month" the query also selects DateCreated formatted as year-month
			// (for example 2023-04) as Mon and adds it to the GROUP BY, so each course/status pair
			// is counted once per month.
			sql = " SELECT m.iCourseID, m.vDesc, d.Status, ";
			if (reportType.equals("Month"))
				sql += " DATE_FORMAT(d.DateCreated,'%Y-%m') AS Mon, ";
			sql += " COUNT(*) AS Num ";
			sql += " FROM tblreport_data d, tblcourses m ";
			sql += " WHERE d.CourseID=m.iCourseID AND m.iCompanyID=?";
			// "All" limits the rows to the status codes P, F and R; any other value adds a
			// placeholder and matches that single code.
			if (trStatus.equals("All"))
				sql += " AND (d.Status='P' OR d.Status='F' OR d.Status='R') ";
			else
				sql += " AND d.Status=?";

			// dateEnd is an exclusive upper bound and is always bound; dateStart is an inclusive
			// lower bound, added only when it is non-empty.
			sql += " AND d.DateCreated < ? ";

			if (!dateStart.equals(""))
			
				sql += " AND d.DateCreated >= ? ";
			
			sql += " GROUP BY m.iCourseID, d.Status ";
			if (reportType.equals("Month"))
				sql += ",Mon ";

			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);

			// Binding order has to follow placeholder order: company first, then status unless
			// trStatus is "All", then dateEnd, then dateStart if given. For example, trStatus
			// "All" with a dateStart binds company at 1, dateEnd at 2 and dateStart at 3.
			int paramIndex = 1;
			ps.setString(paramIndex++, companyID);
			if (!trStatus.equals("All"))
				ps.setString(paramIndex++, trStatus);
			ps.setString(paramIndex++, dateEnd);
			if (!dateStart.equals(""))
				ps.setString(paramIndex++, dateStart);

			rs = ps.executeQuery();
			row = null;
			rowNum = 1;
			String txtStatus = "";
			// Populate Workbook with data from the ResultSet
			while (rs.next()) {
				txtStatus = "";
				// Codes P, F and R become readable labels; any other code is written as it stands.
				txtStatus = rs.getString("d.Status");
				if(txtStatus.equals("P")) txtStatus = "Passed";
				if(txtStatus.equals("F")) txtStatus = "Failed";
				if(txtStatus.equals("R")) txtStatus = "Review";
								
				row = sSheet.createRow(rowNum);
				cell = row.createCell(0);
				cell.setCellValue(rs.getInt("m.iCourseID"));
				cell = row.createCell(1);
				cell.setCellValue(rs.getString("m.vDesc"));
				cell = row.createCell(2);
				// When the report is not split by month, the Month column shows the literal "All".
				if (reportType.equals("Month"))
					cell.setCellValue(rs.getString("Mon"));
				else
					cell.setCellValue("All");
				
				cell = row.createCell(3);
				cell.setCellValue(txtStatus);
				cell = row.createCell(4);
				cell.setCellValue(rs.getInt("Num"));

				rowNum++;

			}

			// Resize all columns to fit the content size
			for (int n = 0; n < hSheet.length; n++) {
				// Columns are sized after all data rows exist, so the widths take the data into
				// account as well as the headers.
				sSheet.autoSizeColumn(n);
			}

			// rowNum starts at 1 and goes up once per data row, so three result rows log 4.
			System.out.println("iThera Report Summary  - Generated Rows: "
					+ rowNum);

			// Set to null after closing so the finally block does not close it a second time.
			rs.close();
			rs = null;

			// Write the workbook to the output stream
			wb.write(out);

		} catch (SQLException e) {
			System.out.println("iThera Report Summary Servlet ERROR : "
					+ e.getMessage());
			// The generated SQL is logged to show which optional clauses were built for the
			// failing request.
			System.out.println(sql);
			throw new RuntimeException(e);

		} catch (Exception e) {
			System.out.println("iThera Report Summary Servlet ERROR : " + e);
			throw new RuntimeException(e);

		} finally {
			// Each close has its own try, so a failure closing the result set still lets the
			// statement close.
			try {
				if (rs != null)
					rs.close();
			} catch (SQLException e) {
				;
			}
			try {
				if (ps != null)
					ps.close();
			} catch (SQLException e) {
				;
			}
		}

	}

	@Override
	public String getServletInfo() {
		return "Data Extract of ReportTrainingSummary";
	}
	// </editor-fold>

}
