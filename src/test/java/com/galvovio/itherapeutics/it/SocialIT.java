package com.galvovio.itherapeutics.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** SocialService and SocialFacebookTag read a page's feed from the Graph API stand-in (stubs/graph/feed.json). */
public class SocialIT {

	Http http = new Http();

	@Test
	public void feedThroughServiceAndTag() throws Exception {
		Http.Answer a = http.get("/service/facebook/getposts");
		assertEquals(200, a.status);
		assertTrue(a.cacheControl, a.cacheControl.contains("private") && a.cacheControl.contains("max-age=86400"));
		assertTrue(a.text(), a.text().contains("\"message\": \"Spring training modules\\n"));

		String page = http.get("/tags/socialFacebook.jsp?page_id=itherapeuticstest&access_token=token").text();
		assertTrue(page, page.contains("<td class=\"datePosted\">May 09, 2018</td><td class=\"headline\">Cold and flu season</td>"));
		// a message without a first line of its own: the tag's "No Title"
		assertTrue(page, page.contains("<td class=\"headline\">No Title</td><td class=\"link\">https://www.example.com/rewards</td>"));
	}
}
