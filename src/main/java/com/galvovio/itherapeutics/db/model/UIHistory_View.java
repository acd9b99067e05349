/*
 * Pairs a ModuleStatus, held by reference, with a boolean marker; both are fixed at construction.
 */
package com.galvovio.itherapeutics.db.model;

public class UIHistory_View {

	boolean marker;
	ModuleStatus moduleStatus;

	public UIHistory_View(boolean marker, ModuleStatus moduleStatus) {
		this.marker = marker;
		this.moduleStatus = moduleStatus;
	}

	public boolean isMarker() {
		return marker;
	}

	public ModuleStatus getModuleStatus() {
		return moduleStatus;
	}
}
