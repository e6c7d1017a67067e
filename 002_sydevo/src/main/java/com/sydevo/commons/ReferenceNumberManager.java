/*
 * Draws the next value from a named database sequence over a caller-owned connection that is
 * checked at construction. GetReferenceNumber validates the sequence name, selects its nextval
 * from dual and returns the number, or 0 for a blank or rejected name, an empty result or any SQL
 * error. Each successful call consumes one sequence value. main prints one number each from REFNUM
 * and BP_TX_SEQ.
 */
package com.sydevo.commons;

import com.sydevo.exceptions.ClosedConnectionException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class ReferenceNumberManager {

	private Connection conn = null;
	
	public ReferenceNumberManager(Connection c) throws ClosedConnectionException, Exception {
		if (c == null || c.isClosed())
			throw new ClosedConnectionException("Closed connection passed to ReferenceNumberManager");
		
		conn = c;
	}
	
	public long GetReferenceNumber(String sequenceName) {
		PreparedStatement ps = null;
		ResultSet rs = null;
		String sql = null;
		
		long retval = 0l;
		
		if (sequenceName == null || sequenceName.trim().length() <= 0) {
			return retval;
		}
		
		// the sequence name is put into the SQL text, so only plain identifiers are accepted
		if (!sequenceName.trim().matches("[A-Za-z][A-Za-z0-9_$#]*(\\.[A-Za-z][A-Za-z0-9_$#]*)?")) {
			// Example: "REFNUM" and "owner.BP_TX_SEQ" match the pattern, while "1SEQ", "a.b.c" or
			// "SEQ-1" end here with 0.
			return retval;
		}
		
		// The name is concatenated rather than bound because placeholders stand only for values,
		// not identifiers; the alias refno is what getLong reads back below.
		sql = "select "+sequenceName+".nextval refno from dual";

		try {
			ps = conn.prepareStatement(sql);
			
			rs = ps.executeQuery();
			
			// a missing row makes getLong throw, which is caught below
			rs.next();
			
			retval = rs.getLong("REFNO");
			
		} catch (Exception e) {
		
			e.printStackTrace();
			
		} finally {
		
			try {
				if (rs != null)
					rs.close();
				rs = null;
				
				ps.close();
				ps = null;
			} catch (Exception e) {
			}
			
		}
		
		
		return retval;
	}
	
	public static void main(String[] args) {
		Connection c = null;
		ReferenceNumberManager rnm = null;
		
		try {
			
			Class.forName("oracle.jdbc.driver.OracleDriver");
			c = DriverManager.getConnection("jdbc:oracle:thin:@127.0.0.1:1521:DNDORCL", "db_user", "db_password");
			
			rnm = new ReferenceNumberManager(c);
			
			System.out.println(rnm.GetReferenceNumber("REFNUM"));
			System.out.println(rnm.GetReferenceNumber("BP_TX_SEQ"));
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				c.close();
				c = null;
			} catch (Exception e) {
			}
		}

	}
}
