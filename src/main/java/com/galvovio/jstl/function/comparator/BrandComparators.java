/*
 * Comparators for sorting Brand lists by column. ACTIVE puts active brands before inactive ones
 * and ties brands of equal state. ID and BRAND compare case-insensitively and need non-null
 * values. COMPANY, FIELDFORCENAME and SEARCH first turn a null field into the empty string, which
 * sorts before any non-empty text.
 */
package com.galvovio.jstl.function.comparator;

import com.galvovio.itherapeutics.db.model.Brand;

import java.util.Comparator;

public class BrandComparators {

	public static Comparator<Brand> ACTIVE = new Comparator<Brand>(){
		public int compare(Brand o1, Brand o2){
			// Equal flags return 0, so a stable sort keeps such brands in their existing order.
			// Otherwise the active one gets -1 and comes first.
			if (o1.isActive() == o2.isActive()){
				return 0;
			}else{
				return o1.isActive() ? -1 : 1;
			}
		}
	};
	
	public static Comparator<Brand> ID = new Comparator<Brand>(){
		public int compare(Brand o1, Brand o2){
			return o1.getId().compareToIgnoreCase(o2.getId());
		}
	};
	
	public static Comparator<Brand> BRAND = new Comparator<Brand>(){
		public int compare(Brand o1, Brand o2){
			return o1.getName().compareToIgnoreCase(o2.getName());
		}
	};
	
	public static Comparator<Brand> COMPANY = new Comparator<Brand>(){
		public int compare(Brand o1, Brand o2){
			// A null name becomes "", so comparing null with "abc" gives a negative result and
			// brands without a company lead.
			String obj1 = "";
			String obj2 = "";
			if (o1.getCompanyName() != null){
				obj1 = o1.getCompanyName();
			}
			if (o2.getCompanyName() != null){
				obj2 = o2.getCompanyName();
			}
			return obj1.compareToIgnoreCase(obj2);
		}
	};
	
	public static Comparator<Brand> FIELDFORCENAME = new Comparator<Brand>(){
		public int compare(Brand o1, Brand o2){
			String obj1 = "";
			String obj2 = "";
			if (o1.getFieldForceName() != null){
				obj1 = o1.getFieldForceName();
			}
			if (o2.getFieldForceName() != null){
				obj2 = o2.getFieldForceName();
			}
			return obj1.compareToIgnoreCase(obj2);
		}
	};
	
	public static Comparator<Brand> SEARCH = new Comparator<Brand>(){
		public int compare(Brand o1, Brand o2){
			String obj1 = "";
			String obj2 = "";
			if (o1.getSearch() != null){
				obj1 = o1.getSearch();
			}
			if (o2.getSearch() != null){
				obj2 = o2.getSearch();
			}
			return obj1.compareToIgnoreCase(obj2);
		}
	};
	
}
