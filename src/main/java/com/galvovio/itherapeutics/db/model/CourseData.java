/*
 * Carries a course's access settings as a mutable bean: an owning company id, a type, restriction
 * flags, the list of allowed professions, a description and an access code. The single constructor
 * sets every field, and each field has a plain getter and setter with no checks.
 */
package com.galvovio.itherapeutics.db.model;

import java.util.ArrayList;

public class CourseData {
  String companyId;
  String type;
  boolean restricted;
  /**
   * The list is stored and returned by reference. Changes the caller makes after construction, or
   * through getProfessions, show up here, and null is accepted.
   */
  ArrayList<Profession> professions;
  String description;
  /**
   * codeReq and code are independent; nothing here requires code to be set when codeReq is true.
   */
  boolean codeReq;
  String code;
  boolean restrictedByType;
  
  /**
   * There is no no-argument constructor, so every instance must supply all eight values.
   */
  public CourseData(String companyId,
      String type,
      boolean restricted,
      ArrayList<Profession> professions,
      String description,
      boolean codeReq,
      String code,
      boolean restrictedByType) {
    super();
    this.companyId = companyId;
    this.type = type;
    this.restricted = restricted;
    this.professions = professions;
    this.description = description;
    this.codeReq = codeReq;
    this.code = code;
    this.restrictedByType = restrictedByType;
  }
  public String getCompanyId() {
    return companyId;
  }
  public void setCompanyId(String companyId) {
    this.companyId = companyId;
  }
  public String getType() {
    return type;
  }
  public void setType(String type) {
    this.type = type;
  }
  public boolean isRestricted() {
    return restricted;
  }
  public void setRestricted(boolean restricted) {
    this.restricted = restricted;
  }
  public ArrayList<Profession> getProfessions() {
    return professions;
  }
  public void setProfessions(ArrayList<Profession> professions) {
    this.professions = professions;
  }
  public String getDescription() {
    return description;
  }
  public void setDescription(String description) {
    this.description = description;
  }
  public boolean isCodeReq() {
    return codeReq;
  }
  public void setCodeReq(boolean codeReq) {
    this.codeReq = codeReq;
  }
  public String getCode() {
    return code;
  }
  public void setCode(String code) {
    this.code = code;
  }
  public boolean isRestrictedByType() {
    return restrictedByType;
  }
  public void setRestrictedByType(boolean restrictedByType) {
    this.restrictedByType = restrictedByType;
  }
  
  @Override
  public String toString() {
    return "CourseData [companyId=" + companyId + ", type=" + type + ", restricted=" + restricted + ", professions="
        + professions + ", description=" + description + ", codeReq=" + codeReq + ", code=" + code
        + ", restrictedByType=" + restrictedByType + "]";
  }
}
