/*
 * Static helpers for file housekeeping, fixed-width text padding and splitting long text into
 * SMS-sized pieces. The file helpers report failure only through a return value or not at all, and
 * the padding helpers never truncate.
 */
package com.sydevo.util;

import java.io.File;
import java.util.ArrayList;

public class FileUtil
{		
 /**
  * Returns false if the rename fails or throws; the exception is swallowed.
  */
 public static boolean RenameFile(String old_name, String new_name) 
 {
  boolean flag = false;
  File old = null;
  File temp_new_name = null;
  
  try
  {
   old = new File(old_name);
   temp_new_name = new File(new_name);
   
   flag = old.renameTo(temp_new_name);
  } 
  catch(Exception e)
  {
   
  }
  
  old = null;
  temp_new_name = null;
  
  return flag;
 }
  
 public static boolean FileExist(String filename)
	{
		File temp = new File(filename);
		boolean retFlag = temp.exists();
		temp = null;
		return retFlag;
	}
	
	/**
	 * The result of delete is ignored, so a missing or locked file passes without notice.
	 */
	public static void DeleteFile(String filename)
	{
		File temp = new File(filename);
		temp.delete();
		temp = null;
	}
	
	public static void CreateFolder(String foldername)
	{
		File temp = new File(foldername);
		// mkdirs also creates any missing parent folders.
		temp.mkdirs();
		temp = null;
	}
	
	/**
	 * Right-aligns the value's Double.toString form in a field nSpace wide: CRight(3.5, 6) gives "
	 * 3.5". Values already that wide or wider come back unchanged, and large doubles print in E
	 * notation, such as "1.0E10".
	 */
	public static String CRight(double value, int nSpace)
	{
		String strValue = ""+value;
		
		if(strValue!=null)
		{
			int diff = nSpace - strValue.length();
			
			if (diff>0)
			{
				String padding = "";
				for(int x=0; x<diff; x++)
					padding += " ";
				
				return padding + strValue;
			}
			else 
				return strValue;
		}
		else
			return strValue;
	}
	
	/**
	 * Pads with ch instead: CRight(42.0, '0', 6) gives "0042.0".
	 */
	public static String CRight(double value, char ch, int nSpace)
	{
		String strValue = ""+value;
		
		if(strValue!=null)
		{
			int diff = nSpace - strValue.length();
			
			if (diff>0)
			{
				String padding = "";
				for(int x=0; x<diff; x++)
					padding += ch;
				
				return padding + strValue;
			}
			else 
				return strValue;
		}
		else
			return strValue;
	}
	
	/**
	 * Long form: CRight(7L, 3) gives "  7".
	 */
	public static String CRight(long value, int nSpace)
	{
		String strValue = ""+value;
		
		if(strValue!=null)
		{
			int diff = nSpace - strValue.length();
			
			if (diff>0)
			{
				String padding = "";
				for(int x=0; x<diff; x++)
					padding += " ";
				
				return padding + strValue;
			}
			else 
				return strValue;
		}
		else
			return strValue;
	}
	
	public static String CRight(long value, char ch, int nSpace)
	{
		String strValue = ""+value;
		
		if(strValue!=null)
		{
			int diff = nSpace - strValue.length();
			
			if (diff>0)
			{
				String padding = "";
				for(int x=0; x<diff; x++)
					padding += ch;
				
				return padding + strValue;
			}
			else 
				return strValue;
		}
		else
			return strValue;
	}
	
	/**
	 * A null strValue is returned as null.
	 */
	public static String CRight(String strValue, int nSpace)
	{
		if(strValue!=null)
		{
			int diff = nSpace - strValue.length();
			
			if (diff>0)
			{
				String padding = "";
				for(int x=0; x<diff; x++)
					padding += " ";
				
				return padding + strValue;
			}
			else 
				return strValue;
		}
		else
			return strValue;
	}
	
	public static String CRight(String strValue, char ch, int nSpace)
	{
		if(strValue!=null)
		{
			int diff = nSpace - strValue.length();
			
			if (diff>0)
			{
				String padding = "";
				for(int x=0; x<diff; x++)
					padding += ch;
				
				return padding + strValue;
			}
			else 
				return strValue;
		}
		else
			return strValue;
	}
	
	/**
	 * Left-aligns by padding on the right: CLeft("ab", 4) gives "ab  ", and longer strings are not
	 * cut.
	 */
	public static String CLeft(String strValue, int nSpace)
	{
		if(strValue!=null)
		{
			int diff = nSpace - strValue.length();
			
			if(diff>0)
			{
				String padding = "";
				for(int x=0; x<diff; x++)
					padding += " ";
				
				return strValue + padding;
			}
			else
				return strValue;
		}
		else
			return strValue;
	}
	
	public static String CLeft(String strValue, char ch, int nSpace)
	{
		if(strValue!=null)
		{
			int diff = nSpace - strValue.length();
			
			if(diff>0)
			{
				String padding = "";
				for(int x=0; x<diff; x++)
					padding += ch;
				
				return strValue + padding;
			}
			else
				return strValue;
		}
		else
			return strValue;
	}
	
	/**
	 * Splits msg into 160-character pieces in order, where only the last can be shorter. A
	 * 350-character message gives pieces of 160, 160 and 30, and one of exactly 160 gives a single
	 * piece. Null or empty input prints a notice and returns null.
	 */
	public static ArrayList FormatSMS(String msg)
	{
		ArrayList l = null;
		
		if(msg != null && msg.length() > 0){
			l = new ArrayList();
			if(msg.length() >= 160){
				String tmpMsg;

				int index = 0;
				while(index < msg.length()){
					if(index+160 > msg.length()){
						tmpMsg = msg.substring(index);
						index = msg.length();
					}else{
						// substring reads index before the += moves it, so this takes the range
						// from index up to index+160.
						tmpMsg = msg.substring(index,(index+=160));
					}

					l.add(tmpMsg);
				}
			}
			else {
				l.add(0, msg);
			}
		}
		else{
			System.out.println("Invalid SMS Message.");
			l = null;
		}
		
		return l;
	}
	
	/**
	 * Same split with a caller-chosen width; nCharacter must be at least 1 so that index advances
	 * on each pass.
	 */
	public static ArrayList FormatSMS(String msg, int nCharacter)
	{
		ArrayList l = null;
		
		if(msg != null && msg.length() > 0){
			l = new ArrayList();
			if(msg.length() >= nCharacter){
				String tmpMsg;

				int index = 0;
				while(index < msg.length()){
					if(index+nCharacter > msg.length()){
						tmpMsg = msg.substring(index);
						index = msg.length();
					}else{
						tmpMsg = msg.substring(index,(index+=nCharacter));
					}					

					l.add(tmpMsg);
				}
			}
			else {
				l.add(0, msg);
			}
		}
		else{
			System.out.println("Invalid SMS Message.");
			l = null;
		}
		
		return l;
	}
	
	/**
	 * Splits the sample text and discards the result.
	 */
	public static void main(String[] args) {		
		String msg1 = 
			"Posible ba na maka head-to-head sa honor stats? Kasi pwede na ang Tomas na 17-0-0 sa conditional. Maski ng mga nagsugod nga 1st yr [class of 2005] e hindi na papasa sa client god dahil tanong na nila sa akin is yung 'Booking on his pupillage' natin!";
		
		FormatSMS(msg1);
		
	}
	
	
}
