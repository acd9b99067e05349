/*
 * Servlet that serves a blank image as a tracking pixel and records an "open" event for it. Each
 * request first checks that the database connection string is configured. It then logs at most one
 * stats entry through StatsDAO, depending on which identifying parameters are present, and finally
 * writes the image file named by the BLANK_IMAGE init parameter.
 */
package com.galvovio.mail.image;

import com.galvovio.itherapeutics.db.dao.StatsDAO;
import com.galvovio.itherapeutics.db.model.Stats;
import com.galvovio.util.FileUtils;

import java.io.IOException;
import java.util.Date;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ImagePlaceholder extends HttpServlet  {
	
	private static final long serialVersionUID = 6742443602190943208L;


	public ImagePlaceholder()  {
		
	}
	
		
	public void doGet( HttpServletRequest req, HttpServletResponse resp ) throws IOException, ServletException {
		
				
		String userId = req.getParameter("userID")!=null?req.getParameter("userID"):null; 
		String moduleId = req.getParameter("scoID")!=null?req.getParameter("scoID"):null; 
		
		String ithera_update = req.getParameter("IUEDM")!=null?req.getParameter("IUEDM"):null; 
		
		String ugid = req.getParameter("UGID")!=null?req.getParameter("UGID"):null; 
		String emailid = req.getParameter("EM")!=null?req.getParameter("EM"):null; 
		
		String db = getDatabaseString();
		
		
		
		// Checked before any logging or output, so a missing DB_CONNECTION_MAIN fails every
		// request, including ones that would log nothing.
		if(db==null || db.equals("")) {
			
			Exception ex = new Exception("DB String not initialised");
			throw new ServletException(ex);
			
		}
		
		
		// The branches are tried in this order and only the first match logs: userID with scoID,
		// then IUEDM, then EM, then UGID. If none are present, the image is still served but
		// nothing is logged.
		if(userId!=null&&moduleId!=null) {
			
			String type = "open";
			String page   = "edm";
			String sessionId = "";
			
			
			StatsDAO sd = new StatsDAO(db);				
		
			Stats stats = new Stats(type, page, moduleId, userId, sessionId);
			sd.pageLog(stats);

		
		}else if(ithera_update!=null) {

			String type = "open";
			String page   = "edm-update";
			String sessionId = "";
			
			
			StatsDAO sd = new StatsDAO(db);				
		
			// userId may be null here, since this branch is reached whenever userID or scoID is
			// missing.
			Stats stats = new Stats(type, page, ithera_update, userId, sessionId);
			sd.pageLog(stats);
		
		}else if(emailid!=null) {

			String type = "open";
			String page   = "email";
			String sessionId = "";
			
			
			StatsDAO sd = new StatsDAO(db);				
		
			Stats stats = new Stats(type, page, emailid, userId, sessionId);
			sd.pageLog(stats);
			
		}else if(ugid!=null) {

			String type = "open";
			String page   = "edm-ugid";
			String sessionId = "";

			Date now = new Date();
			
			// The identifier is "ugid_" followed by the current epoch time in milliseconds, and it
			// goes through the six-argument Stats constructor.
			String uIdentifier = String.format("ugid_%s", now.getTime() );
			
			
			StatsDAO sd = new StatsDAO(db);				
		
			Stats stats = new Stats(type, page, ugid, userId, uIdentifier, sessionId);
			sd.pageLog(stats);
			
		}
	
		String blankImage = this.getServletContext().getInitParameter("BLANK_IMAGE");
				
		// The image file is read from disk on every request.
		byte[] PIXEL_BYTES = FileUtils.getFileAsBytes(blankImage);

		resp.setContentType("image/png");
		resp.getOutputStream().write(PIXEL_BYTES);
		
		resp.getOutputStream().flush();
	    resp.getOutputStream().close();
							
	}

	
	
	public String getDatabaseString() {
				
		String dbConnection =  this.getServletContext().getInitParameter("DB_CONNECTION_MAIN");		
			
		return dbConnection;	
		
	}
	
		
}
