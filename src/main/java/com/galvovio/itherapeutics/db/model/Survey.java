/*
 * Holds one survey's header values, which the constructor sets once. The question list is left
 * null by the constructor and is attached afterwards through setQuestions.
 */
package com.galvovio.itherapeutics.db.model;

import java.util.ArrayList;
import java.util.Date;

public class Survey {

	int id;
	String type;
	int companyId;
	boolean active;
	String name;
	/**
	 * The getters return the stored Date objects themselves, so changing a returned date changes
	 * the survey.
	 */
	Date dateStart;
	Date dateEnd;
	int rewardBonus;
	/**
	 * Stays null until setQuestions runs, so getQuestions returns null for a survey built without
	 * questions. The list is stored and returned by reference, so changes made through either side
	 * show in both.
	 */
	ArrayList<Question> questions;

	public Survey(int id, String type, int companyId, boolean active, String name, Date dateStart, Date dateEnd, int rewardBonus) {
		this.id = id;
		this.type = type;
		this.companyId = companyId;
		this.active = active;
		this.name = name;
		this.dateStart = dateStart;
		this.dateEnd = dateEnd;
		this.rewardBonus = rewardBonus;
	}

	public int getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public int getCompanyId() {
		return companyId;
	}

	public boolean isActive() {
		return active;
	}

	public String getName() {
		return name;
	}

	public Date getDateStart() {
		return dateStart;
	}

	public Date getDateEnd() {
		return dateEnd;
	}

	public int getRewardBonus() {
		return rewardBonus;
	}

	public ArrayList<Question> getQuestions() {
		return questions;
	}

	public void setQuestions(ArrayList<Question> questions) {
		this.questions = questions;
	}
}
