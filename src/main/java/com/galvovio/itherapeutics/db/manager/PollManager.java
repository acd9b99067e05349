/*
 * Loads polls, records votes and reports results through PollDAO, opening a new DAO for the given
 * database name on each call. castVote reads the poll's question and its options, then matches
 * request parameters to them. A radio or check question gives one QID_ parameter for the chosen
 * options, and each "other" option gives its own QID_n_OID_m_TEXT field. It saves the votes only
 * when the question got an answer; otherwise it stores the unanswered question ID in errors, which
 * the single shared instance exposes through getErrors.
 */
package com.galvovio.itherapeutics.db.manager;

import com.galvovio.itherapeutics.db.dao.PollDAO;
import com.galvovio.itherapeutics.db.model.Option;
import com.galvovio.itherapeutics.db.model.Poll;
import com.galvovio.itherapeutics.db.model.Question;
import com.galvovio.itherapeutics.db.model.Vote;
import com.galvovio.itherapeutics.db.model.VoteResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class PollManager {

    /**
     * Replaced by setErrors when a vote is rejected and not cleared by a vote that succeeds.
     */
    private ArrayList<String> errors = new ArrayList<String>();
    
    private static PollManager instance = null;

    public static PollManager getInstance() {
        if (instance == null) {
            instance = new PollManager();
        }
        return instance;
    }

    public Poll getPoll(String pollId, String db) {
        PollDAO pdao = new PollDAO(db);
        Poll poll = pdao.getPollById(pollId);
        return poll;
    }

    public boolean castVote(Map<String, String[]> reqMap, String pollId, String userId, String db) {
        // Only radio and check questions raise countQuestions to this total, so any other question
        // type returns false and nothing is saved.
        int totalQuestions = 1;
        int countQuestions = 0;
        boolean valid = false;
        PollDAO pdao = new PollDAO(db);
        Question question = pdao.getPollQuestion(pollId);
        if (question == null) return false;
        ArrayList<Option> options = pdao.getOptionItemsByQuestionId(question.getId());
        Vote vote = null;
        ArrayList<Vote> votes = new ArrayList<Vote>();
        ArrayList<String> notAnswered = new ArrayList<String>();
        String key = "";
        int countOptions = 0;

        //single or multiple choice question
        if (question.getType().equals("radio") || question.getType().equals("check")) {

            // Makes sure the QID_ parameter is read into votes at most once, at the first
            // non-other option where it holds values.
            boolean loop = true;
            for (int i = 0; i < options.size(); i++) {
                Option option = options.get(i);
                int optionId = option.getId();
                if (!option.isOther() && loop) {
                    key = String.format("QID_%s", question.getId());
                    String[] values = findInMaps(reqMap, key);
                    if(values != null && values.length > 0){
                        for(int j = 0; j < values.length; j++){                 
                            if(!values[j].contains("SPECIFY")){  //"other" options are voted through their own text field below
                                // Example: a value of "QID_5_9" gives option 9 through the
                                // last-underscore branch of splitValue.
                                int oId = splitValue(values[j]);
                                String lbl = pdao.getLabelForOptionId(question.getId(), oId);
                                vote = new Vote(userId, question.getId(), oId, lbl);
                                votes.add(vote);
                            }                            
                        }
                        countOptions++;
                        loop = false;
                        key = "";
                    }
                    
                } else {
                    // Both branches build the same text-field key, so every "other" option is
                    // checked whatever its optional flag.
                    if (!option.isOptional() && option.isOther()) {
                        key = String.format("QID_%s_OID_%s_TEXT", question.getId(), optionId);
                    }

                    if (option.isOptional() && option.isOther()) {
                        key = String.format("QID_%s_OID_%s_TEXT", question.getId(), optionId);
                    }

                    if (key != null) {
                        String[] values = findInMaps(reqMap, key);
                        if(values != null && values.length > 0){
                            // One vote is added for each value of the text field, and each carries
                            // the option's stored label, not the typed text.
                            for(int j = 0; j < values.length; j++){
                                String lbl = pdao.getLabelForOptionId(question.getId(), optionId);
                                vote = new Vote(userId, question.getId(), optionId, lbl);
                                votes.add(vote);
                            }
                            countOptions++;
                        }
                    }
                }
            }
            // No matched parameter for the question marks it unanswered, which makes the result
            // false.
            if (countOptions <= 0) {
                String questionId = String.format("%s", question.getId());
                notAnswered.add(questionId);
            }
            countQuestions++;
        } 
        if (countQuestions == totalQuestions) {
            valid = true;      
            
            if (notAnswered.size() > 0) {
                for(int k = 0; k < notAnswered.size(); k++){
                }
                valid = false;
                setErrors(notAnswered);
            } else {
                // With every question answered, the DAO's result from saving the votes becomes the
                // return value.
                valid = pdao.setVote(pollId, userId, votes);
            }
        }
        return valid;
    }

    public boolean allowMulti(String pollId, String db) {
        Poll poll = getPoll(pollId, db);
        return poll.isAllowMulti();
    }

    public boolean hasVoted(String pollId, String userId, String db) {
        PollDAO pdao = new PollDAO(db);
        boolean voted = pdao.userDonePoll(userId, pollId);
        return voted;
    }

    public VoteResult getResult(String pollId, String db) {
        PollDAO pdao = new PollDAO(db);
        VoteResult result = pdao.getResult(pollId);
        return result;
    }
    

    public void setErrors(ArrayList<String> errors) {
        this.errors = errors;
    }
    
    public ArrayList<String> getErrors() {
        return this.errors;
    }
    
    /**
     * Matches keys case-insensitively, and the last matching entry wins; an array with any blank
     * element counts as no value.
     */
    private static String[] findInMaps(Map<String, String[]> map, String key) {
        String[] value = null;
        Set s = map.entrySet();
        Iterator it = s.iterator();
        while (it.hasNext()) {
            Map.Entry me = (Map.Entry) it.next();
            String mapKey = (String) me.getKey();
            if (mapKey.equalsIgnoreCase(key)) {                
                value = (String[]) me.getValue();
                if (isArrEmpty(value)) {
                    value = null;
                }
            }
        }
        return value;
    }
    
    /**
     * Example: {"a", ""} gives true, while a zero-length array gives false because the loop never
     * runs.
     */
    private static boolean isArrEmpty(String[] value) {
        boolean empty = false;

        for (int i = 0; i < value.length; i++) {
            if (value[i] == null || value[i].equals("")) {
                empty = true;
            }
        }
        return empty;
    }
   
    /**
     * Example: "QID_3_OID_7_TEXT" and "QID_3_OID_7_SPECIFY" both give 7 from between the last
     * "OID_" and "_TEXT". Any other value gives the number after the last underscore. A part that
     * is not a number throws NumberFormatException.
     */
    private int splitValue(String value){
        int option = 0;

        if (value.contains("TEXT")) {
            String optionStr = value.substring(value.lastIndexOf("OID_") + 4, value.indexOf("_TEXT"));
            option = Integer.parseInt(optionStr);
        } else if (value.contains("SPECIFY")) {
            value = value.replaceAll("SPECIFY", "TEXT");
            String optionStr = value.substring(value.lastIndexOf("OID_") + 4, value.indexOf("_TEXT"));
            option = Integer.parseInt(optionStr);
        } else {
            String optionStr = value.substring(value.lastIndexOf("_") + 1, value.length());
            option = Integer.parseInt(optionStr);
        }

        return option;
    }
}
