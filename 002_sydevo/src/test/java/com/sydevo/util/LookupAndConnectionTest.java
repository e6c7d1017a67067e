/*
 * Tests that MSISDNLookup sorts numbers into its category constants, first from built-in ranges
 * and then from rows of the prepaid_bin table. It also tests that the Oracle and MySQL DBBase
 * connections open a fresh connection after the held one is closed. Database access goes through
 * CommonsDb, and the connection test takes its URL and credentials from CommonsDb.settings().
 */
package com.sydevo.util;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.util.Properties;

import org.junit.Test;

import com.sydevo.CommonsDb;

public class LookupAndConnectionTest {

    @Test
    public void msisdnByBuiltInRanges() {
        // Numbers are expected to classify the same with a leading 0, a "+63" prefix or a bare
        // "63" prefix, as the next assertions show.
        assertEquals(MSISDNLookup.GLOBE_PREPAID, MSISDNLookup.Check("09172000000"));
        assertEquals(MSISDNLookup.GLOBE_PREPAID, MSISDNLookup.Check("+639279999999"));
        assertEquals(MSISDNLookup.GLOBE_POSTPAID, MSISDNLookup.Check("09173000000"));
        assertEquals(MSISDNLookup.TOUCH_MOBILE, MSISDNLookup.Check("639168200000"));
        assertEquals(MSISDNLookup.INVALID, MSISDNLookup.Check("09999999999"));
        // Letters in the input are expected to give INVALID rather than an exception.
        assertEquals(MSISDNLookup.INVALID, MSISDNLookup.Check("0917ABC"));
    }

    @Test
    public void msisdnByPrepaidBinTable() throws Exception {
        try (Connection conn = CommonsDb.connect()) {
            // Only the two test brands are deleted before inserting, so rerunning the test never
            // leaves duplicate rows. The bounds are stored as ten digits with no prefix.
            CommonsDb.execute(conn, "delete from prepaid_bin where brand in ('GHP', 'TM')",
                    "insert into prepaid_bin values ('GHP', '9170000000', '9170999999')",
                    "insert into prepaid_bin values ('TM', '9180000000', '9180999999')");
            MSISDNLookup lookup = new MSISDNLookup(conn);
            // "+639170999999" reduces to 9170999999, the stored upper bound, so the range is
            // expected to include its upper end.
            assertEquals(MSISDNLookup.GLOBE_PREPAID, lookup.CheckDB("+639170999999"));
            assertEquals(MSISDNLookup.TOUCH_MOBILE, lookup.CheckDB("09180000000"));
            // 9181000000 lies just past the upper bound 9180999999, so it matches no row.
            assertEquals(MSISDNLookup.INVALID, lookup.CheckDB("09181000000"));
        }
    }

    @Test
    public void keptConnectionsReconnectAfterTheConnectionIsLost() throws Exception {
        Properties s = CommonsDb.settings();
        String url = s.getProperty("source.db.url"), user = s.getProperty("source.db.user"),
                password = s.getProperty("source.db.password");
        for (DBBase db : new DBBase[] { new OracleConnection(url, user, password), new MySqlConnection(url, user, password) }) {
            assertTrue(db.checkConnection());
            // The connection is closed behind DBBase's back, so the next checkConnection has to
            // notice this and replace it.
            Connection lost = db.conn;
            lost.close();
            assertTrue(db.checkConnection());
            assertNotSame(lost, db.conn);
            assertFalse(db.conn.isClosed());
            db.conn.close();
        }
        // Only the "/commons" path segment is swapped, so the server is reachable but the database
        // is not, and the check must report false.
        assertFalse(new MySqlConnection(url.replace("/commons", "/no_such_database"), user, password).checkConnection());
    }
}
