/*
 * Filter that lowercases the raw query string of each request and redirects to page.jsp if it
 * contains any entry from a fixed list of SQL-like substrings; otherwise the request continues
 * down the chain. Only the query string is examined.
 */
package com.galvovio.itherapeutics.filter;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DetectInjectionFilter implements Filter {
	/**
	 * Relative redirect target, resolved against the path of the current request.
	 */
	String urlStr = "page.jsp";
	FilterConfig config;

	public FilterConfig getConfig() {
		return config;
	}

	public void setConfig(FilterConfig config) {
		this.config = config;
		
		
	}

	public void destroy() {
	}

	public void doFilter(ServletRequest req, ServletResponse res,
			FilterChain chain) throws IOException, ServletException {

		HttpServletRequest request = (HttpServletRequest) req;
		HttpServletResponse response = (HttpServletResponse) res;
		// getQueryString returns the string still URL-encoded, so spaces show up as "+" or "%20";
		// that is why several keywords appear in three spellings. Matching is a plain substring
		// test, so "union" also matches inside a longer word.
		String[] injectionStrings = { "9.9", "999%29", "@version", "benchmark",
				"binary", "exec", "union", "information_schema", "select ",
				"select+", "select%20", "select%20if", "select+if", "insert ",
				"insert+", "insert%20", "delete ", "delete+", "delete%20",
				"join ", "join+", "join%20", "show ", "show+", "show%20",
				"intersect", " table ", "describe" };
		// Requests with no query string skip the check and go straight to the chain.
		String queryString = request.getQueryString() != null ? request
				.getQueryString().toLowerCase() : null;
		boolean detectSQLInjection = false;

		if (queryString != null) {
			for (String injectionStr : injectionStrings) {
				if (queryString.contains(injectionStr)) {
					detectSQLInjection = true;
					break;
				}
			}
		}

		if (detectSQLInjection) {
			// Returning after the redirect means the rest of the chain and the target resource are
			// not run.
			response.sendRedirect(urlStr);
			return;
		}

		chain.doFilter(req, res);
	}

	public void init(FilterConfig config) throws ServletException {
		this.setConfig(config);

	}

}
