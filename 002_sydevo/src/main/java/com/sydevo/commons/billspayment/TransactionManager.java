/*
 * Records bill payments as rows of bp_transactions through one prepared insert. The manager either
 * opens its own connection from the source.db.* keys of a Props file or borrows an open one. It
 * then prepares the insert once per instance, from SQL kept in a static field. InsertTransaction
 * binds a PaymentTransaction's fields, puts HashPassword's output in place of the plain password,
 * and runs the insert. Close releases the statement, and releases the connection only when this
 * instance opened it.
 */
package com.sydevo.commons.billspayment;

import com.sydevo.exceptions.ClosedConnectionException;
import com.sydevo.util.Props;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.Base64;
import java.util.Date;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class TransactionManager {

	private static String SQL_INSERT_TXN = null;
	
	Connection conn = null;
    private PreparedStatement   psInsert = null;
	private boolean inheritedConnection = false;
	
	public TransactionManager(String pathToConfig) throws Exception {
		try {
			Props props = new Props(pathToConfig);
			Class.forName(props.getValue("source.db.driver"));
			conn = DriverManager.getConnection(props.getValue("source.db.url"),
					 props.getValue("source.db.user"), props.getValue("source.db.password"));
		} catch(Exception e) {
			e.printStackTrace();
			throw e;
		}
		// inheritedConnection keeps its false default on this path, so Close will close the
		// connection opened here.
		Initialize();
	}
	
	public TransactionManager(Connection c) throws ClosedConnectionException, Exception {
		if(c == null || c.isClosed()) {
			throw new ClosedConnectionException("Closed connection passed to TransactionManager");
		   }
		conn = c;
		inheritedConnection = true;
		Initialize();		
	}
	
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
		if(SQL_INSERT_TXN == null) {
		// ID comes from the id sequence inside the statement itself. So the column list names 18
		// columns but has only 17 ? placeholders, numbered 1 to 17 in column order starting at
		// tran_date.
		SQL_INSERT_TXN = "insert into bp_transactions " + 
						 		"(ID, tran_date, agent_addr, agent_id, username, password, " +
						 		"inst_code, prod_code, acct_number, acct_name, payor_info, " +
						 		"extra_fld1, extra_fld2, extra_fld3, extra_fld4, extra_fld5, " +
						 		"tran_amount, ref_num) " +
						 		"values (id.nextval, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"; 
		}
	}
	
	private void InitializeStatements() throws Exception {
		try {
			if(psInsert == null) {
				psInsert = conn.prepareStatement(SQL_INSERT_TXN);
			}
		} catch(Exception e) {
			e.printStackTrace();
			throw e;
		}
	}	

	public int InsertTransaction(PaymentTransaction payment) {
	   int retval = 0;	
	   try {
	      // A missing tran_date falls back to the current time. Passing the millisecond value
	      // keeps the time of day in the Timestamp.
	      psInsert.setTimestamp(1, new Timestamp((payment.tran_date == null ? new Date() : payment.tran_date).getTime()));
	      psInsert.setString(2, payment.agent_addr);
	      psInsert.setString(3, payment.agent_id);
	      psInsert.setString(4, payment.username);
	      // The password is hashed before binding, and a null password stays null.
	      psInsert.setString(5, HashPassword(payment.password));
	      psInsert.setString(6, payment.inst_code);
	      psInsert.setString(7, payment.prod_code);
	      psInsert.setString(8, payment.acct_number);
	      psInsert.setString(9, payment.acct_name);
	      psInsert.setString(10, payment.payor_info);
	      psInsert.setString(11, payment.extra_fld1);
	      psInsert.setString(12, payment.extra_fld2);
	      psInsert.setString(13, payment.extra_fld3);
	      psInsert.setString(14, payment.extra_fld4);
	      psInsert.setString(15, payment.extra_fld5);
	      // Float.toString gives the shortest decimal that names the float. So 1234.56f is bound
	      // as the decimal 1234.56 rather than as the float's longer exact binary value.
	      psInsert.setBigDecimal(16, new BigDecimal(Float.toString(payment.tran_amount)));
	      psInsert.setString(17, payment.ref_num);
	      // executeUpdate returns the row count, which is 1 for this single-row insert. Any
	      // exception is printed and 0 is returned, so callers learn of failure only by checking
	      // the value.
	      retval = psInsert.executeUpdate();
	   } catch(Exception e) {
		  e.printStackTrace();
	   }
	   return retval;
	}
	
	// Only a salted hash of the password is recorded: Base64 salt and PBKDF2 hash, joined by ':'
	private static String HashPassword(String password) throws Exception {
		if(password == null) {
			return null;
		}
		// A fresh random salt on each call means the same password gives a different stored value
		// every time. Checking a password needs the salt split off at ':' and PBKDF2 rerun with
		// 600000 iterations and a 256-bit length.
		byte[] salt = new byte[16];
		new SecureRandom().nextBytes(salt);
		PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, 600000, 256);
		byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
		// The 16 salt bytes encode to 24 Base64 characters and the 32-byte hash to 44, so each
		// stored value is 69 characters long.
		return Base64.getEncoder().encodeToString(salt) + ":" + Base64.getEncoder().encodeToString(hash);
	}
	
	public void Close() throws Exception {
		psInsert.close();
		if(!inheritedConnection) {
			conn.close();
		}
	}
	
	public static void main(String args[]) {
		TransactionManager txnManager = null;
		PaymentTransaction payment = null;
		Connection conn = null;
		
		try {
			Class.forName("oracle.jdbc.driver.OracleDriver");
			conn = DriverManager.getConnection("jdbc:oracle:thin:@127.0.0.1:1521:DNDORCL",
					 "<db_user>", "<db_password>");
			txnManager = new TransactionManager(conn);
			payment = new PaymentTransaction();
			payment.tran_date = new Date();
			payment.agent_addr = "127.0.0.1";
			payment.agent_id = "0";
			payment.username = "testagent01";
			payment.password = "<password>";
			payment.inst_code = "SKYCA";
			payment.prod_code = "0000";
			payment.acct_number = "202941133";
			payment.acct_name  = "SAMPLE PAYOR";
			payment.payor_info = "PAYOR INFO";
			payment.extra_fld1 = "01/18/07";
			payment.extra_fld2 = "01/20/07";
			payment.extra_fld3 = "5228573";
			payment.extra_fld4 = "x4";
			payment.extra_fld5 = "x5";
			// InsertTransaction binds this amount as the decimal 1234.56.
			payment.tran_amount = 1234.56f;
			payment.ref_num = "000310";
			txnManager.InsertTransaction(payment);
		} catch(Exception e) {
		  e.printStackTrace();
		}
	}
}
