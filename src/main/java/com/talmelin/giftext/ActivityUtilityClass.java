/*
 * Date helpers and small static utilities shared by activities. The instance methods share one
 * Calendar; each call repositions it with setTime before reading a field. getDate always starts
 * from the date captured when the object was built, so its results are relative to construction
 * time, not to the moment of the call.
 */
package com.talmelin.giftext;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.io.File;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ActivityUtilityClass extends Activity {
	Calendar cal = Calendar.getInstance();
	Date currentDate = cal.getTime();
	
	/**
	 * Returns the captured date shifted by add days. For example, add=1 gives the next calendar
	 * day at the same time of day.
	 */
	public Date getDate(int add){
		cal.setTime(currentDate);
		cal.add(Calendar.DAY_OF_YEAR, add);
		return cal.getTime();
	}
						
	public String formatDateToString(Date d){
		return new SimpleDateFormat("dd MMM yyyy").format(d);
	}
	
	/**
	 * getDate keeps the captured time of day, so equals matches only a Date with that exact
	 * millisecond. Any other date gets the formatted string with a leading zero on the day
	 * dropped, so a day of 05 is shown as 5.
	 */
	public String getDayViewDateString(Date d){
		String s = formatDateToString(d);
		if(d.equals(getDate(0))){
			s = "Today";
		}
		else if(d.equals(getDate(1))){
			s = "Tomorrow";
		}
		else{
			String aux = s.substring(0, 1);
			if(aux.equalsIgnoreCase("0")){
				s = s.substring(1);
			}
		}
		return s;
	}

	public int getYear(Date date){
		cal.setTime(date);
		return cal.get(Calendar.YEAR);
	}
	
	public int getMonth(Date date){
		cal.setTime(date);
		return cal.get(Calendar.MONTH);
	}
	
	public int getDayOfMonth(Date date){
		cal.setTime(date);
		return cal.get(Calendar.DAY_OF_MONTH);
	}
		
	public int getDayOfWeek(Date date){
		cal.setTime(date);
		return cal.get(Calendar.DAY_OF_WEEK);
	}

	/**
	 * Builds an intent that brings the launcher home screen forward. NEW_TASK is needed because
	 * the home activity runs in its own task.
	 */
	public Intent getHomeScreenIntent(){
     Intent setIntent = new Intent(Intent.ACTION_MAIN);
     setIntent.addCategory(Intent.CATEGORY_HOME);
     setIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
     return setIntent;
	}
	 
	public static boolean IsEmail(String email){
		boolean result = false;
		String regex = "[a-z0-9!#$%&'*+/=?^_`{|}~-]+(?:\\.[a-z0-9!#$%&'*+/=?^_`{|}~-]+)*@(?:[a-z0-9](?:[a-z0-9-]*[a-z0-9])?\\.)+[a-z0-9]+[a-z0-9-]*[a-z0-9]+"; 
		if(email.matches(regex)){
			result = true;
		}
		return result;
	}
	
	
	/**
	 * Path and name are joined by plain concatenation, so sPath must end with a separator.
	 */
	public static boolean fileExists(String sPath,String inputFileName){
	    boolean fileExists = false;
	    final File myFile = new File( sPath + inputFileName );
    	Log.i("FILE", myFile.getPath());
	    if ( myFile.exists() ){
	        fileExists = true;
	    }
	   return fileExists;
	}


	  /**
	   * Builds "day Mon year" with the locale's month name cut to three letters, using Date's
	   * deprecated fields. getMonth is 0-based and getYear counts from 1900, hence the +1900. A
	   * null date yields an empty string.
	   */
	  public static String dateToString( Date date) {
	    String dateString = "";
	    if (date != null) {
	      DateFormatSymbols dfs = new DateFormatSymbols();
	      String[] months = dfs.getMonths();

	      String day = Integer.toString(date.getDate());
	      int monthNum = date.getMonth();

	      String month = null;

	      if (monthNum >= 0 && monthNum <= 11) {
	        month = months[monthNum];
	      }

	      month = month.substring(0, Math.min(month.length(), 3));

	      String year = Integer.toString(date.getYear() + 1900);

	      dateString = day + " " + month + " " + year;

	    }

	    return dateString;
	  }

}
