/*
 * Produces a spreadsheet download of training counts per course and state, either as totals or
 * split by month. A GET or POST reaches processRequest, which defaults missing parameters to empty
 * strings, stores a pooled connection in an instance field, sets the download headers and passes
 * the response stream to doExport. doExport assembles the SQL from the chosen filters, binds the
 * values in placeholder order, turns each grouped result into a sheet row and writes the workbook
 * out. The connection field is returned to the pool in a finally block.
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

public class ReportTrainingState extends HttpServlet {

	ConnectionPool pool = ConnectionPool.getInstance();
	/**
	 * Connection of the current request: set by getConnection, used by doExport and returned by
	 * freeConnection.
	 */
	java.sql.Connection dbConnection = null;
	
	/**
	 * The connection is looked up under the database named by the DB_CONNECTION_MAIN context
	 * parameter and kept in dbConnection for doExport.
	 */
	private java.sql.Connection getConnection() {
		String db = this.getServletContext().getInitParameter("DB_CONNECTION_MAIN");
		return (dbConnection = pool.getConnection(db));
	}
	
	/**
	 * Pool errors are ignored here so that a failing release cannot hide how the request itself
	 * ended.
	 */
	private void freeConnection() {
		if (dbConnection != null) {
			try {pool.freeConnection(dbConnection);} catch (Exception ex) {	/* ignore */ }
		}
	}
    
	/**
	 * Requests are serialized on this servlet instance because every request shares the single
	 * dbConnection field.
	 */
	protected synchronized void processRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// Absent parameters stay as empty strings rather than null, which keeps the equals tests
		// in doExport from failing.
		String fileName="", companyID="", reportType="", state="", dateStart="", dateEnd="";
		
		if ( request.getParameter("companyID")!=null ) {
			companyID = request.getParameter("companyID");
		}
		if ( request.getParameter("reportType")!=null ) {
			reportType = request.getParameter("reportType");
		}
		if ( request.getParameter("state")!=null ) {
			state = request.getParameter("state");
		}
		if ( request.getParameter("dateStart")!=null ) {
			dateStart = request.getParameter("dateStart");
		}
		if ( request.getParameter("dateEnd")!=null ) {
			dateEnd = request.getParameter("dateEnd");
		}
		
		if ( reportType != null ) {
			OutputStream out = null;
			try {
				// This has to come before doExport, which takes its connection from the field.
				getConnection();
				fileName = generateFileName(reportType);
				response.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
				// Content type and attachment name are fixed before any bytes are written, while
				// headers can still change.
				response.addHeader("Content-disposition","attachment;filename="+fileName);
				out = response.getOutputStream();
				doExport(out, companyID, reportType, state, dateStart, dateEnd);
			} catch (SQLException ex) {
				System.out.println("iThera Report State Servlet ERROR : " + ex.getMessage());
			} catch (Exception e) {
			      System.out.println("iThera Report State Servlet ERROR : " + e);
				// Failures from doExport arrive wrapped as RuntimeException, and a 500 is sent
				// only if nothing has been committed to the client yet.
				if (!response.isCommitted())
					response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			} finally { 
				freeConnection();
				out.close();
			}
		}
	}
	
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        processRequest(request, response);
    }

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        processRequest(request, response);
    }
    
	/**
	 * Example: reportType Total gives iTherapeutics-Education-By-State-Total.xlsx, and other
	 * values besides Total and Month add no suffix.
	 */
	protected String generateFileName(String reportType) throws SQLException, Exception {
	    String fileName = "";
	    fileName += "iTherapeutics-Education-By-State";
	    if ( reportType.equals("Total") ) {
	    	fileName += "-Total";
	    }
	    if ( reportType.equals("Month") ) {
	    	fileName += "-By-Month";
	    }
	    fileName += ".xlsx";
	    
	    return fileName;
	}

	protected void doExport(OutputStream out, String companyID, String reportType, String state, String dateStart, String dateEnd) {
		String sql = "";
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {

			Workbook wb = new XSSFWorkbook();
			CreationHelper createHelper = wb.getCreationHelper();
			
			// Cell Styles
			CellStyle styleDate = wb.createCellStyle();
			styleDate.setDataFormat(createHelper.createDataFormat().getFormat("dd/mm/YY"));
			
			CellStyle styleHeader = wb.createCellStyle();
			styleHeader.setFillForegroundColor(IndexedColors.PALE_BLUE.getIndex());
			styleHeader.setFillPattern(CellStyle.SOLID_FOREGROUND);
			
			// Cells and Rows
			Cell cell = null;
			Row row = null;

			// Data rows begin at 1 because row 0 holds the header.
			int rowNum = 1;
			
			String hSheet[] = new String[]{ "Module_Code", "Module", "Month", "State", "No. Modules" };
			
			// Summary Report
			Sheet sSheet = wb.createSheet("Summary");
			
			Row hRowReps = sSheet.createRow((short) 0); 
	        for (int n = 0; n < hSheet.length; n++) {
	        	cell = hRowReps.createCell(n);
	        	cell.setCellValue(hSheet[n]);
	        	cell.setCellStyle(styleHeader);
	        }
	        
	        // Rows
			cell = null;
			
		    sql = " SELECT m.iCourseID, m.vDesc, d.State, ";
		    if ( reportType.equals("Month") ) {
		    	// Year-month text from the creation date, so grouping by it gives one count per
		    	// course, state and month.
		    	sql += " DATE_FORMAT(d.DateCreated,'%Y-%m') AS Mon, ";
		    }
		    sql += " COUNT(*) AS Num ";
		    
		    sql += " FROM tblreport_data d, tblcourses m ";
		    // Counts only records with status P, restricted to courses of the requested company.
		    sql += " WHERE d.Status='P' AND d.CourseID=m.iCourseID AND m.iCompanyID=?";
		    // State All means no state filter, so each state appears as its own group.
		    if ( ! state.equals("All") ) {
		    	sql += " AND d.State=?";
		    }
		    // dateEnd is bound on every call as an exclusive upper limit, and dateStart adds an
		    // inclusive lower limit only when non-empty.
		    sql += " AND d.DateCreated < ? ";
		    if ( ! dateStart.equals("") ) {
			    sql += " AND d.DateCreated >= ? ";
		    }
			    
		    sql += " GROUP BY m.iCourseID, d.State ";
		    if ( reportType.equals("Month") ) {
		    	sql += ",Mon ";
		    }
		    
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			// Bind the request values in the order their placeholders were added
			int param = 1;
			ps.setString(param++, companyID);
			if ( ! state.equals("All") ) {
				ps.setString(param++, state);
			}
			ps.setString(param++, dateEnd);
			if ( ! dateStart.equals("") ) {
				ps.setString(param++, dateStart);
			}
			rs = ps.executeQuery();
			
			row = null;
			rowNum=1;
			while (rs.next()) {
				row = sSheet.createRow(rowNum);
				
				cell = row.createCell(0);
				cell.setCellValue( rs.getInt("m.iCourseID") );
				cell = row.createCell(1);
				cell.setCellValue( rs.getString("m.vDesc") );
				cell = row.createCell(2);
				if ( reportType.equals("Month") ) {
				    cell.setCellValue( rs.getString("Mon") );
				} else {
					// Total reports carry no month, so this column is filled with All.
					cell.setCellValue( "All" );
				}
				
				cell = row.createCell(3);
				cell.setCellValue( rs.getString("d.State") );
				cell = row.createCell(4);
				cell.setCellValue( rs.getInt("Num") );
				
				rowNum++;
			}
			// Done after the data rows so widths account for every value.
			for (int i = 0; i < hSheet.length; i++) {
				sSheet.autoSizeColumn(i);
			}

			// The count printed is the next free row index, one above the number of data rows.
			System.out.println("iThera Report State  - Generated Rows: " + rowNum);
			rs.close(); rs = null;

			wb.write(out);
		
		} catch (SQLException ex) {
			System.out.println("iThera Report State Servlet ERROR : " + ex.getMessage() );
			System.out.println(sql);
			// Wrapped as unchecked so processRequest catches it and can report a server error.
			throw new RuntimeException(ex);
		} catch (Exception e) {
		      System.out.println("iThera Report State Servlet ERROR : " + e);
			throw new RuntimeException(e);
		} finally {
			// Closing the statement on every path also closes its open result set, as JDBC
			// specifies.
			if (ps != null) {
				try { ps.close(); } catch (SQLException ex) { /* ignore */ }
			}
		}
	}

	public String getServletInfo() {
        return "Data Extract of ReportTrainingSState";
    }
}
