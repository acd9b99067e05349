/*
 * Holds a study entry of the kind listed by Product: an ID, a title, a file, a journal and a year,
 * all as strings. Because year is a String, comparing or sorting it numerically needs a parse that
 * this class does not provide.
 */
package com.galvovio.itherapeutics.db.model;

public class ProductStudy {

	String id;
	String title;
	String file;
	String journal;
	String year;

	public ProductStudy(String id, String title, String file, String journal, String year) {
		this.id = id;
		this.title = title;
		this.file = file;
		this.journal = journal;
		this.year = year;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getFile() {
		return file;
	}

	public String getJournal() {
		return journal;
	}

	public String getYear() {
		return year;
	}
}
