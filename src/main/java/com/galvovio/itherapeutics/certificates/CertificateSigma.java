/*
 * Writes a member name, a module name and a date, taken from the u, m and d parameters, onto page
 * 1 of a per-brand PDF template chosen by the b parameter. doGet stores the parameters in instance
 * fields and strips the &trade; and &reg; entities from the module name. It then calls
 * generatePDFDocBytes, which reads those fields, writes centred text and returns the PDF bytes for
 * doGet to stream. The fields are shared across requests, which is why doGet is synchronized.
 */
package com.galvovio.itherapeutics.certificates;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet implementation class CertificateSigma
 */
public class CertificateSigma extends HttpServlet
{
    private String textMember = "";
    private String textModule = "";
    private String textDate = "";
    private String brandID = "";
    
    public synchronized void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException,
            IOException
    {
        
        // Resets all four fields first, so an absent parameter cannot carry over a value from the
        // previous request.
        this.brandID = this.textModule = this.textMember = this.textDate = "";
        if (req.getParameter("b") != null)
            this.brandID = req.getParameter("b");
        if (req.getParameter("m") != null)
            this.textModule = req.getParameter("m");
        if (req.getParameter("u") != null)
            this.textMember = req.getParameter("u");
        if (req.getParameter("d") != null)
            this.textDate = req.getParameter("d");
        
        // replaceAll takes a regular expression. These entity strings contain no special
        // characters, so they are removed literally.
        textModule = textModule.replaceAll("&trade;", "");
        textModule = textModule.replaceAll("&reg;", "");
        
        ByteArrayOutputStream baosPDF = null;
        
        try
        {
            // A DocumentException becomes an IOException carrying only its message.
            baosPDF = generatePDFDocBytes(req, getServletContext());
            
            resp.setHeader("Expires", "0"); // Proxies.
            resp.setHeader("Cache-Control", "no-cache");// HTTP 1.1
            resp.setContentType("application/pdf");
            resp.setContentLength(baosPDF.size());
            OutputStream os = resp.getOutputStream();
            baosPDF.writeTo(os);
            os.flush();
            os.close();
        }
        
        catch (DocumentException e)
        {
            throw new IOException(e.getMessage());
        }
        finally
        {
            if (baosPDF != null)
                baosPDF.reset();
        }
        
    }
    
    protected ByteArrayOutputStream generatePDFDocBytes(HttpServletRequest req, ServletContext ctx)
            throws DocumentException, IOException
    {
        
        ByteArrayOutputStream baosPDF = new ByteArrayOutputStream();
        
        PdfReader docReader = null;
        PdfStamper docStamper = null;
        
        // new File(brandID).getName() keeps only the last path segment, so b="x/gold" loads
        // gold.pdf.
        String template = ctx.getInitParameter("SITE_LOCATION") + "images/certificates/pdf/"
                + new File(brandID).getName() + ".pdf";
        
        try
        {
            BaseFont bf_helv = BaseFont.createFont(BaseFont.HELVETICA, BaseFont.CP1252, false);
            BaseFont bf_helv_bold = BaseFont.createFont(BaseFont.HELVETICA_BOLD,
                                                        BaseFont.CP1252,
                                                        false);
            
            docReader = new PdfReader(template);
            docStamper = new PdfStamper(docReader, baosPDF);
            // The text goes on the layer above page 1 of the template, filled in dark grey.
            PdfContentByte cb = docStamper.getOverContent(1);
            
            cb.setLineWidth(0f);
            
            cb.setColorFill(BaseColor.DARK_GRAY);
            
            cb.beginText();
            cb.setFontAndSize(bf_helv_bold, 42);
            // The coordinates assume a landscape A4 template: x = 842 / 2 = 421 and y = 595 / 2 =
            // 297.5. The module line sits 100 points lower and the date 200 points lower.
            cb.showTextAligned(PdfContentByte.ALIGN_CENTER,
                               textMember,
                               PageSize.A4.getHeight() / 2,
                               (PageSize.A4.getWidth() / 2),
                               0);
            cb.endText();
            
            // Module Text
            cb.beginText();
            cb.setFontAndSize(bf_helv_bold, 26);
            cb.showTextAligned(PdfContentByte.ALIGN_CENTER,
                               textModule,
                               PageSize.A4.getHeight() / 2,
                               (PageSize.A4.getWidth() / 2) - 100,
                               0);
            cb.endText();
            
            cb.beginText();
            cb.setFontAndSize(bf_helv, 16);
            cb.showTextAligned(PdfContentByte.ALIGN_CENTER,
                               "Date : " + textDate,
                               PageSize.A4.getHeight() / 2,
                               (PageSize.A4.getWidth() / 2) - 200,
                               0);
            cb.endText();
            
            docReader.close();
            // Closing the stamper writes the stamped PDF into baosPDF.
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
            baosPDF.reset();
            // A NullPointerException while stamping is reported as an unavailable certificate,
            // naming the template path.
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
    
}
