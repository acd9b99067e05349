/*
 * Sends card payments through the transaction, remote payment and shop order views and checks the
 * response fields shown in table cells. By default the merchant server declines every payment.
 * approvedOrderWrittenWithReceipt briefly rewrites its properties file to approve, then compares
 * the stored order row with the page. One test speaks raw HTTP over a socket to deliver a
 * serialised PaymentDetails body after a pause.
 */
package com.galvovio.itherapeutics.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import com.galvovio.merchant.model.PaymentDetails;
import com.galvovio.merchant.model.TransactionResponse;

/**
 * Card payments through MerchantManager and the Camtech stand-in (stubs/camtech), which declines every payment
 * unless its config file says approve=yes.
 */
public class PaymentIT {

	/**
	 * The amount is sent as the whole number 1500, and expiry month and year as two digits each.
	 */
	static final String CARD = "amount=1500&currencyCode=AUD&ccNum=4111111111111111&ccExpMonth=12&ccExpYear=30";

	Http http = new Http();

	/**
	 * Returns the text of the first table cell with the given class, failing the test when there
	 * is none.
	 */
	static String cell(String page, String name) {
		Matcher m = Pattern.compile("<td class=\"" + name + "\">([^<]*)</td>").matcher(page);
		assertTrue(page, m.find());
		return m.group(1);
	}

	static void assertDeclined(String page) {
		assertEquals("1", cell(page, "summaryCode"));
		assertEquals("05", cell(page, "responseCode"));
		assertEquals("Declined", cell(page, "responseText"));
		// The order number is only checked for a length of at least 16 characters, since its value
		// differs on every call.
		assertTrue(page, cell(page, "orderNumber").length() >= 16);
	}

	@Test
	public void directPaymentDeclined() throws Exception {
		assertDeclined(http.get("/tags/transaction.jsp?" + CARD).text());
	}

	@Test
	public void remotePaymentDeclined() throws Exception {
		// Pointing remoteMerchantURL at the app's own /remotepayment sends the payment through the
		// remote path instead of the direct one.
		String remote = URLEncoder.encode(Http.APP + "/remotepayment", StandardCharsets.UTF_8);
		assertDeclined(http.get("/tags/transaction.jsp?" + CARD + "&remoteMerchantURL=" + remote).text());
	}

	/** The payment's body sent half a second after its headers, as a slow client does. */
	@Test
	public void remotePaymentBodyAfterHeaders() throws Exception {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// The body is the Java-serialised PaymentDetails; the stream is closed before the body is
		// used, so its bytes are complete.
		try (ObjectOutputStream out = new ObjectOutputStream(body)) {
			out.writeObject(new PaymentDetails(1500, "AUD", "VISA", "Ann Member", "4111111111111111", "12", "30"));
		}
		URL app = new URL(Http.APP);
		try (Socket s = new Socket(app.getHost(), app.getPort())) {
			// HTTP/1.0 makes the server close the connection after answering, which is what lets
			// readAllBytes below return.
			s.getOutputStream().write(("POST " + app.getPath() + "/remotepayment HTTP/1.0\r\nContent-Type: application/octet-stream\r\n"
					+ "Content-Length: " + body.size() + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
			s.getOutputStream().flush();
			// Headers already flushed, the pause makes the server wait for a body that has not yet
			// arrived.
			Thread.sleep(500);
			s.getOutputStream().write(body.toByteArray());
			byte[] answer = s.getInputStream().readAllBytes();
			// ISO-8859-1 maps each byte to one character, so the index of the blank line equals
			// its byte offset, and the body starts four bytes after it.
			int start = new String(answer, StandardCharsets.ISO_8859_1).indexOf("\r\n\r\n") + 4;
			TransactionResponse r = (TransactionResponse) new ObjectInputStream(
					new ByteArrayInputStream(answer, start, answer.length - start)).readObject();
			assertEquals("Declined", r.getResponseText());
		}
	}

	@Test
	public void remotePaymentWithoutDetails() throws Exception {
		assertTrue(http.get("/tags/remotePayment.jsp").text().contains("<h2>No Payment Details to Process </h2>"));
	}

	@Test
	public void approvedOrderWrittenWithReceipt() throws Exception {
		// Removes orders from earlier runs so the single row read below is the one this test
		// writes.
		try (Connection c = Http.db()) {
			c.createStatement().executeUpdate("DELETE FROM tblrewardshoporders WHERE iUserID=9200");
		}
		Path config = Paths.get(System.getProperty("site.location"), "config/properties/merchantserver.properties");
		// The file's bytes are kept so the finally block can restore them even if the request
		// fails.
		byte[] saved = Files.readAllBytes(config);
		String page;
		try {
			Files.write(config, "approve=yes\n".getBytes(StandardCharsets.UTF_8));
			page = http.get("/tags/shopOrder.jsp?action=save_shoporder&userID=9200&itemID=9201&itemDescription=Mug"
					+ "&amount=2500&currencyCode=AUD&ccType=VISA&ccHolderName=Ann+Lee&ccNum=4111111111111111"
					+ "&ccExpMonth=12&ccExpYear=30&orderName=Ann+Lee&orderPostcode=2000").text();
		} finally {
			Files.write(config, saved);
		}
		assertEquals("0", cell(page, "summaryCode"));
		assertEquals("Approved", cell(page, "responseText"));
		try (Connection c = Http.db()) {
			ResultSet rs = c.createStatement().executeQuery("SELECT iItemID, iAmount, vCreditCardExpiry, iSummaryCode,"
					+ " vResponseCode, vRRN, vName FROM tblrewardshoporders WHERE iUserID=9200");
			assertTrue(rs.next());
			assertEquals(9201, rs.getInt(1));
			assertEquals(2500, rs.getInt(2));
			// The expiry is stored as month and year joined by a slash, 12 and 30 giving "12/30".
			assertEquals("12/30", rs.getString(3));
			assertEquals(0, rs.getInt(4));
			assertEquals("00", rs.getString(5));
			// The reference number stored with the order must equal the one shown on the page.
			assertEquals(cell(page, "RRN"), rs.getString(6));
			assertEquals("Ann Lee", rs.getString(7));
		}
	}
}
