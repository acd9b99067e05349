/*
 * Holds one training plan's ids, name and three dates, all set by the constructor. Its module and
 * account lists start null and are attached later through the setters.
 */
package com.galvovio.itherapeutics.db.model;

import java.util.ArrayList;
import java.util.Date;

public class TrainingPlan {

	int id;
	int siteID;
	int ownerGroupID;
	int creatorUserID;
	String name;
	Date date;
	Date dateExpire;
	/**
	 * dateDeleted is only stored as given; nothing in this class acts on a non-null value.
	 */
	Date dateDeleted;
	/**
	 * Both lists stay null until their setter runs, and they are shared by reference with whoever
	 * set or read them.
	 */
	ArrayList<Module> modules;
	ArrayList<Account> accounts;

	public TrainingPlan(int id, int siteID, int ownerGroupID, int creatorUserID, String name, Date date, Date dateExpire, Date dateDeleted) {
		this.id = id;
		this.siteID = siteID;
		this.ownerGroupID = ownerGroupID;
		this.creatorUserID = creatorUserID;
		this.name = name;
		this.date = date;
		this.dateExpire = dateExpire;
		this.dateDeleted = dateDeleted;
	}

	public int getId() {
		return id;
	}

	public int getSiteID() {
		return siteID;
	}

	public int getOwnerGroupID() {
		return ownerGroupID;
	}

	public int getCreatorUserID() {
		return creatorUserID;
	}

	public String getName() {
		return name;
	}

	public Date getDate() {
		return date;
	}

	public Date getDateExpire() {
		return dateExpire;
	}

	public Date getDateDeleted() {
		return dateDeleted;
	}

	public ArrayList<Module> getModules() {
		return modules;
	}

	public void setModules(ArrayList<Module> modules) {
		this.modules = modules;
	}

	public ArrayList<Account> getAccounts() {
		return accounts;
	}

	public void setAccounts(ArrayList<Account> accounts) {
		this.accounts = accounts;
	}
}
