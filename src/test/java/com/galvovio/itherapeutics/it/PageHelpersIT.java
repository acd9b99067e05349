/*
 * Checks page helper tags and EL functions by requesting test JSPs and reading the values they
 * print. Single values are picked out of "<p>name: value</p>" paragraphs with value, and the
 * second request of functions covers empty results for a hidden label and a date in the wrong
 * format.
 */
package com.galvovio.itherapeutics.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.junit.Test;

/** Page helpers: LoopTag, URLCodeStringTag, and the page functions (galvovio.tld) in tags/functions.jsp. */
public class PageHelpersIT {

	Http http = new Http();

	/**
	 * (?s) lets .* span line breaks, and the lazy group stops at the first </p> after the name.
	 * When no paragraph matches, replaceAll returns the whole page unchanged, so the assertion
	 * fails with the page as its message.
	 */
	static String value(String page, String name) {
		return page.replaceAll("(?s).*<p>" + name + ": (.*?)</p>.*", "$1");
	}

	@Test
	public void loop() throws Exception {
		String page = http.get("/tags/loop.jsp?times=3&text=pill").text();
		assertTrue(page, page.contains("[pill][pill][pill]") && !page.contains("[pill][pill][pill][pill]"));

		// Tomcat hands the same handler on: once, then not at all, without the previous body
		page = http.page("/tags/loop.jsp?times=1&text=tab");
		// The earlier body must not appear, so the tag cannot keep text from the previous request.
		assertTrue(page, page.contains("[tab]") && !page.contains("[tab][tab]") && !page.contains("pill"));
		page = http.page("/tags/loop.jsp?times=0&text=tab");
		assertFalse(page, page.contains("[tab]"));
	}

	@Test
	public void urlCodeString() throws Exception {
		// Encoded once for the query string, so the tag receives the plain text and should return
		// it as "cold+%26+flu/2024" with the slash and ampersand escaped.
		String input = URLEncoder.encode("cold & flu/2024", "UTF-8");
		assertTrue(http.get("/tags/uRLCodeString.jsp?type=encode&input=" + input).text().contains("cold+%26+flu%2F2024"));
		// The already-encoded text is encoded again for transport, so the tag receives
		// "cold+%26+flu" and should decode it to "cold & flu".
		assertTrue(http.get("/tags/uRLCodeString.jsp?type=decode&input=" + URLEncoder.encode("cold+%26+flu", "UTF-8")).text().contains("cold & flu"));
	}

	@Test
	public void functions() throws Exception {
		// company is repeated to build a list, and direction=down sorts it descending without
		// regard to case, giving Gamma, Beta, alpha.
		String page = http.get("/tags/functions.jsp?label=regNumber&company=Gamma&company=alpha&company=Beta&direction=down"
				+ "&passPhrase=phrase-9401&text=" + URLEncoder.encode("card 4111 & co", "UTF-8") + "&password=secret&salt=s9401&date=05/03/2024&dateFormat=dd/MM/yyyy").text();
		assertEquals(page, "Registration number", value(page, "displayLabel"));
		assertEquals(page, "Gamma;Beta;alpha;", value(page, "sortCompanyBy"));
		assertFalse(page, value(page, "encryptText").isEmpty() || value(page, "encryptText").contains("4111"));
		// The encrypted text is decrypted back, and the ampersand shows as &amp; because the page
		// escapes its output.
		assertEquals(page, "card 4111 &amp; co", value(page, "decryptText"));
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(("s9401" + "secret").getBytes(StandardCharsets.UTF_8));
		// The expected value is SHA-256 of the salt followed by the password, written as 64
		// lowercase hex digits with leading zeros kept.
		assertEquals(page, String.format("%064x", new java.math.BigInteger(1, hash)), value(page, "getSHAPassword"));
		// A day/month/year input is printed back in year-month-day form.
		assertEquals(page, "2024-03-05", value(page, "parseDateStr"));

		// a label switched off, sorted up, and a date not in the format given: empty
		page = http.get("/tags/functions.jsp?label=mobile&company=Gamma&company=alpha&company=Beta&direction=up&date=2024-03-05&dateFormat=dd/MM/yyyy").text();
		assertEquals(page, "", value(page, "displayLabel"));
		assertEquals(page, "alpha;Beta;Gamma;", value(page, "sortCompanyBy"));
		assertEquals(page, "", value(page, "parseDateStr"));
	}
}
