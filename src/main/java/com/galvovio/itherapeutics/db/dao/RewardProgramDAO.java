/*
 * Reads and updates a user's reward point counters and gold date in tblaccount, and records
 * one-time bonus awards in tbldata_rewardbonus using bonus records looked up in tblrewardbonus.
 * Each database call borrows a connection from the shared pool through getConnection, keeps it in
 * the dbConnection field, runs one prepared statement bound to a user or bonus id, and hands the
 * connection back with freeConnection in a finally block. Crediting and debiting are
 * read-then-write steps: the current bonus or used total is fetched, negatives are floored at
 * zero, the amount is added and the sum is written back. bonusRewardPoints chains the bonus
 * lookup, the duplicate check, the insert and the credit in that order, and returns null when all
 * of them succeed.
 */
package com.galvovio.itherapeutics.db.dao;

import com.galvovio.db.pool.ConnectionPool;
import com.galvovio.itherapeutics.db.model.RewardBonus;
import com.galvovio.itherapeutics.db.model.RewardBonusStatus;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;

/**
 * 
 *         Class For accessing and manipulating
 *         tblaccount, tblrewardbonus and tbldata_rewardbonus for the iTherapeutics Reward Program
 */
public class RewardProgramDAO
{
    // Connection Pooling
    String db;
    /**
     * Shared pool singleton; every connection request from this instance is keyed by the db name
     * given to the constructor.
     */
    ConnectionPool pool = ConnectionPool.getInstance();
    /**
     * Holds the connection borrowed most recently. freeConnection returns whatever this field
     * refers to, so on one instance each query relies on finishing before the next one borrows.
     */
    Connection dbConnection = null;

    /**
     * Constructor
     * 
     * @param db
     *            - The Database we are connecting to
     */
    public RewardProgramDAO(String db)
    {
        super();
        this.db = db;
    }

    /**
     * Get Database Connection from Connection Pooling
     * 
     * @return Connection
     */
    private Connection getConnection()
    {
        // The connection is stored in the field as well as returned, so freeConnection can hand it
        // back later without a parameter.
        this.dbConnection = pool.getConnection(db);
        return this.dbConnection;
    }

    /**
     * Free The DB Connection Back To Connection Pooling
     */
    private void freeConnection()
    {
        // Nothing is returned to the pool if no connection was ever borrowed. Errors from the pool
        // while freeing are swallowed, so the finally blocks that call this cannot throw from it.
        if (this.dbConnection != null)
        {
            try
            {
                pool.freeConnection(dbConnection);
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * Debit The User's RewardPoints by adding to the points used
     * 
     * @param debitPoints
     * @return true if the points were stored
     */
    public boolean debitUserRewardPoints(String userID, int debitPoints)
    {
        int curPoints = 0;
        int newPoints = 0;

        // Debiting raises the used counter instead of lowering a balance. Example: used 30 and
        // debit 20 writes 50. A stored value of -5 counts as 0, so the same debit writes 20. A
        // missing row or a failed read also gives 0.
        curPoints = getUserRewardPointsUsed(userID);
        if (curPoints < 0)
            curPoints = 0;
        newPoints = curPoints + debitPoints;
        // The result is the success flag of the update. The read and the write each borrow and
        // free their own connection, so they run as two separate statements.
        return setUserRewardPointsUsed(userID, newPoints);

    }

    /**
     * Credit The iTheraputics Reward Points for the User
     * 
     * @param creditPoints
     * @return true if the points were stored
     */
    public boolean creditUserRewardPoints(String userID, int creditPoints)
    {
        int newPoints = 0;
        int curPoints = 0;
        
        // Same pattern as the debit, applied to iRewardPointsBonus. Example: a bonus of 100 and a
        // credit of 25 writes 125.
        curPoints = getUserRewardPointsBonus(userID);
        if (curPoints < 0)
            curPoints = 0;
        newPoints = curPoints + creditPoints;
        return setUserRewardPointsBonus(userID, newPoints);

    }

    /**
     * Set the User Reward Points amount If Needed
     * 
     * @param points
     */
    public void setUserRewardPoints(String userID, int points)
    {
        // points is an int, so %s puts its decimal digits straight into the SQL, for example 40
        // gives "SET iRewardPoints=40". Only the user id is a bound parameter.
        String SQL_UPDATE = " UPDATE tblaccount"
                + " SET iRewardPoints=%s"
                + " WHERE iBreezeUserID=? ";

        String sql = String.format(SQL_UPDATE, points);
        // Unlike the other two setters, this one drops the helper's result, so callers get no
        // success flag.
        setUserRewardPointsSQL(sql, userID);
    }
    
    /**
     * Set the User Reward Points amount If Needed
     * 
     * @param points
     */
    public boolean setUserRewardPointsBonus(String userID, int points)
    {
        String SQL_UPDATE = " UPDATE tblaccount"
                + " SET iRewardPointsBonus=%s"
                + " WHERE iBreezeUserID=? ";

        String sql = String.format(SQL_UPDATE, points);
        return setUserRewardPointsSQL(sql, userID);
    }
    
    /**
     * Set the User Reward Points Used amount If Needed
     * 
     * @param points
     */
    public boolean setUserRewardPointsUsed(String userID, int points)
    {
        String SQL_UPDATE = " UPDATE tblaccount"
                + " SET iRewardPointsUsed=%s"
                + " WHERE iBreezeUserID=? ";

        String sql = String.format(SQL_UPDATE, points);
        return setUserRewardPointsSQL(sql, userID);
    }
    
    /**
     * Shared by the three point setters. It binds userID to the single placeholder and executes.
     * The result is true unless an exception was caught, so an UPDATE that matches no row still
     * reports true, because the update count is not read.
     */
    private boolean setUserRewardPointsSQL(String sql, String userID)
    {
        boolean stored = true;
        dbConnection = getConnection();
        PreparedStatement ps = null;
        ResultSet rs = null;
        try
        {
            ps = dbConnection.prepareStatement(sql,
                    ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, userID);
            ps.execute();
            

        }
        catch (Exception e)
        {
            // Errors are only printed; false is the caller's one signal that the write failed.
            System.out.println(String.format("Exception [%s]", e));
            stored = false;
        }
        finally
        {
            if (rs != null)
            {
                try
                {
                    rs.close();
                }
                catch (Exception ignore)
                {
                }
            }
            if (ps != null)
            {
                try
                {
                    ps.close();
                }
                catch (Exception ignore)
                {
                }
            }

            // The connection goes back to the pool after the statement is closed, whether or not
            // execute succeeded.
            freeConnection();
        }
        return stored;
    }
    
    /**
     * Get the User's Reward Points
     * 
     * @param userID
     * @return int points
     */
    public int getUserRewardPoints(String userID)
    {
        // Returns the stored value, or 0 when the helper finds no row, a NULL column or an error.
        String SQL_SELECT = " SELECT iRewardPoints"
                + " FROM tblaccount WHERE iBreezeUserID=? ";


        String sql = SQL_SELECT;
        return getUserRewardPointsSQL(sql, userID);
    }

    /**
     * Get the User's Reward Points Bonus
     * 
     * @param userID
     * @return int points
     */
    public int getUserRewardPointsBonus(String userID)
    {
        String SQL_SELECT = " SELECT iRewardPointsBonus"
                + " FROM tblaccount WHERE iBreezeUserID=? ";


        String sql = SQL_SELECT;
        return getUserRewardPointsSQL(sql, userID);
    }
    
    /**
     * Get the User's Reward Points Used
     * 
     * @param userID
     * @return int points
     */
    public int getUserRewardPointsUsed(String userID)
    {
        String SQL_SELECT = " SELECT iRewardPointsUsed"
                + " FROM tblaccount WHERE iBreezeUserID=? ";


        String sql = SQL_SELECT;
        return getUserRewardPointsSQL(sql, userID);
    }
    
    /**
     * Run a points query and read the first column of the first row
     * 
     * @param sql
     * @param userID
     * @return int points, 0 if none found
     */
    
    private int getUserRewardPointsSQL(String sql, String userID)
    {
        
        // Called by the three point getters. It binds userID, reads column 1 of the first row, and
        // starts from 0 so that every failure path returns 0.
        dbConnection = getConnection();
        PreparedStatement ps = null;
        ResultSet rs = null;
        int points = 0;

        try
        {
            ps = dbConnection.prepareStatement(sql,
                    ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, userID);

            rs = ps.executeQuery();
            // Only the first row is read. Any further rows matching the same user id are ignored.
            if (rs.next())
            {
                // The NULL check keeps points at its default of 0 when the column holds SQL NULL,
                // rather than relying on getInt's return for NULL.
                if (rs.getString(1) != null)
                {
                    points = rs.getInt(1);
                }
            }

        }
        catch (Exception e)
        {
            // The exception is printed and swallowed, so callers see a failed query the same way
            // as a zero value.
            e.printStackTrace();
        }
        finally
        {
            if (rs != null)
            {
                try
                {
                    rs.close();
                }
                catch (Exception ignore)
                {
                }
            }
            if (ps != null)
            {
                try
                {
                    ps.close();
                }
                catch (Exception ignore)
                {
                }
            }

            freeConnection();
        }

        return points;
    }

    //****************************************************************************************************
    //    Reward Bonus Methods Below
    //****************************************************************************************************
    /**
     * Get A RewardBonus Object
     * 
     * @param rewardBonusID
     */
    public RewardBonus getRewardBonus(String rewardBonusID)
    {
        dbConnection = getConnection();
        PreparedStatement ps = null;
        ResultSet rs = null;
        RewardBonus rewardBonus = null;
        String sql = "";

        try
        {
            // Selects every column but reads only iID, vName and iPoints, by name.
            sql = "SELECT * from tblrewardbonus where iID = ?";
            
            System.out.println(String.format("sql [%s]", sql));

            ps = dbConnection.prepareStatement(sql,
                    ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, rewardBonusID);

            rs = ps.executeQuery();
            // Only the first match is turned into a RewardBonus. With no match the method returns
            // null, and bonusRewardPoints turns that null into a NOBONUS status.
            if (rs.next())
            {
                String id = rs.getString("iID");
                String name = rs.getString("vName");
                int points = rs.getInt("iPoints");
                
                rewardBonus = new RewardBonus(id, name, points);
                
                rs.close();
            }
            // Setting rs to null stops the finally block from closing it a second time. When no
            // row was found, the set is closed along with ps, since JDBC closes a statement's
            // current result set when the statement closes.
            rs = null;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (rs != null)
            {
                try
                {
                    rs.close();
                }
                catch (Exception ignore)
                {
                }
            }
            if (ps != null)
            {
                try
                {
                    ps.close();
                }
                catch (Exception ignore)
                {
                }
            }

            freeConnection();
        }

        return rewardBonus;
    }
    
    
    /**
     * For Assigning A Reward Bonus To A User
     * 
     * @param breezeID
     * @param typeID
     * @return boolean
     */
    public boolean assignRewardBonus(String breezeID, String typeID)
    {
        dbConnection = getConnection();
        PreparedStatement ps = null;
        ResultSet rs = null;
        boolean added = false;
        String sql = "";

        try
        {
            // dtDate comes from the database's now(), not the Java clock. Only the two ids are
            // bound.
            sql = "INSERT INTO tbldata_rewardbonus (iUserID, dtDate, iTypeID) VALUES (?, now(), ?)";
            
            ps = dbConnection.prepareStatement(sql,
                    ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, breezeID);
            ps.setString(2, typeID);

            ps.execute();
            
            // Reached only if execute returned without throwing. Any exception leaves added false.
            added = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (rs != null)
            {
                try
                {
                    rs.close();
                }
                catch (Exception ignore)
                {
                }
            }
            if (ps != null)
            {
                try
                {
                    ps.close();
                }
                catch (Exception ignore)
                {
                }
            }

            freeConnection();
        }

        return added;
    }
    
    /**
     * For Checking A Reward Bonus That Was Added To A User
     * 
     * @param breezeID
     * @param rewardBonusType
     * @return boolean
     */
    public boolean checkRewardBonus(String breezeID, String rewardBonusType)
    {
        PreparedStatement ps = null;
        ResultSet rs = null;
        boolean addedAlready = false;
        String sql = "";
        String id = "";

        try
        {
            dbConnection = getConnection();
            
            // A user counts as having the bonus if at least one row matches both the user id and
            // the type id.
            sql = "SELECT * FROM tbldata_rewardbonus where iUserID = ? and iTypeID = ?";
            System.out.println(String.format("check -- sql [%s]", sql));
            ps = dbConnection.prepareStatement(sql,
                    ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, breezeID);
            ps.setString(2, rewardBonusType);
            
            
            rs = ps.executeQuery();
            
            // Just Get One and We Know It Has Already Been Given
            if (rs.next())
            {
                id = rs.getString("iUserID");
                // The row matched iUserID against the bound id by SQL equality, so any row found
                // has a non-null iUserID and sets this to true.
                addedAlready = (id != null);
                rs.close();
            }
            rs = null;
        }
        catch (Exception e)
        {
            // On an error addedAlready stays false, so bonusRewardPoints goes on to try assigning
            // the bonus.
            System.out.println(String.format("# --- RewardProgramManager.checkRewardBonus() ERROR: %s", e));
            e.printStackTrace();
        }
        finally
        {
            if (rs != null)
            {
                try
                {
                    rs.close();
                }
                catch (Exception ignore)
                {
                }
            }
            if (ps != null)
            {
                try
                {
                    ps.close();
                }
                catch (Exception ignore)
                {
                }
            }

            freeConnection();
        }

        return addedAlready;
    }

    
    /**
     * This is where the points will be assigned IF the RewardBonusType is not already given
     *
     * @param userID
     * @param rewardBonusID
     * @return RewardBonusStatus
     */
    public RewardBonusStatus bonusRewardPoints(String userID, String rewardBonusID)
    {
        boolean added = false;
        RewardBonusStatus rbs = null;
        // The bonus record's own iID serves as the type id for both the check and the insert, so
        // each bonus id is limited to one award per user.
        RewardBonus rb = this.getRewardBonus(rewardBonusID);
        if (rb == null)
        {
            return new RewardBonusStatus(false, false, "NOBONUS");
        }
        String rewardBonusType = rb.getId();
        int creditPoints = rb.getPoints();
        
        boolean alreadyAssigned = this.checkRewardBonus(userID, rewardBonusType);
        
        if (!alreadyAssigned)
        {
            boolean assignBonus = this.assignRewardBonus(userID, rewardBonusType);
            
            // && short-circuits, so if the insert fails the credit is not attempted. If the insert
            // succeeds but the credit fails, the bonus row remains while the status says NOBONUS,
            // and a later call then reports BONUSALREADYGIVEN.
            if (assignBonus && this.creditUserRewardPoints(userID, creditPoints)) {
                // added becomes true but rbs stays null, because on this path a null return is the
                // success signal.
                added = true;
            } else {
                // The bonus or its points could not be recorded
                String message = "NOBONUS";
                rbs = new RewardBonusStatus(added, alreadyAssigned, message);
            }
            
        }
        else
        {
            // Nothing is written on this path; only the status object reports the duplicate.
            String message = "BONUSALREADYGIVEN";
            rbs = new RewardBonusStatus(added, alreadyAssigned, message);
        }
        
        // If No Error, returns Null
        return rbs;
    }
    
    /**
     * Set The User's Reached Gold Status Date In DB To The Current Timestamp
     * 
     * @param userID
     */
    public void setUserReachedGoldDate(String userID)
    {
        // The timestamp comes from the database's now(), so the Java clock plays no part.
        String SQL_UPDATE = " UPDATE tblaccount"
                + " SET dtReachedGold=now() "
                + " WHERE iBreezeUserID=? ";

        String sql = SQL_UPDATE;
        setUserReachedGoldDateSQL(sql, userID);
    }

    /**
     * Has no return value, and errors are only printed, so callers of setUserReachedGoldDate
     * cannot tell whether the update happened.
     */
    private void setUserReachedGoldDateSQL(String sql, String userID)
    {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try
        {
            dbConnection = getConnection();
            ps = dbConnection.prepareStatement(sql,
                    ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, userID);
            ps.execute();
        }
        catch (Exception e)
        {
            System.out.println(String.format("# --- RewardProgramManager.setUserReachedGoldDateSQL() ERROR: %s", e));
            e.printStackTrace();
        }
        finally
        {
            if (rs != null)
            {
                try
                {
                    rs.close();
                }
                catch (Exception ignore)
                {
                }
            }
            if (ps != null)
            {
                try
                {
                    ps.close();
                }
                catch (Exception ignore)
                {
                }
            }

            freeConnection();
        }

    }
    
    /**
     * Get the User's Reached Gold Date
     * 
     * @param userID
     * @return Date
     */
    public Date getUserReachedGoldDate(String userID)
    {
        Date reachedGold = null;
        String SQL_SELECT = " SELECT dtReachedGold"
            + " FROM tblaccount WHERE iBreezeUserID=? ";


        String sql = SQL_SELECT;
        PreparedStatement ps = null;
        ResultSet rs = null;

        try
        {
            dbConnection = getConnection();
            ps = dbConnection.prepareStatement(sql,
                ResultSet.TYPE_SCROLL_INSENSITIVE,
                ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, userID);

            rs = ps.executeQuery();
            if ( rs.next() )
            {
                // getDate yields a java.sql.Date, a subclass of java.util.Date, so it is assigned
                // directly. It is null when the column is NULL.
                reachedGold = rs.getDate(1);
            }

        }
        catch (Exception e)
        {
            System.out.println(String.format("# --- RewardProgramManager.getUserReachedGoldDate() ERROR: %s", e));
            e.printStackTrace();
        }
        finally
        {
            if (rs != null)
            {
                try
                {
                    rs.close();
                }
                catch (Exception ignore)
                {
                }
            }
            if (ps != null)
            {
                try
                {
                    ps.close();
                }
                catch (Exception ignore)
                {
                }
            }

            freeConnection();
        }

        // null when no row matched, when the column was NULL, or when the query failed.
        return reachedGold;
    }

    
}
