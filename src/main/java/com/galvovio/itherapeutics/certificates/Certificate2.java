/*
 * Builds a PDF certificate for a user's completed module and streams it back from a GET request.
 * doGet picks the configuration. The default certificate properties are used for a demo, and
 * otherwise the first per-module, per-brand or per-supplier properties file that loads. It copies
 * layout, font and toggle settings into instance fields, then fills text fields from the account
 * and module records. generatePDFDocBytes stamps those texts, and an optional accreditation logo,
 * onto page 1 of a template PDF chosen by certificateID. The two methods share all of this through
 * instance and static fields, so the configuration must be loaded and the texts set before
 * generation runs.
 */
package com.galvovio.itherapeutics.certificates;

import com.itextpdf.text.Chunk;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;
import com.galvovio.itherapeutics.db.dao.AccountDAO;
import com.galvovio.itherapeutics.db.dao.StoreDAO;
import com.galvovio.itherapeutics.db.dao.TrainingDAO;
import com.galvovio.itherapeutics.db.model.Account;
import com.galvovio.itherapeutics.db.model.ModuleStatus;
import com.galvovio.itherapeutics.db.model.Store;
import com.galvovio.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Properties;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Servlet that generates a PDF certificate for a completed module
 */
public class Certificate2 extends HttpServlet {
	private static final long serialVersionUID = 4868248320040965166L;

	/*
	 * Global variables for certificates
	 */
	private int certificateID = 0;
	/**
	 * Value of the "m" request parameter, or null when it is absent or empty; it is used in the
	 * module status lookup and the per-module properties path.
	 */
	private String moduleID = "";

	/**
	 * Template directory relative to siteLocation, read from "cert.dir" and given a trailing slash
	 * by fixDirPath.
	 */
	private String certDir = "";
	/**
	 * Chooses which module id becomes certificateID: "module", "brand" or "supplier", with "brand"
	 * as the fallback in getProperties.
	 */
	private String certType = "";
	/**
	 * SimpleDateFormat pattern for the completion date; getProperties overwrites it from
	 * "cert.dateformat" and then "cert.date.format".
	 */
	private String certDateFormat = "dd.MM.yyyy";

	/**
	 * Rendered texts, filled by doGet and read by generatePDFDocBytes.
	 */
	private String textMemberNum = "";
	private String textMember = "";
	private String textModule = "";
	private String textStore = "";
	private String textDate = "";
	/**
	 * Accreditation texts stay null outside the accredited path; when set, each holds either "" or
	 * a line ending in a newline.
	 */
	private String textAccredNum = null;
	private String textAccredDesc = null;
	private String textAccredDetails = null;
	private String textAccredCongrats = null;
	private String textAccredCompetency = null;
	private String textAccredOutcome = null;

	/**
	 * Absolute font file paths, each built by getFontPath from a "*.font.name" property.
	 */
	private String fontUserNumPath = "";
	private String fontUserPath = "";
	private String fontModulePath = "";
	private String fontStorePath = "";
	private String fontDatePath = "";
	private String fontAccredPath = "";

	/**
	 * Raw property strings for each text block; colours are parsed by hex2Rgb, sizes by getFloat
	 * and styles by getFontStyle.
	 */
	private String certUserNumFontColor = "";
	private String certUserNumFontSize = "";
	private String certUserNumFontStyle = "";
	private String certUserFontColor = "";
	private String certUserFontSize = "";
	private String certUserFontStyle = "";
	private String certModuleFontColor = "";
	private String certModuleFontSize = "";
	private String certModuleFontStyle = "";
	private String certStoreFontColor = "";
	private String certStoreFontSize = "";
	private String certStoreFontStyle = "";
	private String certDateFontColor = "";
	private String certDateFontSize = "";
	private String certDateFontStyle = "";
	private String certAccredFontColor = "";
	private String certAccredFontSize = "";
	private String certAccredFontStyle = "";

	/**
	 * Path of the accreditation logo PNG; a non-null value also makes generatePDFDocBytes read the
	 * image scale and position properties.
	 */
	private String templateImage = null;

	/*
	 * Global booleans for displaying user reg numbers, module names, store names
	 * and dates
	 */
	private boolean displayAccred = false;
	/**
	 * Display toggles; getProperties overwrites the reg number, module and store flags from
	 * properties, and doGet overwrites displayAccred from the module record.
	 */
	private boolean displayUserRegNumber = false;
	private boolean displayModuleName = true;
	private boolean displayStoreName = false;
	private boolean displayDate = true;

	/**
	 * Base directory of the site from the SITE_LOCATION init parameter, normalised to end in "/";
	 * every config, template, font and logo path is built on it.
	 */
	private static String siteLocation = "";

	private final static String defaultPropertiesFile = "config/properties/certificate.properties";

	/**
	 * Static, so one loaded configuration is shared by every instance and request until it is
	 * replaced.
	 */
	private static Properties props = null;

	/**
	 * True when the request carries a non-empty "demo" parameter, which switches doGet to fixed
	 * sample texts.
	 */
	private boolean demo = false;

	/**
	 * Synchronized because request data travels from here to generatePDFDocBytes through instance
	 * fields, so calls on one servlet instance run one at a time. The method sets generate only on
	 * the demo path or when a logged-in user is found. The PDF is written only if generate is
	 * true. Every failure branch instead writes a message from the properties as HTML with
	 * no-cache headers.
	 */
	public synchronized void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		siteLocation = getServletContext().getInitParameter("SITE_LOCATION");
		siteLocation = fixDirPath(siteLocation);
		// Empty and missing parameters are both treated as null, so the later check handles them
		// alike.
		moduleID = req.getParameter("m") != null && !req.getParameter("m").equals("") ? req.getParameter("m") : null;
		demo = req.getParameter("demo") == null || req.getParameter("demo").equals("") ? false : true;
		
		boolean generate = false;
		
		// The demo path reloads the default properties on every call and uses fixed sample texts,
		// and it clears the logo and accreditation texts so values from an earlier request do not
		// leak into the sample.
		if (demo) {
			props = loadProperties(String.format("%s%s", siteLocation, defaultPropertiesFile));
			getProperties();
			
			generate = true;
			
			// The template number comes from "b", with "0" when it is absent. A non-numeric value
			// makes Integer.parseInt throw NumberFormatException.
			String b = req.getParameter("b") != null && !req.getParameter("b").equals("") ? req.getParameter("b") : "0";
			certificateID = Integer.parseInt(b);
			
			textMember = "John Doe"; // Use as test name
			textDate = "20.05.13"; //Use as test date
			textModule = "ACME Module 1"; // Use as test module name
			textStore = "John Doe's Pharmacy"; // Use as test store name
			templateImage = null;
			
			textAccredNum = null;
			textAccredDesc = null;
			textAccredDetails = null;
			textAccredCongrats = null;
			textAccredCompetency = null;
			textAccredOutcome = null;
		} else {
			// Loaded here only when nothing is loaded yet, so the error messages read by getProp
			// below have a source. On success findPropertiesFile replaces it.
			if (props == null) {
				props = loadProperties(String.format("%s%s", siteLocation, defaultPropertiesFile));
			}
			if(moduleID != null) {
				String userId = null;
				
				// false means no session is created, so a visitor without one falls to the
				// unauthorized branch.
				HttpSession session = req.getSession(false);
				
				if (session != null) {
					userId = (String) session.getAttribute("s_userID");
				}
				
				if (notEmpty(userId)) {
					generate = true;
					
					// Connection names come from servlet context init parameters and are handed
					// straight to the DAOs.
					String dbMain = getServletContext().getInitParameter("DB_CONNECTION_MAIN");
					String dbSecondary = getServletContext().getInitParameter("DB_CONNECTION_SECONDARY");
					String dbBreeze = getServletContext().getInitParameter("DB_CONNECTION_BREEZE");
					
					AccountDAO accountDao = new AccountDAO(dbSecondary);
					Account account = accountDao.getAccountByUserID(userId);
					
					TrainingDAO trainingDao = new TrainingDAO(dbMain, dbBreeze);
					// Looks up the user's status for this module with the flag "P". A null result
					// or a result without a module ends the request with the module-not-found
					// message and status 500.
					ModuleStatus moduleStatus = trainingDao.getModuleStatus(userId, moduleID, "P");
					if (moduleStatus == null || moduleStatus.getModule() == null) {
						String message = getProp("cert.error.modulenotfound.msg");
						resp.setHeader("Expires", "0");
						resp.setHeader("Cache-Control", "no-cache");
						resp.setHeader("Pragma", "no-cache");
						resp.setContentType("text/html");
						resp.getWriter().print(message);
						resp.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
						return;
					}
					
					String moduleBrandID = String.valueOf(moduleStatus.getModule().getBrandID());
					String moduleCompanyID = String.valueOf(moduleStatus.getModule().getCompanyID());
					
					// Order matters: the properties file depends on the module's brand and company
					// ids. getProperties must then run before the date format, the reg number
					// toggle and displayStoreName are used below.
					findPropertiesFile(moduleID, moduleBrandID, moduleCompanyID);
					getProperties();
					
					DateFormat dateFormat = new SimpleDateFormat(certDateFormat);
					
					// For example, with the pattern "dd.MM.yyyy" the completion date prints as
					// two-digit day, two-digit month and four-digit year separated by dots.
					textDate = dateFormat.format(moduleStatus.getDateCompleted());
					textMember = setUserName(account.getFirstName(), account.getLastName());
					textMemberNum = setUserRegNumber(account.getRegNumber());
					
					// The store text is set only when the store toggle is on. A custom store uses
					// the account's location name, or "" when that is null or empty. Otherwise the
					// name comes from the store record.
					if (displayStoreName) {
						if (account.isCustomStore()) {
							textStore = account.getLocName() != null && !account.getLocName().equals("") ? account.getLocName() : "";
						} else {
							StoreDAO storeDao = new StoreDAO(dbSecondary);
							Store store = storeDao.getStoreById(account.getStoreID());
							textStore = store.getName();
						}
					}
					
					if (moduleStatus.getModule() != null) {
						// Any certType other than the three handled values leaves certificateID at
						// whatever value the field already holds.
						if (certType.equals("module")) {
							certificateID = Integer.valueOf(moduleStatus.getModule().getScoID());
						} else if (certType.equals("brand")) {
							certificateID = moduleStatus.getModule().getBrandID();
						} else if (certType.equals("supplier")) {
							certificateID = moduleStatus.getModule().getCompanyID();
						}
						
						textModule = setModuleName(moduleStatus.getModule().getDescription());
						
						// The module's accredited flag decides both the logo and the accreditation
						// columns in generatePDFDocBytes.
						displayAccred = moduleStatus.getModule().isAccredited();
						
						if(displayAccred) {
							String accredTypeID = String.valueOf(moduleStatus.getModule().getAccredTypeID());
							// The logo file is named after the accreditation type id, for example
							// siteLocation + "images/accreditation/logo/3.png" for type 3.
							templateImage = String.format("%simages/accreditation/logo/%s.png", siteLocation, accredTypeID);
							
							String accredNum = moduleStatus.getModule().getAccredNum() != null ? moduleStatus.getModule().getAccredNum() : null;
							String accredDesc = moduleStatus.getModule().getAccredDesc() != null ? moduleStatus.getModule().getAccredDesc() : null;
							String accredDetails = moduleStatus.getModule().getAccredDetails() != null ? moduleStatus.getModule().getAccredDetails() : null;
							String accredCongrats = moduleStatus.getModule().getAccredCongratulatory() != null ? moduleStatus.getModule().getAccredCongratulatory() : null;
							String accredCompetency = moduleStatus.getModule().getAccredCompetency() != null ? moduleStatus.getModule().getAccredCompetency() : null;
							String accredOutcome = moduleStatus.getModule().getAccredObjectives() != null ? moduleStatus.getModule().getAccredObjectives() : null;
							
							// A null source becomes "" so notEmpty skips that column later.
							// Present values get a trailing newline, and the number is prefixed,
							// as in "Accred. #: " followed by the number.
							textAccredNum = (accredNum != null) ? String.format("Accred. #: %s\n", accredNum) : "";
							textAccredDesc = (accredDesc != null) ? String.format("%s\n", accredDesc) : "";
							textAccredDetails = (accredDetails != null) ? String.format("%s\n", accredDetails) : "";
							textAccredCongrats = (accredCongrats != null) ? String.format("%s\n", accredCongrats) : "";
							textAccredCompetency = (accredCompetency != null) ? String.format("%s\n", accredCompetency) : "";
							textAccredOutcome = (accredOutcome != null) ? String.format("%s\n", accredOutcome) : "";
						}
					}
				} else {
					// Reached when there is no session or no non-empty s_userID attribute;
					// generate stays false, so no PDF follows.
					String message = getProp("cert.error.usernotlogged.msg");
					resp.setHeader("Expires", "0");
					resp.setHeader("Cache-Control", "no-cache");
					resp.setHeader("Pragma", "no-cache");
					resp.setContentType("text/html");
					resp.getWriter().print(message);
					resp.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
				}
			} else {
				// Reached when "m" is missing or empty outside demo mode.
				String message = getProp("cert.error.modulenotfound.msg");
				resp.setHeader("Expires", "0");
				resp.setHeader("Cache-Control", "no-cache");
				resp.setHeader("Pragma", "no-cache");
				resp.setContentType("text/html");
				resp.getWriter().print(message);
				resp.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}
		}
		
		if (generate) {
			ByteArrayOutputStream baosPDF = null;
			try {
				// The whole PDF is built in memory first, so its size is known for Content-Length
				// before anything is streamed.
				baosPDF = generatePDFDocBytes(req, displayAccred);
				
				OutputStream os = resp.getOutputStream();
				
				resp.setHeader("Expires", "0");
				resp.setHeader("Cache-Control", "no-cache");
				resp.setHeader("Pragma", "no-cache");
				resp.setContentType("application/pdf");
				resp.setContentLength(baosPDF.size());
				
				// Copies the finished bytes to the response; the stream is then flushed and
				// closed, which ends the response.
				baosPDF.writeTo(os);
				baosPDF.flush();
				baosPDF.close();
				
				os.flush();
				os.close();
			} catch (DocumentException e) {
				// DocumentException is rewrapped as IOException, keeping only its message, to fit
				// the servlet's declared exceptions.
				throw new IOException(e.getMessage());
			} finally {
				// Runs on both success and failure and empties the buffer.
				if (baosPDF != null) {
					baosPDF.reset();
					baosPDF.flush();
					baosPDF.close();
				}
			}
		}
	}

	/**
	 * Stamps the prepared texts onto page 1 of siteLocation + certDir + certificateID + ".pdf".
	 * For example "/srv/site/" + "certs/" + 12 gives "/srv/site/certs/12.pdf". Each text goes in a
	 * rectangle whose corners, line height and alignment come from "cert.<block>.*" properties. A
	 * missing coordinate reads as 0 through getFloat. Fonts are embedded with CP1252 encoding. On
	 * an error the buffer is reset and the exception rethrown. An empty result raises
	 * DocumentException.
	 */
	@SuppressWarnings("rawtypes")
	protected ByteArrayOutputStream generatePDFDocBytes(HttpServletRequest req, boolean displayAccred) throws DocumentException, IOException {
		ByteArrayOutputStream baosPDF = new ByteArrayOutputStream();
		
		PdfReader docReader = null;
		PdfStamper docStamper = null;
		
		String template = String.format("%s%s%s.pdf", siteLocation, certDir, certificateID);
		
		/*
		 * ALIGNMENT
		 * lx = bottom left X
		 * ly = bottom left Y
		 * ux = upper right X
		 * uy = upper right Y
		 * l = line height
		 */
		String userNumAlign = "";
		// The reg number rectangle stays all zeros unless the number is shown and non-empty; in
		// that case its chunk text is "" anyway.
		float userNumLX = 0.0f, userNumLY = 0.0f, userNumUX = 0.0f, userNumUY = 0.0f, userNumL = 0.0f;

		if (displayUserRegNumber) {
			if (textMemberNum != null && !textMemberNum.equals("")) {
				userNumAlign = getProp("cert.user.num.align");
				userNumLX = getFloat(getProp("cert.user.num.lx"));
				userNumLY = getFloat(getProp("cert.user.num.ly"));
				userNumUX = getFloat(getProp("cert.user.num.ux"));
				userNumUY = getFloat(getProp("cert.user.num.uy"));
				userNumL = getFloat(getProp("cert.user.num.l"));
			}
		}
		
		// The name, module, store and date rectangles are read whether or not their block is
		// displayed.
		String userAlign = getProp("cert.user.align");
		float userLX = getFloat(getProp("cert.user.lx"));
		float userLY = getFloat(getProp("cert.user.ly"));
		float userUX = getFloat(getProp("cert.user.ux"));
		float userUY = getFloat(getProp("cert.user.uy"));
		float userL = getFloat(getProp("cert.user.l"));
		
		String moduleAlign = getProp("cert.module.align");
		float moduleLX = getFloat(getProp("cert.module.lx"));
		float moduleLY = getFloat(getProp("cert.module.ly"));
		float moduleUX = getFloat(getProp("cert.module.ux"));
		float moduleUY = getFloat(getProp("cert.module.uy"));
		float moduleL = getFloat(getProp("cert.module.l"));

		String storeAlign = getProp("cert.store.align");
		float storeLX = getFloat(getProp("cert.store.lx"));
		float storeLY = getFloat(getProp("cert.store.ly"));
		float storeUX = getFloat(getProp("cert.store.ux"));
		float storeUY = getFloat(getProp("cert.store.uy"));
		float storeL = getFloat(getProp("cert.store.l"));
		
		String dateAlign = getProp("cert.date.align");
		float dateLX = getFloat(getProp("cert.date.lx"));
		float dateLY = getFloat(getProp("cert.date.ly"));
		float dateUX = getFloat(getProp("cert.date.ux"));
		float dateUY = getFloat(getProp("cert.date.uy"));
		float dateL = getFloat(getProp("cert.date.l"));
		
		// Six accreditation rectangles are read: 1 for the number, 2 description, 3 details, 4
		// congratulations, 5 competency and 6 outcome.
		String accred1Align = getProp("cert.accred1.align");
		float accred1LX = getFloat(getProp("cert.accred1.lx"));
		float accred1LY = getFloat(getProp("cert.accred1.ly"));
		float accred1UX = getFloat(getProp("cert.accred1.ux"));
		float accred1UY = getFloat(getProp("cert.accred1.uy"));
		float accred1L = getFloat(getProp("cert.accred1.l"));
		
		String accred2Align = getProp("cert.accred2.align");
		float accred2LX = getFloat(getProp("cert.accred2.lx"));
		float accred2LY = getFloat(getProp("cert.accred2.ly"));
		float accred2UX = getFloat(getProp("cert.accred2.ux"));
		float accred2UY = getFloat(getProp("cert.accred2.uy"));
		float accred2L = getFloat(getProp("cert.accred2.l"));

		String accred3Align = getProp("cert.accred3.align");
		float accred3LX = getFloat(getProp("cert.accred3.lx"));
		float accred3LY = getFloat(getProp("cert.accred3.ly"));
		float accred3UX = getFloat(getProp("cert.accred3.ux"));
		float accred3UY = getFloat(getProp("cert.accred3.uy"));
		float accred3L = getFloat(getProp("cert.accred3.l"));

		String accred4Align = getProp("cert.accred4.align");
		float accred4LX = getFloat(getProp("cert.accred4.lx"));
		float accred4LY = getFloat(getProp("cert.accred4.ly"));
		float accred4UX = getFloat(getProp("cert.accred4.ux"));
		float accred4UY = getFloat(getProp("cert.accred4.uy"));
		float accred4L = getFloat(getProp("cert.accred4.l"));

		String accred5Align = getProp("cert.accred5.align");
		float accred5LX = getFloat(getProp("cert.accred5.lx"));
		float accred5LY = getFloat(getProp("cert.accred5.ly"));
		float accred5UX = getFloat(getProp("cert.accred5.ux"));
		float accred5UY = getFloat(getProp("cert.accred5.uy"));
		float accred5L = getFloat(getProp("cert.accred5.l"));

		String accred6Align = getProp("cert.accred6.align");
		float accred6LX = getFloat(getProp("cert.accred6.lx"));
		float accred6LY = getFloat(getProp("cert.accred6.ly"));
		float accred6UX = getFloat(getProp("cert.accred6.ux"));
		float accred6UY = getFloat(getProp("cert.accred6.uy"));
		float accred6L = getFloat(getProp("cert.accred6.l"));

		// ***image varriable***
		float accredscalex = 0.0f;
		float accredscaley = 0.0f;
		float accredpositionx = 0.0f;
		float accredpositiony = 0.0f;
		
		// The logo scale and position are read only when a logo path exists; otherwise they stay
		// 0.
		if(templateImage != null) {
			accredscalex = getFloat(getProp("cert.accred.image.absolute.scale.x"));
			accredscaley = getFloat(getProp("cert.accred.image.absolute.scale.y"));
			accredpositionx = getFloat(getProp("cert.accred.image.absolute.position.x"));
			accredpositiony = getFloat(getProp("cert.accred.image.absolute.position.y"));
		}
		
		try {
			// Every font file is loaded even if its block is not drawn, so each "*.font.name" must
			// point to a readable font file.
			BaseFont bf_user_num = BaseFont.createFont(fontUserNumPath, BaseFont.CP1252, BaseFont.EMBEDDED);
			BaseFont bf_user = BaseFont.createFont(fontUserPath, BaseFont.CP1252, BaseFont.EMBEDDED);
			BaseFont bf_module = BaseFont.createFont(fontModulePath, BaseFont.CP1252, BaseFont.EMBEDDED);
			BaseFont bf_store = BaseFont.createFont(fontStorePath, BaseFont.CP1252, BaseFont.EMBEDDED);
			BaseFont bf_date = BaseFont.createFont(fontDatePath, BaseFont.CP1252, BaseFont.EMBEDDED);
			BaseFont bf_accred = BaseFont.createFont(fontAccredPath, BaseFont.CP1252, BaseFont.EMBEDDED);
			/* Sets font object (user reg num) */
			Font font_bf_user_num = new Font(bf_user_num, getFontSize(certUserNumFontSize), getFontStyle(certUserNumFontStyle));
			// The colour must be a "#RRGGBB" string; see hex2Rgb.
			int[] color_user_num = hex2Rgb(getFontColour(certUserNumFontColor));
			font_bf_user_num.setColor(color_user_num[0], color_user_num[1], color_user_num[2]);
			/* Sets font object (user name) */
			Font font_bf_user = new Font(bf_user, getFontSize(certUserFontSize), getFontStyle(certUserFontStyle));
			int[] color_user = hex2Rgb(getFontColour(certUserFontColor));
			font_bf_user.setColor(color_user[0], color_user[1], color_user[2]);
			/* Sets font object (module name) */
			Font font_bf_module = new Font(bf_module, getFontSize(certModuleFontSize), getFontStyle(certModuleFontStyle));
			int[] color_module = hex2Rgb(getFontColour(certModuleFontColor));
			font_bf_module.setColor(color_module[0], color_module[1], color_module[2]);
			/* Sets font object (store name) */
			Font font_bf_store = new Font(bf_store, getFontSize(certStoreFontSize), getFontStyle(certStoreFontStyle));
			int[] color_store = hex2Rgb(getFontColour(certStoreFontColor));
			font_bf_store.setColor(color_store[0], color_store[1], color_store[2]);
			/* Sets font object (date) */
			Font font_bf_date = new Font(bf_date, getFontSize(certDateFontSize), getFontStyle(certDateFontStyle));
			int[] color_date = hex2Rgb(getFontColour(certDateFontColor));
			font_bf_date.setColor(color_date[0], color_date[1], color_date[2]);
			/* Sets font object (accred) */
			Font font_bf_accred = new Font(bf_accred, getFontSize(certAccredFontSize), getFontStyle(certAccredFontStyle));
			int[] color_accred = hex2Rgb(getFontColour(certAccredFontColor));
			font_bf_accred.setColor(color_accred[0], color_accred[1], color_accred[2]);
			/* Sets font object (accrediation details) */
			Font font_bf_accredDetails = new Font(bf_accred, getFontSize(certAccredFontSize), getFontStyle(certAccredFontStyle));
			// The accreditation fonts share the same base font, size, style and colour properties,
			// so all accreditation blocks render identically.
			int[] color_accredDetails = hex2Rgb(getFontColour(certAccredFontColor));
			font_bf_accredDetails.setColor(color_accredDetails[0], color_accredDetails[1], color_accredDetails[2]);
			/* Sets font object (accrediation congratulations sentence) */
			Font font_bf_accredCongrats = new Font(bf_accred, getFontSize(certAccredFontSize), getFontStyle(certAccredFontStyle));
			int[] color_accredCongrats = hex2Rgb(getFontColour(certAccredFontColor));
			font_bf_accredCongrats.setColor(color_accredCongrats[0], color_accredCongrats[1], color_accredCongrats[2]);
			/* Sets font object (accrediation competency statement) */
			Font font_bf_accredCompetency = new Font(bf_accred, getFontSize(certAccredFontSize), getFontStyle(certAccredFontStyle));
			int[] color_accredCompetency = hex2Rgb(getFontColour(certAccredFontColor));
			font_bf_accredCompetency.setColor(color_accredCompetency[0], color_accredCompetency[1], color_accredCompetency[2]);
			//** Summary of course objectives achieved **//
			Font font_bf_accredOutcome = new Font(bf_accred, getFontSize(certAccredFontSize), getFontStyle(certAccredFontStyle));
			int[] color_accredOutcome = hex2Rgb(getFontColour(certAccredFontColor));
			font_bf_accredOutcome.setColor(color_accredOutcome[0], color_accredOutcome[1], color_accredOutcome[2]);

			/* READ IN PDF */
			docReader = new PdfReader(template);
			// The stamper writes the modified template into baosPDF; the output is complete only
			// after docStamper.close().
			docStamper = new PdfStamper(docReader, baosPDF);
			
			/* NAME */
			PdfContentByte cb = docStamper.getOverContent(1);
			// Over-content of page 1 draws on top of the template's own graphics. All blocks share
			// this one canvas.
			ColumnText ctUser = new ColumnText(cb);
			Chunk userChunk = new Chunk(textMember, font_bf_user);
			@SuppressWarnings("deprecation")
			Phrase textMemberText = new Phrase(userChunk);
			ctUser.setSimpleColumn(textMemberText, userLX, userLY, userUX, userUY, userL, getAlignment(userAlign));
			ctUser.go();
			
			/* USER REG NUMBER */
			ColumnText ctUserNum = new ColumnText(cb);
			// Always drawn; textMemberNum is "" unless setUserRegNumber filled it.
			Chunk userNumChunk = new Chunk(textMemberNum, font_bf_user_num);
			@SuppressWarnings("deprecation")
			Phrase textMemberNumText = new Phrase(userNumChunk);
			ctUserNum.setSimpleColumn(textMemberNumText, userNumLX, userNumLY,
					userNumUX, userNumUY, userNumL, getAlignment(userNumAlign));
			ctUserNum.go();

			/* MODULE */
			if (displayModuleName) {
				ColumnText ctModule = new ColumnText(cb);
				Chunk moduleChunk = new Chunk(textModule, font_bf_module);
				@SuppressWarnings("deprecation")
				Phrase textModuleText = new Phrase(moduleChunk);
				ctModule.setSimpleColumn(textModuleText, moduleLX, moduleLY, moduleUX, moduleUY, moduleL, getAlignment(moduleAlign));
				ctModule.go();
			}

			/* STORE */
			if (displayStoreName) {
				ColumnText storeColumnText = new ColumnText(cb);
				Chunk storeChunk = new Chunk(textStore, font_bf_store);
				@SuppressWarnings("deprecation")
				Phrase textModuleText = new Phrase(storeChunk);
				storeColumnText.setSimpleColumn(textModuleText, storeLX, storeLY, storeUX, storeUY, storeL, getAlignment(storeAlign));
				storeColumnText.go();
			}

			/* DATE */
			if (displayDate) {
				ColumnText ctDate = new ColumnText(cb);
				Chunk dateChunk = new Chunk(textDate, font_bf_date);
				@SuppressWarnings("deprecation")
				Phrase textDateText = new Phrase(dateChunk);
				ctDate.setSimpleColumn(textDateText, dateLX, dateLY, dateUX, dateUY, dateL, getAlignment(dateAlign));
				ctDate.go(false);
			}


			/* IMAGE */
			if (displayAccred) {
				// The logo is scaled to absolute width and height and placed at an absolute point
				// on page 1.
				if(notEmpty(templateImage)){
					Image image = Image.getInstance(templateImage);
					image.scaleAbsolute(accredscalex, accredscaley);
					image.setAbsolutePosition(accredpositionx, accredpositiony);
					cb.addImage(image);
				}
			}


			/* ACCREDIATION */
			if (displayAccred) {
				//** ACCREDIATION NUMBER **//
				ColumnText ct = new ColumnText(cb);
				// Each accreditation block is drawn only when its text is non-empty. Otherwise its
				// ColumnText is left empty and nothing is written for that block.
				if (notEmpty(textAccredNum)) {
					Chunk accredNumChunk = new Chunk(textAccredNum, font_bf_accred);
					@SuppressWarnings("deprecation")
					Phrase myTextA = new Phrase(accredNumChunk);
					ct.setSimpleColumn(myTextA, accred1LX, accred1LY, accred1UX, accred1UY, accred1L,
							getAlignment(accred1Align));
					ct.go(false);
					myTextA = null;
				} else {
					ct.clearChunks();
				}

				//** ACCREDIATION DESC **//
				ColumnText ct5 = new ColumnText(cb);
				if (notEmpty(textAccredDesc)) {
					Chunk textblankChunk = new Chunk(textAccredDesc, font_bf_accredDetails);
					@SuppressWarnings("deprecation")
					Phrase myTextD = new Phrase(textblankChunk);
					ct5.setSimpleColumn(myTextD, accred2LX, accred2LY, accred2UX, accred2UY, accred2L,
							getAlignment(accred2Align));
					ct5.go(false);
					myTextD = null;
				} else {
					ct5.clearChunks();
				}

				//** SUMMARY STATEMENT **//
				ColumnText ct4 = new ColumnText(cb);
				if (notEmpty(textAccredDetails)) {
					Chunk textblankChunk = new Chunk(textAccredDetails, font_bf_accredDetails);
					@SuppressWarnings("deprecation")
					Phrase myTextD = new Phrase(textblankChunk);
					ct4.setSimpleColumn(myTextD, accred3LX, accred3LY, accred3UX, accred3UY, accred3L,
							getAlignment(accred3Align));
					ct4.go(false);
					myTextD = null;
				} else {
					ct4.clearChunks();
				}

				//** Summary of what the user has done to achieve the award **//
				ColumnText ct6 = new ColumnText(cb);
				if (notEmpty(textAccredCompetency)) {
					Chunk textblankChunk = new Chunk(textAccredCompetency, font_bf_accredDetails);
					@SuppressWarnings("deprecation")
					Phrase myTextD = new Phrase(textblankChunk);
					ct6.setSimpleColumn(myTextD, accred5LX, accred5LY, accred5UX, accred5UY, accred5L,
							getAlignment(accred5Align));
					ct6.go(false);
					myTextD = null;
				} else {
					ct6.clearChunks();
				}

				//** Summary of Course Objectives achieved/learnt by the user**//
				ColumnText ct7 = new ColumnText(cb);
				if (notEmpty(textAccredOutcome)) {
					Chunk textblankChunk = new Chunk(textAccredOutcome, font_bf_accredDetails);
					@SuppressWarnings("deprecation")
					Phrase myTextD = new Phrase(textblankChunk);
					ct7.setSimpleColumn(myTextD, accred6LX, accred6LY, accred6UX, accred6UY, accred6L,
							getAlignment(accred6Align));
					ct7.go(false);
					myTextD = null;
				} else {
					ct7.clearChunks();
				}
				//**ACCREDITATION CONGRATULATORY COMMENT**//
				ColumnText ct3 = new ColumnText(cb);
				if (notEmpty(textAccredCongrats)) {
					Chunk textAccredCongratsChunk = new Chunk(textAccredCongrats, font_bf_accredCongrats);
					@SuppressWarnings("deprecation")
					Phrase myTextC = new Phrase(textAccredCongratsChunk);
					ct3.setSimpleColumn(myTextC, accred4LX, accred4LY, accred4UX, accred4UY, accred4L,
							getAlignment(accred4Align));
					ct3.go(false);
					myTextC = null;
				} else {
					ct3.clearChunks();
				}

			}

			// Closing the stamper flushes the stamped document into baosPDF; the reader is closed
			// after it.
			cb.closePath();
			docStamper.close();
			docReader.close();
			baosPDF.close();
		} catch (DocumentException e) {
			// Each catch discards any partial output before rethrowing, so a caller never sees
			// half a PDF.
			baosPDF.reset();
			baosPDF.close();
			throw e;
		} catch (IOException e) {
			baosPDF.reset();
			baosPDF.close();
			throw e;
		} catch (NullPointerException e){
			baosPDF.reset();
			baosPDF.close();
			throw e;
		}

		// Guards against a stamping run that produced no bytes.
		if (baosPDF.size() < 1) {
			baosPDF.reset();
			baosPDF.close();
			throw new DocumentException("No Certificate Found. File size: " + baosPDF.size() + " bytes");
		}

		return baosPDF;
	}

	/**
	 * Maps a style name to an iText Font style constant by exact, case-sensitive match. For
	 * example "BOLD" gives Font.BOLD, while "bold" or any unknown name gives Font.NORMAL. A null
	 * argument throws NullPointerException at the first equals call.
	 */
	private int getFontStyle(String fStyle) {
		int f = Font.NORMAL;
		if (fStyle.equals("NORMAL"))
			f = Font.NORMAL;
		if (fStyle.equals("BOLD"))
			f = Font.BOLD;
		if (fStyle.equals("BOLDITALIC"))
			f = Font.BOLDITALIC;
		if (fStyle.equals("ITALIC"))
			f = Font.ITALIC;
		if (fStyle.equals("STRIKETHRU"))
			f = Font.STRIKETHRU;
		if (fStyle.equals("UNDERLINE"))
			f = Font.UNDERLINE;
		return f;
	}

	/**
	 * Parses "#RRGGBB" into three 0 to 255 ints, skipping the first character. For example
	 * "#1A2B3C" gives 26, 43 and 60. Shorter strings throw StringIndexOutOfBoundsException, and
	 * non-hex digits throw NumberFormatException.
	 */
	private static int[] hex2Rgb(String colorStr) {
		int[] rgb = { Integer.valueOf(colorStr.substring(1, 3), 16), Integer.valueOf(colorStr.substring(3, 5), 16), Integer.valueOf(colorStr.substring(5, 7), 16) };
		return rgb;
	}

	/**
	 * Only "left", "center" and "right" are matched, case-sensitively; null or any other value
	 * falls back to centre alignment.
	 */
	private static int getAlignment(String alignment) {
		int align = Element.ALIGN_CENTER;

		if (alignment != null) {
			if (alignment.equals("left"))
				align = Element.ALIGN_LEFT;
			if (alignment.equals("center"))
				align = Element.ALIGN_CENTER;
			if (alignment.equals("right"))
				align = Element.ALIGN_RIGHT;
		}

		return align;
	}

	/**
	 * Requires props to be loaded; it returns null for a missing key.
	 */
	private static String getProp(String n) {
		return props.getProperty(n);
	}

	/**
	 * Returns altValue only when the key is absent; a key present with an empty value still
	 * returns "".
	 */
	private static String getProp(String n, String altValue) {
		String result = "";

		if (props.getProperty(n) != null)
			result = props.getProperty(n);
		else
			result = altValue;

		return result;
	}

	/**
	 * siteLocation already ends in "/", so for example "/srv/site/" with "Serif.ttf" gives
	 * "/srv/site//Serif.ttf".
	 */
	private static String getFontPath(String fontName) {
		return String.format("%s/%s", siteLocation, fontName);
	}

	/**
	 * Same parsing as getFloat; a missing size property gives 0.
	 */
	private static float getFontSize(String n) {
		return getFloat(n);
	}

	/**
	 * Returns the text unchanged; a null colour becomes the string "null".
	 */
	private static String getFontColour(String fontColour) {
		return String.format("%s", fontColour);
	}

	/**
	 * Null gives 0.0; any other non-numeric text throws NumberFormatException.
	 */
	private static float getFloat(String n) {
		float f = 0.0f;

		if(n != null)
			f = Float.parseFloat(n);

		return f;
	}

	/*
	 * Returns a module name with HTML entities for trade mark, registered,
	 * copyright and dash symbols converted and formatting tags replaced by spaces.
	 */
	private String setModuleName(String mod) {
		// The input must be non-null, since replaceAll is called on it directly. Because
		// replaceAll takes regular expressions, a new pattern with regex metacharacters would need
		// escaping.
		String moduleName = mod;

		moduleName = moduleName.replaceAll("&trade;", "\u2122"); 			//Parsing the Trade Mark Symbol
		moduleName = moduleName.replaceAll("&reg;", "\u00ae");				//Parsing the Registered Trade Mark Symbol
		moduleName = moduleName.replaceAll("&copyright;", "\u00a9"); 	   	//Parsing the copyright symbol
		// Formatting tags become single spaces rather than being removed. For example "Care&trade;
		// <b>Basics</b>" ends up as "Care™  Basics " with a double space and a trailing space.
		moduleName = moduleName.replaceAll("<b>", " ");  			//Parsing bold (open) text 
		moduleName = moduleName.replaceAll("</b>", " ");  				//Parsing bold (close) text 
		moduleName = moduleName.replaceAll("<i>", " "); 									//Parsing italic (open) text 
		moduleName = moduleName.replaceAll("</i>", " "); 									//Parsing italic (close) text 
		moduleName = moduleName.replaceAll("<u>", " "); 									//Parsing underlined (open) text 
		moduleName = moduleName.replaceAll("</u>", " "); 									//Parsing underlined (close) text 
		moduleName = moduleName.replaceAll("<sub>", " "); 								//Parsing subscript (open) text 
		moduleName = moduleName.replaceAll("</sub>", " "); 								//Parsing subscript (close) text 
		moduleName = moduleName.replaceAll("<sup>", " "); 								//Parsing superscript (open) text 
		moduleName = moduleName.replaceAll("</sup>", " "); 								//Parsing superscript (close) text 
		moduleName = moduleName.replaceAll("&ndash;", " - "); 		  //Parsing the -- dash symbol with a space on each side
		moduleName = moduleName.replaceAll("&mdash;", " - "); 		  //Parsing the --- dash symbol with a space on each side
		
		// Only the text "true", in any case, turns on upper-casing of the module name.
		if (Boolean.parseBoolean(getProp("cert.module.captialise")) == true) {
			moduleName = moduleName.toUpperCase();
		}
		return moduleName;
	}

	/**
	 * String.format prints a null first or last name as the word "null".
	 */
	private String setUserName(String firstName, String lastName) {
		String name = "";
		
		name = String.format("%s %s", firstName, lastName);
		
		if (Boolean.parseBoolean(getProp("cert.user.captialise")) == true) {
			name = name.toUpperCase();
		}
		
		return name;
	}

	/**
	 * Reads displayUserRegNumber, so getProperties must have run first. The method returns "" when
	 * display is off or the number is null or empty.
	 */
	private String setUserRegNumber(String num) {
		String memberNum = "";
		
		if (displayUserRegNumber) {
			if (num != null && !num.equals(""))
				memberNum = num;
		}
		
		return memberNum;
	}

	/**
	 * An IOException from Utils.loadProps is swallowed and reported as null. findPropertiesFile
	 * uses that null to fall through to the next candidate file.
	 */
	private Properties loadProperties(String location) {
		Properties props = null;
		
		try {
			props = Utils.loadProps(location);
		} catch (IOException e) {

		}
		
		return props;
	}

	/**
	 * Copies the current props into the instance fields; every later step reads those fields, not
	 * props.
	 */
	private void getProperties() {
		certDir = getProp("cert.dir");
		certDir = fixDirPath(certDir);
		// Defaults to "brand" only when the key is absent.
		certType = getProp("cert.type", "brand");
		certDateFormat = getProp("cert.dateformat");
		
		// Boolean.parseBoolean gives false for a missing key, so these blocks stay hidden unless
		// set to "true". That includes the module name, even though its field starts as true.
		displayUserRegNumber = Boolean.parseBoolean(getProp("cert.user.num.display"));
		displayModuleName = Boolean.parseBoolean(getProp("cert.module.display"));
		displayStoreName = Boolean.parseBoolean(getProp("cert.store.display"));
		
		certUserNumFontColor = getProp("cert.user.num.font.color");
		certUserNumFontSize = getProp("cert.user.num.font.size");
		certUserNumFontStyle = getProp("cert.user.num.font.style");
		
		certUserFontColor = getProp("cert.user.font.color");
		certUserFontSize = getProp("cert.user.font.size");
		certUserFontStyle = getProp("cert.user.font.style");
		
		certModuleFontColor = getProp("cert.module.font.color");
		certModuleFontSize = getProp("cert.module.font.size");
		certModuleFontStyle = getProp("cert.module.font.style");
		
		certStoreFontColor = getProp("cert.store.font.color");
		certStoreFontSize = getProp("cert.store.font.size");
		certStoreFontStyle = getProp("cert.store.font.style");
		
		certDateFontColor = getProp("cert.date.font.color");
		certDateFontSize = getProp("cert.date.font.size");
		certDateFontStyle = getProp("cert.date.font.style");
		
		certAccredFontColor = getProp("cert.accred.font.color");
		certAccredFontSize = getProp("cert.accred.font.size");
		certAccredFontStyle = getProp("cert.accred.font.style");

		// "cert.date.format" takes precedence over "cert.dateformat" when both are present.
		if (getProp("cert.date.format") != null)
			certDateFormat = getProp("cert.date.format");

		fontUserNumPath = getFontPath(getProp("cert.user.num.font.name"));
		fontUserPath = getFontPath(getProp("cert.user.font.name"));
		fontModulePath = getFontPath(getProp("cert.module.font.name"));
		fontStorePath = getFontPath(getProp("cert.store.font.name"));
		fontDatePath = getFontPath(getProp("cert.date.font.name"));
		fontAccredPath = getFontPath(getProp("cert.accred.font.name"));
	}

	/**
	 * Tries the module, then the brand, then the supplier file, then the default. The first file
	 * that loads wins, and the winner is loaded again into props. If even the default fails, props
	 * becomes null.
	 */
	private void findPropertiesFile(String moduleID, String brandID, String companyID) {
		String filenameDefault = String.format("%s%s", siteLocation, defaultPropertiesFile);
		String filenameModuleID = String.format("%sconfig/certificates/module/%s.properties", siteLocation, moduleID);
		String filenameBrandID = String.format("%sconfig/certificates/brand/%s.properties", siteLocation, brandID);
		String filenameCompanyID = String.format("%sconfig/certificates/supplier/%s.properties", siteLocation, companyID);
		
		String filename = "";
		
		if (loadProperties(filenameModuleID) != null) {
			filename = filenameModuleID;
		} else if (loadProperties(filenameBrandID) != null) {
			filename = filenameBrandID;
		} else if (loadProperties(filenameCompanyID) != null) {
			filename = filenameCompanyID;
		} else {
			filename = filenameDefault;
		}
		
		props = loadProperties(filename);
	}
	
	/**
	 * Appends a trailing slash when one is missing, so "/srv/site" and "/srv/site/" both give
	 * "/srv/site/". Null or empty input gives "".
	 */
	private String fixDirPath(String path) {
		String p = "";

		if (notEmpty(path)) {
			p = path;
			
			if (! path.endsWith("/"))
				p = String.format("%s%s", path, "/");
		}

		return p;
	}

	private boolean notEmpty(String s) {
		if (s == null || s.equals("")) {
			return false;
		} else {
			return true;
		}
	}
}
