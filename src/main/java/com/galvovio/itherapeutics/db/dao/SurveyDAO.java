/*
 * Reads a survey with its questions and options from a pooled database, and records one user's
 * submitted answers. Each query helper borrows a connection into the shared dbConnection field,
 * runs one statement, closes its result set and statement, then returns the connection. Because
 * the field holds only one connection at a time, the helpers are called one after another and
 * never inside each other. getSurveyById chains getSurvey, getQuestions, getQuestionItem and
 * getOptionItems. processForm matches request parameters to each question by key pattern, then
 * either stores the unanswered question ids as errors or inserts every answer plus a completion
 * row, with sqlFailed tracking insert failures.
 */
package com.galvovio.itherapeutics.db.dao;

import com.galvovio.db.pool.ConnectionPool;
import com.galvovio.itherapeutics.db.model.Answer;
import com.galvovio.itherapeutics.db.model.Option;
import com.galvovio.itherapeutics.db.model.Question;
import com.galvovio.itherapeutics.db.model.Survey;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class SurveyDAO {

	/**
	 * Ids of questions left unanswered, set by processForm when any are missing; starts as an
	 * empty list.
	 */
	private ArrayList<String> errors;
	/**
	 * Name handed to the pool to choose which database the connections come from.
	 */
	String db;
	ConnectionPool pool = ConnectionPool.getInstance();
	/**
	 * Overwritten by every helper with a freshly borrowed connection; freeConnection returns
	 * whatever it holds at that moment.
	 */
	Connection dbConnection = null;
	/**
	 * Set to true by processSQL on any exception; processForm clears it before its inserts and
	 * reads it afterwards.
	 */
	private boolean sqlFailed = false;

	public SurveyDAO(String db) {
		this.errors = new ArrayList<String>();
		this.db = db;
	}

	private Connection getConnection() {
		// Stores the borrowed connection in the field as well as returning it, so freeConnection
		// can later find it.
		return dbConnection = pool.getConnection(db);
	}

	/**
	 * Exceptions from the pool are swallowed so that a cleanup failure never replaces the caller's
	 * result; the field is not cleared here.
	 */
	private void freeConnection() {
		if (dbConnection != null) {
			try {
				pool.freeConnection(dbConnection);
			} catch (Exception e) {
			}
		}

	}

	/**
	 * Returns null when the survey row is missing or its query failed; otherwise each linked
	 * question id costs two more queries, one for the question row and one for its options.
	 */
	public Survey getSurveyById(final int surveyID) {
		final String sql = String.format("select * from tblsqsurvey where iID = %s", surveyID);
		final Survey s = getSurvey(sql);
		if (s != null) {

			final String sql2 = String.format("select * from tblsqsurveyquestion where iSurveyID = %s", surveyID);
			final ArrayList<String> qIds = getQuestions(sql2);
			final ArrayList<Question> questions = new ArrayList<Question>();

			// Questions keep the order in which the link rows came back from the query.
			for (final String qId : qIds) {
				final String sql3 = "select * from tblsqquestion where iID = ?";
				final Question question = getQuestionItem(sql3, qId);
				final ArrayList<Option> options = getOptionItemsByQuestionId(qId);
				question.setOptions(options);
				questions.add(question);
			}
			s.setQuestions(questions);
			return s;
		} else {
			return null;
		}

	}

	/**
	 * Only the first row is read; a failed query is printed and yields null.
	 */
	private Survey getSurvey(final String sql) {

		dbConnection = getConnection();
		Survey survey = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			rs = ps.executeQuery();

			if (rs.next()) {

				final int id = rs.getInt("iID");
				final String type = rs.getString("vType");
				final int companyId = rs.getInt("iCompanyId");
				final boolean active = rs.getBoolean("bActive");
				final String name = rs.getString("vSurveyName");
				final Date dateStart = rs.getDate("dtDateStart");
				final Date dateEnd = rs.getDate("dtDateEnd");
				// Checking getString first turns a SQL NULL bonus into 0.
				final int iRewardBonus = (rs.getString("iRewardBonus") != null) ? rs.getInt("iRewardBonus") : 0;

				survey = new Survey(id, type, companyId, active, name, dateStart, dateEnd, iRewardBonus);

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
				}
			}
			if (ps != null) {
				try {
					ps.close();
				} catch (Exception e) {
				}
			}
			freeConnection();
		}

		return survey;
	}

	/**
	 * Ids come back as strings from the iQuestionId column of the survey-question link table.
	 */
	public ArrayList<String> getQuestionIds(final int surveyID) {
		ArrayList<String> qIds;
		final String sql = String.format("select * from tblsqsurveyquestion where iSurveyID = %s", surveyID);
		qIds = getQuestions(sql);
		return qIds;
	}

	public Question getQuestionById(final String qId) {
		Question question;
		final String sql = "select * from tblsqquestion where iID = ?";
		question = getQuestionItem(sql, qId);
		return question;
	}

	private ArrayList<String> getQuestions(final String sql) {

		dbConnection = getConnection();
		ArrayList<String> questions = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			// Created before anything in the try can throw, so a failed query yields an empty list
			// rather than null.
			questions = new ArrayList<String>();
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			rs = ps.executeQuery();

			while (rs.next()) {
				final String questionId = rs.getString("iQuestionId");
				questions.add(questionId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
				}
			}
			if (ps != null) {
				try {
					ps.close();
				} catch (Exception e) {
				}
			}
			freeConnection();
		}

		return questions;
	}

	/**
	 * Each row overwrites questionItem, so the last matching row wins; no rows or an error gives
	 * null.
	 */
	private Question getQuestionItem(final String sql, final Object... params) {
		dbConnection = getConnection();
		Question questionItem = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			// bind the '?' placeholders in order
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			rs = ps.executeQuery();

			while (rs.next()) {
				final int id = rs.getInt("iID");
				final int order = rs.getInt("iOrder");
				final String questionText = rs.getString("vQuestion");
				final String type = rs.getString("vType");
				final boolean active = rs.getBoolean("bActive");
				final boolean hasComment = rs.getBoolean("bHasComment");
				final boolean mandatory = rs.getBoolean("bMandatory");
				final String commentLbl = rs.getString("vCommentLbl");

				questionItem = new Question(id, order, questionText, type, active, hasComment, mandatory, commentLbl);

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
				}
			}
			if (ps != null) {
				try {
					ps.close();
				} catch (Exception e) {
				}
			}
			freeConnection();
		}

		return questionItem;
	}


	/**
	 * Fetches the option matching both the question id and the option id and returns its
	 * vOptionText label.
	 */
	private String getLabelForOptionId(final int qId, final int oId) {
		final String sql = String.format("select * from tblsqoption where iQuestionID = %s and iId = %s", qId, oId);
		final Option o = getOptionItem(sql);
		return o.getLabel();
	}

	/**
	 * The question id is bound as a parameter; options keep row order, and a failed query gives an
	 * empty list.
	 */
	public ArrayList<Option> getOptionItemsByQuestionId(final String questionId) {
		final String sql = "select * from tblsqoption where iQuestionID = ?";
		return getOptionItems(sql, questionId);

	}

	private ArrayList<Option> getOptionItems(final String sql, final Object... params) {
		dbConnection = getConnection();

		ArrayList<Option> optionItems = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			optionItems = new ArrayList<Option>();
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			// bind the '?' placeholders in order
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			rs = ps.executeQuery();

			while (rs.next()) {
				final int id = rs.getInt("iID");
				final int order = rs.getInt("iOrder");
				final boolean active = rs.getBoolean("bActive");
				final boolean other = rs.getBoolean("bIsOther");
				final boolean optional = rs.getBoolean("bIsOptional");
				final String label = rs.getString("vOptionText");
				final String value = rs.getString("vOptionValue");
				final String questionId = rs.getString("iQuestionID");

				final Option option = new Option(id, order, active, other, optional, label, value, questionId);
				optionItems.add(option);

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
				}
			}
			if (ps != null) {
				try {
					ps.close();
				} catch (Exception e) {
				}
			}
			freeConnection();
		}

		return optionItems;
	}

	/**
	 * Reads at most the first matching row; no row or an error gives null.
	 */
	private Option getOptionItem(final String sql) {
		dbConnection = getConnection();

		Option optionItem = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			rs = ps.executeQuery();

			if (rs.next()) {
				final int id = rs.getInt("iID");
				final int order = rs.getInt("iOrder");
				final boolean active = rs.getBoolean("bActive");
				final boolean other = rs.getBoolean("bIsOther");
				final boolean optional = rs.getBoolean("bIsOptional");
				final String label = rs.getString("vOptionText");
				final String value = rs.getString("vOptionValue");
				final String questionId = rs.getString("iQuestionID");

				optionItem = new Option(id, order, active, other, optional, label, value, questionId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
				}
			}
			if (ps != null) {
				try {
					ps.close();
				} catch (Exception e) {
				}
			}
			freeConnection();
		}

		return optionItem;
	}

	/**
	 * Returns true only when every question was answered and every insert succeeded. When any
	 * question is unanswered, its id list becomes errors and nothing is written. Choice questions
	 * read QID_<q>; free-text fields read QID_<q>_OID_<o>_TEXT or _TEXTAREA; question comments
	 * read QID_<q>_QC_TEXT or QID_<q>_QC_M_TEXT.
	 */
	public boolean processForm(final Map<String, String[]> reqMap, final int surveyId, final String userid) {
		boolean valid = false;
		int countQuestions = 0;
		final ArrayList<Answer> answers = new ArrayList<Answer>();
		final ArrayList<String> notAnswered = new ArrayList<String>();


		int countOptions = 0;
		int oId = 0;
		final ArrayList<String> questions = getQuestionIds(surveyId);
		final int totalQuestions = questions.size();
		for (final Iterator<String> it = questions.iterator(); it.hasNext();) {
			final String questionId = it.next();
			final int qId = Integer.parseInt(questionId);
			final Question q = getQuestionById(questionId);
			final ArrayList<Option> options = getOptionItemsByQuestionId(questionId);
			String[] values = null;
			String key = "";
			String lbl = "";
			Answer a = null;
			// Radio and check questions share a single parameter QID_<q> holding every selected
			// value, so it is read once per question.
			if ( q.getType().equals("radio") || q.getType().equals("check") ) {
				countOptions = 0;
				boolean loop = true;
				for (int i = 0; i < options.size(); i++) {
					final Option option = options.get(i);
					final int optionId = option.getId();
					// Only the first non-other option reads the shared parameter; loop then
					// becomes false, and later options go to the else branch.
					if ( option.isOther() == false && loop ) {

						key = String.format("QID_%s", questionId);
						values = findInMaps(reqMap, key);
						if (values != null) {
							if (values.length > 0) {
								for (int j = 0; j < values.length; j++) {
									// Values containing SPECIFY are skipped here; other values
									// give an option id through splitValue, for example "QID_4_9"
									// gives 9, which is then used to look up that option's label.
									if (!values[j].contains("SPECIFY")) {
										oId = splitValue(values[j]);
										lbl = getLabelForOptionId(qId, oId);
										a = new Answer(userid, qId, oId, lbl, "");
										answers.add(a);
									}
								}
								// The whole selection counts once, however many values were
								// picked.
								countOptions++;
								loop = false;
								key = "";
							}
						}

					} else {

						// Both conditions build the same key, so an "other" option reads its typed
						// text from QID_<q>_OID_<o>_TEXT whether or not it is optional.
						if ((option.isOptional() == false) && (option.isOther())) {
							key = String.format("QID_%s_OID_%s_TEXT", questionId, optionId);
						}

						if ((option.isOptional()) && (option.isOther())) {
							key = String.format("QID_%s_OID_%s_TEXT", questionId, optionId);
						}

						if (key != null) {
							values = findInMaps(reqMap, key);
							if (values != null) {
								if (values.length > 0) {
									for (int j = 0; j < values.length; j++) {
										lbl = getLabelForOptionId(qId, optionId);
										a = new Answer(userid, qId, optionId, lbl, values[j]);
										answers.add(a);
									}
									// Typed text for an "other" option counts as an answer on its
									// own.
									countOptions++;
								}
							}
						}

					}

				}
				// A mandatory comment is posted under the _QC_M_TEXT key and an optional one under
				// _QC_TEXT; comment answers use the Answer constructor that takes no option id.
				if (q.isHasComment()) {
					if (q.isMandatory()) {
						key = String.format("QID_%s_QC_M_TEXT", questionId);
					} else {
						key = String.format("QID_%s_QC_TEXT", questionId);
					}
					values = findInMaps(reqMap, key);
					if (values != null) {
						if (values.length >= 0) {
							if (values.length > 0) {
								for (int j = 0; j < values.length; j++) {
									lbl = q.getCommentLbl();
									a = new Answer(userid, qId, lbl, values[0]);
									answers.add(a);
								}
								countOptions++;
							}
						}
					}
				}
				// Any counted input answers the question, so for example a radio question with
				// nothing picked but a comment typed has countOptions 1 and is not listed.
				if (countOptions <= 0) {
					notAnswered.add(questionId);
				}

			}
			// For text and textarea questions each option is a separate input field. The key
			// suffix depends only on the question type, because both hasComment branches build the
			// same key.
			if (( q.getType().equals("text") || q.getType().equals("textarea"))) {
				countOptions = 0;
				for (int i = 0; i < options.size(); i++) {
					final Option option = options.get(i);
					final int optionId = option.getId();

						if (q.isHasComment()) {
							key = String.format(q.getType().equals("text") ? "QID_%s_OID_%s_TEXT" : "QID_%s_OID_%s_TEXTAREA", questionId, optionId);
						} else {
							if ( q.getType().equals("text")) {
								key = String.format("QID_%s_OID_%s_TEXT", questionId, optionId);
							} else {
								key = String.format("QID_%s_OID_%s_TEXTAREA", questionId, optionId);
							}
						}
						values = findInMaps(reqMap, key);
						if (values != null) {
							if (values.length >= 0) {
								if (values.length > 0) {
									for (int j = 0; j < values.length; j++) {
										lbl = getLabelForOptionId(qId, optionId);
										a = new Answer(userid, qId, optionId, lbl, values[0]);
										answers.add(a);
									}
									countOptions++;
								}
							}

						}


					}
				// Unlike choice questions, the comment key here is always QID_<q>_QC_TEXT,
				// whatever the mandatory flag says.
				if (q.isHasComment()) {
					key = String.format("QID_%s_QC_TEXT", questionId);
					values = findInMaps(reqMap, key);
					if (values != null) {
						if (values.length >= 0) {
							if (values.length > 0) {
								for (int j = 0; j < values.length; j++) {
									lbl = q.getCommentLbl();
									a = new Answer(userid, qId, lbl, values[0]);
									answers.add(a);
								}
								countOptions++;
							}
						}
					}
				}
				if (countOptions <= 0) {
					notAnswered.add(questionId);
				}

			}
			countQuestions++;

		}

		// A mismatch returns false without setting errors.
		if (countQuestions == totalQuestions) {
			valid = true;

		} else {
			valid = false;
			return valid;
		}

		if (notAnswered.size() > 0) {
			for(int k = 0; k < notAnswered.size(); k++) {
			}
			valid = false;
			setErrors(notAnswered);
		} else {
			valid = true;
			// Cleared so that a failure from an earlier call on this DAO does not spoil this
			// submission.
			sqlFailed = false;
			for (final Iterator<Answer> aIt = answers.iterator(); aIt.hasNext();) {
				final Answer a = aIt.next();
				final String sql = "INSERT INTO tblsqanswer (iUserID, iQuestionID, iOptionID, vAnswer, vComment, dtAdded) VALUES (?, ?, ?, ?, ?, now())";
				// Each insert runs on its own borrowed connection. A failed insert sets sqlFailed
				// but does not stop the loop, so the remaining answers are still attempted.
				processSQL(sql, a.getUserID(), a.getQuestionID(), a.getOptionID(), a.getValue(), a.getComments());

			}
			// The completion row is written only when every answer insert succeeded.
			if (sqlFailed) {
				return false;
			}
			// The user id is bound as a parameter while the int survey id is formatted into the
			// text.
			final String sql = String.format("INSERT INTO tblsqsurveyuser (iUserID, iSurveyID, dtCompleted) VALUES (?, %s, now())", surveyId);
			processSQL(sql, userid);
			valid = !sqlFailed;

		}

		return valid;

	}


	/**
	 * Binds params to the 1-based placeholders in order and executes. Any exception sets sqlFailed
	 * instead of reaching the caller.
	 */
	private void processSQL(final String sql, final Object... params) {
		dbConnection = getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			// bind the '?' placeholders in order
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
				} catch (Exception e) {
				}
			}
			if (ps != null) {
				try {
					ps.close();
				} catch (Exception e) {
				}
			}
			freeConnection();
		}
	}

	/**
	 * Keys are matched case-insensitively, so "qid_12" finds "QID_12". Every entry is scanned, so
	 * if several keys match, the last one in iteration order wins. The result is null when there
	 * is no match or when any element of the matched array is null or empty.
	 */
	public static String[] findInMaps(final Map<String, String[]> map, final String key) {
		String[] value = null;
		final Set entries = map.entrySet();
		final Iterator it = entries.iterator();

		while (it.hasNext()) {
			final Map.Entry entry = (Map.Entry)it.next();
			final String mapKey = (String)entry.getKey();
			if (mapKey.equalsIgnoreCase(key)) {
				value = (String[])entry.getValue();
				if (isArrEmpty(value)) {
					value = null;
				}
			}
		}
		return value;
	}

	/**
	 * True if any element is null or ""; an empty array gives false.
	 */
	public static boolean isArrEmpty(final String[] value) {
		boolean empty = false;
		for (int i = 0; i < value.length; i++) {
			if (value[i] == null || value[i].equals("")) {
				empty = true;
			}
		}
		return empty;
	}

	/**
	 * Extracts the option id from a submitted value, for example "QID_3_OID_7_TEXT" gives 7
	 * through the first branch.
	 */
	public int splitValue(String value) {
		int option = 0;
		String optionStr = "";

		if (value.contains("TEXT")) {
			optionStr = value.substring(value.lastIndexOf("OID_") + 4, value.indexOf("_TEXT"));
			option = Integer.parseInt(optionStr);
		} else if (value.contains("SPECIFY")) {
			// "QID_3_OID_9_SPECIFY" becomes "QID_3_OID_9_TEXT", and the id is then cut out between
			// "OID_" and "_TEXT", giving 9.
			value = value.replaceAll("SPECIFY", "TEXT");
			optionStr = value.substring(value.lastIndexOf("OID_") + 4, value.indexOf("_TEXT"));
			option = Integer.parseInt(optionStr);
		} else {
			// Plain values take everything after the last underscore, so "QID_3_5" gives 5; a
			// non-numeric tail throws NumberFormatException.
			optionStr = value.substring(value.lastIndexOf("_") + 1, value.length());
			option = Integer.parseInt(optionStr);
		}
		return option;
	}

	/**
	 * True when at least one survey row has this id. A failed query leaves the result null, which
	 * Integer.parseInt rejects with NumberFormatException.
	 */
	public boolean checkSurveyExists(final int surveyId) {
		boolean surveyExists = false;
		final String sql = String.format("Select count(*)as result from tblsqsurvey where iID = %s", surveyId);
		final String result = getSqlResult(sql, "result");
		final int count = Integer.parseInt(result);
		if (count > 0) {
			surveyExists = true;
		}
		return surveyExists;

	}

	/**
	 * True once a completion row exists for this user and survey, which processForm writes only
	 * after all of that user's answers were stored.
	 */
	public boolean userDoneSurvey(final String userId, final int surveyId) {
		boolean alreadyDone = false;
		final String sql = String.format("Select count(*)as result from tblsqsurveyuser where iUserID = ? and iSurveyID = %s", surveyId);
		final String result = getSqlResult(sql, "result", userId);
		final int count = Integer.parseInt(result);
		if( count > 0 ) {
			alreadyDone = true;
		}

		return alreadyDone;

	}

	/**
	 * Returns the named column of the first row as a string; no row, a NULL value or an error
	 * gives null.
	 */
	private String getSqlResult(final String sql, final String column, final Object... params) {
		dbConnection = getConnection();

		PreparedStatement ps = null;
		ResultSet rs = null;
		String result = null;
		try {
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			// bind the '?' placeholders in order
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			rs = ps.executeQuery();

			if (rs.next()) {
				result = (rs.getString(column) != null) ? rs.getString(column) : null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
				}
			}
			if (ps != null) {
				try {
					ps.close();
				} catch (Exception e) {
				}
			}
			freeConnection();
		}

		return result;

	}


	/**
	 * Replaces the list reference itself; processForm passes in its own notAnswered list.
	 */
	public void setErrors(final ArrayList<String> errors) {
		this.errors = errors;
	}

	public ArrayList<String> getErrors() {
		return errors;
	}
}
