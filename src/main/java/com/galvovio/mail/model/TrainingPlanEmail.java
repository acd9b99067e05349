/*
 * Holds the data for one training-plan email: the recipient's address, name and user ID, the
 * manager's name, the plan's name and due date, an email type string, and lists of modules added
 * to and removed from the plan. Two constructors fill it. The shorter one leaves the type and both
 * module lists null, so code reading them must allow for null. Getters and setters read and
 * replace each field, and toString prints every field in one bracketed line.
 */
package com.galvovio.mail.model;

import com.galvovio.itherapeutics.db.model.Module;

import java.util.ArrayList;

public class TrainingPlanEmail {

	private String recipientEmail;
	private String recipientName;
	private String recipientUserID;
	private String managerName;
	/**
	 * Free-form string with no values checked here. It is set only by the full constructor or its
	 * setter, so it stays null after the short constructor.
	 */
	private String trainingPlanEmailType;
	private String trainingPlanName;
	/**
	 * Kept as text exactly as supplied. No date parsing or format check is done, so any string is
	 * accepted.
	 */
	private String trainingPlanDueDate;
	/**
	 * Both lists are stored by reference as given, not copied. Later changes the caller makes to
	 * them show through the getters and toString.
	 */
	private ArrayList<Module>trainingPlanModulesAdded;
	private ArrayList<Module>trainingPlanModulesRemoved;

	/**
	 * Sets only the recipient, manager and plan fields. The email type and both module lists
	 * remain null until their setters are called.
	 */
	public TrainingPlanEmail(String recipientEmail, String recipientName, String recipientUserID, String managerName, String trainingPlanName, 
			String trainingPlanDueDate) {
		this.recipientEmail = recipientEmail;
		this.recipientName = recipientName;
		this.recipientUserID = recipientUserID;
		this.managerName = managerName;
		this.trainingPlanName = trainingPlanName;
		this.trainingPlanDueDate = trainingPlanDueDate;
	}

	/**
	 * Sets every field. The module lists may be null or empty, and nothing here checks them.
	 */
	public TrainingPlanEmail(String recipientEmail, String recipientName, String recipientUserID, String managerName, String trainingPlanName, 
			String trainingPlanDueDate, String trainingPlanEmailType, ArrayList<Module> trainingPlanModulesAdded, ArrayList<Module> trainingPlanModulesRemoved) {

		this.recipientEmail = recipientEmail;
		this.recipientName = recipientName;
		this.recipientUserID = recipientUserID;
		this.managerName = managerName;
		this.trainingPlanName = trainingPlanName;
		this.trainingPlanDueDate = trainingPlanDueDate;
		this.trainingPlanEmailType = trainingPlanEmailType;
		this.trainingPlanModulesAdded = trainingPlanModulesAdded;
		this.trainingPlanModulesRemoved = trainingPlanModulesRemoved;
	}

	public String getRecipientEmail() {
		return recipientEmail;
	}
	public void setRecipientEmail(String recipientEmail) {
		this.recipientEmail = recipientEmail;
	}
	public String getRecipientName() {
		return recipientName;
	}
	public void setRecipientName(String recipientName) {
		this.recipientName = recipientName;
	}
	public String getRecipientUserID() {
		return recipientUserID;
	}
	public void setRecipientUserID(String recipientUserID) {
		this.recipientUserID = recipientUserID;
	}
	public String getManagerName() {
		return managerName;
	}
	public void setManagerName(String managerName) {
		this.managerName = managerName;
	}
	public String getTrainingPlanName() {
		return trainingPlanName;
	}
	public void setTrainingPlanName(String trainingPlanName) {
		this.trainingPlanName = trainingPlanName;
	}
	public String getTrainingPlanDueDate() {
		return trainingPlanDueDate;
	}
	public void setTrainingPlanDueDate(String trainingPlanDueDate) {
		this.trainingPlanDueDate = trainingPlanDueDate;
	}
	public String getTrainingPlanEmailType() {
		return trainingPlanEmailType;
	}
	public void setTrainingPlanEmailType(String trainingPlanEmailType) {
		this.trainingPlanEmailType = trainingPlanEmailType;
	}
	/**
	 * Returns the stored list itself, so adding or removing elements through it changes this
	 * object's contents.
	 */
	public ArrayList<Module> getTrainingPlanModulesAdded() {
		return trainingPlanModulesAdded;
	}
	public void setTrainingPlanModulesAdded(
			ArrayList<Module> trainingPlanModulesAdded) {
		this.trainingPlanModulesAdded = trainingPlanModulesAdded;
	}
	public ArrayList<Module> getTrainingPlanModulesRemoved() {
		return trainingPlanModulesRemoved;
	}
	public void setTrainingPlanModulesRemoved(
			ArrayList<Module> trainingPlanModulesRemoved) {
		this.trainingPlanModulesRemoved = trainingPlanModulesRemoved;
	}

	/**
	 * The module lists print through ArrayList's own toString, which calls each Module's toString.
	 * A null list prints as "null".
	 */
	@Override
	public String toString() {
		return "TrainingPlanEmail [recipientEmail=" + recipientEmail
				+ ", recipientName=" + recipientName + ", recipientUserID="
				+ recipientUserID + ", managerName=" + managerName
				+ ", trainingPlanEmailType=" + trainingPlanEmailType
				+ ", trainingPlanName=" + trainingPlanName
				+ ", trainingPlanDueDate=" + trainingPlanDueDate
				+ ", trainingPlanModulesAdded=" + trainingPlanModulesAdded
				+ ", trainingPlanModulesRemoved=" + trainingPlanModulesRemoved
				+ "]";
	}
}
