/*
 * Wraps one user session: its id, a second session string, the Account and the servlet
 * HttpSession. An active flag and two timestamps are changed later through setters.
 */
package com.galvovio.itherapeutics.model;

import com.galvovio.itherapeutics.db.model.Account;

import javax.servlet.http.HttpSession;

public class UHSession {

    String sessionId;
    String breezeSession;
    Account account;
    HttpSession session;
    /**
     * Starts false; the constructor does not set it, so it stays false until setActive(true) is
     * called.
     */
    boolean active;
    /**
     * Stays 0 until setCreationTime is called.
     */
    long creationTime;
    /**
     * Starts at the construction time in epoch milliseconds, not at 0. getEndedTime on a session
     * that has not ended therefore returns when the object was made, so read it together with
     * active.
     */
    long endedTime = System.currentTimeMillis();

    public UHSession(String sessionId, String breezeSession, Account account, HttpSession session) {
        this.sessionId = sessionId;
        this.breezeSession = breezeSession;
        this.account = account;
        this.session = session;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getBreezeSession() {
        return breezeSession;
    }

    public Account getAccount() {
        return account;
    }

    public HttpSession getSession() {
        return session;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public long getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(long creationTime) {
        this.creationTime = creationTime;
    }

    public long getEndedTime() {
        return endedTime;
    }

    public void setEndedTime(long endedTime) {
        this.endedTime = endedTime;
    }
}
