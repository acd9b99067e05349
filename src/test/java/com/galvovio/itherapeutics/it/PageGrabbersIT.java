/*
 * Tests the page grabbers against pages served on a local port. The news view is called over HTTP
 * and checked in its HTML. Each grabber main is started as a separate JVM in its own temporary
 * folder through run, and its printed lines or the CSV file it writes there are compared in full.
 */
package com.galvovio.itherapeutics.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The page grabbers on the stand-in pages (stubs/pages, port 8933): ExternalNewsTag through its view, and the mains
 * NewsGrabber, StoreGrabber and HealthStoreGrabber, each run as a program in a folder of its own.
 */
public class PageGrabbersIT {

	/**
	 * Base address that every grabber is pointed at through the -D options below.
	 */
	static final String PAGES = "http://localhost:8933";
	/**
	 * Plain concatenation, so the site.location property must end with a path separator.
	 */
	static final String PROPS = System.getProperty("site.location") + "config/properties/externalnews.properties";

	Http http = new Http();

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void externalNewsListsHeadlinesAndStory() throws Exception {
		// The properties path is URL-encoded because it is passed as a query parameter value.
		String view = "/tags/externalNews.jsp?path=" + URLEncoder.encode(PROPS, "UTF-8");
		String list = http.get(view).text();
		assertTrue(list, list.contains("<td class=\"headline\">Flu vaccines arrive in store</td><td class=\"link\">/news/flu-vaccines.html</td>"));
		assertTrue(list, list.contains("<td class=\"headline\">Late opening on Thursdays</td><td class=\"link\">/news/late-opening.html</td>"));

		// indexStr=2 selects the second headline's story. The page's link is expected in absolute
		// form on the pages host.
		String story = http.get(view + "&indexStr=2").text();
		assertTrue(story, story.contains("From next week the shop stays open until 9 pm on Thursdays."));
		assertTrue(story, story.contains("href=\"http://localhost:8933/cornershop/news/index.html\""));
	}

	@Test
	public void newsGrabberPrintsStories() throws Exception {
		File dir = tmp.newFolder();
		assertEquals(Arrays.asList("Flu vaccines arrive in store /news/flu-vaccines.html",
				"Late opening on Thursdays /news/late-opening.html"),
				run(dir, "com.galvovio.external.news.NewsGrabber", PROPS));
	}

	@Test
	public void storeGrabberAppendsStore() throws Exception {
		File dir = tmp.newFolder();
		// The -D options come before the class name so the new JVM takes them as system
		// properties, not as arguments to main. The grabber appends its CSV in the working folder.
		run(dir, "-Dpharmacybrands.url=" + PAGES + "/pharmacybrands", "-Dnzpost.url=" + PAGES + "/nzpost",
				"com.galvovio.store.StoreGrabber");
		assertEquals(Arrays.asList("\"46\",\"Eden Unichem Pharmacy\",\"12 Main Street\",\"Mount Eden\",\"Auckland\",\"1024\","
				+ "\"09 630 1234\",\"09 630 1235\",\"unichem\""),
				Files.readAllLines(new File(dir, "nz_stores.csv").toPath()));
	}

	/** Only NSW has pages, and one of its suburbs' pages is missing: those give no lines. */
	@Test
	public void healthStoreGrabberAppendsStores() throws Exception {
		File dir = tmp.newFolder();
		// The expected file holds only the two Sydney stores, each line starting with the page
		// address it came from.
		run(dir, "-Dhealthfoodstores.url=" + PAGES + "/healthfoodstores", "com.galvovio.store.HealthStoreGrabber");
		String page = PAGES + "/healthfoodstores/NSW/sydney.html";
		assertEquals(Arrays.asList(
				"\"" + page + "\",\"Harbour Health Foods\",\"12 George Street\",\"Sydney\",\"NSW\",\"2000\",\"02 9200 1234\"",
				"\"" + page + "\",\"Glebe Wholefoods\",\"5 Glebe Point Road\",\"Glebe\",\"NSW\",\"2037\",\"02 9660 5678\""),
				Files.readAllLines(new File(dir, "health_stores.csv").toPath()));
	}

	/** Runs a main as a program with the tests' classpath, in dir; returns the lines it printed. */
	static List<String> run(File dir, String... args) throws Exception {
		List<String> command = new ArrayList<String>();
		command.add(System.getProperty("java.home") + "/bin/java");
		command.add("-cp");
		command.add(System.getProperty("java.class.path"));
		command.addAll(Arrays.asList(args));
		// Error output goes to err.log in the folder, so only standard output has to be read and
		// the child cannot stall on a full error pipe.
		Process p = new ProcessBuilder(command).directory(dir).redirectError(new File(dir, "err.log")).start();
		// Standard output is read to the end before waitFor, so a child that prints a lot cannot
		// block on a full pipe.
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// A non-zero exit fails the test, with the printed output as the message.
		assertEquals(out, 0, p.waitFor());
		// "".split("\n") would give one empty line, so empty output is turned into an empty list.
		return out.isEmpty() ? new ArrayList<String>() : Arrays.asList(out.split("\n"));
	}
}
