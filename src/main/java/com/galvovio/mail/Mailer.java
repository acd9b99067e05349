/*
 * Sends a single plain-text email through an unauthenticated SMTP host, configured by calling
 * setters before send. Up to three To addresses are kept in fixed slots, and an empty string marks
 * a free slot. Each call to send builds a new session and message from the current field values.
 */
package com.galvovio.mail;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class Mailer {
	
    private String s_host = "";
    private String s_from = "";
    /**
     * An empty string means this slot is unused: setMsgRecipient fills the slots in order, and
     * send skips the empty ones.
     */
    private String s_recipient_1 = "";
    private String s_recipient_2 = "";
    private String s_recipient_3 = "";
    private String s_msgSubject = "";
    private String s_msgText = "";
    /**
     * Reused across send calls, so each call replaces the host key rather than rebuilding the
     * properties.
     */
    private Properties props = new Properties();
    private Message msg = null;

    public void send() throws MessagingException, AddressException {
        props.put("mail.smtp.host", s_host);
        // getInstance creates a fresh session for each send, unlike the shared default session, so
        // a changed host takes effect on the next call.
        Session s = Session.getInstance(props, null);
        s.setDebug(false);

        msg = new MimeMessage(s);
        msg.setHeader("Content-Type", "text/plain; charset=\"ISO-8859-1\"");
        msg.setFrom(new InternetAddress(s_from));

        if (!s_recipient_1.equals("")) {
            msg.addRecipient(Message.RecipientType.TO, new InternetAddress(s_recipient_1));
        }
        if (!s_recipient_2.equals("")) {
            msg.addRecipient(Message.RecipientType.TO, new InternetAddress(s_recipient_2));
        }
        if (!s_recipient_3.equals("")) {
            msg.addRecipient(Message.RecipientType.TO, new InternetAddress(s_recipient_3));
        }

        msg.setSubject(s_msgSubject);
        msg.setText(s_msgText);
        Transport.send(msg);
    }

    public void setMsgRecipient(String address) {
        // Fills the first free slot, and once all three hold addresses further calls do nothing.
        // For example, after four calls only the first three addresses are kept.
        if (s_recipient_1.equals("")) {
            s_recipient_1 = address;
        } else if (s_recipient_2.equals("")) {
            s_recipient_2 = address;
        } else if (s_recipient_3.equals("")) {
            s_recipient_3 = address;
        }
    }

    public void setMsgSubject(String subject) {
        s_msgSubject = subject;
    }

    public void setMsgText(String text) {
        s_msgText = text;
    }

    /**
     * returns the host
     * @return
     */
    public String getHost() {
        return s_host;
    }

    /**
     * returns the address which it is set to send from
     * @return
     */
    public String getFrom() {
        return s_from;
    }

    /**
     * sets the host
     * 
     */
    public void setHost(String host) {
        s_host = host;
    }

    /**
     * sets the from address
     * 
     */
    public void setFrom(String from) {
        s_from = from;
    }
}
