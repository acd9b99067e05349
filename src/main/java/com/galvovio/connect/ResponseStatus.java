/*
 * Holds two flags, enrolled and quotaReached, both false unless given to the two-argument
 * constructor or set later. There is no validation, and toString renders both flags.
 */
package com.galvovio.connect;

public class ResponseStatus {

   boolean enrolled = false;
   boolean quotaReached = false;

   public ResponseStatus() {
      super();
   }

   public ResponseStatus(boolean enrolled, boolean quotaReached) {
      super();
      this.enrolled = enrolled;
      this.quotaReached = quotaReached;
   }

   public boolean isEnrolled() {
      return enrolled;
   }

   public void setEnrolled(boolean enrolled) {
      this.enrolled = enrolled;
   }

   public boolean isQuotaReached() {
      return quotaReached;
   }

   public void setQuotaReached(boolean quotaReached) {
      this.quotaReached = quotaReached;
   }

   @Override
   public String toString() {
      // For enrolled true and quotaReached false this gives "ResponseStatus [enrolled=true,
      // quotaReached=false]".
      return new StringBuilder().append("ResponseStatus [enrolled=").append(enrolled).append(", quotaReached=").append(quotaReached).append("]").toString();
   }

}
