/*
 * Reads polls, each poll's question and that question's options from a pooled database, records a
 * user's votes and poll completion, and tallies votes per option into a result. Each query helper
 * takes a connection from the shared pool into the dbConnection field, runs one statement, closes
 * the result set and statement, and returns the connection in a finally block, so every helper
 * call takes and releases its own connection. Errors are printed and swallowed: read helpers
 * return null or the rows read so far, while processSQL sets sqlFailed, which setVote resets and
 * checks. getResult builds on getPollById, which chains getPoll, getQuestion and
 * getOptionItemsByQuestionId.
 */
package com.galvovio.itherapeutics.db.dao;

import com.galvovio.db.pool.ConnectionPool;
import com.galvovio.itherapeutics.db.model.Option;
import com.galvovio.itherapeutics.db.model.Poll;
import com.galvovio.itherapeutics.db.model.Question;
import com.galvovio.itherapeutics.db.model.Vote;
import com.galvovio.itherapeutics.db.model.VoteCount;
import com.galvovio.itherapeutics.db.model.VoteResult;
import com.galvovio.util.Utils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class PollDAO {
	private ArrayList<String> errors = new ArrayList<String>();
	String db;
	ConnectionPool pool = ConnectionPool.getInstance();
	/**
	 * Holds the connection most recently taken by getConnection; freeConnection releases whatever
	 * this refers to, so each helper calls getConnection before its statement and freeConnection
	 * after it.
	 */
	Connection dbConnection = null;
	/**
	 * Set to true by processSQL on any exception and never cleared there, so setVote clears it
	 * first to make it reflect only its own inserts.
	 */
	private boolean sqlFailed = false;

	public PollDAO(String db) {
		this.db = db;
	}

	private Connection getConnection() {
		// The pool hands out connections for the database name given to the constructor.
		dbConnection = pool.getConnection(db); 
		return dbConnection;
	}

	private void freeConnection() {
		if (dbConnection != null) {
			try {
				pool.freeConnection(dbConnection);
			} catch (Exception ignored) {
			}
		}
	}
	
	
	/**
	 * Returns null when no poll row matches or the poll query fails; otherwise the poll carries
	 * its question, or a null question when no question row is found.
	 */
	public Poll getPollById(String pollId){
		
		String sql = "select * from tblpolls where iID = ?";
		Poll p = getPoll(sql, pollId);
		
		if(p!=null)
		{
			   // The question row is looked up by the same id value as the poll.
			   sql = "select * from tblpoll_questions where iID = ?";
			   Question question = this.getQuestion(sql, pollId);

			   // Options are loaded only for a found question; a missing question is still set, as
			   // null, which getResult checks.
			   if (question != null) {
				   ArrayList<Option> options = this.getOptionItemsByQuestionId(question.getId());
				   question.setOptions(options);
			   }

			   p.setQuestion(question);
					
		}
		else p = null;
		
		return p;
		
	}
	
	/**
	 * Binds params to placeholders 1, 2, … in order and builds a Poll from the first row only;
	 * returns null when there is no row or any exception occurs.
	 */
	private Poll getPoll(String sql, Object... params)
	{

		dbConnection = getConnection();

		Poll poll = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		try { ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				// bind the query parameters in order
				for (int i = 0; i < params.length; i++) {
					ps.setObject(i + 1, params[i]);
				}
				rs = ps.executeQuery();
						
			if (rs.next()) {
					int id = rs.getInt("iID");
					boolean active = rs.getBoolean("bActive");
					String name = rs.getString("vName");
					String description = rs.getString("vDescription");
					Date dateStart = rs.getDate("dtDateStart");
					Date dateEnd = rs.getDate("dtDateEnd");
					boolean allowMulti = rs.getBoolean("bAllowMulti");
					int iRewardBonus = rs.getInt("iRewardBonus");
					poll = new Poll(id,active,name,description,dateStart,dateEnd,allowMulti,iRewardBonus);
			}
		} 
		catch (Exception e) {
			e.printStackTrace();
		} 
		finally 
		{
			// Each close swallows its own error so freeConnection still runs and the connection
			// goes back to the pool even after a failed query.
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception ignored) {
				}
			}
			if (ps != null) {
				try {
					ps.close();
				} catch (Exception ignored) {
				}
			}
			freeConnection();
		}
		return poll;
	}
	
	/**
	 * Builds the Question with a null options list; getPollById fills the options in afterwards.
	 */
	private Question getQuestion(String sql, Object... params)
	{
		dbConnection = getConnection();

		Question questionItem = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			 ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				for (int i = 0; i < params.length; i++) {
					ps.setObject(i + 1, params[i]);
				}
				rs = ps.executeQuery();
						
			if (rs.next()) {
					int questionId = rs.getInt("iID");
					String question = rs.getString("vQuestion");
					String type = rs.getString("vType");
					
					questionItem = new Question(questionId, question, type, null);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		} 
		finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception ignored) {
				}
			}
			if (ps != null) {
				try {
					ps.close();
				} catch (Exception ignored) {
				}
			}
			freeConnection();
		}
		return questionItem;
	}
	
	/**
	 * Poll Question
	 * 
	 * */
	
	public Question getPollQuestion(String pollId){
		 // The returned question has no options attached, unlike the one inside getPollById.
		 String sql = "select * from tblpoll_questions where iID = ?";
		 Question q = getQuestion(sql, pollId);
		return q;
		
	}
	
	/**
	 * Option
	 * */
	
	public String getLabelForOptionId(int qId, int oId){
		
		// The ids are written into the SQL text, e.g. qId 3 and oId 7 give "... iQuestionID = 3
		// and iId = 7". Callers must pass the ids of an existing option, since the label is read
		// from the looked-up option directly.
		String sql = String.format("select * from tblpoll_options where iQuestionID = %s and iId = %s", qId,oId);
		Option o = getOptionItem(sql);
		return o.getLabel();
		
	}
	
	public ArrayList<Option> getOptionItemsByQuestionId(int questionId){
		// The int id is formatted into the query text, so no parameters are bound.
		String sql  =String.format("select * from tblpoll_options where iQuestionID = %s", questionId);
		return this.getOptionItems(sql);
		
	}
	
	/**
	 * Returns one Option per matching row, in result order.
	 */
	private ArrayList<Option> getOptionItems(String sql){

		dbConnection = getConnection();

		ArrayList<Option> optionItems = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			// Creating the list before the statement means a query failure yields the rows read so
			// far, an empty list at worst, rather than null.
			optionItems = new ArrayList<Option>();
			 ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				rs = ps.executeQuery();
						
			while (rs.next()) {
					int id = rs.getInt("iID");
					boolean active = rs.getBoolean("bActive");
					boolean other = rs.getBoolean("bIsOther");
					String label = rs.getString("vOptionText");
					String value = rs.getString("vOptionValue");
					String questionId = rs.getString("iQuestionID");
					
					Option option = new Option(id,active,other,label,value,questionId);
					
                    optionItems.add(option);
			}
			return optionItems;
		} 
		catch (Exception e) {
			e.printStackTrace();
			return optionItems;
		} 
		finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception ignored) {
				}
			}
			if (ps != null) {
				try {
					ps.close();
				} catch (Exception ignored) {
				}
			}
			freeConnection();
		}
	}
	
	
	/**
	 * Returns the first matching row as an Option, or null when no row matches or the query fails.
	 */
	private Option getOptionItem(String sql){

		dbConnection = getConnection();

		Option optionItem = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				rs = ps.executeQuery();
						
			if (rs.next()) {
					int id = rs.getInt("iID");
					boolean active = rs.getBoolean("bActive");
					boolean other = rs.getBoolean("bIsOther");
					String label = rs.getString("vOptionText");
					String value = rs.getString("vOptionValue");
					String questionId = rs.getString("iQuestionID");
					
			optionItem = new Option(id,active,other,label,value,questionId);
			
			}
			
			return optionItem;
			
		} 
		catch (Exception e) {
			e.printStackTrace();
			return optionItem;
		} 
		finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception ignored) {
				}
			}
			if (ps != null) {
				try {
					ps.close();
				} catch (Exception ignored) {
				}
			}
			freeConnection();
		}
	}
	
	/**
	 * Utils
	 * */
	private void processSQL(String sql, Object... params)
	{



		// Runs one write statement with positional parameters; a failure sets sqlFailed instead of
		// throwing, so callers learn of it only through that flag.
		dbConnection = getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;

		try 
		{

			ps = dbConnection.prepareStatement( sql , ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY );
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}

			ps.execute();	
			
		} catch (Exception e) {
			sqlFailed = true;
			e.printStackTrace();
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception ignored) {
				}
			}
			if (ps != null) {
				try {
					ps.close();
				} catch (Exception ignored) {
				}
			}
			freeConnection();
		}
	}
	
	/**
	 * Searches keys ignoring case and returns the matching array, or null when no key matches or
	 * the array holds a null or empty element. Every key is checked, so a later match replaces an
	 * earlier one; with both "Vote" and "vote" present the result depends on the map's iteration
	 * order.
	 */
	public static String[] findInMaps(Map<String, String[]> map, String key) {
		String[] value = null;
		Set entrySet = map.entrySet();
		Iterator it = entrySet.iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			String mapKey = (String) entry.getKey();
			if (mapKey.equalsIgnoreCase(key)) {
				value = (String[]) entry.getValue();
				if(isArrEmpty(value))
				   	{
				      value = null;
				    }
			}
		}

		return value;
	}
	
	/**
	 * True when any element is null or empty, not only when all are: {"a", ""} gives true, a
	 * zero-length array gives false. value itself must not be null.
	 */
	public static boolean isArrEmpty(String[] value){
		  
		  boolean empty = false;
		   for(int i = 0; i < value.length; i++ ){
		    
		    if(value[i]== null || value[i].equals(""))
		    { 
		      empty=true;
		    }
		  }
		   return empty;


	}
	
	/**
	 * Returns the named column of the first row as a string, or null when there is no row, the
	 * value is SQL NULL or the query fails.
	 */
	private String getSqlResult(String sql, String column, Object... params)
	{

		dbConnection = getConnection();

		PreparedStatement ps = null;
		ResultSet rs = null;

		String result = null;

		try 
		{      
				ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				for (int i = 0; i < params.length; i++) {
					ps.setObject(i + 1, params[i]);
				}
				rs = ps.executeQuery();
						
			if (rs.next()) {
					result = (rs.getString(column) != null ? rs.getString(column) : null);
			}
		} 
		catch (Exception e) {
			e.printStackTrace();
		} 
		finally 
		{
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception ignored) {
				}
			}
			if (ps != null) {
				try {
					ps.close();
				} catch (Exception ignored) {
				}
			}

			freeConnection();
		}

		return result;
	}
	
	
	/**
	 * Error Handling
	 * */
	public void setErrors(ArrayList<String> errors) {
		this.errors = errors;
	}
	
	public ArrayList<String> getErrors() {
		return errors;
	}
	/***
	 * 
	 * Poll
	 * 
	 */
	
	public boolean userDonePoll(String userId, String pollId){
		
		boolean alreadyDone = false;
		
		
		// count(*) yields exactly one row, e.g. "2", which parses to 2 and makes the result true;
		// a failed query leaves result null, and parseInt then throws NumberFormatException to the
		// caller.
		String sql = "Select count(*)as result from tblpoll_users where iUserID = ? and iPollID = ?";
		String result = this.getSqlResult(sql, "result", userId, pollId);
		
		int count = Integer.parseInt(result);
		
		if(count > 0){
		  alreadyDone = true;
		}
		
		return alreadyDone;
		
	}
	
	
	/**
	 * Inserts one tblpoll_votes row per vote, using each vote's own user id, then one
	 * tblpoll_users completion row for userId and pollId. Each insert is a separate statement on
	 * its own pooled connection: a failed vote insert does not stop the remaining ones, but it
	 * does skip the completion row. With an empty list only the completion row is written; returns
	 * true only when every insert succeeded.
	 */
	public boolean setVote(String pollId,String userId,  ArrayList<Vote> votes){
		sqlFailed = false;
		
		for(Iterator voteIterator = votes.iterator(); voteIterator.hasNext();){
			 Vote v = (Vote) voteIterator.next();
			

			String sql  = "INSERT INTO tblpoll_votes (iUserID, iQuestionID, iOptionID, vAnswer, vComment, dtAdded) " +
					"VALUES (?, ?, ?, ?, null, now())";
			
			this.processSQL(sql, v.getUserID(), v.getQuestionID(), v.getOptionID(), v.getAnswer());
		}
		if (sqlFailed) {
			return false;
		}
		
		 
		String sql = "INSERT INTO tblpoll_users (iUserID, iPollID, dtCompleted) " +
								"VALUES (?, ?, now())";
		
		this.processSQL(sql, userId, pollId);
		return !sqlFailed;
	}
	
	/**
	 * pollId must name an existing poll, since the poll from getPollById is used without a null
	 * check. Example: options A with 3 votes and B with 1 give counts (A,3), (B,1) and a total of
	 * 4; returns null when the poll has no question.
	 */
	public VoteResult getResult(String pollId){
		ArrayList<VoteCount> voteCounts = new ArrayList<VoteCount>();
		int totalCount = 0;
		
		Poll poll = getPollById(pollId);//Information about Poll
		if (poll.getQuestion() == null) return null;
		String question = poll.getQuestion().getQuestion();
		ArrayList<Option> options = poll.getQuestion().getOptions();
		
		for(Iterator it = options.iterator();it.hasNext();){
			Option option = (Option) it.next();
			int oId =option.getId();
			String optionStr = option.getLabel();
			
			// One count query per option, each on its own pooled connection.
			int countOption = this.getOptionCount(oId);
			
			totalCount += countOption;
			
			VoteCount vc = new VoteCount(optionStr,countOption);
			
			voteCounts.add(vc);
			
		}
		
		VoteResult vr = new VoteResult(question, voteCounts, totalCount);
		
		return vr;
		
	}
	
	
	/**
	 * Counts tblpoll_votes rows for the option; a failed query gives null, which maps to 0.
	 */
	private int getOptionCount(int oId){
		
		int result = 0;
		String sql = String.format("Select count(*)as result from tblpoll_votes where iOptionID = %s", oId);
		String resultStr = this.getSqlResult(sql, "result");
		
		if(resultStr != null){
			result = Integer.parseInt(resultStr);
		}
		
		return result;
	}
	
	/**
	 * Compares names case-sensitively against the result set's columns, which are numbered from 1.
	 */
	private static boolean hasColumn(ResultSet rs, String columnName) throws SQLException {
	    ResultSetMetaData rsmd = rs.getMetaData();
	    int columns = rsmd.getColumnCount();
	    for (int x = 1; x <= columns; x++) {
	        if (columnName.equals(rsmd.getColumnName(x))) {
	            return true;
	        }
	    }
	    return false;
	}
	

}
