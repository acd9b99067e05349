/*
 * Works out a user's reward status from totals the caller supplies, using thresholds from a
 * RewardProgram built from Properties. The module list's reward points are summed and taken as a
 * percentage of the program's total points. That percentage is mapped to level 1, 2 or 3 with its
 * name, and the points still needed for the next level are worked out. The result is returned as a
 * UserRewardStatus with no reached date. The program sits in a static field, so each constructor
 * call replaces the thresholds used by every instance and by the static helpers; those helpers
 * throw NullPointerException until one instance exists.
 */
package com.galvovio.itherapeutics.rewardprogram;

import com.galvovio.itherapeutics.db.model.ModuleStatus;
import com.galvovio.itherapeutics.db.model.UserRewardStatus;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

public class EDMRewardProgramManager {

    private static RewardProgram rewardProgram;

    public EDMRewardProgramManager(Properties properties) throws ParseException {
        rewardProgram = new RewardProgram(properties);
    }
    
    public UserRewardStatus getUserRewardStatus(String userID, int modsAvail, int totalPoints,
                                   int userPoints, int userPointsBonus, 
                                   int userPointsUsed, ArrayList<ModuleStatus> training) {
        int statusLevel = 0;
        String statusName = "";
        int modsCompleted = 0; 
        int programPointsAvail = 0;
        int trainingPerc = 0;
        int userToNextStatus = 0;
        int userPointsTotal = 0;
        int userPointsActive = 0;

        if (training != null) {
            // Every entry in the list counts as completed, with no filtering.
            modsCompleted = training.size();
        }

        // Example: 50 earned plus 20 bonus minus 30 used gives 40 active points.
        userPointsActive = userPoints+userPointsBonus-userPointsUsed;
        
        if (training != null) userPointsTotal = calcTotalUserPoints(training);
        programPointsAvail = totalPoints;
        // Example: 300 of 500 points gives 60.
        trainingPerc = calcPerc(userPointsTotal, programPointsAvail);
        statusLevel = calcStatusLevel(trainingPerc);
        statusName = calcStatusName(statusLevel);
        // Point totals go into the parameters named for modules, so the result is in points. With
        // statusPerc1 at 80, 500 available and 300 earned at level 2, the result is 400 − 300 =
        // 100.
        userToNextStatus = calcToNextStatus(statusLevel, userPointsTotal, programPointsAvail);
             
        UserRewardStatus status = new UserRewardStatus(userID, training, modsAvail, modsCompleted,
                trainingPerc, statusName, statusLevel, userToNextStatus,
                userPointsActive, userPointsTotal, userPointsUsed, null);
        return status;
    }
    
        public static int calcToNextStatus(int userStatus, int modsCompleted, int modsAvail) {
		int result = 0, levelPoints = 0;
		
		// Level 2 aims at statusPerc1 and level 3 at statusPerc2. Any other level leaves
		// levelPoints at 0 and returns the negated second argument.
		if (userStatus == 1) return result;
		if (userStatus == 2) levelPoints = calcStatusLevelPoints(rewardProgram.getStatusPerc1(), modsAvail);
		if (userStatus == 3) levelPoints = calcStatusLevelPoints(rewardProgram.getStatusPerc2(), modsAvail);
		
		result = levelPoints-modsCompleted;
		
		return result;
	}
	
	public static int calcStatusLevelPoints(int perc, int pointsAvail) {
		int points = 0;
		// Float division then truncation toward zero: 75 percent of 7 is 5.25, which becomes 5.
		points = (int) (perc*pointsAvail/100f);
		return points;
	}

	public static int calcPerc(int n1, int n2) {
		// A zero divisor gives infinity, which the cast makes Integer.MAX_VALUE and the cap lowers
		// to 100; 0 over 0 gives NaN, which casts to 0.
		int perc = (int) (n1*100f/n2);
		
		if (perc > 100) perc=100;
		
		return perc;
	}
	
	public static int calcStatusLevel(int trainingPerc) {
		int statusLevel = 0;
		
		// Only the first two thresholds are consulted. With 80 and 50, a value of 65 gives level 2
		// and 40 gives level 3.
		if (trainingPerc >= rewardProgram.getStatusPerc1()) statusLevel = 1; 
		else {
			if (trainingPerc < rewardProgram.getStatusPerc1() && trainingPerc >= rewardProgram.getStatusPerc2()) statusLevel = 2;
			else statusLevel = 3;
		}
		
		return statusLevel;
	}
	
	public static String calcStatusName(int statusLevel) {
		String statusName = "";
		
		if (statusLevel == 1) statusName = rewardProgram.getStatusName1();
		else {
			if (statusLevel == 2) statusName = rewardProgram.getStatusName2();
			else statusName = rewardProgram.getStatusName3();
		}
		
		return statusName;
	}
        
        /**
         * Expects a non-null list; the caller checks this before calling.
         */
        private int calcTotalUserPoints(ArrayList<ModuleStatus> training) {
		int totalPoints = 0;
		ModuleStatus ms;
		
		Iterator iterator = training.iterator();
		while (iterator.hasNext()) {
			ms = (ModuleStatus) iterator.next();
			totalPoints += ms.rewardPoints;
		}
		
		return totalPoints;
	}

	private int calcUserPoints(ArrayList<ModuleStatus> training) {
		int points = 0;
		ModuleStatus ms;
		
		Iterator iterator = training.iterator();
		while (iterator.hasNext()) {
			ms = (ModuleStatus) iterator.next();
			// Only modules completed strictly after the program start date count, and every
			// completion date must be non-null.
			if (ms.getDateCompleted().after(rewardProgram.getStartDate())) points += ms.rewardPoints;
		}
		
		return points;
	}

    public RewardProgram getRewardProgram() {
        return rewardProgram;
    }
    
}
