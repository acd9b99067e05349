/*
 * Reads interactions and their responses from two asset tables and a responses table, and turns
 * each row into a ModuleInteraction or a ModuleInteractionResponse. Each public method builds a
 * parameterised SELECT and passes it, with its string arguments, to one of four private runners.
 * Each runner borrows a connection from the shared pool under the key in db, binds the arguments
 * in order, maps the rows and gives the connection back in a finally block. Failures are printed
 * rather than thrown, so callers get an empty or partial list, or a null object, instead of an
 * exception.
 */
package com.galvovio.itherapeutics.db.dao;

import com.galvovio.db.pool.ConnectionPool;
import com.galvovio.itherapeutics.db.model.ModuleInteraction;
import com.galvovio.itherapeutics.db.model.ModuleInteractionResponse;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

public class ModuleInteractionsDAO {
	
	/**
	 * Pool key passed to every getConnection call; it is fixed at construction.
	 */
	String db;
	ConnectionPool pool = ConnectionPool.getInstance();
	/**
	 * Holds the connection currently borrowed so freeConnection can return it. Each query
	 * overwrites it, so one instance must run only one query at a time.
	 */
	Connection dbConnection = null;
	
	public ModuleInteractionsDAO(String db) {
		this.db = db;
	}
	
	private Connection getConnection() {
		dbConnection = pool.getConnection(db);
		return dbConnection;
	}
	
	/**
	 * Any error from the pool while handing the connection back is ignored, so a query that has
	 * already built its result still returns it.
	 */
	private void freeConnection() {
		if (dbConnection != null) {
			try {pool.freeConnection(dbConnection);} catch (Exception e) {}
		}
	}
	
	/**
	 * Joins each asset of the module to its interactions and keeps only rows whose
	 * INTERACTION_TYPE is 2. An unknown module code gives an empty list.
	 */
	public ArrayList<ModuleInteraction> getInteractions(String moduleCode) {
	    String SQL_SELECT = " SELECT A.SCO_ID AS scoID, A.VERSION AS version, A.ASSET_ID AS assetID, I.INTERACTION_ID AS interactionID,"
	    		+ " I.DESCRIPTION AS description"
	    		+ " FROM PPS_SCO_ASSETS A, PPS_ASSET_INTERACTIONS I "
	    		+ " WHERE I.ASSET_ID=A.ASSET_ID"
	    		+ " AND I.INTERACTION_TYPE=2"
	    		+ " AND A.SCO_ID=? ";
	    ArrayList<ModuleInteraction> interactions = getInteractionsSQL(SQL_SELECT, moduleCode);
	    return interactions;
	}
	
	/**
	 * Uses the same join but filters by interaction ID. If several asset rows share the
	 * interaction, only the first row the database returns is used.
	 */
	public ModuleInteraction getInteractionByID(String interactionID) {
	    String SQL_SELECT = " SELECT A.SCO_ID AS scoID, A.VERSION AS version, A.ASSET_ID AS assetID, I.INTERACTION_ID AS interactionID,"
	    		+ " I.DESCRIPTION AS description"
	    		+ " FROM PPS_SCO_ASSETS A, PPS_ASSET_INTERACTIONS I "
	    		+ " WHERE I.ASSET_ID=A.ASSET_ID"
	    		+ " AND I.INTERACTION_TYPE=2"
	    		+ " AND I.INTERACTION_ID=? ";
	    return getInteractionSQL(SQL_SELECT, interactionID);
	}
	
	/**
	 * Binds params to the ? markers by position, starting at index 1, so their count and order
	 * must match the SQL. The list is created before any database work, so a failure midway
	 * returns the rows mapped so far rather than null. Rows are read through the column aliases,
	 * so the SQL must name scoID, version, interactionID and description.
	 */
	private ArrayList<ModuleInteraction> getInteractionsSQL(String sql, String... params) {
		ArrayList<ModuleInteraction> interactions = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			interactions = new ArrayList<ModuleInteraction>();
			dbConnection = getConnection();
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			for (int i = 0; i < params.length; i++) {
				ps.setString(i + 1, params[i]);
			}
			rs = ps.executeQuery();
			while (rs.next()) {
				String id = rs.getString("interactionID");
				String description = rs.getString("description");
				String moduleCode = rs.getString("scoID");
				String moduleVersion = rs.getString("version");
				ModuleInteraction interaction = new ModuleInteraction(id, description, moduleCode, moduleVersion);
				interactions.add(interaction);
			}
		} catch (Exception e) {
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
		return interactions;
	}
	
	/**
	 * Maps only the first row, and returns null when no row matches or when preparing or running
	 * the query fails.
	 */
	private ModuleInteraction getInteractionSQL(String sql, String... params) {
		ModuleInteraction interaction = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			dbConnection = getConnection();
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			for (int i = 0; i < params.length; i++) {
				ps.setString(i + 1, params[i]);
			}
			rs = ps.executeQuery();
			if (rs.next()) {
				String id = rs.getString("interactionID");
				String description = rs.getString("description");
				String moduleCode = rs.getString("scoID");
				String moduleVersion = rs.getString("version");
				interaction = new ModuleInteraction(id, description, moduleCode, moduleVersion);
			}
		} catch (Exception e) {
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
		return interaction;
	}
	
	/**
	 * Looks up one response by interaction ID and response code, binding the two values in that
	 * order.
	 */
	public ModuleInteractionResponse getInteractionResponse(String interactionID, String responseCode) {
	    String SQL_SELECT = " SELECT INTERACTION_ID, RESPONSE, DESCRIPTION, DISPLAY_SEQ "
	    		+ " FROM PPS_ASSET_RESPONSES "
	    		+ " WHERE INTERACTION_ID=? AND RESPONSE=? ";
	    return getInteractionResponseSQL(SQL_SELECT, interactionID, responseCode);
	}
	
	/**
	 * Ordered by DISPLAY_SEQ so callers can show the responses in display order.
	 */
	public ArrayList<ModuleInteractionResponse> getInteractionResponsesByInteractionID(String interactionID) {
	    String SQL_SELECT = " SELECT INTERACTION_ID, RESPONSE, DESCRIPTION, DISPLAY_SEQ "
	    		+ " FROM PPS_ASSET_RESPONSES "
	    		+ " WHERE INTERACTION_ID=? ORDER BY DISPLAY_SEQ ";
	    ArrayList<ModuleInteractionResponse> responses = getInteractionResponsesSQL(SQL_SELECT, interactionID);
	    return responses;
	}
	
	/**
	 * Reads the upper-case column names directly because this SQL uses no aliases. getInt turns a
	 * NULL DISPLAY_SEQ into 0.
	 */
	private ArrayList<ModuleInteractionResponse> getInteractionResponsesSQL(String sql, String... params) {
		ArrayList<ModuleInteractionResponse> responses = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			responses = new ArrayList<ModuleInteractionResponse>();
			dbConnection = getConnection();
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			for (int i = 0; i < params.length; i++) {
				ps.setString(i + 1, params[i]);
			}
			rs = ps.executeQuery();
			while (rs.next()) {
				String interactionID = rs.getString("INTERACTION_ID");
				String response = rs.getString("RESPONSE");
				String description = rs.getString("DESCRIPTION");
				int displaySeq = rs.getInt("DISPLAY_SEQ");
				ModuleInteractionResponse interactionResponse = new ModuleInteractionResponse(interactionID, response, description, displaySeq);
				responses.add(interactionResponse);
			}
		} catch (Exception e) {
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
		return responses;
	}
	
	private ModuleInteractionResponse getInteractionResponseSQL(String sql, String... params) {
		ModuleInteractionResponse interactionResponse = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			dbConnection = getConnection();
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			for (int i = 0; i < params.length; i++) {
				ps.setString(i + 1, params[i]);
			}
			rs = ps.executeQuery();
			// Unlike the other single-row runner, this loops over every row, so when several rows
			// match, the object from the last row read is returned.
			while (rs.next()) {
				String interactionID = rs.getString("INTERACTION_ID");
				String responseCode = rs.getString("RESPONSE");
				String description = rs.getString("DESCRIPTION");
				int displaySeq = rs.getInt("DISPLAY_SEQ");
				interactionResponse = new ModuleInteractionResponse(interactionID, responseCode, description, displaySeq);
			}
		} catch (Exception e) {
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
		return interactionResponse;
	}
}
