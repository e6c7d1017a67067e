/*
 * Appends text to one file and flushes after each write, so the file is current even if close is
 * never reached.
 */
package com.sydevo.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileDump
{
	private FileOutputStream fos;

	public FileDump(String pathFile) throws IOException
	{
		fos = new FileOutputStream(pathFile,true);
	}
	
	public void writeString(String s) throws IOException
	{
		try
		{
			// Bytes use the platform charset and no line separator is added, so the two strings in
			// main land on the same line.
			fos.write(s.getBytes());
			fos.flush();
		}
		catch(IOException e)
		{
			e.printStackTrace(System.out);
			throw e;
		}
	}
	
	public void close()
	{
		try
		{
			fos.flush();
			fos.close();
		}
		catch(Exception e)
		{
			
		}
	}
	
	public static void main(String args[]) throws IOException{
		FileDump dump = null;
		
		try
		{
			dump = new FileDump("c:"+File.separator+"temp2"+File.separator+"test.txt");
		} 
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		dump.writeString("Hello.\t << That is a tab.");
		dump.writeString("This should appear in a new line");
		
		dump.close();
	}
	
	
}
