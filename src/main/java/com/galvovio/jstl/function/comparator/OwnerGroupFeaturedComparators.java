/*
 * Comparators for Featured items, with ACTIVE, ID and NAME matching FeaturedComparators field for
 * field. OWNERGROUP adds a case-insensitive sort on the owner group id, which must be non-null.
 */
package com.galvovio.jstl.function.comparator;

import com.galvovio.itherapeutics.db.model.Featured;

import java.util.Comparator;

public class OwnerGroupFeaturedComparators {

	public static Comparator<Featured> ACTIVE = new Comparator<Featured>(){
		public int compare(Featured o1, Featured o2){
			if (o1.isActive() == o2.isActive()){
				return 0;
			}else{
				return o1.isActive() ? -1 : 1;
			}
		}
	};
	
	public static Comparator<Featured> ID = new Comparator<Featured>(){
		public int compare(Featured o1, Featured o2){
			return o1.getId().compareToIgnoreCase(o2.getId());
		}
	};
	
	public static Comparator<Featured> NAME = new Comparator<Featured>(){
		public int compare(Featured o1, Featured o2){
			return o1.getName().compareToIgnoreCase(o2.getName());
		}
	};
	
	public static Comparator<Featured> OWNERGROUP = new Comparator<Featured>(){
		public int compare(Featured o1, Featured o2){
			// Ignoring case, "g1" and "G1" compare equal, so a stable sort keeps their order.
			return o1.getOwnerGroupID().compareToIgnoreCase(o2.getOwnerGroupID());
		}
	};
	
}
