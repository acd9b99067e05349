/*
 * Reads and writes companies in tblcompanies and their broker links in tblcompanybrokers. Each
 * public call borrows a connection from the shared ConnectionPool for the database named at
 * construction, keeps it in dbConnection and hands it back in a finally block. saveBrokers relies
 * on that field still holding the connection opened by addCompany or modifyCompany, so it only
 * works inside them. Readers go through getCompaniesSQL and getCompany, and writers bind columns
 * through setCompanyParams, whose order matches both the INSERT and the UPDATE statement. Read
 * errors are printed and give empty results; write errors give false.
 */
package com.galvovio.itherapeutics.db.dao;

import com.galvovio.db.pool.ConnectionPool;
import com.galvovio.itherapeutics.db.model.Company;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;

public class CompanyDAO {

	/**
	 * Name handed to the pool to choose the database a connection comes from.
	 */
	String db;
	ConnectionPool pool = ConnectionPool.getInstance();
	/**
	 * Connection of the call in progress; getConnection overwrites it on every call and
	 * freeConnection does not clear it.
	 */
	Connection dbConnection = null;

	public CompanyDAO(String db) {
		this.db = db;
	}

	private Connection getConnection() {
		dbConnection = pool.getConnection(db);
		return dbConnection;
	}

	/**
	 * Returns the connection to the pool; errors from the pool are ignored, and the field still
	 * refers to the connection afterwards.
	 */
	private void freeConnection() {
		if (dbConnection != null) {
			try {
				pool.freeConnection(dbConnection);
			} catch (Exception e) {
			}
		}
	}

	public Company getCompanyByID(String companyID) {
		String SQL_SELECT = " SELECT * FROM tblcompanies WHERE iID=? ";
		return getCompanySQL(SQL_SELECT, companyID);
	}

	public Company getCompanyByTerritoryID(String territoryID) {
		// territoryID matches tblterritoriessupplier.iID, not a company id, and only rows whose
		// account type is supplier count.
		String SQL_SELECT = " SELECT c.* FROM tblcompanies c, tblterritoriessupplier ts "
				+ " WHERE ts.iCompanyID=c.iID AND ts.vAccountType='supplier' AND ts.iID=? ";
		return getCompanySQL(SQL_SELECT, territoryID);
	}

	public Company getCompanySponsorByID(String companyID) {
		// Returns null both when the company exists but is not a sponsor and when no row has that
		// id.
		String SQL_SELECT = " SELECT * FROM tblcompanies WHERE bSponsor=1 AND iID=? ";
		return getCompanySQL(SQL_SELECT, companyID);
	}

	public ArrayList<Company> getCompanies() {
		String SQL_SELECT = " SELECT * FROM tblcompanies ORDER BY vName ";
		return getCompaniesSQL(SQL_SELECT);
	}

	public ArrayList<Company> getCompaniesByType(String type) {
		String SQL_SELECT = " SELECT * FROM tblcompanies WHERE vType=? ORDER BY vName ";
		return getCompaniesSQL(SQL_SELECT, type);
	}

	public ArrayList<Company> getSponsorCompanies() {
		return getSponsorCompanies("vName", "ASC");
	}

	public ArrayList<Company> getSponsorCompanies(String orderBy, String orderDir) {
		// orderBy and orderDir go into the SQL text, so only a column name and ASC/DESC are taken
		String column = orderBy.matches("[A-Za-z0-9_]+") ? orderBy : "vName";
		String direction = "DESC".equalsIgnoreCase(orderDir) ? "DESC" : "ASC";
		String sql = String.format(" SELECT * FROM tblcompanies WHERE bSponsor=1 AND bActive=1 ORDER BY %s %s ", column, direction);
		return getCompaniesSQL(sql);
	}

	/**
	 * Brokers of a company, each as a Company of type broker.
	 */
	public ArrayList<Company> getBrokersByCompanyID(String companyID) {
		// Selects only id and name, so getCompany, which needs every tblcompanies column, cannot
		// map these rows; other fields of each broker Company are not set here.
		String SQL_SELECT = " SELECT x.iID, x.vName FROM tblbrokers x, tblcompanybrokers cb "
				+ " WHERE cb.iBrokerID=x.iID AND cb.iCompanyID=? ORDER BY x.vName ";

		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<Company> brokers = new ArrayList<Company>();

		try {
			dbConnection = getConnection();
			ps = dbConnection.prepareStatement(SQL_SELECT, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, companyID);
			rs = ps.executeQuery();

			while (rs.next()) {
				Company broker = new Company();
				broker.setId(rs.getString("iID"));
				broker.setName(rs.getString("vName"));
				broker.setType("broker");
				brokers.add(broker);
			}
		} catch (Exception e) {
			// Any failure is printed and the brokers read up to that point are returned.
			e.printStackTrace();
		} finally {
			if (rs != null) try { rs.close(); } catch (Exception e) { }
			if (ps != null) try { ps.close(); } catch (Exception e) { }
			freeConnection();
		}

		return brokers;
	}

	public boolean addCompany(Company company, String[] brokers) {
		String INSERT_SQL = " INSERT INTO tblcompanies (vType, bActive, bFeePerActivity, iBreezeGroupID, vName, vWebsite, vColor, vPageContent, "
				+ " vNameFull, vRegNumber1, vRegNumber2, vParentCompany, bSponsor, vSponsorLink, vSponsorLogo, vSponsorBannerLink, "
				+ " dtContractSigned, dtContractStart, dtContractEnd, vCompletionType, iCompletionCap, iAmountPrepaid, iAmountCap, vContractNotes) "
				+ " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";

		boolean saveOK = true;
		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			dbConnection = getConnection();
			// RETURN_GENERATED_KEYS lets the new iID be read back so the broker rows can refer to
			// it.
			ps = dbConnection.prepareStatement(INSERT_SQL, Statement.RETURN_GENERATED_KEYS);
			setCompanyParams(ps, company);
			ps.executeUpdate();

			rs = ps.getGeneratedKeys();
			// When the driver returns no key, the company keeps whatever id it already had, and
			// saveBrokers uses that id.
			if (rs.next()) {
				company.setId(rs.getString(1));
			}
			// Closed early because saveBrokers prepares its own statement on the same connection;
			// the finally block closes them again, which JDBC treats as a no-op.
			rs.close();
			ps.close();

			// A failing broker insert makes the method return false even though the company insert
			// has already executed.
			saveBrokers(company.getId(), brokers);

		} catch (SQLException e) {
			// Only SQLException is caught; any other exception leaves the method after the finally
			// block has returned the connection.
			saveOK = false;
			System.out.println(" --- ERROR CompanyDAO.addCompany() Exception : " + e.toString());
		} finally {
			if (rs != null) try { rs.close(); } catch (Exception e) { }
			if (ps != null) try { ps.close(); } catch (Exception e) { }
			freeConnection();
		}

		return saveOK;
	}

	public boolean modifyCompany(Company company, String[] brokers) {
		String UPDATE_SQL = " UPDATE tblcompanies SET vType=?, bActive=?, bFeePerActivity=?, iBreezeGroupID=?, vName=?, vWebsite=?, vColor=?, vPageContent=?, "
				+ " vNameFull=?, vRegNumber1=?, vRegNumber2=?, vParentCompany=?, bSponsor=?, vSponsorLink=?, vSponsorLogo=?, vSponsorBannerLink=?, "
				+ " dtContractSigned=?, dtContractStart=?, dtContractEnd=?, vCompletionType=?, iCompletionCap=?, iAmountPrepaid=?, iAmountCap=?, vContractNotes=? "
				+ " WHERE iID=? ";
		String DELETE_BROKERS_SQL = " DELETE FROM tblcompanybrokers WHERE iCompanyID=? ";

		boolean saveOK = true;
		PreparedStatement ps = null;

		try {
			dbConnection = getConnection();
			ps = dbConnection.prepareStatement(UPDATE_SQL);
			int i = setCompanyParams(ps, company);
			// setCompanyParams fills placeholders 1 to 24 and returns 25, which is the WHERE iID
			// placeholder.
			ps.setString(i++, company.getId());
			ps.executeUpdate();
			ps.close();

			// Brokers are replaced, not merged: every existing link of the company is deleted and
			// the given array inserted afresh, so a null array leaves the company with no brokers.
			ps = dbConnection.prepareStatement(DELETE_BROKERS_SQL);
			ps.setString(1, company.getId());
			ps.executeUpdate();
			ps.close();

			saveBrokers(company.getId(), brokers);

		} catch (SQLException e) {
			saveOK = false;
			System.out.println(" --- ERROR CompanyDAO.modifyCompany() Exception : " + e.toString());
		} finally {
			if (ps != null) try { ps.close(); } catch (Exception e) { }
			freeConnection();
		}

		return saveOK;
	}

	// uses the open connection of addCompany/modifyCompany
	private void saveBrokers(String companyID, String[] brokers) throws SQLException {
		// Inserts one link row per broker id with a single reused statement; a null array inserts
		// nothing, duplicate ids are inserted as given, and the first failing insert throws and
		// skips the rest.
		String INSERT_SQL = " INSERT INTO tblcompanybrokers (iCompanyID, iBrokerID) VALUES (?,?) ";

		if (brokers != null) {
			PreparedStatement ps = dbConnection.prepareStatement(INSERT_SQL);
			try {
				for (String brokerID : brokers) {
					ps.setString(1, companyID);
					ps.setString(2, brokerID);
					ps.executeUpdate();
				}
			} finally {
				// Closed in finally so a failing insert does not leave the statement open.
				ps.close();
			}
		}
	}

	// binds the company columns in the order of the INSERT/UPDATE statements, returns the next index
	private int setCompanyParams(PreparedStatement ps, Company company) throws SQLException {
		// The bind order below must match the column lists of addCompany and modifyCompany; a new
		// column has to be added to both statements and here at the same position.
		int i = 1;
		ps.setString(i++, company.getType());
		ps.setBoolean(i++, company.isActive());
		ps.setBoolean(i++, company.isFeePerActivity());
		ps.setString(i++, company.getBreezeGroupId());
		ps.setString(i++, company.getName());
		ps.setString(i++, company.getWebsite());
		ps.setString(i++, company.getColor());
		ps.setString(i++, company.getPageContent());
		ps.setString(i++, company.getNameFull());
		ps.setString(i++, company.getRegNumber1());
		ps.setString(i++, company.getRegNumber2());
		ps.setString(i++, company.getParentCompany());
		ps.setBoolean(i++, company.isSponsor());
		ps.setString(i++, company.getSponsorLink());
		ps.setString(i++, company.getSponsorLogo());
		ps.setString(i++, company.getSponsorBannerLink());
		// toTimestamp turns a null date into SQL NULL.
		ps.setTimestamp(i++, toTimestamp(company.getContractSigned()));
		ps.setTimestamp(i++, toTimestamp(company.getContractStart()));
		ps.setTimestamp(i++, toTimestamp(company.getContractEnd()));
		ps.setString(i++, company.getCompletionType());
		// Int columns get the primitive value, so these are never written as NULL from here.
		ps.setInt(i++, company.getCompletionCap());
		ps.setInt(i++, company.getAmountPrepaid());
		ps.setInt(i++, company.getAmountCap());
		ps.setString(i++, company.getContractNotes());
		return i;
	}

	private Timestamp toTimestamp(Date date) {
		return (date != null) ? new Timestamp(date.getTime()) : null;
	}

	private Company getCompany(ResultSet rs) throws SQLException {
		// Needs every tblcompanies column in the result, so only SELECT * or c.* queries can use
		// it; the first 13 columns go through the constructor and the rest through setters.
		Company company = new Company(rs.getString("iID"), rs.getString("vType"), rs.getBoolean("bActive"), rs.getBoolean("bFeePerActivity"),
				rs.getString("iBreezeGroupID"), rs.getString("vName"), rs.getString("vWebsite"), rs.getString("vColor"), rs.getString("vPageContent"),
				rs.getString("vNameFull"), rs.getString("vRegNumber1"), rs.getString("vRegNumber2"), rs.getString("vParentCompany"));

		company.setSponsor(rs.getBoolean("bSponsor"));
		company.setSponsorLink(rs.getString("vSponsorLink"));
		company.setSponsorLogo(rs.getString("vSponsorLogo"));
		company.setSponsorBannerLink(rs.getString("vSponsorBannerLink"));
		company.setContractSigned(rs.getTimestamp("dtContractSigned"));
		company.setContractStart(rs.getTimestamp("dtContractStart"));
		company.setContractEnd(rs.getTimestamp("dtContractEnd"));
		company.setCompletionType(rs.getString("vCompletionType"));
		// getInt returns 0 for a NULL column, so a missing cap or amount reads as 0.
		company.setCompletionCap(rs.getInt("iCompletionCap"));
		company.setAmountPrepaid(rs.getInt("iAmountPrepaid"));
		company.setAmountCap(rs.getInt("iAmountCap"));
		company.setContractNotes(rs.getString("vContractNotes"));

		return company;
	}

	private Company getCompanySQL(String sql, String param) {
		ArrayList<Company> list = getCompaniesSQL(sql, param);
		// Returns the first row, or null both when nothing matches and when the query failed,
		// since getCompaniesSQL swallows errors.
		return (list.size() > 0) ? list.get(0) : null;
	}

	private ArrayList<Company> getCompaniesSQL(String sql, String... params) {
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<Company> companies = new ArrayList<Company>();

		try {
			dbConnection = getConnection();
			// Each param binds to position i + 1 in order, so the placeholders in sql must match
			// their count and order.
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			for (int i = 0; i < params.length; i++) {
				ps.setString(i + 1, params[i]);
			}
			rs = ps.executeQuery();

			while (rs.next()) {
				companies.add(getCompany(rs));
			}
		} catch (Exception e) {
			// Errors are printed and the companies gathered before the failure are returned.
			e.printStackTrace();
		} finally {
			if (rs != null) try { rs.close(); } catch (Exception e) { }
			if (ps != null) try { ps.close(); } catch (Exception e) { }
			freeConnection();
		}

		return companies;
	}
}
