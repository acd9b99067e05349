/*
 * Comparators for sorting CompanyUser lists by column. ID and COMPANY compare case-insensitively
 * and need non-null values. FIRSTNAME, LASTNAME and EMAIL first map null to the empty string, so
 * users missing that field sort ahead of the rest. ADMIN orders by the numeric admin value, lowest
 * first.
 */
package com.galvovio.jstl.function.comparator;

import com.galvovio.itherapeutics.db.model.CompanyUser;

import java.util.Comparator;

public class CompanyStaffComparators {

	public static Comparator<CompanyUser> ID = new Comparator<CompanyUser>(){
		public int compare(CompanyUser o1, CompanyUser o2){
			return o1.getId().compareToIgnoreCase(o2.getId());
		}
	};
	
	public static Comparator<CompanyUser> COMPANY = new Comparator<CompanyUser>(){
		public int compare(CompanyUser o1, CompanyUser o2){
			return o1.getCompany().compareToIgnoreCase(o2.getCompany());
		}
	};
	
	public static Comparator<CompanyUser> ADMIN = new Comparator<CompanyUser>(){
		public int compare(CompanyUser o1, CompanyUser o2){
			// The sign of the difference gives the order; for example, admin 0 against 1 yields
			// -1, so the lower value comes first.
			return o1.getAdmin() - o2.getAdmin();
		}
	};
	
	public static Comparator<CompanyUser> FIRSTNAME = new Comparator<CompanyUser>(){
		public int compare(CompanyUser o1, CompanyUser o2){
			// The empty-string defaults let the comparison run on users with no first name instead
			// of failing.
			String obj1 = "";
			String obj2 = "";
			if (o1.getFirstName() != null){
				obj1 = o1.getFirstName();
			}
			if (o2.getFirstName() != null){
				obj2 = o2.getFirstName();
			}
			return obj1.compareToIgnoreCase(obj2);
		}
	};
	
	public static Comparator<CompanyUser> LASTNAME = new Comparator<CompanyUser>(){
		public int compare(CompanyUser o1, CompanyUser o2){
			String obj1 = "";
			String obj2 = "";
			if (o1.getLastName() != null){
				obj1 = o1.getLastName();
			}
			if (o2.getLastName() != null){
				obj2 = o2.getLastName();
			}
			return obj1.compareToIgnoreCase(obj2);
		}
	};
	
	public static Comparator<CompanyUser> EMAIL = new Comparator<CompanyUser>(){
		public int compare(CompanyUser o1, CompanyUser o2){
			String obj1 = "";
			String obj2 = "";
			if (o1.getEmail() != null){
				obj1 = o1.getEmail();
			}
			if (o2.getEmail() != null){
				obj2 = o2.getEmail();
			}
			return obj1.compareToIgnoreCase(obj2);
		}
	};
	
	
	
}
