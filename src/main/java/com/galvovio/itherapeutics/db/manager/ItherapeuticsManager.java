/*
 * Holds one lazily created ItherapeuticsManager, which getInstance creates on its first call and
 * returns afterwards.
 */
package com.galvovio.itherapeutics.db.manager;

public class ItherapeuticsManager {
    
    private static ItherapeuticsManager instance = null;
        
    public static ItherapeuticsManager getInstance() {
        if(instance == null) {
            instance = new ItherapeuticsManager();
        }
        return instance;
    }
}
