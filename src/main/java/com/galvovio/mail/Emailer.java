/*
 * Fills the subject, text and HTML templates from the given Properties with the recipient address
 * and a user id, then passes these and the email.from sender to MailSender.
 */
package com.galvovio.mail;

import java.util.Properties;

public class Emailer {

	public static void processCustomerConfirmEmail(String email, Properties props) throws Exception {
		// Passes an empty user id, so any {userId} placeholder in the templates becomes empty
		// text.
		send(email, "", props);
	}

	public static void processEmail(String userId, String email, Properties props) throws Exception {
		send(email, userId, props);
	}

	private static void send(String email, String userId, Properties props) throws Exception {
		String subject = fill(props.getProperty("email.subject"), email, userId);
		String text = fill(props.getProperty("email.text"), email, userId);
		String html = fill(props.getProperty("email.html"), email, userId);

		MailSender sender = new MailSender();
		sender.send(subject, props.getProperty("email.from"), email, text, html, props);
	}

	private static String fill(String template, String email, String userId) {
		// Every occurrence of each placeholder is replaced. A missing template property or a null
		// email throws NullPointerException here. A null userId is written as the text null.
		return template.replace("{email}", email).replace("{userId}", String.valueOf(userId));
	}
}
