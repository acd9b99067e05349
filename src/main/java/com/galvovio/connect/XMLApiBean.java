package com.galvovio.connect;

import com.galvovio.connect.exception.QuotaException;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * Client of the Adobe Connect XML API (<server>/api/xml?action=...).
 * The session is the value of the BREEZESESSION cookie, sent back as that cookie on every request.
 */
public class XMLApiBean {

   static final String TRAINING_USER_QUOTA = "training-user-quota";

   String server;
   String breezesession;

   /**
    * Logs in to Adobe Connect: gets a session from common-info, then logs it in.
    * @param accountId - Adobe Connect account id, null for the server's default account
    */
   public XMLApiBean(String server, String login, String password, String accountId) {
      this.server = server;
      try {
         breezesession = request("common-info").getRootElement().getChild("common").getChildText("cookie");

         String query = "login&login=" + encode(login) + "&password=" + encode(password);
         if (accountId != null)
            query += "&account-id=" + encode(accountId);
         request(query);

      } catch (Exception e) {
         breezesession = null;
         throw new IllegalStateException(String.format("Adobe Connect login of [%s] at [%s] failed: %s", login, server, e.getMessage()), e);
      }
   }

   public XMLApiBean(String server, String session) {
      this.server = server;
      this.breezesession = session;
   }

   public String getBreezesession() {
      return breezesession;
   }

   public void logout() throws Exception {
      request("logout");
      breezesession = null;
   }

   /**
    * Whether the given session is logged in as the given user
    */
   public boolean isUserSessionAlive(String userId, String session) throws Exception {
      Element user = request("common-info&session=" + encode(session)).getRootElement().getChild("common").getChild("user");
      return user != null && user.getAttributeValue("user-id").equals(userId);
   }

   /**
    * Whether the account's training user quota is used up
    */
   public boolean isUserQuotaExceeded() throws Exception {
      List quotas = request("report-quotas").getRootElement().getChild("report-quotas").getChildren("quota");

      for (Object o : quotas) {
         Element quota = (Element) o;
         if (TRAINING_USER_QUOTA.equals(quota.getAttributeValue("quota-id"))) {
            String limit = quota.getAttributeValue("limit");
            return !"unlimited".equals(limit) && Long.parseLong(quota.getAttributeValue("used")) >= Long.parseLong(limit);
         }
      }
      return false;
   }

   /**
    * Enrolls a user in a course
    * @throws QuotaException when the account's quota does not allow another learner
    */
   public ResponseStatus enroll(String userId, String scoId) throws Exception {
      request("permissions-update&acl-id=" + encode(scoId) + "&principal-id=" + encode(userId) + "&permission-id=view");
      return new ResponseStatus(true, isUserQuotaExceeded());
   }

   /**
    * Creates a user, returns its principal id
    */
   public String registerUser(String fname, String sname, String login, String password, String email) throws Exception {
      Document doc = request("principal-update&first-name=" + encode(fname) + "&last-name=" + encode(sname) + "&login=" + encode(login)
            + "&password=" + encode(password) + "&email=" + encode(email) + "&type=user&has-children=0&send-email=false");
      return doc.getRootElement().getChild("principal").getAttributeValue("principal-id");
   }

   public void addUserToGroup(String userId, String groupId) throws Exception {
      request("group-membership-update&group-id=" + encode(groupId) + "&principal-id=" + encode(userId) + "&is-member=true");
   }

   /**
    * Gets the course with the given sco id from the given folder
    */
   public Course getCourse(String scoId, String folderScoId) throws Exception {
      Element sco = request("sco-contents&sco-id=" + encode(folderScoId) + "&filter-sco-id=" + encode(scoId)).getRootElement().getChild("scos").getChild("sco");
      if (sco == null)
         throw new Exception(String.format("Adobe Connect has no course [%s] in folder [%s]", scoId, folderScoId));

      return new Course(sco.getAttributeValue("sco-id"), sco.getAttributeValue("folder-id"), sco.getChildText("name"), sco.getChildText("url-path"), sco.getChildText("description"));
   }

   public User getUser(String login) throws Exception {
      Element principal = request("principal-list&filter-login=" + encode(login)).getRootElement().getChild("principal-list").getChild("principal");
      if (principal == null)
         throw new Exception(String.format("Adobe Connect has no user [%s]", login));

      return new User(principal.getAttributeValue("principal-id"), principal.getChildText("login"), principal.getChildText("name"), principal.getChildText("email"));
   }

   /**
    * Rows (sco-id, status, name, url-path, date-taken ...) of the courses a user has taken.
    * @param filterStatus - status to keep, e.g. "user-passed" or "incomplete&filter-status=user-failed"; "" keeps all
    */
   public List<Element> getUserTrainingTaken(String userId, String filterStatus) throws Exception {
      String query = "report-user-trainings-taken&principal-id=" + encode(userId);
      if (filterStatus != null && filterStatus.length() > 0)
         query += "&filter-status=" + filterStatus;

      List rows = request(query).getRootElement().getChild("report-user-trainings-taken").getChildren("row");
      List<Element> training = new ArrayList<Element>();
      for (Object row : rows)
         training.add((Element) row);

      return training;
   }

   /**
    * Calls an action; returns the answer when its status is ok
    */
   private Document request(String query) throws Exception {
      HttpURLConnection con = (HttpURLConnection) new URL(server + "/api/xml?action=" + query).openConnection();
      if (breezesession != null)
         con.setRequestProperty("Cookie", "BREEZESESSION=" + breezesession);

      Document doc = null;
      InputStream in = con.getInputStream();
      try {
         doc = new SAXBuilder().build(in);
      } finally {
         in.close();
      }

      Element status = doc.getRootElement().getChild("status");
      String code = status.getAttributeValue("code");
      if (!"ok".equals(code)) {
         String action = query.split("&")[0];
         String subcode = status.getAttributeValue("subcode");
         Element invalid = status.getChild("invalid");
         if (invalid != null)
            subcode = invalid.getAttributeValue("field") + " " + invalid.getAttributeValue("subcode");

         if ("no-quota".equals(subcode))
            throw new QuotaException(String.format("Adobe Connect [%s]: quota reached", action));

         throw new Exception(String.format("Adobe Connect [%s] answered status [%s%s]", action, code, subcode != null ? " " + subcode : ""));
      }

      return doc;
   }

   private static String encode(String value) throws Exception {
      return URLEncoder.encode(value, "UTF-8");
   }

}
