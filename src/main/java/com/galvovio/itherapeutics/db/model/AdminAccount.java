/*
 * Holds an administrator's identity and display details: user ID, username, first and last name,
 * user type, initials, email and company ID. All eight values come from the constructor and are
 * read through getters only, so the public methods offer no way to change an instance after
 * creation.
 */
package com.galvovio.itherapeutics.db.model;

public class AdminAccount {
    String userID;
    String username;
    String firstName;
    String lastName;
    String userType;
    /**
     * initials are stored as passed in, not derived from firstName and lastName.
     */
    String initials;
    String email;
    String companyID;

    public AdminAccount(String userID, String username, String firstName, String lastName, String userType,
            String initials, String email, String companyID) {
        this.userID = userID;
        this.username = username;
        this.firstName = firstName;
        this.lastName = lastName;
        this.userType = userType;
        this.initials = initials;
        this.email = email;
        this.companyID = companyID;
    }

    public String getUserID() {
        return userID;
    }

    public String getUsername() {
        return username;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getUserType() {
        return userType;
    }

    public String getInitials() {
        return initials;
    }

    public String getEmail() {
        return email;
    }

    public String getCompanyID() {
        return companyID;
    }
}
