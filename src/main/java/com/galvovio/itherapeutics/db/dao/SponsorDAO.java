/*
 * Looks up sponsor records and maps them into Sponsor objects, either one by module or sponsor id,
 * or a list for a named section. Each private query method takes a pooled connection through the
 * shared dbConnection field, runs one prepared statement and releases the connection in finally.
 * getSponsorsBySection first resolves the section name to a numeric id with separate lookups. It
 * then builds a joined SQL string from fixed fragments, so one call uses several connection cycles
 * in sequence.
 */
package com.galvovio.itherapeutics.db.dao;

import com.galvovio.db.pool.ConnectionPool;
import com.galvovio.itherapeutics.db.model.Sponsor;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.logging.Logger;

/**
 * Table dictates company/brand or generic with company
 */
public class SponsorDAO {
	final static Logger logger = Logger.getLogger(SponsorDAO.class.getName());
	String db;
	ConnectionPool pool = ConnectionPool.getInstance();
	Connection dbConnection = null;

	public SponsorDAO(String db){
		this.db=db;
	}
	
	private Connection getConnection(){
		dbConnection = pool.getConnection(db); 
		return dbConnection;
	}
	
	private void freeConnection(){
		if (dbConnection != null) {
			try {
				pool.freeConnection(dbConnection);
			} catch (Exception e) {
			}
		}
	}


	/** gets sponsor for each module
	 * 
	 * @param mID
	 * @return
	 */
	public Sponsor getSponsorByModuleID(String mID){
		// Module ids are stored in the iCourseID column. If several rows match, getSponsorSQL
		// keeps only the first.
		String sql = "SELECT * FROM tblsponsor WHERE iCourseID=?";
		Sponsor sponsor = getSponsorSQL(sql,mID);
		return sponsor;
	}
	
	/** gets sponsor info via sponsor id
	 * 
	 * @param sponsorID
	 * @return
	 */
	public Sponsor getSponsorByID(String sponsorID){
		String sql = "SELECT * FROM tblsponsor WHERE iID=?";
		Sponsor sponsor = getSponsorSQL(sql, sponsorID);
		return sponsor;
	}

	
	/**
	 * The name is read from vConditionName, unlike getSponsorSQL, which reads vName. The SELECT
	 * cm.* built by getSponsorsBySection supplies these columns. Errors are printed, and the list
	 * mapped so far is returned, empty if no row was read.
	 */
	private ArrayList<Sponsor> getSponsorsSQL(String sql){
		dbConnection = getConnection();
		
		ArrayList<Sponsor> conditions  = new ArrayList<Sponsor>();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			
			ps = dbConnection.prepareStatement(sql,
					ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

			rs = ps.executeQuery();
		
			while(rs.next()){
				String id = rs.getString("iID");
				String name = rs.getString("vConditionName");				
				String courseId = rs.getString("iCourseID");
				String companyId = rs.getString("iCompanyID");
				String brandId = rs.getString("iBrandID");
				boolean active = rs.getBoolean("bActive");
				Date startDate = rs.getDate("dtStartDate");
				Date expire = rs.getDate("dtExpire");
				
				Sponsor c = new Sponsor(id,name,courseId,companyId,brandId,active,startDate,expire); 
				conditions.add(c);
			}
		
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
				}
			}
			if (ps != null) {
				try {
					ps.close();
				} catch (Exception e) {
				}
			}
			freeConnection();
		}
		
		return conditions;
	}
	
	private Sponsor getSponsorSQL(String sql, String param){
		dbConnection = getConnection();
		Sponsor sponsor = null;

		
		PreparedStatement ps = null;
		ResultSet rs = null;				
		
		try {
			int i=1;
			
			ps = dbConnection.prepareStatement(sql,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);			
			ps.setString(i,param);
			rs = ps.executeQuery();
			
			// Only the first row is mapped. Returns null when no row matches or a step throws.
			if (rs.next()){
				String id = rs.getString("iID");
				String name = rs.getString("vName");
				String courseId = rs.getString("iCourseID");
				String companyId = rs.getString("iCompanyID");
				String brandId = rs.getString("iBrandID");			
				boolean active = rs.getBoolean("bActive");
				Date startDate =  rs.getDate("dtStartDate") != null ? rs.getDate("dtStartDate") : null;
				Date expire = rs.getDate("dtExpire") != null ? rs.getDate("dtExpire") : null;			
				
				sponsor = new Sponsor(id,name,courseId,companyId,brandId,active,startDate,expire);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
				}
			}
			if (ps != null) {
				try {
					ps.close();
				} catch (Exception e) {
				}
			}
			freeConnection();
		}
		
		return sponsor;
	}


	/**  gets sponsored modules/conditions by section
	 * 
	 * @param active
	 * @param section
	 * @param featured if not ordered featured order
	 * @param orderBy
	 * @return
	 */
	public ArrayList<Sponsor> getSponsorsBySection(boolean active, String section, boolean featured,String orderBy){
		// An unknown section resolves to 0, and the query then filters on ms.iSectionID=0.
		int sectionID = getSectionId(section);
		String orderStr = "";
		String activeStr = "0";
		String featuredtbl = "";
		
		String featuredfilter = "";
		
		if (active)
			activeStr = "1";
		
		// Featured mode joins tblfeaturedmodules and uses the section id as the featured list id.
		// For example, section id 3 adds "AND m.iCourseID = fm.iModuleID AND fm.iFeaturedID=3" and
		// a default ORDER BY fm.iOrder.
		if (featured) {
			featuredtbl = ", tblfeaturedmodules fm";
			 featuredfilter = String.format("AND m.iCourseID = fm.iModuleID AND fm.iFeaturedID=%s",sectionID);
			 orderStr = "ORDER BY fm.iOrder";
		}
		
		// Keywords are checked in order and the last match wins. "course desc" contains both
		// "desc" and "course", so it sorts by m.iCourseID. "featured" applies only when featured
		// is true, and a string with no keyword keeps the earlier order.
		if (orderBy != null){
			if (orderBy.contains("desc")) 
				orderStr = "ORDER BY m.vDesc";
			if (orderBy.contains("summary")) 
				orderStr = "ORDER BY m.vSummary";
			if (orderBy.contains("published")) 
				orderStr = "ORDER BY m.dtDatePublished";
			if (orderBy.contains("course")) 
				orderStr = "ORDER BY m.iCourseID";
			if (orderBy.contains("featured") && featured) 
				orderStr = "ORDER BY fm.iOrder";
		}
		
		// Only the integer section id and fixed fragments are placed into this string, never the
		// raw orderBy or section text.
		String sql = String.format("SELECT cm.* FROM tblcondition cm, tblmodulesection ms, tblcourses m %s WHERE cm.iCourseID = ms.iModuleID AND cm.iCourseID = m.iCourseID AND ms.iSectionID=%s %s %s",featuredtbl,sectionID,featuredfilter,orderStr);
		
		return getSponsorsSQL(sql);
	}
	
	private int getSectionId(String section) {
		int sectionId = 0;
		String sql = "SELECT * FROM tblsection where vName like ?";
		// The name is wrapped for a substring match, so "pain" becomes "%pain%". The iID of the
		// first matching row is used.
		String param = new StringBuilder("%").append(section).append("%").toString();
		// The lookup runs once to test for null and again to get the value to parse. No match or a
		// failed query gives 0.
		sectionId = getSqlResult(sql,"iID",param) != null ? Integer.parseInt(getSqlResult(sql,"iID",param)) : 0;

		return sectionId;
	}

	/**
	 * Returns the named column of the first row as a string. Returns null when no row matches, the
	 * column is NULL or the query throws.
	 */
	private String getSqlResult(String sql, String column, String param) {		
		dbConnection = getConnection();			
		PreparedStatement ps = null;
		ResultSet rs = null;
		String result = null;
		

		try {
			ps = dbConnection.prepareStatement(sql,
					ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);	
			ps.setString(1, param);

			rs = ps.executeQuery();
		
			if (rs.next()) {
				result = rs.getString(column) != null ?  rs.getString(column) : null;				
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
				}
			}
			if (ps != null) {
				try {
					ps.close();
				} catch (Exception e) {
				}
			}
			freeConnection();
		}
		return result;
	}
	
}
