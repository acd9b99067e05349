/*
 * Static helpers that turn model values into small HTML fragments, label text, formatted numbers
 * and dates, sorted lists and training-progress figures. Label and message lookups share one
 * LabelManager singleton, and each call points it at the given path with setupManager before
 * reading, so a lookup reads from the path passed in that same call. The sort methods reorder the
 * caller's list in place using comparator constants and return that same list. The training
 * helpers match Module and ModuleStatus objects by their SCO id and then test status strings such
 * as "user-passed" and completion dates. Parse and encoding failures are logged or swallowed, and
 * the method returns null instead.
 */
package com.galvovio.jstl.function;

import com.galvovio.itherapeutics.db.manager.LabelManager;
import com.galvovio.itherapeutics.db.model.Account;
import com.galvovio.itherapeutics.db.model.Brand;
import com.galvovio.itherapeutics.db.model.Company;
import com.galvovio.itherapeutics.db.model.CompanyUser;
import com.galvovio.itherapeutics.db.model.Featured;
import com.galvovio.itherapeutics.db.model.Module;
import com.galvovio.itherapeutics.db.model.ModuleStatus;
import com.galvovio.itherapeutics.db.model.Profession;
import com.galvovio.itherapeutics.db.model.Reward;
import com.galvovio.itherapeutics.db.model.Store;
import com.galvovio.itherapeutics.db.model.TrainingPlan;
import com.galvovio.jstl.function.comparator.AccountComparators;
import com.galvovio.jstl.function.comparator.BrandComparators;
import com.galvovio.jstl.function.comparator.CompanyComparators;
import com.galvovio.jstl.function.comparator.CompanyStaffComparators;
import com.galvovio.jstl.function.comparator.FeaturedComparators;
import com.galvovio.jstl.function.comparator.ModuleComparators;
import com.galvovio.jstl.function.comparator.OwnerGroupFeaturedComparators;
import com.galvovio.jstl.function.comparator.StoreAccessComparators;
import com.galvovio.jstl.function.comparator.StoreComparators;
import com.galvovio.util.StringEncrypter;
import com.galvovio.util.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;

public class GalvoVioFunction {
	static final String ID = "id";
	static final String NAME = "name";
	static final String DATE = "date";
	/**
	 * Value of the type argument that selects the on/off colour icons in adminActiveIcon;
	 * ACTIVE_GREY selects the grey icon or a blank cell.
	 */
	static final int ACTIVE_COLOUR = 1;
	static final int ACTIVE_GREY = 2;
	
	/**
	 * Returns "" when type matches neither constant. For example, (ACTIVE_GREY, false) gives a
	 * non-breaking space, so a table cell still renders with content.
	 */
	public static String adminActiveIcon(int type, boolean active) {
		String s = "";
		if (type == ACTIVE_COLOUR) {
			if (active) {
				s = "<img src='assets/images/admin_icon_active_on.png' alt='' />";
			} else {
				s = "<img src='assets/images/admin_icon_active_off.png' alt='' />";
			}
		} else if (type == ACTIVE_GREY) {
			if (active) {
				s = "<img src='assets/images/admin_icon_active2.png' alt='' />";
			} else {
				s = "&nbsp;";
			}
		}
		return s;
	}
	
	/**
	 * The comparisons ignore case, so "ACTIVE" and "active" give the same icon. Any other status
	 * gives "", and a null status throws NullPointerException.
	 */
	public static String adminStatusIcon(String status) {
		String s = "";

		if (status.equalsIgnoreCase("active")) {
			s = "<img src='assets/images/admin_icon_active_on.png' alt='Active' title='Active'/>";
		}
		if (status.equalsIgnoreCase("pending")) {
			s = "<img src='assets/images/admin_icon_pending.gif' alt='Pending' title='Pending'/>";
		}
		if (status.equalsIgnoreCase("suspended")) {
			s = "<img src='assets/images/admin_icon_suspended.gif' alt='Suspended' title='Suspended'/>";
		}
		if (status.equalsIgnoreCase("inactive")) {
			s = "<img src='assets/images/admin_icon_active_off.png' alt='inactive' title='InActive'/>";
		}
		
		return s;
	}
	
	/**
	 * Only indexes 0 and 1 exist, so callers pass something like row % 2 to alternate row shades;
	 * any other index throws IndexOutOfBoundsException.
	 */
	public static String adminBgColor(int index) {	
		String color = "#ffffff";
		ArrayList<String> bgColors = new ArrayList<String>();
		bgColors.add("#FCFAF5");
		bgColors.add("#F5F2ED");
		color = bgColors.get(index);
		return color;
	}
	
	public static String getProp(String key, String path) {
		// setupManager must run before the lookup because the singleton is shared and the previous
		// caller may have set it up for a different path.
		LabelManager ll = LabelManager.getInstance();                        
		ll.setupManager(path);
		
		String val = ll.getValueFor(key);

		return val;
	}
	
	/**
	 * Returns "" when the label is disabled rather than null, so callers that parse the result as
	 * a number get a NumberFormatException for a disabled label.
	 */
	public static String displayLabel(String label, String path) {
		LabelManager ll = LabelManager.getInstance();                        
		ll.setupManager(path);
		
		String labelVal = "";
		boolean labelEnabled = ll.isLabelEnabledFor(label);

		if (labelEnabled) {
			labelVal = ll.getLabelFor(label);
		}
		
		return labelVal;
	}
	
	public static String displayMessage(String label, String path) {
		LabelManager ll = LabelManager.getInstance();                        
		ll.setupManager(path);
		
		String labelVal = ll.getMessageFor(label);

		return labelVal;
	}
	
	/**
	 * The stored message is used as a MessageFormat pattern with input as argument {0}. For
	 * example, the pattern "{0} items" with input "5" gives "5 items". Single quotes in the
	 * pattern follow MessageFormat quoting rules.
	 */
	public static String displayMessage(String label, String path, String input) {
		LabelManager ll = LabelManager.getInstance();                        
		ll.setupManager(path);
		
		String labelVal = ll.getMessageFor(label);
		Object[] args = new Object[] {input};
		
		MessageFormat formatter = new MessageFormat("");
		formatter.applyPattern(labelVal);
		labelVal = formatter.format(args);

		return labelVal;
	}
	
	public static boolean isDisplayLabelEnabled(String label, String path) {
		LabelManager ll = LabelManager.getInstance();                        
		ll.setupManager(path);
		
        boolean labelEnabled = ll.isLabelEnabledFor(label);

        return labelEnabled;
	}

	/**
	 * The input is trimmed and then form-encoded as UTF-8, so spaces become '+'. An empty string
	 * after trimming makes charAt(-1) throw, and on the encoding exception the method returns
	 * null.
	 */
	public static String encodeURL(String url) {
		String encoded = null;
		try {
			encoded = URLEncoder.encode(url.trim(), "UTF-8");
			int last = encoded.length();
			if (encoded.charAt(last-1) == '/') {
				encoded = encoded.substring(0, last-1);
			}
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return encoded;
	}
	
	/**
	 * Only an ampersand with a space on each side is escaped; "a&b" is returned unchanged apart
	 * from trimming, and null input throws.
	 */
	public static String escapeHtml(String input) {

		String output = input.trim();	
		if (output.contains(" & ")) {
			output = replaceCharacter(output, " & ", " &amp; ");
		}
	
		return output;
	}
	
	/**
	 * Callers check contains first, so replaceAll always runs here. oldChar is treated as a
	 * regular expression, which holds for " & " because it has no special characters.
	 */
	private static String replaceCharacter(String input, String oldChar, String newChar) {
		String output = null;
		if (input.contains(oldChar)) {
			output = input.replaceAll(oldChar, newChar);
		}
		return output;
	}
	
	/**
	 * With numDec 0, whole amounts print without decimals: 1500 gives "15" and 1550 gives "15.50".
	 * Any other numDec always prints two decimals, so 1500 gives "15.00". Locale.US fixes '.' as
	 * the decimal separator.
	 */
	public static String priceFormat(int moneyInCents, int numDec) {
		String format;
        Number value;
        if (numDec == 0) {
        	// Integer division here is exact because the remainder check has already passed.
        	if (moneyInCents % 100 == 0) {
                format = "%d";
                value = moneyInCents/100;
        	} else {
        		format = "%.2f";
                value = moneyInCents/100.0;
        	}
        } else {
            format = "%.2f";
            value = moneyInCents/100.0;
        }
        
		return String.format(Locale.US,format,value);
	}

	/**
	 * Keeps everything from index 12 on, so a 16-digit number shows its last four digits. Input
	 * shorter than 12 characters throws StringIndexOutOfBoundsException.
	 */
	public static String blankCreditCardNum(String cardNum) {
		cardNum = "XXXX-XXXX-XXXX-" + cardNum.substring(12);
		return cardNum;
	}
	
	/**
	 * A new StringEncrypter is built from the passphrase on every call, so encrypt and decrypt
	 * must be given the same passphrase.
	 */
	public static String encryptText(String passPhrase, String input) {
		StringEncrypter encEncrypter = new StringEncrypter(passPhrase);
		String encText = encEncrypter.encrypt(input);
		return encText;
	}
 
	public static String decryptText(String passPhrase, String input) {
		StringEncrypter encEncrypter = new StringEncrypter(passPhrase);
		String decText = encEncrypter.decrypt(input);
		return decText;
	}
	
	/**
	 * For example, (3, "-") gives "3" and (0, "-") gives "-".
	 */
	public static String clearZero(int num, String replace) {
		String result = "";
		
		if (num != 0) {
			result = String.valueOf(num);
		} else {
			result = replace;
		}
		return result;
	}

	/**
	 * A null date is treated as not expired. A date equal to the current instant is neither before
	 * nor after it, so it also counts as not expired.
	 */
	public static boolean isExpired(Date date1)
	{
	    boolean expired = false;
	    
	    Date now = new Date();

	    if (date1 != null) {
	        if(date1.after(now)) {
	            expired = false;
	        }

	        if(date1.before(now)){
	            expired = true;
	        }
	    }
	    return expired;
	} 
	
	/**
	 * True only when date1 is strictly before date2; equal dates or either date null give false.
	 */
	public static boolean isExpired(Date date1, Date date2)
	{
	    boolean expired = false;
	    if (date1 != null && date2 != null) {
	        if(date1.after(date2)) {
	            expired = false;
	        }

	        if(date1.before(date2)){
	            expired = true;
	        }
	    }
	    return expired;
	}
	
	/**
	 * The fraction is cut off before comparing, so 99.9 gives "medium" and 100.5 gives "high".
	 * Negative values and values of 101 or more give "".
	 */
	public static String warningColour(float num) {
		int percent = (int) num;
		String colour = "";

		if (percent == 100) {
			colour = "high";
		}
		if(percent >= 20 && percent < 100) {
			colour = "medium";
		}
		if (percent >= 0 && percent < 20) {
			colour = "low";
		}
		
		return colour;
	}
	
	/**
	 * Tests whether professionVal contains a profession code as a substring, not for equality. For
	 * example, a code "A" matches a value "AB". A null code throws.
	 */
	public static boolean professionListContains(ArrayList<Profession> professions, String professionVal) {
		boolean exists = false;
		
		Iterator<Profession> it = professions.iterator();
		while (it.hasNext()) {
			Profession p = it.next();
			if (professionVal.contains(p.getCode())) {
				exists = true;
				break;
			}
		}
		return exists;
	}	
	
	/**
	 * Each branch sorts ascending first and then, for "down" in any case, sorts again with the
	 * reversed comparator. The type must match exactly including case. An unknown type leaves the
	 * list unchanged, and the same list object is returned.
	 */
	public static List<Account> sortAccountBy(List<Account> accounts, String type, String direction) {
	    
		if (type.equals("userid")) {
	      Collections.sort(accounts, AccountComparators.USERID);
	      	if (direction.equalsIgnoreCase("down")) {
	      		Collections.sort(accounts, Collections. reverseOrder(AccountComparators.USERID));
	      	}
	    }
	    
	    if (type.equals("date")) {
  	      Collections.sort(accounts, AccountComparators.DATE);
  	      	if (direction.equalsIgnoreCase("down")) {
  	      		Collections.sort(accounts, Collections. reverseOrder(AccountComparators.DATE));
  	      	}
  	    }
	    
	    if (type.equals("status")) {
  	      Collections.sort(accounts, AccountComparators.STATUS);
  	      	if (direction.equalsIgnoreCase("down")) {
  	      		Collections.sort(accounts, Collections. reverseOrder(AccountComparators.STATUS));
  	      	}
  	    }
	    
	    if (type.equals("firstname")) {
  	      Collections.sort(accounts, AccountComparators.FIRSTNAME);
  	      	if (direction.equalsIgnoreCase("down")) {
  	      		Collections.sort(accounts, Collections. reverseOrder(AccountComparators.FIRSTNAME));
  	      	}
  	    }
	    
	    if (type.equals("lastname")) {
  	      Collections.sort(accounts, AccountComparators.LASTNAME);
  	      	if (direction.equalsIgnoreCase("down")) {
  	      		Collections.sort(accounts, Collections. reverseOrder(AccountComparators.LASTNAME));
  	      	}
  	    }
	    
	    if (type.equals("profession")) {
  	      Collections.sort(accounts, AccountComparators.PROFESSION);
  	      	if (direction.equalsIgnoreCase("down")) {
  	      		Collections.sort(accounts, Collections. reverseOrder(AccountComparators.PROFESSION));
  	      	}
  	    }
	    
	    if (type.equals("regnumber")) {
  	      Collections.sort(accounts, AccountComparators.REGNUMBER);
  	      	if (direction.equalsIgnoreCase("down")) {
  	      		Collections.sort(accounts, Collections. reverseOrder(AccountComparators.REGNUMBER));
  	      	}
  	    }
	    
	    if (type.equals("store")) {
      	  Collections.sort(accounts, AccountComparators.STORE);
      	if (direction.equalsIgnoreCase("down")) {
  	      	Collections.sort(accounts, Collections. reverseOrder(AccountComparators.STORE));
      	}
  	    }

	    return accounts;
	}
	
	/**
	 * Same pattern as sortAccountBy: the list is sorted in place, type is case-sensitive, and any
	 * direction other than "down" keeps ascending order.
	 */
	public static List<Brand> sortBrandBy(List<Brand> brands, String type, String direction) {
	    
		if (type.equals("id")) {
		      Collections.sort(brands, BrandComparators.ID);
		      	if (direction.equalsIgnoreCase("down")) {
		      		Collections.sort(brands, Collections. reverseOrder(BrandComparators.ID));
		      	}
		}
	    
	    if (type.equals("brand")) {
  	      Collections.sort(brands, BrandComparators.BRAND);
  	      if (direction.equalsIgnoreCase("down")) {
  	    	  Collections.sort(brands, Collections. reverseOrder(BrandComparators.BRAND));
  	      }
	    }
	    
	    if (type.equals("active")) {
    	  Collections.sort(brands, BrandComparators.ACTIVE);
    	  if (direction.equalsIgnoreCase("down")) {
    		  Collections.sort(brands, Collections. reverseOrder(BrandComparators.ACTIVE));	
    	  }
    	}
	    
	    if (type.equals("fieldforcename")) {
      	  Collections.sort(brands, BrandComparators.FIELDFORCENAME);
      	if (direction.equalsIgnoreCase("down")) {
      		Collections.sort(brands, Collections. reverseOrder(BrandComparators.FIELDFORCENAME));
      	}
      	}
	    
	    if (type.equals("company")) {
        	  Collections.sort(brands, BrandComparators.COMPANY);
        	if (direction.equalsIgnoreCase("down")) {
        		Collections.sort(brands, Collections. reverseOrder(BrandComparators.COMPANY));
        	}
        	}
	    if (type.equals("search")) {
      	  Collections.sort(brands, BrandComparators.SEARCH);
      	if (direction.equalsIgnoreCase("down")) {
      		Collections.sort(brands, Collections. reverseOrder(BrandComparators.SEARCH));
      	}
      	}
	    
	    return brands;
	}
	
	/**
	 * Sorts companies in place by id, name or active flag, following the same direction rules as
	 * the other sort helpers.
	 */
	public static List<Company> sortCompanyBy(List<Company> companies, String type, String direction) {
	    
		if (type.equals("id")) {
		      Collections.sort(companies, CompanyComparators.ID);
		      	if (direction.equalsIgnoreCase("down")) {
		      		Collections.sort(companies, Collections. reverseOrder(CompanyComparators.ID));
		      	}
		}
	    
	    if (type.equals("name")) {
  	      Collections.sort(companies, CompanyComparators.NAME);
  	      	if (direction.equalsIgnoreCase("down")) {
  	      		Collections.sort(companies, Collections. reverseOrder(CompanyComparators.NAME));
  	      	}
  	    }
	    
	    if (type.equals("active")) {
    	  Collections.sort(companies, CompanyComparators.ACTIVE);
    	  	if (direction.equalsIgnoreCase("down")) {
        		Collections.sort(companies, Collections. reverseOrder(CompanyComparators.ACTIVE));	  	}
    	  }

	    return companies;
	}
	
	/**
	 * Sorts the staff list in place by one of six keys; an unrecognised key leaves the order as
	 * given.
	 */
	public static List<CompanyUser> sortCompanyStaffBy(List<CompanyUser> companystaff, String type, String direction) {
	    
		if (type.equals("id")) {
		      Collections.sort(companystaff, CompanyStaffComparators.ID);
		      	if (direction.equalsIgnoreCase("down")) {
		      		Collections.sort(companystaff, Collections. reverseOrder(CompanyStaffComparators.ID));
		      	}
		}
	    
	    if (type.equals("company")) {
  	      Collections.sort(companystaff, CompanyStaffComparators.COMPANY);
  	   		 if (direction.equalsIgnoreCase("down")) {
  		   		Collections.sort(companystaff, Collections. reverseOrder(CompanyStaffComparators.COMPANY));
  		     }
  	    }
	    
	    if (type.equals("admin")) {
    	  Collections.sort(companystaff, CompanyStaffComparators.ADMIN);
    	  if (direction.equalsIgnoreCase("down")) {
    		  Collections.sort(companystaff, Collections. reverseOrder(CompanyStaffComparators.ADMIN));
    	  }
    	}
	    
	    if (type.equals("firstname")) {
      	  Collections.sort(companystaff, CompanyStaffComparators.FIRSTNAME);
      	if (direction.equalsIgnoreCase("down")) {
      		Collections.sort(companystaff, Collections. reverseOrder(CompanyStaffComparators.FIRSTNAME));
      	}
      	}
	    
	    if (type.equals("lastname")) {
        	  Collections.sort(companystaff, CompanyStaffComparators.LASTNAME);
        	if (direction.equalsIgnoreCase("down")) {
        		Collections.sort(companystaff, Collections. reverseOrder(CompanyStaffComparators.LASTNAME));
        	}
        }
	    if (type.equals("email")) {
    	  Collections.sort(companystaff, CompanyStaffComparators.EMAIL);
    	if (direction.equalsIgnoreCase("down")) {
    		Collections.sort(companystaff, Collections. reverseOrder(CompanyStaffComparators.EMAIL));
    	}
    	}

	    return companystaff;
	}
	
	/**
	 * Sorts modules in place by id, name, active or new flag, using the same
	 * ascending-then-reversed steps.
	 */
	public static List<Module> sortModuleBy(List<Module> moduleList, String type, String direction) {
	    
		if (type.equals("id")) {
		      Collections.sort(moduleList, ModuleComparators.ID);
		      	if (direction.equalsIgnoreCase("down")) {
		      		Collections.sort(moduleList, Collections. reverseOrder(ModuleComparators.ID));
		      	}
		}
	    
	    if (type.equals("name")) {
  	      Collections.sort(moduleList, ModuleComparators.NAME);
  	   		 if (direction.equalsIgnoreCase("down")) {
  		   		Collections.sort(moduleList, Collections. reverseOrder(ModuleComparators.NAME));
  		     }
  	    }
	    
	    if (type.equals("active")) {
    	  Collections.sort(moduleList, ModuleComparators.ACTIVE);
    	  if (direction.equalsIgnoreCase("down")) {
    		  Collections.sort(moduleList, Collections. reverseOrder(ModuleComparators.ACTIVE));
    	  }
    	}
	    
	    if (type.equals("new")) {
      	  Collections.sort(moduleList, ModuleComparators.NEW);
      	if (direction.equalsIgnoreCase("down")) {
      		Collections.sort(moduleList, Collections. reverseOrder(ModuleComparators.NEW));
      	}
      	}

	    return moduleList;
	}
	
	/**
	 * Sorts featured items in place by id, name or active flag.
	 */
	public static List<Featured> sortFeaturedBy(List<Featured> featuredList, String type, String direction) {
	    
		if (type.equals("id")) {
		      Collections.sort(featuredList, FeaturedComparators.ID);
		      	if (direction.equalsIgnoreCase("down")) {
		      		Collections.sort(featuredList, Collections. reverseOrder(FeaturedComparators.ID));
		      	}
		}
	    
	    if (type.equals("name")) {
  	      Collections.sort(featuredList, FeaturedComparators.NAME);
  	   		 if (direction.equalsIgnoreCase("down")) {
  		   		Collections.sort(featuredList, Collections. reverseOrder(FeaturedComparators.NAME));
  		     }
  	    }
	    
	    if (type.equals("active")) {
    	  Collections.sort(featuredList, FeaturedComparators.ACTIVE);
    	  if (direction.equalsIgnoreCase("down")) {
    		  Collections.sort(featuredList, Collections. reverseOrder(FeaturedComparators.ACTIVE));
    	  }
    	}

	    return featuredList;
	}
	
	/**
	 * The ascending sorts use OwnerGroupFeaturedComparators, and each "down" branch re-sorts with
	 * the reversed comparator named in that branch.
	 */
	public static List<Featured> sortOwnerGroupFeaturedBy(List<Featured> featuredList, String type, String direction) {
	    
		if (type.equals("id")) {
		      Collections.sort(featuredList, OwnerGroupFeaturedComparators.ID);
		      	if (direction.equalsIgnoreCase("down")) {
		      		Collections.sort(featuredList, Collections. reverseOrder(FeaturedComparators.ID));
		      	}
		}
	    
	    if (type.equals("name")) {
  	      Collections.sort(featuredList, OwnerGroupFeaturedComparators.NAME);
  	   		 if (direction.equalsIgnoreCase("down")) {
  		   		Collections.sort(featuredList, Collections. reverseOrder(FeaturedComparators.NAME));
  		     }
  	    }
	    
	    if (type.equals("active")) {
    	  Collections.sort(featuredList, OwnerGroupFeaturedComparators.ACTIVE);
    	  if (direction.equalsIgnoreCase("down")) {
    		  Collections.sort(featuredList, Collections. reverseOrder(FeaturedComparators.ACTIVE));
    	  }
    	}
	    
	    if (type.equals("ownergroup")) {
    	  Collections.sort(featuredList, OwnerGroupFeaturedComparators.OWNERGROUP);
    	  if (direction.equalsIgnoreCase("down")) {
    		  Collections.sort(featuredList, Collections. reverseOrder(OwnerGroupFeaturedComparators.OWNERGROUP));
    	  }
    	}
	    
	    
	    return featuredList;
	}
	
	/**
	 * Sorts stores in place. "codeIMS" is the only key with mixed case, and it must be passed
	 * exactly as written.
	 */
	public static List<Store> sortStoreBy(List<Store> stores, String type, String direction) {
	    
		if (type.equals("id")) {
		      Collections.sort(stores, StoreComparators.ID);
		      	if (direction.equalsIgnoreCase("down")) {
		      		Collections.sort(stores, Collections. reverseOrder(StoreComparators.ID));
		      	}
		}
	    
	    if (type.equals("postcode")) {
  	      Collections.sort(stores, StoreComparators.POSTCODE);
  	      	if (direction.equalsIgnoreCase("down")) {
  	      		Collections.sort(stores, Collections. reverseOrder(StoreComparators.POSTCODE));
  	      	}
  	    }
	    
	    if (type.equals("codeIMS")) {
    	  Collections.sort(stores, StoreComparators.CODEIMS);
    	  	if (direction.equalsIgnoreCase("down")) {
    	  		Collections.sort(stores, Collections. reverseOrder(StoreComparators.CODEIMS));
    	  	}
    	  }
	    
	    if (type.equals("phonenumber")) {
      	  Collections.sort(stores, StoreComparators.PHONENUMBER);
      	if (direction.equalsIgnoreCase("down")) {
  	  			Collections.sort(stores, Collections. reverseOrder(StoreComparators.PHONENUMBER));
      	}
      	  }
	    
	    if (type.equals("locality")) {
	    	  Collections.sort(stores, StoreComparators.LOCALITY);
	    	if (direction.equalsIgnoreCase("down")) {
		  			Collections.sort(stores, Collections. reverseOrder(StoreComparators.LOCALITY));
	    	}
	    }
	    
	    if (type.equals("groupname")) {
  	      Collections.sort(stores, StoreComparators.GROUPNAME);
  	      	if (direction.equalsIgnoreCase("down")) {
  	      		Collections.sort(stores, Collections. reverseOrder(StoreComparators.GROUPNAME));
  	      	}
  	    }
	    
	    if (type.equals("address")) {
        	  Collections.sort(stores, StoreComparators.ADDRESS);
        	  	if (direction.equalsIgnoreCase("down")) {
        	  		Collections.sort(stores, Collections. reverseOrder(StoreComparators.ADDRESS));
        	  	}
        	  }
	    
	    if (type.equals("name")) {
      	  Collections.sort(stores, StoreComparators.NAME);
      	   if (direction.equalsIgnoreCase("down")) {
      		   Collections.sort(stores, Collections. reverseOrder(StoreComparators.NAME));
      	   }
      	  }
	    
	    return stores;
	}
	
	/**
	 * Uses the access comparators; the "storecode" key maps to the ACCESSCODE comparator, and
	 * "access" and "region" are keys that sortStoreBy does not accept.
	 */
	public static List<Store> sortStoreAccessBy(List<Store> stores, String type, String direction) {
	    
		if (type.equals("id")) {
		      Collections.sort(stores, StoreAccessComparators.ID);
		      	if (direction.equalsIgnoreCase("down")) {
		      		Collections.sort(stores, Collections. reverseOrder(StoreAccessComparators.ID));
		      	}
		}
	    if (type.equals("access")) {
		    	  Collections.sort(stores, StoreAccessComparators.ACCESS);
		    	  	if (direction.equalsIgnoreCase("down")) {
		    	  		Collections.sort(stores, Collections. reverseOrder(StoreAccessComparators.ACCESS));
		    	  	}
		  }
	    
	    if (type.equals("postcode")) {
  	      Collections.sort(stores, StoreAccessComparators.POSTCODE);
  	      	if (direction.equalsIgnoreCase("down")) {
  	      		Collections.sort(stores, Collections. reverseOrder(StoreAccessComparators.POSTCODE));
  	      	}
  	    }
	    
	    if (type.equals("codeIMS")) {
    	  Collections.sort(stores, StoreAccessComparators.CODEIMS);
    	  	if (direction.equalsIgnoreCase("down")) {
    	  		Collections.sort(stores, Collections. reverseOrder(StoreAccessComparators.CODEIMS));
    	  	}
    	  }
	    
	    if (type.equals("phonenumber")) {
      	  Collections.sort(stores, StoreAccessComparators.PHONENUMBER);
      	if (direction.equalsIgnoreCase("down")) {
  	  			Collections.sort(stores, Collections. reverseOrder(StoreAccessComparators.PHONENUMBER));
      	}
      	  }
	    
	    if (type.equals("locality")) {
	    	  Collections.sort(stores, StoreAccessComparators.LOCALITY);
	    	if (direction.equalsIgnoreCase("down")) {
		  			Collections.sort(stores, Collections. reverseOrder(StoreAccessComparators.LOCALITY));
	    	}
	    }
	    
	    if (type.equals("region")) {
  	      Collections.sort(stores, StoreAccessComparators.REGION);
  	      	if (direction.equalsIgnoreCase("down")) {
  	      		Collections.sort(stores, Collections. reverseOrder(StoreAccessComparators.REGION));
  	      	}
  	    }
	    
	    if (type.equals("groupname")) {
  	      Collections.sort(stores, StoreAccessComparators.GROUPNAME);
  	      	if (direction.equalsIgnoreCase("down")) {
  	      		Collections.sort(stores, Collections. reverseOrder(StoreAccessComparators.GROUPNAME));
  	      	}
  	    }
	    
	    if (type.equals("address")) {
        	  Collections.sort(stores, StoreAccessComparators.ADDRESS);
        	  	if (direction.equalsIgnoreCase("down")) {
        	  		Collections.sort(stores, Collections. reverseOrder(StoreAccessComparators.ADDRESS));
        	  	}
        	  }
	    
	    if (type.equals("name")) {
      	  Collections.sort(stores, StoreAccessComparators.NAME);
      	   if (direction.equalsIgnoreCase("down")) {
      		   Collections.sort(stores, Collections. reverseOrder(StoreAccessComparators.NAME));
      	   }
      	  }
	    
	    if (type.equals("storecode")) {
    	  Collections.sort(stores, StoreAccessComparators.ACCESSCODE);
    	   if (direction.equalsIgnoreCase("down")) {
    		   Collections.sort(stores, Collections. reverseOrder(StoreAccessComparators.ACCESSCODE));
    	   }
    	  }
	    
	    return stores;
	}
	
	/**
	 * Passes straight through to Utils, so matching rules are those of
	 * Utils.validateStringByRegex.
	 */
	public static boolean validateStringByRegex(String input, String regex) {
		return Utils.validateStringByRegex(input, regex);
	}
	
	public static String getSHAPassword(String password, String salt) {
		return Utils.get_SHA_SecurePassword(password, salt);
	}
	
	/**
	 * Returns null when the hashing algorithm is not available, so callers must check for null
	 * before hashing with the salt.
	 */
	public static String getSalt() {
        try {
			return Utils.getSalt();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
        return null;
	}
	
	/**
	 * Counts from the current moment in the default time zone. Calendar clamps the day of month,
	 * so 31 January plus one month gives the last day of February.
	 */
	public static Date addMonthsCurrentDate(int months) {

		Calendar calendar = new GregorianCalendar();
		calendar.add(Calendar.MONTH, months);
		Date valDate = calendar.getTime();
		
		return valDate;
	}
	
	/**
	 * Adds calendar months to inputDate without changing the argument; negative months go
	 * backwards. Day clamping applies as in addMonthsCurrentDate.
	 */
	public static Date addMonthsToDate(Date inputDate, int months) {

		Calendar calendar = new GregorianCalendar();
		calendar.setTime(inputDate);
		calendar.add(Calendar.MONTH, months);
		Date valDate = calendar.getTime();
		
		return valDate;
	}
	
	/**
	 * Moves the date by weeks of seven days each, keeping the weekday and time of day.
	 */
	public static Date addWeeksToDate(Date inputDate, int weeks) {

		Calendar calendar = new GregorianCalendar();
		calendar.setTime(inputDate);
		calendar.add(Calendar.WEEK_OF_YEAR, weeks);
		Date valDate = calendar.getTime();
		
		return valDate;
	}
	
	/**
	 * Parses with the given SimpleDateFormat pattern, then adds months. On a parse failure the
	 * error is logged and null is returned.
	 */
	public static Date addMonthsToDateStr(String inputDate, String inputFormat, int months) {

		// SimpleDateFormat is lenient by default, so an out-of-range field such as month 13 rolls
		// over instead of failing.
		SimpleDateFormat sdf = new SimpleDateFormat(inputFormat);
		Date valDate = null;
		try {
			Date parsedDate = sdf.parse(inputDate);
			Calendar calendar = new GregorianCalendar();
			calendar.setTime(parsedDate);
			calendar.add(Calendar.MONTH, months);
			valDate = calendar.getTime();
		} catch (ParseException ex) {
			Logger.getLogger(GalvoVioFunction.class.getName()).log(Level.SEVERE, null, ex);
		}
		
		return valDate;
	}
	
	/**
	 * Returns null after logging if the text does not match the pattern.
	 */
	public static Date parseDateStr(String inputDate, String inputFormat) {

		SimpleDateFormat sdf = new SimpleDateFormat(inputFormat);
		Date valDate = null;
		try {
			valDate = sdf.parse(inputDate);
		} catch (ParseException ex) {
			Logger.getLogger(GalvoVioFunction.class.getName()).log(Level.SEVERE, null, ex);
		}
		
		return valDate;
	}
	
	/**
	 * Parses only when dbType is exactly "mySQL" and d is non-empty. Any other dbType, an empty
	 * string, or text that is not dd/MM/yyyy gives null, and parse errors are dropped silently. A
	 * null d throws.
	 */
	public static Date dateOnlyFix(String dbType, String d){
		Date date = null;
		if (!d.equals("")) {
			//fix date format
			if (dbType.equals("mySQL")) {
				try{ 
				//convert the string to date using simple date format 
				SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
			    date  = formatter.parse(d);
				}catch(ParseException e){}
			}
		} else {
			date = null;
		}
		return date;
	}

	/**
	 * Replaces a fixed set of character sequences with HTML entities; each replacement runs only
	 * when its guard finds the sequence. Null input gives null.
	 */
	public static String convertSpecial(String dataString) {
		String result = null;
		if (dataString != null) {

			result = dataString;
			if (result.contains("\u0182")) {
				result = result.replaceAll("\u0182", "");
			}
			// The guard looks for a spaced "<", but once one is found every "<" in the string is
			// escaped, including ones without spaces.
			if (result.contains(" < ")) {
				result = result.replaceAll("<", "&lt;");
			}
			if (result.contains(" > ")) {
				result = result.replaceAll(">", "&gt;");
			}
			if (result.contains("™") || result.contains("\u0131\u0189") || result.contains("%C3%A2%C2%84%C2%A2") || result.contains("%E2%84%A2")) {
				result = result.replaceAll("™", "&trade;");
				result = result.replaceAll("\u0131\u0189", "&trade;");
				result = result.replaceAll("%C3%A2%C2%84%C2%A2", "&trade;");
				result = result.replaceAll("%E2%84%A2", "&trade;");
			}
			if (result.contains("®") || result.contains("«") || result.contains("%C3%82%C2%AE")) {
				result = result.replaceAll("®", "&reg;");
				result = result.replaceAll("%C3%82%C2%AE", "&reg;");
				result = result.replaceAll("Â«", "&reg;");
			}
			if (result.contains("©")) {
				result = result.replaceAll("©", "&copy;");
			}
			if (result.contains("\u0096")) {
				result = result.replaceAll("\u0096", "&ndash;");
			}
			if (result.contains("\u0097")) {
				result = result.replaceAll("\u0097", "&mdash;");
			}
			
			// Runs last so that the '&' inside entities produced above is not matched, since those
			// have no surrounding spaces.
			if (result.contains(" & ")) {
				result = result.replaceAll(" & ", "&amp;");
			}
		}
		return result;
	}
	
	/**
	 * Same rules as dateOnlyFix, but the text must also carry a time as HH:mm:ss on the 24-hour
	 * clock.
	 */
	public static Date dateTimeFix(String dbType, String d){
		Date date = null;
		if (!d.equals("")) {
			//fix dateTime format
			if (dbType.equals("mySQL")) {
				try{ 
				    //convert the string to date using simple date format 
					SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
				    date  = formatter.parse(d);
				}catch(ParseException e){}
			}
		} else {
			date = null;
		}
		return date;
	}
	
	/**
	 * Builds a six-letter lowercase string, drawing each letter independently from SecureRandom.
	 */
	public static String getRandomPassword() {
		String password = "";

		Random generator = new SecureRandom();
		String[] chars = new String[]{"a","b","c","d","e","f","g","h","i","j","k","l","m","n","o","p",
		                  "q","r","s","v","t","u","v","w","x","y","z"};
		// picks from indexes [0-25]
		for (int i=0; i<6; i++) {
			password += chars[generator.nextInt(26)];
		}
		
		return password;
	}
	
	/**
	 * Reads five integer limits from site labels on every call; a disabled or non-numeric label
	 * makes Integer.valueOf throw NumberFormatException. The description counts as one line or
	 * two, and a longer description allows a shorter summary.
	 */
	public static String formatModuleSummary2(String description, String summary, String siteConfig) {
		String s = summary;
		//Line and summary lengths come from the site configuration labels
		int descLineLen = Integer.valueOf(displayLabel("module.promo.description.linelength", siteConfig));
		
		int summaryLenMax1 = Integer.valueOf(displayLabel("module.promo.summary.lengthmax1", siteConfig));
		int summaryLen1 = Integer.valueOf(displayLabel("module.promo.summary.length1", siteConfig));
		
		int summaryLenMax2 = Integer.valueOf(displayLabel("module.promo.summary.lengthmax2", siteConfig));
		int summaryLen2 = Integer.valueOf(displayLabel("module.promo.summary.length2", siteConfig));
		
		int descriptionLines = 1;
		// descriptionLines can only become 2 here, however long the description is.
		if (description.length() > descLineLen) {
			descriptionLines++;
		}

		if (descriptionLines > 1) {
			if (summary.length() > summaryLenMax2) {
				// Cuts to summaryLen2 only when the summary exceeds summaryLenMax2. The cut length
				// must not exceed the summary length, or substring throws.
				s = summary.substring(0, summaryLen2);
			}
		} else {
			if (summary.length() > summaryLenMax1) {
				s = summary.substring(0, summaryLen1);
			}
		}
		
		return s;
	}
	
	/**
	 * For example, ("abcdef", "4") gives "abcd". A non-numeric length throws
	 * NumberFormatException.
	 */
	public static String formatInputString(String input, String inputLength) {
		String s = input;
		
		int inputLen = Integer.parseInt(inputLength);
		if (input.length() > inputLen) {
				s = input.substring(0, inputLen);
		}
		
		return s;
	}
	
	public static String formatModuleDescription(String input, String inputLength) {
		String s = input;
		int descriptionLength = input.length();
		
		int descLineLen = Integer.parseInt(inputLength);
		
		int lines = (descriptionLength / descLineLen) + 1;
		
		if (lines <= 2) {
			for (int i=0; i < lines-1; i++) {
				s += "&nbsp;<br />";
			}
		}
		
		return s;
	}
	
	/**
	 * Returns summary unchanged when either text is null or empty. Only a truncated result gets "
	 * ..." appended.
	 */
	public static String formatModuleSummary(String description, String summary, String descLineLength, String summaryLenMax1, String summaryLen1, String summaryLenMax2, String summaryLen2) {
		String s = summary;
		boolean truncated = false;
		if (description != null && !description.equals("") && summary != null && !summary.equals("")) {
			int descriptionLength = description.length();
			
			int descLineLen = Integer.valueOf(descLineLength);
			
			int sumLenMax1 = Integer.valueOf(summaryLenMax1);
			int sumLen1 = Integer.valueOf(summaryLen1);
			
			int sumLenMax2 = Integer.valueOf(summaryLenMax2);
			int sumLen2 = Integer.valueOf(summaryLen2);
			
			int summaryLength = summary.length();
			
			// Unlike formatModuleDescription there is no +1, so lines > 1 needs at least twice
			// descLineLen characters. With 40, a 100-character description gives 2 and takes the
			// long-description branch.
			int lines = (descriptionLength / descLineLen);

			// In the long-description branch a summary over sumLenMax2 is cut to sumLen2. If it is
			// not that long but over sumLenMax1, it is cut to sumLen1 instead.
			if (lines > 1) {
				if (summaryLength > sumLenMax2) {
					s = summary.substring(0, sumLen2);
					truncated = true;
				} else if (summaryLength > sumLenMax1) {
					s = summary.substring(0, sumLen1);
					truncated = true;
				}
			} else {
				if (summaryLength > sumLenMax1) {
					s = summary.substring(0, sumLen1);
					truncated = true;
				}
			}
			
			if (truncated) {
				s += " ...";
			}
		}
		return s;
	}
	
	/**
	 * A null bound leaves that side open, and both null means always in range. The bounds are
	 * exclusive, so a start exactly equal to now does not count.
	 */
	public static boolean isCurrentDateInRange(Date start, Date end) {
		boolean inRange = false;
		Date currentDate = new Date();
		
		if (start != null && end != null) {
			if (currentDate.after(start) && currentDate.before(end)){
				inRange = true;
			}
		} else if (start != null && end == null) {
			if (currentDate.after(start)) {
				inRange = true;				
			}
		} else if (start == null && end != null) {
			if (currentDate.before(end)) {
				inRange = true;
			}
		} else if (start == null && end == null) {
			inRange = true;
		}

		
		return inRange;
	}
	
	/**
	 * This is an instance method, so it needs a GalvoVioFunction object, unlike the static helpers
	 * around it. For example, 0 gives "-" and 7 gives "7".
	 */
	public String zeroAsDash(int input) {
		if (input == 0) {
			return "-";
		} else {
			return Integer.toString(input);
		}
	}
	
	/**
	 * pattern is a regular expression and replacement follows Matcher rules, so '$' and '\' in it
	 * have special meaning.
	 */
	public static String replaceAll(String string, String pattern, String replacement) {
		return string.replaceAll(pattern, replacement);
	}
	
	/**
	 * The target is the share of available modules given by the reward status percentage. With 6
	 * completed, 20 available and status "50", the target is 10, so the result is "60". Results
	 * over 100 are capped. A zero target with some modules completed divides to Infinity and caps
	 * at "100".
	 */
	public static String percentModulesToGold(String modulesCompleted, String modulesAvailable, String rewardProgramStatus) {
		float modsCompleted = Integer.parseInt(modulesCompleted);
	    float modsAvail = Integer.parseInt(modulesAvailable);
	    float rewardsPercent = Float.parseFloat(rewardProgramStatus);
		//convert percent into fraction
		float programPercent = rewardsPercent / 100;
		//Get number for 100%
		float reachpercent = (modsAvail * programPercent);
		float percent = modsCompleted / reachpercent;
		int percentVal = (int) Math.round(percent*100.0);
		if (percent > 1) 
			percentVal = 100;
		return String.format("%s", percentVal);
	}
	
	/**
	 * For example, 3 of 8 gives 0.375, which rounds half-up from 37.5 to "38". Non-numeric strings
	 * throw NumberFormatException.
	 */
	public static String percentModulesCompleted(String modulesCompleted, String modulesAvailable) {
		float modsCompleted = Integer.parseInt(modulesCompleted);
	    float modsAvail = Integer.parseInt(modulesAvailable);
				
		float percent = modsCompleted / modsAvail;
		int percentVal = (int) Math.round(percent*100.0);
		if (percent > 1) 
			percentVal = 100;
		
		return String.format("%s", percentVal);
	}
	
	/**
	 * Not capped, so 3 of 2 gives 150. The cast to float makes the division fractional rather than
	 * integer.
	 */
	public static int percentOf(int num1, int num2) {
		float percent = (float) num1 / num2;
		int percentRounded = (int) Math.round(percent*100.0);

		return percentRounded;
	}
	
	/**
	 * When the minimum fits within the reward modules, reaching it counts as 100. With minimum 3
	 * of 5 modules, 3 completed gives 100 and 2 completed gives 40. Otherwise the plain ratio to
	 * rewardModules is returned, uncapped.
	 */
	public static int completedRewardModulesPercent(int minimumRequired, int rewardModules, int modulesCompleted) {

		int percentVal = 0;
		//If required number of modules is not greater than number of modules then 100% once the minimum is met
		if (minimumRequired <= rewardModules) {
			if (modulesCompleted >= minimumRequired) {
				percentVal = 100;
			} else {
			    float modsCompleted = modulesCompleted;
				float modsAvail = rewardModules;			
				float percent = modsCompleted / modsAvail;
				percentVal = (int) Math.round(percent*100.0);
			}
		} else {
			float modsCompleted = modulesCompleted;
			float modsAvail = rewardModules;			
			float percent = modsCompleted / modsAvail;
			percentVal = (int) Math.round(percent*100.0);
		}
		return percentVal;
	}
	
	/**
	 * Calculates additional number of entries in the reward program based on what is completed.
	 * 
	 * @param reward
	 * @param modulesCompleted
	 * @return additional number of entries in reward program.
	 */
	public static int numberOfEntries(Reward reward, int modulesCompleted) {
		int entries = 0;
		
		//minimum modules required to qualify
		int minimum = reward.getMinQualify();
		//additional entries for completing more
		int additionalEntries = reward.getAdditionalEntries();
		// Integer division truncates toward zero. With minimum 3, additionalEntries 2 and 8
		// completed, this gives 5 / 2 = 2. Falling short of the minimum by additionalEntries or
		// more gives a negative count.
		int completed = modulesCompleted - minimum;
		// Zero or negative additionalEntries means no extra entries, which also avoids division by
		// zero.
		if (additionalEntries > 0) {
			entries = completed / additionalEntries;
		}
		return entries;
	}
	
	/**
	 * Calculates number of completed modules in the reward program.
	 * 
	 * @param reward
	 * @param training
	 * @param includeReview
	 * @return number of modules completed in the reward program.
	 */
	public static int completedRewardModules(Reward reward, ArrayList<ModuleStatus> training, boolean includeReview) {
		
		int countPassed = 0;
		
		//Get reward modules and loop modulestatus list and check if status is user-passed.
		ArrayList<Module> rewardModules = reward.getAssocModules();
		Date dateStart = reward.getDateBegin();
		Date dateExpire = reward.getDateExpire();

		// Every status whose SCO id matches a reward module is checked. If the training list holds
		// more than one counted status for a module, each is counted.
		for (int i=0; i < rewardModules.size(); i++) {
			Module m = rewardModules.get(i);
			for (int j=0; j < training.size(); j++) { 
				ModuleStatus ms = training.get(j);
				if ((m.getScoID().equals(ms.getModule().getScoID())) &&
						(ms.getDateCompleted() != null && ms.getDateCompleted().after(dateStart) && ms.getDateCompleted().before(dateExpire))) {
					if (ms.getTrStatus().equals("user-passed") || ms.getTrStatus().equals("completed")) {
						countPassed++;
					}
					
					// "review" is counted only when includeReview is set, in addition to the
					// passed and completed statuses above.
					if (includeReview) {
						if (ms.getTrStatus().equals("review")) {
							countPassed++;
						}
					}

				}
			}
		}
		
		return countPassed;
	}
	
	/**
	 * Counts reward modules that have a "user-passed" status and compares the count with the
	 * module count. An empty module list gives true.
	 */
	public static boolean hasCompletedAllModules(ArrayList<Module> modules, ArrayList<ModuleStatus> training) {
		int countPassed = 0;
		int allModules = modules.size();
		
		for (int i=0; i < allModules; i++) {
			Module m = modules.get(i);
			for (int j=0; j < training.size(); j++) { 
				ModuleStatus ms = training.get(j);
				if (m.getScoID().equals(ms.getModule().getScoID())) {
					if (ms.getTrStatus().equals("user-passed")) {
						countPassed++;
					} else {
						// The break stops scanning the remaining statuses for this module at the
						// first match that is not passed, so a later passed status for the same
						// module is not counted.
						break;
					}
				}
			}

		}
		//Check number of completed modules against number of total modules
		if (allModules == countPassed) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Filters training plans list based on whether the training plan is active or not.
	 * @param listA
	 * @return List<TrainingPlan> newList
	 */
	public static List<TrainingPlan> activeTrainingPlan(ArrayList<TrainingPlan> listA, boolean active) {
		List<TrainingPlan> newList = new ArrayList<TrainingPlan>();
		Date now = new Date();

		Iterator<TrainingPlan> it = listA.iterator();
		while (it.hasNext()) {
			TrainingPlan tp = it.next();
			if (active) {
				if (tp.getDateExpire().after(now)) {
					newList.add(tp);
				}
			} else {
				if (tp.getDateExpire().before(now)) {
					newList.add(tp);
				}
			}
		}
		if (newList.size() > 0) {
			return newList;
		} else {
			return null;
		}
		
	}
	
	/**
	 * Merges list A with list B and returns the merged list to the user.
	 * @param listA
	 * @param listB
	 * @return List<Module> newList
	 */
	public static List mergeList(ArrayList<Module> listA, ArrayList<Module> listB, boolean include) {
		ArrayList<Module> newList = new ArrayList<Module>();
		if (include) {
			newList.addAll(listA);
			newList.addAll(listB);	
		} else {
			listB.removeAll(listA);
			newList.addAll(listA);
			newList.addAll(listB);	
		}

		return newList;
	}
	
	/**
	 * Only "irewards", in any case, keeps modules with positive reward points; any other type
	 * gives an empty list.
	 */
	public static List filterModuleList(ArrayList<Module> listA, String moduleType) {
		ArrayList<Module> listB = new ArrayList<Module>();
		final String IREWARDS = "irewards";
		if (moduleType.equalsIgnoreCase(IREWARDS)) {
			for (int j=0; j < listA.size(); j++) {
				Module m = listA.get(j);
				if (m.getRewardsPoints() > 0) {
					listB.add(m);
				}
			}
			return listB;
		} else { 
			return listB;
		}
			
	}
	
	/**
	 * "completed" keeps "user-passed" statuses, "incomplete" keeps "incomplete" and "failed" keeps
	 * "user-failed", all compared without case. Any other filter gives an empty list.
	 */
	public static List filterList(ArrayList<ModuleStatus> listA, String filter) {
		ArrayList<ModuleStatus> moduleList = new ArrayList<ModuleStatus>();
		final String COMPLETED = "completed";
		final String INCOMPLETE = "incomplete";
		final String FAILED = "failed";
		
		if (filter.equalsIgnoreCase(COMPLETED)) {
			for (int j=0; j < listA.size(); j++) {
				ModuleStatus ms = listA.get(j);
				if (ms.getTrStatus().equalsIgnoreCase("user-passed")) {
					moduleList.add(ms);
				}
			}
		} 
		if (filter.equalsIgnoreCase(INCOMPLETE)) {
			for (int j=0; j < listA.size(); j++) {
				ModuleStatus ms = listA.get(j);
				if (ms.getTrStatus().equalsIgnoreCase("incomplete")) {
					moduleList.add(ms);
				}
			}
		} 
		if (filter.equalsIgnoreCase(FAILED)) {
			for (int j=0; j < listA.size(); j++) {
				ModuleStatus ms = listA.get(j);
				if (ms.getTrStatus().equalsIgnoreCase("user-failed")) {
					moduleList.add(ms);
				}
			}
			return moduleList;
		} else {
			return moduleList;
		}
		

	}
	
	/**
	 * "completed" adds a module once, at its first passed status. "notcompleted" adds a module for
	 * each matching status that is not passed, and also adds modules with no status at all.
	 */
	public static List filterList(ArrayList<Module> listA, ArrayList<ModuleStatus> listB, String filter) {
		ArrayList<Module> moduleList = new ArrayList<Module>();
		final String COMPLETED = "completed";
		final String NOTCOMPLETED = "notcompleted";
		boolean found = false;
		Module m = null;
		if (filter.equalsIgnoreCase(COMPLETED)) {
			for (int i=0; i < listA.size(); i++) {
				m = listA.get(i);
				for (int j=0; j < listB.size(); j++) {
					ModuleStatus ms = listB.get(j);
					found = false;
					if (filter.equalsIgnoreCase(COMPLETED)) {
						// The break stops at the first passed status, so a module is not added
						// twice in completed mode.
						if (ms.getModule().getScoID().equals(m.getScoID()) && ms.getTrStatus().equalsIgnoreCase("user-passed")) {
							moduleList.add(m);
							break;
						}
					}
				}
			}
		}
		if (filter.equalsIgnoreCase(NOTCOMPLETED)) {
			boolean added = false;
			for (int i=0; i < listA.size(); i++) {
				added = false;
				found = false;
				m = listA.get(i);
				for (int j=0; j < listB.size(); j++) {
					ModuleStatus ms = listB.get(j);
					if (filter.equalsIgnoreCase(NOTCOMPLETED)) {
						if (ms.getModule().getScoID().equals(m.getScoID())) {
							found = true;
							// A module with both a passed and a failed status is still added here,
							// and it is added once for each status that is not passed.
							if (!ms.getTrStatus().equalsIgnoreCase("user-passed")) {
								moduleList.add(m);
								added = true;
							}
						}
					}
				}
				
				// found is false only when no status matched this module, so modules never started
				// count as not completed.
				if (!found && !added) {
					moduleList.add(m);
				}
			}
			return moduleList;
		} else {
			return moduleList;
		}
		

	}
	
	/**
	 * Any matching status with a completion date counts, whatever its status string.
	 */
	public static boolean hasCompletedModule(Module module, ArrayList<ModuleStatus> training) {
		Iterator<ModuleStatus> it = training.iterator();
		while (it.hasNext()) {
			ModuleStatus ms = it.next();
			if (module.getScoID().equals(ms.getModule().getScoID())) {
				if (ms.getDateCompleted() != null) {				
					return true;
				}
			}
		}

		return false;
	}
	
	/**
	 * Returns the status of the first matching entry; a null training list or no match gives null.
	 */
	public static String statusOfModule(Module module, ArrayList<ModuleStatus> training) {
		if (training != null) {
			Iterator<ModuleStatus> it = training.iterator();
			while (it.hasNext()) {
				ModuleStatus ms = it.next();
				if (module.getScoID().equals(ms.getModule().getScoID())) {
					return ms.trStatus;
				}
			}
		}
		return null;
	}

	 
	public static int countActive(ArrayList<Module> modules) {
		int active = 0;
		
		Iterator<Module> it = modules.iterator();
		while (it.hasNext()) {
			Module m = it.next();
			if (m.isActive()) {
				active++;
			}
		}
		return active;
	}
	
	/**
	 * Case-insensitive membership test that stops at the first match; a null input throws.
	 */
	public static boolean arrayContainsString(ArrayList<String> inputArrayList, String input) {
		boolean found = false;
		
		Iterator<String> it = inputArrayList.iterator();
		while (it.hasNext()) {
			String s = it.next();
			if (input.equalsIgnoreCase(s)) {
				found = true;
				break;
			}
		}
		
		return found;
	}
	
	/**
	 * Left-pads by repeating pattern maxsize minus length times. For example, (5, "0", "42") gives
	 * "00042". A longer pattern adds that many copies, so (5, "ab", "42") gives "ababab42". Input
	 * already at or over maxsize is returned unchanged.
	 */
	public static String padString(int maxsize, String pattern, String input) { 
			
		int inputLength = input.length();
		int padding = maxsize - inputLength;
		
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < padding; i++) {
			sb.append(pattern);
		}
				
		String paddingStr = String.format("%s%s", sb.toString(), input);
		
		return paddingStr;
	}
	
}
