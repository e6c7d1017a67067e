/*
 * Checks partner profiles, wallet updates and the profile service on the commons database. Setup
 * reinserts two partners, each with one branch and one agent: TP1/TB1/801 of type TRANSIENT and
 * TP2/TB2/802 of type PREPAID. The existing comments show which table's wallet each type reads.
 * Each manager is built once from the open connection and once from a properties file, and the
 * service finds its file through the profileservice.config system property.
 */
package com.sydevo.commons.pctomobile;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.sql.Connection;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sydevo.CommonsDb;
import com.sydevo.commons.services.ProfileService;
import com.sydevo.commons.services.ProfileServiceClient;

public class ProfileAndWalletTest {

    Connection conn;

    @Before
    public void data() throws Exception {
        conn = CommonsDb.connect();
        // Deletes come before inserts so the fixed ids can be inserted again on every run.
        CommonsDb.execute(conn,
                "delete from partners where partnerid in ('TP1', 'TP2')",
                "delete from branches where branchid in ('TB1', 'TB2')",
                "delete from agents where agentid in (801, 802)",
                "insert into partners values ('TP1', 'Transient Partner', 'TRANSIENT', 1000, 10)",
                "insert into partners values ('TP2', 'Prepaid Partner', 'PREPAID', 5000, 0)",
                "insert into branches values ('TB1', 'TP1', 'TRANSIENT', 'PREPAID', 50, 5)",
                "insert into branches values ('TB2', 'TP2', 'PREPAID', 'TRANSIENT', 200, 0)",
                "insert into agents values (801, 'tagent1', 'pw1', 'TB1', 1, 0, 0, 'P2M', '100,300')",
                "insert into agents values (802, 'tagent2', 'pw2', 'TB2', 1, 1, 0, 'P2M,BP', '50')");
    }

    @After
    public void close() throws Exception {
        conn.close();
    }

    @Test
    public void profilesByPartnerBranchAndByUsername() throws Exception {
        ProfileManager manager = new ProfileManager(conn);
        PartnerProfile transientProfile = manager.GetProfile("TP1", "TB1");
        assertEquals("Transient Partner", transientProfile.partnername);
        assertEquals(801, transientProfile.agentid);
        assertEquals(1000f, transientProfile.wallet, 0.001); // the partner's wallet
        assertEquals(5f, transientProfile.antonwallet, 0.001); // PREPAID: the branch's

        PartnerProfile prepaid = manager.GetProfile("tagent2");
        assertEquals("TP2", prepaid.partnerid);
        assertEquals("TB2", prepaid.branchid);
        assertEquals(200f, prepaid.wallet, 0.001); // the branch's wallet
        assertEquals(0f, prepaid.antonwallet, 0.001);
        assertEquals(1, prepaid.locked);
        assertEquals("P2M,BP", prepaid.applications);

        // A branch that does not belong to the given partner yields null, and so does an unknown
        // username.
        assertNull(manager.GetProfile("TP1", "TB2"));
        assertNull(manager.GetProfile("nobody"));
        // Built from the file path, the manager answers both lookups the same way.
        ProfileManager fromFile = new ProfileManager(CommonsDb.file());
        assertEquals("TB1", fromFile.GetProfile("tagent1").branchid);
        assertEquals("tagent2", fromFile.GetProfile("TP2", "TB2").username);
    }

    @Test
    public void walletsNeverBelowZero() throws Exception {
        WalletManager manager = new WalletManager(conn);
        assertEquals(1, manager.AddWallet("TP1", "TB1", 100)); // TRANSIENT: partner wallet
        assertEquals(1100f, manager.GetWallet("TP1", "TB1"), 0.001);
        assertEquals(1, manager.AddWallet("TP2", "TB2", -150)); // PREPAID: branch wallet
        assertEquals(50f, manager.GetWallet("TP2", "TB2"), 0.001);
        // 50 - 50.5 would leave -0.5, so the change is refused with 0 and the wallet stays at 50.
        assertEquals(0, manager.AddWallet("TP2", "TB2", -50.5f));
        // 1100 - 1100.5 also falls below zero, so this change is refused too.
        assertEquals(0, manager.AddWallet("TP1", "TB1", -1100.5f));
        // An unknown partner and branch answer -1, which is distinct from the 0 of a refused
        // change.
        assertEquals(-1, manager.AddWallet("TP9", "TB9", 10));

        Properties s = CommonsDb.settings();
        // The file-based constructor reads DB_DRIVER, DB_URL, DB_USER and DB_PW, so the commons
        // keys are copied under those names into a temporary file.
        Properties walletConfig = new Properties();
        walletConfig.put("DB_DRIVER", s.getProperty("source.db.driver"));
        walletConfig.put("DB_URL", s.getProperty("source.db.url"));
        walletConfig.put("DB_USER", s.getProperty("source.db.user"));
        walletConfig.put("DB_PW", s.getProperty("source.db.password"));
        File file = File.createTempFile("wallet", ".properties");
        try (FileOutputStream out = new FileOutputStream(file)) {
            walletConfig.store(out, null);
        }
        // This takes the remaining 50 to exactly 0, which is allowed; only results below zero are
        // refused.
        assertEquals(1, new WalletManager(file.getPath()).AddWallet("TP2", "TB2", -50));
        assertEquals(0f, manager.GetWallet("TP2", "TB2"), 0.001);
        file.delete();
        // With the file deleted, the constructor itself throws IOException.
        assertThrows(IOException.class, () -> new WalletManager(file.getPath()));
    }

    @Test
    public void profileServiceAnswersEveryCallAndItsClientPrints() throws Exception {
        // The service finds its settings file through this property.
        System.setProperty("profileservice.config", CommonsDb.file());
        ProfileService service = new ProfileService();
        assertEquals("TP1", service.getProfile("tagent1").partnerid);
        assertEquals("TP2", service.getProfile("tagent2").partnerid);

        PrintStream stdout = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Captures standard output; the finally block restores it even when main throws.
        System.setOut(new PrintStream(printed, true));
        try {
            ProfileServiceClient.main(new String[] { "tagent2" });
            ProfileServiceClient.main(new String[] { "nobody" });
        } finally {
            System.setOut(stdout);
        }
        String out = printed.toString();
        assertTrue(out, out.contains("Prepaid Partner") && out.contains("200.0") && out.contains("802"));
        // The printed profile leaves out the agent's password, pw2.
        assertFalse(out.contains("pw2"));
        // The unknown username prints Profile not found as the last line.
        assertTrue(out.endsWith("Profile not found" + System.lineSeparator()));
    }
}
