/*
 * Loads popup records joined with their type name, checks whether a user or session has already
 * seen a popup, and logs views. Every database method takes a connection from the shared pool into
 * the dbConnection field and returns it in a finally block after closing its statement and result
 * set. Failures are printed and swallowed: list methods return the rows read so far, the single
 * lookup returns null and viewExists returns false. Whether a view is counted depends on the
 * popup's type name: NORMAL is never looked up, PER_USER is matched by user, and PER_SESSION by
 * user and session.
 */
package com.galvovio.itherapeutics.db.dao;

import com.galvovio.db.pool.ConnectionPool;
import com.galvovio.itherapeutics.db.model.Popup;
import com.galvovio.itherapeutics.db.model.PopupType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;

public class PopupDAO
{
	String db;
	ConnectionPool pool = ConnectionPool.getInstance();
	/**
	 * Holds the connection most recently taken by getConnection, which freeConnection then returns
	 * to the pool.
	 */
	Connection dbConnection = null;

	public PopupDAO(String db)
	{
		this.db = db;
	}

	private Connection getConnection()
	{
		this.dbConnection = this.pool.getConnection(this.db);

		return this.dbConnection;
	}

	private void freeConnection()
	{
		if (this.dbConnection != null)
		{
			try
			{
				this.pool.freeConnection(this.dbConnection);
			}
			catch (Exception localException)
			{
			}
		}
	}

	/**
	 * Only active popups linked to the given profession code through tblpopupprofessions are
	 * returned, each with its type name joined from tblpopuptypes.
	 */
	public ArrayList<Popup> getPopupsByProfessionCode(String professionCode)
	{
		String SQL_SELECT = " SELECT p.iID,p.bActive,p.iCompanyID,p.iTypeID,pt.vName,p.dtDateCreated,p.vDesc,p.vImage, "
				+ " p.vContent,p.vButtonURL,p.vButtonLabel,p.iRewardPoints,p.iRelatedModuleID "
				+ " FROM tblpopups p, tblpopuptypes pt, tblpopupprofessions pp "
				+ " WHERE p.iTypeID=pt.iID AND p.bActive=1 AND p.iID=pp.iPopupID AND pp.vProfessionCode=? ";

		return getPopupsSQL(SQL_SELECT, professionCode);
	}

	/**
	 * No bActive filter here, so inactive popups are also found by id.
	 */
	public Popup getPopupByID(String popupID)
	{
		String SQL_SELECT = " SELECT p.iID,p.bActive,p.iCompanyID,p.iTypeID,pt.vName,p.dtDateCreated,p.vDesc,p.vImage,p.vContent, "
				+ " p.vButtonURL,p.vButtonLabel,p.iRewardPoints,p.iRelatedModuleID "
				+ " FROM tblpopups p, tblpopuptypes pt WHERE p.iTypeID=pt.iID AND p.iID=? ";

		return getPopupSQL(SQL_SELECT, popupID);
	}

	/**
	 * Every row overwrites the locals and builds a new Popup, so the result is built from the last
	 * row; null when there is no row or the query fails.
	 */
	private Popup getPopupSQL(String sql, Object... params)
	{
		this.dbConnection = getConnection();

		PreparedStatement ps = null;
		ResultSet rs = null;

		// These start values never reach a Popup: each row assigns every one of them before the
		// constructor runs.
		String id = "";
		Boolean active = Boolean.valueOf(false);
		int companyID = 0;
		int typeID = 0;
		String type = "";
		Date dateCreated = null;
		String description = "";
		String image = "";
		String content = "";
		String buttonLink = "";
		String buttonLabel = "";
		String rewardPoints = "";
		int relatedModuleID = 0;

		Popup popup = null;
		try
		{
			ps = this.dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			// bind the query parameters in order
			for (int i = 0; i < params.length; i++)
			{
				ps.setObject(i + 1, params[i]);
			}
			rs = ps.executeQuery();
			while (rs.next())
			{
				id = rs.getString("p.iID");
				active = Boolean.valueOf(rs.getBoolean("p.bActive"));
				companyID = rs.getInt("p.iCompanyID");
				typeID = rs.getInt("p.iTypeID");
				type = rs.getString("pt.vName") != null ? rs.getString("pt.vName") : null;
				dateCreated = rs.getDate("p.dtDateCreated") != null ? rs.getDate("p.dtDateCreated") : null;
				description = rs.getString("p.vDesc") != null ? rs.getString("p.vDesc") : null;
				image = rs.getString("p.vImage") != null ? rs.getString("p.vImage") : null;
				content = rs.getString("p.vContent") != null ? rs.getString("p.vContent") : null;
				buttonLink = rs.getString("p.vButtonURL") != null ? rs.getString("p.vButtonURL") : null;
				buttonLabel = rs.getString("p.vButtonLabel") != null ? rs.getString("p.vButtonLabel") : null;
				// Reward points are passed on as text, not as a number.
				rewardPoints = rs.getString("p.iRewardPoints") != null ? rs.getString("p.iRewardPoints") : null;
				// getInt gives 0 for SQL NULL, so a missing related module becomes 0.
				relatedModuleID = rs.getInt("p.iRelatedModuleID") != 0 ? rs.getInt("p.iRelatedModuleID") : 0;

				popup = new Popup(id, active.booleanValue(), companyID, typeID, type, dateCreated, description, image,
						content, buttonLink, buttonLabel, rewardPoints, relatedModuleID);
			}
		}
		catch (Exception e)
		{
			System.out.println("PopupDAO - Exception: " + e);
		}
		finally
		{
			if (rs != null)
			{
				try
				{
					rs.close();
				}
				catch (Exception localException1)
				{
				}
			}
			if (ps != null)
			{
				try
				{
					ps.close();
				}
				catch (Exception localException2)
				{
				}
			}
			freeConnection();
		}

		return popup;
	}

	/**
	 * Returns every popup, active or not, with its type name.
	 */
	public ArrayList<Popup> getPopups()
	{
		String SQL_SELECT = " SELECT p.iID,p.bActive,p.iCompanyID,p.iTypeID,pt.vName,p.dtDateCreated,p.vDesc,p.vImage,p.vContent, "
				+ " p.vButtonURL,p.vButtonLabel, p.iRewardPoints, p.iRelatedModuleID "
				+ " FROM tblpopups p, tblpopuptypes pt WHERE p.iTypeID=pt.iID ";

		String sql = String.format(SQL_SELECT, new Object[0]);

		return getPopupsSQL(SQL_SELECT);
	}

	/**
	 * Binds params to placeholders 1, 2, … and returns one Popup per row in the order the database
	 * gives, since the query has no ORDER BY.
	 */
	private ArrayList<Popup> getPopupsSQL(String sql, Object... params)
	{
		this.dbConnection = getConnection();

		PreparedStatement ps = null;
		ResultSet rs = null;

		String id = "";
		Boolean active = Boolean.valueOf(false);
		int companyID = 0;
		int typeID = 0;
		String type = "";
		Date dateCreated = null;
		String description = "";
		String image = "";
		String content = "";
		String buttonLink = "";
		String buttonLabel = "";
		String rewardPoints = "";
		int relatedModuleID = 0;

		ArrayList<Popup> popupsList = null;
		try
		{
			// Creating the list first means a failure part way through still returns the popups
			// read before it.
			popupsList = new ArrayList<Popup>();
			ps = this.dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			for (int i = 0; i < params.length; i++)
			{
				ps.setObject(i + 1, params[i]);
			}
			rs = ps.executeQuery();
			while (rs.next())
			{
				id = rs.getString("p.iID");
				active = Boolean.valueOf(rs.getBoolean("p.bActive"));
				companyID = rs.getInt("p.iCompanyID");
				typeID = rs.getInt("p.iTypeID");
				type = rs.getString("pt.vName") != null ? rs.getString("pt.vName") : null;
				dateCreated = rs.getDate("p.dtDateCreated") != null ? rs.getDate("p.dtDateCreated") : null;
				description = rs.getString("p.vDesc") != null ? rs.getString("p.vDesc") : null;
				image = rs.getString("p.vImage") != null ? rs.getString("p.vImage") : null;
				content = rs.getString("p.vContent") != null ? rs.getString("p.vContent") : null;
				buttonLink = rs.getString("p.vButtonURL") != null ? rs.getString("p.vButtonURL") : null;
				buttonLabel = rs.getString("p.vButtonLabel") != null ? rs.getString("p.vButtonLabel") : null;
				rewardPoints = rs.getString("p.iRewardPoints") != null ? rs.getString("p.iRewardPoints") : null;
				relatedModuleID = rs.getInt("p.iRelatedModuleID") != 0 ? rs.getInt("p.iRelatedModuleID") : 0;

				Popup popup = new Popup(id, active.booleanValue(), companyID, typeID, type, dateCreated, description,
						image, content, buttonLink, buttonLabel, rewardPoints, relatedModuleID);

				popupsList.add(popup);
			}
		}
		catch (Exception e)
		{
			System.out.println("PopupDAO - Exception: " + e);
		}
		finally
		{
			if (rs != null)
			{
				try
				{
					rs.close();
				}
				catch (Exception localException1)
				{
				}
			}
			if (ps != null)
			{
				try
				{
					ps.close();
				}
				catch (Exception localException2)
				{
				}
			}
			freeConnection();
		}

		return popupsList;
	}

	/**
	 * popup.getType() must not be null. Type names are compared exactly, so e.g. "per_user"
	 * matches neither PER_USER nor PER_SESSION.
	 */
	public boolean viewExists(Popup popup, String userID, String sessionID)
	{
		boolean viewed = false;
		// A NORMAL popup returns false without taking a connection or running a query.
		if (!popup.getType().equals("NORMAL"))
		{
			this.dbConnection = getConnection();

			PreparedStatement ps = null;
			ResultSet rs = null;

			String sql = "";
			Object[] params = new Object[0];
			if (popup.getType().equals("PER_USER"))
			{
				String SQL_SELECT = " SELECT * FROM tbldata_popups WHERE iPopupID=? AND iUserID=? ";
				sql = SQL_SELECT;
				params = new Object[] { popup.getId(), userID };
			}
			if (popup.getType().equals("PER_SESSION"))
			{
				String SQL_SELECT = " SELECT * FROM tbldata_popups WHERE iPopupID=? AND iUserID=? AND vSession=? ";

				sql = SQL_SELECT;
				params = new Object[] { popup.getId(), userID, sessionID };
			}
			try
			{
				ps = this.dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE,
						ResultSet.CONCUR_READ_ONLY);
				for (int i = 0; i < params.length; i++)
				{
					ps.setObject(i + 1, params[i]);
				}
				rs = ps.executeQuery();
				// Any matching row counts as a view; the row's contents are not read.
				if (rs.next())
				{
					viewed = true;
				}
			}
			catch (Exception e)
			{
				System.out.println("PopupDAO - Exception: " + e);
			}
			finally
			{
				if (rs != null)
				{
					try
					{
						rs.close();
					}
					catch (Exception localException1)
					{
					}
				}
				if (ps != null)
				{
					try
					{
						ps.close();
					}
					catch (Exception localException2)
					{
					}
				}
				freeConnection();
			}
		}
		return viewed;
	}

	/**
	 * The session id is always stored, so one logged row serves both lookups: PER_USER matches it
	 * on popup and user, PER_SESSION also on session.
	 */
	public void logView(String popupID, String userID, String sessionID)
	{
		String SQL_INSERT = " INSERT INTO tbldata_popups (iPopupID,iUserID,vSession,dtDate) VALUES (?, ?, ?, now())";

		processSQL(SQL_INSERT, popupID, userID, sessionID);
	}

	/**
	 * Runs one write statement with positional parameters; a failure is printed and not reported
	 * to the caller.
	 */
	private void processSQL(String sql, Object... params)
	{
		this.dbConnection = getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try
		{
			ps = this.dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			for (int i = 0; i < params.length; i++)
			{
				ps.setObject(i + 1, params[i]);
			}
			ps.execute();
		}
		catch (Exception localException)
		{
			localException.printStackTrace();
		}
		finally
		{
			if (rs != null)
			{
				try
				{
					rs.close();
				}
				catch (Exception localException2)
				{
				}
			}
			if (ps != null)
			{
				try
				{
					ps.close();
				}
				catch (Exception localException3)
				{
				}
			}
			freeConnection();
		}
	}

	/**
	 * Returns one PopupType per row of tblpopuptypes, an empty list when the table has none, and
	 * the types read so far when the query fails.
	 */
	public ArrayList<PopupType> getPopupTypes()
	{
		String SQL_SELECT = " SELECT iID, vName FROM tblpopuptypes ";

		String sql = String.format(SQL_SELECT, new Object[0]);

		this.dbConnection = getConnection();

		PreparedStatement ps = null;
		ResultSet rs = null;

		String id = "";
		String name = "";

		ArrayList<PopupType> popupTypesList = null;
		try
		{
			popupTypesList = new ArrayList<PopupType>();
			ps = this.dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			rs = ps.executeQuery();
			while (rs.next())
			{
				id = rs.getString("iID");
				name = rs.getString("vName") != null ? rs.getString("vName") : null;

				PopupType popupType = new PopupType(id, name);

				popupTypesList.add(popupType);
			}
		}
		catch (Exception e)
		{
			System.out.println("PopupDAO - Exception: " + e);
		}
		finally
		{
			if (rs != null)
			{
				try
				{
					rs.close();
				}
				catch (Exception localException1)
				{
				}
			}
			if (ps != null)
			{
				try
				{
					ps.close();
				}
				catch (Exception localException2)
				{
				}
			}
			freeConnection();
		}

		return popupTypesList;
	}
}
