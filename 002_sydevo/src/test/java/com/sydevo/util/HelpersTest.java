/*
 * Exercises the shared helpers, one group per test: prepaid number ranges, check digits,
 * encrypters, text padding and SMS splitting, file helpers, date-range reports, properties-backed
 * settings, log folder creation and transfer-stock messages. Files are written into fresh
 * temporary directories through tempDir and write. Report is driven through a subclass that
 * records each date range instead of producing output.
 */
package com.sydevo.util;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;

import com.sydevo.amax.TransferStocksConstant;
import com.sydevo.commons.StringUtils;
import com.sydevo.commons.validation.Modulus11;
import com.sydevo.util.GlobePrepaid.GlobeUtil;
import com.sydevo.util.GlobePrepaid.TouchMobileUtil;

public class HelpersTest {

    static File tempDir() throws Exception {
        return Files.createTempDirectory("sydevo").toFile();
    }

    static File write(File dir, String name, String text) throws Exception {
        File f = new File(dir, name);
        Files.write(f.toPath(), text.getBytes());
        return f;
    }

    @Test
    public void prepaidRangesFromAPropertiesStream() throws Exception {
        // Each property maps the first number of a range to its last, with both ends included. A
        // number is accepted bare, with a leading 0, or with +63.
        GlobeUtil globe = new GlobeUtil(new ByteArrayInputStream("9160000100=9160000124\n9162000000=9162099999\n".getBytes()));
        assertTrue(globe.isPrepaidNumber("9160000100"));
        assertTrue(globe.isPrepaidNumber("+639160000124"));
        assertTrue(globe.isPrepaidNumber("09162099999"));
        assertFalse(globe.isPrepaidNumber("9160000099"));
        // These are one past each upper end: 9160000125 and 9162100000 fall outside.
        assertFalse(globe.isPrepaidNumber("09160000125"));
        assertFalse(globe.isPrepaidNumber("+639162100000"));
        TouchMobileUtil touch = new TouchMobileUtil(new ByteArrayInputStream("9180000000=9180999999".getBytes()));
        assertTrue(touch.isPrepaidNumber("09180500000"));
        // A number from the other helper's range is refused, so each instance checks only the
        // ranges it loaded.
        assertFalse(touch.isPrepaidNumber("09160000100"));
    }

    @Test
    public void modulus11CheckDigits() {
        assertTrue(Modulus11.isValid("0728300574"));
        assertFalse(Modulus11.isValid("0272003584"));
        assertFalse(Modulus11.isValid(""));
        // Input with no digits answers -1 instead of throwing.
        assertEquals(-1, Modulus11.ComputeCheckDigit(" "));
        // 4 is the last digit of the valid number 0728300574, so the computed digit completes it.
        assertEquals(4, Modulus11.ComputeCheckDigit("072830057"));
    }

    @Test
    public void tripleDesStringsRoundTrip() {
        Encrypter byDefault = new Encrypter();
        String hex = byDefault.encryptString("Hello RMI world!");
        // Sixteen characters encrypt to 48 lowercase hex characters, which is 24 bytes.
        assertTrue(hex.matches("[0-9a-f]{48}"));
        assertEquals("Hello RMI world!", new Encrypter().decryptString(hex));
        Encrypter given = new Encrypter("another-24-byte-key-here");
        // A different key gives a different ciphertext for the same text, and each instance
        // decrypts its own output.
        assertNotEquals(hex, given.encryptString("Hello RMI world!"));
        assertEquals("Hello RMI world!", given.decryptString(given.encryptString("Hello RMI world!")));

        com.sydevo.security.Encrypter security = new com.sydevo.security.Encrypter("PLACEHOLDER_SECRET_KEY_24B");
        assertEquals("this is also a test", security.decryptString(security.encryptString("this is also a test")));
        String base64 = security.encryptBase64String("ñ and \u00ff bytes");
        // The output is expected in hex digits, and characters beyond ASCII must survive the round
        // trip.
        assertTrue(base64.matches("[0-9a-f]+"));
        assertEquals("ñ and \u00ff bytes", security.decryptBase64String(base64));
    }

    @Test
    public void textPaddingAndSmsParts() {
        assertEquals("00000123", StringUtils.padZeroes("123", 8, StringUtils.PAD_LEFT));
        assertEquals("12300000", StringUtils.padZeroes("123", 8, StringUtils.PAD_RIGHT));
        assertEquals("---XXX", StringUtils.padString("XXX", "-", StringUtils.PAD_LEFT, 6));
        assertEquals("XXX---", StringUtils.padString("XXX", "-", StringUtils.PAD_RIGHT, 6));
        // padString never shortens: a value longer than the width comes back unchanged.
        assertEquals("XXXX", StringUtils.padString("XXXX", "-", StringUtils.PAD_LEFT, 3));

        assertEquals("   ab", FileUtil.CRight("ab", 5));
        assertEquals("00012", FileUtil.CRight(12L, '0', 5));
        assertEquals("   1.5", FileUtil.CRight(1.5, 6));
        // CRight likewise returns a value wider than the width whole.
        assertEquals("abcdef", FileUtil.CRight("abcdef", 3));
        assertEquals("ab..", FileUtil.CLeft("ab", '.', 4));
        assertEquals("ab  ", FileUtil.CLeft("ab", 4));

        assertEquals(1, FileUtil.FormatSMS("short message").size());
        String longMessage = "x".repeat(400);
        List parts = FileUtil.FormatSMS(longMessage);
        // 400 characters split into parts of 160: 160, 160 and the remaining 80.
        assertEquals(3, parts.size());
        assertEquals(160, ((String) parts.get(1)).length());
        assertEquals(80, ((String) parts.get(2)).length());
        // With a width of 10, 40 characters give 4 parts.
        assertEquals(4, FileUtil.FormatSMS("x".repeat(40), 10).size());
        // An empty message gives null, not an empty list.
        assertNull(FileUtil.FormatSMS(""));
    }

    @Test
    public void fileHelpers() throws Exception {
        File dir = tempDir();
        String folder = dir.getPath() + "/a/b";
        // Creates both missing levels, a and b.
        FileUtil.CreateFolder(folder);
        assertTrue(FileUtil.FileExist(folder));

        String dumpFile = folder + "/dump.txt";
        FileDump dump = new FileDump(dumpFile);
        dump.writeString("Hello.\t");
        dump.writeString("second");
        dump.close();
        // Reopening the same path appends to the file, as the combined content below shows.
        dump = new FileDump(dumpFile);
        dump.writeString("|third");
        dump.close();
        assertEquals("Hello.\tsecond|third", new String(Files.readAllBytes(new File(dumpFile).toPath())));

        assertTrue(FileUtil.RenameFile(dumpFile, folder + "/renamed.txt"));
        assertFalse(FileUtil.FileExist(dumpFile));
        assertTrue(FileUtil.FileExist(folder + "/renamed.txt"));
        // Renaming a file that no longer exists answers false.
        assertFalse(FileUtil.RenameFile(dumpFile, folder + "/again.txt"));
        FileUtil.DeleteFile(folder + "/renamed.txt");
        assertFalse(FileUtil.FileExist(folder + "/renamed.txt"));
    }

    /**
     * Records each range passed to Generate, so the tests can read the dates that GenerateReport
     * computed.
     */
    static class RecordingReport extends Report {
        final List<Date[]> ranges = new ArrayList<>();

        protected void Generate(Date startDate, Date endDate) {
            ranges.add(new Date[] { startDate, endDate });
        }
    }

    static Calendar day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return c;
    }

    /**
     * A day range starts at midnight and ends one second before the next midnight: 86,400,000 -
     * 1000 = 86,399,000 ms.
     */
    static void assertDay(Calendar expected, Date[] range) {
        Calendar start = Calendar.getInstance();
        start.setTime(range[0]);
        assertEquals(expected.get(Calendar.DAY_OF_YEAR), start.get(Calendar.DAY_OF_YEAR));
        assertEquals(0, start.get(Calendar.HOUR_OF_DAY) + start.get(Calendar.MINUTE) + start.get(Calendar.SECOND)
                + start.get(Calendar.MILLISECOND));
        assertEquals(24 * 3600 * 1000 - 1000, range[1].getTime() - range[0].getTime());
    }

    @Test
    public void reportsOverDateRanges() throws Exception {
        RecordingReport report = new RecordingReport();
        report.GenerateReport(Report.TODAY);
        report.GenerateReport(Report.YESTERDAY);
        report.GenerateReport(Report.ALL);
        assertDay(day(0), report.ranges.get(0));
        assertDay(day(-1), report.ranges.get(1));
        assertEquals(0, report.ranges.get(2)[0].getTime());
        try {
            report.GenerateReport(99);
            fail("no exception for an invalid generate type");
        } catch (Exception e) {
            assertEquals("Invalid Generate Type", e.getMessage());
        }

        report.ranges.clear();
        DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT);
        // The range text is RANGE followed by two short-format dates joined by '-'. A range from
        // three days back to one day back gives one Generate call per day, three in all.
        report.GenerateReport(Report.RANGE, "RANGE" + df.format(day(-3).getTime()) + "-" + df.format(day(-1).getTime()));
        assertEquals(3, report.ranges.size());
        assertEquals(df.format(day(-3).getTime()), df.format(report.ranges.get(0)[0]));
        assertEquals(df.format(day(-1).getTime()), df.format(report.ranges.get(2)[1]));
        // Each day in the range gets the same full-day span, checked here on the middle day.
        assertEquals(24 * 3600 * 1000 - 1000, report.ranges.get(1)[1].getTime() - report.ranges.get(1)[0].getTime());

        report.ranges.clear();
        Date start = day(-10).getTime();
        report.GenerateReport(start);
        report.GenerateReport(start, day(-5).getTime());
        // The start Date is passed through as the same object, and a fixed far end is used when no
        // end is given.
        assertSame(start, report.ranges.get(0)[0]);
        assertEquals(92233720368547L, report.ranges.get(0)[1].getTime());
        assertEquals(df.format(day(-5).getTime()), df.format(report.ranges.get(1)[1]));
    }

    /**
     * Property fills in the public fields whose names match keys in the file.
     */
    public static class Settings extends Property {
        public String host;
        public String port;

        public Settings(String filename) throws Exception {
            super(filename);
        }
    }

    @Test
    public void settingsFiles() throws Exception {
        File file = write(tempDir(), "app.properties", "host=switch.local\nport= 8080 \nname=P2M\n");
        Settings settings = new Settings(file.getPath());
        assertEquals("switch.local", settings.host);
        // The test expects the space after = to be dropped and the trailing space to be kept in
        // the field.
        assertEquals("8080 ", settings.port);
        assertEquals("P2M", settings.getString("name"));
        // A missing key gives an empty string, and a non-numeric value gives 0 from getLong.
        assertEquals("", settings.getString("missing"));
        assertEquals(0, settings.getLong("host"));

        Props props = new Props(file.getPath());
        // Props, unlike the fields above, trims the value.
        assertEquals("8080", props.getValue("port"));
        assertEquals("", props.getValue("missing"));
        props.setValue("port", "9090");
        // setValue writes the file, so a new Props on the same path reads 9090.
        assertEquals("9090", new Props(file.getPath()).getValue("port"));
    }

    @Test
    public void log4jConfigurationCreatesItsLogFolders() throws Exception {
        File dir = tempDir();
        File conf = write(dir, "log4j.properties", "log4j.appender.R.File=" + dir.getPath() + "/logs/app.log\n"
                + "log4j.appender.TX.File=" + dir.getPath() + "/tx/daily/tx.log\n");
        // The assertions below expect the parent folders of each configured appender's File to be
        // created, including the nested tx/daily.
        Log4jHelper.configure(conf.getPath());
        Log4jHelper.configure(conf.getPath(), "TX");
        assertTrue(new File(dir, "logs").isDirectory());
        assertTrue(new File(dir, "tx/daily").isDirectory());
    }

    @Test
    public void transferStockMessages() {
        assertEquals("TRANSFER_STOCK_APPROVE", TransferStocksConstant.getMessage(TransferStocksConstant.TRANSFER_STOCK_APPROVE_CODE));
        assertEquals("AMAX_INVALID_MSISDN", TransferStocksConstant.getMessage(2));
        assertEquals("NO_PERMISSION_FOR_THIS_OPERATION", TransferStocksConstant.getMessage(5));
        // Codes without an entry, such as 6, fall back to UNKNOWN_ERROR.
        assertEquals("UNKNOWN_ERROR", TransferStocksConstant.getMessage(6));
    }
}
