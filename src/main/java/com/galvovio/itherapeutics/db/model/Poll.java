/*
 * Describes a poll with an id, active flag, name, description and start and end dates. It may also
 * hold its Question, a flag allowing multiple answers and a reward bonus. Each of the three
 * constructors fills a different subset. The first leaves question null and rewardBonus 0, and the
 * second adds rewardBonus. The third sets question but leaves allowMulti false and rewardBonus 0.
 * Code reading a poll must therefore allow for those null and zero defaults.
 */
package com.galvovio.itherapeutics.db.model;

import java.util.Date;

public class Poll {

	int id;
	boolean active;
	String name;
	String description;
	/**
	 * start and end are stored as given, with no check that start comes before end.
	 */
	Date start;
	Date end;
	/**
	 * Null unless the constructor taking a Question or setQuestion supplies one.
	 */
	Question question;
	boolean allowMulti;
	/**
	 * 0 unless the eight-argument constructor or setRewardBonus sets it.
	 */
	int rewardBonus;

	/**
	 * @param id
	 * @param active
	 * @param name
	 * @param description
	 * @param start
	 * @param end
	 * @param allowMulti
	 */
	public Poll(int id, boolean active, String name, String description, Date start, Date end,
				boolean allowMulti) {
		super();
		this.id = id;
		this.active = active;
		this.description = description;
		this.name = name;
		this.start = start;
		this.end = end;
		this.allowMulti = allowMulti;
	}
	
	/**
	 * @param id
	 * @param active
	 * @param name
	 * @param description
	 * @param start
	 * @param end
	 * @param allowMulti
	 * @param rewardBonus
	 */
	public Poll(int id, boolean active, String name, String description, Date start, Date end,
				boolean allowMulti, int rewardBonus) {
		super();
		this.id = id;
		this.active = active;
		this.description = description;
		this.name = name;
		this.start = start;
		this.end = end;
		this.allowMulti = allowMulti;
		this.rewardBonus = rewardBonus;
	}
	
	/**
	 * @param id
	 * @param active
	 * @param name
	 * @param description
	 * @param start
	 * @param end
	 * @param question
	 */
	public Poll(int id, boolean active, String name, String description, Date start, Date end,
			Question question) {
		super();
		this.id = id;
		this.active = active;
		this.name = name;
		this.description = description;
		this.start = start;
		this.end = end;
		this.question = question;
	}


	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Date getStart() {
		return start;
	}

	public void setStart(Date start) {
		this.start = start;
	}

	public Date getEnd() {
		return end;
	}

	public void setEnd(Date end) {
		this.end = end;
	}

	public Question getQuestion() {
		return question;
	}

	public void setQuestion(Question question) {
		this.question = question;
	}

	public boolean isAllowMulti() {
		return allowMulti;
	}

	public void setAllowMulti(boolean allowMulti) {
		this.allowMulti = allowMulti;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("--------------------------");
		sb.append("-----    Poll        -----");
		sb.append("--------------------------");
		sb.append(String.format("id [%s]", this.id));
		sb.append(String.format("active [%s]", this.active));
		sb.append(String.format("name [%s]", this.name));
		sb.append(String.format("description [%s]", this.description));
		sb.append(String.format("start [%s]", this.start));
		sb.append(String.format("end [%s]", this.end));
		// The %s format prints "null" for an unset question instead of throwing, so toString still
		// works on polls built by the first two constructors.
		sb.append(String.format("question [%s]", this.question));
		sb.append(String.format("allowMulti [%s]", this.allowMulti));
		sb.append(String.format("rewardBonus [%s]", this.rewardBonus));
		return sb.toString();
	}

	public int getRewardBonus() {
		return rewardBonus;
	}

	public void setRewardBonus(int rewardBonus) {
		this.rewardBonus = rewardBonus;
	}
}
