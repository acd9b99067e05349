/*
 * Manual driver for XMLApiBean. The server base comes from the system property breeze.server, with
 * a fixed default. main runs only the quota check, which builds a bean from one username and
 * password and prints the boolean it returns. loginAccounts and logoutAccounts work as a pair: the
 * first returns session strings in the same positions as the usernames, and the second passes
 * those sessions back to logout. Errors are printed and do not stop a loop.
 */
package com.galvovio.connect.test;

import com.galvovio.connect.XMLApiBean;

public class LoginTest {

   static String[] usernames = new String[] {"user@mail.example"};

   // this is the array of passwords corresponding to the user
   static String[] passwords = new String[] {"PASSWORD_PLACEHOLDER"};

   public static void main(String[] args) {

      try {
         queryQuotaExceeded();

      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public static String[] loginAccounts(String[] usernames, String[] passwords) {

      // Slot i receives the session for usernames[i]. A failed attempt leaves that slot null, so
      // later accounts keep their positions.
      String[] sessions = new String[30];

      // passwords must have at least as many entries as usernames, because the two are paired by
      // index.
      for (int i = 0; i < usernames.length; i++) {
         String user = usernames[i];
         String pass = passwords[i];

         String breezeBase = System.getProperty("breeze.server", "http://breeze.example");

         System.out.println(String.format("login with account [%s]", user));
         try {

            XMLApiBean breeze = new XMLApiBean(breezeBase, user, pass, null);
            sessions[i] = breeze.getBreezesession();

            System.out.println(new StringBuilder().append("session ").append(sessions[i]).toString());
         } catch (Exception e) {
            e.printStackTrace();
         }

      }

      return sessions;
   }

   public static void logoutAccounts(String[] sessions) {

      String breezeBase = System.getProperty("breeze.server", "http://breeze.example");

      // The loop runs as many times as the class-level usernames array has entries, not the length
      // of the argument, so sessions needs at least that many slots.
      for (int i = 0; i < usernames.length; i++) {
         String session = sessions[i];

         System.out.println(String.format("logout with session [%s]", session));
         // This constructor form takes an existing session in place of credentials.
         XMLApiBean breeze = new XMLApiBean(breezeBase, session);

         try {
            breeze.logout();
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }

   /**
    * The boolean from isUserSessionAlive is discarded, so only a thrown exception shows the
    * outcome here.
    */
   public static void querySessionActive() throws Exception {

      String breezeBase = System.getProperty("breeze.server", "http://breeze.example");
      String session = "SESSION_PLACEHOLDER";
      String account_id = "7";

      XMLApiBean breeze = new XMLApiBean(breezeBase, session);
      breeze.isUserSessionAlive(account_id, session);
   }

   public static void queryQuotaExceeded() throws Exception {

      String breezeBase = System.getProperty("breeze.server", "http://breeze.example");
      String user = "user@mail.example";
      String pass = "PASSWORD_PLACEHOLDER";

      XMLApiBean breeze = new XMLApiBean(breezeBase, user, pass, null);
      boolean exceed = breeze.isUserQuotaExceeded();
      System.out.println(String.format("breeze [%s]", exceed));

   }

}
