/*
 * Comparators for sorting Module lists. ACTIVE and NEW each put modules with the flag set ahead of
 * those without, and tie equal flags. ID sorts by getScoID and NAME by description, both ignoring
 * case and expecting non-null values.
 */
package com.galvovio.jstl.function.comparator;

import com.galvovio.itherapeutics.db.model.Module;

import java.util.Comparator;

public class ModuleComparators {

	public static Comparator<Module> ACTIVE = new Comparator<Module>(){
		public int compare(Module o1, Module o2){
			if (o1.isActive() == o2.isActive()){
				return 0;
			}else{
				return o1.isActive() ? -1 : 1;
			}
		}
	};
	
	public static Comparator<Module> ID = new Comparator<Module>(){
		public int compare(Module o1, Module o2){
			return o1.getScoID().compareToIgnoreCase(o2.getScoID());
		}
	};
	
	public static Comparator<Module> NAME = new Comparator<Module>(){
		public int compare(Module o1, Module o2){
			return o1.getDescription().compareToIgnoreCase(o2.getDescription());
		}
	};
	
	public static Comparator<Module> NEW = new Comparator<Module>(){
		public int compare(Module o1, Module o2){
			// This follows the same pattern as ACTIVE but is keyed on isIs_New, so new modules
			// come first.
			if (o1.isIs_New() == o2.isIs_New()){
				return 0;
			}else{
				return o1.isIs_New() ? -1 : 1;
			}
		}
	};
	
}
