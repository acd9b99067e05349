/*
 * Lists course categories that have an active course of an active brand, optionally narrowed to
 * one visible section, and looks a single category up by id. Public methods assemble the SQL,
 * inserting an optional LIMIT clause only after it passes a numeric check, and bind the section
 * name or category id as a parameter. The private helpers borrow a pooled connection into the
 * shared dbConnection field, map rows to Category objects and release the connection in finally;
 * errors are printed and swallowed.
 */
package com.galvovio.itherapeutics.db.dao;

import com.galvovio.db.pool.ConnectionPool;
import com.galvovio.itherapeutics.db.model.Category;
import com.galvovio.itherapeutics.db.model.LinkModel;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Vector;

public class CategoryDAO 
{
	String db;
	ConnectionPool pool = ConnectionPool.getInstance();
	Connection dbConnection = null;
	
    public CategoryDAO(String db) 
    {
    	this.db = db;
    }
    
	/**
	 * Get a database connection from the connection pool
	 * @return
	 */
	private Connection getConnection()
	{
		dbConnection = pool.getConnection(this.db);
		return dbConnection;
	}
	
	/**
	 * Release the database connection back to the connection pool
	 */
	private void freeConnection()
	{
		if(dbConnection != null)
		{
			try 
			{
				pool.freeConnection(dbConnection);
			}
			catch(Exception e)
			{}
		}
	}
	

	public Vector<LinkModel> getCategoryLinks(String section, String limit) 
	{
		// The connection is taken before the try block, and the finally block still frees it if
		// preparing or running the statement fails.
		dbConnection = getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		String LMT = "";
		// only a numeric row count (optionally "offset, count") is placed into the query
		if(limit != null && !limit.equals("") && limit.matches("\\d+(\\s*,\\s*\\d+)?"))
			LMT = String.format(" LIMIT %s", limit);

		
		Vector<LinkModel> links = new Vector<LinkModel>();
		String SQL_SELECT = " SELECT DISTINCT c.iID, c.vName FROM tblcategories c, tblcategorycourseassoc ca, " + 
				 " tblcourses m, tblbrand b, tblmodulesection ms, tblsection sc " +
				 " WHERE m.iBrandID=b.iID AND m.iCourseID = ms.iModuleID AND sc.bVisible=1 AND " +
				 " sc.iID=ms.iSectionID AND sc.vName=? AND m.iCourseID=ca.iCourseID AND " +
				 " ca.iCatID=c.iID AND b.bActive=1 AND m.bActive=1 ORDER BY c.vName %s ";
		// The %s placeholder receives either the LIMIT clause or an empty string, while the
		// section stays a bound ? parameter.
		String sql = String.format(SQL_SELECT, LMT);
		
		try {
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);

			ps.setString(1, section);
			
			rs = ps.executeQuery();
			
			while (rs.next()) 
			{
				String id = rs.getString("c.iID");
				String name = rs.getString("c.vName");
				LinkModel lm = new LinkModel(id,name);
				links.add(lm);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rs != null) {try {rs.close();} catch (Exception ignore){ }}
			if (ps != null) {try {ps.close();} catch (Exception ignore){ }}
			freeConnection();
		}

		return links;
	}
	
	/**
	 * Maps each row to a Category, so if several rows match the last one wins; null means no match
	 * or a failed query.
	 */
	private Category getCategorySQL(String sql, String param1) 
	{
		dbConnection = getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		Category category = null;
		try {
			
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
			// A null parameter means the SQL has no placeholder, so nothing is bound.
			if (param1 != null)
				ps.setString(1, param1);
			
			rs = ps.executeQuery();
			
			while (rs.next()) 
			{
				String id = rs.getString("c.iID");
				String name = rs.getString("c.vName");
				category = new Category(id,name);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			if (rs != null) {try {rs.close();} catch (Exception ignore){ }}
			if (ps != null) {try {ps.close();} catch (Exception ignore){ }}
			freeConnection();
		}

		return category;
	}
	

	private ArrayList<Category> getCategoriesSQL(String sql, String param1) 
	{
		dbConnection = getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		// Returns an empty list when no rows match, or the rows read before a failure.
		ArrayList<Category> categories = new ArrayList<Category>();
		try {
			
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
			if (param1 != null)
				ps.setString(1, param1);
			
			rs = ps.executeQuery();
			
			while (rs.next()) 
			{
				String id = rs.getString("c.iID");
				String name = rs.getString("c.vName");
				Category category = new Category(id,name);
				categories.add(category);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			if (rs != null) {try {rs.close();} catch (Exception ignore){ }}
			if (ps != null) {try {ps.close();} catch (Exception ignore){ }}
			freeConnection();
		}

		return categories;
	}
	

	/**
	 * Get category by id
	 * @param categoryId
	 * @return
	 */
	public Category getCategoryByID(String categoryId) 
	{
		// No joins here, so the category is found whether or not any of its courses or brands are
		// active.
		String sql = " SELECT c.iID, c.vName  " +
			 "FROM tblcategories c" + 
			 " WHERE c.iID = ? ";
		Category category = getCategorySQL(sql, categoryId);
		return category;
	}

	
	/**
	 * Get available categories for section
	 * @param section
	 * @return
	 */
	public ArrayList<Category> getCategories(String section, String limit) 
	{
		 String addSection = "";
		 String addSectionWhereClause = "";
		 String LMT = "";
		 // only a numeric row count (optionally "offset, count") is placed into the query
		 if(limit != null && !limit.equals("") && limit.matches("\\d+(\\s*,\\s*\\d+)?"))
			 LMT = String.format(" LIMIT %s", limit);
		 
		 // A null or empty section drops both the extra tables and the filter, leaving the query
		 // with no ? to bind.
		 if(section != null && !section.equals("")) 
		 {			 
			 addSection = ", tblmodulesection ms, tblsection sc";			 
			 addSectionWhereClause = " AND m.iCourseID = ms.iModuleID AND sc.bVisible = 1 AND " +
			 		"sc.iID = ms.iSectionID AND sc.vName = ? "; 			 
		 }
	
		String sql = String.format("SELECT DISTINCT c.iID, c.vName " +
				"FROM tblcategories c, tblcategorycourseassoc ca, tblcourses m, " +
					"tblbrand b %s WHERE m.iBrandID=b.iID AND m.iCourseID=ca.iCourseID AND " +
						"ca.iCatID=c.iID AND b.bActive=1 AND m.bActive=1 %s " +
						"ORDER BY c.vName %s", addSection, addSectionWhereClause, LMT);
		
		// The section is passed only when its filter was added, matching the null check in
		// getCategoriesSQL; e.g. section "" gives a null parameter.
		ArrayList<Category> categories = getCategoriesSQL(sql, addSectionWhereClause.equals("") ? null : section);
		return categories;
	}

}
