package com.galvovio.itherapeutics.taglib;

import com.galvovio.itherapeutics.db.dao.ProductBrandDAO;
import com.galvovio.itherapeutics.db.model.ProductBrand;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class ProductBrandsTag extends TagSupport {

    private static final long serialVersionUID = 846248954017467411L;
    private static final Logger logger = Logger.getLogger(ProductBrandsTag.class.getName());
    String id;
    String db;   //Database Connect String
    String productBrandID;
    String limit = null;
    boolean full = false;

    /**
     * A set brandID gives one brand. Otherwise the result is a list: full brands when full is
     * true, directory links otherwise. Both receive limit.
     */
    @Override
    public int doEndTag() throws JspException {
        // Use the product directory database from the context parameter if set
        String dbContext = getDatabaseString();
        // The product directory parameter replaces any db set on the tag when declared.
        if (dbContext != null) {
            db = dbContext;
        }
        // Enforce DB object
        if (db == null || db.equals("")) {
            Exception ex = new Exception("DB String not initialised");
            logger.log(Level.INFO, "Error: {0}", ex.getMessage());
            throw new JspException(ex);
        }

        try {
            ProductBrandDAO pb = new ProductBrandDAO(db);
            // Any non-null id, even an empty one, takes the single-brand path.
            if (productBrandID != null) {
                // For example, "12" gives 12, while "", " 12" or "abc" throw
                // NumberFormatException, which the catch wraps into a JspException.
                int pbID = Integer.parseInt(productBrandID);
                ProductBrand productbrand = pb.getProductBrandByID(pbID);
                pageContext.setAttribute(this.getId(), productbrand);
            } else {
                ArrayList<ProductBrand> productbrands = null;
                if (full) {
                    // The limit is passed on as given, and is null when the tag leaves it unset.
                    productbrands = pb.getProductBrands(limit);
                } else {
                    productbrands = pb.getDirectoryBrandLinks(limit);
                }
                pageContext.setAttribute(this.getId(), productbrands);
            }
        } catch (Exception ex) {
            logger.log(Level.INFO, "Error: {0}", ex.getMessage());
            throw new JspException(ex);
        }
        return EVAL_PAGE;
    }

    /**
     * @return the id
     */
    @Override
    public String getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @return the limit
     */
    public String getLimit() {
        return limit;
    }

    /**
     * @param limit the limit to set
     */
    public void setLimit(String limit) {
        this.limit = limit;
    }

    /**
     * @return the db
     */
    public String getDb() {
        return db;
    }

    /**
     * @param db the db to set
     */
    public void setDb(String db) {
        this.db = db;
    }

    /**
     * @return the productBrandId
     */
    public String getBrandID() {
        return productBrandID;
    }

    /**
     * @param brandID the productBrandID to set
     */
    public void setBrandID(String brandID) {
        // The JSP attribute is brandID, and it fills the productBrandID field.
        this.productBrandID = brandID;
    }

    /**
     * @return the full
     */
    public boolean isFull() {
        return full;
    }

    /**
     * @param full the full to set
     */
    public void setFull(boolean full) {
        this.full = full;
    }

    /**
     * Returns null when DB_CONNECTION_PRODUCTDIRECTORY is not declared, leaving the db set on the
     * tag in use.
     */
    public String getDatabaseString() {
        String dbConnection = pageContext.getServletContext().getInitParameter("DB_CONNECTION_PRODUCTDIRECTORY");
        return dbConnection;
    }
}
