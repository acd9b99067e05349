/*
 * Keeps one lazily created DealManager, and its pageLog method builds a DealDAO for the given
 * database name on each call.
 */
package com.galvovio.itherapeutics.db.manager;

import com.galvovio.itherapeutics.db.dao.DealDAO;
import com.galvovio.itherapeutics.db.model.Deal;

public class DealManager {
    
    private static DealManager instance = null;
        
    public static DealManager getInstance() {
        if(instance == null) {
            instance = new DealManager();
        }
        return instance;
    }
    
	public void pageLog(String db, Deal deal) {
		new DealDAO(db); 
	}
}
