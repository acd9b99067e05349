/*
 * Holds one user's principal id, login, name and email, set by the constructor and read through
 * getters; XMLApiBean.getUser fills it from the first principal of a principal-list answer.
 */
package com.galvovio.connect;

public class User {

   String principalID;
   String login;
   String name;
   String email;

   public User(String principalID, String login, String name, String email) {
      super();
      this.principalID = principalID;
      this.login = login;
      this.name = name;
      this.email = email;
   }

   public String getPrincipalID() {
      return principalID;
   }

   public String getLogin() {
      return login;
   }

   public String getName() {
      return name;
   }

   public String getEmail() {
      return email;
   }

}
