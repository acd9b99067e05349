package com.galvovio.itherapeutics.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The app deploys; DetectInjectionFilter sends a request with an SQL pattern in its query to page.jsp. */
public class StartIT {

	Http http = new Http();

	@Test
	public void suspectQuerySentToPage() throws Exception {
		Http.Answer a = http.get("/page.jsp?p=x%20union%20select%201");
		assertEquals(302, a.status);
		assertEquals("page.jsp", a.location);
		assertTrue(http.get("/" + a.location).text().contains("<h1>Page</h1>"));
	}

	@Test
	public void plainQueryPasses() throws Exception {
		Http.Answer a = http.get("/page.jsp?p=Members");
		assertEquals(200, a.status);
		assertNull(a.location);
		assertTrue(a.text().contains("p: Members"));
	}
}
