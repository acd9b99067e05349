/*
 * Comparators for sorting Company lists. ACTIVE lists active companies first and leaves equal
 * flags tied. ID and NAME compare case-insensitively and expect non-null values.
 */
package com.galvovio.jstl.function.comparator;

import com.galvovio.itherapeutics.db.model.Company;

import java.util.Comparator;

public class CompanyComparators {

	public static Comparator<Company> ACTIVE = new Comparator<Company>(){
		public int compare(Company o1, Company o2){
			// Returning 0 for matching flags leaves same-state companies in their prior order
			// under a stable sort.
			if (o1.isActive() == o2.isActive()){
				return 0;
			}else{
				return o1.isActive() ? -1 : 1;
			}
		}
	};
	
	public static Comparator<Company> ID = new Comparator<Company>(){
		public int compare(Company o1, Company o2){
			return o1.getId().compareToIgnoreCase(o2.getId());
		}
	};
	
	public static Comparator<Company> NAME = new Comparator<Company>(){
		public int compare(Company o1, Company o2){
			return o1.getName().compareToIgnoreCase(o2.getName());
		}
	};
	
}
