/*
 * Holds three course counts (completed, incomplete and not attempted) as a mutable bean with plain
 * getters and setters.
 */
package com.galvovio.itherapeutics.db.model;

public class CourseSummary {
  
  /**
   * The only constructor always overwrites these zero initialisers. Nothing stops negative counts,
   * and no total is derived.
   */
  int courseCompleted = 0;
  int courseIncomplete = 0;
  int courseNotAttempted = 0;
  
  public CourseSummary(int courseCompleted, int courseIncompleted, int courseNotAttempted) {
    super();
    this.courseCompleted = courseCompleted;
    this.courseIncomplete = courseIncompleted;
    this.courseNotAttempted = courseNotAttempted;
  }
  
  public int getCourseCompleted() {
    return courseCompleted;
  }
  public void setCourseCompleted(int courseCompleted) {
    this.courseCompleted = courseCompleted;
  }
  /**
   * The accessors say Incompleted while the field is courseIncomplete, and toString also prints
   * the courseIncompleted label.
   */
  public int getCourseIncompleted() {
    return courseIncomplete;
  }
  public void setCourseIncompleted(int courseIncompleted) {
    this.courseIncomplete = courseIncompleted;
  }
  public int getCourseNotAttempted() {
    return courseNotAttempted;
  }
  public void setCourseNotAttempted(int courseNotAttempted) {
    this.courseNotAttempted = courseNotAttempted;
  }

  @Override
  public String toString() {
    return "CourseSummary [courseCompleted=" + courseCompleted + ", courseIncompleted=" + courseIncomplete + ", courseNotAttempted=" + courseNotAttempted + "]";
  }

  
}
