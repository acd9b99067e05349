/*
 * Comparators for sorting Account lists by a chosen column, each one comparing a single field.
 * Text fields compare ignoring case, so "smith" and "Smith" tie. The compared field must be
 * non-null on both accounts, since each comparator calls a method on those values.
 */
package com.galvovio.jstl.function.comparator;

import com.galvovio.itherapeutics.db.model.Account;

import java.util.Comparator;

public class AccountComparators {

	public static Comparator<Account> STATUS = new Comparator<Account>(){
		public int compare(Account o1, Account o2){
			return o1.getStatus().compareToIgnoreCase(o2.getStatus());
		}
	};
	
	public static Comparator<Account> DATE = new Comparator<Account>(){
		public int compare(Account o1, Account o2){
			// This uses the join date type's own compareTo, so that type's natural order decides
			// the result.
			return o1.getJoinDate().compareTo(o2.getJoinDate());
		}
	};
	
	public static Comparator<Account> USERID = new Comparator<Account>(){
		public int compare(Account o1, Account o2){
			return o1.getUserID().compareToIgnoreCase(o2.getUserID());
		}
	};
	
	public static Comparator<Account> FIRSTNAME = new Comparator<Account>(){
		public int compare(Account o1, Account o2){
			return o1.getFirstName().compareToIgnoreCase(o2.getFirstName());
		}
	};
	
	public static Comparator<Account> LASTNAME = new Comparator<Account>(){
		public int compare(Account o1, Account o2){
			return o1.getLastName().compareToIgnoreCase(o2.getLastName());
		}
	};
	
	public static Comparator<Account> PROFESSION = new Comparator<Account>(){
		public int compare(Account o1, Account o2){
			return o1.getProfession().compareToIgnoreCase(o2.getProfession());
		}
	};
	
	public static Comparator<Account> REGNUMBER = new Comparator<Account>(){
		public int compare(Account o1, Account o2){
			return o1.getRegNumber().compareToIgnoreCase(o2.getRegNumber());
		}
	};
	
	public static Comparator<Account> STORE = new Comparator<Account>(){
		public int compare(Account o1, Account o2){
			// STORE sorts by the location name from getLocName.
			return o1.getLocName().compareToIgnoreCase(o2.getLocName());
		}
	};
	
}
