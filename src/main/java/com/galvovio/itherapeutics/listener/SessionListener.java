/*
 * Keeps an application-wide, static registry of logged-in user sessions (UHSession) and member
 * accounts. addSession looks up the account through AccountDAO and first drops any earlier entries
 * for the same login. It then records the new entry as active, with its creation time. When the
 * container destroys an HTTP session, sessionDestroyed marks the matching entry inactive with an
 * end time, then prunes entries that ended more than six hours ago. Callers look entries up by
 * container session id or by the "breezesession" value. Every method that changes the session list
 * is synchronized on the class.
 */
package com.galvovio.itherapeutics.listener;

import com.galvovio.itherapeutics.db.dao.AccountDAO;
import com.galvovio.itherapeutics.db.model.Account;
import com.galvovio.itherapeutics.model.UHSession;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

public class SessionListener implements HttpSessionListener {

    /**
     * Accounts added by addMember and removed by breeze user id in removeMember; nothing checks
     * for duplicates, so the same account can appear twice.
     */
    private static ArrayList<Account> members = new ArrayList<Account>();
    /**
     * Holds one entry per successful addSession call; an entry stays after its HTTP session ends,
     * marked inactive, until remove6hour or one of the remove methods drops it.
     */
    private static ArrayList<UHSession> sessions = new ArrayList<UHSession>();
    /**
     * Raised and lowered by container events only; getNumberOfSessions does not read it.
     */
    private static int numberOfSessions = 0;
    static ServletContext context = null;

    public SessionListener() {
    }

    public void sessionCreated(HttpSessionEvent evt) {
        numberOfSessions++;
    }
    
    public void sessionDestroyed(HttpSessionEvent evt) {
        String sId = evt.getSession().getId();
        // Marking the entry ended before pruning means the just-ended entry survives this pass,
        // because its end time is the current time.
        cleanUp(sId);
        numberOfSessions--;
        remove6hour();
    }

    /**
     * Reports the size of the tracked list, which includes inactive entries not yet pruned, rather
     * than the container event counter.
     */
    public static int getNumberOfSessions() {
        return sessions.size();
    }

    public static ArrayList<Account> getMembers() {
        // Hands out the shared list itself, so changes a caller makes show up in the registry.
        return members;
    }

    public static synchronized ArrayList<UHSession> getSessions() {
        // Returns a copy so callers can iterate without holding the class lock, though the
        // UHSession objects inside are still the shared ones.
        return new ArrayList<UHSession>(sessions);
    }
    
    public static void addMember(String username, String db) {
        if (username == null || username.equals("")) {
            return;
        }
        AccountDAO ado = new AccountDAO(db);
        Account account = ado.getAccountByUsername(username);

        // An unknown username adds nothing.
        if (account != null) {
            members.add(account);
        }
        account = null;
    }

    public static synchronized void addSession(String sessionId, HttpSession session, String login, String db) {
        String breezeSession;

        if (login == null || login.equals("")) {
            return;
        }
        if (SessionListener.sessionAlreadyExist(login)) {
            // Every existing entry whose account username equals this login is dropped, active or
            // not, so a fresh login replaces older ones.
            SessionListener.removeStaleSession(login);
        }
        AccountDAO ado = new AccountDAO(db);
        Account account = ado.getAccountByUsername(login);
        // The attribute must be a String or absent, or the cast throws ClassCastException.
        breezeSession = (String) session.getAttribute("breezesession");

        if (account != null) {
            UHSession uh_session = new UHSession(sessionId, breezeSession, account, session);
            uh_session.setActive(true);
            Date today = new Date();
            // Creation time is stored as milliseconds since the epoch, the same unit that
            // remove6hour compares against.
            long creationTime = today.getTime();
            uh_session.setCreationTime(creationTime);
            sessions.add(uh_session);
        }
        account = null;
    }

    // Drops sessions whose end time lies more than six hours in the past.
    public static synchronized void remove6hour() {
        Date today = new Date();
        long endedTime = today.getTime();
        // Walking backwards keeps the indices of entries not yet visited stable when one is
        // removed.
        for (int i = sessions.size() - 1; i > -1; i--) {
            UHSession uhsession = sessions.get(i);
            // 1000*60*60*6 is 21,600,000 ms and fits in an int. For example, an entry that ended
            // at 1,000,000 ms is dropped once the clock passes 22,600,000 ms.
            if (endedTime > (uhsession.getEndedTime() + (1000*60*60*6))) {
                sessions.remove(uhsession);
            }
        }
    }

    
    public static synchronized void cleanUp(String sId) {
        for (int i = sessions.size() - 1; i > -1; i--) {
            UHSession uhsession = sessions.get(i);
            String usid = uhsession.getSessionId();

            // Only active entries are touched, so an entry that has already ended keeps its first
            // end time; every active entry with this id is ended.
            if (usid.equals(sId) && uhsession.isActive()) {
                Date today = new Date();
                long endedTime = today.getTime();
                uhsession.setActive(false);
                uhsession.setEndedTime(endedTime);
                // Writes back the same object that was already changed in place.
                sessions.set(i, uhsession);
            }
            usid = null;
        }
    }
    
    public static synchronized void removeSession(String sessionId) {
        UHSession uhsession;

        // A blank id returns without scanning.
        if (sessionId == null || sessionId.equals("")) {
            return;
        }

        for (int i = sessions.size() - 1; i > -1; i--) {
            uhsession = sessions.get(i);
            // Removes every entry with this container session id, not just the first.
            if (uhsession.getSessionId().equals(sessionId)) {
                sessions.remove(uhsession);
            }
            uhsession = null;
        }
    }

    public static synchronized void removeBreezeSession(String breezeSession) {
        UHSession uhsession;

        if (breezeSession == null || breezeSession.equals("")) {
            return;
        }

        for (int i = sessions.size() - 1; i > -1; i--) {
            uhsession = sessions.get(i);
            // Removes every entry whose breeze value matches.
            if (uhsession.getBreezeSession().equals(breezeSession)) {
                sessions.remove(uhsession);
            }
            uhsession = null;
        }
    }

    public static synchronized void removeStaleSession(String login) {
        UHSession uhsession;

        if (login == null || login.equals("")) {
            return;
        }

        for (int i = sessions.size() - 1; i > -1; i--) {
            uhsession = sessions.get(i);
            // Matches on the account username, so every entry for that login goes, whether active
            // or ended.
            if (uhsession.getAccount().getUsername().equals(login)) {
                sessions.remove(uhsession);
            }
            uhsession = null;
        }
    }

    public static void removeMember(String userId, String db) {
        Account account;

        if (userId == null || userId.equals("")) {
            return;
        }

        Iterator iterator = members.iterator();
        while (iterator.hasNext()) {
            account = (Account) iterator.next();
            // Only the argument is trimmed; the stored breeze user id is compared as it is, and
            // the iterator removes every match during the walk.
            if (account.getBreezeUserID().equals(userId.trim())) {
                iterator.remove();
            }
        }
    }

    public static synchronized boolean sessionExist(String sessionId) {
        UHSession uhsession;
        boolean found = false;

        if (sessionId == null || sessionId.equals("")) {
            return found;
        }

        Iterator iterator = sessions.iterator();
        while (iterator.hasNext()) {
            uhsession = (UHSession) iterator.next();
            // Any entry counts, active or inactive, and the scan always runs to the end of the
            // list.
            if (uhsession.getSessionId().equals(sessionId)) {
                found = true;
            }
        }
        return found;
    }

    public static UHSession getSessionBySessionId(String sessionId) {
        UHSession uhsession;

        if (sessionId == null || sessionId.equals("")) {
            return null;
        }

        Iterator iterator = sessions.iterator();
        while (iterator.hasNext()) {
            uhsession = (UHSession) iterator.next();
            // Returns the first entry in list order, or null when none matches or the id is blank.
            if (uhsession.getSessionId().equals(sessionId)) {
                return uhsession;
            }
        }

        return null;
    }

    public static UHSession getSessionByBreezeSession(String breezeSession) {
        UHSession uhsession;

        if (breezeSession == null || breezeSession.equals("")) {
            return null;
        }

        Iterator iterator = sessions.iterator();
        while (iterator.hasNext()) {
            uhsession = (UHSession) iterator.next();
            // Returns the first entry in list order whose breeze value matches, or null.
            if (uhsession.getBreezeSession().equals(breezeSession)) {
                return uhsession;
            }
        }

        return null;
    }

    /**
     * Called only from addSession, so it runs under that method's class lock.
     */
    private static boolean sessionAlreadyExist(String login) {
        UHSession uhsession;

        boolean found = false;

        if (login == null || login.equals("")) {
            return found;
        }

        Iterator iterator = sessions.iterator();
        while (iterator.hasNext()) {
            uhsession = (UHSession) iterator.next();
            if (uhsession.getAccount().getUsername().equals(login)) {
                found = true;
            }
        }
        return found;
    }
}
