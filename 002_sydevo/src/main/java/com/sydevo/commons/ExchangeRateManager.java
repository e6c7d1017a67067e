/*
 * Reads a currency conversion rate from the exchange_rates table over a JDBC connection the caller
 * supplies and still owns. The constructor rejects a null or closed connection; getExchangeRate
 * binds both currency codes to a prepared query and returns the stored rate, or 0.0 when either
 * code is blank, no row matches or a database error occurs. main opens its own Oracle connection,
 * prints the USD to PHP rate and closes it.
 */
package com.sydevo.commons;

import com.sydevo.exceptions.ClosedConnectionException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class ExchangeRateManager {
	
	private Connection conn = null;
	
	public ExchangeRateManager(Connection c) throws ClosedConnectionException, Exception {
		if (c == null || c.isClosed())
			throw new ClosedConnectionException("Closed connection passed to ExchangeRateManager");
		
		conn = c;
	}
	
	public float getExchangeRate(String fromCurrency, String toCurrency) {
		PreparedStatement ps = null;
		ResultSet rs = null;
		String sql = null;
		
		// 0.0 doubles as the "no rate" result, so callers can't tell a missing row from a zero
		// rate stored in the table.
		float retval = 0.0f;
		
		if (fromCurrency == null || fromCurrency.trim().length() <= 0) {
			return retval;
		}
		
		if (toCurrency == null || toCurrency.trim().length() <= 0) {
			return retval;
		}

		sql = "select rate from exchange_rates where frmcurr=? and tocurr=?";

		try {
			ps = conn.prepareStatement(sql);
			
			ps.setString(1, fromCurrency);
			ps.setString(2, toCurrency);
			
			rs = ps.executeQuery();
			
			// a missing row makes getFloat throw, which is caught below
			rs.next();
			
			// The label "RATE" finds the lowercase rate column because JDBC column-label lookup
			// ignores case.
			retval = rs.getFloat("RATE");
			
		} catch (Exception e) {
		
			e.printStackTrace();
			
		} finally {
		
			// Close failures are swallowed so they can't replace the already computed return
			// value.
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
		ExchangeRateManager erm = null;
		
		try {
			
			Class.forName("oracle.jdbc.driver.OracleDriver");
			c = DriverManager.getConnection("jdbc:oracle:thin:@127.0.0.1:1521:DNDORCL", "db_user", "db_password");
			
			erm = new ExchangeRateManager(c);
			
			System.out.println(erm.getExchangeRate("USD", "PHP"));
			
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
