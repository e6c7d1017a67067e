/*
 * Dispenses EPINs through database stored procedures and maps EPIN rows to com.sydevo.epin.Epin
 * objects. newTransaction calls sp_newtransaction with a type and denomination and builds an Epin
 * from the procedure's out parameters, including its id. finishTransaction then records the sale
 * for that id through sp_finishtransaction. The Epin-taking overload reads the id plus sold-by,
 * recipient and reference, so the caller must fill those in first. Every call gets its
 * CallableStatement from the inherited spQuery, which uses the connection set by the constructor
 * or setConnection.
 */
package com.sydevo.epin.dao;

import com.sydevo.epin.EpinDispensingException;
import com.sydevo.epin.EpinType;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class Epin extends Base {
	
	/**
	 * Column labels that toClass reads by name; they must match the labels in the ResultSet passed
	 * to it.
	 */
	public static String COL_ID = "id";
    public static String COL_CALL_CARD_NUMBER = "call_card_number";
    public static String COL_EPIN = "epin";
    public static String COL_SERIAL_NUMBER = "serial_number";
    public static String COL_DENOMINATION = "denomination";
    public static String COL_APPLICATION = "app_id";
    public static String COL_DATE_UPLOADED = "date_uploaded";
    public static String COL_STATUS = "status";
    public static String COL_EPIN_TYPE = "epin_type";
    public static String COL_UPLOADED_BY = "uploaded_by";
    public static String COL_DATE_USED = "date_used";
    public static String COL_SOLD_BY = "sold_by";
    public static String COL_RECIPIENT = "recipient";
    public static String COL_TRANSACTION_REF = "transaction_reference";
    
    public Epin() {
    }
    
    /**
     * Hands the connection to Base; any SQLException from Base propagates to the caller.
     */
    public Epin(java.sql.Connection newConnection) throws SQLException {
    	super(newConnection);
    }
    
    /**
     * Assigns the inherited connection field directly, so later spQuery calls use this connection.
     */
    @Override
    public void setConnection(java.sql.Connection con) {
    	this.connection = con;
    }
	
	/**
	 * Parameter layout: 1 is the integer return value, 2 and 3 are type and denomination, 4 is the
	 * new id (BIGINT), and 5 to 7 are text outputs. A return of -1 becomes NO_ROWS_FOUND; the type
	 * is checked before any database work.
	 */
	public com.sydevo.epin.Epin newTransaction(int epinType, int denom) throws EpinDispensingException, SQLException {
		
		// Stored procedure to be used.
		String NEW_TRANSACTION = "{ ? = call sp_newtransaction(?, ?, ?, ?, ?, ?) }";

		logger.info(String.format("EPIN Type: %1$d Denom: %2$d", epinType, denom));
		
		// Check if EPIN Type is supported.
		if(!EpinType.isValid(epinType)) {
			String reason = "Invalid EPIN Type: " + epinType;
			logger.error(reason);
			throw new EpinDispensingException(reason, EpinDispensingException.INVALID_EPIN_TYPE);
		}
		
		CallableStatement statement = null;
		try {
			// Call the Stored Procedure.
			statement = spQuery(NEW_TRANSACTION);

			// A null statement from spQuery is reported as a missing connection rather than as an
			// SQL error.
			if (statement == null) {
				String reason = "No database connection";
				logger.error(reason);
				throw new EpinDispensingException(reason, EpinDispensingException.NO_DB_CONNECTION);
			}

			// Register the type of the return value.
			// registerOutParameter(int columnIndex, int sqlType)
			statement.registerOutParameter(1, java.sql.Types.INTEGER);
			
			// Set the input parameter - Type.
			statement.setInt(2, epinType);
			
			// Set the input parameter - Denomination.
			statement.setInt(3, denom);			

			// Register the type of the output.
			statement.registerOutParameter(4, java.sql.Types.BIGINT);
			// Outputs 5, 6 and 7 are read back below as call card number, EPIN and serial number,
			// in that order.
			statement.registerOutParameter(5, java.sql.Types.VARCHAR);			
			statement.registerOutParameter(6, java.sql.Types.VARCHAR);
			statement.registerOutParameter(7, java.sql.Types.VARCHAR);
			
			// Execute the call.
			statement.execute();
		} catch (SQLException ex) {
			// The statement is closed here because this path leaves before the later finally; the
			// original SQLException message is not carried into the new exception.
			logger.error("New EPIN transaction caused an SQLException.");
			closeStatement(statement);
			String reason = "Stored Procedure exception: " + NEW_TRANSACTION;
			throw new EpinDispensingException(reason, EpinDispensingException.STORED_PROCEDURE_ERROR);
		}

		// Place the 1st returned value in an int variable.
		try {
			int rows = statement.getInt(1);
			// Only -1 is treated as failure; any other return value, such as 0 or 1, carries on to
			// read the outputs.
			if (rows == -1) {
				logger.error("SQL Error: No rows found.");
				String reason = "No rows found: " + NEW_TRANSACTION;
				closeStatement(statement);
				throw new EpinDispensingException(reason, EpinDispensingException.NO_ROWS_FOUND);
			}
		} catch (SQLException ex) {
			logger.error("Exception: " + ex.getMessage());
			closeStatement(statement);
			// Unlike the execute failure above, a failure reading the return value propagates as
			// the raw SQLException.
			throw ex;
		}
				
		// Fully qualified because this DAO class has the same simple name as the domain class.
		com.sydevo.epin.Epin ePin = new com.sydevo.epin.Epin();
		
		try {
			ePin.setId(statement.getLong(4));
			ePin.setCallCardNumber(statement.getString(5));
			ePin.setEPin(statement.getString(6));
			ePin.setSerialNumber(statement.getString(7));
			// Type and denomination come from the arguments, not from the procedure's outputs.
			ePin.setEpintype(epinType);
			ePin.setDenomination(denom);
			
			long id = ePin.getId();
			String ccn = ePin.getCallCardNumber();
			String pin = ePin.getEPin();
			String sn = ePin.getSerialNumber();
			
			logger.debug("ID:  " + id);
			logger.debug("CCN: " + ccn);
			// The PIN itself is never written to the log.
			logger.debug("PIN: " + (pin != null ? "****" : null));
			logger.debug("SN:  " + sn);
			
			return ePin;
		} catch (SQLException ex) {
			logger.error("Exception: " + ex.getMessage());
			String reason = "General exception: CallableStatement.getxxx method";
			throw new EpinDispensingException(reason, EpinDispensingException.GENERAL_EXCEPTION);
		} finally {
			// Closes the statement on both the return and the exception path; all getXxx reads
			// above must happen before this.
			closeStatement(statement);
		}

    }

	/**
	 * Parameters 2 to 6 are id, application id, sold-by, recipient and reference; a return of -1
	 * becomes NO_ROWS_FOUND. No value is returned on success.
	 */
	public void finishTransaction(long epinId, int appId, String soldBy, String recipient, String ref) throws EpinDispensingException, SQLException {
		
		// Stored procedure to be used.
		String FINISH_TRANSACTION = "{ ? = call sp_finishtransaction(?, ?, ?, ?, ?) }";
		
		// Only zero is rejected here; a negative id reaches the procedure.
		if (epinId == 0) {
			String reason = "Invalid EPIN ID: " + epinId;
			logger.error(reason);
			throw new EpinDispensingException(reason, EpinDispensingException.INVALID_EPIN_ID);
		}
		
		CallableStatement statement = null;
		
		try {
			// Call the Stored Procedure.
			statement = spQuery(FINISH_TRANSACTION);

			if (statement == null) {
				String reason = "No database connection";
				logger.error(reason);
				throw new EpinDispensingException(reason, EpinDispensingException.NO_DB_CONNECTION);
			}
			
			// Register the type of the return value.
			// registerOutParameter(int columnIndex, int sqlType)
			statement.registerOutParameter(1, java.sql.Types.INTEGER);
			// Set the input parameter - ePin ID.
			statement.setLong(2, epinId);
			// Set the input parameter - Application ID.
			statement.setInt(3, appId);
			// Set the input parameter - Sold By.
			statement.setString(4, soldBy);
			// Set the input parameter - Recipient.
			statement.setString(5, recipient);
			// Set the input parameter - Transaction Ref.
			statement.setString(6, ref);
			
			logger.info("EPIN ID: " + epinId);			
			
			// Execute the call.
			statement.execute();
		} catch (SQLException ex) {
			logger.error("Finish EPIN transaction caused an SQLException.");
			closeStatement(statement);
			String reason = "Stored Procedure exception: " + FINISH_TRANSACTION;
			throw new EpinDispensingException(reason, EpinDispensingException.STORED_PROCEDURE_ERROR);
		}
		
		try {
			int rows = statement.getInt(1);
			if (rows == -1) {
				logger.error("SQL Error: No rows found.");
				String reason = "No rows found: " + FINISH_TRANSACTION;
				// The finally block below still closes the statement when this exception is
				// thrown.
				throw new EpinDispensingException(reason, EpinDispensingException.NO_ROWS_FOUND);
			}
		} catch(SQLException ex) {
			logger.error("Exception: " + ex.getMessage());
			throw ex;
		} finally {
			closeStatement(statement);
		}
	}
	
	/**
	 * Checks sold-by, recipient and reference in that order and reports only the first one that is
	 * null or blank. Whitespace-only text such as "  " counts as blank. The application id is not
	 * checked, and the id check happens in the overload it delegates to.
	 */
	public void finishTransaction(com.sydevo.epin.Epin ePin) throws EpinDispensingException, SQLException {
		
		if (ePin == null) {
			String reason = "Null com.sydevo.epin.Epin object";
			logger.error(reason);
			throw new EpinDispensingException(reason, EpinDispensingException.NULL_EPIN_OBJECT);
		}
		
		long epinId = ePin.getId();
		int appId = ePin.getApplicationId();
		String soldBy = ePin.getSoldBy();
		String recipient = ePin.getRecipient();
		String ref = ePin.getReference();
		
		if (soldBy == null || soldBy.trim().length() == 0) {
			StringBuffer reason = new StringBuffer();
			reason.append("Null/empty parameter: ");
			reason.append("finishTransaction() parameter: com.sydevo.epin.Epin Sold By.");
			logger.error(reason.toString());
			// The same code, 4, is used for each of the three blank-field cases.
			throw new EpinDispensingException(reason.toString(), 4);			
		} else if (recipient == null || recipient.trim().length() == 0) {
			StringBuffer reason = new StringBuffer();
			reason.append("Null/empty parameter: ");
			reason.append("finishTransaction() parameter: com.sydevo.epin.Epin Recipient.");
			logger.error(reason.toString());
			throw new EpinDispensingException(reason.toString(), 4);			
		} else if (ref == null || ref.trim().length() == 0) {
			StringBuffer reason = new StringBuffer();
			reason.append("Null/empty parameter: ");
			reason.append("finishTransaction() parameter: com.sydevo.epin.Epin Reference.");
			logger.error(reason.toString());
			throw new EpinDispensingException(reason.toString(), 4);			
		} else {
			finishTransaction(epinId, appId, soldBy, recipient, ref);
		}
		
	}
	
	/**
	 * Reads the row the ResultSet cursor is on now, so the caller must have positioned it, for
	 * example with next(). Returns null for a null ResultSet or when any column read fails.
	 */
	public com.sydevo.epin.Epin toClass(ResultSet rs) {
		
		if (rs == null)
			return null;
		
		com.sydevo.epin.Epin ePin = new com.sydevo.epin.Epin();
		try {
			ePin = new com.sydevo.epin.Epin();

			ePin.setId(rs.getInt(COL_ID));
			ePin.setCallCardNumber(rs.getString(COL_CALL_CARD_NUMBER));
			ePin.setEPin(rs.getString(COL_EPIN));
			ePin.setSerialNumber(rs.getString(COL_SERIAL_NUMBER));
			ePin.setDenomination(rs.getInt(COL_DENOMINATION));
			// applicationId
			ePin.setApplication(rs.getString(COL_APPLICATION));
			ePin.setDateUploaded(rs.getDate(COL_DATE_UPLOADED));
			ePin.setStatus(rs.getInt(COL_STATUS));
			ePin.setEpintype(rs.getInt(COL_EPIN_TYPE));
			ePin.setUploadedBy(rs.getString(COL_UPLOADED_BY));
			ePin.setDateUsed(rs.getDate(COL_DATE_USED));
			ePin.setSoldBy(rs.getString(COL_SOLD_BY));
			ePin.setRecipient(rs.getString(COL_RECIPIENT));
			ePin.setReference(rs.getString(COL_TRANSACTION_REF));
		} catch(SQLException ex) {
			logger.error("SQL Exception");
			logger.error("Error message: " + ex.getMessage());
			logger.error(String.format("SQL State: %1$s - %2$s", ex.getSQLState(), ex.getErrorCode()));
			ex.printStackTrace();
			// On any column failure null is returned instead of a partly filled object.
			ePin = null;
		}		
		return ePin;
	}
	
	/**
	 * Returns sf_test's result for n, or -2 when no statement is available or the call fails, or
	 * -3 when the function returns -1 or its result cannot be read. For example, a function result
	 * of -1 makes this method return -3.
	 */
	public int test(int n) {
		
		// Stored procedure to be used.
		String TEST_FUNCTION = "{ ? = call sf_test(?) }";
		
		CallableStatement statement = null;
		try {
			// Call the Stored Procedure.
			statement = spQuery(TEST_FUNCTION);

			if (statement == null) {
				logger.error("No database connection");
				return -2;
			}
			
			// Register the type of the return value.
			// registerOutParameter(int columnIndex, int sqlType)
			statement.registerOutParameter(1, java.sql.Types.INTEGER);
			// Set the input parameter - test value.
			statement.setInt(2, n);
			
			// Execute the call.
			statement.execute();
		} catch (SQLException ex) {
			logger.error("Test function caused an SQLException.");
			ex.printStackTrace();
			closeStatement(statement);
			return -2;
		}
		
		try {
			// n is reused to hold the function's return value.
			n = statement.getInt(1);
			if (n == -1) {
				logger.error("SQL Error: No rows found.");
				n = -3;
			}
		} catch (SQLException ex) {
			logger.error("Exception: " + ex.getMessage());
			ex.printStackTrace();
			n = -3;
		}

		// The statement is closed directly here, and a close failure only prints a stack trace, so
		// n is still returned.
		try {
			statement.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return n;
	}
	
}
