/*
 * Checks a top-up request in two parts: input checks on the mobile number and denomination, then
 * recording a transaction and updating its status and trace. The three refusal tests pass a null
 * connection, since only validation runs there.
 */
package com.sydevo.commons.pctomobile;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.Test;

import com.sydevo.CommonsDb;
import com.sydevo.amax.AMAXConstants;
import com.sydevo.exceptions.InvalidDenominationException;
import com.sydevo.exceptions.InvalidMobileNumberException;

public class TopUpTest {

    @Test(expected = InvalidMobileNumberException.class)
    public void nullMobileNumberRefused() throws Exception {
        new P2MAmaxRequest(null).setMobileNo(null);
    }

    @Test(expected = InvalidMobileNumberException.class)
    public void shortMobileNumberRefused() throws Exception {
        // The eight digits between the spaces are too few.
        new P2MAmaxRequest(null).setMobileNo(" 91712345 ");
    }

    @Test(expected = InvalidDenominationException.class)
    public void zeroDenominationRefused() throws Exception {
        new P2MAmaxRequest(null).setDenom(0);
    }

    @Test
    public void recordsAndUpdatesATopUp() throws Exception {
        try (Connection conn = CommonsDb.connect()) {
            P2MAmaxRequest request = new P2MAmaxRequest(conn);
            request.setMobileNo("09171234567");
            request.setDenom(100);
            request.setPartnerId("P1");
            request.setAgentId(3);
            // A new transaction starts as PENDING with no trace.
            int txid = request.insertTransaction();
            assertTrue(txid > 0);
            assertEquals("PENDING/null", status(conn, txid));
            int second = request.insertTransaction();
            assertTrue(second > txid);
            // Occupying id second + 1 makes the next insert fail. This means the request is
            // expected to pick the next id itself, one above the last.
            CommonsDb.execute(conn, "insert into transactions (transactionid) values (" + (second + 1) + ")");
            assertThrows(SQLException.class, request::insertTransaction);

            // The two-argument form sets only the status from the code; the trace stays null.
            assertEquals(1, request.updateTransaction(txid, P2MConstants.INSUFFICIENT_BALANCE_CODE));
            assertEquals("INSUFFICIENT_WALLET_BALANCE/null", status(conn, txid));
            // Code 0 counts as success. The three-argument form stores the trace along with the
            // status, replacing any earlier trace.
            assertEquals(1, request.updateTransaction(txid, "TRACE-1", 0));
            assertEquals("AMAX_TOPUP_SUCCESSFUL/TRACE-1", status(conn, txid));
            assertEquals(1, request.updateTransaction(txid, "TRACE-2", P2MConstants.NUMBER_NOT_IN_RANGE_CODE));
            assertEquals("NUMBER_NOT_IN_RANGE/TRACE-2", status(conn, txid));
            assertEquals(1, request.updateTransaction(txid, "TRACE-4", AMAXConstants.AMAX_CONN_FAILED_CODE));
            assertEquals("AMAX_CONNECTION_FAILED/TRACE-4", status(conn, txid));
            // No transaction has id -1, so nothing is updated and the count is 0.
            assertEquals(0, request.updateTransaction(-1, "TRACE-3", 0));
        }
    }

    /**
     * Every status check also confirms that the updates left the number and amount unchanged.
     */
    static String status(Connection conn, int txid) throws Exception {
        ResultSet rs = conn.createStatement().executeQuery(
                "select status, topuptrace, targetmsisdn, amount from transactions where transactionid = " + txid);
        assertTrue(rs.next());
        assertEquals("09171234567", rs.getString("targetmsisdn"));
        assertEquals(100, rs.getInt("amount"));
        return rs.getString("status") + "/" + rs.getString("topuptrace");
    }
}
