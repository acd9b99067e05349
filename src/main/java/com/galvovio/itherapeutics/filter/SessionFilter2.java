/*
 * Filter that looks up the requested page through PageDAO by id (pid or p_id), or else by name (p
 * or p_name), and falls back to the configured default page. For .jsp requests outside "admin"
 * paths that carry a stale session id still tracked by SessionListener, it uses the page's access
 * level to choose between a 401 response and a plain expiry flag. An expire=true request parameter
 * also sets session_expire. init must run before doFilter because it supplies the DAO's database
 * name and the default page.
 */
package com.galvovio.itherapeutics.filter;

import com.galvovio.itherapeutics.db.dao.PageDAO;
import com.galvovio.itherapeutics.db.model.Page;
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

public class SessionFilter2 implements Filter {

	FilterConfig config;
	/**
	 * Both fields are filled once in init and then read by every request.
	 */
	String db;
	String defaultPage;

	@Override
	public void destroy() {

	}

	@Override
	public void doFilter(ServletRequest req, ServletResponse res,
			FilterChain chain) throws IOException, ServletException {

		HttpServletRequest request = (HttpServletRequest) req;
		HttpServletResponse response = (HttpServletResponse) res;

		// A new DAO is created for each request, using the database name configured in init.
		PageDAO pdao = new PageDAO(db);
		Page page = null;

		// parseBoolean accepts only "true" in any letter case, so expire=yes counts as not
		// expired.
		boolean expired = this.checkExpired(request);
		if (expired) {
			request.setAttribute("session_expire", true);
			expired = true;
		}

		String pid = getPageID(request);
		String p = getPageName(request);

		// An id takes precedence over a name: ?pid=7&p=Home looks up id 7 and ignores p.
		if (pid != null || p != null) {

			if (pid != null)
				page = pdao.getPageById(pid);
			else if (p != null)
				page = pdao.getPageByName(p);
		}

		// Also covers an id or name that matches no page, so after this step page holds whatever
		// the default-page lookup returns.
		if (page == null) {
			page = pdao.getPageByName(defaultPage);
		}

		

		String uri = request.getRequestURI();

		if (uri.endsWith(".jsp") && !uri.contains("admin"))

		{

			boolean doCheck = false;

			if (request.getRequestedSessionId() != null
					&& !request.isRequestedSessionIdValid()) {
				String sessionID = request.getRequestedSessionId();

				if (SessionListener.sessionExist(sessionID)) {
					SessionListener.removeSession(sessionID);
					doCheck = true;

				}

				if (doCheck) {

					// The access level is compared without regard to case, so "member" and "BOTH"
					// both select the 401 path.
					if (page !=null && (page.getAccessLevel().equalsIgnoreCase("Member") || page.getAccessLevel().equalsIgnoreCase("Both"))) {

						// check for ajax request.
						// Ajax - stop here with a 401 status
						String ajaxHeader = request
								.getHeader("X-Requested-With");

						if ("XMLHttpRequest".equals(ajaxHeader)) {
							request.setAttribute("session_expire", true);
							request.setAttribute("error_code",
									HttpServletResponse.SC_UNAUTHORIZED);
							response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
							// Returning here sends AJAX callers a bare 401 without running the
							// chain.
							return;
							
						} else {
							request.setAttribute("session_expire", true);
							request.setAttribute("error_code",
									HttpServletResponse.SC_UNAUTHORIZED);


							// Non-AJAX requests still continue to the page, which is rendered with
							// a 401 status.
							response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
						


						}
					} 
					else {

						request.setAttribute("session_expire", true);
					
					}

				}
			} else {
				
				// Does not overwrite a true set earlier from the expire parameter.
				if (!expired)
					request.setAttribute("session_expire", false);
			}

		}

		chain.doFilter(request, response);

		
	

	}

	@Override
	public void init(FilterConfig config) throws ServletException {
		this.setConfig(config);
		db = config.getInitParameter("DB_CONNECTION_SITE_MENU");
		defaultPage = config.getInitParameter("DEFAULT_PAGE");
		// An absent or empty DEFAULT_PAGE falls back to "Home".
		if (defaultPage == null || defaultPage.equals("")) 
			defaultPage = "Home";
	}

	public FilterConfig getConfig() {
		return config;
	}

	public void setConfig(FilterConfig config) {
		this.config = config;
	}

	/**
	 * Takes p, or p_name if p is absent, treats an empty value as absent and cuts off anything
	 * from the first '#', so "Courses#top" gives "Courses".
	 */
	private String getPageName(HttpServletRequest request) {

		String p;

		// first check page parameter p
		p = request.getParameter("p") != null ? request.getParameter("p")
				: null;

		// otherwise fall back to parameter p_name
		if (p == null) {
			p = request.getParameter("p_name") != null ? request
					.getParameter("p_name") : null;
		}
		
		if (p != null) {
			if (p.equals(""))
				p = null;
			else if (p.contains("#"))
				p = p.substring(0, p.indexOf("#"));
		}
		return p;
	}

	/**
	 * Takes pid, or p_id if pid is absent; an empty value is returned as null so that the name
	 * lookup applies instead.
	 */
	private String getPageID(HttpServletRequest request) {

		String pid;

		pid = request.getParameter("pid") != null ? request.getParameter("pid")
				: null;

		if (pid == null) {
			pid = request.getParameter("p_id") != null ? request
					.getParameter("p_id") : null;
		}

		if (pid != null) {
			if (pid.equals(""))
				pid = null;
		}
		return pid;
	}
	
	
	/**
	 * Reads the expire parameter that SessionFilter's redirect appends; a missing parameter counts
	 * as false.
	 */
	private boolean checkExpired(HttpServletRequest request) {
		
		

		return request.getParameter("expire") != null ? Boolean
				.parseBoolean(request.getParameter("expire")) : false;
	}
}
