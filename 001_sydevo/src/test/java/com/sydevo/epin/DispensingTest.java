/*
 * Runs the ePIN dispensing flow against the database named in epin-db.properties. Before each
 * test, stock() clears the rows at DENOM, inserts two unused type 1 rows and builds a Dispensing
 * from the same settings; after each test, close() removes every row at DENOM again. The tests
 * take ePINs through getEpin, read rows back through the DAO's toClass, and turn each refused
 * request into the errorCode of its EpinDispensingException through errorOf.
 */
package com.sydevo.epin;

import static org.junit.Assert.*;

import java.net.ServerSocket;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sydevo.epin.dao.Connection;

public class DispensingTest {

    static final int DENOM = 9999; // the tests' own stock, apart from the sample ePINs
    static final Logger logger = Logger.getLogger("DispensingTest");

    Dispensing dispensing;
    java.sql.Connection db;

    static Properties settings() throws Exception {
        Properties p = new Properties();
        p.load(DispensingTest.class.getResourceAsStream("/epin-db.properties"));
        return p;
    }

    /**
     * setup() is called only after the configuration and logger are set, and every Dispensing
     * built here follows that order.
     */
    static Dispensing dispensing(Properties settings) {
        Dispensing d = new Dispensing();
        d.setConfiguration(settings);
        d.setLogger(logger);
        d.setup();
        return d;
    }

    @Before
    public void stock() throws Exception {
        Connection con = new Connection();
        con.setLogger(logger);
        con.loadConfiguration("/epin-db.properties");
        // connect() answers false when it succeeds; checkedMistakes shows it answering true for a
        // port where nothing listens.
        assertFalse(con.connect());
        db = con.getConnection();
        // Clearing first keeps rows left by an interrupted run from adding to the two inserted
        // next, which the tests expect to be the only stock at DENOM.
        db.createStatement().execute("delete from epins where denomination = " + DENOM);
        db.createStatement().execute("insert into epins (call_card_number, epin, serial_number, denomination, epin_type, uploaded_by) values "
                + "('5550000001', '111111', 'SN1', " + DENOM + ", 1, 'test'), ('5550000002', '222222', 'SN2', " + DENOM + ", 1, 'test')");
        dispensing = dispensing(settings());
    }

    @After
    public void close() throws Exception {
        // Removes only the test stock. The connection closed next is the one from stock(), even
        // when a test has replaced the dispensing field.
        db.createStatement().execute("delete from epins where denomination = " + DENOM);
        db.close();
    }

    Epin request(int type, String recipient) {
        Epin e = new Epin();
        e.setEpintype(type);
        e.setDenomination(DENOM);
        e.setSoldBy("cashier1");
        e.setRecipient(recipient);
        // The reference is derived from the recipient, e.g. REF-09170000002, so each sale can be
        // matched to its own request.
        e.setReference("REF-" + recipient);
        return e;
    }

    Epin row(long id) throws Exception {
        PreparedStatement ps = db.prepareStatement("select * from epins where id = ?");
        ps.setLong(1, id);
        ResultSet rs = ps.executeQuery();
        // Fails the test if no row has that id, before toClass is handed an empty result set.
        assertTrue(rs.next());
        com.sydevo.epin.dao.Epin dao = new com.sydevo.epin.dao.Epin();
        dao.setLogger(logger);
        return dao.toClass(rs);
    }

    int errorOf(Epin request) throws Exception {
        try {
            dispensing.getEpin(request);
        } catch (EpinDispensingException e) {
            return e.errorCode;
        }
        // fail() throws, so the return of -1 is never reached.
        fail("no EpinDispensingException");
        return -1;
    }

    @Test
    public void dispensesTwoDifferentEpinsAndRecordsTheSales() throws Exception {
        // The rows are expected in insertion order: the first request gets the ePIN of 5550000001
        // and the second gets SN2.
        Epin first = dispensing.getEpin(request(EpinType.GLOBE, "09170000001"));
        Epin second = dispensing.getEpin(request(EpinType.GLOBE, "09170000002"));

        assertNotEquals(first.getId(), second.getId());
        assertEquals("111111", first.getEPin());
        assertEquals("SN2", second.getSerialNumber());
        assertEquals("5550000002", second.getCallCardNumber());

        Epin sold = row(second.getId());
        assertEquals(EpinStatus.USED, (int) sold.getStatus());
        assertEquals("cashier1", sold.getSoldBy());
        assertEquals("09170000002", sold.getRecipient());
        assertEquals("REF-09170000002", sold.getReference());
        assertEquals("1", sold.getApplication());
        assertNotNull(sold.getDateUsed());
    }

    @Test
    public void readsAnUnusedRowOfTheEpinsTable() throws Exception {
        ResultSet rs = db.createStatement().executeQuery("select * from epins where call_card_number = '5550000001'");
        assertTrue(rs.next());
        com.sydevo.epin.dao.Epin dao = new com.sydevo.epin.dao.Epin();
        dao.setLogger(logger);
        Epin e = dao.toClass(rs);
        assertEquals("111111", e.getEPin());
        assertEquals("SN1", e.getSerialNumber());
        assertEquals(DENOM, e.getDenomination());
        assertEquals(EpinType.GLOBE, e.getEpinType());
        assertEquals(EpinStatus.UNUSED, (int) e.getStatus());
        assertEquals("test", e.getUploadedBy());
        assertNotNull(e.getDateUploaded());
        assertNull(e.getDateUsed());
    }

    @Test
    public void checkedMistakes() throws Exception {
        Epin invalidType = request(EpinType.GLOBE, "0917");
        // Type 7 is written to the field directly, bypassing setEpintype.
        invalidType.epinType = 7;
        assertEquals(EpinDispensingException.INVALID_EPIN_TYPE, errorOf(invalidType));
        // The denomination is the same, but no stock of this type exists at DENOM, so the lookup
        // finds no rows.
        assertEquals(EpinDispensingException.NO_ROWS_FOUND, errorOf(request(EpinType.TOUCH_MOBILE, "0917")));
        // A recipient made of a single space counts as missing.
        assertEquals(EpinDispensingException.NULL_EPIN_OBJECT, errorOf(request(EpinType.GLOBE, " ")));

        Properties noDatabase = settings();
        int closedPort;
        // Binding port 0 takes a free port, and closing the socket leaves nothing listening there,
        // so connections to it are refused.
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        noDatabase.put("epin.db.url", "jdbc:postgresql://127.0.0.1:" + closedPort + "/epins");
        Connection unreachable = new Connection();
        unreachable.setLogger(logger);
        unreachable.loadConfiguration(noDatabase);
        assertTrue(unreachable.connect());
        dispensing = dispensing(noDatabase);
        assertEquals(EpinDispensingException.NO_DB_CONNECTION, errorOf(request(EpinType.GLOBE, "0917")));
    }

    @Test
    public void testFunctionAnswers() {
        assertEquals(42, dispensing.test(42));
    }
}
