/*
 * Seeds page, menu, slideshow, banner, popup, news, section and e-mail rows once, keyed on ids
 * 9400 to 9403. Rows that must be showing today take dates relative to the database's current
 * date. Each test fetches a tag page over HTTP and checks its cells. popups also logs in as the
 * fixture member and reads the view log back. randomImage and avatars compare their pages against
 * the site's own properties file and images folder.
 */
package com.galvovio.itherapeutics.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.FileInputStream;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Site content: pages (PageTag, the home page d_home.jsp), SEO, banners and slideshows, popups and their types, news,
 * section categories, e-mail content, the tagline image and the avatars.
 */
public class ContentIT {

	/**
	 * Site root from the site.location property, joined to relative paths without a separator.
	 */
	static final String SITE = System.getProperty("site.location");

	Http http = new Http();

	@BeforeClass
	public static void content() throws Exception {
		try (Connection db = Http.db(); Statement st = db.createStatement()) {
			// Every fixture table is cleared first, popup view logs included, so popups starts
			// from zero logged views.
			st.executeUpdate("DELETE FROM tblsitemenu WHERE iID BETWEEN 9401 AND 9403");
			st.executeUpdate("DELETE FROM tblpagecontent WHERE iID=9401");
			st.executeUpdate("DELETE FROM tblslideshow WHERE iID IN (9400, 9401)");
			st.executeUpdate("DELETE FROM tblbanner WHERE iID IN (9401, 9402)");
			st.executeUpdate("DELETE FROM tblaccount WHERE iID=9401");
			st.executeUpdate("DELETE FROM tblpopups WHERE iID=9401");
			st.executeUpdate("DELETE FROM tblpopuptypes WHERE iID=9401");
			st.executeUpdate("DELETE FROM tblpopupprofessions WHERE iPopupID=9401");
			st.executeUpdate("DELETE FROM tbldata_popups WHERE iPopupID=9401");
			st.executeUpdate("DELETE FROM tblnews WHERE iID IN (9401, 9402)");
			st.executeUpdate("DELETE FROM tblsection WHERE iID=9401");
			st.executeUpdate("DELETE FROM tblsectioncategory WHERE iID IN (9401, 9402)");
			st.executeUpdate("DELETE FROM tblemailcontent WHERE iID=9401");

			st.executeUpdate("INSERT INTO tblpagecontent (iID, vBody) VALUES (9401, 'Welcome to 9401 training')");
			// Menu 9401 is a public content page with SEO fields, 9402 is a member-only page on
			// the same content, and 9403 is a file page naming a file that does not exist.
			st.executeUpdate("INSERT INTO tblsitemenu (iID, vName, vPageType, vACL, vHeading, vSection, iLayout, iPageContentID, vFile1, vTitles, vKeywords, vDescriptions) VALUES"
					+ " (9401, 'Welcome9401', 'content', 'public', 'Welcome', 'about', 2, 9401, NULL, 'Welcome | iTherapeutics', 'pharmacy, training', 'Training for pharmacy staff'),"
					+ " (9402, 'Members9402', 'content', 'member', 'Members', 'members', 1, 9401, NULL, NULL, NULL, NULL),"
					+ " (9403, 'Missing9403', 'file', 'public', 'Missing', 'about', 1, NULL, 'missing_9403.jsp', NULL, NULL, NULL)");
			// Dates relative to CURDATE make both slideshows cover today whenever the test runs,
			// so only bActive tells 9400 and 9401 apart.
			st.executeUpdate("INSERT INTO tblslideshow (iID, vName, bActive, dtDateStart, dtDateEnd, bRandom)"
					+ " VALUES (9400, '9400 Off', 0, CURDATE() - INTERVAL 1 DAY, CURDATE() + INTERVAL 1 DAY, 0),"
					+ " (9401, '9401 Spring', 1, CURDATE() - INTERVAL 1 DAY, CURDATE() + INTERVAL 1 DAY, 0)");
			// Banner 9401 is active and covers today; banner 9402 is inactive and ended yesterday.
			// The by-slideshow and by-id lists include both, while the today lists leave 9402 out.
			st.executeUpdate("INSERT INTO tblbanner (iID, iSlideshowID, iOrder, vComment, vImgSrc, iTimer, vLink, vContentText, bActive, dtDateStart, dtDateEnd) VALUES"
					+ " (9401, 9401, 1, '9401 vitamins', 'vitamins_9401.jpg', 5, 'page.jsp?p=Vitamins', 'New vitamins module', 1, CURDATE() - INTERVAL 1 DAY, CURDATE() + INTERVAL 1 DAY),"
					+ " (9402, 9401, 2, '9402 old', 'old_9402.jpg', 5, 'page.jsp?p=Old', 'Old module', 0, CURDATE() - INTERVAL 9 DAY, CURDATE() - INTERVAL 1 DAY)");
			// The stored hash is SHA-256 over the salt followed by the password; popups logs in
			// with the plain password.
			st.executeUpdate("INSERT INTO tblaccount (iID, iBreezeUserID, vAccountType, vUserType, vStatus, vUsername, vPassword, vPasswordSalt, vFirstName, vLastName, vProfession)"
					+ " VALUES (9401, 9401, 'normal', 'member', 'active', 'm9401.member', SHA2(CONCAT('s9401', 'secret'), 256), 's9401', 'Pia', 'Popup', 'Prof9401')");
			st.executeUpdate("INSERT INTO tblpopuptypes (iID, vName) VALUES (9401, 'PER_USER')");
			// Popup 9401 is active, has the PER_USER type, and is tied through tblpopupprofessions
			// to the profession the member account holds.
			st.executeUpdate("INSERT INTO tblpopups (iID, bActive, iCompanyID, iTypeID, dtDateCreated, vDesc, vContent, vButtonURL, vButtonLabel, iRewardPoints, iRelatedModuleID)"
					+ " VALUES (9401, 1, 0, 9401, NOW(), '9401 survey popup', 'Tell us what you think', 'page.jsp?p=Survey', 'Start', 20, 0)");
			st.executeUpdate("INSERT INTO tblpopupprofessions (iPopupID, vProfessionCode) VALUES (9401, 'Prof9401')");
			// News 9401 is active and 9402 inactive; active=false lists 9402 alone, and searches
			// leave it out.
			st.executeUpdate("INSERT INTO tblnews (iID, bActive, dtDate, vTitle, vContent) VALUES"
					+ " (9401, 1, '2024-03-05 10:00:00', '9401 news: new modules', 'Four new modules'), (9402, 0, '2024-03-06 10:00:00', '9402 draft', 'Not yet')");
			st.executeUpdate("INSERT INTO tblsection (iID, bVisible, vName) VALUES (9401, 1, 'Section9401')");
			// Category 9402 has iOrder 1 and 9401 has iOrder 2; the expected order, 9402 first,
			// matches iOrder rather than id or name.
			st.executeUpdate("INSERT INTO tblsectioncategory (iID, bActive, vCategory, vCategoryCode, iSectionID, iOrder)"
					+ " VALUES (9401, 1, '9401 Vitamins', 'VIT', 9401, 2), (9402, 1, '9402 Cold and flu', 'CF', 9401, 1)");
			st.executeUpdate("INSERT INTO tblemailcontent (iID, iEmailTemplateID, bActive, vHTML, vTEXT, dtDateCreated, vNotes)"
					+ " VALUES (9401, 9401, 1, '<p>Hello</p>', 'Hello, welcome to 9401', NOW(), 'welcome e-mail')");
		}
	}

	@Test
	public void page() throws Exception {
		String page = http.get("/tags/page.jsp?p=Welcome9401").text();
		// The content cell comes from page content 9401 and the heading from the menu row.
		assertTrue(page, page.contains("class=\"content\">Welcome to 9401 training</td>") && page.contains("class=\"i_heading\">Welcome</td>"));
		// a members' page for a visitor who is not logged in
		page = http.get("/tags/page.jsp?p=Members9402").text();
		assertTrue(page, page.contains("class=\"accessGranted\">false</td>"));
		// a file page whose file is missing: the tag's own message
		page = http.get("/tags/page.jsp?p=Missing9403").text();
		assertTrue(page, page.contains("Sorry, File Not Found.") && page.contains("missing_9403.jsp"));
		// no such page: the home page that PageDAO names, and the home page itself
		page = http.get("/tags/page.jsp?p=NoSuchPage9499").text();
		assertTrue(page, page.contains("class=\"p\">Home</td>") && page.contains("class=\"file\">d_home.jsp</td>"));
		assertTrue(http.get("/d_home.jsp").text().contains("<h1>Home</h1>"));
	}

	@Test
	public void seo() throws Exception {
		String page = http.get("/tags/sEO.jsp?pageName=Welcome9401").text();
		// Titles and keywords come from menu row 9401's SEO columns.
		assertTrue(page, page.contains("class=\"titles\">Welcome | iTherapeutics</td>") && page.contains("class=\"keywords\">pharmacy, training</td>"));
	}

	@Test
	public void banners() throws Exception {
		String page = http.get("/tags/banners.jsp?slideshowID=9401").text();
		// By slideshow id both banners appear, including the inactive, expired one.
		assertTrue(page, page.contains("class=\"imgSrc\">vitamins_9401.jpg</td>") && page.contains("class=\"imgSrc\">old_9402.jpg</td>"));
		page = http.get("/tags/banners.jsp?bannerID=9401").text();
		assertTrue(page, page.contains("class=\"contentText\">New vitamins module</td>"));
		// the slideshow's XML: the banners showing today
		page = http.get("/tags/banners.jsp?xmlOut=true&randomize=false&showTimerClock=true&showButtons=false&buttonPosition=left").text();
		// The XML is shown escaped in the page, hence &lt; and &gt;; the four query flags come
		// back as attributes of the root element.
		assertTrue(page, page.contains("&lt;banners randomize=\"false\" showTimerClock=\"true\" showButtons=\"false\" buttonPosition=\"left\"&gt;"));
		assertTrue(page, page.contains("&lt;banner id=\"9401\"&gt;") && page.contains("&lt;image&gt;vitamins_9401.jpg&lt;/image&gt;"));
		assertFalse(page, page.contains("old_9402.jpg"));
	}

	@Test
	public void slideshows() throws Exception {
		// current=true picks the active slideshow covering today, and it lists that slideshow's
		// banners showing today.
		String page = http.get("/tags/slideshows.jsp?current=true").text();
		assertTrue(page, page.contains("class=\"name\">9401 Spring</td>") && page.contains("class=\"imgSrc\">vitamins_9401.jpg</td>"));
		assertFalse(page, page.contains("old_9402.jpg"));
		// an inactive slideshow whose dates cover today is not the current one
		assertFalse(page, page.contains("9400 Off"));
	}

	@Test
	public void popups() throws Exception {
		assertTrue(http.get("/tags/popupTypes.jsp").text().contains("<td class=\"id\">9401</td><td class=\"name\">PER_USER</td>"));
		assertTrue(http.get("/tags/popups.jsp?popupID=9401").text().contains("class=\"description\">9401 survey popup</td>"));

		// the member's popups, once a member (PER_USER): PopupManager logs the view
		assertTrue(http.login("m9401.member", "secret").text().contains("login: ok"));
		// Showing the popup writes exactly one view row for the member, counted below.
		String page = http.get("/tags/popups.jsp").text();
		assertTrue(page, page.contains("class=\"content\">Tell us what you think</td>"));
		try (Connection db = Http.db(); Statement st = db.createStatement();
				ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM tbldata_popups WHERE iPopupID=9401 AND iUserID=9401")) {
			rs.next();
			assertEquals(1, rs.getInt(1));
		}
		// Once that view is logged, a second fetch for the same member no longer shows the popup.
		assertFalse(http.get("/tags/popups.jsp").text().contains("Tell us what you think"));
	}

	@Test
	public void news() throws Exception {
		// search=940 matches both titles, yet the inactive draft is left out.
		String page = http.get("/tags/news.jsp?search=940").text();
		assertTrue(page, page.contains("class=\"title\">9401 news: new modules</td>"));
		assertFalse(page, page.contains("9402 draft"));
		// year and month select the item dated in that month.
		assertTrue(http.get("/tags/news.jsp?year=2024&month=3").text().contains("9401 news: new modules"));
		// By id, even an inactive item is returned.
		assertTrue(http.get("/tags/news.jsp?newsID=9402").text().contains("class=\"title\">9402 draft</td>"));
		// no search: the newest items, as many as limit, of all or of the active ones only
		assertEquals(1, http.page("/tags/news.jsp?limit=1").split("class=\"title\"").length - 1);
		page = http.page("/tags/news.jsp?active=false&limit=5");
		assertTrue(page, page.contains("9402 draft") && !page.contains("9401 news: new modules"));
	}

	@Test
	public void sectionCategory() throws Exception {
		assertTrue(http.get("/tags/sectionCategory.jsp?action=get-sections").text().contains("class=\"sectionName\">Section9401</td>"));
		String page = http.get("/tags/sectionCategory.jsp?action=getnav_by_section&section=Section9401").text();
		// Both categories belong to Section9401 and must appear in iOrder order.
		assertTrue(page, page.indexOf("9402 Cold and flu") > 0 && page.indexOf("9402 Cold and flu") < page.indexOf("9401 Vitamins"));
		// a section that does not exist: the categories of all sections
		page = http.get("/tags/sectionCategory.jsp?action=getnav_by_section&section=NoSuchSection9499").text();
		assertTrue(page, page.contains("9402 Cold and flu") && page.contains("9401 Vitamins"));
	}

	@Test
	public void emailContent() throws Exception {
		String page = http.get("/tags/emailContent.jsp?action=get_email_content&emailTemplateId=9401").text();
		// The HTML content appears escaped in the page, while the text content appears as stored.
		assertTrue(page, page.contains("class=\"textContent\">Hello, welcome to 9401</td>") && page.contains("class=\"htmlContent\">&lt;p&gt;Hello&lt;/p&gt;</td>"));
	}

	@Test
	public void randomImage() throws Exception {
		Properties props = new Properties();
		try (FileInputStream in = new FileInputStream(SITE + "config/properties/taglineimages.properties")) {
			props.load(in);
		}
		String page = http.get("/tags/randomImage.jsp").text();
		// Captures the single non-space token between the body tags; (?s) lets .* run across line
		// breaks.
		String image = page.replaceAll("(?s).*<body>\\s*(\\S+)\\s*</body>.*", "$1");
		// The page's image must be one of the comma-separated entries of tagline.images.
		assertTrue(page, Arrays.asList(props.getProperty("tagline.images").split(",")).contains(image));
	}

	@Test
	public void avatars() throws Exception {
		// The folder path travels as a query parameter, so it is URL-encoded to keep its
		// separators inside that one value.
		String folder = URLEncoder.encode(SITE + "images/avatars/", "UTF-8");
		String page = http.get("/tags/avatars.jsp?iconPath=" + folder).text();
		assertTrue(page, page.contains("<td>pharmacist.png</td>") && page.contains("<td>assistant.png</td>"));
		// The name pharmacist, given without an extension, is reported true, while nobody.png is
		// reported false.
		assertTrue(http.get("/tags/avatars.jsp?path=" + folder + "&name=pharmacist").text().contains("true"));
		assertTrue(http.get("/tags/avatars.jsp?path=" + folder + "&name=nobody.png").text().contains("false"));
	}
}
