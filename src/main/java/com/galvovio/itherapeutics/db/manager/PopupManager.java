/*
 * Chooses which popups a user should see for their profession and logs each one it allows.
 * getUserPopups loads the candidates through PopupDAO and filters them with allowView. Both popup
 * kinds can depend on a related module checked through TrainingDAO. Popups that are not NORMAL are
 * also skipped when a view already exists for the same user ID and session ID.
 */
package com.galvovio.itherapeutics.db.manager;

import com.galvovio.itherapeutics.db.dao.PopupDAO;
import com.galvovio.itherapeutics.db.dao.TrainingDAO;
import com.galvovio.itherapeutics.db.model.Account;
import com.galvovio.itherapeutics.db.model.Popup;

import java.util.ArrayList;
import java.util.Iterator;

public class PopupManager {
    
    private static PopupManager instance = null;
        
    public static PopupManager getInstance() {
        if(instance == null) {
            instance = new PopupManager();
        }
        return instance;
    }
    
    public ArrayList<Popup> getUserPopups(String db, Account user, String sessionID) {
    	PopupDAO pud = new PopupDAO(db);
    	ArrayList<Popup> popups = pud.getPopupsByProfessionCode(user.getProfession());
    	ArrayList<Popup> popupsChecked = new ArrayList<Popup>();
    	Popup p = null;
    	Iterator i = popups.iterator();
    	while(i.hasNext()) {
    		p = (Popup) i.next();
    		// A NullPointerException while checking one popup only drops that popup; the rest are
    		// still checked.
    		try{
    			if(this.allowView(db, p, user, sessionID)) {
        			popupsChecked.add(p);
        		}
    		}catch(NullPointerException e){}
    		
    	}
    	return popupsChecked;
    }
    
    /**
     * A related module ID of 0 means no module check, and the popup is allowed. Otherwise the
     * popup is allowed only when moduleTrStatusByUser returns false for that module, status
     * argument 1 and the user's training ID.
     */
    public boolean allowView(String db, Popup popup, Account user, String sessionID) {
    	boolean allow = false;
    	if(popup.getType().equals("NORMAL")) {
			if(popup.getRelatedModuleID() != 0) {
        		TrainingDAO td = new TrainingDAO(db);
        		if(!td.moduleTrStatusByUser(popup.getRelatedModuleID(), 1, user.getBreezeUserID())) {
        			allow = true;
        		}else{
        			allow = false;
        		}
        	} else {
	    		allow = true;
	    	}
    	} else {
    		if(viewExists(db, popup, user, sessionID)) {
    			allow = false;
    		} else {
    			if(popup.getRelatedModuleID() != 0) {
            		TrainingDAO td = new TrainingDAO(db);
            		if(!td.moduleTrStatusByUser(popup.getRelatedModuleID(), 1, user.getBreezeUserID())) {
            			allow = true;
            		}else{
            			allow = false;
            		}
            	} else {
    	    		allow = true;
    	    	}
    		}
		}
    	// Allowing a popup also logs the view. Later viewExists checks use the same popup, user ID
    	// and session ID as this log.
    	if(allow) {
    		logView(db, popup, user, sessionID);
    	}
    	return allow;
    }
    
    private void logView(String db, Popup popup, Account user, String sessionID) {
    	PopupDAO pd = new PopupDAO(db);
    	pd.logView(popup.getId(), user.getUserID(), sessionID);
    }
    
    private boolean viewExists(String db, Popup popup, Account user, String sessionID) {
    	PopupDAO pd = new PopupDAO(db);
    	boolean viewExists = pd.viewExists(popup, user.getUserID(), sessionID);
    	return viewExists;
    }
    
}
