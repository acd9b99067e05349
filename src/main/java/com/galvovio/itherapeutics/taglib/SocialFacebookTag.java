/*
 * Reads up to twenty recent posts from a page feed on the Facebook Graph API and gives them to the
 * JSP as a list of FacebookObj in page scope under id. page_id and access_token come from tag
 * attributes, and the GRAPH_API_URL context parameter can replace the base URL. Each post becomes
 * a headline, author name, formatted date, message and link.
 */
package com.galvovio.itherapeutics.taglib;

import com.galvovio.itherapeutics.model.FacebookObj;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonObject;
import javax.json.JsonReader;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;
import javax.xml.bind.DatatypeConverter;

public class SocialFacebookTag extends TagSupport {

	private static final long serialVersionUID = 3765968460251387918L;

	String id;
	String page_id;
	String access_token;

	@Override
	public int doEndTag() throws JspException {
		String socialMediaUsername = this.page_id;
		String graphApiUrl = pageContext.getServletContext().getInitParameter("GRAPH_API_URL");
		// Without the context parameter the public Graph API host is used, and the page id is
		// appended as the next path segment.
		String socialMediaURL = (graphApiUrl != null ? graphApiUrl : "https://graph.facebook.com") + "/" + socialMediaUsername;
		String socialMediaPass = this.access_token;

		String u = socialMediaURL + "/feed?limit=20&locale=en_GB&access_token=" + socialMediaPass + "&fields=id,from,created_time,message,picture,link,caption,actions,status_type,likes";

		InputStream is = null;
		HttpURLConnection conn = null;
		try {
			// Create a URL for the desired page
			URL url = new URL(u);
			// Read all the text returned by the server
			conn = (HttpURLConnection) url.openConnection();
			is = conn.getInputStream();
			JsonReader rdr = Json.createReader(is);
			JsonObject obj = rdr.readObject();

			JsonArray feedItems = obj.getJsonArray("data");
			SimpleDateFormat dateFormatter = new SimpleDateFormat("MMM dd, yyyy");
			ArrayList<FacebookObj> facebookItems = new ArrayList<FacebookObj>();
			for (JsonObject feedItem : feedItems.getValuesAs(JsonObject.class)) {
				String dataDate = feedItem.getString("created_time", "");
				// Format the date received correctly
				dataDate = dataDate.substring(0, 19) + "Z";
				Calendar postedTime = DatatypeConverter.parseDateTime(dataDate);
				Date postDate = postedTime.getTime();
				String datePosted = dateFormatter.format(postDate);
				String message = feedItem.getString("message", "");
				String link = feedItem.getString("link", "");
				// getString has no default here, so a post lacking from or its name throws.
				String name = feedItem.getJsonObject("from").getString("name");
				int newline = message.indexOf("\n");
				String headline = "No Title";
				// The newline must be past index 0, so a message with no newline, or one that
				// starts with a newline, gets "No Title".
				if (newline > 0) {
					headline = message.substring(0, newline);
				}
				FacebookObj facebookObj = new FacebookObj(headline, name, datePosted, message, link);
				facebookItems.add(facebookObj);
			}
			this.pageContext.setAttribute(getId(), facebookItems);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The stream is closed before the connection is disconnected, and a failure to close
			// is ignored.
			if (is != null) {
				try {
					is.close();
				} catch (IOException ioe) {
					// Nothing to do
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return EVAL_PAGE;
	}

	@Override
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPage_id() {
		return page_id;
	}

	public void setPage_id(String page_id) {
		this.page_id = page_id;
	}

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

}
