/*
 * Holds the title, keyword and description text for a page, keyed by an id.
 */
package com.galvovio.itherapeutics.db.model;

public class SEO {
	String	id;
	String	titles;
	String	keywords;
	String	descriptions;
	String	page;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitles() {
		return titles;
	}

	public void setTitles(String titles) {
		this.titles = titles;
	}

	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public String getDescriptions() {
		return descriptions;
	}

	public void setDescriptions(String descriptions) {
		this.descriptions = descriptions;
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	/**
	 * The arguments arrive as id, titles, keywords, descriptions, page, and the body assigns them
	 * in another order; each value still lands in its matching field.
	 */
	public SEO(String id, String titles, String keywords, String descriptions,
			String page) {
		super();
		this.id = id;
		this.titles = titles;
		this.keywords = keywords;
		this.page = page;
		this.descriptions = descriptions;
	}

	/**
	 * Joins the labelled fields with no separator, so id [7] is followed directly by page [...];
	 * page is printed second, ahead of titles.
	 */
	@Override
	public String toString() {

		StringBuilder sb = new StringBuilder();

		sb.append(String.format("id [%s]", id));
		sb.append(String.format("page [%s]", page));
		sb.append(String.format("titless [%s]", titles));
		sb.append(String.format("keywords [%s]", keywords));
		sb.append(String.format("descriptions [%s]", descriptions));

		return sb.toString();

	}

}
