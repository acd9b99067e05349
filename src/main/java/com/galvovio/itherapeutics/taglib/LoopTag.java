/*
 * Repeats its body the number of times given by the times attribute, buffering every pass and
 * writing the collected output once when the tag closes.
 */
package com.galvovio.itherapeutics.taglib;

import java.io.IOException;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class LoopTag extends BodyTagSupport {

    private static Logger logger=Logger.getLogger(LoopTag.class.getName());

    private int mTimes = 0;
    private BodyContent mBodyContent;
    public void setTimes(int pTimes)
    {
        mTimes = pTimes;
    }
    public void setBodyContent(BodyContent pBodyContent)
    {
        mBodyContent = pBodyContent;
    }

    public int doStartTag() throws JspException {
        logger.info("doStartTag");
        // Clears content from an earlier use. The container supplies a fresh buffer through
        // setBodyContent after this returns EVAL_BODY_BUFFERED.
        mBodyContent = null;
        if(mTimes > 0)
        {
                return BodyTagSupport.EVAL_BODY_BUFFERED;
        }else{
                return BodyTagSupport.SKIP_BODY;
        }
    }
    public int doAfterBody() throws JspException
    {
            // Counts down passes. With times 3, the body runs once, then 3 becomes 2 and 2 becomes
            // 1 with a rerun each, then 1 stops, giving three passes.
            if(mTimes > 1)
            {
                    mTimes--;
                    return BodyTagSupport.EVAL_BODY_AGAIN;
            }else{
                return BodyTagSupport.SKIP_BODY;
            }
    }
    public int doEndTag() throws JspException
    {
            logger.info("doEndTag");
            try
            {
                    // Null when times was zero or less, since the body was skipped and no buffer
                    // was set.
                    if (mBodyContent != null)
                    {
                       mBodyContent.writeOut(mBodyContent.getEnclosingWriter());
                    }
                    return BodyTagSupport.EVAL_PAGE;
            }catch(IOException pIOEx){
                logger.info("Error: "+ pIOEx.getMessage());
                throw new JspException("Error: "+ pIOEx.getMessage());
            }//end try-catch block
    }


} // end class
