/*
 * getSurvey ignores the survey ID and returns null, and the class holds no state.
 */
package com.galvovio.itherapeutics.db.manager;

import com.galvovio.itherapeutics.db.model.Question;

import java.util.ArrayList;

public class SurveyManager {
    
    
    
    public SurveyManager() {}
    
    public ArrayList<Question> getSurvey(int surveyID) {

        return null;
    }
}
