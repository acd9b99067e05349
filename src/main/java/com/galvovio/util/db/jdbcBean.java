/*
 * Wraps one JDBC connection as a bean whose string properties notify listeners on change. A
 * connection comes either from the shared ConnectionPool by datasourceName or straight from
 * DriverManager, and is kept in db. Every query, execute, prepare and metadata method uses db, so
 * an OpenConn call must come first. CloseConn then hands db back to the pool.
 */
package com.galvovio.util.db;

import com.galvovio.db.pool.ConnectionPool;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

public class jdbcBean implements Serializable {

	private static final String PROP_INIT_PROPERTY = "Init";
	private static final String PROP_DATASOURCENAME_PROPERTY = "DatasourceName";
	private static final String PROP_DATASOURCEURL_PROPERTY = "DatasourceURL";
	private static final String PROP_USERID_PROPERTY = "UserID";
	private static final String PROP_PASSWORD_PROPERTY = "Password";
	private static final String PROP_DRIVER_PROPERTY = "Driver";
	private static final String PROP_SQLSTRING_PROPERTY = "SQLString";
	/**
	 * These are plain bean properties; of them, only datasourceName and sqlString are read by the
	 * connection and query methods.
	 */
	private String init;
	private String datasourceName;
	private String datasourceURL;
	private String userID;
	private String password;
	private String driver;
	private String sqlString;
	/**
	 * db, stmt and result are shared by the methods below, and each call overwrites them.
	 */
	ConnectionPool pool = ConnectionPool.getInstance();
	Connection db = null;
	Statement stmt = null;
	PreparedStatement pstmt = null;
	ResultSet result = null;

	private PropertyChangeSupport propertySupport = new PropertyChangeSupport(this);

	public String getInit() {
		return this.init;
	}

	public String getDatasourceName() {
		return this.datasourceName;
	}

	public String getDatasourceURL() {
		return this.datasourceURL;
	}

	public String getUserID() {
		return this.userID;
	}

	public String getPassword() {
		return this.password;
	}

	public String getDriver() {
		return this.driver;
	}

	public String getSQLString() {
		return this.sqlString;
	}

	public void setInit(String value) {
		String oldValue = this.init;
		this.init = value;
		// PropertyChangeSupport sends no event when the old and new values are equal and non-null.
		propertySupport.firePropertyChange("Init", oldValue, this.init);
	}

	public void setDatasourceName(String value) {
		String oldValue = this.datasourceName;
		this.datasourceName = value;
		propertySupport.firePropertyChange("DatasourceName", oldValue, this.datasourceName);
	}

	public void setDatasourceURL(String value) {
		String oldValue = this.datasourceURL;
		this.datasourceURL = value;
		propertySupport.firePropertyChange("DatasourceURL", oldValue, this.datasourceURL);
	}

	public void setUserID(String value) {
		String oldValue = this.userID;
		this.userID = value;
		propertySupport.firePropertyChange("UserID", oldValue, this.userID);
	}

	public void setPassword(String value) {
		String oldValue = this.password;
		this.password = value;
		propertySupport.firePropertyChange("Password", oldValue, this.password);
	}

	public void setDriver(String value) {
		String oldValue = this.driver;
		this.driver = value;
		propertySupport.firePropertyChange("Driver", oldValue, this.driver);
	}

	public void setSQLString(String value) {
		String oldValue = this.sqlString;
		this.sqlString = value;
		propertySupport.firePropertyChange("SQLString", oldValue, this.sqlString);
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		propertySupport.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		propertySupport.removePropertyChangeListener(listener);
	}

	public void OpenConn(String dsn, String uid, String pwd) throws Exception {

		try {
			// Prefixes the given name with "jdbc:", so "odbc:Sales" becomes "jdbc:odbc:Sales". It
			// then loads the bridge driver by name and bypasses the pool.
			dsn = new StringBuilder("jdbc:").append(dsn).toString();
			Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
			db = DriverManager.getConnection(dsn, uid, pwd);
		} catch (Exception e) {
			e.printStackTrace();
			// Rethrown unchanged, so callers still see the original exception type.
			throw e;
		}
	}

	private Connection getConnection(String datasourceName) {
		return pool.getConnection(datasourceName);
	}

	private void freeConnection() {
		if (db != null) {
			try {
				// Any error from the pool is swallowed, and db keeps its reference afterwards.
				pool.freeConnection(db);
			} catch (Exception ignoreexp) {
			}
		}
	}

	public void OpenConn() throws Exception {
		db = getConnection(getDatasourceName());
		// Fails when the pool returns null, so a successful call leaves db set.
		if (db == null) throw new Exception("No connection for " + getDatasourceName());
	}

	public ResultSet getResults(String sproc) throws Exception {
		// Each call makes a new Statement and stores it in stmt, replacing whatever stmt held.
		stmt = db.createStatement();
		result = stmt.executeQuery(sproc);
		return result;
	}

	public ResultSet getResult() throws Exception {
		stmt = db.createStatement();
		result = stmt.executeQuery(getSQLString());
		return result;
	}

	public void executeSQL() throws Exception {
		stmt = db.createStatement();
		// executeUpdate rejects statements that return rows, and the affected-row count is
		// discarded.
		stmt.executeUpdate(getSQLString());
	}

	public void execute(String sproc) throws Exception {
		stmt = db.createStatement();
		stmt.execute(sproc);
	}

	public void execute() throws Exception {
		stmt = db.createStatement();
		stmt.execute(getSQLString());
	}

	public void CloseStmt() throws Exception {
		// stmt is null before the first query or execute call and after a previous CloseStmt.
		// Closing a Statement also closes its ResultSet.
		stmt.close();
		stmt = null;
	}

	public DatabaseMetaData getDatabaseInfo() throws Exception {
		return db.getMetaData();
	}

	public void CloseConn() throws Exception {
		freeConnection();
	}

	public PreparedStatement getPstmt() {
		return pstmt;
	}

	public void setPstmt(PreparedStatement pstmt) {
		this.pstmt = pstmt;
	}

	public PreparedStatement prepareStatement(String sproc) {
		PreparedStatement pstmt = null;
		try {
			// The scrollable, read-only statement is returned to the caller, not stored in pstmt.
			// If preparation fails, the error is printed and null is returned.
			pstmt = db.prepareStatement(sproc, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pstmt;
	}

	public PreparedStatement prepareStatement(String sproc, int autoGeneratedKeys) {
		PreparedStatement pstmt = null;
		try {
			pstmt = db.prepareStatement(sproc, autoGeneratedKeys);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pstmt;
	}
}
