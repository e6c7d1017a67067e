package com.sydevo.commons.pctomobile;

import com.sydevo.amax.AMAXConstants;
import com.sydevo.amax.AmaxRequest;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * <p>Title: P2MAmaxRequest</p>
 * <p>Description: An instance of P2MAmaxRequest object containing information regarding a top-up transaction.
 * The transaction can be recorded and updated in the Transactions table.
 *
 */
public class P2MAmaxRequest extends AmaxRequest {
    /**
     * Reference to a database connection object
     */
    private Connection conn;
    /**
     * Identifier of the Partner or Wallet account owner
     */
    private String partnerId;
    /**
     * Identifier of the Branch entity owned by the Partner
     */
    private String branchId;
    /**
     * Identifier of the Agent entity owned by the Branch
     */
    private int agentId;
    /**
     * Username of the Agent entity creating the transaction
     */
    private String username;
    /**
     * The System-Generated Transaction ID
     */
    private String transactionId;
    /**
     * The Transaction Response Code
     */
    private String responseCode;
    /**
     * The Transaction Trace Number
     */
    private String traceNo;
    /**
     * An SMS message
     */
    private String sms;

    /**
     * Creates an instance of P2MAmaxRequest
     * @param connection A database connection object
     * @throws java.lang.Exception if an unknown condition arises.
     */
    public P2MAmaxRequest(Connection connection) throws Exception{
        // The connection is kept as given and this class never opens, commits or closes it, so the
        // caller owns its lifetime and its transaction boundaries.
        this.conn=connection;
    }

    /**
     * Sets the Partner ID for the transaction
     * @param partnerId The Partner Identifier
     */
    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    /**
     *  Returns the Partner ID for the transaction
     * @return A String containing the Partner ID
     */
    public String getPartnerId() {
        return partnerId;
    }

    /**
     * Sets the Branch ID for the transaction
     * @param branchId The Branch Identifier
     */
    public void setBranchId(String branchId) {
        this.branchId = branchId;
    }

    /**
     * Returns the Branch ID for the transaction
     * @return A String containing the Branch ID
     */
    public String getBranchId() {
        return branchId;
    }

    /**
     * Sets the Agent ID for the transaction
     * @param agentId The Agent Identifier
     */
    public void setAgentId(int agentId) {
        this.agentId = agentId;
    }

    /**
     * Returns the Agent ID for the transaction
     * @return An int containing the Agent ID
     */
    public int getAgentId() {
        return agentId;
    }

    /**
     * Sets the username of the Agent creating the transaction
     * @param username The Agent username
     */
    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Returns the username of the Agent creating the transaction
     * @return A String containing the Agent username
     */
    public String getUsername() {
        return username;
    }

    /**
     * Sets the System-Generated Transaction ID of this transaction
     * @param transactionId The Transaction ID
     */
    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    /**
     * Returns the System-Generated Transaction ID of this transaction
     * @return A string containing the Transaction ID
     */
    public String getTransactionId() {
        return transactionId;
    }

    /**
     * Sets the response code for the transaction
     * @param responseCode A string indicating the response code
     */
    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    /**
     * Returns the response code for the transaction
     * @return A string indicating the response code for the transaction
     */
    public String getResponseCode() {
        return responseCode;
    }


    /**
     * Sets the trace number for the transaction
     * @param traceNo A string indicating the trace number
     */
    public void setTraceNo(String traceNo) {
        this.traceNo = traceNo;
    }

    /**
     * Returns the trace number for the transaction
     * @return A string indicating the trace number for the transaction
     */
    public String getTraceNo() {
        return traceNo;
    }

    /**
     * Sets the SMS message for this transaction
     * @param sms A string containing the SMS message
     */
    public void setSms(String sms) {
        this.sms = sms;
    }

    /**
     * Returns the SMS message for this transaction
     * @return A string containing the SMS message
     */
    public String getSms() {
        return sms;
    }

    /**
     * Inserts values for this transaction into the database
     * @return The transaction ID taken from the sequence, or 0 if none was obtained
     * @throws SQLException
     * @throws java.lang.Exception
     */
    public int insertTransaction() throws SQLException, Exception {
        // The ID is drawn in a separate query first so it can be bound into the insert and then
        // returned to the caller. A sequence value once drawn is not handed out again, even if the
        // insert never runs.
        String sql_getTxid = "select TransactionID_Seq.nextVal txid from dual";
        String sql = "Insert into Transactions (TransactionID, TransactionDate," +
                "TargetMSISDN, TransactionType, Amount, HasMessage, Status, MessageStatus, PartnerID, AgentID) Values (?, SysDate, ?, ?, ?, ?, ?, ?, ?, ?)";

        PreparedStatement psGetTxId = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        // Stays 0 when the sequence query returns no row or a non-positive value. In that case no
        // row is inserted and 0 is returned.
        int txid = 0;
        int rows = 0;

        try {
            psGetTxId = conn.prepareStatement(sql_getTxid);
            rs = psGetTxId.executeQuery();
            if (rs.next()) {
                // Matches the lower-case alias txid because JDBC matches column labels without
                // regard to case.
                txid = rs.getInt("TXID");
            }
            if (txid > 0) {
                stmt = conn.prepareStatement(sql);
                stmt.setInt(1, txid);
                stmt.setString(2, this.getMobileNo());
                stmt.setString(3, "AMAX_TOPUP");
                stmt.setInt(4, this.getDenom());
                // HasMessage is 1 whenever an SMS has been set, even an empty one. Only a null SMS
                // gives 0.
                stmt.setInt(5, this.getSms() == null ? 0 : 1);
                // Every new row starts as PENDING with message status N/A. The updateTransaction
                // overloads later replace the status with a message text from the constants.
                stmt.setString(6, "PENDING");
                stmt.setString(7, "N/A");
                stmt.setString(8, this.getPartnerId());
                stmt.setInt(9, this.getAgentId());
                // The row count is not examined. txid is returned whatever executeUpdate reports,
                // and an exception from it propagates.
                rows = stmt.executeUpdate();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The exception is printed and rethrown, so callers still see the failure. The finally
            // block closes the statements either way.
            throw e;
        } finally {
            try {
                // Close errors are discarded so they never replace the method's result or its
                // exception. Closing psGetTxId also closes its ResultSet.
                if (stmt != null) stmt.close();
                stmt = null;
                if (psGetTxId != null) psGetTxId.close();
                psGetTxId = null;
            } catch (Exception e) {
            }
        }
        return txid;
    }

    /**
     * Updates status of the transaction in the database
     * @param txid The system Transaction ID
     * @param errorstate A code indicating the error state to be updated
     * @return Number of transactions updated. (1 if successful, 0 if not)
     * @throws SQLException
     */
    public int updateTransaction(int txid, int errorstate) throws SQLException {
        // The code is always looked up in P2MConstants here, so codes 10 and below store
        // UNKNOWN_ERROR through this overload. For example, updateTransaction(42, 13) stores
        // INSUFFICIENT_WALLET_BALANCE for transaction 42.
        String sql = "update transactions set status=? where transactionid=?";
        PreparedStatement ps = null;
        int rows = 0;

        try {
            ps = conn.prepareStatement(sql);
            ps.setString(1, P2MConstants.getMessage(errorstate));
            ps.setInt(2, txid);
            // Any failure, SQLException included, is printed and absorbed here. The caller then
            // gets 0 rather than an exception.
            rows = ps.executeUpdate();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // ps is still null if prepareStatement failed, and the exception raised here is
                // discarded by the empty catch.
                ps.close();
                ps = null;
            } catch (Exception e) {
            }
        }
        return rows;
    }

    /**
     * Updates status of the transaction and top-up trace in the database
     * @param txid The system Transaction ID
     * @param trace The top-up trace
     * @param errorstate A code indicating the error state to be updated
     * @return Number of transactions updated. (1 if successful, 0 if not)
     * @throws SQLException
     */
    public int updateTransaction(int txid, String trace, int errorstate) throws SQLException {
        // Status and topuptrace change in one statement, so both are written together or neither
        // is.
        String sql = "update transactions set status=?, topuptrace=? where transactionid=?";
        PreparedStatement ps = null;
        int rows = 0;

        try {
            ps = conn.prepareStatement(sql);
            // codes up to 10 are AMAX codes, higher ones are P2M codes
            if(errorstate<=10){
                ps.setString(1,AMAXConstants.getMessage(errorstate));
            }else{
                // For example, 17 stores AMAX_SESSION_NOT_ESTABLISHED, and a code with no case
                // such as 20 stores UNKNOWN_ERROR.
                ps.setString(1, P2MConstants.getMessage(errorstate));
            }

            ps.setString(2, trace);
            ps.setInt(3, txid);
            rows = ps.executeUpdate();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                ps.close();
                ps = null;
            } catch (Exception e) {
            }
        }
        return rows;
    }
}
