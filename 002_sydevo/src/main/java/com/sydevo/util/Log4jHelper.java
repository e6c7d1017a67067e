/*
 * Makes sure the folder for a log4j file appender exists. It loads the properties file, reads that
 * appender's File path, strips the last path element, and creates the folder with any parents if
 * it is missing. A missing property does nothing, and a missing or unreadable properties file
 * throws.
 */
package com.sydevo.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class Log4jHelper {

	public static void configure(String filename) throws Exception {
		Properties prop = null;
		String path;
		StringBuffer sb;
		int idx;
		
		try{
			prop = LoadFile(filename);

			// Reads appender R; the second overload takes the appender name.
			path = prop.getProperty("log4j.appender.R.File");
			if(path != null){
				sb = new StringBuffer(path);
				// Only File.separator is searched for: with "/" as the separator, "logs/app.log"
				// leaves "logs", and a bare file name leaves an empty path.
				idx = sb.lastIndexOf(File.separator);
				if(idx != -1){
					sb.setLength(idx);
					path = sb.toString();
				}
				else
					path = "";
				sb.setLength(0);
				sb = null;
				
				if(FileExist(path) == false)
					CreateFolder(path);
			}
		}
		catch(IOException e){
			System.out.println(e);
			throw e;
		}
		finally{
			prop = null;
		}
	}
	
	public static void configure(String filename, String name) throws IOException {
		Properties prop = null;
		String path;
		StringBuffer sb;
		int idx;
		
		try{
			prop = LoadFile(filename);

			path = prop.getProperty("log4j.appender."+name+".File");
			if(path != null){
				sb = new StringBuffer(path);
				idx = sb.lastIndexOf(File.separator);
				if(idx != -1){
					sb.setLength(idx);
					path = sb.toString();
				}
				else
					path = "";
				sb.setLength(0);
				sb = null;
				
				if(FileExist(path) == false)
					CreateFolder(path);
			}
		}
		catch(IOException e){
			throw e;
		}
		finally{
			prop = null;
		}
	}
	
	private static boolean FileExist(String filename)
	{
		File temp = new File(filename);
		boolean retFlag = temp.exists();
		temp = null;
		return retFlag;
	}
	
	private static void CreateFolder(String foldername)
	{
		File temp = new File(foldername);
		temp.mkdirs();
		temp = null;
	}
	
	private static Properties LoadFile(String filename) throws IOException
	{
		FileInputStream fis = null;
		Properties prop = new Properties();
		
		fis = new FileInputStream(filename);
		try {
			prop.load(fis);
		} finally {
			// Closing in finally releases the file even if load fails.
			fis.close();
		}
		fis = null;
		
		return prop;
	}
	
	public static void main(String[] args) {
	}
	
}
