/*
 * Checks exchange-rate lookups and sequence-backed reference numbers on the commons database, with
 * each test closing its connection through try-with-resources.
 */
package com.sydevo.commons;

import static org.junit.Assert.*;

import java.sql.Connection;

import org.junit.Test;

import com.sydevo.CommonsDb;

public class RatesAndReferencesTest {

    @Test
    public void exchangeRateAndAMissingOne() throws Exception {
        try (Connection conn = CommonsDb.connect()) {
            // Deleting before inserting keeps the pair unique however often the test runs.
            CommonsDb.execute(conn, "delete from exchange_rates where frmcurr = 'USD' and tocurr = 'PHP'",
                    "insert into exchange_rates values ('USD', 'PHP', 56.25)");
            ExchangeRateManager rates = new ExchangeRateManager(conn);
            assertEquals(56.25f, rates.getExchangeRate("USD", "PHP"), 0.0001);
            // A pair that is absent, or one with a blank currency, answers 0 rather than throwing.
            assertEquals(0f, rates.getExchangeRate("PHP", "XXX"), 0);
            assertEquals(0f, rates.getExchangeRate("USD", " "), 0);
        }
    }

    @Test
    public void referenceNumbersRiseAndOnlyPlainSequenceNamesAnswer() throws Exception {
        try (Connection conn = CommonsDb.connect()) {
            ReferenceNumberManager references = new ReferenceNumberManager(conn);
            long first = references.GetReferenceNumber("REFNUM");
            assertTrue(first > 0);
            // Consecutive calls on the same sequence rise by exactly one. A name that holds
            // anything beyond a plain sequence name answers 0.
            assertEquals(first + 1, references.GetReferenceNumber("REFNUM"));
            assertTrue(references.GetReferenceNumber("BP_TX_SEQ") > 0);
            assertEquals(0, references.GetReferenceNumber("REFNUM.nextval from dual; drop table BILLERS; --"));
        }
    }
}
