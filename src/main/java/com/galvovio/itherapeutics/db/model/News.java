/*
 * Holds one news item: an ID, an active flag, a date, a title and the content, all set in the
 * constructor. getDate returns the stored Date object itself rather than a copy.
 */
package com.galvovio.itherapeutics.db.model;

import java.util.Date;

public class News {

	String id;
	boolean active;
	Date date;
	String title;
	String content;

	public News(String id, boolean active, Date date, String title, String content) {
		this.id = id;
		this.active = active;
		this.date = date;
		this.title = title;
		this.content = content;
	}

	public String getId() {
		return id;
	}

	public boolean isActive() {
		return active;
	}

	public Date getDate() {
		return date;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
