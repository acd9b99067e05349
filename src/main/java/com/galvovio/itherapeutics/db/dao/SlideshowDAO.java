/*
 * Loads slideshow rows from tblslideshow and picks the one to show now. getCurrentSlideshow reads
 * every active row, keeps those whose start and end dates include today, takes the first one left,
 * and then reads that row again by id together with its banners, shuffling them when the row asks
 * for it. Each query method takes a pooled connection into the shared dbConnection field and frees
 * it in finally. Empty results and errors come back as null.
 */
package com.galvovio.itherapeutics.db.dao;

import com.galvovio.db.pool.ConnectionPool;
import com.galvovio.itherapeutics.db.model.Banner;
import com.galvovio.itherapeutics.db.model.Slideshow;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Random;

public class SlideshowDAO {

	String db;
	ConnectionPool pool = ConnectionPool.getInstance();
	/**
	 * Shared by every query method; set by getConnection and released by freeConnection at the end
	 * of each call.
	 */
	Connection dbConnection = null;

	public SlideshowDAO(String db){
		this.db = db;
	}

	private Connection getConnection(){
		this.dbConnection = pool.getConnection(this.db);
		return this.dbConnection;
	}

	private void freeConnection(){
		if (this.dbConnection!=null){
			try{
				pool.freeConnection(this.dbConnection);
			}
			catch (Exception e){}
		}

	}

	public ArrayList<Slideshow> getSlideshows(){

		// Yields null rather than an empty list when the table has no rows.
		String SQL = "SELECT * from tblslideshow";
		ArrayList<Slideshow> slideshows = this.getSlideshowsSQL(SQL);
		return slideshows;

	}

	private ArrayList<Slideshow> getSlideshowsSQL(String sql){

		dbConnection = this.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<Slideshow> slideshows = null;

		try {
			slideshows = new ArrayList<Slideshow>();

			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

			rs = ps.executeQuery();

			while(rs.next()){
				String id = rs.getString("iID");
				String name = rs.getString("vName");
				boolean active = rs.getBoolean("bActive");
				Date dateStart = rs.getDate("dtDateStart");
				Date dateEnd = rs.getDate("dtDateEnd");

				Slideshow slideshow = new Slideshow(id, name, active, dateStart, dateEnd);
				slideshows.add(slideshow);
			}
			// An empty result is turned into null, so callers test for null instead of size.
			if (slideshows.size()<1) slideshows = null;
		} catch (Exception e) {
			slideshows = null;
			e.printStackTrace();
		} finally {
			if (rs != null) try { rs.close(); } catch (Exception e) {};
			if (ps != null) try { ps.close(); } catch (Exception e) {};
			this.freeConnection();
		}

		return slideshows;
	}

	public Slideshow getSlideshowByID(String slideshowID, boolean activeOnly){
		String activeFlag = "";
		// The format call only inserts this fixed filter text; the id itself is still bound
		// through the placeholder.
		if (activeOnly) activeFlag = " AND bActive=1 ";
		String sql = String.format(" SELECT * from tblslideshow WHERE iID=? %s", activeFlag);
		Slideshow slideshow = this.getSlideshowSQL(sql, slideshowID);
		return slideshow;

	}


	/**
	 * This method will return the slideshow selected by the ID without any
	 * check on the active flag.
	 */
	public Slideshow getSlideshowByID(String slideshowID){
		String sql = " SELECT * from tblslideshow WHERE iID=?";
		Slideshow slideshow = this.getSlideshowSQL(sql, slideshowID);
		return slideshow;
	}

	/**
	 * Binds each vararg to the placeholder at the same position, maps only the first row, and,
	 * unlike the list reader, also reads bRandom.
	 */
	private Slideshow getSlideshowSQL(String sql, String... params){

		dbConnection = this.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		Slideshow slideshow = null;
		
		try {

			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

			// bind query parameters in order
			for (int i = 0; i < params.length; i++) ps.setString(i + 1, params[i]);

			rs = ps.executeQuery();

			if (rs.next()) {
				String id = rs.getString("iID");
				String name = rs.getString("vName");
				boolean active = rs.getBoolean("bActive");
				Date dateStart = rs.getDate("dtDateStart");
				Date dateEnd = rs.getDate("dtDateEnd");
				boolean random = rs.getBoolean("bRandom");

				slideshow = new Slideshow(id, name, active, dateStart, dateEnd, random);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rs != null) try { rs.close(); } catch (Exception e) {};
			if (ps != null) try { ps.close(); } catch (Exception e) {};
			this.freeConnection();
		}

		return slideshow;
	}

	/**
	 * This function will return the slideshow and the banners within it.
	 */
	private Slideshow getSlideshowWithBannersSQL(String sql){
		dbConnection = this.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		Slideshow slideshow = null;
		ArrayList<Banner> banners = null;
		boolean random = true; //default true when not read from db

		try {

			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

			rs = ps.executeQuery();
			String id = null;
			if (rs.next()) {
				id = rs.getString("iID");
				String name = rs.getString("vName");
				boolean active = rs.getBoolean("bActive");
				Date dateStart = rs.getDate("dtDateStart");
				Date dateEnd = rs.getDate("dtDateEnd");
				// getBoolean turns SQL NULL into false, so getString is checked first to let a
				// NULL flag mean "shuffle".
				random = (rs.getString("bRandom")!=null)? rs.getBoolean("bRandom"): true;

				slideshow = new Slideshow(id, name, active, dateStart, dateEnd, random);
			}
			// id is set only when a row was found, so slideshow is non-null inside this block.
			if (id!=null) {
				BannerDAO bd = new BannerDAO(this.db);
				// The banners are loaded while this method still holds its own connection, which
				// is freed only in finally.
				banners = bd.getBannersBySlideshow(id, true);

				//Shuffle if required
				if (random) {
					// Seeding from nanoTime gives a different banner order on each call.
					long seed = System.nanoTime();
					Collections.shuffle(banners,new Random(seed));
				}

				slideshow.setBanners(banners);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rs != null) try { rs.close(); } catch (Exception e) {};
			if (ps != null) try { ps.close(); } catch (Exception e) {};
			this.freeConnection();
		}
		return slideshow;
	}



	/**
	 * This function will get all the slideshows and return the first active one
	 * with all its banners
	 */
	public Slideshow getCurrentSlideshow(){
		Slideshow activeSlideshow = null;
		// Only rows with bActive=1 are read here; the date window is checked afterwards in Java.
		ArrayList<Slideshow> slideshows = this.getSlideshowsSQL("SELECT * from tblslideshow WHERE bActive=1");
		if (slideshows!=null) {
			ArrayList<Slideshow> sortedSlideshow = this.sortActiveSlideshows(slideshows);
			if (sortedSlideshow!=null) {
				// No ORDER BY is used, so "first" means first in the order the database returned
				// the rows.
				Slideshow s = sortedSlideshow.get(0);
				// The list rows lack bRandom and banners, so the chosen id is read again through
				// the banner-loading query.
				String sql = String.format(" SELECT * from tblslideshow WHERE iID = %s ", s.getId());
				activeSlideshow = this.getSlideshowWithBannersSQL(sql);
			}
		}
		return activeSlideshow;
	}

	/**
	 * Filters rather than sorts: keeps slideshows whose start and end dates include today and
	 * returns null when none are left.
	 */
	private ArrayList<Slideshow> sortActiveSlideshows(ArrayList<Slideshow> slideshows){
		ArrayList<Slideshow> sortedSlideshow = null;
		if (slideshows!=null) {
			Iterator<Slideshow> it = slideshows.iterator();
			sortedSlideshow = new ArrayList<Slideshow>();
			Date now = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String nowStr = sdf.format(now);

			while (it.hasNext()){
				Slideshow slideshow = it.next();
				Date startDate = slideshow.getDateStart();
				Date endDate = slideshow.getDateEnd();
				// format throws on a null date, and nothing in this method catches it, so every
				// active slideshow needs both dates set.
				String startDateStr = sdf.format(startDate);
				String endDateStr = sdf.format(endDate);

				// Fixed-width yyyy-MM-dd strings compare in date order, and both ends are
				// inclusive, so a slideshow that starts or ends today still qualifies.
				boolean validS = (startDateStr.compareTo(nowStr) <= 0);
				boolean validE = (endDateStr.compareTo(nowStr) >= 0);

				if (validS && validE) sortedSlideshow.add(slideshow);
			}
			if (sortedSlideshow.size()<1) sortedSlideshow = null;
		}

		return sortedSlideshow;
	}
}
