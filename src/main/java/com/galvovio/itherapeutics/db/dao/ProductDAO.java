/*
 * Reads product data from a pooled SQL database and records product views. The public search
 * builds a LIKE query from a brand filter and words separated by "and". The lookup by ID reads one
 * product row, then loads its brand, studies, ingredients with their equivalents, indications and
 * warnings, using one further query or query chain for each. Most helpers take the shared
 * dbConnection field through getConnection and hand it back through freeConnection in their
 * finally block, so these steps run one after another. A connection given to the constructor is
 * reused across calls and is never returned to the pool.
 */
package com.galvovio.itherapeutics.db.dao;

import com.galvovio.db.pool.ConnectionPool;
import com.galvovio.itherapeutics.db.model.Product;
import com.galvovio.itherapeutics.db.model.ProductBrand;
import com.galvovio.itherapeutics.db.model.ProductIndication;
import com.galvovio.itherapeutics.db.model.ProductIngredient;
import com.galvovio.itherapeutics.db.model.ProductSearch;
import com.galvovio.itherapeutics.db.model.ProductStudy;
import com.galvovio.itherapeutics.db.model.ProductWarning;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * One instance holds a single connection field that its methods overwrite and clear, so every call
 * on that instance shares it.
 */
public class ProductDAO	{

	/**
	 * Pool name passed to pool.getConnection and to ProductBrandDAO; it is set only by the String
	 * constructor and stays null when the DAO is built from a Connection.
	 */
	String db;
	ConnectionPool pool = ConnectionPool.getInstance();
	
	/**
	 * Connection currently in use; for a pool-owned connection it is null between calls because
	 * freeConnection clears it.
	 */
	Connection dbConnection = null;
	/**
	 * True only after the Connection constructor; it makes freeConnection leave that connection to
	 * the caller.
	 */
	boolean dbConnectionPassedIn = false;

	public ProductDAO(Connection conn) {
		this.dbConnection = conn;
		dbConnectionPassedIn = true;
	}
	
	public ProductDAO(String db) {
		this.db = db;
	}


	/**
	 * Returns the held connection, asking the pool for a new one when the field is null or the
	 * held one reports itself closed; an SQLException from isClosed is printed and the held
	 * connection is returned unchanged.
	 */
	private Connection getConnection() {
		
		if (dbConnection == null) {
			dbConnection = pool.getConnection(db);
			return dbConnection;
		}
		
		try {
			if (dbConnection == null || dbConnection.isClosed())	
				dbConnection = pool.getConnection(db);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return dbConnection;
	}
	
	/**
	 * Returns a pool-owned connection and nulls the field, so the next getConnection asks the pool
	 * again; any error from the pool is ignored.
	 */
	private void freeConnection() {
		// If the connection was passed in, let that method take care of it.
		if (dbConnectionPassedIn || dbConnection == null)
			return;
		
		try {
			pool.freeConnection(dbConnection);
		} catch (Exception e) {}
		dbConnection = null;
	}


	/**
	 * Searches active products, optionally limited to one brand.
	 * Words in the search string separated by "and" must all match.
	 **/
	public ArrayList<ProductSearch> getSearchProduct(String searchStr, String searchSupplier, String siteID)
	{
		
		String[] words;
		String supplierID = null;
		
		// Only active products of active brands match; the brand join supplies the brand name and
		// practitioner-only flag shown with each result.
		String sql = " SELECT p.iID, b.vName as vBrandName, p.vName, p.vSize, p.vQtyUnit,  b.bPractitionerOnly"
				+ " FROM tblproduct p, tblproductbrand b "
				+ " WHERE p.bActive='1' AND b.bActive='1' AND p.iBrandID=b.iID ";
		// A null, empty or "all" supplier adds no brand filter; otherwise the brand ID becomes the
		// first placeholder.
		if(notEmpty(searchSupplier)){
			if(!searchSupplier.equals("all")){
				supplierID = searchSupplier;
				sql +=" AND p.iBrandID=? ";
			}
		}
		words = new String[0];
		if (notEmpty(searchStr)){
			words = splitSearchWords(searchStr);
			sql += " AND ( ";
			// Adds one LIKE placeholder per word, joined with AND, so a product must contain every
			// word; e.g. "zinc and magnesium" adds two placeholders, later bound to %zinc% and
			// %magnesium%.
			for (int w=0; w < words.length; w++){
				if (w != 0)
					sql += " AND ";
				sql += "(p.vSearchText LIKE ?)" ;
			}
			sql += " ) ";
		}
		sql +=" ORDER BY p.vName ";
	
		
		// The brand ID and the words are passed in the order their placeholders appear in the SQL.
		return getProductSearchSQL(sql, supplierID, words);
	}


	/**
	 * Lowercases the text and splits it on "and" with whitespace on both sides. "sand" contains
	 * "and" but has no spaced " and ", so it stays one word; "Zinc and Vitamin C" gives ["zinc",
	 * "vitamin c"]. Null or empty input gives an empty array.
	 */
	private String[] splitSearchWords(String searchStr)
	{
		String[] words = new String[0];
		
		if (notEmpty(searchStr)) {
			searchStr = searchStr.toLowerCase();
			
			if (searchStr.contains("and"))
				words = searchStr.split("\\sand\\s");
			else {
				words = new String[1];
				words[0] = searchStr;
			}
		}
		return words;
	}



	/**
	 * Left joins keep a product that has no image or storage records, with those columns read as
	 * null; the result is null when no product has this ID.
	 */
	public Product getProductByID(String productID)	{
		
		final String SQL_SELECT = " SELECT p.iID, p.bActive, p.iBrandID, p.iCategoryID, p.vName, p.vCode, p.vDescription, p.vDesc, p.vRegNum, p.vRegNumType, "
				+ "  p.vDosage, p.vSize, p.vQtyUnit, p.vIngPer, p.vUrl, p.vRRP, p.vImageID, p.iStorageTempID, p.iStorageInfoID, "
				+ "  i.vFilename AS 'vImage', st.vDesc AS 'vStorageTemp', si.vDesc AS 'vStorageInfo' "
				+ " FROM tblproduct p "
				+ " LEFT JOIN tblproductimages i ON p.vImageID=i.iID "
				+ " LEFT JOIN tblproductstoragetemp st ON p.iStorageTempID=st.iID "
				+ " LEFT JOIN tblproductstorageinfo si ON p.iStorageInfoID=si.iID "
				+ " WHERE p.iID=? ";
		
		
		return getProductSQL(SQL_SELECT, productID);
	}
	
	
	// ** Help Methods
	
	private ArrayList<ProductSearch> getProductSearchSQL(String sql, String supplierID, String[] words) {
		// Binds the brand ID first, then each nonempty word wrapped in % for a substring match,
		// runs the query and maps each row to a ProductSearch; on any exception the stack trace is
		// printed and the rows read so far are returned.
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<ProductSearch> productsearch = new ArrayList<ProductSearch>();

		try {
			dbConnection = getConnection();
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

			// index advances only when a value is bound, so the words start at position 2 with a
			// brand filter and at position 1 without one.
			int index = 1;
			if (notEmpty(supplierID)) {
				ps.setString(index++, supplierID);
			}

			if (words != null  &&  words.length > 0)  {
				for (int i = 0; i < words.length; i++) {
					if (notEmpty(words[i])) {
						ps.setString(index++, "%"+ words[i] + "%");
					}
				}
			}
			
			rs = ps.executeQuery();

			while (rs.next()) {
				
				String id = rs.getString("p.iID");
				String brandName = rs.getString("vBrandName");
				String productName = rs.getString("p.vName"); 
				String size = rs.getString("p.vSize"); 
				String qtyUnit = rs.getString("p.vQtyUnit"); 
				boolean practitionerOnly = rs.getBoolean("b.bPractitionerOnly");
				
				ProductSearch product = new ProductSearch(id, brandName, productName, size, qtyUnit, practitionerOnly);
				
				productsearch.add(product);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rs != null)
				try { rs.close(); } catch (Exception e) {}
			if (ps != null)
				try { ps.close(); } catch (Exception e) {}
			
			// Runs after success or failure, so a pool connection is handed back either way.
			freeConnection();
		}
		
		return productsearch;
	}
	
	
	/**
	 * Reads the product row into locals, frees the connection, and only then loads the related
	 * records, since each of those lookups takes and frees the connection itself.
	 */
	private Product getProductSQL(String sql, String productID) {

		PreparedStatement ps = null;
		ResultSet rs = null;
		Product product = null;
		boolean active = false;
		String id = null;
		String brandID = null;
		String categoryID = null;
		String name = null;
		String code = null;
		String desc = null;
		String description = null;
		String dosage = null;
		String qtyUnit = null;
		String regNumType = null;
		String regNum = null;
		String rrp = null;
		String size = null;
		String url = null;
		String storageInfo = null;
		String storageTemp = null;
		String image = null;

		try {
			dbConnection = getConnection();
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

			int i = 1;
			if (notEmpty(productID)){
				ps.setString(i, productID);
			}
			rs = ps.executeQuery();
			// Only the first row is read; any further rows are ignored.
			if(rs.next()){
				
				id = rs.getString("p.iID");
				active = rs.getBoolean("bActive");
				brandID = rs.getString("p.iBrandID");
				categoryID = rs.getString("p.iCategoryID");
				name = rs.getString("p.vName"); 
				code = rs.getString("p.vCode");
				description = rs.getString("p.vDescription");
				regNumType = rs.getString("p.vRegNumType"); 
				regNum = rs.getString("p.vRegNum");
				size = rs.getString("p.vSize");
				qtyUnit = rs.getString("p.vQtyUnit");
				desc = rs.getString("p.vDesc");
				dosage = rs.getString("p.vDosage");
				url = rs.getString("p.vURL");
				rrp = rs.getString("p.vRRP");
				image = rs.getString("vImage");
				storageTemp = rs.getString("vStorageTemp");
				storageInfo = rs.getString("vStorageInfo");	
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rs != null)
				try { rs.close(); } catch (Exception e) {}
			if (ps != null)
				try { ps.close(); } catch (Exception e) {}
			
			freeConnection();
		}
		
		// id stays null when no row was found or the query failed; then no related records are
		// loaded and the method returns null.
		if (id != null) {
			ProductBrand productBrand = getProductBrand(brandID);
			ArrayList<ProductStudy> studies = getProductStudies(id);
			ArrayList<ProductIngredient> ingredients = getProductIngredients(id);
			ArrayList<ProductIndication> indications = getProductIndications(id);
			ArrayList<ProductWarning> warnings = getProductWarnings(id);
			product = new Product(active,  brandID,  categoryID,  code,  desc,  description, dosage,  id, image,
					indications,  ingredients,  name,  productBrand,  qtyUnit,  regNumType,  regNum, 
					rrp,  size,  storageInfo, storageTemp,  studies,  url, warnings); 
		}
		return product;
	}


/**
 * Indications are linked to products through an association table; each row gives an indication ID
 * and description.
 */
private ArrayList<ProductIndication> getProductIndications(String id)	{
		
		String sql = "SELECT i.iID, i.vDesc FROM tblproductindicationassoc a, tblproductindications i WHERE i.iID=a.iIndicationID AND a.iProductID=?";
		return getProductIndicationsSQL(sql, id);
	}


	/**
	 * Warnings are linked to products through an association table of warning codes; each row
	 * gives a code ID and description.
	 */
	private ArrayList<ProductWarning> getProductWarnings(String id)	{
		
		String sql = "SELECT w.iID, w.vDescription FROM tblproductwarningassoc a, tblproductwarningcodes w WHERE w.iID=a.iWarningCodeID AND a.iProductID=?";
		return getProductWarningsSQL(sql, id);
	}


	/**
	 * Builds the ingredient list in three steps: the IDs of the product's top-level association
	 * rows (no parent), then each of those rows in ID order, then the rows whose parent is that
	 * row as its equivalents. For example, rows 10 (no parent) and 11 (parent 10) give one
	 * ingredient 10 with one equivalent 11.
	 */
	private ArrayList<ProductIngredient> getProductIngredients(String id)	{
		
		String sql = "SELECT i.vName, a.iID as iID FROM tblproductingredientassoc a, tblproductingredients i WHERE (a.iIngredientID=i.iID) "
				+ "AND iParentID IS NULL AND iProductID=? ORDER BY a.iID";
		
		
		String sqlMain = "SELECT i.vName, a.iID, a.vQty, a.vQtyUnit, a.iParentID FROM tblproductingredientassoc a, tblproductingredients i " 
				+ "WHERE (a.iIngredientID = i.iID) AND (a.iID=?)";
		
		String sqlEquvi = "SELECT i.vName, a.iID, a.vQty, a.vQtyUnit, a.iParentID FROM tblproductingredientassoc a, tblproductingredients i "
				+ "WHERE (a.iIngredientID = i.iID) AND (a.iParentID=?) ORDER BY a.iID";
		
		// An empty array means the product has no top-level ingredients; the next step then loops
		// zero times and returns an empty list.
		int[] ingredientsArr = getProductIngredientsSQL(sql, id);
	
		ArrayList<ProductIngredient> ingredients = getProductMainIngredientsSQL(ingredientsArr, sqlMain, sqlEquvi);
	
		return ingredients;
	}


	private ArrayList<ProductStudy> getProductStudies(String id)
	{
		String sql = "SELECT d.iID, d.vTitle, d.vFile, d.vJournal, d.vYear FROM tblproductdocumentassoc a, tblproductdoc d WHERE d.iID=a.iDocumentID AND a.iProductID = ?";
		return getProductStudiesSQL(sql, id);
	}


	/**
	 * Integer.parseInt throws NumberFormatException for a null or non-numeric brand ID, and
	 * nothing here catches it. The brand is loaded by a separate ProductBrandDAO opened on this
	 * DAO's pool name.
	 */
	private ProductBrand getProductBrand(String productBrandID)
	{
		int brandID = Integer.parseInt(productBrandID);
		ProductBrandDAO brandDAO = new ProductBrandDAO(db);
		return brandDAO.getProductBrandByID(brandID);
	}
	
	/**
	 * Collects the iID column of each row into an int array in query order; after a query error
	 * the IDs read so far are returned.
	 */
	private int[] getProductIngredientsSQL(String sql, String productID)	{
		
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<Integer> ingredients = null;

		try {
			ingredients = new ArrayList<Integer>();		
			dbConnection = getConnection();
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

			int i = 1;

			if (productID != null && !productID.equals("")) {
				ps.setString(i, productID);
			}

			rs = ps.executeQuery();

			while (rs.next()) {
				int id = rs.getInt("iID");
				ingredients.add(id);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rs != null)
				try { rs.close(); } catch (Exception e) {}
			if (ps != null)
				try { ps.close(); } catch (Exception e) {}
			
			freeConnection();
		}
		
		// The list is created as the first step of the try block, so it is not null here.
		int sizeArr = ingredients.size();
		int[] ingredientArr = new int[sizeArr];
		
		for(int x=0; x < sizeArr; x++)	{
			ingredientArr[x] = ingredients.get(x).intValue();
		}
		
		return ingredientArr;
	}
	
	/**
	 * Keeps one connection for the whole loop and runs the main query once per ID, closing the
	 * previous result set and statement before preparing the next.
	 */
	private ArrayList<ProductIngredient> getProductMainIngredientsSQL(int[] ids, String sql, String sqlEquvi)	{
		
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<ProductIngredient> productIngredients = null;
	
		productIngredients = new ArrayList<ProductIngredient>();		
		
		try {
			dbConnection = getConnection();
		
			for (int x=0; x < ids.length; x++) {
				// String.format gives the decimal text of the int, e.g. 10 becomes "10", so the
				// check below always passes and the placeholder is bound.
				String ingredientID = String.format("%s", ids[x]);

				if (rs != null)
					try { rs.close(); } catch (Exception e) {}
				if (ps != null)
					try { ps.close(); } catch (Exception e) {}

				ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				int i = 1;
				
				if (ingredientID != null && !ingredientID.equals("")) 
					ps.setString(i, ingredientID);

				rs = ps.executeQuery();

				while (rs.next()){
					String id = rs.getString("a.iID");
					String name = rs.getString("i.vName");
					String qty = rs.getString("a.vQty");
					String qtyUnit = rs.getString("a.vQtyUnit");
					String parentId = rs.getString("a.iParentID");

					// The open connection is passed in rather than fetched, so the equivalents
					// query runs while the outer result set is still open and does not release the
					// connection in the middle of the loop.
					ArrayList<ProductIngredient> equiv = getProductIngredientsEquviSQL(dbConnection, sqlEquvi, ingredientID);
					
					ProductIngredient productIngredient = new ProductIngredient(id, name, qty, qtyUnit, parentId, equiv);
					productIngredients.add(productIngredient);
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rs != null)
				try { rs.close(); } catch (Exception e) {}
			if (ps != null)
				try { ps.close(); } catch (Exception e) {}

			freeConnection();
		}
		
		return productIngredients;
	}
	
	
	/**
	 * Reads the rows under one parent on the connection it is given and never frees that
	 * connection. Each equivalent gets a null equivalents list, so nesting stops at one level.
	 */
	private ArrayList<ProductIngredient> getProductIngredientsEquviSQL(Connection dbConnection, String sql, String ingredientID)	{
		
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<ProductIngredient> productIngredients = null;
		
		try {
			productIngredients = new ArrayList<ProductIngredient>();		

			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			int i = 1;

			if (ingredientID != null && !ingredientID.equals("")) {
				ps.setString(i, ingredientID);
			}

			rs = ps.executeQuery();

			while (rs.next())
			{
				String id = rs.getString("a.iID");
				String name = rs.getString("i.vName");
				String qty = rs.getString("a.vQty");
				String qtyUnit = rs.getString("a.vQtyUnit");
				String parentId = rs.getString("a.iParentID");

				ArrayList<ProductIngredient> equiv = null;
				
				ProductIngredient productIngredient = new ProductIngredient(id, name, qty, qtyUnit, parentId, equiv);
				productIngredients.add(productIngredient);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rs != null)
				try { rs.close(); } catch (Exception e) {}
			if (ps != null)
				try { ps.close(); } catch (Exception e) {}
		}
		
		return productIngredients;
	}
	
	/**
	 * Loads study documents linked through the document association table, mapping title, file,
	 * journal and year into a ProductStudy.
	 */
	private ArrayList<ProductStudy> getProductStudiesSQL(String sql, String productID)	{
		
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<ProductStudy> productStudies = null;

		try {
			dbConnection = getConnection();
			productStudies = new ArrayList<ProductStudy>();		

			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

			int i = 1;

			if (productID != null && !productID.equals("")) {
				ps.setString(i, productID);
			}

			rs = ps.executeQuery();

			while (rs.next()) {
				
				String id = rs.getString("iID");
				String title = rs.getString("d.vTitle");
				String file = rs.getString("d.vFile");
				String journal = rs.getString("d.vJournal");
				String year = rs.getString("d.vYear");
				
				ProductStudy prodstudy = new ProductStudy(id, title, file, journal, year);
				productStudies.add(prodstudy);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rs != null)
				try { rs.close(); } catch (Exception e) {}
			if (ps != null)
				try { ps.close(); } catch (Exception e) {}
			
			freeConnection();
		}
		
		return productStudies;
	}
	
	
	private ArrayList<ProductIndication> getProductIndicationsSQL(String sql, String productID)	{
		
		// The connection is taken before the try block, so the finally block that frees it covers
		// only the statement work below.
		dbConnection = getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<ProductIndication> productIndications = null;

		try {
			productIndications = new ArrayList<ProductIndication>();		

			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

			int i = 1;
			
			if (productID != null && !productID.equals("")) {
				ps.setString(i, productID);
			}

			rs = ps.executeQuery();

			while (rs.next()){
				
				String id = rs.getString("iID");
				String desc = rs.getString("vDesc");
				
				ProductIndication pi = new ProductIndication(id, desc);
				productIndications.add(pi);
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rs != null)
				try { rs.close(); } catch (Exception e) {}
			if (ps != null)
				try { ps.close(); } catch (Exception e) {}
			
			freeConnection();
		}
		
		return productIndications;
	}
	

	private ArrayList<ProductWarning> getProductWarningsSQL(String sql, String productID)	{
		
		// As with indications, the connection is taken before the try block and freed in its
		// finally block.
		dbConnection = getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<ProductWarning> productWarnings = null;

		try {
			productWarnings = new ArrayList<ProductWarning>();		

			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

			int i = 1;
			
			if (productID != null && !productID.equals(""))
				ps.setString(i, productID);

			rs = ps.executeQuery();

			while (rs.next()) {
				
				String id = rs.getString("iID");
				String desc = rs.getString("vDescription");
				
				ProductWarning pw = new ProductWarning(id, desc);
				productWarnings.add(pw);
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rs != null)
				try { rs.close(); } catch (Exception e) {}
			if (ps != null)
				try { ps.close(); } catch (Exception e) {}
			
			freeConnection();
		}
		
		return productWarnings;
	}
	
	
	
    /**
     * Runs a query and returns the given column of its first row, or null.
     */
	private String getSqlResult(String sql, String column) {

		// Runs a query without parameters and reads the named column from the first row only; it
		// returns null when there are no rows or on an error.
		dbConnection = getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		String result = null;

		try {

			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			rs = ps.executeQuery();

			if (rs.next()) {
				result = (rs.getString(column) != null ? rs.getString(column) : null);

			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rs != null)
				try { rs.close(); } catch (Exception e) {}
			if (ps != null)
				try { ps.close(); } catch (Exception e) {}
			
			freeConnection();
		}
		
		return result;
	}


	/**
	 * Works like the one-argument form, but first binds value to the first placeholder when value
	 * is neither null nor empty.
	 */
	private String getSqlResult(String sql, String column, String value)	{

		dbConnection = getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		String result = null;

		try {

			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

			int i = 1;
			
			if (value != null && !value.equals("")) {
				ps.setString(i, value);
			}

			rs = ps.executeQuery();

			if (rs.next()) {
				result = (rs.getString(column) != null ? rs.getString(column) : null);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rs != null)
				try { rs.close(); } catch (Exception e) {}
			if (ps != null)
				try { ps.close(); } catch (Exception e) {}
			
			freeConnection();
		}
		
		return result;
	
	}
		
	/**
	 * Records one product view. A null userID is stored as the text "null" so that executeSQL,
	 * which skips null or empty values, still binds a user value first.
	 */
	public void productLogging(final String userID, final String viewType, final String monograph, final String productID)	{
		String user = null;
		if(userID == null)
			user = "null";
		else
			user = userID;
		final String SQL_INSERT = "INSERT INTO tblproductlog (iUserID, vViewType, vMonograph, iProductID) VALUES (?, ?, ?, ?)";
		
		executeSQL(SQL_INSERT, user, viewType, monograph, productID);
	}

	/**
	 * Runs a statement through executeQuery and discards its result set, then frees the
	 * connection.
	 */
	private void executeSQL(String sql) {

		dbConnection = getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
		
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			rs = ps.executeQuery();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rs != null)
				try { rs.close(); } catch (Exception e) {}
			if (ps != null)
				try { ps.close(); } catch (Exception e) {}

			freeConnection();
		}
	}
	
	/**
	 * Binds the four values to consecutive placeholders in order, skipping any that are null or
	 * empty, then runs the insert with executeUpdate. Errors are printed and are not passed to the
	 * caller.
	 */
	private void executeSQL(String sql, String user, String viewType, String monograph, String productID)	{
		
		dbConnection = getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		try {

			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			int i = 1;
			
			if (user != null && !user.equals(""))
				ps.setString(i++, user);
			if (viewType != null && !viewType.equals(""))
				ps.setString(i++, viewType);
			if (monograph != null && !monograph.equals(""))
				ps.setString(i++, monograph);
			if (productID != null && !productID.equals(""))
				ps.setString(i++, productID);
			
			ps.executeUpdate();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// rs is never assigned in this method, so only the statement is closed here.
			if (rs != null)
				try { rs.close(); } catch (Exception e) {}
			if (ps != null)
				try { ps.close(); } catch (Exception e) {}
		
			freeConnection();
		}
		
	}
	
	
	/**
	 * Null or empty check
	 */
	private boolean notEmpty(String s) {
		// Whitespace-only text such as " " counts as not empty, because only null and the exact
		// empty string fail this check.
		if (s != null && !s.equals(""))
			return true;
		
		return false;
	}
	
}
