/*
 * Opens a DBBase connection with the Oracle driver, checking it with SELECT 1 FROM DUAL.
 */
package com.sydevo.util;

public class OracleConnection extends DBBase
{
	
	public OracleConnection(String dbUrl, String dbUser, String dbPassword) 
	{
		super("oracle.jdbc.driver.OracleDriver", dbUrl, dbUser, dbPassword);
	}
}
