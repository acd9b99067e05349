/*
 * Each test here drives one JSP tag page over HTTP and then checks what the tag left behind,
 * reading rows back through Http.value and, for tags that send mail, scanning the mail directory
 * with mailTo. A fresh address per test keeps database rows and mail files from earlier runs out
 * of the checks. Every tag page is matched on a marker word on a line of its own, and a second
 * identical request then checks the duplicate case. loyaltyCustomerActivationTag inserts its
 * registrations itself and sends no mail.
 */
package com.galvovio.itherapeutics.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * CustomerTag, ForgotPasswordEmailTag and EmailCustomerTag register a customer's address and send the e-mail through
 * Emailer to the mail stand-in (stubs/smtp); LoyaltyCustomerActivationTag shows the state of a registration.
 */
public class CustomerEmailIT {

	Http http = new Http();

	/** A new address each run, so that the mails of earlier runs do not count. */
	static String address(String name) {
		// The name, a dot and the current milliseconds; each test passes a different name, so two
		// addresses built in the same millisecond still differ.
		return name + "." + System.currentTimeMillis() + "@example.com";
	}

	/** The mail the stand-in has kept for this address (its Maildir), or "" when none came. */
	static String mailTo(String address) throws Exception {
		// Falls back to the fixed directory when the STATE_DIR environment variable is not set.
		String stateDir = System.getenv().getOrDefault("STATE_DIR", "/var/tmp/itherapeutics");
		// listFiles gives null when the directory is missing or unreadable; the loop below turns
		// that into an empty array, so the result is "" rather than an exception.
		File[] files = new File(stateDir, "mail/new").listFiles();
		for (File f : files == null ? new File[0] : files) {
			String mail = Files.readString(f.toPath());
			// The first file in listing order whose text contains the To header wins; listFiles
			// promises no order, which matters only if two mails go to one address.
			if (mail.contains("To: " + address)) {
				return mail;
			}
		}
		// An empty string makes the caller's assertTrue fail with the (empty) mail as its message
		// instead of throwing.
		return "";
	}

	@Test
	public void customerTag() throws Exception {
		String email = address("loyal");
		String page = http.get("/tags/customer.jsp?userID=9110&firstName=Ann&email=" + email).text();
		// The newlines on both sides make the marker match only as a whole line, so one marker
		// word never matches inside another piece of page text.
		assertTrue(page, page.contains("\nADDED\n"));
		String id = Http.value("SELECT iID FROM tblcustomer WHERE vEmail='" + email + "' AND vFirstName='Ann'");
		// The staff link row must point at the customer just created, for user 9110; if no
		// customer was found, id is null and the assertion fails.
		assertEquals(id, Http.value("SELECT iCustomerID FROM tblcustomerstaff WHERE iUserID=9110 AND iCustomerID=" + id));
		String mail = mailTo(email);
		assertTrue(mail, mail.contains("Subject: Your iTherapeutics loyalty registration") && mail.contains("registering " + email));

		// the same address again: the tag's answer, and no second customer
		page = http.get("/tags/customer.jsp?userID=9110&firstName=Ann&email=" + email).text();
		assertTrue(page, page.contains("\nALREADY\n"));
		// Http.value returns the count as text, hence the string "1".
		assertEquals("1", Http.value("SELECT COUNT(*) FROM tblcustomer WHERE vEmail='" + email + "'"));
	}

	@Test
	public void forgotPasswordEmailTag() throws Exception {
		String email = address("forgot");
		String page = http.get("/tags/forgotPasswordEmail.jsp?userId=9111&lastName=Lee&email=" + email).text();
		assertTrue(page, page.contains("\nADDED\n"));
		assertEquals("Lee", Http.value("SELECT vLastName FROM tblcustomer WHERE vEmail='" + email + "'"));
		String mail = mailTo(email);
		assertTrue(mail, mail.contains("registered with iTherapeutics under " + email));

		page = http.get("/tags/forgotPasswordEmail.jsp?userId=9111&lastName=Lee&email=" + email).text();
		assertTrue(page, page.contains("\nALREADY\n"));
	}

	@Test
	public void emailCustomerTag() throws Exception {
		// Deleted first so a rerun does not hit the existing key; the password is SHA-256 of salt
		// followed by password, the form the login checks.
		Http.sql("DELETE FROM tblaccount WHERE iID=9112");
		Http.sql("INSERT INTO tblaccount (iID, iBreezeUserID, vAccountType, vUserType, vStatus, vUsername, vPassword, vPasswordSalt, vFirstName, vLastName)"
				+ " VALUES (9112, 9112, 'normal', 'member', 'active', 'm9112.member', SHA2(CONCAT('s9112', 'secret'), 256), 's9112', 'Meg', 'Member')");
		// login keeps the session cookie in http, so the tag requests below run as member 9112.
		http.login("m9112.member", "secret");

		String email = address("staff");
		String page = http.get("/tags/emailCustomer.jsp?emailAddress=" + email).text();
		assertTrue(page, page.contains("\nADDED\n"));
		// The registration row is stamped with the logged-in member's id, not with anything taken
		// from the request.
		assertEquals("9112", Http.value("SELECT iUserID FROM tblcustomerstaffreg WHERE vEmailAddress='" + email + "'"));
		String mail = mailTo(email);
		assertTrue(mail, mail.contains("Member 9112 has registered your address " + email));

		page = http.get("/tags/emailCustomer.jsp?emailAddress=" + email).text();
		assertTrue(page, page.contains("\nALREADY\n"));
	}

	@Test
	public void loyaltyCustomerActivationTag() throws Exception {
		String waiting = address("waiting");
		String active = address("active");
		// No customer id and no activation date: the tag must report this address as not active.
		Http.sql("INSERT INTO tblcustomerstaffreg (iUserID, vEmailAddress, dtRequestDate) VALUES (9113, '" + waiting + "', now())");
		Http.sql("INSERT INTO tblcustomerstaffreg (iUserID, vEmailAddress, dtRequestDate, iCustomerID, dtActivationDate)"
				+ " VALUES (9113, '" + active + "', now(), 9113, now())");

		// The three cases: pending row, activated row, and an address with no row at all.
		assertTrue(http.get("/tags/loyaltyCustomerActivation.jsp?emailAddress=" + waiting).text().contains("\nNOTACTIVE\n"));
		assertTrue(http.get("/tags/loyaltyCustomerActivation.jsp?emailAddress=" + active).text().contains("\nACTIVE\n"));
		assertTrue(http.get("/tags/loyaltyCustomerActivation.jsp?emailAddress=" + address("nobody")).text().contains("\nNOTFOUND\n"));
	}
}
