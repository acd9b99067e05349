/*
 * Builds and sends a two-part plain-text and HTML email through JavaMail, using an SMTP session
 * chosen from caller-supplied properties. send asks getMailSession for a session. That method
 * returns an unauthenticated local-server session or an authenticated one, depending on the
 * "local-mailserver" flag. The authenticated path stores the user and password in static fields,
 * and the inner SMTPAuthenticator reads them back when the session asks for credentials.
 */
package com.galvovio.mail;

import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

public class MailSender  {
	
	/**
	 * Shared by every instance. getMailAuthSession overwrites these on each call, and only
	 * SMTPAuthenticator reads them when credentials are requested, so they hold whatever the most
	 * recent call stored.
	 */
	private static String SMTP_AUTH_USER = "";
	private static String SMTP_AUTH_PWD  = "";
	

	public Session getMailSession(Properties eprops) throws Exception {
		
		// parseBoolean yields true only for "true" in any letter case, so a missing or different
		// value selects the authenticated session.
		boolean localmailserver = Boolean.parseBoolean(eprops.getProperty("local-mailserver"));
		
		if(localmailserver) {
			return getMailNoAuthSession(eprops);
		}else {
			return getMailAuthSession(eprops);
		}
		
	}
	
	
	public Session getMailNoAuthSession(Properties eprops) throws Exception { 
		Properties props = new Properties();
		
		props.put("mail.transport.protocol", "smtp");
		props.put("mail.smtp.host", eprops.getProperty("smtp.host"));
		
		// getDefaultInstance returns the JVM-wide default session, so later calls get the
		// properties passed on the first call, whichever of the two methods made it.
		Session mailSession = Session.getDefaultInstance(props, null);
		
		return mailSession;
		
	}
	
	
	public Session getMailAuthSession(Properties eprops) throws Exception { 
	
		Properties props = new Properties();
		
		props.put("mail.transport.protocol", "smtp");
		props.put("mail.smtp.auth", "true"); 
		props.put("mail.smtp.host", eprops.getProperty("smtp.auth.host"));
		props.put("mail.smtp.port", eprops.getProperty("smtp.auth.port"));
		props.put("mail.smtp.ssl.enable", eprops.getProperty("smtp.auth.ssl.enable"));
		
		// These must be set before the session authenticates, because the authenticator reads the
		// fields lazily rather than copying them at construction.
		SMTP_AUTH_USER = eprops.getProperty("smtp.auth.user");
		SMTP_AUTH_PWD  = eprops.getProperty("smtp.auth.password");
		
		Authenticator auth = new SMTPAuthenticator();
		Session mailSession = Session.getDefaultInstance(props, auth);
		
		return mailSession;
		
	}	
	 
	public void send(String subjectLine, String fromAddress, String recipient, String textTemplateInput, String htmlTemplateInput, Properties eprops) throws Exception { 

		// Both bodies get two leading newlines before they are encoded.
		textTemplateInput = String.format("\n\n%s", textTemplateInput);
		htmlTemplateInput = String.format("\n\n%s", htmlTemplateInput);
		
		Session mailSession = getMailSession(eprops);
		
		String subject = subjectLine;
		String from    = fromAddress;
		
		MimeMessage message = new MimeMessage(mailSession);
		// In multipart/alternative the later part is the preferred rendering, so adding plain text
		// first and HTML second lets capable clients show the HTML.
		Multipart multipart = new MimeMultipart("alternative");
		
		// getBytes encodes with the platform default charset.
		multipart.addBodyPart(getFileBodyPart(textTemplateInput.getBytes(), "text/plain"));
		
		multipart.addBodyPart(getFileBodyPart(htmlTemplateInput.getBytes(), "text/html"));
		
		
		message.setSubject(subject);
		message.setFrom(new InternetAddress(from));
		// InternetAddress.parse splits a comma-separated list into separate To addresses.
		message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(recipient));  //recipient may have commas
		message.setSentDate(new Date());
		
		message.setContent(multipart);
		
		Transport.send(message);
		
		
	}
		
	
	private static BodyPart getFileBodyPart(byte[] input, String contentType) throws MessagingException {
		
		ByteArrayDataSource rawData = new ByteArrayDataSource(input, contentType);
		
		BodyPart bp = new MimeBodyPart();
		bp.setDataHandler(new DataHandler(rawData));
		
		return bp;
	}	
		
	/**
	 * Streams the body from the named file through a FileDataSource instead of from an in-memory
	 * byte array.
	 */
	private static BodyPart getFileBodyPart(String filename, String contentType) throws MessagingException {
		
		BodyPart bp = new MimeBodyPart();
		bp.setDataHandler(new DataHandler(new FileDataSource(filename)));
		
		return bp;
	}
	
	private class SMTPAuthenticator extends javax.mail.Authenticator {
		
		/**
		 * JavaMail calls this while connecting, and it returns the static values current at that
		 * moment.
		 */
		public PasswordAuthentication getPasswordAuthentication() {
			String username = SMTP_AUTH_USER;
			String password = SMTP_AUTH_PWD;
			
			return new PasswordAuthentication(username, password);
		}
	}

}
