/*
 * Picks a random tagline image name and stores it in the page under the tag's id. The candidate
 * list is read from a properties file under the SITE_LOCATION context parameter and handed to the
 * RandomImageManager singleton, which makes the choice.
 */
package com.galvovio.itherapeutics.taglib;

import com.galvovio.itherapeutics.db.manager.RandomImageManager;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class RandomImageTag extends TagSupport {

    private static final long serialVersionUID = 846248954017467411L;
    private static Logger logger = Logger.getLogger(RandomImageTag.class.getName());
    String id;

    @Override
    public int doEndTag() throws JspException {
        try {

            String propertyLocation = pageContext.getServletContext().getInitParameter("SITE_LOCATION");

            // For a SITE_LOCATION of /srv/site this gives
            // /srv/site/config/properties/taglineimages.properties, and the file is read again on
            // every use of the tag.
            String pLocation = String.format("%s/config/properties/taglineimages.properties", propertyLocation);

            Properties props = loadProps(pLocation);
            String taglineStr = props.getProperty("tagline.images");

            RandomImageManager rim = RandomImageManager.getInstance();
            String image = rim.getRandomImage(taglineStr);
            pageContext.setAttribute(this.getId(), image);
        } catch (Exception ex) {
            logger.info("Error: " + ex.getMessage());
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

    /**
     * If the file cannot be read, the error is printed and the empty Properties is returned, so
     * callers see null for every key instead of an exception.
     */
    public Properties loadProps(String location) {
        Properties props = null;
        try {
            props = new Properties();
            try (FileInputStream in = new FileInputStream(location)) {
                props.load(in);
            }
        } catch (IOException e) {
            System.out.println(e);
        }
        return props;
    }
}
