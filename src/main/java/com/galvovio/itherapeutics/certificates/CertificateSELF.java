/*
 * Builds a certificate PDF from scratch on a landscape A4 page. The page has a centred PNG chosen
 * by the sco parameter and three centred lines of text from the u, m and d request parameters.
 * generatePDFDocumentBytes reads these parameters from the request, writes the document into an
 * in-memory buffer and returns it. doGet then streams the buffer back as application/pdf. If a
 * DocumentException is thrown, doGet replies with an HTML page holding the stack trace instead of
 * a PDF.
 */
package com.galvovio.itherapeutics.certificates;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet implementation class CertificateSELF
 */
public class CertificateSELF extends HttpServlet
{
  private static Font fontMember = new Font(Font.FontFamily.TIMES_ROMAN, 18.0f, Font.BOLD);
  private static Font fontModule = new Font(Font.FontFamily.TIMES_ROMAN, 15, Font.NORMAL);
  private static Font fontDate = new Font(Font.FontFamily.TIMES_ROMAN, 11.0f, Font.BOLD);
  private String textMember = "";
  private String textModule = "";
  private String textModuleCode = "";
  private String textDate = "";
  private String baseImage = "";
    
  public void doGet(HttpServletRequest req, HttpServletResponse resp)  throws ServletException,
                                                                  IOException
  {
    DocumentException ex = null;
    
    if (req.getParameter("sco") != null) this.textModuleCode = req.getParameter("sco");
    if (req.getParameter("m") != null) this.textModule = req.getParameter("m");
    if (req.getParameter("u") != null) this.textMember = req.getParameter("u");
    if (req.getParameter("d") != null) this.textDate = req.getParameter("d");
    
      ByteArrayOutputStream baosPDF = null;
     
      try
      {
          // Drawing finishes before any header is set, so on failure the response can still switch
          // to HTML.
          baosPDF = generatePDFDocumentBytes(req, getServletContext());
          
          OutputStream os = resp.getOutputStream();
          resp.setHeader("Expires", "0"); // Proxies.
          resp.setHeader("Cache-Control", "no-cache");// HTTP 1.1
          resp.setHeader("Pragma", "no-cache");// HTTP 1.0.
          resp.setContentType("application/pdf");
          resp.setContentLength(baosPDF.size());
          baosPDF.writeTo(os);
          os.flush();
          os.close();
       
      } catch (DocumentException dex)
      {
        // Writes the servlet class name, the exception class name and the full stack trace into
        // the HTML body, with the default status.
        resp.setContentType("text/html");
        PrintWriter writer = resp.getWriter();
  
        writer.println(this.getClass().getName() + " caught an exception: "
            + dex.getClass().getName() + "<br>");
  
        writer.println("<pre>");
        dex.printStackTrace(writer);
        writer.println("</pre>");
  
        return;      }
      finally
      {
          if (baosPDF != null)
              baosPDF.reset();
      }
  }
  
    /**
     * Any absent parameter becomes an empty string, so the page still renders. A missing date
     * prints just "Date : ".
     */
    protected ByteArrayOutputStream generatePDFDocumentBytes(HttpServletRequest req, ServletContext ctx) throws DocumentException, IOException {
        /* Generate a PDF document and return it as a stream that can be written to the Servlet output stream. */
        String textModuleCode = req.getParameter("sco") != null ? req.getParameter("sco") : "";
        String textModule = req.getParameter("m") != null ? req.getParameter("m") : "";
        String textMember = req.getParameter("u") != null ? req.getParameter("u") : "";
        String textDate = req.getParameter("d") != null ? req.getParameter("d") : "";
        Document doc = new Document();
        ByteArrayOutputStream baosPDF = new ByteArrayOutputStream();
        PdfWriter docWriter = null;

        try
        {
            docWriter = PdfWriter.getInstance(doc, baosPDF);
            doc.addAuthor("certificates.example");
            doc.addCreationDate();
            doc.addProducer();
            // Rotated A4 is landscape, so the page's width is A4's height. The centring below
            // therefore uses getHeight() for x and getWidth() for y. A4 is 595 by 842 points,
            // giving a centre of (421, 297.5).
            doc.setPageSize(PageSize.A4.rotate());
            // The page size must be set before open() for the first page to use it.
            doc.open();

            // Image add
            Image img = Image.getInstance(ctx.getInitParameter("SITE_LOCATION")+ "Images/certificates/" + new File(textModuleCode).getName() +".png");
            // The image is named after sco. new File(...).getName() keeps only the last path
            // segment, so "a/b/mod1" loads "mod1.png". The image is then centred: a 600-point-wide
            // image gets x = (842 - 600) / 2 = 121.
            img.setAbsolutePosition((PageSize.A4.getHeight()-img.getScaledWidth())/2, (PageSize.A4.getWidth()-img.getScaledHeight())/2);
            doc.add(img);
            
            // Standard Type 1 fonts with CP1252 encoding, not embedded.
            BaseFont bf_helv = BaseFont.createFont(BaseFont.HELVETICA, BaseFont.CP1252, false);
            BaseFont bf_helv_bold = BaseFont.createFont(BaseFont.HELVETICA_BOLD, BaseFont.CP1252, false);
            BaseFont bf_times = BaseFont.createFont(BaseFont.TIMES_ROMAN, BaseFont.CP1252, false);
            BaseFont bf_times_bold = BaseFont.createFont(BaseFont.TIMES_BOLD, BaseFont.CP1252, false);
            BaseFont bf_courier = BaseFont.createFont(BaseFont.COURIER, BaseFont.CP1252, false);
            BaseFont bf_symbol = BaseFont.createFont(BaseFont.SYMBOL, BaseFont.CP1252, false);
                      
            PdfContentByte cb = docWriter.getDirectContent();
            cb.setLineWidth(0f);
  
            // Member Text
            cb.beginText();
            cb.setFontAndSize(bf_times_bold, 42);          
            // All three lines share centre x 421 and step down from y 297.5 to 197.5 and then
            // 97.5. Each beginText/endText pair wraps one line.
            cb.showTextAligned(PdfContentByte.ALIGN_CENTER, textMember, PageSize.A4.getHeight() / 2, (PageSize.A4.getWidth() / 2), 0);
            cb.endText();

            // Module Text
            cb.beginText();
            cb.setFontAndSize(bf_helv_bold, 26);
            cb.showTextAligned(PdfContentByte.ALIGN_CENTER, textModule, PageSize.A4.getHeight() / 2, (PageSize.A4.getWidth() / 2) -100, 0);
            cb.endText();
            
            cb.beginText();
            cb.setFontAndSize(bf_helv, 16);
            cb.showTextAligned(PdfContentByte.ALIGN_CENTER, "Date : " + textDate, PageSize.A4.getHeight() / 2, (PageSize.A4.getWidth() / 2) - 200, 0);
            cb.endText();
        }
            
        catch (DocumentException dex)
        {
            baosPDF.reset();
            throw dex;
        }
        catch (Exception e) {
          // other errors are ignored
        }
        finally
        {
            // Closing the document writes out the finished PDF. This also runs after a swallowed
            // exception.
            if (doc != null)
            {
                doc.close();
            }
            if (docWriter != null)
            {
                docWriter.close();
            }
        }

        // An empty buffer means nothing was written and is reported as a DocumentException.
        if (baosPDF.size() < 1)
        {
            throw new DocumentException("document has " + baosPDF.size() + " bytes");
        }

        return baosPDF;
    }

}
