/*
 * Opens a DBBase connection with the MySQL driver, checking it with SELECT 1.
 */
package com.sydevo.util;

public class MySqlConnection extends DBBase
{
	
	public MySqlConnection(String dbUrl, String dbUser, String dbPassword) 
	{
		super("org.gjt.mm.mysql.Driver", dbUrl, dbUser, dbPassword);
	}
}
