/*
 * Looks up products for a JSP page and stores the result as a page attribute named by the tag's
 * id. doEndTag first resolves the connection string, preferring the DB_CONNECTION_PRODUCTDIRECTORY
 * context parameter over any db attribute, and then builds a ProductDAO with it. A search term or
 * supplier gives a list of ProductSearch rows filtered by siteId, while a productId gives a single
 * Product. Failures are logged and rethrown as JspException; on success the page continues with
 * EVAL_PAGE.
 */
package com.galvovio.itherapeutics.taglib;

import com.galvovio.itherapeutics.db.dao.ProductDAO;
import com.galvovio.itherapeutics.db.model.Product;
import com.galvovio.itherapeutics.db.model.ProductSearch;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class ProductsTag extends TagSupport {

    private static final long serialVersionUID = 846248954017467411L;
    private static Logger logger = Logger.getLogger(ProductsTag.class.getName());
    String id;
    String siteId;
    String productId;
    String searchStr;
    String searchSupplier;
    String db;

    @Override
    public int doEndTag() throws JspException {

        String dbContext = this.getDatabaseString();

        // The context parameter wins whenever it is present, so a db attribute set on the tag is
        // used only when web.xml leaves the parameter out.
        if (dbContext != null) {
            this.db = dbContext;
        }

        // Neither source gave a usable string, so the tag fails before any DAO is created.
        if (this.db == null || this.db.equals("")) {

            Exception ex = new Exception("DB String not initialised");
            logger.log(Level.INFO, "Error: {0}", ex.getMessage());
            throw new JspException(ex);
        }

        try {
            ProductDAO pdao = new ProductDAO(this.db);
            if (searchStr != null || searchSupplier != null) {
                // search products
                ArrayList<ProductSearch> products = pdao.getSearchProduct(searchStr, searchSupplier, siteId);
                pageContext.setAttribute(this.getId(), products);

            }
            // This check is not an else branch: if a search field and productId are both set, the
            // search list is stored first and then replaced by the single Product under the same
            // id.
            if (productId != null) {
                Product product = pdao.getProductByID(productId);

                pageContext.setAttribute(this.getId(), product);
            }
        } catch (Exception ex) {
            logger.log(Level.INFO, "Error: {0}", ex.getMessage());
            throw new JspException(ex);
        }

        return EVAL_PAGE;
    }

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public String getDb() {
        return db;
    }

    public void setDb(String db) {
        this.db = db;
    }

    public String getSearchStr() {
        return searchStr;
    }

    public void setSearchStr(String searchStr) {
        this.searchStr = searchStr;
    }

    public String getSearchSupplier() {
        return searchSupplier;
    }

    public void setSearchSupplier(String searchSupplier) {
        this.searchSupplier = searchSupplier;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getDatabaseString() {
        // get the database connection from the web.xml file
        final String dbConnection =
                pageContext.getServletContext().getInitParameter("DB_CONNECTION_PRODUCTDIRECTORY");
        return dbConnection;
    }
}
