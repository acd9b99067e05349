/*
 * Holds one course's sco id, folder id, name, URL path and description, set once by the
 * constructor and read back through getters; XMLApiBean.getCourse fills it from the first sco
 * element of a sco-contents answer.
 */
package com.galvovio.connect;

public class Course {

   String scoID;
   String folderID;
   String name;
   String urlPath;
   String description;

   public Course(String scoID, String folderID, String name, String urlPath, String description) {
      super();
      this.scoID = scoID;
      this.folderID = folderID;
      this.name = name;
      this.urlPath = urlPath;
      this.description = description;
   }

   public String getScoID() {
      return scoID;
   }

   public String getFolderID() {
      return folderID;
   }

   public String getName() {
      return name;
   }

   public String getUrlPath() {
      return urlPath;
   }

   public String getDescription() {
      return description;
   }

}
