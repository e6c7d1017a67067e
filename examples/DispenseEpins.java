/*
 * Configures Dispensing from a Properties object, hands it a logger, and calls setup before
 * requesting any ePIN. Each request is a new Epin that carries type, denomination, seller,
 * recipient and reference, and getEpin returns a separate Epin whose fields are printed.
 */
import java.util.Properties;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

import com.sydevo.epin.Dispensing;
import com.sydevo.epin.Epin;
import com.sydevo.epin.EpinType;

/*
 * Example: dispenses two ePINs from the local ePIN database through Dispensing
 * and prints their ids, serial numbers and call card numbers (never the PIN).
 * Settings: the system properties epin.db.url, epin.db.user, epin.db.password.
 */
public class DispenseEpins {

    public static void main(String[] args) throws Exception {
        BasicConfigurator.configure();
        Logger logger = Logger.getLogger("DispenseEpins");
        // Only WARN and higher messages sent through this logger are printed, so routine messages
        // are dropped.
        logger.setLevel(Level.WARN);

        Properties settings = new Properties();
        settings.put("epin.db.driver", "org.postgresql.Driver");
        // Each database setting uses its system property when set, otherwise a local default.
        settings.put("epin.db.url", System.getProperty("epin.db.url", "jdbc:postgresql://127.0.0.1:5432/epins"));
        settings.put("epin.db.user", System.getProperty("epin.db.user", "root"));
        settings.put("epin.db.password", System.getProperty("epin.db.password", "trust"));

        Dispensing dispensing = new Dispensing();
        dispensing.setConfiguration(settings);
        dispensing.setLogger(logger);
        // setup runs only after the configuration and logger are set.
        dispensing.setup();

        for (int i = 1; i <= 2; i++) {
            Epin request = new Epin();
            request.setEpintype(EpinType.getGlobe());
            request.setDenomination(100);
            request.setSoldBy("example");
            // The loop index makes the recipient and reference differ per request, e.g. i = 2
            // gives recipient 09170000002 and reference EXAMPLE-2.
            request.setRecipient("0917000000" + i);
            request.setReference("EXAMPLE-" + i);

            Epin epin = dispensing.getEpin(request);
            System.out.println("ePIN id " + epin.getId() + ", serial number " + epin.getSerialNumber()
                    + ", call card number " + epin.getCallCardNumber());
        }
    }
}
