/*
 * Checks the RC6 hex helpers against a fixed expected ciphertext and by round trip, and checks
 * that a DailyRollingFileLogger writes into the file path it is given.
 */
package com.sydevo.util;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.apache.log4j.Logger;
import org.junit.Test;

import com.sydevo.util.logging.DailyRollingFileLogger;
import com.sydevo.util.security.RC6;

public class NativeAndLoggingTest {

    @Test
    public void rc6ReferenceVectorAndRoundTrip() {
        RC6 rc6 = new RC6();
        String zeros = new String(new char[16]);
        String cipher = rc6.encrypthex(zeros, 16, zeros, 16);
        assertEquals("8fc3a53656b1f778c129df4e9848a41e", cipher);
        assertEquals(zeros, rc6.decrypthex(cipher, 32, zeros, 16));

        String key = "k3y-\u00ff\u0080-0123456789";
        // The key runs past 16 characters, yet decrypting with only its first 16 recovers the
        // text, so the key-length argument is expected to cut the key; a 10-character text comes
        // back as 32 hex characters.
        String ccn = rc6.encrypthex("1234567890", 10, key, 16);
        assertEquals(32, ccn.length());
        assertEquals("1234567890", rc6.decrypthex(ccn, ccn.length(), key.substring(0, 16), 10));
    }

    @Test
    public void dailyRollingFileLoggerWritesToItsFile() throws Exception {
        File log = File.createTempFile("epind", ".log");
        Logger logger = DailyRollingFileLogger.create("NativeAndLoggingTest", log.getPath(), "'.'yyyy-MM-dd");
        logger.info("dispensed ePIN 42");
        assertTrue(new String(Files.readAllBytes(log.toPath())).contains("dispensed ePIN 42"));
        log.delete();
    }
}
