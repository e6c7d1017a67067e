package com.sydevo.util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 *	Base Database Connection
 */
public abstract class DBBase 
{
	protected String 	dbDriver;
	protected String 	dbUrl;
	protected String 	dbUser;
	protected String 	dbPassword;
	protected Connection conn;
	protected PreparedStatement psCheck;
	protected String SQL_CHECK = "";	
	protected boolean oracle_db;
	
	/**
	 * Constructor
	 * 
	 * @param dbDriver Database Driver
	 * @param dbUrl Database URL
	 * @param dbUser Database Username
	 * @param dbPassword Database Password
	 */
	public DBBase(String dbDriver, String dbUrl, String dbUser, String dbPassword)
	{
		oracle_db = true;
		
		// Oracle needs FROM DUAL for the probe query. Any other unknown driver keeps that query
		// and leaves oracle_db true.
		if (dbDriver.equals("oracle.jdbc.driver.OracleDriver")){
			SQL_CHECK = "SELECT 1 FROM DUAL";
		}
		else if (dbDriver.equals("org.gjt.mm.mysql.Driver")){
			SQL_CHECK = "SELECT 1";
			oracle_db = false;
		}
		else{
			SQL_CHECK = "SELECT 1 FROM DUAL";
		}
		
		this.dbDriver = dbDriver;
		this.dbUrl = dbUrl;
		this.dbUser = dbUser;
		this.dbPassword = dbPassword;
		
		try
		{
			Class.forName(this.dbDriver);
			// If the driver class is missing, conn stays null.
			connect();
		}
		catch(ClassNotFoundException e)
		{
			e.printStackTrace();
		}
	}
		
	/**
	 * Check database connection
	 * 
	 * @return Returns true if database was successfully connected
	 */
	public boolean checkConnection()
	{
		if(isConnected()==false)
			this.connect();
		
		// True means a connection object exists, not that the probe passed after reconnecting.
		return conn!=null;
	}
	
	/**
	 * Check database connection using SQL Query
	 * 
	 * @return Returns true if database was successfully queried
	 */
	private boolean isConnected()
	{
		boolean connected = false;
		
		try
		{
			// psCheck is null after a failed connect, so the probe throws and takes the failure
			// path.
			ResultSet rs = psCheck.executeQuery();
			connected = true;
			
			rs.close();
			rs = null;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			
			try
			{
				if(psCheck!=null) psCheck.close();
			} 
			catch (Exception psCheckClosingException){
			}
			finally{
				psCheck = null;
			}
			
			// Called before conn closes, so subclasses can release their statements while the
			// connection is still open.
			disconnect();
			
			try
			{
				if(conn!=null) conn.close();
			}
			catch(Exception connClosingException){ }
			finally{
				conn = null;
			}
		}
		
		return connected;
	}
	
	/**
	 * Establish database connection
	 */
	private void connect()
	{
		try
		{
			conn = DriverManager.getConnection(dbUrl, dbUser, dbPassword);
			
			if (conn!=null){
				psCheck = conn.prepareStatement(SQL_CHECK);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			conn = null;
			psCheck = null;
		}
		
		if (conn!=null){
			// prepare() also runs from the constructor, before a subclass's own fields are
			// initialized.
			this.prepare();
		}
		
	}
	
	public void prepare() {}
	public void disconnect() {}
	
}
