/*
 * Serves a course-completion certificate as a PDF by writing the member's name, module name,
 * completion date and, when configured, registration number and accreditation text and image onto
 * a per-brand PDF template. Each doGet reloads certificate.properties from the site root and fills
 * the instance fields, either with fixed demo values or from the account and module-status
 * lookups. generatePDFDocBytes then reads those fields to lay out text on the template's first
 * page. Because per-request values live in instance fields shared by all requests, doGet is
 * synchronized and must fill them before generatePDFDocBytes runs. Failed lookups return an HTML
 * message with status 500 instead of a PDF.
 */
package com.galvovio.itherapeutics.certificates;

import com.itextpdf.text.Chunk;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;
import com.galvovio.itherapeutics.db.dao.AccountDAO;
import com.galvovio.itherapeutics.db.dao.BreezeDAO;
import com.galvovio.itherapeutics.db.model.Account;
import com.galvovio.itherapeutics.db.model.ModuleStatus;
import com.galvovio.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.jdom.Element;

public class CertificateCanada extends HttpServlet
{
	private static final long serialVersionUID = 4868248320040965166L;
	/**
	 * Absolute path of the accreditation image, built from the site root and cert.accred.image;
	 * set to null when that property is missing or empty, which makes generatePDFDocBytes skip
	 * both the image and its scale and position properties.
	 */
	private String templateImage = "";

	/**
	 * Text stamped on the certificate; doGet resets these to empty strings on each request, so
	 * values from an earlier request never reach the next PDF.
	 */
	private String textMemberNum = "";
	private String textMember = "";
	private String textModule = "";
	/**
	 * Value of the "m" request parameter, or null when it is missing or empty; a null value sends
	 * the request down the module-not-found branch.
	 */
	private String textModuleId = "";
	private String textDate = "";
	private String textAccredNum = "";
	private String textAccredDetails = "";
	private String textCongrats = "";

	//----------------------------------------------------------------------------------------------------------------------------------------------------------
	// font paths
	private String fontUserNumPath = "";
	/**
	 * Absolute font file paths, each formed as siteLocation + "/" + the matching cert.*.font.name
	 * property and passed to BaseFont.createFont.
	 */
	private String fontUserPath = "";
	private String fontModulePath = "";
	private String fontDatePath = "";
	private String fontAccredPath = "";

	//----------------------------------------------------------------------------------------------------------------------------------------------------------
	// font styles
	String siteLocation = "";													// root of the application

	/**
	 * Raw font settings from the properties file: color is a "#RRGGBB" string read by hex2Rgb,
	 * size is parsed as a float, and style is a name mapped by getFontStyle.
	 */
	String certUserNumFontColor = "";
	String certUserNumFontSize = "";
	String certUserNumFontStyle = "";
	String certUserFontColor = "";
	String certUserFontSize = "";
	String certUserFontStyle = "";
	String certModuleFontColor = "";
	String certModuleFontSize = "";
	String certModuleFontStyle = "";
	String certDateFontColor = "";
	String certDateFontSize = "";
	String certDateFontStyle = "";
	String certAccredFontColor = "";
	String certAccredFontSize = "";
	String certAccredFontStyle = "";

	//----------------------------------------------------------------------------------------------------------------------------------------------------------
	// date format
	String textDateformat = "dd.MM.yyyy";

	//----------------------------------------------------------------------------------------------------------------------------------------------------------
	// certificate
	String certDir = "";
	/**
	 * Selects the template file: generatePDFDocBytes opens siteLocation/certDir/<brandID>.pdf, so
	 * brand 3 opens ".../3.pdf".
	 */
	private int brandID = 0;
	/**
	 * View name handed to the course-list lookup in findModuleStatus.
	 */
	String view = "modsCompleted";

	//----------------------------------------------------------------------------------------------------------------------------------------------------------
	// properties
	boolean print_accreditted = false;
	/**
	 * Set from cert.user.num.display; when false the registration number is neither copied from
	 * the account nor given coordinates.
	 */
	boolean userNumDisplay = false;

	Properties props = null;

	/**
	 * Synchronized so that one request at a time uses the shared instance fields; removing it
	 * would let concurrent requests overwrite each other's name, module and brand before the PDF
	 * is built.
	 */
	public synchronized void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException
	{
		// textModuleId is missing from this reset because the next statements always reassign it.
		this.textMemberNum = "";
		this.textMember = "";
		this.textModule = "";
		this.textDate = "";
		this.textAccredNum = "";
		this.textAccredDetails = "";
		this.textCongrats = "";
		this.brandID = 0;
		this.print_accreditted = false;

		// The properties are read from disk on every request, so edits to the file take effect
		// without a restart.
		String certFile = "config/properties/certificate.properties";
		this.siteLocation = super.getServletContext().getInitParameter("SITE_LOCATION");
		String certificateLocation = String.format("%s/%s", new Object[] { this.siteLocation, certFile });

		this.props = loadProperties(certificateLocation);
		// An empty "m" is treated like a missing one, e.g. "?m=" gives null.
		this.textModuleId = (req.getParameter("m") != null) && (!req.getParameter("m").equals("")) ? req.getParameter("m") : null;
		// demo is true only when the parameter is present and empty: "?demo" or "?demo=" yield
		// true, "?demo=1" yields false, and no parameter yields false.
		boolean demo = req.getParameter("demo") != null ? req.getParameter("demo").equals("") : false;
		this.certDir = this.props.getProperty("cert.dir");

		// Boolean.parseBoolean returns false for a missing property, so capitalisation and the
		// registration number are off unless set to "true".
		boolean userCaptialise = Boolean.parseBoolean(this.props.getProperty("cert.user.captialise"));
		boolean moduleCaptialise = Boolean.parseBoolean(this.props.getProperty("cert.module.captialise"));

		this.userNumDisplay = Boolean.parseBoolean(this.props.getProperty("cert.user.num.display"));
		String userNumFont = this.props.getProperty("cert.user.num.font.name");
		this.certUserNumFontColor = this.props.getProperty("cert.user.num.font.color");
		this.certUserNumFontSize = this.props.getProperty("cert.user.num.font.size");
		this.certUserNumFontStyle = this.props.getProperty("cert.user.num.font.style");

		String userFont = this.props.getProperty("cert.user.font.name");
		this.certUserFontColor = this.props.getProperty("cert.user.font.color");
		this.certUserFontSize = this.props.getProperty("cert.user.font.size");
		this.certUserFontStyle = this.props.getProperty("cert.user.font.style");

		String moduleFont = this.props.getProperty("cert.module.font.name");
		this.certModuleFontColor = this.props.getProperty("cert.module.font.color");
		this.certModuleFontSize = this.props.getProperty("cert.module.font.size");
		this.certModuleFontStyle = this.props.getProperty("cert.module.font.style");

		String dateFont = this.props.getProperty("cert.date.font.name");
		this.certDateFontColor = this.props.getProperty("cert.date.font.color");
		this.certDateFontSize = this.props.getProperty("cert.date.font.size");
		this.certDateFontStyle = this.props.getProperty("cert.date.font.style");

		String accredFont = this.props.getProperty("cert.accred.font.name");
		this.certAccredFontColor = this.props.getProperty("cert.accred.font.color");
		this.certAccredFontSize = this.props.getProperty("cert.accred.font.size");
		this.certAccredFontStyle = this.props.getProperty("cert.accred.font.style");

		String accredImage = this.props.getProperty("cert.accred.image");
		String accredLabel = this.props.getProperty("cert.accred.label");
		if ((accredImage != null) && (!accredImage.equals("")))
			this.templateImage = String.format("%s/%s", new Object[] { this.siteLocation, accredImage });
		else
		{
			this.templateImage = null;
		}

		// Without cert.date.format the field keeps its previous value, starting from the initial
		// "dd.MM.yyyy".
		if (this.props.getProperty("cert.date.format") != null) {
			this.textDateformat = this.props.getProperty("cert.date.format");
		}
		// A missing font name property gives a path ending in "/null", which fails only later in
		// BaseFont.createFont.
		this.fontUserNumPath = String.format("%s/%s", new Object[] { this.siteLocation, userNumFont });
		this.fontUserPath = String.format("%s/%s", new Object[] { this.siteLocation, userFont });
		this.fontModulePath = String.format("%s/%s", new Object[] { this.siteLocation, moduleFont });
		this.fontDatePath = String.format("%s/%s", new Object[] { this.siteLocation, dateFont });
		this.fontAccredPath = String.format("%s/%s", new Object[] { this.siteLocation, accredFont });

		// Demo mode skips the session and both lookups and draws fixed sample text on the template
		// chosen by the "b" parameter.
		if (demo)
		{
			this.textMember = "John Doe";
			this.textDate = "20.05.13";
			this.textModule = "Module Name";
			// A missing or empty "b" falls back to brand 0; a non-numeric value makes
			// Integer.parseInt throw NumberFormatException.
			String brandStr = req.getParameter("b") != null ? req.getParameter("b").equals("") ? "0" : req.getParameter("b") : "0";
			this.brandID = Integer.parseInt(brandStr);
		}
		else if (this.textModuleId != null)
		{
			// getSession(false) never creates a session, so a visitor without one gets a null
			// userId and the not-logged-in message.
			HttpSession session = req.getSession(false);
			String userId = session != null ? (String)session.getAttribute("s_userID") : null;

			Account account = findMember(userId);

			String breezeServer = super.getServletContext().getInitParameter("BREEZE_SERVER");
			String breezeLogin = super.getServletContext().getInitParameter("BREEZE_LOGIN");
			String breezePassword = super.getServletContext().getInitParameter("BREEZE_PASSWORD");

			// Both lookups run before userId is tested, using null when there is no session.
			ModuleStatus moduleStatus = findModuleStatus(userId, this.view, breezeServer, breezeLogin, breezePassword, this.textModuleId);

			if ((userId != null) && (!userId.equals("")))
			{
				// No entry in the user's course list has this module's sco-id, so no certificate
				// can be issued.
				if (moduleStatus == null) {
					String message = this.props.getProperty("cert.error.modulenotfound.msg");
					resp.setHeader("Expires", "0");
					resp.setHeader("Cache-Control", "no-cache");
					resp.setContentType("text/html");
					resp.getWriter().print(message);
					resp.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
					return;
				}
				// The module's brand decides which template file is opened.
				this.brandID = moduleStatus.getModule().getBrandID();
				// The registration number is copied only when display is enabled and the account
				// has a non-empty value; otherwise textMemberNum stays empty.
				if ((this.userNumDisplay) && (account.getRegNumber() != null) && (!account.getRegNumber().equals(""))) {
					this.textMemberNum = account.getRegNumber();
				}
				this.textMember = String.format("%s %s", new Object[] { account.getFirstName(), account.getLastName() });
				if (userCaptialise) {
					this.textMember = this.textMember.toUpperCase();
				}
				// The date pattern comes from the properties; with "dd.MM.yyyy" a completion day
				// of the 5th of March is printed as "05.03." followed by the four-digit year.
				DateFormat dateFormat = new SimpleDateFormat(this.textDateformat);
				this.textDate = dateFormat.format(moduleStatus.getDateCompleted());

				this.textModule = moduleStatus.getModule().getDescription();

				// These entity strings hold no regex metacharacters, so replaceAll removes them
				// literally, leaving plain text that Cp1252 fonts can draw.
				this.textModule = this.textModule.replaceAll("&trade;", "");
				this.textModule = this.textModule.replaceAll("&reg;", "");

				if (moduleCaptialise) {
					this.textModule = this.textModule.toUpperCase();
				}
				// Accreditation text and image are drawn only for accredited modules; for others
				// the three accreditation fields stay empty.
				this.print_accreditted = moduleStatus.getModule().isAccredited();

				if (this.print_accreditted)
				{
					String accredNum = moduleStatus.getModule().getAccredNum() != null ? moduleStatus.getModule().getAccredNum() : null;
					if (accredNum != null) {
						// With label L and number N the text becomes "L N" followed by a newline;
						// the label is read from cert.accred.label and is printed as "null" if
						// that property is absent.
						this.textAccredNum = String.format("%s %s\n", new Object[] { accredLabel, moduleStatus.getModule().getAccredNum() });
					}
					String accredDetails = moduleStatus.getModule().getAccredDetails() != null ? moduleStatus.getModule().getAccredDetails() : null;
					if (accredDetails != null) {
						this.textAccredDetails = String.format("%s\n", new Object[] { accredDetails });
					}
					String accredCongrats = moduleStatus.getModule().getAccredCongratulatory() != null ? moduleStatus.getModule().getAccredCongratulatory() : null;
					if (accredCongrats != null) {
						this.textCongrats = String.format("%s\n", new Object[] { accredCongrats });
					}
				}
			}
			else
			{
				String message = this.props.getProperty("cert.error.usernotlogged.msg");
				resp.setHeader("Expires", "0");
				resp.setHeader("Cache-Control", "no-cache");
				resp.setContentType("text/html");
				resp.getWriter().print(message);
				resp.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
				return;
			}
		}
		else
		{
			String message = this.props.getProperty("cert.error.modulenotfound.msg");
			resp.setHeader("Expires", "0");
			resp.setHeader("Cache-Control", "no-cache");
			resp.setContentType("text/html");
			resp.getWriter().print(message);
			resp.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			return;
		}

		// Declared outside the try so the finally block can clear the buffer whether or not
		// writing succeeded.
		ByteArrayOutputStream baosPDF = null;
		try {
			// The PDF is built fully in memory before any header is set, so Content-Length can be
			// the exact byte count.
			baosPDF = generatePDFDocBytes(req, this.print_accreditted);

			OutputStream os = resp.getOutputStream();
			resp.setHeader("Expires", "0");
			resp.setHeader("Cache-Control", "no-cache");
			resp.setContentType("application/pdf");

			resp.setContentLength(baosPDF.size());

			baosPDF.writeTo(os);
			os.flush();
			os.close();
		} catch (DocumentException e) {
			// Only the message of the DocumentException is carried over into the IOException, not
			// the exception itself.
			throw new IOException(e.getMessage());
		} finally {
			if (baosPDF != null)
				baosPDF.reset();
		}
	}

	/**
	 * Returns null when Utils.loadProps throws IOException; the failure is printed only to
	 * standard output.
	 */
	private Properties loadProperties(String location)
	{
		Properties props = null;
		try {
			props = Utils.loadProps(location);
		}
		catch (IOException ioe) {
			System.out.println(String.format("location[%s] ioe[%s]", new Object[] { location, ioe }));
		}
		return props;
	}

	/**
	 * Builds a new AccountDAO from the main connection string on every call and returns whatever
	 * getAccountByUserID gives for the id.
	 */
	private Account findMember(String userId) {
		String db = getDatabaseString();
		AccountDAO accdao = new AccountDAO(db);
		Account account = accdao.getAccountByUserID(userId);
		return account;
	}

	/**
	 * Fetches the user's course list for the given view and returns the status of the first
	 * element whose "sco-id" attribute equals textModuleId, or null when the list is null or has
	 * no match.
	 */
	private ModuleStatus findModuleStatus(String userId, String view, String breezeServer, String breezeLogin, String breezePassword, String textModuleId)
	{
		String db = getDatabaseString();
		BreezeDAO bd = new BreezeDAO(db);

		ArrayList courseList = bd.getBreezeCourseList(userId, view, breezeServer, breezeLogin, breezePassword);
		if (courseList == null)
			return null;
		Iterator it = courseList.iterator();
		ModuleStatus ms = null;
		Element e = null;
		while (it.hasNext()) {
			e = (Element)it.next();
			String scoId = e.getAttributeValue("sco-id");

			// The stored id is the receiver of equals, so the null textModuleId case never reaches
			// this comparison from doGet.
			if (scoId.equals(textModuleId)) {
				// The matched XML element is passed along so getModuleStatus can read the module's
				// details from it.
				ms = bd.getModuleStatus(textModuleId, e);
				break;
			}
		}

		return ms;
	}

	/**
	 * Opens the brand template, writes the stamped copy into a new byte buffer and returns it; the
	 * result is never empty, because an empty buffer raises DocumentException.
	 */
	protected ByteArrayOutputStream generatePDFDocBytes(HttpServletRequest req, boolean print_accreditted)
			throws DocumentException, IOException
	{
		ByteArrayOutputStream baosPDF = new ByteArrayOutputStream();

		PdfReader docReader = null;
		PdfStamper docStamper = null;

		// For site root S, directory D and brand 3 this gives "S/D/3.pdf".
		String template = String.format("%s/%s/%s.pdf", new Object[] { this.siteLocation, this.certDir, Integer.valueOf(this.brandID) });

		String userNumAlign = "";
		float userNumLX = 0.0F;
		float userNumLY = 0.0F;
		float userNumUX = 0.0F;
		float userNumUY = 0.0F;
		float userNumL = 0.0F;
		// The registration-number coordinates are parsed only when a number will be shown;
		// otherwise they stay 0, giving a zero-size column for the empty text.
		if ((this.userNumDisplay) && (this.textMemberNum != null) && (!this.textMemberNum.equals("")))
		{
			userNumAlign = this.props.getProperty("cert.user.num.align");
			userNumLX = Float.parseFloat(this.props.getProperty("cert.user.num.lx"));
			userNumLY = Float.parseFloat(this.props.getProperty("cert.user.num.ly"));
			userNumUX = Float.parseFloat(this.props.getProperty("cert.user.num.ux"));
			userNumUY = Float.parseFloat(this.props.getProperty("cert.user.num.uy"));
			userNumL = Float.parseFloat(this.props.getProperty("cert.user.num.l"));
		}

		// Each block lx, ly, ux, uy are the lower-left and upper-right corners of the text column
		// in PDF points, l is the line leading and align is passed to getAlignment; a missing
		// numeric property makes Float.parseFloat throw NullPointerException.
		String userAlign = this.props.getProperty("cert.user.align");
		float userLX = Float.parseFloat(this.props.getProperty("cert.user.lx"));
		float userLY = Float.parseFloat(this.props.getProperty("cert.user.ly"));
		float userUX = Float.parseFloat(this.props.getProperty("cert.user.ux"));
		float userUY = Float.parseFloat(this.props.getProperty("cert.user.uy"));
		float userL = Float.parseFloat(this.props.getProperty("cert.user.l"));

		String moduleAlign = this.props.getProperty("cert.module.align");
		float moduleLX = Float.parseFloat(this.props.getProperty("cert.module.lx"));
		float moduleLY = Float.parseFloat(this.props.getProperty("cert.module.ly"));
		float moduleUX = Float.parseFloat(this.props.getProperty("cert.module.ux"));
		float moduleUY = Float.parseFloat(this.props.getProperty("cert.module.uy"));
		float moduleL = Float.parseFloat(this.props.getProperty("cert.module.l"));

		String dateAlign = this.props.getProperty("cert.date.align");
		float dateLX = Float.parseFloat(this.props.getProperty("cert.date.lx"));
		float dateLY = Float.parseFloat(this.props.getProperty("cert.date.ly"));
		float dateUX = Float.parseFloat(this.props.getProperty("cert.date.ux"));
		float dateUY = Float.parseFloat(this.props.getProperty("cert.date.uy"));
		float dateL = Float.parseFloat(this.props.getProperty("cert.date.l"));

		String accred1Align = this.props.getProperty("cert.accred1.align");
		float accred1LX = Float.parseFloat(this.props.getProperty("cert.accred1.lx"));
		float accred1LY = Float.parseFloat(this.props.getProperty("cert.accred1.ly"));
		float accred1UX = Float.parseFloat(this.props.getProperty("cert.accred1.ux"));
		float accred1UY = Float.parseFloat(this.props.getProperty("cert.accred1.uy"));
		float accred1L = Float.parseFloat(this.props.getProperty("cert.accred1.l"));

		String accred2Align = this.props.getProperty("cert.accred2.align");
		float accred2LX = Float.parseFloat(this.props.getProperty("cert.accred2.lx"));
		float accred2LY = Float.parseFloat(this.props.getProperty("cert.accred2.ly"));
		float accred2UX = Float.parseFloat(this.props.getProperty("cert.accred2.ux"));
		float accred2UY = Float.parseFloat(this.props.getProperty("cert.accred2.uy"));
		float accred2L = Float.parseFloat(this.props.getProperty("cert.accred2.l"));

		String accred3Align = this.props.getProperty("cert.accred3.align");
		float accred3LX = Float.parseFloat(this.props.getProperty("cert.accred3.lx"));
		float accred3LY = Float.parseFloat(this.props.getProperty("cert.accred3.ly"));
		float accred3UX = Float.parseFloat(this.props.getProperty("cert.accred3.ux"));
		float accred3UY = Float.parseFloat(this.props.getProperty("cert.accred3.uy"));
		float accred3L = Float.parseFloat(this.props.getProperty("cert.accred3.l"));

		float accredscalex = 0.0F;
		float accredscaley = 0.0F;
		float accredpositionx = 0.0F;
		float accredpositiony = 0.0F;
		// Image scale and position are read only when an image path is configured, so those four
		// properties may be omitted when cert.accred.image is empty.
		if (this.templateImage != null) {
			accredscalex = Float.parseFloat(this.props.getProperty("cert.accred.image.absolute.scale.x"));
			accredscaley = Float.parseFloat(this.props.getProperty("cert.accred.image.absolute.scale.y"));
			accredpositionx = Float.parseFloat(this.props.getProperty("cert.accred.image.absolute.position.x"));
			accredpositiony = Float.parseFloat(this.props.getProperty("cert.accred.image.absolute.position.y"));
		}
		try {
			// Fonts are loaded with the Cp1252 encoding and not embedded, since the last argument
			// is false.
			BaseFont bf_user_num = BaseFont.createFont(this.fontUserNumPath, "Cp1252", false);
			BaseFont bf_user = BaseFont.createFont(this.fontUserPath, "Cp1252", false);
			BaseFont bf_module = BaseFont.createFont(this.fontModulePath, "Cp1252", false);
			BaseFont bf_date = BaseFont.createFont(this.fontDatePath, "Cp1252", false);
			BaseFont bf_accred = BaseFont.createFont(this.fontAccredPath, "Cp1252", false);

			// Formatting with "%s" turns a null size into the string "null", so a missing size
			// ends in NumberFormatException, not NullPointerException.
			float font_user_num_size = Float.parseFloat(String.format("%s", new Object[] { this.certUserNumFontSize }));
			String font_user_num_color = String.format("%s", new Object[] { this.certUserNumFontColor });
			int font_user_num_style = getFontStyle(this.certUserNumFontStyle);
			Font font_bf_user_num = new Font(bf_user_num, font_user_num_size, font_user_num_style);
			// The color string must be in "#RRGGBB" form for hex2Rgb to split it.
			int[] color_user_num = hex2Rgb(font_user_num_color);
			font_bf_user_num.setColor(color_user_num[0], color_user_num[1], color_user_num[2]);

			float font_user_size = Float.parseFloat(String.format("%s", new Object[] { this.certUserFontSize }));
			String font_user_color = String.format("%s", new Object[] { this.certUserFontColor });
			int font_user_style = getFontStyle(this.certUserFontStyle);
			Font font_bf_user = new Font(bf_user, font_user_size, font_user_style);
			int[] color_user = hex2Rgb(font_user_color);
			font_bf_user.setColor(color_user[0], color_user[1], color_user[2]);

			float font_module_size = Float.parseFloat(String.format("%s", new Object[] { this.certModuleFontSize }));
			String font_module_color = String.format("%s", new Object[] { this.certModuleFontColor });
			int font_module_style = getFontStyle(this.certModuleFontStyle);
			Font font_bf_module = new Font(bf_module, font_module_size, font_module_style);
			int[] color_module = hex2Rgb(font_module_color);
			font_bf_module.setColor(color_module[0], color_module[1], color_module[2]);

			float font_date_size = Float.parseFloat(String.format("%s", new Object[] { this.certDateFontSize }));
			String font_date_color = String.format("%s", new Object[] { this.certDateFontColor });
			int font_date_style = getFontStyle(this.certDateFontStyle);
			Font font_bf_date = new Font(bf_date, font_date_size, font_date_style);
			int[] color_date = hex2Rgb(font_date_color);
			font_bf_date.setColor(color_date[0], color_date[1], color_date[2]);

			float font_accred_size = Float.parseFloat(String.format("%s", new Object[] { this.certAccredFontSize }));
			String font_accred_color = String.format("%s", new Object[] { this.certAccredFontColor });
			int font_accred_style = getFontStyle(this.certAccredFontStyle);
			Font font_bf_accred = new Font(bf_accred, font_accred_size, font_accred_style);
			int[] color_accred = hex2Rgb(font_accred_color);
			font_bf_accred.setColor(color_accred[0], color_accred[1], color_accred[2]);

			// The template must exist at the brand path; a read failure surfaces as IOException
			// from PdfReader.
			docReader = new PdfReader(template);

			docStamper = new PdfStamper(docReader, baosPDF);

			// Over-content of page 1 draws the text above the template's own page content, so it
			// is not hidden by the background.
			PdfContentByte cb = docStamper.getOverContent(1);

			// Each field gets its own ColumnText; go() lays the phrase into the rectangle set by
			// setSimpleColumn and drops any text that does not fit.
			ColumnText ctUserNum = new ColumnText(cb);
			Chunk userNumChunk = new Chunk(this.textMemberNum, font_bf_user_num);
			Phrase textMemberNumText = new Phrase(userNumChunk);
			int userNumAlignment = getAlignment(userNumAlign);
			ctUserNum.setSimpleColumn(textMemberNumText, userNumLX, userNumLY, userNumUX, userNumUY, userNumL, userNumAlignment);
			ctUserNum.go();

			ColumnText ctUser = new ColumnText(cb);
			Chunk userChunk = new Chunk(this.textMember, font_bf_user);
			Phrase textMemberText = new Phrase(userChunk);
			int userAlignment = getAlignment(userAlign);
			ctUser.setSimpleColumn(textMemberText, userLX, userLY, userUX, userUY, userL, userAlignment);
			ctUser.go();

			ColumnText ctModule = new ColumnText(cb);
			Chunk moduleChunk = new Chunk(this.textModule, font_bf_module);
			Phrase textModuleText = new Phrase(moduleChunk);
			int moduleAlignment = getAlignment(moduleAlign);
			ctModule.setSimpleColumn(textModuleText, moduleLX, moduleLY, moduleUX, moduleUY, moduleL, moduleAlignment);
			ctModule.go();

			ColumnText ctDate = new ColumnText(cb);
			Chunk dateChunk = new Chunk(this.textDate, font_bf_date);
			Phrase textDateText = new Phrase(dateChunk);
			int dateAlignment = getAlignment(dateAlign);
			ctDate.setSimpleColumn(textDateText, dateLX, dateLY, dateUX, dateUY, dateL, dateAlignment);
			ctDate.go();

			// Uses the parameter, not the field, although doGet passes the field's value.
			if (print_accreditted)
			{
				if (this.templateImage != null) {
					Image image = Image.getInstance(this.templateImage);

					image.scaleAbsolute(accredscalex, accredscaley);
					image.setAbsolutePosition(accredpositionx, accredpositiony);
					cb.addImage(image);
				}

				// One ColumnText is reused for the three accreditation lines; each setSimpleColumn
				// call sets a new phrase and rectangle before go().
				ColumnText ct = new ColumnText(cb);

				// doGet leaves these fields as empty strings rather than null when a value is
				// absent, so a column is still laid out, with no visible text.
				if (this.textAccredNum != null) {
					Chunk accredNumChunk = new Chunk(this.textAccredNum, font_bf_accred);
					Phrase myTextA = new Phrase(accredNumChunk);
					int accred1Alignment = getAlignment(accred1Align);
					ct.setSimpleColumn(myTextA, accred1LX, accred1LY, accred1UX, accred1UY, accred1L, accred1Alignment);
					ct.go();
				}

				if (this.textAccredDetails != null) {
					Chunk accredDetailsChunk = new Chunk(this.textAccredDetails, font_bf_accred);
					Phrase myTextB = new Phrase(accredDetailsChunk);
					int accred2Alignment = getAlignment(accred2Align);
					ct.setSimpleColumn(myTextB, accred2LX, accred2LY, accred2UX, accred2UY, accred2L, accred2Alignment);
					ct.go();
				}

				if (this.textCongrats != null) {
					Chunk textCongratsChunk = new Chunk(this.textCongrats, font_bf_accred);
					Phrase myTextC = new Phrase(textCongratsChunk);
					int accred3Alignment = getAlignment(accred3Align);
					ct.setSimpleColumn(myTextC, accred3LX, accred3LY, accred3UX, accred3UY, accred3L, accred3Alignment);
					ct.go();
				}
			}

			docReader.close();
			// Closing the stamper writes the finished PDF into baosPDF; before this the buffer
			// does not hold a complete document.
			docStamper.close();
		}
		catch (DocumentException e) {
			baosPDF.reset();
			throw e;
		} catch (IOException e) {
			baosPDF.reset();
			throw e;
		} catch (NullPointerException e) {
			baosPDF.reset();
			throw new DocumentException("Certificate unavailable. File: " + template);
		}

		// Guards against returning an empty buffer if the stamper produced no bytes.
		if (baosPDF.size() < 1) {
			throw new DocumentException("No Certificate Found. File size: " + baosPDF.size() + " bytes");
		}

		return baosPDF;
	}

	private String getDatabaseString() {
		// Read from the servlet context init parameter DB_CONNECTION_MAIN and handed to each DAO.
		String dbConnection = super.getServletContext().getInitParameter("DB_CONNECTION_MAIN");

		return dbConnection;
	}

	/**
	 * Maps a style name to the numeric style flags of iText's Font: NORMAL 0, BOLD 1, ITALIC 2,
	 * BOLDITALIC 3, UNDERLINE 4, STRIKETHRU 8; names are case-sensitive, an unknown name gives 0,
	 * and a null name throws NullPointerException.
	 */
	private int getFontStyle(String fStyle) {
		int f = 0;

		if (fStyle.equals("NORMAL")) {
			f = 0;
		}
		if (fStyle.equals("BOLD")) {
			f = 1;
		}
		if (fStyle.equals("BOLDITALIC")) {
			f = 3;
		}
		if (fStyle.equals("ITALIC")) {
			f = 2;
		}
		if (fStyle.equals("STRIKETHRU")) {
			f = 8;
		}
		if (fStyle.equals("UNDERLINE")) {
			f = 4;
		}

		return f;
	}
	/**
	 * Reads two hex digits each at indexes 1-2, 3-4 and 5-6 and ignores the first character, so
	 * "#1A2B3C" gives {26, 43, 60}; a string shorter than seven characters throws
	 * StringIndexOutOfBoundsException.
	 */
	private static int[] hex2Rgb(String colorStr) {
		int[] rgb = { Integer.valueOf(colorStr.substring(1, 3), 16).intValue(), Integer.valueOf(colorStr.substring(3, 5), 16).intValue(), Integer.valueOf(colorStr.substring(5, 7), 16).intValue() };
		return rgb;
	}

	/**
	 * Accepts only lowercase "left", "center" or "right"; any other non-null value falls back to
	 * centered text, and null throws NullPointerException.
	 */
	private static int getAlignment(String alignment) {
		int align = PdfContentByte.ALIGN_CENTER;

		if (alignment.equals("left")) {
			align = PdfContentByte.ALIGN_LEFT;
		}
		if (alignment.equals("center")) {
			align = PdfContentByte.ALIGN_CENTER;
		}
		if (alignment.equals("right")) {
			align = PdfContentByte.ALIGN_RIGHT;
		}

		return align;
	}
}
