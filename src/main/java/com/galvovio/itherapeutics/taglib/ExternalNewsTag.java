/*
 * Fetches external news through the shared ExternalNewsManager instance when the tag closes, and
 * stores the result under the page attribute named by id. With an index it stores one story's
 * HTML; without one it stores the list of news links. The manager is set up with the path
 * attribute on every call before either lookup.
 */
package com.galvovio.itherapeutics.taglib;

import com.galvovio.external.news.NewsModel;
import com.galvovio.itherapeutics.db.manager.ExternalNewsManager;

import java.util.ArrayList;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class ExternalNewsTag extends TagSupport
{
    private static final long serialVersionUID = -2816376273331467668L;
    private static Logger logger=Logger.getLogger(ExternalNewsTag.class.getName());

    String id;
    String indexStr=null;
    int index=0;
    String path;

    public ExternalNewsTag()
    {
        super();
    }

    public int doEndTag() throws JspException
    {
            try
            {
                // Get the NewsManager to init the Stories
                ExternalNewsManager enm = ExternalNewsManager.getInstance();
                enm.setupManager(path);
                if ( indexStr!=null && (!indexStr.equals("")) ){
                  // The index must parse as an int. For example, "x" raises NumberFormatException,
                  // which the catch below turns into a JspException.
                  index = Integer.parseInt(indexStr);
                  String html = enm.getStory(index);
                  pageContext.setAttribute(getId(), html);
                }
                else
                {
                    ArrayList<NewsModel> newslist = enm.getLinks();
                    if ( newslist!=null ) {
                        pageContext.setAttribute(getId(), newslist);
                    }
                    else {
                        // PageContext treats a null value as removing the page attribute, so the
                        // page sees no entry when there are no links.
                        pageContext.setAttribute(getId(), null);
                    }
                }
            } // end try
            catch( Exception ex )
            {
                logger.info("Error: " + ex);
                throw (new JspException(ex));
            } // end catch
            return EVAL_PAGE;
    } // end doEndTag

    public String getId()
        {return id;}

    public void setId( String id )
    {
        this.id = id;
    }

    public String getIndexStr() {
        return indexStr;
    }

    public void setIndexStr(String indexStr) {
        this.indexStr = indexStr;
    }

    public String getPath()
    {
        return path;
    }

    public void setPath(String path)
    {
        this.path = path;
    }

} // end class
