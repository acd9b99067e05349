/*
 * Streams an .xlsx download counting completed course records for one company, grouped by course
 * and banner, either as one total or split by month. processRequest reads the request options and
 * takes a pooled connection into the dbConnection field. It then builds the file name, sets
 * download headers and calls doExport. doExport assembles SQL whose optional clauses depend on
 * banner, dateStart and reportType, and binds values in the same order. It writes one sheet row
 * per group and sends the workbook to the response stream. The connection lives in an instance
 * field, and processRequest is synchronized, so requests on one servlet instance run one at a
 * time.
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

public class ReportTrainingBanner extends HttpServlet {
    ConnectionPool pool = ConnectionPool.getInstance();
    /**
     * Set by getConnection at the start of each request, read by doExport, and handed back by
     * freeConnection.
     */
    Connection dbConnection = null;

    // Connect to the database
    private Connection getConnection() {
        String db = getServletContext().getInitParameter("DB_CONNECTION_MAIN");
        // The pool is asked for a connection by the name held in the context init parameter
        // DB_CONNECTION_MAIN.
        dbConnection = pool.getConnection(db);

        return dbConnection;
    }

    // Return database connection to pool and tidy up
    private void freeConnection() {

        if (dbConnection != null) {
            try {
                // Errors while returning the connection are swallowed so the finally block in
                // processRequest still closes the output stream.
                pool.freeConnection(dbConnection);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Processes requests for both HTTP
     * <code>GET</code> and
     * <code>POST</code> methods.
     *
     * @param request servlet request
     * @param response servlet response
     * @throws ServletException if a servlet-specific error occurs
     * @throws IOException if an I/O error occurs
     */
    protected synchronized void processRequest(HttpServletRequest request, HttpServletResponse response)
     throws ServletException, IOException {
        // Every option defaults to an empty string, so a missing parameter reaches doExport as ""
        // rather than null. For example, no dateStart means no lower date bound.
        String fileName = "";
        String companyID = "";
        String reportType = "";
        String banner = "";
        String dateStart = "";
        String dateEnd = "";

        /* Read the report options from the request */
        if(request.getParameter("companyID") != null) {
            companyID = request.getParameter("companyID");
        }
        if(request.getParameter("reportType") != null) {
            reportType = request.getParameter("reportType");
        }
        if(request.getParameter("banner") != null) {
            banner = request.getParameter("banner");
        }
        if(request.getParameter("dateStart") != null) {
            dateStart = request.getParameter("dateStart");
        }
        if(request.getParameter("dateEnd") != null) {
            dateEnd = request.getParameter("dateEnd");
        }

        // reportType starts as "" and is only replaced by a non-null parameter, so this block runs
        // for every request.
        if(reportType != null) {
            OutputStream out = null;
            try {
                // Connect to database
                getConnection();

                // The name is built before the headers because it goes into Content-disposition.
                fileName = this.generateFileName(reportType);

                response.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
                response.addHeader("Content-disposition", "attachment;filename=" + fileName);
                out = response.getOutputStream();
                // doExport turns any failure into a RuntimeException, which lands in the generic
                // catch below.
                this.doExport(out, companyID, reportType, banner, dateStart, dateEnd);

            } catch (SQLException e) {
                System.out.println("iThera Report Banner Servlet ERROR : " + e.getMessage());
            } catch(Exception e) {
                System.out.println("iThera Report Banner Servlet ERROR : " + e);
                // An error status can only be set while nothing has been committed. Once workbook
                // bytes have been flushed, the client just gets a cut-off file.
                if (!response.isCommitted())
                    response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            } finally {
                // Disconnect from the database
                freeConnection();
                // The stream is closed after the connection is back in the pool, whatever happened
                // above.
                if (out != null) {
                    out.close();
                }
            }
        }
    }

    // <editor-fold defaultstate="collapsed" desc="HttpServlet methods. Click on the + sign on the left to edit the code.">

    /**
     * Handles the HTTP
     * <code>GET</code> method.
     *
     * @param request servlet request
     * @param response servlet response
     * @throws ServletException if a servlet-specific error occurs
     * @throws IOException if an I/O error occurs
     */
    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException {
        processRequest(request, response);
    }

    /**
     * Handles the HTTP
     * <code>POST</code> method.
     *
     * @param request servlet request
     * @param response servlet response
     * @throws ServletException if a servlet-specific error occurs
     * @throws IOException if an I/O error occurs
     */
    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException {
        processRequest(request, response);
    }

    /**
     * Returns a short description of the servlet.
     *
     * @return a String containing servlet description
     */
    @Override
    public String getServletInfo() {
        return "Data Extract of ReportTrainingBanner";
    }// </editor-fold>

    /**
     * Appends a suffix only for the exact values "Total" and "Month". For example, "Month" gives
     * "iTherapeutics-Education-By-Banner-By-Month.xlsx", and any other value gives
     * "iTherapeutics-Education-By-Banner.xlsx".
     */
    protected String generateFileName(String reportType)
        throws SQLException, Exception {

        String fileName = "";
        fileName += "iTherapeutics-Education-By-Banner";

        if (reportType.equals("Total")) {
            fileName += "-Total";
        }
        if (reportType.equals("Month")) {
            fileName += "-By-Month";
        }
        fileName += ".xlsx";

        return fileName;
    }

    protected void doExport(OutputStream out, String companyID,
            String reportType, String banner, String dateStart, String dateEnd) {

        String sql = "";
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {

            // Create a new workbook
            Workbook wb = new XSSFWorkbook();
            CreationHelper createHelper = wb.getCreationHelper();

            // Create cell styles, including specific date format
            CellStyle styleDate = wb.createCellStyle();
            styleDate.setDataFormat(createHelper.createDataFormat().getFormat("dd/mm/YY"));
            CellStyle styleHeader = wb.createCellStyle();
            styleHeader.setFillForegroundColor(IndexedColors.PALE_BLUE.getIndex());
            styleHeader.setFillPattern(CellStyle.SOLID_FOREGROUND);

            // Variables
            Cell cell = null;
            Row row = null;
            int rowNum = 1;

            /* ****************************************************
             * CREATE THE SUMMARY SHEET
             * **************************************************** */
            // Create the Sheet for Banner/Training report
            String[] hSheet = {"Module_Code", "Module", "Month", "Banner_Group", "No. Modules"};
            // One sheet holds everything: headers on row 0, data from row 1.
            Sheet sSheet = wb.createSheet("Summary");

            // Header positions
            Row hRowReps = sSheet.createRow(0);
            for (int n=0; n < hSheet.length; n++){
                cell = hRowReps.createCell(n);
                cell.setCellValue(hSheet[n]);
                cell.setCellStyle(styleHeader);
            }
            cell = null;

            // Query
            sql = " SELECT m.iCourseID, m.vDesc, d.Banner, ";
            if (reportType.equals("Month")) {
                // The SQL text is never passed through String.format, so these percent signs reach
                // MySQL unchanged. The result groups dates by four-digit year and two-digit month.
                sql += " DATE_FORMAT(d.DateCreated,'%Y-%m') AS Mon, ";
            }
            sql += " COUNT(*) AS Num ";
            sql += " FROM tblreport_data d, tblcourses m ";
            // Only records with Status 'P' are counted, joined to their course. The company id
            // fills the first placeholder.
            sql += " WHERE d.Status='P' AND d.CourseID=m.iCourseID AND m.iCompanyID=?";
            // The value "All" drops the banner filter. Any other value, including "", filters on
            // BannerID equal to it.
            if (!banner.equals("All")) {
                sql += " AND d.BannerID=?";
            }
            // The upper bound is exclusive and always present, so dateEnd is always bound.
            sql += " AND d.DateCreated < ? ";

            // The lower bound is inclusive and added only when dateStart is non-empty.
            if (!dateStart.equals("")) {
                sql += " AND d.DateCreated >= ? ";
            }
            // Rows are one per course and banner, split further by Mon in the monthly report.
            sql += " GROUP BY m.iCourseID, d.BannerID ";
            if (reportType.equals("Month")) {
                sql += ",Mon ";
            }

            ps = this.dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

            // Bind the parameters in the order they appear in the query
            int param = 1;
            // Values must be bound in placeholder order: company, optional banner, dateEnd,
            // optional dateStart. For example, with banner "All" and a dateStart given, position 1
            // is the company, 2 is dateEnd and 3 is dateStart.
            ps.setString(param++, companyID);
            if (!banner.equals("All")) {
                ps.setString(param++, banner);
            }
            ps.setString(param++, dateEnd);
            if (!dateStart.equals("")) {
                ps.setString(param++, dateStart);
            }
            rs = ps.executeQuery();

            // Written data positions
            row = null;
            rowNum = 1;
            while (rs.next()) {
                row = sSheet.createRow(rowNum);

                cell = row.createCell(0);
                cell.setCellValue(rs.getInt("m.iCourseID"));

                cell = row.createCell(1);
                cell.setCellValue(rs.getString("m.vDesc"));

                cell = row.createCell(2);
                // The total report has no Mon column, so the Month cell shows "All" instead.
                if (reportType.equals("Month")) {
                    cell.setCellValue(rs.getString("Mon"));
                } else {
                    cell.setCellValue("All");
                }

                cell = row.createCell(3);
                cell.setCellValue(rs.getString("d.Banner"));

                cell = row.createCell(4);
                // Num is the COUNT(*) for the group, that is, how many completed records fell into
                // it.
                cell.setCellValue(rs.getInt("Num"));

                rowNum++;
            }

            // Columns are sized after all rows exist so widths fit the data as well as the
            // headers.
            for (int n=0; n < hSheet.length; n++) {
                sSheet.autoSizeColumn(n);
            }

            // rowNum starts at 1 and rises once per result row, so the printed value is the
            // data-row count plus one. Three result rows print 4.
            System.out.println("iThera Report Banner - Generated Rows: " + rowNum);

            // Setting rs to null after closing keeps the finally block from closing it a second
            // time.
            rs.close();
            rs = null;
            // Save the Excel spreadsheet to the stream
            wb.write(out);

        } catch (SQLException e) {
            System.out.println("iThera Report Banner Servlet ERROR : " + e.getMessage());
            // The assembled SQL is printed alongside the error so the optional clauses actually
            // used can be seen.
            System.out.println(sql);
            // The exception is wrapped unchecked because doExport declares no checked exceptions.
            // processRequest's generic catch reports it.
            throw new RuntimeException(e);

        } catch (Exception e) {
            System.out.println("iThera Report Banner Servlet ERROR : " + e);
            throw new RuntimeException(e);
        } finally {
            // Result set and statement are closed separately, each ignoring its own close error,
            // so one failure doesn't skip the other.
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                }
            }
            if (ps != null) {
                try {
                    ps.close();
                } catch (SQLException e) {
                }
            }
        }
    }

}
