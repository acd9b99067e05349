/*
 * Comparators for sorting Store lists, one per column. Every comparator except ID first maps a
 * null or empty field to "", so stores without a value collect at the start of an ascending sort.
 * The comparison then uses case-sensitive compareTo, so uppercase letters sort before lowercase,
 * placing "Zeta" before "alpha". ID relies on the id type's own compareTo and needs non-null ids.
 * ACCESS and ACCESSCODE apply identical logic to getAccessCode, so either gives the same order.
 */
package com.galvovio.jstl.function.comparator;

import com.galvovio.itherapeutics.db.model.Store;

import java.util.Comparator;

public class StoreAccessComparators {
	
	public static Comparator<Store> ACCESS = new Comparator<Store>(){
		public int compare(Store o1, Store o2){
			
			String val1 = "";
			String val2 = "";
			
			// Null and "" both end up as "", so such stores tie with each other and come before
			// any store that has a code.
			if (o1.getAccessCode() != null && !o1.getAccessCode().equals("")){
				val1 = o1.getAccessCode();
			}
			
			if (o2.getAccessCode() != null && !o2.getAccessCode().equals("")){
				val2 = o2.getAccessCode();
			}
			
			// The comparison is case-sensitive: "B12" sorts before "a07" because 'B' (66) is less
			// than 'a' (97).
			return val1.compareTo(val2); 

		}
	};

	
	public static Comparator<Store> ACCESSCODE = new Comparator<Store>(){
		public int compare(Store o1, Store o2){
			
			String val1 = "";
			String val2 = "";
			
			if (o1.getAccessCode() != null && !o1.getAccessCode().equals("")){
				val1 = o1.getAccessCode();
			}
			
			if (o2.getAccessCode() != null && !o2.getAccessCode().equals("")){
				val2 = o2.getAccessCode();
			}
			
			// This is the same result as ACCESS for every pair of stores.
			return val1.compareTo(val2); 

		}
	};
	
	public static Comparator<Store> NAME = new Comparator<Store>(){
		public int compare(Store o1, Store o2){
			
			String val1 = "";
			String val2 = "";
			
			if (o1.getName() != null && !o1.getName().equals("")){
				val1 = o1.getName();
			}
			
			if (o2.getName() != null && !o2.getName().equals("")){
				val2 = o2.getName();
			}
			
			// Stores with a missing name lead, followed by names in char-code order.
			return val1.compareTo(val2); 

		}
	};
	
	public static Comparator<Store> ID = new Comparator<Store>(){
		public int compare(Store o1, Store o2){
			// ID compares ids directly, so every store must have a non-null id.
			return o1.getId().compareTo(o2.getId()); 
		}
	};
	
	public static Comparator<Store> CODEIMS = new Comparator<Store>(){
		public int compare(Store o1, Store o2){
			
			String val1 = "";
			String val2 = "";
			
			if (o1.getCodeIMS() != null && !o1.getCodeIMS().equals("")){
				val1 = o1.getCodeIMS();
			}
			
			if (o2.getCodeIMS() != null && !o2.getCodeIMS().equals("")){
				val2 = o2.getCodeIMS();
			}
			
			// Codes compare as text, char by char, so "100" precedes "99".
			return val1.compareTo(val2); 

		}
	};
	
	public static Comparator<Store> GROUPNAME = new Comparator<Store>(){
		public int compare(Store o1, Store o2){
			
			String val1 = "";
			String val2 = "";
			
			if (o1.getGroupName() != null && !o1.getGroupName().equals("")){
				val1 = o1.getGroupName();
			}
			
			if (o2.getGroupName() != null && !o2.getGroupName().equals("")){
				val2 = o2.getGroupName();
			}
			
			// Group names sort case-sensitively, so "north" comes after "South".
			return val1.compareTo(val2); 

		}
	};
	
	public static Comparator<Store> LOCALITY = new Comparator<Store>(){
		public int compare(Store o1, Store o2){
			
			String val1 = "";
			String val2 = "";
			
			if (o1.getLocality1() != null && !o1.getLocality1().equals("")){
				val1 = o1.getLocality1();
			}
			
			if (o2.getLocality1() != null && !o2.getLocality1().equals("")){
				val2 = o2.getLocality1();
			}
			
			// Sorting uses getLocality1 alone.
			return val1.compareTo(val2); 

		}
	};
	
	public static Comparator<Store> REGION = new Comparator<Store>(){
		public int compare(Store o1, Store o2){
			
			String val1 = "";
			String val2 = "";
			
			if (o1.getRegion() != null && !o1.getRegion().equals("")){
				val1 = o1.getRegion();
			}
			
			if (o2.getRegion() != null && !o2.getRegion().equals("")){
				val2 = o2.getRegion();
			}
			
			// Stores with no region come first, ahead of every named region.
			return val1.compareTo(val2); 

		}
	};
	
	public static Comparator<Store> ADDRESS = new Comparator<Store>(){
		public int compare(Store o1, Store o2){
			
			String val1 = "";
			String val2 = "";
			
			if (o1.getAddress1() != null && !o1.getAddress1().equals("")){
				val1 = o1.getAddress1();
			}
			
			if (o2.getAddress1() != null && !o2.getAddress1().equals("")){
				val2 = o2.getAddress1();
			}
			
			// Sorting uses getAddress1 alone and compares from its first character, so "10 High
			// St" precedes "9 High St".
			return val1.compareTo(val2); 

		}
	};
	
	public static Comparator<Store> POSTCODE = new Comparator<Store>(){
		public int compare(Store o1, Store o2){
			
			String val1 = "";
			String val2 = "";
			
			if (o1.getPostcode() != null && !o1.getPostcode().equals("")){
				val1 = o1.getPostcode();
			}
			
			if (o2.getPostcode() != null && !o2.getPostcode().equals("")){
				val2 = o2.getPostcode();
			}
			
			// Postcodes compare as whole strings, space included, character by character.
			return val1.compareTo(val2); 

		}
	};
	
	public static Comparator<Store> PHONENUMBER = new Comparator<Store>(){
		public int compare(Store o1, Store o2){
			
			String val1 = "";
			String val2 = "";
			
			if (o1.getPhoneNumber() != null && !o1.getPhoneNumber().equals("")){
				val1 = o1.getPhoneNumber();
			}
			
			if (o2.getPhoneNumber() != null && !o2.getPhoneNumber().equals("")){
				val2 = o2.getPhoneNumber();
			}
			
			// Phone numbers compare as text: "0207" sorts before "07" because '2' is less than
			// '7', and "10" comes before "9".
			return val1.compareTo(val2); 
		}
	};
	
}
