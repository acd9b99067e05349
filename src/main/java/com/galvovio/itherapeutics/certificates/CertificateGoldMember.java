/*
 * Builds a PDF certificate for the logged-in member by writing the member's name, the date they
 * reached gold and today's date onto page 1 of a PDF template. doGet loads a properties file under
 * the SITE_LOCATION init parameter and copies the font, size, style and colour settings into
 * instance fields. It then reads the user ID from the session, looks up the account and formats
 * the three text strings into more fields. generatePDFDocBytes reads those fields and the position
 * properties and writes the stamped PDF into a byte buffer, which doGet sends back. Every request
 * passes its data through these shared fields, so doGet is synchronized to stop one request
 * overwriting another's values while the PDF is drawn. getFontStyle, getAlignment and hex2Rgb turn
 * property strings into iText constants and colour components.
 */
package com.galvovio.itherapeutics.certificates;

import com.itextpdf.text.Chunk;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;
import com.galvovio.itherapeutics.db.dao.AccountDAO;
import com.galvovio.itherapeutics.db.model.Account;
import com.galvovio.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Servlet implementation class CertificateGoldMember
 */
public class CertificateGoldMember extends HttpServlet {
    
  private static final long serialVersionUID = 4868248320040965166L;

  /**
   * Text filled by doGet for the current request and read by generatePDFDocBytes. The fields keep
   * the last request's values between calls.
   */
  String textMember = "";
  String textDateCurrent = "";
  String textDateReachedGold = "";
  /**
   * Font file paths built from SITE_LOCATION and the font names in the properties.
   */
  String fontUserPath = "";
  String fontDateReachedGold = "";
  String fontDateCurrent = "";
  String siteLocation = "";
  /**
   * Raw property strings. Colours must be "#RRGGBB" for hex2Rgb, sizes must parse as floats, and
   * styles must be one of the names getFontStyle checks.
   */
  String certUserFontColor = "";
  String certUserFontSize = "";
  String certUserFontStyle = "";
  String certDateRachedGoldFontColor = "";
  String certDateReachedGoldFontSize = "";
  String certDateReachedGoldFontStyle = "";
  String certDateCurrentFontColor = "";
  String certDateCurrentFontSize = "";
  String certDateCurrentFontStyle = "";
  /**
   * Default SimpleDateFormat pattern, replaced when cert.date.format is set. For 5 March 2021 it
   * yields "05.03.2021".
   */
  String textDateformat = "dd.MM.yyyy";
  
  /**
   * Template directory under SITE_LOCATION, read from cert.dir.
   */
  String certDir = "";
  
  /**
   * Set by doGet and read again by generatePDFDocBytes for the position and alignment keys.
   */
  Properties props = null;
  
  /**
   * The properties are reloaded on every request, so edits to the file apply to the next request.
   */
  public synchronized void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
      siteLocation = getServletContext().getInitParameter("SITE_LOCATION");
      String propsFile = "config/properties/rewardprogramcertificate.properties";
      
      // No separator is added, so SITE_LOCATION must end with a slash. For example, "/srv/site/"
      // gives "/srv/site/config/properties/rewardprogramcertificate.properties".
      String propsFileLocation = String.format("%s%s", siteLocation, propsFile);
      
      // loadProperties returns null when the file cannot be read.
      props = loadProperties(propsFileLocation);
      certDir = props.getProperty("cert.dir");
      String userFont = props.getProperty("cert.user.font.name");
      certUserFontColor = props.getProperty("cert.user.font.color");
      certUserFontSize = props.getProperty("cert.user.font.size");
      certUserFontStyle = props.getProperty("cert.user.font.style");
      // Only the date pattern falls back to a default when its key is absent.
      if (props.getProperty("cert.date.format") != null) {
          textDateformat = props.getProperty("cert.date.format");
      }
      String dateReachedGoldFont = props.getProperty("cert.date.reachedgold.font.name");
      certDateRachedGoldFontColor = props.getProperty("cert.date.reachedgold.font.color");
      certDateReachedGoldFontSize = props.getProperty("cert.date.reachedgold.font.size");
      certDateReachedGoldFontStyle = props.getProperty("cert.date.reachedgold.font.style");
      String dateCurrentFont = props.getProperty("cert.date.current.font.name");
      certDateCurrentFontColor = props.getProperty("cert.date.current.font.color");
      certDateCurrentFontSize = props.getProperty("cert.date.current.font.size");
      certDateCurrentFontStyle = props.getProperty("cert.date.current.font.style");
      
      // Unlike the properties path, these insert a slash between SITE_LOCATION and the font name.
      fontUserPath = String.format("%s/%s", siteLocation, userFont);
      fontDateReachedGold = String.format("%s/%s", siteLocation, dateReachedGoldFont);
      fontDateCurrent = String.format("%s/%s", siteLocation, dateCurrentFont);
      
          // getSession(false) never creates a session, so a visitor with no session takes the
          // module-not-found branch below.
          HttpSession session = req.getSession(false);
          if (session != null && session.getAttribute("s_userID") != null) {
              String userId = (String) session.getAttribute("s_userID");
              // Reads the account from the database named by the DB_CONNECTION_MAIN init
              // parameter.
              Account account = findMember(userId);
              
              // An empty user ID string takes the not-logged-in branch.
              if ((null != userId) && !userId.equals("")) {
                  
                  DateFormat dateFormat = new SimpleDateFormat(textDateformat);
                  textMember = String.format("%s %s", account.getFirstName(), account.getLastName());
                  // Both dates use the same pattern. The leading and trailing spaces are part of
                  // the text written onto the page.
                  textDateReachedGold = String.format(" Achieved on : %s ", dateFormat.format(account.getReachedGold()));
                  textDateCurrent = String.format(" Date : %s ", dateFormat.format(new Date()));
              } else {
                  // The message text comes from the properties file. The no-cache headers stop
                  // proxies and browsers from keeping the error page.
                  String message = props.getProperty("cert.error.usernotlogged.msg");
                  
                  resp.setHeader("Expires", "0"); // Proxies.
                  resp.setHeader("Cache-Control", "no-cache");// HTTP 1.1
                  resp.setHeader("Pragma", "no-cache");// HTTP 1.0.
                  resp.setContentType("text/html");
                  
                  resp.getWriter().print(message);
                  resp.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                  return;
              }
          } else {
              // Reached when there is no session or the session has no s_userID.
              String message = props.getProperty("cert.error.modulenotfound.msg");
              
              resp.setHeader("Expires", "0"); // Proxies.
              resp.setHeader("Cache-Control", "no-cache");// HTTP 1.1
              resp.setHeader("Pragma", "no-cache");// HTTP 1.0.
              resp.setContentType("text/html");
              
              resp.getWriter().print(message);
              resp.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
              return;
          }      
      
      ByteArrayOutputStream baosPDF = null;
       
      try
      {
          // The whole PDF is built in memory before any header is set. A DocumentException
          // therefore leaves the response untouched and is rethrown as an IOException carrying
          // only its message.
          baosPDF = generatePDFDocBytes(req);
          
          OutputStream os = resp.getOutputStream();
          resp.setHeader("Expires", "0"); // Proxies.
          resp.setHeader("Cache-Control", "no-cache");// HTTP 1.1
          resp.setHeader("Pragma", "no-cache");// HTTP 1.0.
          resp.setContentType("application/pdf");
          // The content length is exact because the whole document is already in the buffer.
          resp.setContentLength(baosPDF.size());
          baosPDF.writeTo(os);
          os.flush();
          os.close();
          
          
       
      } catch (DocumentException e)
      {
          throw new IOException(e.getMessage());
      }
      finally
      {
          // Empties the buffer once it has been written, or after a failure.
          if (baosPDF != null)
              baosPDF.reset();
      }
      
  
  }
  
  /**
   * Calls Utils.loadProps. On IOException it prints the location and the error to standard output
   * and returns null instead of throwing.
   */
  private Properties loadProperties(String location) {
      Properties props = null;
      
      try {
          props = Utils.loadProps(location);
       } catch (IOException ioe) {
          System.out.println(String.format("# --- GoldMember Certificate ERROR - location [%s] ioe [%s]", location, ioe));
      }
      
      return props;

  }
  
  
  /**
   * Creates a new AccountDAO for each lookup, using the connection string from getDatabaseString.
   */
  private Account findMember(String userId) {
      
      String db = getDatabaseString();
      AccountDAO accdao = new AccountDAO(db);
      
      Account account = accdao.getAccountByUserID(userId);

      return account;
  }
  
  /**
   * Writes the three text fields onto page 1 of GoldMember.pdf. Each text block has an align
   * property plus lx, ly, ux, uy and l, which go to ColumnText.setSimpleColumn as the lower-left
   * corner, the upper-right corner and the leading. A missing or non-numeric value makes
   * Float.parseFloat throw before the template is opened.
   */
  protected ByteArrayOutputStream generatePDFDocBytes(HttpServletRequest req) throws DocumentException, IOException
  {
      
      ByteArrayOutputStream baosPDF = new ByteArrayOutputStream();
      
      PdfReader docReader = null;
      PdfStamper docStamper = null;
      
      // cert.dir is joined to SITE_LOCATION with no separator. For example, "/srv/site/" and
      // "certs" give "/srv/site/certs/GoldMember.pdf".
      String template = String.format("%s%s/GoldMember.pdf", siteLocation, certDir);
      
      String userAlign = props.getProperty("cert.user.align");
      float userLX = Float.parseFloat(props.getProperty("cert.user.lx"));
      float userLY = Float.parseFloat(props.getProperty("cert.user.ly"));
      float userUX = Float.parseFloat(props.getProperty("cert.user.ux"));
      float userUY = Float.parseFloat(props.getProperty("cert.user.uy"));
      float userL = Float.parseFloat(props.getProperty("cert.user.l"));
      
      String dateReachedGoldAlign = props.getProperty("cert.date.reachedgold.align");
      float dateReachedGoldLX = Float.parseFloat(props.getProperty("cert.date.reachedgold.lx"));
      float dateReachedGoldLY = Float.parseFloat(props.getProperty("cert.date.reachedgold.ly"));
      float dateReachedGoldUX = Float.parseFloat(props.getProperty("cert.date.reachedgold.ux"));
      float dateReachedGoldUY = Float.parseFloat(props.getProperty("cert.date.reachedgold.uy"));
      float dateReachedGoldL = Float.parseFloat(props.getProperty("cert.date.reachedgold.l"));
      
      String dateCurrentAlign = props.getProperty("cert.date.current.align");
      float dateCurrentLX = Float.parseFloat(props.getProperty("cert.date.current.lx"));
      float dateCurrentLY = Float.parseFloat(props.getProperty("cert.date.current.ly"));
      float dateCurrentUX = Float.parseFloat(props.getProperty("cert.date.current.ux"));
      float dateCurrentUY = Float.parseFloat(props.getProperty("cert.date.current.uy"));
      float dateCurrentL = Float.parseFloat(props.getProperty("cert.date.current.l"));
      
      
       
      try
      {
          docReader = new PdfReader(template);
          docStamper = new PdfStamper(docReader, baosPDF);
          // getOverContent(1) draws above the existing content of the first page, so the text
          // appears over the template artwork.
          PdfContentByte cb = docStamper.getOverContent(1);
          
          
          // Fonts are loaded from the file path with CP1252 encoding and are not embedded (the
          // third argument is false).
          BaseFont bf_user = BaseFont.createFont(fontUserPath, BaseFont.CP1252,false);
          
          // String.format("%s", x) turns a null size into "null", which Float.parseFloat rejects
          // with NumberFormatException.
          com.itextpdf.text.Font font_bf_user = new com.itextpdf.text.Font(bf_user, Float.parseFloat(String.format("%s", certUserFontSize)), getFontStyle(certUserFontStyle));
          
          // For example, "#1A2B3C" gives {26, 43, 60}, which sets the red, green and blue of this
          // font.
          int [] color_user = hex2Rgb(String.format("%s", certUserFontColor));
          font_bf_user.setColor(color_user[0], color_user[1], color_user[2]);
          
          BaseFont bf_dateReachedGold = BaseFont.createFont(fontDateReachedGold, BaseFont.CP1252, false);
          
          com.itextpdf.text.Font font_bf_dateReachedGold = new com.itextpdf.text.Font(bf_dateReachedGold, Float.parseFloat(String.format("%s", certDateReachedGoldFontSize)), getFontStyle(certDateReachedGoldFontStyle));
          
          int [] color_date = hex2Rgb(String.format("%s", certDateRachedGoldFontColor));
          font_bf_dateReachedGold.setColor(color_date[0], color_date[1], color_date[2]);
          
          BaseFont bf_dateCurrent = BaseFont.createFont(fontDateCurrent, BaseFont.CP1252, false);
          
          com.itextpdf.text.Font font_bf_dateCurrent = new com.itextpdf.text.Font(bf_dateCurrent, Float.parseFloat(String.format("%s", certDateCurrentFontSize)), getFontStyle(certDateCurrentFontStyle));
          
          int [] color_date2 = hex2Rgb(String.format("%s", certDateCurrentFontColor));
          font_bf_dateCurrent.setColor(color_date2[0], color_date2[1], color_date2[2]);
          
          // Member Text
          Phrase textMemberText = new Phrase(new Chunk(textMember, font_bf_user));
          // Each text block gets its own ColumnText on the same content. go() lays the phrase out
          // inside its box, and text that does not fit the box is not drawn.
          ColumnText ctUser = new ColumnText(cb);
          ctUser.setSimpleColumn(textMemberText, userLX, userLY, userUX, userUY, userL, getAlignment(userAlign));
          ctUser.go();
          
          // Date Reached Gold Text
          Phrase textDateReachedGoldText = new Phrase(new Chunk(textDateReachedGold, font_bf_dateReachedGold));
          ColumnText ctDateReachedGold = new ColumnText(cb);
          ctDateReachedGold.setSimpleColumn(textDateReachedGoldText, dateReachedGoldLX, dateReachedGoldLY, dateReachedGoldUX, dateReachedGoldUY, dateReachedGoldL, getAlignment(dateReachedGoldAlign));
          ctDateReachedGold.go();
         
          // Date Current
          Phrase textDateCurrentText = new Phrase(new Chunk(textDateCurrent, font_bf_dateCurrent));
          ColumnText ctDateCurrent = new ColumnText(cb);
          ctDateCurrent.setSimpleColumn(textDateCurrentText, dateCurrentLX, dateCurrentLY, dateCurrentUX, dateCurrentUY, dateCurrentL, getAlignment(dateCurrentAlign));
          ctDateCurrent.go();
          
          // Closing the stamper writes the finished PDF into baosPDF. Before that, the buffer does
          // not hold a complete document.
          docReader.close();
          docStamper.close();
          
      }
      catch (DocumentException e)
      {
          // Discards any partial output before rethrowing.
          baosPDF.reset();
          throw e;
      }
      catch (IOException e)
      {
          baosPDF.reset();
          throw e;
      }
      catch (NullPointerException e)
      {
          // A NullPointerException here, for example from a missing style or align property
          // reaching getFontStyle or getAlignment, becomes a DocumentException naming the template
          // path.
          baosPDF.reset();
          throw new DocumentException("Certificate unavailable. File: " + template);
      }
          
      // Catches an empty result even when no exception was thrown.
      if (baosPDF.size() < 1)
      {
          throw new DocumentException("No Certificate Found. File size: " + baosPDF.size()
                  + " bytes");
      }
      
      return baosPDF;

      
  }
  
  private String getDatabaseString() {
      // Returns null when the init parameter is not set.
      String dbConnection = getServletContext().getInitParameter("DB_CONNECTION_MAIN");
      return dbConnection;

  }
  
  /**
   * Maps a style name to an iText Font style constant. Matching is exact and case-sensitive, and
   * an unknown name keeps NORMAL. Each name sets a single constant, so styles are never combined.
   * A null name throws NullPointerException.
   */
  private int getFontStyle(String fStyle) {
  
          int f = com.itextpdf.text.Font.NORMAL;
          if (fStyle.equals("NORMAL"))
              f = com.itextpdf.text.Font.NORMAL;
          if (fStyle.equals("BOLD"))
              f = com.itextpdf.text.Font.BOLD;
          if (fStyle.equals("BOLDITALIC"))
              f = com.itextpdf.text.Font.BOLDITALIC;
          if (fStyle.equals("ITALIC"))
              f = com.itextpdf.text.Font.ITALIC;
          if (fStyle.equals("STRIKETHRU"))
              f = com.itextpdf.text.Font.STRIKETHRU;
          if (fStyle.equals("UNDERLINE"))
              f = com.itextpdf.text.Font.UNDERLINE;
          
          return f;
   
   }
   
   // Converts a "#RRGGBB" string into its red, green and blue components
   private static int[] hex2Rgb(String colorStr) {
        // Reads characters 1 to 6 as three two-digit hex pairs, skipping the leading '#'. A
        // shorter string throws StringIndexOutOfBoundsException, and non-hex digits throw
        // NumberFormatException.
        int[] rgb = {Integer.valueOf(colorStr.substring(1, 3), 16),
        Integer.valueOf(colorStr.substring(3, 5), 16),
        Integer.valueOf(colorStr.substring(5, 7), 16) };;
        
        return rgb;
    }
    
   /**
    * Maps exactly "left", "center" or "right" in lower case to an alignment constant. Any other
    * value centres the text, and null throws NullPointerException.
    */
   private static int getAlignment(String alignment) {
        int align = PdfContentByte.ALIGN_CENTER;
        
        if (alignment.equals("left")) 
            align = PdfContentByte.ALIGN_LEFT;
        if (alignment.equals("center"))
            align = PdfContentByte.ALIGN_CENTER;
        if (alignment.equals("right"))
            align = PdfContentByte.ALIGN_RIGHT;
        
        return align;
    }
  
}
