/*
 * Looks up biller rows in the BILLERS table over JDBC and returns each as a Biller. An instance
 * either opens its own connection from the source.db.* keys of a Props file or borrows an open
 * one, and then prepares its statements once. The SQL text is kept in static fields shared by all
 * instances. GetBillerByInstCode binds the institution code, runs the query and lets GetValues
 * copy the first row. Close releases the statements, and releases the connection only if this
 * instance opened it.
 */
package com.sydevo.commons.billspayment;

import com.sydevo.exceptions.ClosedConnectionException;
import com.sydevo.util.Props;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class BillerManager {
	
	//class members to be initialized once
	private static String		SQL_GET_BILLERS = null;
	private static String		SQL_GET_BILLER_BY_INSTCODE = null;
	
	//instance members
	private PreparedStatement	psGetBillers = null;
	private PreparedStatement	psGetBillerByInstcode = null;
	private Connection 			conn = null;
	/**
	 * True only when the connection came from the caller, so Close leaves it open for the caller
	 * to manage.
	 */
	private boolean   			inheritedConnection = false;

	public BillerManager(String pathToConfig) throws Exception {
	   try {
		  Props props = new Props(pathToConfig);
		  // Loads the driver class named in the config so that DriverManager can find it before
		  // getConnection runs.
		  Class.forName(props.getValue("source.db.driver"));
		  conn = DriverManager.getConnection(props.getValue("source.db.url"),
						props.getValue("source.db.user"), props.getValue("source.db.password"));
	   } catch(Exception e) {
		  e.printStackTrace();
		  throw e;
	   }
	   inheritedConnection = false;		
	   Initialize();
	}
	
	public BillerManager(Connection c) throws ClosedConnectionException, Exception {
	   // A null or already closed connection is refused before anything is prepared on it.
	   if(c == null || c.isClosed()) {
		  throw new ClosedConnectionException("Closed connection passed to BillerManager");
	   }
	   conn = c;
	   inheritedConnection = true;
	   Initialize();
	}
	
	/**
	 * The static SQL strings must exist before InitializeStatements passes them to
	 * prepareStatement, so the queries are set up first.
	 */
	private void Initialize() throws Exception {
		this.InitializeQueries();
		try {
		    this.InitializeStatements();
		} catch(Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	private void InitializeQueries() {
		// Each string is built only on first use and then shared by every later instance.
		if(SQL_GET_BILLER_BY_INSTCODE == null) {
			SQL_GET_BILLER_BY_INSTCODE = "select BILLER_ID, BILLER_CODE, BILLER_NAME, INST_CODE, PROD_CODE " + 
										 "from BILLERS " +
										 "where INST_CODE = ?";
		}
		if(SQL_GET_BILLERS == null) {
			SQL_GET_BILLERS = "select BILLER_ID, BILLER_CODE, BILLER_NAME, INST_CODE, PROD_CODE " +
							  "from BILLERS " +
							  "order by BILLER_CODE";
		}
	}
	
	private void InitializeStatements() throws Exception {
		try {
			if(psGetBillerByInstcode == null) {
				psGetBillerByInstcode = conn.prepareStatement(SQL_GET_BILLER_BY_INSTCODE);
			}
			if(psGetBillers == null) {
				psGetBillers = conn.prepareStatement(SQL_GET_BILLERS);
			}
		} catch(Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	public Biller GetBillerByInstCode(String ic) throws SQLException, Exception {
	   ResultSet rs = null;	
	   Biller biller = null;
	   try {
		 // The prepared statement is reused across calls, so the code is bound again on each call
		 // and cleared in finally. An error from clearParameters is dropped, so it cannot replace
		 // the result or the exception already being thrown.
		 psGetBillerByInstcode.setString(1, ic);
	     rs = psGetBillerByInstcode.executeQuery();
	     if(rs != null)
	        biller = this.GetValues(rs);
	   } catch(Exception e) {
		   e.printStackTrace();
		   throw e;
	   } finally {
		   try {
			   rs = null;
			   psGetBillerByInstcode.clearParameters();
		   } catch(Exception e) {
		   }
	   }
	   return biller;
    }
	
	private Biller GetValues(ResultSet r) {
		Biller b = null;
		if(r != null) {
			b = new Biller();
			try {
				// Only the first row is read, and no row gives null. The query has no ORDER BY, so
				// if INST_CODE values repeat, which matching row comes first is not fixed.
				if(!r.next())
					return null; // no biller with that institution code
				b.biller_id 	= r.getInt("BILLER_ID");
				b.biller_code 	= r.getString("BILLER_CODE");
				b.biller_name 	= r.getString("BILLER_NAME");
				b.inst_code   	= r.getString("INST_CODE");
				b.prod_code   	= r.getString("PROD_CODE");
			}catch(Exception e) {
				e.printStackTrace();
			}
		}
		return b;
	}
	
	public void Close() throws Exception {
		psGetBillerByInstcode.close();
		psGetBillers.close();
		if(!inheritedConnection) {
			conn.close();
		}
	}
	
	public static void main(String args[]) {
		Biller biller = null;
		BillerManager billerManager = null;
		Connection conn = null;
		try {
		   Class.forName("oracle.jdbc.driver.OracleDriver");
		   conn = DriverManager.getConnection("jdbc:oracle:thin:@127.0.0.1:1521:DNDORCL",
						"<db_user>", "<db_password>");
		   billerManager = new BillerManager(conn);
		   biller = billerManager.GetBillerByInstCode("SKYCA");
		   System.out.println(biller.biller_id);
		   System.out.println(biller.biller_code);
		   System.out.println(biller.biller_name);
		   System.out.println(biller.inst_code);
		   System.out.println(biller.prod_code);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

}
