/*
 * Works out and stores a user's reward status against the database named by db. The percentage
 * comes from counting active completed modules against the DAO's count of active modules. Points
 * from modules completed after the program start are written to the store, then earned, used and
 * bonus totals are read back. From the percentage come the level, its name and how many modules
 * remain to the next level. On first reaching level 1, the code records a date and credits 100
 * bonus points. getUserRewardPoints separately sums points for modules completed between two
 * yyyy-MM-dd dates.
 */
package com.galvovio.itherapeutics.rewardprogram;

import com.galvovio.itherapeutics.db.dao.ModulesDAO;
import com.galvovio.itherapeutics.db.dao.RewardProgramDAO;
import com.galvovio.itherapeutics.db.model.ModuleStatus;
import com.galvovio.itherapeutics.db.model.UserRewardStatus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RewardProgramManager {
	
        /**
         * Database identifier handed to every DAO this class creates.
         */
        private String db;
	private RewardProgram rewardProgram;
	
	public RewardProgramManager(String db, Properties properties) throws ParseException {
            this.db = db;
            rewardProgram = new RewardProgram(properties);
	}

        /**
         * Both bounds are parsed at midnight. A date string that does not match the format is
         * logged at SEVERE and the method returns 0.
         */
        public int getUserRewardPoints(String userID, ArrayList<ModuleStatus> training, String dateFrom, String dateTo) {
            int points = 0;
            Date d1, d2;
                    
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            try {
                d1 = formatter.parse(dateFrom);
                d2 = formatter.parse(dateTo);
                points = calcUserPoints(training, d1, d2);
                return points;
            } catch (ParseException ex) {
                Logger.getLogger(RewardProgramManager.class.getName()).log(Level.SEVERE, null, ex);
            }

                    return points;
        }
	
	public UserRewardStatus getUserRewardStatus(String userID, ArrayList<ModuleStatus> training) {
            // A blank id returns null before any DAO is created.
            if (userID == null || userID.equals("")) return null;
                
            RewardProgramDAO rewardProgramDao = new RewardProgramDAO(db);
            ModulesDAO modulesDao = new ModulesDAO(db);
            int statusLevel = 0;
            String statusName = "";
            int modsAvail = 0; 
            int modsCompleted = 0;
            int trainingPerc = 0;
            int userToNextStatus = 0;
            int userPointsTotal = 0;
            int userPoints = 0;
            int userPointsBonus = 0;
            int userPointsUsed = 0;
            int userPointsActive = 0;
            Date reachedGold = null;
            
            modsAvail = modulesDao.getNumActiveModules(userID);
            // Counts only list entries whose module is active, matching the DAO's count of active
            // modules.
            modsCompleted = getNumActiveModules(training);
            
            // Storing before reading means userPoints comes from the store after this write.
            rewardProgramDao.setUserRewardPoints(userID, calcUserPoints(training));
            userPoints = rewardProgramDao.getUserRewardPoints(userID);
            userPointsUsed = rewardProgramDao.getUserRewardPointsUsed(userID);
            userPointsBonus = rewardProgramDao.getUserRewardPointsBonus(userID);
            
            // Sums every module in the list whatever its completion date, unlike the stored
            // points, which count only completions after the start date.
            userPointsTotal = calcTotalUserPoints(training);
            userPointsActive = userPoints+userPointsBonus-userPointsUsed;
            
            // Example: 8 of 10 active modules gives 80 percent.
            trainingPerc = calcPerc(modsCompleted, modsAvail);
            statusLevel = calcStatusLevel(trainingPerc);
            statusName = calcStatusName(statusLevel);

            // The result is in modules: with statusPerc1 at 80, 10 modules available and 6
            // completed at level 2, the result is 8 − 6 = 2.
            userToNextStatus = calcToNextStatus(statusLevel, modsCompleted, modsAvail);
            
            
            // One-off bonus credited the first time the top status is reached.
            if (statusLevel == 1) {
                // A stored date means the bonus was already given, so later calls skip crediting
                // it.
                reachedGold = rewardProgramDao.getUserReachedGoldDate(userID);
                if (reachedGold == null) {
                    rewardProgramDao.setUserReachedGoldDate(userID);
                    rewardProgramDao.creditUserRewardPoints(userID, 100);
                    // The local total is raised by the same 100, so the returned status reflects
                    // the credit without re-reading the points.
                    userPointsActive += 100;
                    // The date is re-read so the returned status carries the value the store
                    // recorded.
                    reachedGold = rewardProgramDao.getUserReachedGoldDate(userID);
                }
            }
            
            UserRewardStatus status = new UserRewardStatus(userID, training, modsAvail, modsCompleted,
                trainingPerc, statusName, statusLevel, userToNextStatus,
                userPointsActive, userPointsTotal, userPointsUsed, reachedGold);
			
            return status;
            
	}

	private int calcToNextStatus(int userStatus, int modsCompleted, int modsAvail) {
		int result = 0, levelPoints = 0;

		// Level 1 has nothing above it; level 2 aims at statusPerc1, and level 3 at statusPerc2.
		if (userStatus == 1) return result;
		
		if (userStatus == 2) levelPoints = calcStatusLevelPoints(rewardProgram.getStatusPerc1(), modsAvail);
		if (userStatus == 3) levelPoints = calcStatusLevelPoints(rewardProgram.getStatusPerc2(), modsAvail);
		
		result = levelPoints-modsCompleted;

		return result;
	}
	
	private int calcStatusLevelPoints(int perc, int pointsAvail) {
            int points = 0;
            // Truncates toward zero: 80 percent of 7 modules is 5.6, which becomes 5.
            points = (int) (perc*pointsAvail/100f);
            return points;
	}

	private int calcPerc(int n1, int n2) {
            // With no active modules the result is 0 when none are completed (NaN casts to 0), or
            // 100 otherwise, since infinity hits the cap.
            int perc = (int) (n1*100f/n2);

            if (perc > 100) perc=100;

            return perc;
	}
	
	private int calcStatusLevel(int trainingPerc) {
            int statusLevel = 0;

            // Level 1 is at or above statusPerc1, level 2 lies between statusPerc2 and
            // statusPerc1, and everything below is level 3.
            if (trainingPerc >= rewardProgram.getStatusPerc1()) statusLevel = 1; 
            else {
                if (trainingPerc < rewardProgram.getStatusPerc1() && trainingPerc >= rewardProgram.getStatusPerc2()) statusLevel = 2;
                else statusLevel = 3;
            }

            return statusLevel;
	}
	
	private String calcStatusName(int statusLevel) {
            String statusName = "";

            if (statusLevel == 1) statusName = rewardProgram.getStatusName1();
            else {
                if (statusLevel == 2) statusName = rewardProgram.getStatusName2();
                else statusName = rewardProgram.getStatusName3();
            }

            return statusName;
	}
        
	private int calcTotalUserPoints(ArrayList<ModuleStatus> training) {
            int totalPoints = 0;
            ModuleStatus ms;
            
            // A null list yields 0.
            if (training != null) {
                Iterator iterator = training.iterator();
                while (iterator.hasNext()) {
                    ms = (ModuleStatus) iterator.next();
                    totalPoints += ms.rewardPoints;
                }
                return totalPoints;   
            }
            
            return totalPoints;
	}

	private int calcUserPoints(ArrayList<ModuleStatus> training) {
            int points = 0;
            ModuleStatus ms;

            if (training != null) {
                Iterator iterator = training.iterator();
                while (iterator.hasNext()) {
                    ms = (ModuleStatus) iterator.next();
                    // The comparison is strict, so a module completed exactly at the start instant
                    // does not count, and a null completion date throws.
                    if (ms.getDateCompleted().after(rewardProgram.getStartDate())) points += ms.rewardPoints;
                }
                return points;   
            }
            
            return points;
	}

	private int calcUserPoints(ArrayList<ModuleStatus> training, Date dateFrom, Date dateTo) {
            int points = 0;
            ModuleStatus ms;

            if (training != null) {
                Iterator iterator = training.iterator();
                while (iterator.hasNext()) {
                    ms = (ModuleStatus) iterator.next();
                    // Both bounds are exclusive: a completion exactly at dateFrom's midnight, or
                    // any time during dateTo's day, is left out.
                    if (ms.getDateCompleted().after(dateFrom) && ms.getDateCompleted().before(dateTo)) points += ms.rewardPoints;
                }
                return points;   
            }
            
            return points;
	}
        
        private int getNumActiveModules(ArrayList<ModuleStatus> training) {
            int num = 0;
            ModuleStatus ms;
            
            if (training != null) {
                Iterator iterator = training.iterator();
                while (iterator.hasNext()) {
                    ms = (ModuleStatus) iterator.next();
                    // Every entry must have a non-null module, or this throws
                    // NullPointerException.
                    if (ms.getModule().isActive()) num++;
                }
            }
            
            return num;
        }

    public RewardProgram getRewardProgram() {
        return rewardProgram;
    }
        
}
