/*
 * Holds which action buttons (new, edit, delete, approve, view) are turned on for a tool and a
 * user type, as a mutable bean filled by one all-fields constructor. Each field has a plain getter
 * and setter with no checks, and toString lists every field in declaration order.
 */
package com.galvovio.itherapeutics.db.model;

public class AdminToolbar {
    /**
     * These fields have package access, so other classes in this package can read and write them
     * directly and skip the setters. toolID is a separate value from any AdminTool id, and nothing
     * here keeps the two matched.
     */
    int id, toolID;
    String userType;
    boolean newButton,editButton,deleteButton,approveButton,viewButton;

    /**
     * Takes the five button flags in the same order as the fields. All five arguments are boolean,
     * so swapping two of them compiles without error and silently turns on the wrong button.
     */
    public AdminToolbar(int id, int toolID, String userType, boolean newButton, boolean editButton, boolean deleteButton, boolean approveButton, boolean viewButton) {
        this.id = id;
        this.toolID = toolID;
        this.userType = userType;
        this.newButton = newButton;
        this.editButton = editButton;
        this.deleteButton = deleteButton;
        this.approveButton = approveButton;
        this.viewButton = viewButton;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getToolID() {
        return toolID;
    }

    public void setToolID(int toolID) {
        this.toolID = toolID;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public boolean isNewButton() {
        return newButton;
    }

    public void setNewButton(boolean newButton) {
        this.newButton = newButton;
    }

    public boolean isEditButton() {
        return editButton;
    }

    public void setEditButton(boolean editButton) {
        this.editButton = editButton;
    }

    public boolean isDeleteButton() {
        return deleteButton;
    }

    public void setDeleteButton(boolean deleteButton) {
        this.deleteButton = deleteButton;
    }

    public boolean isApproveButton() {
        return approveButton;
    }

    public void setApproveButton(boolean approveButton) {
        this.approveButton = approveButton;
    }

    public boolean isViewButton() {
        return viewButton;
    }

    public void setViewButton(boolean viewButton) {
        this.viewButton = viewButton;
    }

    @Override
    public String toString() {
        // Prints a null userType as the text null.
        return "AdminToolbar{" +
                "id=" + id +
                ", toolID=" + toolID +
                ", userType=" + userType +
                ", newButton=" + newButton +
                ", editButton=" + editButton +
                ", deleteButton=" + deleteButton +
                ", approveButton=" + approveButton +
                ", viewButton=" + viewButton +
                '}';
    }
}
