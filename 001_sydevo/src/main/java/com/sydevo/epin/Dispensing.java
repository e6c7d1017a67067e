/*
 * Dispenses one EPIN by opening a database connection from supplied properties and driving the
 * DAO's two-step start and finish transaction. setConfiguration and setLogger must be called
 * before setup, which connects through dao.Connection and creates the DAO bound to that connection
 * only when the connect succeeds. getEpin starts a transaction for the caller's type and
 * denomination, copies the caller's sold-by, recipient and reference onto the returned object,
 * then finishes the transaction. close releases the JDBC connection, and main wires everything up
 * for a test dispense.
 */
package com.sydevo.epin;

import com.sydevo.util.logging.DailyRollingFileLogger;
import com.sydevo.util.logging.Logging;
import com.sydevo.util.security.RC6;

import java.sql.SQLException;

///////////////////////////////////////////////////////////////////////////////////////////
///////////////////////////////////////////////////////////////////////////////////////////

public class Dispensing implements Logging{

    protected String configurationFile = "";
    protected org.apache.log4j.Logger logger = null;
    protected java.sql.Connection connection = null;
    /**
     * Stays null until setup connects, so getEpin and test use it as the sign that no connection
     * exists.
     */
    protected com.sydevo.epin.dao.Epin epinDao = null;
    protected RC6 rc6 = null;
    /**
     * Handed to dao.Connection in setup, where connect reads it directly, so it must be set before
     * setup runs.
     */
    protected java.util.Properties connectionProperties = null;

    ///////////////////////////////////////////////////////////////////////////////////////////
    public Dispensing(){

    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    public void setLogger(org.apache.log4j.Logger logger){
        this.logger = logger;

    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    public void setup() {
        // Uses logger unguarded when the connect fails, so setLogger must come first.
        com.sydevo.epin.dao.Connection con = new com.sydevo.epin.dao.Connection();
        con.setLogger(logger);
        con.loadConfiguration(connectionProperties);
        // connect returns true on failure; on that path epinDao stays null, so getEpin later
        // throws NO_DB_CONNECTION and test returns -2.
        boolean error = con.connect();
        if(error){
            logger.info("Database connection error");
            return;
        }

        connection = con.getConnection();
        epinDao = new com.sydevo.epin.dao.Epin();
        epinDao.setLogger(logger);
        epinDao.setConnection(connection);

    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    public Epin getEpin(Epin epin) throws EpinDispensingException, SQLException{
        // epin is reassigned to the DAO's result below, and this reference keeps the caller's
        // non-database fields for copying onto it.
        Epin originalEpin = epin;

        int epinType = epin.getEpinType();
        int denom = epin.getDenomination();
        // Checked before any DAO call, because a failed setup leaves the DAO unset.
        if(epinDao == null){
            logger.error("No database connection");
            throw new EpinDispensingException("No database connection", EpinDispensingException.NO_DB_CONNECTION);
        }
        // Both exception types reach the caller unchanged, and no finish step runs after a failed
        // start.
        try{
            epin = epinDao.newTransaction(epinType, denom);
        }catch(EpinDispensingException ex){
            throw ex;
        }catch(SQLException ex){

            throw ex;
        }
        // A null result is logged and returned as null, not thrown, so callers must check for null
        // as well as catch.
        if(epin == null){
            logger.error("com.sydevo.epin.dao.Epin.newTransaction returned a null com.sydevo.epin.Epin object");
            return null;
        }

        // Fixed here, not read from the EPIN; the RC6 block runs only when this equals
        // Epin.ENC_RC6.
        int encryptionType = Epin.ENC_ORACLE_TOOLKIT;
        if(encryptionType  == Epin.ENC_RC6){
            String ccn = epin.getCallCardNumber();
            String pin = epin.getEPin();
            String sn = epin.getSerialNumber();

            char[] keyArray = {};
            String key = new String(keyArray);
            int keylen = 16;

            rc6 = new RC6();
            String decryptedCcn = rc6.decrypthex(key, keylen, ccn, 10);
            String decryptedPin = rc6.decrypthex(key, keylen, pin, 6);
            String decryptedSn = rc6.decrypthex(key, keylen, sn, 9);

            // The decrypted values are only logged; the returned epin keeps the strings the DAO
            // gave it.
            logger.info("" + ccn);
            logger.info("pin: " + pin);
            logger.info("" + sn);
            logger.info("after decryption:");
            logger.info("" + decryptedCcn);
            // The decrypted PIN is masked, so the log shows only whether it is null.
            logger.info("pin: " + (decryptedPin == null ? "null" : "******"));
            logger.info("" + decryptedSn);

        }


        //finish the transaction
        try{
            //set the application id
            epin.setApplicationId(1);
            //set other non-db data
            epin.setSoldBy(originalEpin.getSoldBy());
            epin.setRecipient(originalEpin.getRecipient());
            epin.setReference(originalEpin.getReference());

            // Finishes with the DAO's object, which now carries application id 1 and the caller's
            // three fields.
            epinDao.finishTransaction(epin);
        }catch(EpinDispensingException ex){
            throw ex;
        }catch(SQLException ex){
            throw ex;
        }

        // Returns the DAO's object; the caller's instance is not modified.
        return epin;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    public int test(int test){
       // -2 means setup never connected; otherwise the DAO's result passes through.
       if(epinDao == null) return -2;
       return epinDao.test(test);
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    public void close() throws SQLException{
        // Does nothing when setup never connected; epinDao is not cleared, so it still looks
        // connected afterwards.
        if(connection != null) connection.close();
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    @Deprecated
    public void setConfigurationFile(String filename){
        configurationFile = filename;

    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    public void setConfiguration(java.util.Properties prop) {
        // Read only by setup, so replacing it after setup does not affect the open connection.
        connectionProperties = prop;
    }


    //Testing main method

    public static void main(String[] args){
        String DEFAULT_LOG_FILE = "epind.log";
        // The quoted dot is literal, so each rolled file is named as the log, a dot, then
        // year-month-day.
        String DEFAULT_DATE_PATTERN = "'.'yyyy-MM-dd";
        System.out.format("Log file: %1$s\n",
                          DEFAULT_LOG_FILE);
        System.out.format("Date pattern: %1$s\n",
                          DEFAULT_DATE_PATTERN);

        //create and configure Log4j logger

        org.apache.log4j.Logger logger = DailyRollingFileLogger.create("com.sydevo.epin.Dispensing",
                DEFAULT_LOG_FILE,
                DEFAULT_DATE_PATTERN);

        Dispensing epinDispensing = new Dispensing();

        java.util.Properties connectionConfig = new java.util.Properties();
            // Each setting can be overridden by a JVM system property with the same key; otherwise
            // the default shown is used.
            connectionConfig.put("epin.db.driver", System.getProperty("epin.db.driver", "oracle.jdbc.driver.OracleDriver"));
            connectionConfig.put("epin.db.url", System.getProperty("epin.db.url", "jdbc:oracle:thin:@203.0.113.10:1521:piidev"));
            connectionConfig.put("epin.db.user", System.getProperty("epin.db.user", "epins"));
            connectionConfig.put("epin.db.password", System.getProperty("epin.db.password", "DB_PASSWORD"));

        epinDispensing.setConfiguration(connectionConfig);
        epinDispensing.setLogger(logger);
        // Runs after both setters because setup reads the properties and the logger.
        epinDispensing.setup();

        //test com.sydevo.epin.Epin com.sydevo.epin.dao.Epin.newTransaction(int, int)
        Epin epin = new Epin();
        epin.setEpintype(EpinType.getGlobe());
        epin.setDenomination(100);
        epin.setSoldBy("test");
        epin.setRecipient("");
        epin.setReference("test reference");


        try{
            // The returned EPIN is discarded; the test only exercises the start and finish calls
            // and prints any exception.
            epinDispensing.getEpin(epin);
        }catch(EpinDispensingException e){
            e.printStackTrace();
        }catch(SQLException e){
            e.printStackTrace();
        }

    }



}
///////////////////////////////////////////////////////////////////////////////////////////
///////////////////////////////////////////////////////////////////////////////////////////
