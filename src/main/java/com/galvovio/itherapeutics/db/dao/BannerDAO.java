/*
 * Reads banner rows from tblbanner over a pooled connection and turns them into Banner objects, a
 * rotator XML document or a properties file. Every public read goes through getBannersSQL, which
 * borrows a connection, runs a prepared query, builds one Banner per row and gives the connection
 * back. A failed query is printed and yields an empty or partial list while queryFailed is set.
 * writeBannerXML and writeBannerProperties read that flag right after their query, so a failure
 * becomes an IOException instead of an empty file.
 */
package com.galvovio.itherapeutics.db.dao;

import com.galvovio.db.pool.ConnectionPool;
import com.galvovio.itherapeutics.db.model.Banner;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class BannerDAO {

	/**
	 * Shared condition for banners showing today: active, started on or before today and ending on
	 * or after today, so a banner that starts and ends on the same day shows all that day. It has
	 * no leading AND, so callers add one when joining it to another condition.
	 */
	static final String ACTIVE_NOW = " bActive=1 AND dtDateStart <= CURDATE() AND dtDateEnd >= CURDATE() ";

	String db;
	ConnectionPool pool = ConnectionPool.getInstance();
	Connection dbConnection = null;
	/**
	 * Each getBannersSQL call clears this at its start and sets it on failure, so it only
	 * describes the most recent query on this instance.
	 */
	private boolean queryFailed = false;

	public BannerDAO(String db) {
		this.db = db;
	}

	private Connection getConnection() {
		this.dbConnection = pool.getConnection(this.db);
		return this.dbConnection;
	}

	/**
	 * Any failure while giving the connection back is ignored; the field keeps its reference until
	 * the next getConnection overwrites it.
	 */
	private void freeConnection() {
		if (this.dbConnection != null) {
			try {
				pool.freeConnection(this.dbConnection);
			} catch (Exception e) {
			}
		}
	}

	public Banner getBannerByID(String bannerID) {
		String sql = " SELECT * FROM tblbanner WHERE iID=? ";
		ArrayList<Banner> banners = getBannersSQL(sql, bannerID);
		// Null both when no row has the id and when the query failed.
		return (banners.size() > 0) ? banners.get(0) : null;
	}

	// orderBy can be "date", "comment"; the default is the banner order
	public ArrayList<Banner> getBanners(String orderBy) {
		// Any orderBy other than date or comment, including null, keeps this ordering; iID breaks
		// ties between equal iOrder values.
		String orderFilter = " ORDER BY iOrder, iID ";
		if (orderBy != null) {
			if (orderBy.equals("date")) orderFilter = " ORDER BY dtDateStart DESC ";
			if (orderBy.equals("comment")) orderFilter = " ORDER BY vComment ";
		}
		String sql = String.format(" SELECT * FROM tblbanner %s ", orderFilter);
		return getBannersSQL(sql);
	}

	public ArrayList<Banner> getBannersBySlideshow(String slideshowID, boolean activeOnly) {
		String activeFlag = "";
		// With activeOnly false, expired and inactive banners of the slideshow are returned too.
		if (activeOnly) activeFlag = " AND " + ACTIVE_NOW;
		String sql = String.format(" SELECT * FROM tblbanner WHERE iSlideshowID=? %s ORDER BY iOrder, iID ", activeFlag);
		return getBannersSQL(sql, slideshowID);
	}

	/**
	 * Returns the banners showing today as the banner rotator's XML.
	 */
	public String getBannerXML(String randomize, String showTimerClock, String showButtons, String buttonPosition) {
		Element root = new Element("banners");
		root.setAttribute("randomize", randomize);
		root.setAttribute("showTimerClock", showTimerClock);
		root.setAttribute("showButtons", showButtons);
		root.setAttribute("buttonPosition", buttonPosition);

		String sql = String.format(" SELECT * FROM tblbanner WHERE %s ORDER BY iOrder, iID ", ACTIVE_NOW);
		for (Banner b : getBannersSQL(sql)) {
			Element banner = new Element("banner");
			banner.setAttribute("id", b.getId());
			banner.addContent(new Element("image").setText(b.getImgSrc()));
			banner.addContent(new Element("timer").setText(b.getTimer()));
			banner.addContent(new Element("link").setText(b.getLink()));

			Element content = new Element("content");
			// A position or alignment attribute is only written when its column is non-null, so
			// the rotator gets no attribute rather than an empty one.
			if (b.getContentX() != null) content.setAttribute("x", b.getContentX());
			if (b.getContentY() != null) content.setAttribute("y", b.getContentY());
			if (b.getContentAlign() != null) content.setAttribute("align", b.getContentAlign());
			content.setText(b.getContentText());
			banner.addContent(content);

			root.addContent(banner);
		}

		XMLOutputter out = new XMLOutputter(Format.getPrettyFormat());
		return out.outputString(new Document(root));
	}

	public void writeBannerXML(String path, String randomize, String showTimerClock, String showButtons, String buttonPosition) throws IOException {
		String xml = getBannerXML(randomize, showTimerClock, showButtons, buttonPosition);
		// getBannerXML ran the query itself, so the flag now reports that query; checking it keeps
		// a failed read from overwriting the file with an empty banner list.
		if (queryFailed) throw new IOException("Banner query failed");
		Files.write(Paths.get(path), xml.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Writes the images of the banners showing today to the properties file config
	 * (banner.count, banner.images as a comma separated list).
	 */
	public void writeBannerProperties(String config) throws IOException {
		String sql = String.format(" SELECT * FROM tblbanner WHERE %s ORDER BY iOrder, iID ", ACTIVE_NOW);
		ArrayList<Banner> banners = getBannersSQL(sql);
		if (queryFailed) throw new IOException("Banner query failed");

		// Comma-joins image sources in display order, e.g. two banners give a.jpg,b.jpg and
		// banner.count 2; with no banners the list is empty and the count 0.
		StringBuilder images = new StringBuilder();
		for (Banner b : banners) {
			if (images.length() > 0) images.append(",");
			images.append(b.getImgSrc());
		}

		Properties props = new Properties();
		props.setProperty("banner.count", String.valueOf(banners.size()));
		props.setProperty("banner.images", images.toString());

		OutputStream out = new FileOutputStream(config);
		try {
			props.store(out, "Banners");
		} finally {
			out.close();
		}
	}

	private ArrayList<Banner> getBannersSQL(String sql, String... params) {
		dbConnection = this.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<Banner> banners = new ArrayList<Banner>();
		queryFailed = false;

		try {
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

			// bind query parameters in order
			for (int i = 0; i < params.length; i++) ps.setString(i + 1, params[i]);

			rs = ps.executeQuery();

			while (rs.next()) {
				String id = rs.getString("iID");
				String comment = rs.getString("vComment");
				String imgSrc = rs.getString("vImgSrc");
				String timer = rs.getString("iTimer");
				String link = rs.getString("vLink");
				String contentX = rs.getString("iContentX");
				String contentY = rs.getString("iContentY");
				String contentAlign = rs.getString("vContentAlign");
				String contentText = rs.getString("vContentText");
				boolean active = rs.getBoolean("bActive");
				Date dateStart = rs.getDate("dtDateStart");
				Date dateEnd = rs.getDate("dtDateEnd");

				Banner banner = new Banner(id, comment, imgSrc, timer, link, contentX, contentY, contentAlign, contentText, active, dateStart, dateEnd);
				banner.setImage(rs.getString("vImage"));
				banner.setLogoImage(rs.getString("vLogoImage"));
				banner.setPoints(rs.getInt("iPoints"));
				banner.setPlacementLogo(rs.getString("vPlacementLogo"));
				banner.setPlacementPoints(rs.getString("vPlacementPoints"));
				banner.setPlacementContent(rs.getString("vPlacementContent"));
				banner.setPlacementProduct(rs.getString("vPlacementProduct"));
				banner.setPlacementLink(rs.getString("vPlacementLink"));

				banners.add(banner);
			}
		} catch (Exception e) {
			// A failure part-way through reading rows leaves the banners read so far in the
			// returned list.
			queryFailed = true;
			e.printStackTrace();
		} finally {
			if (rs != null) try { rs.close(); } catch (Exception e) {};
			if (ps != null) try { ps.close(); } catch (Exception e) {};
			this.freeConnection();
		}
		return banners;
	}
}
