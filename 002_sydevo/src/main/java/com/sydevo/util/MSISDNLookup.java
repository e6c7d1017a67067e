/*
 * Classifies a mobile number into one of the line constants, either from a lookup table through a
 * JDBC connection or from hard-coded ranges of ten-digit numbers; INVALID (0) means no match.
 */
package com.sydevo.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class MSISDNLookup
{
	public final static int INVALID					= 0;
	public final static int GLOBE_POSTPAID			= 1; 
	public final static int GLOBE_PREPAID			= 2;
	public final static int TOUCH_MOBILE			= 3;
	
	public Connection conn = null;
	
	/**
	 * Classifies one sample number with Check and prints its label.
	 */
	public static void main(String[] args)
	{
		int x = MSISDNLookup.Check("09170000000");
		
		String msg = "";
		
		switch(x)
		{
			case INVALID: msg = "Invalid"; break;
			case GLOBE_POSTPAID: msg = "Postpaid"; break;
			case GLOBE_PREPAID: msg = "Prepaid"; break;
			case TOUCH_MOBILE: msg = "touchMobile"; break;
		}
		
		System.out.println(msg);
	}
	
	public MSISDNLookup(Connection conn)
	{
		this.conn = conn;
	}
	
	/**
	 * Check MSISDN line via Table
	 */
	public int CheckDB(String mobileNumber) throws SQLException
	{
		int line = INVALID;
		
		if(conn != null)
		{
			// RIGHT(?,10) compares the number's last ten characters with each row's inclusive low
			// and high bounds, so any leading prefix is ignored.
			String sqlString = "SELECT brand FROM prepaid_bin WHERE RIGHT(?,10) BETWEEN mobileno_low AND mobileno_high";
			
			PreparedStatement sqlStatement = conn.prepareStatement(sqlString);
			ResultSet sqlResults = null;
			try
			{
				sqlStatement.setString(1, mobileNumber);
				sqlResults = sqlStatement.executeQuery();
				
				// Only the first matching row counts. A brand matching neither string leaves
				// INVALID, and this path never returns the postpaid constant.
				if(sqlResults.next())
				{
					String brand = sqlResults.getString("brand");
					
					if(brand.compareTo("GHP") == 0) line = GLOBE_PREPAID;
					else if(brand.compareTo("TM") == 0) line = TOUCH_MOBILE;
					
					brand = null;
				}
			}
			finally
			{
				// The result set and statement close even if the query throws; the exception still
				// reaches the caller.
				if(sqlResults != null) sqlResults.close();
				sqlStatement.close();
			}
			sqlResults = null;
			sqlStatement = null;
			sqlString = null;
		}
		
		return line;
	}
	
	/**
	 * Check MSISDN line
	 */
	
	public static int Check(String mobileNumber)
	{
		long m = 0;
		int length = mobileNumber.length();
		
		// Keeps the last ten characters: "09170000000" becomes "9170000000".
		if(length>10){
			mobileNumber = mobileNumber.substring(length-10);	//chop off area code
		}
		
		try{
			// Text that fails to parse leaves m at 0, which matches no range and yields INVALID.
			m = Long.parseLong(mobileNumber);
		} catch(Exception e){
			
		}
		
		// Ranges are tested in order, the first match wins, and bounds are inclusive. The example
		// in main, 9170000000, lies above every range starting with 916 and below every one
		// starting with 917, so it returns INVALID.
		int line = INVALID;
		
		//Prepaid
		if (m>=9172000000L && m<=9172999999L) line = GLOBE_PREPAID;
		else if (m>=9173300000L && m<=9174999999L) line = GLOBE_PREPAID;
		else if (m>=9176000000L && m<=9176199999L) line = GLOBE_PREPAID;
		else if (m>=9176400000L && m<=9176499999L) line = GLOBE_PREPAID;
		else if (m>=9176600000L && m<=9176699999L) line = GLOBE_PREPAID;
		else if (m>=9176900000L && m<=9176999999L) line = GLOBE_PREPAID;
		else if (m>=9177300000L && m<=9177699999L) line = GLOBE_PREPAID;
		else if (m>=9177800000L && m<=9177899999L) line = GLOBE_PREPAID;
		else if (m>=9179000000L && m<=9179999999L) line = GLOBE_PREPAID;
		else if (m>=9162000000L && m<=9167999999L) line = GLOBE_PREPAID;
		else if (m>=9272000000L && m<=9279999999L) line = GLOBE_PREPAID;
		else if (m>=9152000000L && m<=9159999999L) line = GLOBE_PREPAID;
		else if (m>=9266100000L && m<=9267599999L) line = GLOBE_PREPAID;
		//Touch Mobile
		else if (m>=9168200000L && m<=9169999999L) line = TOUCH_MOBILE;
		else if (m>=9262000000L && m<=9266099999L) line = TOUCH_MOBILE;
		else if (m>=9267600000L && m<=9269999999L) line = TOUCH_MOBILE;
		//Postpaid
		else if (m>=9173000000L && m<=9173299999L) line = GLOBE_POSTPAID;
		else if (m>=9175000000L && m<=9175999999L) line = GLOBE_POSTPAID;
		else if (m>=9176200000L && m<=9176399999L) line = GLOBE_POSTPAID;
		else if (m>=9176500000L && m<=9176599999L) line = GLOBE_POSTPAID;
		else if (m>=9176700000L && m<=9176899999L) line = GLOBE_POSTPAID;
		else if (m>=9177000000L && m<=9177299999L) line = GLOBE_POSTPAID;
		else if (m>=9177700000L && m<=9177799999L) line = GLOBE_POSTPAID;
		else if (m>=9177900000L && m<=9177999999L) line = GLOBE_POSTPAID;
		else if (m>=9178000000L && m<=9178999999L) line = GLOBE_POSTPAID;
		
		return line;
	}
}
