/*
 * Holds a start and an end Calendar. getInstance sets both to today's midnight in the default time
 * zone, and one setter then moves them to cover a whole day, or to the epoch and a fixed end
 * value.
 */
package com.sydevo.util;

import java.util.Calendar;
import java.util.Date;

public class DateEx
{
	protected Calendar c1 = null;
	protected Calendar c2 = null;
	
	public static DateEx getInstance() 
	{
		DateEx dex = new DateEx();
		
		dex.c1 = Calendar.getInstance();
		dex.c2 = Calendar.getInstance();
		
		dex.c1.set(Calendar.HOUR_OF_DAY,0);
		dex.c1.clear(Calendar.MINUTE);
		dex.c1.clear(Calendar.SECOND);
		dex.c1.clear(Calendar.MILLISECOND);
		
		dex.c2.set(Calendar.HOUR_OF_DAY,0);
		dex.c2.clear(Calendar.MINUTE);
		dex.c2.clear(Calendar.SECOND);
		dex.c2.clear(Calendar.MILLISECOND);
		
		return dex;
	}
	
	/**
	 * From a fresh instance, this gives yesterday 00:00:00 to 23:59:59. Setters shift the current
	 * values, so call only one.
	 */
	public void setYesterday()
	{
		c1.add(Calendar.DAY_OF_MONTH,-1);
		c2.add(Calendar.SECOND,-1);
	}
	
	/**
	 * From a fresh instance, this gives today 00:00:00 to 23:59:59.
	 */
	public void setToday()
	{
		c2.add(Calendar.DAY_OF_MONTH,1);
		c2.add(Calendar.SECOND,-1);
	}
	
	public void setAll()
	{
		c1.setTimeInMillis(0);
		c2.setTimeInMillis(92233720368547L);
	}
	
	public Date getStartDate()
	{
		return c1.getTime();
	}
	
	public Date getEndDate()
	{
		return c2.getTime();
	}
}
