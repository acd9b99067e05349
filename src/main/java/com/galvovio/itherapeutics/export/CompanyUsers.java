package com.galvovio.itherapeutics.export;

import com.galvovio.db.pool.ConnectionPool;

import java.io.IOException;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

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
 * Streams an xlsx list of staff accounts for one supplier or broker. dbConnection is an instance
 * field set on each request. processRequest is synchronized so that two requests cannot swap that
 * connection under each other.
 */
public class CompanyUsers extends HttpServlet {
    ConnectionPool pool = ConnectionPool.getInstance();
    Connection dbConnection = null;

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
        String fileName = "";
        String companyID = "";
        String companyType ="";

        /* Read the company id and type from the request */
        if(request.getParameter("cid") != null) {
            companyID = request.getParameter("cid");
        }
        if(request.getParameter("ctype") != null) {
            companyType = request.getParameter("ctype");
        }

        // companyID starts as "" and is only replaced by a non-null parameter, so this branch
        // always runs. A missing cid reaches the queries as an empty string.
        if(companyID != null) {
            OutputStream out = null;
            try {
                // Connect to database
                getConnection();

                // The file name is needed for the header, so it is built before the output stream
                // is opened. A failure here still allows sendError.
                fileName = this.generateFileName(companyID, companyType);

                response.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
                response.addHeader("Content-disposition", "attachment;filename=" + fileName);
                out = response.getOutputStream();
                this.doExport(out, companyID, companyType);
            } catch (SQLException e) {
                System.out.println("CompanUsers Servlet ERROR : " + e.getMessage());
            } catch(Exception e) {
                System.out.println("CompanUsers Servlet ERROR : " + e);
                // doExport wraps every failure in a RuntimeException, which lands here. An error
                // status can only be sent if nothing has been committed yet.
                if (!response.isCommitted())
                    response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            } finally {
                // Disconnect from the database
                freeConnection();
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
        return "Data Extract of Supplier or Broker User Accounts";
    }// </editor-fold>

    /**
     * The name has the form <company name with spaces as
     * dashes>_iTherapeutics-Staff-Accounts_<dd-MM-yyyy>.xlsx. For example, "Name With Spaces"
     * becomes "Name-With-Spaces_iTherapeutics-Staff-Accounts_...". If no row is found, the name
     * starts with the underscore.
     */
    protected String generateFileName(String companyID, String companyType)
        throws SQLException, Exception {

        Date dateToday = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        PreparedStatement ps = null;
        ResultSet rs = null;
        String sql = "";
        String companyName = "";

        if (companyID != null) {
            // companyType is never null here because processRequest defaults it to "". Only
            // "supplier" and "broker" set a query.
            if (companyType.equals("supplier")) {
                sql = " SELECT vName FROM tblcompanies WHERE iID=?";
            }
            else if (companyType.equals("broker")) {
                sql = " SELECT vName FROM tblbrokers WHERE iID=?";
            }

            ps = this.dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            try {
                ps.setString(1, companyID);
                rs = ps.executeQuery();
                if (rs.next()) {
                    companyName = rs.getString(1);
                }
            } finally {
                closeStatement(rs, ps);
            }
        }

        String fileName = "";

        // 1. Company Name
        fileName = companyName.replace(' ', '-');

        fileName += "_iTherapeutics-Staff-Accounts_";

        // 2. Date
        fileName += dateFormat.format(dateToday);

        // 3. Extension
        fileName += ".xlsx";

        return fileName;
    }

    // Connect to the database
    private Connection getConnection() {
        String db = getServletContext().getInitParameter("DB_CONNECTION_MAIN");
        dbConnection = pool.getConnection(db);

        return dbConnection;
    }

    // Return database connection to pool and tidy up
    private void freeConnection() {

        // Pool errors are ignored, so the finally block in processRequest still reaches
        // out.close().
        if (dbConnection != null) {
            try {
                pool.freeConnection(dbConnection);
            } catch (Exception e) {
            }
            // Clearing the field stops a later call from returning the same connection twice.
            dbConnection = null;
        }
    }

    // Close a result set and statement, ignoring errors
    private void closeStatement(ResultSet rs, PreparedStatement ps) {
        try {
            if (rs != null) {
                rs.close();
            }
        } catch (SQLException e) {
        }
        try {
            if (ps != null) {
                ps.close();
            }
        } catch (SQLException e) {
        }
    }

    /**
     * Writes one sheet with a header in row 0 and one row per user from row 1. Any failure is
     * rethrown as a RuntimeException so the caller can decide on the error response.
     */
    protected void doExport(OutputStream out, String companyID, String companyType) {

        String sql = "";
        ResultSet rs = null;
        PreparedStatement ps = null;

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
             * CREATE THE REPS SUMMARY SHEET
             * **************************************************** */
            // Create the Sheet
            String[] hReps = {"UserID", "First_Name", "Last_Name", "Login", "Password", "Region", "Country", "Position"};
            Sheet sReps = wb.createSheet("Staff Accounts");

            // Header positions
            Row hRowReps = sReps.createRow(0);
            for (int n=0; n < hReps.length; n++){
                cell = hRowReps.createCell(n);
                cell.setCellValue(hReps[n]);
                cell.setCellStyle(styleHeader);
            }
            cell = null;

            // Query
            if (companyType.equals("supplier")) {
                sql = " SELECT * FROM tblcompanyusers WHERE iCompanyID=?";
            } else if (companyType.equals("broker")) {
                sql = " SELECT * FROM tblcompanyusers WHERE iBrokerID=?";
            }

            ps = this.dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, companyID);
            rs = ps.executeQuery();

            // Written data positions
            row = null;
            rowNum = 1;
            while (rs.next()) {
                row = sReps.createRow(rowNum);

                cell = row.createCell(0);
                // getInt returns 0 when iBreezeUserID is SQL NULL.
                cell.setCellValue(rs.getInt("iBreezeUserID"));

                cell = row.createCell(1);
                cell.setCellValue(rs.getString("vFirstName"));

                cell = row.createCell(2);
                cell.setCellValue(rs.getString("vLastName"));

                cell = row.createCell(3);
                cell.setCellValue(rs.getString("vEmail"));

                cell = row.createCell(4);
                cell.setCellValue(rs.getString("vPassword"));

                cell = row.createCell(5);
                cell.setCellValue(rs.getString("vRegion"));

                cell = row.createCell(6);
                cell.setCellValue(rs.getString("vCountry"));

                cell = row.createCell(7);
                cell.setCellValue(rs.getString("vPosition"));

                rowNum++;
            }

            // Sizing runs after the data is written so the widths fit the contents, not just the
            // headers.
            for (int n=0; n < hReps.length; n++) {
                sReps.autoSizeColumn(n);
            }

            // Save the Excel spreadsheet to the stream
            wb.write(out);

        } catch (SQLException e) {
            System.out.println("CompanUsers Servlet ERROR : " + e.getMessage());
            throw new RuntimeException(e);

        } catch (Exception e) {
            System.out.println("CompanUsers Servlet ERROR : " + e);
            throw new RuntimeException(e);
        } finally {
            closeStatement(rs, ps);
        }
    }

}
