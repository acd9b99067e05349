/*
 * Loads module pathway rows from tblmodulepathways by ID, owner group, group or site, and maps
 * each row into a ModulePathway. The integer keys are written into the SQL text with
 * String.format, and the one string key, the pathway code, is bound as a parameter. getPathwaySQL
 * maps the first row and returns null when none matches, while getPathwaysSQL maps every row into
 * a list that stays empty when none match. Both borrow a connection from the shared pool under db,
 * print the SQL on failure and return the connection in finally.
 */
package com.galvovio.itherapeutics.db.dao;

import com.galvovio.db.pool.ConnectionPool;
import com.galvovio.itherapeutics.db.model.ModulePathway;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

public class ModulePathwayDAO {
	
	String db;
	ConnectionPool pool = ConnectionPool.getInstance();
	/**
	 * Tracks the borrowed connection for freeConnection. Each query reassigns it, so calls on one
	 * instance must not overlap.
	 */
	Connection dbConnection = null;
	
	public ModulePathwayDAO(String db) {
		this.db = db;
	}
	
	private Connection getConnection() {
		dbConnection = pool.getConnection(db);
		return dbConnection;
	}
	
	private void freeConnection() {
		if (dbConnection != null) {
			try {pool.freeConnection(dbConnection);} catch (Exception e) {}
		}
	}
	
	/**
	 * The ID is an int, so formatting it into the text yields only digits; for example, 42 gives
	 * "WHERE iID=42".
	 */
	public ModulePathway getPathwayByID(int pathwayID) {
	    String SQL_SELECT = " SELECT iID, iSiteID, iOwnerGroupID, iGroupID, vBanner, " +
	    		" vCode, vSection, vSubSection, vName, bSeq, iPreReqID "
	    		+ " FROM tblmodulepathways"
	    		+ " WHERE iID=%s ";
	    String sql = String.format(SQL_SELECT, Integer.toString(pathwayID));
	    ModulePathway pathway = getPathwaySQL(sql);
	    return pathway;
	}
	
	/**
	 * Mixes both binding styles: the two group IDs are formatted into the text, and vCode stays a
	 * ? marker bound from pathwayCode. SELECT * works here only because the row mapper reads the
	 * named columns, which the table must keep.
	 */
	public ModulePathway getPathwayByOwner(int ownerGroupID, int groupID, String pathwayCode) {
	    String SQL_SELECT = " SELECT * FROM tblmodulepathways WHERE iOwnerGroupID=%s AND iGroupID=%s AND vCode=? ";
	    String sql = String.format(SQL_SELECT, String.valueOf(ownerGroupID), String.valueOf(groupID));
	    ModulePathway pathway = getPathwaySQL(sql, pathwayCode);
	    return pathway;
	}
	
	public ArrayList<ModulePathway> getPathwaysByOwnerGroupID(int ownerGroupID) {
	    // Every list query shares this ORDER BY, which sorts by group, then by section, subsection
	    // and name.
	    String SQL_SELECT = " SELECT iID, iSiteID, iOwnerGroupID, iGroupID, vBanner,  vCode, vSection, vSubSection, vName, bSeq, iPreReqID  FROM tblmodulepathways WHERE iOwnerGroupID=%s  ORDER BY iGroupID, vSection, vSubSection, vName ";
	    String sql = String.format(SQL_SELECT, String.valueOf(ownerGroupID));
	    ArrayList<ModulePathway> pathways = getPathwaysSQL(sql);
	    return pathways;
	}
	
	/**
	 * Overload that narrows the owner's pathways to one group.
	 */
	public ArrayList<ModulePathway> getPathwaysByOwnerGroupID(int ownerGroupID, int groupID) {
	    String SQL_SELECT = " SELECT iID, iSiteID, iOwnerGroupID, iGroupID, vBanner,  vCode, vSection, vSubSection, vName, bSeq, iPreReqID  FROM tblmodulepathways WHERE iOwnerGroupID=%s AND iGroupID=%s  ORDER BY iGroupID, vSection, vSubSection, vName ";
	    String sql = String.format(SQL_SELECT, String.valueOf(ownerGroupID), String.valueOf(groupID));
	    ArrayList<ModulePathway> pathways = getPathwaysSQL(sql);
	    return pathways;
	}
	
	public ArrayList<ModulePathway> getPathwaysByGroupID(int groupID) {
	    String SQL_SELECT = " SELECT iID, iSiteID, iOwnerGroupID, iGroupID, vBanner,  vCode, vSection, vSubSection, vName, bSeq, iPreReqID  FROM tblmodulepathways WHERE iGroupID=%s  ORDER BY iGroupID, vSection, vSubSection, vName ";
	    String sql = String.format(SQL_SELECT, String.valueOf(groupID));
	    ArrayList<ModulePathway> pathways = getPathwaysSQL(sql);
	    return pathways;
	}
	
	public ArrayList<ModulePathway> getPathwaysBySiteID(int siteID) {
	    String SQL_SELECT = " SELECT iID, iSiteID, iOwnerGroupID, iGroupID, vBanner,  vCode, vSection, vSubSection, vName, bSeq, iPreReqID  FROM tblmodulepathways WHERE iSiteID=%s  ORDER BY iGroupID, vSection, vSubSection, vName ";
	    String sql = String.format(SQL_SELECT, String.valueOf(siteID));
	    ArrayList<ModulePathway> pathways = getPathwaysSQL(sql);
	    return pathways;
	}
	
	private ModulePathway getPathwaySQL(String sql, String... params) {
		PreparedStatement ps = null;
		ResultSet rs = null;
		ModulePathway pathway = null;
		try {
			dbConnection = getConnection();
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			for (int i = 0; i < params.length; i++) {
				ps.setString(i + 1, params[i]);
			}
			rs = ps.executeQuery();
			if (rs.next()) {
				int id = rs.getInt("iID");
				// A SQL NULL in a nullable key column becomes 0, checked through getString first.
				// For example, a pathway with a NULL iPreReqID gets preReqID 0.
				int siteID = rs.getString("iSiteID") != null ? rs.getInt("iSiteID") : 0;
				int ownerGroupID = rs.getString("iOwnerGroupID") != null ? rs.getInt("iOwnerGroupID") : 0;
				int groupID = rs.getString("iGroupID") != null ? rs.getInt("iGroupID") : 0;
				// vBanner is read into the group variable and passed in that position to the
				// constructor.
				String group = rs.getString("vBanner");
				String code = rs.getString("vCode");
				String section = rs.getString("vSection");
				String subSection = rs.getString("vSubSection");
				String name = rs.getString("vName");
				// getBoolean reads a NULL bSeq as false.
				boolean useSequence = rs.getBoolean("bSeq");
				int preReqID = rs.getString("iPreReqID") != null ? rs.getInt("iPreReqID") : 0;
				pathway = new ModulePathway(id, siteID, ownerGroupID, groupID, group, code, section, subSection, name, useSequence, preReqID);
			}
		} catch (Exception e) {
			// Also prints the SQL text, which already contains the formatted IDs, so the failing
			// lookup can be identified.
			System.out.println(" --- DB ERROR : ModulePathwayDAO.getPathwaySQL() Exception : " + e.toString());
			System.out.println(" --- DB ERROR : ModulePathwayDAO.getPathwaySQL() SQL : " + sql);
			e.printStackTrace();
		} finally {
			if (rs != null) {
				try{rs.close();}catch(Exception ex){}
			}
			if (ps != null) {
				try{ps.close();}catch(Exception ex){}
			}
			freeConnection();
		}
		return pathway;
	}
	
	/**
	 * Takes no parameters, so every value must already be formatted into sql. On failure, the list
	 * holds whatever rows were mapped before the error.
	 */
	private ArrayList<ModulePathway> getPathwaysSQL(String sql) {
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<ModulePathway> pathways = new ArrayList<ModulePathway>();
		try {
			dbConnection = getConnection();
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			rs = ps.executeQuery();
			ModulePathway pathway = null;
			while (rs.next()) {
				int id = rs.getInt("iID");
				int siteID = rs.getString("iSiteID") != null ? rs.getInt("iSiteID") : 0;
				int ownerGroupID = rs.getString("iOwnerGroupID") != null ? rs.getInt("iOwnerGroupID") : 0;
				int groupID = rs.getString("iGroupID") != null ? rs.getInt("iGroupID") : 0;
				String group = rs.getString("vBanner");
				String code = rs.getString("vCode");
				String section = rs.getString("vSection");
				String subSection = rs.getString("vSubSection");
				String name = rs.getString("vName");
				boolean useSequence = rs.getBoolean("bSeq");
				int preReqID = rs.getString("iPreReqID") != null ? rs.getInt("iPreReqID") : 0;
				pathway = new ModulePathway(id, siteID, ownerGroupID, groupID, group, code, section, subSection, name, useSequence, preReqID);
				pathways.add(pathway);
			}
		} catch (Exception e) {
			System.out.println(" --- DB ERROR : ModulePathwayDAO.getPathwaysSQL() Exception : " + e.toString());
			System.out.println(" --- DB ERROR : ModulePathwayDAO.getPathwaysSQL() SQL : " + sql);
			e.printStackTrace();
		} finally {
			if (rs != null) {
				try{rs.close();}catch(Exception ex){}
			}
			if (ps != null) {
				try{ps.close();}catch(Exception ex){}
			}
			freeConnection();
		}
		return pathways;
	}

}
