/*
 * A plain holder for one response option. It is linked to an interaction by interactionID and
 * carries a response value, a description and an integer display sequence. displaySeq is only
 * stored here; nothing in this class sorts or checks it. There is no equals or hashCode override,
 * so two instances are equal only when they are the same object.
 */
package com.galvovio.itherapeutics.db.model;

public class ModuleInteractionResponse {

	String interactionID;  // Interaction id
	String response; // Response id
	String description; // Response description
	int displaySeq; // Display sequence

	public ModuleInteractionResponse(String interactionID, String response,
                                     String description, int displaySeq) {
		super();
		this.interactionID = interactionID;
		this.response = response;
		this.description = description;
		this.displaySeq = displaySeq;
	}

	public String getInteractionID() {
		return interactionID;
	}

	public void setInteractionID(String interactionID) {
		this.interactionID = interactionID;
	}

	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getDisplaySeq() {
		return displaySeq;
	}

	public void setDisplaySeq(int displaySeq) {
		this.displaySeq = displaySeq;
	}

	@Override
	public String toString() {
		return "ModuleInteractionResponse{" +
				"interactionID=" + interactionID +
				", response=" + response +
				", description=" + description +
				", displaySeq=" + displaySeq +
				'}';
	}
}
