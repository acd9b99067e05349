/*
 * Reads admin-console data from the database named at construction: accounts, enabled sections,
 * tools, toolbars and per-user tool access. Each public method builds a fixed SQL string and
 * passes it to a private helper. The helper borrows a pooled connection, binds the non-null
 * parameters in order, maps each row by column position into a model object, then closes the
 * result set and statement and returns the connection in its finally block. The borrowed
 * connection lives in the dbConnection field, so calls on one instance must not overlap. Tool
 * lookups nest a toolbar query inside their own.
 */
package com.galvovio.itherapeutics.db.dao;

import com.galvovio.db.pool.ConnectionPool;
import com.galvovio.itherapeutics.db.model.AdminAccount;
import com.galvovio.itherapeutics.db.model.AdminSection;
import com.galvovio.itherapeutics.db.model.AdminTool;
import com.galvovio.itherapeutics.db.model.AdminToolbar;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class AdminDAO
{
	/**
	 * Name of the database handed to the pool on every getConnection call.
	 */
	String db;
	ConnectionPool pool = ConnectionPool.getInstance();
	/**
	 * Connection of the query in progress. It is set by getConnection and released by
	 * freeConnection, and the helpers read it between those calls, so a nested lookup that
	 * overwrites it has to be undone by its caller.
	 */
	Connection dbConnection = null;

	/**
	 * Creates a new instance of AdminDAO
	 */
	public AdminDAO(String db)
	{
		this.db = db;
	}

	private Connection getConnection()
	{
		// Overwrites the field, so a connection it held before is no longer reachable through it.
		dbConnection = pool.getConnection(db);
		return dbConnection;
	}

	private void freeConnection()
	{
		// Null only before the first borrow; after a release the field still holds the returned
		// connection until the next getConnection replaces it.
		if (dbConnection != null)
		{
			// Errors while returning the connection are ignored, so the finally blocks that call
			// this still reach their return statements.
			try
			{
				pool.freeConnection(dbConnection);
			}
			catch (Exception e)
			{}
		}
	}

    public ArrayList<AdminAccount> getAdminAccounts()
	{
		// No WHERE clause, so every row of tbladminusers is returned, in whatever order the
		// database yields.
		String SQL_SELECT = " SELECT id, username, firstName, lastName, userType, initials, email, companyID FROM tbladminusers";
		ArrayList<AdminAccount> accounts = getAdminAccountsSQL(SQL_SELECT);
		return accounts;
	}

	/**
	 * Runs a query with no placeholders whose eight columns match the AdminAccount constructor
	 * order. On SQLException it prints the trace and returns the rows already mapped, possibly an
	 * empty list, but never null.
	 */
	private ArrayList<AdminAccount> getAdminAccountsSQL(String sql)
	{
		dbConnection = getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<AdminAccount> accounts = new ArrayList<AdminAccount>();
		AdminAccount account = null;
		try
		{
			// Scroll-insensitive and read-only, although the loop only moves forward with next().
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			rs = ps.executeQuery();
			while (rs.next())
			{
				String userID = rs.getString(1);
				String username = rs.getString(2);
				String firstName = rs.getString(3);
				String lastName = rs.getString(4);
				String userType = rs.getString(5);
				String initials = rs.getString(6);
				String email = rs.getString(7);
				String companyID = rs.getString(8);
				account = new AdminAccount(userID, username, firstName, lastName, userType, initials, email, companyID);
				accounts.add(account);
			}
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (rs != null)
				try
				{
					rs.close();
				}
				catch (SQLException e)
				{}
			if (ps != null)
				try
				{
					ps.close();
				}
				catch (SQLException e)
				{}
			// Runs last in finally, after the result set and statement are closed, so the
			// connection goes back to the pool on both the normal and the error path.
			freeConnection();
		}
		return accounts;
	}

	public AdminAccount getAdminAccountById(String id)
	{
		String SQL_SELECT = " SELECT id, username, firstName, lastName, userType, initials, email, companyID FROM tbladminusers WHERE id=?";
		// The null second argument is skipped by the helper, so only the id is bound, to
		// placeholder 1.
		AdminAccount account = getAdminAccountSQL(SQL_SELECT, id, null);
		return account;
	}

	public AdminAccount getAdminAccount(String username, String password)
	{
		String SQL_SELECT = " SELECT id, username, firstName, lastName, userType, initials, email, companyID FROM tbladminusers WHERE username=? AND password=?";
		// Callers need to pass both values non-null: the helper skips a null, so a null username
		// would move the password into the first placeholder.
		AdminAccount account = getAdminAccountSQL(SQL_SELECT, username, password);
		return account;
	}

	private AdminAccount getAdminAccountSQL(String sql, String param1, String param2)
	{
		dbConnection = getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		AdminAccount account = null;
		// Placeholder index that advances only when a parameter is bound, so a null argument lets
		// the next one take its slot. For example, ("7", null) binds "7" at index 1 and nothing
		// else.
		int i = 1;
		try
		{
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			if (param1 != null)
			{
				ps.setString(i++, param1);
			}
			if (param2 != null)
			{
				ps.setString(i++, param2);
			}
			rs = ps.executeQuery();
			// Each row overwrites account, so when several rows match the last one is returned; no
			// match leaves it null.
			while (rs.next())
			{
				String userID = rs.getString(1);
				String username = rs.getString(2);
				String firstName = rs.getString(3);
				String lastName = rs.getString(4);
				String userType = rs.getString(5);
				String initials = rs.getString(6);
				String email = rs.getString(7);
				String companyID = rs.getString(8);
				account = new AdminAccount(userID, username, firstName, lastName, userType, initials, email, companyID);
			}
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (rs != null)
				try
				{
					rs.close();
				}
				catch (SQLException e)
				{}
			if (ps != null)
				try
				{
					ps.close();
				}
				catch (SQLException e)
				{}
			freeConnection();
		}
		return account;
	}

    public ArrayList<AdminSection> getAdminSections()
	{
		// Only enabled sections, sorted by displayOrder; the helper appends rows in that order.
		String SQL_SELECT = " SELECT id, name, displayOrder, enabled FROM tbladminsections WHERE enabled=1 ORDER BY displayOrder ";
		ArrayList<AdminSection> sections = getAdminSectionsSQL(SQL_SELECT);
		return sections;
	}

	private ArrayList<AdminSection> getAdminSectionsSQL(String sql)
	{
		dbConnection = getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<AdminSection> sections = new ArrayList<AdminSection>();
		try
		{
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			rs = ps.executeQuery();
			while (rs.next())
			{
				int id = rs.getInt(1);
				String name = rs.getString(2);
				int order = rs.getInt(3);
				// Column 4 is read with getBoolean, so a stored 1 becomes true.
				boolean enabled = rs.getBoolean(4);
				AdminSection s = new AdminSection(id, name, order, enabled);
				sections.add(s);
			}
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (rs != null)
				try
				{
					rs.close();
				}
				catch (SQLException e)
				{}
			if (ps != null)
				try
				{
					ps.close();
				}
				catch (SQLException e)
				{}
			freeConnection();
		}
		return sections;
	}

	/**
	 * Toolbar settings depend on both the tool and the user type. The result is null when no row
	 * matches or the query fails.
	 */
	public AdminToolbar getAdminToolbar(String toolID, String userType)
	{
		String SQL_SELECT = " SELECT id, adminToolID, userType, newButton, editButton, deleteButton, approveButton, viewButton FROM tbladmintoolbars WHERE adminToolID=? AND userType=? ";
		return getAdminToolbarSQL(SQL_SELECT, toolID, userType);
	}

	private AdminToolbar getAdminToolbarSQL(String sql, String param1, String param2)
	{
		PreparedStatement ps = null;
		ResultSet rs = null;
		AdminToolbar toolbar = null;
		int i = 1;
		try
		{
			// This borrow is what replaces the caller's connection in the field when the toolbar
			// is looked up from a tool helper.
			dbConnection = getConnection();
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			if (param1 != null)
				ps.setString(i++, param1);
			if (param2 != null)
				ps.setString(i++, param2);
			rs = ps.executeQuery();
			// Only the first matching row is used, unlike the account helper, which keeps the
			// last.
			if (rs.next())
			{
				int id = rs.getInt(1);
				int toolID = rs.getInt(2);
				String userType = rs.getString(3);
				boolean newButton = rs.getBoolean(4);
				boolean editButton = rs.getBoolean(5);
				boolean deleteButton = rs.getBoolean(6);
				boolean approveButton = rs.getBoolean(7);
				boolean viewButton = rs.getBoolean(8);
				toolbar = new AdminToolbar(id, toolID, userType, newButton, editButton, deleteButton, approveButton, viewButton);
			}
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (rs != null)
				try
				{
					rs.close();
				}
				catch (SQLException e)
				{}
			if (ps != null)
				try
				{
					ps.close();
				}
				catch (SQLException e)
				{}
			freeConnection();
		}
		return toolbar;
	}

	public AdminTool getAdminTool(String toolID)
	{
		// SELECT * is read by position below, so the table's column order must match the fourteen
		// columns mapped there, the same order as the explicit column list in getAdminTools.
		String SQL_SELECT = " SELECT * FROM tbladmintools WHERE id=? ";
		AdminTool tool = getAdminToolSQL(SQL_SELECT, toolID);
		return tool;
	}

	private AdminTool getAdminToolSQL(String sql, String param1)
	{
		PreparedStatement ps = null;
		ResultSet rs = null;
		AdminTool tool = null;
		int i = 1;
		try
		{
			dbConnection = getConnection();
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			if (param1 != null)
				ps.setString(i++, param1);
			rs = ps.executeQuery();
			if (rs.next())
			{
				int id = rs.getInt(1);
				int sectionID = rs.getInt(2);
				String name = rs.getString(3);
				int type = rs.getInt(4);
				String filename = rs.getString(5);
				int componentHeight = rs.getInt(6);
				// Column 7 decides whether a toolbar is loaded for this tool.
				boolean hasToolBar = rs.getBoolean(7);
				boolean splitDisplay = rs.getBoolean(8);
				boolean selectable = rs.getBoolean(9);
				boolean searchable = rs.getBoolean(10);
				boolean enabled = rs.getBoolean(11);
				String userType = rs.getString(12);
				String icon = rs.getString(13);
				int displayOrder = rs.getInt(14);
				AdminToolbar toolbar = null;
				if (hasToolBar)
				{
					// the nested lookup replaces dbConnection; keep this query's connection so it is freed below
					Connection connection = dbConnection;
					// Looks up the toolbar by this tool's id and by the tool's own userType
					// column. It borrows and frees a second connection while this query's result
					// set is still open.
					toolbar = getAdminToolbar(String.valueOf(id), userType);
					dbConnection = connection;
				}
				tool = new AdminTool(id, sectionID, name, type, filename, componentHeight, hasToolBar, splitDisplay, selectable, searchable, enabled,
						userType, icon, displayOrder, toolbar);
			}
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (rs != null)
				try
				{
					rs.close();
				}
				catch (SQLException e)
				{}
			if (ps != null)
				try
				{
					ps.close();
				}
				catch (SQLException e)
				{}
			freeConnection();
		}
		// Null when no tool has this id or the query fails.
		return tool;
	}

    public ArrayList<AdminTool> getAdminTools()
	{
		// No placeholders, so both parameters are null and the helper binds nothing.
		String SQL_SELECT = " SELECT id,sectionID,name,type,filename,componentHeight,hasToolBar, splitDisplay,selectable,searchable,enabled,userType,icon,displayOrder  FROM tbladmintools WHERE enabled=1 ORDER BY displayOrder ";
		ArrayList<AdminTool> tools = getAdminToolsSQL(SQL_SELECT, null, null);
		return tools;
	}

    public ArrayList<AdminTool> getAdminTools(String userType)
	{
		String SQL_SELECT = " SELECT id,sectionID,name,type,filename,componentHeight,hasToolBar, splitDisplay,selectable,searchable,enabled,userType,icon,displayOrder  FROM tbladmintools WHERE enabled=1 AND userType=? ORDER BY displayOrder ";
		// The user type is param1, so it binds to placeholder 1.
		ArrayList<AdminTool> tools = getAdminToolsSQL(SQL_SELECT, userType, null);
		return tools;
	}

    public ArrayList<AdminTool> getAdminTools(String sectionID, String userType)
	{
		String SQL_SELECT = " SELECT id,sectionID,name,type,filename,componentHeight,hasToolBar, splitDisplay,selectable,searchable,enabled,userType,icon,displayOrder  FROM tbladmintools WHERE enabled=1 AND sectionID=? AND userType=? ORDER BY displayOrder ";
		// sectionID binds to placeholder 1 and userType to 2, matching the order in the WHERE
		// clause.
		ArrayList<AdminTool> tools = getAdminToolsSQL(SQL_SELECT, sectionID, userType);
		return tools;
	}

	private ArrayList<AdminTool> getAdminToolsSQL(String sql, String param1, String param2)
	{
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<AdminTool> tools = new ArrayList<AdminTool>();
		int i = 1;
		try
		{
			dbConnection = getConnection();
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			if (param1 != null)
				ps.setString(i++, param1);
			if (param2 != null)
				ps.setString(i++, param2);
			rs = ps.executeQuery();
			while (rs.next())
			{
				int id = rs.getInt(1);
				int sectionID = rs.getInt(2);
				String name = rs.getString(3);
				int type = rs.getInt(4);
				String filename = rs.getString(5);
				int componentHeight = rs.getInt(6);
				boolean hasToolBar = rs.getBoolean(7);
				boolean splitDisplay = rs.getBoolean(8);
				boolean selectable = rs.getBoolean(9);
				boolean searchable = rs.getBoolean(10);
				boolean enabled = rs.getBoolean(11);
				String userType = rs.getString(12);
				String icon = rs.getString(13);
				int displayOrder = rs.getInt(14);
				AdminToolbar toolbar = null;
				// Each tool flagged with a toolbar triggers one extra query and connection borrow,
				// so a list of n such tools runs n + 1 queries.
				if (hasToolBar)
				{
					// the nested lookup replaces dbConnection; keep this query's connection so it is freed below
					Connection connection = dbConnection;
					toolbar = getAdminToolbar(String.valueOf(id), userType);
					dbConnection = connection;
				}
				AdminTool tool = new AdminTool(id, sectionID, name, type, filename, componentHeight, hasToolBar, splitDisplay, selectable, searchable,
						enabled, userType, icon, displayOrder, toolbar);
				tools.add(tool);
			}
		}
		catch (SQLException e)
		{
			// The returned list keeps any tools mapped before the failure.
			e.printStackTrace();
		}
		finally
		{
			if (rs != null)
				try
				{
					rs.close();
				}
				catch (SQLException e)
				{}
			if (ps != null)
				try
				{
					ps.close();
				}
				catch (SQLException e)
				{}
			freeConnection();
		}
		return tools;
	}

	public boolean getAdminToolAccess(String userID, String toolID)
	{
		// Access depends only on whether a row links the user and the tool; the selected columns
		// are never read.
		String SQL_SELECT = " SELECT iAdminToolID, iAdminUserID FROM tbladmintoolsaccess WHERE iAdminUserID=? AND iAdminToolID=? ";
		boolean access = getAdminToolAccessSQL(SQL_SELECT, userID, toolID);
		return access;
	}

	private boolean getAdminToolAccessSQL(String sql, String userID, String toolID)
	{
		boolean access = false;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try
		{
			dbConnection = getConnection();
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			// Both values are always bound, unlike the other helpers, so a null reaches setString
			// as is.
			ps.setString(1, userID);
			ps.setString(2, toolID);
			rs = ps.executeQuery();
			// One or more matching rows yield true; no row or an SQLException leaves access false.
			if (rs.next())
			{
				access = true;
			}
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (rs != null)
				try
				{
					rs.close();
				}
				catch (SQLException e)
				{}
			if (ps != null)
				try
				{
					ps.close();
				}
				catch (SQLException e)
				{}
			freeConnection();
		}
		return access;
	}
}
