/*
 * Checks biller lookup and payment recording on the commons database. Each manager is built both
 * from an open connection and from the properties file path, and both are expected to give the
 * same results. Setup replaces the TSKY biller and clears payments whose reference starts with
 * TEST-, so the rows read back come only from this run.
 */
package com.sydevo.commons.billspayment;

import static org.junit.Assert.*;

import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sydevo.CommonsDb;

public class BillsPaymentTest {

    Connection conn;

    @Before
    public void data() throws Exception {
        conn = CommonsDb.connect();
        CommonsDb.execute(conn, "delete from BILLERS where inst_code = 'TSKY'",
                "insert into BILLERS values (901, 'SKY01', 'SKY CABLE', 'TSKY', '0000')",
                "delete from bp_transactions where ref_num like 'TEST-%'");
    }

    @After
    public void close() throws Exception {
        conn.close();
    }

    @Test
    public void billerByInstitutionCodeFromConnectionAndFile() throws Exception {
        // Both kinds of manager go through the same assertions, including null for an unknown
        // institution code.
        for (BillerManager manager : new BillerManager[] { new BillerManager(conn), new BillerManager(CommonsDb.file()) }) {
            Biller biller = manager.GetBillerByInstCode("TSKY");
            assertEquals(901, biller.biller_id);
            assertEquals("SKY01", biller.biller_code);
            assertEquals("SKY CABLE", biller.biller_name);
            assertEquals("0000", biller.prod_code);
            assertNull(manager.GetBillerByInstCode("NONE"));
        }
    }

    @Test
    public void paymentRecordedFromConnectionAndFile() throws Exception {
        PaymentTransaction payment = new PaymentTransaction();
        payment.agent_id = "7";
        payment.inst_code = "TSKY";
        payment.acct_number = "202941133";
        payment.tran_amount = 1234.5f;
        payment.ref_num = "TEST-1";
        payment.password = "pw-secret";
        // InsertTransaction answers the number of rows inserted. The second insert reuses the same
        // object with a new reference.
        assertEquals(1, new TransactionManager(conn).InsertTransaction(payment));
        payment.ref_num = "TEST-2";
        assertEquals(1, new TransactionManager(CommonsDb.file()).InsertTransaction(payment));

        ResultSet rs = conn.createStatement().executeQuery(
                "select id, acct_number, tran_amount, tran_date, password from bp_transactions where ref_num like 'TEST-%' order by id");
        assertTrue(rs.next());
        long first = rs.getLong("id");
        assertEquals("202941133", rs.getString("acct_number"));
        assertEquals(1234.5, rs.getDouble("tran_amount"), 0.001);
        // The test sets no date, so the insert is expected to fill in tran_date itself.
        assertNotNull(rs.getTimestamp("tran_date"));
        // The password is stored as two Base64 fields joined by a colon, 16 bytes and then 32, so
        // the plain password never appears in the column.
        assertTrue(rs.getString("password").matches("[A-Za-z0-9+/]{22}==:[A-Za-z0-9+/]{43}="));
        assertTrue(rs.next());
        assertTrue(rs.getLong("id") > first);
        assertThrows(IOException.class, () -> new TransactionManager("missing.properties"));
    }
}
