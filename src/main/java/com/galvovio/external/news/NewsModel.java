/*
 * Holds a news item's headline and link, set by the constructor and read back through getters.
 */
package com.galvovio.external.news;

public class NewsModel {

   String headline;
   String link;

   public NewsModel(String headline, String link) {
      this.headline = headline;
      this.link = link;
   }

   public String getHeadline() {
      return headline;
   }

   public String getLink() {
      return link;
   }
}
