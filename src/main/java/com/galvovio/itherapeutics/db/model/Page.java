/*
 * Carries what is known about one requested page. This covers its p and pid values, whether the
 * pid was valid, its type, required access level, heading, section and layout, and whether it is
 * the home page. The constructor fills those descriptive values. accessGranted, menuID, content,
 * file and error keep their defaults and change only through setters afterwards. Because
 * accessGranted starts true, a page counts as accessible until a caller sets it false.
 */
package com.galvovio.itherapeutics.db.model;

public class Page {

	/**
	 * No constructor touches this flag; only setAccessGranted can turn it false.
	 */
	boolean accessGranted = true;
	boolean home = false;
	boolean validPageID = false;
	
	int i_layout = 0;
	/**
	 * Stays 0 until setMenuID is called, because the constructor does not take a menu ID.
	 */
	int menuID = 0;

	String pid;
	String p;
	/**
	 * These empty-string defaults are always overwritten by the constructor's arguments, which may
	 * be null.
	 */
	String pageType = "";
	String accessLevel = "";
	String i_heading = null;
	String i_section = null;
	/**
	 * content, file and error start null and the constructor leaves them so. Code reading them
	 * must handle null until the matching setter has run.
	 */
	String content = null;
	String file = null;
	String error = null;

	/**
	 * @param p
	 * @param pid
	 * @param validPageID
	 * @param pageType
	 * @param accessLevel
	 * @param i_heading
	 * @param i_section
	 * @param i_layout
	 * @param home
	 */
	public Page(String p, String pid, boolean validPageID, String pageType, String accessLevel, String i_heading, String i_section, int i_layout, boolean home) {
		super();
		this.p = p;
		this.pid = pid;
		this.validPageID = validPageID;
		this.pageType = pageType;
		this.accessLevel = accessLevel;
		this.i_heading = i_heading;
		this.i_section = i_section;
		this.i_layout = i_layout;
		this.home = home;
	}

	public boolean isAccessGranted() {
		return accessGranted;
	}

	public void setAccessGranted(boolean accessGranted) {
		this.accessGranted = accessGranted;
	}

	public boolean isHome() {
		return home;
	}

	public void setHome(boolean home) {
		this.home = home;
	}

	public boolean isValidPageID() {
		return validPageID;
	}

	public void setValidPageID(boolean validPageID) {
		this.validPageID = validPageID;
	}

	public int getI_layout() {
		return i_layout;
	}

	public void setI_layout(int i_layout) {
		this.i_layout = i_layout;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getP() {
		return p;
	}

	public void setP(String p) {
		this.p = p;
	}

	public String getPageType() {
		return pageType;
	}

	public void setPageType(String pageType) {
		this.pageType = pageType;
	}

	public String getAccessLevel() {
		return accessLevel;
	}

	public void setAccessLevel(String accessLevel) {
		this.accessLevel = accessLevel;
	}

	public String getI_heading() {
		return i_heading;
	}

	public void setI_heading(String i_heading) {
		this.i_heading = i_heading;
	}

	public String getI_section() {
		return i_section;
	}

	public void setI_section(String i_section) {
		this.i_section = i_section;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public int getMenuID() {
		return menuID;
	}

	public void setMenuID(int menuID) {
		this.menuID = menuID;
	}

	@Override
	public String toString() {
		return "Page{" +
				"accessGranted=" + accessGranted +
				", home=" + home +
				", validPageID=" + validPageID +
				", i_layout=" + i_layout +
				", menuID=" + menuID +
				", pid=" + pid +
				", p=" + p +
				", pageType=" + pageType +
				", accessLevel=" + accessLevel +
				", i_heading=" + i_heading +
				", i_section=" + i_section +
				", content=" + content +
				", file=" + file +
				", error=" + error +
				'}';
	}
}
