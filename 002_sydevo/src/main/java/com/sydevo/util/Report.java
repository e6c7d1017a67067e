/*
 * Produces reports one date window at a time through the subclass's Generate. The GenerateReport
 * overloads choose the windows: a preset type resolved through DateEx, two given dates, a start
 * date up to DateEx's end after setAll, or a text range split into one-day windows.
 */
package com.sydevo.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public abstract class Report {
    protected static final int ALL = 0;
    protected static final int YESTERDAY = 1;
    protected static final int TODAY = 2;
    protected static final int RANGE = 3;

    public void GenerateReport(int generateType) throws Exception {
	DateEx dex = DateEx.getInstance();

	if (generateType == YESTERDAY) {
	    dex.setYesterday();
	} else if (generateType == ALL) {
	    dex.setAll();
	} else if (generateType == TODAY) {
	    dex.setToday();
	} else {
		// RANGE and any unknown type end here; text ranges go through the next overload.
		throw new Exception("Invalid Generate Type");
	}
	
        Generate(dex.getStartDate(), dex.getEndDate());
    }

    public void GenerateReport(int generateType, String range) {
	    // Skips the first five characters, then needs exactly two dates separated by '-'. Any
	    // other count generates nothing.
	    String[] parts = range.substring(5).split("-");
	    
	    if(parts.length == 2){
		    Date startDate = null;
		    Date endDate = null;
	    	
		    try{
			    DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT);
			    startDate = df.parse(parts[0]);
			    endDate = df.parse(parts[1]);
		    }catch(ParseException pe){
			    startDate = new Date(parts[0]);
			    endDate = new Date(parts[1]);
			    pe.printStackTrace();			    
		    }
		    
			Calendar c1 = Calendar.getInstance();
			Calendar c2 = Calendar.getInstance();
			
			c1.setTime(startDate);
			
			do{
				c2 = (Calendar)c1.clone();
				
				// Each window spans one day minus a second, e.g. 00:00:00 to 23:59:59 from a
				// midnight start. A failing day is printed and the loop moves on.
				c2.add(Calendar.DAY_OF_MONTH ,1);
				c2.add(Calendar.SECOND ,-1);
								
				try{
					Generate(c1.getTime(), c2.getTime());
				}catch(Exception ex){
					System.out.println(ex);
				}
				
				c1.add(Calendar.DAY_OF_MONTH ,1);
			}while(c1.getTime().compareTo(endDate) <= 0);
	    }	    
    }
    
    public void GenerateReport(Date startDate) throws Exception {
        DateEx dex = DateEx.getInstance();
        dex.setAll();

        Generate(startDate, dex.getEndDate());
    }

    public void GenerateReport(Date startDate, Date endDate) throws Exception {
        Generate(startDate, endDate);
    }

    protected abstract void Generate(Date startDate, Date endDate) throws Exception;
}
