/*
 * Filter that, for .jsp requests outside paths containing "admin", notices a client presenting a
 * session id the container no longer accepts but that SessionListener still tracks. It removes
 * that id from SessionListener, so the expiry is handled once per id, and then uses the p
 * parameter to decide whether to flag the request, forward it to the member page or redirect it.
 * Requests with no stale id get session_expire set to false; those whose stale id is no longer
 * tracked get neither value.
 */
package com.galvovio.itherapeutics.filter;

import com.galvovio.itherapeutics.listener.SessionListener;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SessionFilter implements Filter {

	/**
	 * Forward target for the Courses and Account pages when their session has expired.
	 */
	String urlStr = "page.jsp?p=Member";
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

		boolean doCheck = false;

		String uri = request.getRequestURI();
		// An empty p is treated the same as a missing one.
		String pParam = (request.getParameter("p") != null && !request
				.getParameter("p").equals("")) ? request.getParameter("p")
				: null;

		// The "admin" test is a case-sensitive substring match on the whole URI.
		if (uri.endsWith(".jsp") && !uri.contains("admin"))

		{
			// A stale id is one the client sent that the container no longer reports as valid.
			if (request.getRequestedSessionId() != null
					&& !request.isRequestedSessionIdValid()) {
				String sessionID = request.getRequestedSessionId();

				// Removing the id means a second request carrying the same stale id skips this
				// block, so it is reported as expired only once.
				if (SessionListener.sessionExist(sessionID)) {
					doCheck = true;
					SessionListener.removeSession(sessionID);
				}

				if (doCheck) {

					if (pParam != null && pParam.equals("Member")) {

						// check for ajax request.
						String ajaxHeader = request.getHeader("X-Requested-With");

						// For AJAX callers the 401 status is set but the chain still runs.
						if ("XMLHttpRequest".equals(ajaxHeader)) {
							request.setAttribute("session_expire", true);
							request.setAttribute("error_code",
									HttpServletResponse.SC_UNAUTHORIZED);
							response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
							
						} else
						{
							request.setAttribute("session_expire", true);
							request.setAttribute("error_code",
									HttpServletResponse.SC_UNAUTHORIZED);
						}
					} else if (pParam != null
							&& (pParam.equals("Courses") || pParam
									.equals("Account"))) {

						request.setAttribute("session_expire", true);
						request.setAttribute("error_code",
								HttpServletResponse.SC_UNAUTHORIZED);
						// Forwarding and then returning skips the chain, so the originally
						// requested page is not executed.
						request.getRequestDispatcher(urlStr).forward(request,
								response);
						return;
					} else {

						if (request.getSession(false) != null
								&& request.isRequestedSessionIdValid()) {
							// The expire=true parameter added here is what SessionFilter2's
							// checkExpired reads to flag the next request.
							response.sendRedirect("dummy.jsp?p="+pParam+"&expire=true");
							return;
						} else {
							if (pParam != null && !pParam.equals("Member")
									&& request.isRequestedSessionIdValid()) {
								request.setAttribute("session_expire", true);
							} else {
								request.setAttribute("session_expire", true);
							}
						}

					}

				}
			}

			else {
				// Set explicitly to false so pages can read the attribute without a null check
				// when no stale session id was sent.
				request.setAttribute("session_expire", false);
			}

		}

		chain.doFilter(req, res);
	}

	public void init(FilterConfig config) throws ServletException {
		this.setConfig(config);

	}

}
