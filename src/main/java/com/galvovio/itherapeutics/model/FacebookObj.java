/*
 * Holds one post's headline, name, posting date text, message and link as plain strings set once
 * by the constructor.
 */
package com.galvovio.itherapeutics.model;

public class FacebookObj {

    String headline;
    String name;
    /**
     * datePosted is plain text and is neither parsed nor validated here.
     */
    String datePosted;
    String message;
    String link;

    public FacebookObj(String headline, String name, String datePosted, String message, String link) {
        this.headline = headline;
        this.name = name;
        this.datePosted = datePosted;
        this.message = message;
        this.link = link;
    }

    public String getHeadline() {
        return headline;
    }

    public String getName() {
        return name;
    }

    public String getDatePosted() {
        return datePosted;
    }

    public String getMessage() {
        return message;
    }

    public String getLink() {
        return link;
    }
}
