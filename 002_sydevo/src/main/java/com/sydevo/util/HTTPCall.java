/*
 * Sends an HTTP POST whose parameters travel in the URL query string, built from the key-value
 * pairs collected with addProperty; subclasses provide the logging.
 */
package com.sydevo.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.Enumeration;
import java.util.Hashtable;

public abstract class HTTPCall 
{
	protected Hashtable propertyMap;
	protected String URL;
	
	public HTTPCall(String URL)
	{
		propertyMap = new Hashtable(10);
		this.URL = URL;
	}
	
	public void addProperty(String key, String value)
	{
		// Hashtable rejects a null key or value with NullPointerException, and a repeated key
		// replaces the earlier value.
		propertyMap.put(key,value);
	}
	
	public void clearProperty()
	{
		propertyMap.clear();
		// The map becomes null, so after this call addProperty and createConnectionString throw
		// NullPointerException.
		propertyMap = null;
	}
	
	public String createConnectionString()
	{
		String result = URL;
		// Pairs follow Hashtable enumeration order, not insertion order. Keys and values are UTF-8
		// URL-encoded: base B with a mapped to "x y" gives "B?a=x+y".
		Enumeration keys = propertyMap.keys();
		boolean firstFlag = true;
		String key;
		String value;
		
		while(keys.hasMoreElements())
		{
			if(firstFlag)
			{
				result+="?";
				firstFlag = false;
			}
			else
				result+="&";
			
			key = (String)keys.nextElement();
			value = (String)propertyMap.get(key);
			
			key = java.net.URLEncoder.encode(key, java.nio.charset.StandardCharsets.UTF_8);
			value = java.net.URLEncoder.encode(value, java.nio.charset.StandardCharsets.UTF_8);
			
			result+=key+"="+value;
		}
		
		Log("Finished creating URL for HTTP Calling.");
		return result;
	}
	
	public int post()
	{
		int returnVal = -1;
		
		try
		{			
			java.net.URL url = new java.net.URL(createConnectionString());
            HttpURLConnection con = (HttpURLConnection)url.openConnection();
            con.setRequestMethod("POST");
            con.setRequestProperty("User-Agent", "Mozilla/4.0");
            // The status is kept even if reading the body then throws, as getInputStream does for
            // error statuses; the body is read and discarded. A result of -1 means no status was
            // obtained.
            returnVal = con.getResponseCode();
            
            BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
            StringBuffer response = new StringBuffer();
            String inputLine;

            while ((inputLine = in.readLine()) != null) {
                response.append(inputLine);
            }
            in.close();
            in = null;
		}
		catch(Exception e)
		{
			LogException("Connection Failed.",e);
		}
		
		return returnVal;
	}
	
	public abstract void Log(String message);
	public abstract void LogException(String message, Exception ex);
}
